/*
 * Checks the write-external-storage permission for an activity and, when it is missing, starts the
 * runtime request and returns false at once.
 */
package personal.narudore.android;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class Permissions {

    /**
     * True when the storage permission is granted. Otherwise asks for it with the given request
     * code, and the answer comes to the activity's onRequestPermissionsResult.
     */
    public static boolean hasPermission(Activity activity, int requestCode) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, permission)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Returns before the user answers, so false does not tell a refusal apart from a request
        // still pending.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
