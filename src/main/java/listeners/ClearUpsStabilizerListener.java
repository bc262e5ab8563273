package listeners;

import android.view.View;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;

public final class ClearUpsStabilizerListener implements View.OnClickListener {  // action when user clicks on the 'clear' button of UPS Stabilizer
    public final BuildPCActivity activity;

    public ClearUpsStabilizerListener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The summary is refreshed only when a UPS stabilizer was actually removed.
        if (activity.build.getUpsStabilizer() != null) {    // if ups stabilizer selected
            activity.build.setUpsStabilizer(null);      // deselect
            activity.refreshSummary();
        }
        // The label is reset even when nothing was selected, so the button always ends on the
        // select prompt.
        activity.upsStabilizerButton.setText(activity.getString(R.string.text_select_ups_stabilizer));
    }
}
