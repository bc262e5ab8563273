package listeners;

import android.view.View;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;

public final class ClearCpuListener implements View.OnClickListener {   // action when user clicks on the 'clear' button of CPU
    public final BuildPCActivity activity;

    public ClearCpuListener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The summary is refreshed only when a CPU was actually removed.
        if (activity.build.getCpu() != null) {  // if CPU selected
            activity.build.setCpu(null);    // deselect
            activity.refreshSummary();
        }
        // This runs even when nothing was selected, so the label always ends on the select prompt.
        activity.cpuButton.setText(activity.getString(R.string.text_select_cpu));   // set cpu button text to "select cpu"
    }
}
