/*
 * Clears the memory from the build held by BuildPCActivity and resets the memory button to its
 * prompt text.
 */
package listeners;

import android.view.View;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;

public final class ClearMemoryListener implements View.OnClickListener {  // action when user clicks on the 'clear' button of memory
    public final BuildPCActivity activity;

    public ClearMemoryListener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.build.getMemory() != null) {  // if memory selected
            activity.build.setMemory(null);    // deselect
            // The summary is recomputed only when memory was removed, but the label is reset in
            // either case.
            activity.refreshSummary();
        }
        activity.memoryButton.setText(activity.getString(R.string.text_select_memory));
    }
}
