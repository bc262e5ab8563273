/*
 * Clears the mousepad from the build held by BuildPCActivity and resets the mousepad button to its
 * prompt text.
 */
package listeners;

import android.view.View;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;

public final class MousepadClickListener implements View.OnClickListener {  // action when user clicks on the 'clear' button of mousepad
    public final BuildPCActivity activity;

    public MousepadClickListener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.build.getMousepad() != null) {  // if mousepad selected
            activity.build.setMousepad(null);    // deselect
            // The summary is recomputed only when a mousepad was removed, but the label is reset
            // in either case.
            activity.refreshSummary();
        }
        activity.mousepadButton.setText(activity.getString(R.string.text_select_mousepad));
    }
}
