/*
 * Cancel handler that only closes the dialog it belongs to.
 */
package personal.narudore.rakitpc;

import android.content.DialogInterface;

public final class UpdateCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick( DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
