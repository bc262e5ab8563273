/*
 * Button handler that only closes the dialog, whichever button was pressed.
 */
package personal.narudore.rakitpc;

import android.content.DialogInterface;

public final class DisclaimerDismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
