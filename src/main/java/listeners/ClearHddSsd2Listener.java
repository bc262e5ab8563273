/*
 * Clears the second HDD/SSD slot of the build held by BuildPCActivity and resets its button to the
 * prompt text.
 */
package listeners;

import android.view.View;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;

public final class ClearHddSsd2Listener implements View.OnClickListener {  // action when user clicks on the 'clear' button of second HDD/SSD
    public final BuildPCActivity activity;

    public ClearHddSsd2Listener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.build.getHddSsd2() != null) {  // if second HDD/SSD selected
            activity.build.setHddSsd2(null);    // deselect
            // The second slot shares its prompt string with the first; the summary is refreshed
            // only when a drive was removed.
            activity.refreshSummary();
        }
        activity.hddSsd2Button.setText(activity.getString(R.string.text_select_hdd_ssd));
    }
}
