/*
 * Clears the second HSF of the build when its clear button is tapped, refreshing the summary only
 * when one was selected and always restoring the button's select prompt afterwards.
 */
package listeners;

import android.view.View;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;

public final class SecondHsfClickListener implements View.OnClickListener {  // action when user clicks on the 'clear' button of second HSF
    public final BuildPCActivity activity;

    public SecondHsfClickListener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.build.getHsf2() != null) {  // if second HSF selected
            activity.build.setHsf2(null);    // deselect
            activity.refreshSummary();
        }
        activity.hsf2Button.setText(activity.getString(R.string.text_select_hsf));
    }
}
