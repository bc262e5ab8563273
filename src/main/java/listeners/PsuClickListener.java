/*
 * Clears the build's PSU when its clear button is tapped: the selection is dropped and the summary
 * refreshed only when a PSU was set, and the button goes back to its select prompt either way.
 */
package listeners;

import android.view.View;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;

public final class PsuClickListener implements View.OnClickListener {  // action when user clicks on the 'clear' button of PSU
    public final BuildPCActivity activity;

    public PsuClickListener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.build.getPsu() != null) {  // if PSU selected
            activity.build.setPsu(null);    // deselect
            activity.refreshSummary();
        }
        activity.psuButton.setText(activity.getString(R.string.text_select_psu));
    }
}
