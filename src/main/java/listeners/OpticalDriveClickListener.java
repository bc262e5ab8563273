/*
 * Clears the optical drive from the build held by BuildPCActivity and resets its button to the
 * prompt text.
 */
package listeners;

import android.view.View;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;

public final class OpticalDriveClickListener implements View.OnClickListener {  // action when user clicks on the 'clear' button of optical drive
    public final BuildPCActivity activity;

    public OpticalDriveClickListener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.build.getOpticalDrive() != null) {  // if optical drive selected
            activity.build.setOpticalDrive(null);    // deselect
            // The summary is recomputed only when a drive was removed, but the label is reset in
            // either case.
            activity.refreshSummary();
        }
        activity.opticalDriveButton.setText(activity.getString(R.string.text_select_optical_drive));
    }
}
