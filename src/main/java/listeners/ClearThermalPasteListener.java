package listeners;

import android.view.View;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;

public final class ClearThermalPasteListener implements View.OnClickListener {  // action when user clicks on the 'clear' button of thermal paste
    public final BuildPCActivity activity;

    public ClearThermalPasteListener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The summary is refreshed only when a thermal paste was actually removed.
        if (activity.build.getThermalPaste() != null) { // if thermal paste selected
            activity.build.setThermalPaste(null);   // deselect
            activity.refreshSummary();
        }
        // The label is reset even when nothing was selected, so it always ends on the select
        // prompt.
        activity.thermalPasteButton.setText(activity.getString(R.string.text_select_thermal_paste));
    }
}
