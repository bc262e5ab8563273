/*
 * Clears the build's second monitor when its clear button is tapped; the summary is refreshed only
 * when a monitor was set, and the button label is reset to the select prompt in every case, so
 * repeated taps change nothing further.
 */
package listeners;

import android.view.View;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;

public final class SecondMonitorClickListener implements View.OnClickListener {  // action when user clicks on the 'clear' button of second monitor
    public final BuildPCActivity activity;

    public SecondMonitorClickListener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.build.getMonitor2() != null) {  // if second monitor selected
            activity.build.setMonitor2(null);    // deselect
            activity.refreshSummary();
        }
        activity.monitor2Button.setText(activity.getString(R.string.text_select_monitor));
    }
}
