/*
 * Clears the build's second case fan when its clear button is tapped; the summary is refreshed
 * only if a fan was set, while the button text is reset to the select prompt even when nothing was
 * selected.
 */
package listeners;

import android.view.View;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;

public final class SecondCaseFanClickListener implements View.OnClickListener {  // action when user clicks on the 'clear' button of second case fan
    public final BuildPCActivity activity;

    public SecondCaseFanClickListener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.build.getCaseFan2() != null) {  // if second case fan selected
            activity.build.setCaseFan2(null);    // deselect
            activity.refreshSummary();
        }
        activity.caseFan2Button.setText(activity.getString(R.string.text_select_case_fan));
    }
}
