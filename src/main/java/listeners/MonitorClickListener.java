/*
 * Clears the first monitor slot of the build held by BuildPCActivity and resets its button to the
 * prompt text.
 */
package listeners;

import android.view.View;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;

public final class MonitorClickListener implements View.OnClickListener {  // action when user clicks on the 'clear' button of first monitor
    public final BuildPCActivity activity;

    public MonitorClickListener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.build.getMonitor1() != null) {  // if first monitor selected
            activity.build.setMonitor1(null);    // deselect
            // The summary is refreshed only when a monitor was removed, while the button text is
            // reset every time.
            activity.refreshSummary();
        }
        activity.monitor1Button.setText(activity.getString(R.string.text_select_monitor));
    }
}
