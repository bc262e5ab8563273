/*
 * Clears the case from the build held by BuildPCActivity and resets the case button to its prompt
 * text.
 */
package listeners;

import android.view.View;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;

public final class CaseClickListener implements View.OnClickListener {  // action when user clicks on the 'clear' button of case
    public final BuildPCActivity activity;

    public CaseClickListener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.build.getCasing() != null) {  // if case selected
            activity.build.setCasing(null);    // deselect
            // The summary is recomputed only when a part was actually removed, but the label is
            // reset in either case.
            activity.refreshSummary();
        }
        activity.caseButton.setText(activity.getString(R.string.text_select_case));
    }
}
