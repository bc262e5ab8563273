/*
 * Wraps another cancel listener so that cancelling a dialog first dismisses the helper's progress
 * dialog and then passes the same dialog on to the wrapped listener, if there is one.
 */
package app.ui;

import android.content.DialogInterface;

public final class CancelChainListener implements DialogInterface.OnCancelListener {
    public final DialogHelper dialogHelper;
    public final DialogInterface.OnCancelListener cancelListener;

    public CancelChainListener(DialogHelper dialogHelper, DialogInterface.OnCancelListener listener) {
        this.dialogHelper = dialogHelper;
        this.cancelListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialogHelper.dismissProgress();
        // The wrapped listener may be null, and then cancelling only dismisses the progress
        // dialog.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }
}
