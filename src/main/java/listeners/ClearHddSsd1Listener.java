/*
 * Clears the first HDD/SSD slot of the build held by BuildPCActivity and resets its button to the
 * prompt text.
 */
package listeners;

import android.view.View;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;

public final class ClearHddSsd1Listener implements View.OnClickListener {  // action when user clicks on the 'clear' button of first HDD/SSD
    public final BuildPCActivity activity;

    public ClearHddSsd1Listener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.build.getHddSsd1() != null) {  // if first HDD/SSD selected
            activity.build.setHddSsd1(null);    // deselect
            // The summary is refreshed only when a drive was removed, while the button text is
            // reset every time.
            activity.refreshSummary();
        }
        activity.hddSsd1Button.setText(activity.getString(R.string.text_select_hdd_ssd));
    }
}
