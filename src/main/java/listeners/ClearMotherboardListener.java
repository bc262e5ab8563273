package listeners;

import android.view.View;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;

public final class ClearMotherboardListener implements View.OnClickListener {   // action when user clicks on the 'clear' button of motherboard
    public final BuildPCActivity activity;

    public ClearMotherboardListener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The summary is refreshed only when a motherboard was actually removed.
        if (activity.build.getMotherboard() != null) {  // if motherboard selected
            // This clears through the activity's applyMotherboard, not build.setMotherboard like
            // the other clear listeners.
            activity.applyMotherboard(null);    // deselect
            activity.refreshSummary();
        }
        // The label is reset even when nothing was selected.
        activity.motherboardButton.setText(activity.getString(R.string.text_select_motherboard));   // set motherboard button text to "select motherboard"
    }
}
