/*
 * Clears the first heatsink-fan slot of the build held by BuildPCActivity and resets its button to
 * the prompt text.
 */
package listeners;

import android.view.View;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;

public final class HsfClickListener implements View.OnClickListener {  // action when user clicks on the 'clear' button of first HSF
    public final BuildPCActivity activity;

    public HsfClickListener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.build.getHsf1() != null) {  // if first HSF selected
            activity.build.setHsf1(null);    // deselect
            // The summary is refreshed only when a cooler was removed, while the button text is
            // reset every time.
            activity.refreshSummary();
        }
        activity.hsf1Button.setText(activity.getString(R.string.text_select_hsf));
    }
}
