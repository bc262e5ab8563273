/*
 * Asks the user to confirm importing builds from the data URI this activity was started with, then
 * hands that URI to MainActivity. When the externalImport preference is false, it shows a busy
 * message instead and closes once that message is dismissed. onConfirm and onCancel are the
 * ConfirmDialogFragment callbacks that end the confirmation flow, and both finish this activity.
 */
package personal.narudore.rakitpc;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.ConfirmDialogFragment;
import app.ui.DialogHelper;
import app.ui.ScreenUtils;

import personal.narudore.buildpc.R;

public class ImportBackupActivity extends AppCompatActivity
    implements ConfirmDialogFragment.ConfirmListener, ConfirmDialogFragment.CancelListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // The preference defaults to true, so a missing key leads to the confirmation dialog.
        if (prefs.getBoolean("externalImport", true)) {
            // The dialog texts go in fragment arguments, which are kept when the fragment is
            // recreated.
            final Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.text_import_builds));
            bundle.putString("message",
                getString(R.string.message_confirm_import_builds));
            bundle.putString("confirm_text", getString(R.string.text_ok));
            bundle.putString("cancel_text",
                getString(R.string.text_cancel));
            ConfirmDialogFragment dialog = new ConfirmDialogFragment();
            dialog.setArguments(bundle);
            // A recreated activity gets its showing dialog back from the fragment manager.
            if (savedInstanceState == null) {
                dialog.show(getSupportFragmentManager(), null);
            }
        } else {
            // Show dialog; the orientation stays locked until it is dismissed
            ScreenUtils.lockCurrentOrientation(this);
            DialogHelper dialogHelper = new DialogHelper(this);
            dialogHelper.showMessageThen(getString(R.string.message_app_busy), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Releases the orientation lock taken above before closing.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    finish();
                }
            });
        }
    }

    @Override
    public final void onConfirm(String tag) {
        // The data URI is copied unchanged and may be null if the starting intent carried none.
        Uri uri = getIntent().getData();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setData(uri);
        // CLEAR_TOP reuses a MainActivity already in the task by closing the activities above it,
        // rather than stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public final void onCancel(String tag) {
        finish();
    }
}
