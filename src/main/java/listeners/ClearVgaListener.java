package listeners;

import android.view.View;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;

public final class ClearVgaListener implements View.OnClickListener {  // action when user clicks on the 'clear' button of Vga
    public final BuildPCActivity activity;

    public ClearVgaListener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The summary is refreshed only when a VGA was actually removed.
        if (activity.build.getVga() != null) {  // if vga selected
            activity.build.setVga(null);    // deselect
            activity.refreshSummary();
        }
        // This runs even when nothing was selected, so the label always ends on the select prompt.
        activity.vgaButton.setText(activity.getString(R.string.text_select_vga));   // set vga button text to "select vga"
    }
}
