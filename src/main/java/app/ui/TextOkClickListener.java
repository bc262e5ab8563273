/*
 * Dismisses the dialog whose button was clicked, whichever button was clicked.
 */
package app.ui;

import android.content.DialogInterface;

public final class TextOkClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
