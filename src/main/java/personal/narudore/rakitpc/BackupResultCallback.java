/*
 * Handles the outcome of a backup for MainActivity. On completion it marks the backup finished,
 * closes the progress dialog, frees the screen orientation, re-enables the controls and shows a
 * success message. On error it closes the dialog, shows a failure message whose callback resets
 * the orientation, and re-enables the controls.
 */
package personal.narudore.rakitpc;

import android.content.pm.ActivityInfo;

import personal.narudore.buildpc.R;

public final class BackupResultCallback extends t3.h_2<Object> {

    public final MainActivity activity;

    public BackupResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void c() {
        final MainActivity activity = this.activity;
        activity.onBackupFinished();
        activity.dialogHelper.dismiss();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        activity.setControlsEnabled(true);
        activity.dialogHelper.showMessage(activity.getString(R.string.text_backup_success),
                        activity.getString(R.string.format_message_backup_success_v30));
    }

    @Override
    public void d(Object o) {}

    @Override
    public void onError(Throwable e) {
        final MainActivity activity = this.activity;
        activity.dialogHelper.dismiss();
        activity.dialogHelper.showError(activity.getString(R.string.message_backup_failed),
                        dialog -> activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        activity.setControlsEnabled(true);
    }
}
