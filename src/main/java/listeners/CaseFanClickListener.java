/*
 * Clears the first case fan from the build held by BuildPCActivity and resets its button to the
 * prompt text.
 */
package listeners;

import android.view.View;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;

public final class CaseFanClickListener implements View.OnClickListener {  // action when user clicks on the 'clear' button of first case fan
    public final BuildPCActivity activity;

    public CaseFanClickListener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.build.getCaseFan1() != null) {  // if first case fan selected
            activity.build.setCaseFan1(null);    // deselect
            // The summary is refreshed only when a fan was removed, while the button text is reset
            // every time.
            activity.refreshSummary();
        }
        activity.caseFan1Button.setText(activity.getString(R.string.text_select_case_fan));
    }
}
