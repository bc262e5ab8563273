package listeners;

import android.view.View;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;

public final class ClearHeadsetListener implements View.OnClickListener {  // action when user clicks on the 'clear' button of Headset
    public final BuildPCActivity activity;

    public ClearHeadsetListener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The summary is refreshed only when a headset was actually removed.
        if (activity.build.getHeadset() != null) {  // if headset selected
            activity.build.setHeadset(null);    // deselect
            activity.refreshSummary();
        }
        // The label is reset even when nothing was selected, so it always ends on the select
        // prompt.
        activity.headsetButton.setText(activity.getString(R.string.text_select_headset));
    }
}
