/*
 * Shows a single progress dialog, a message alert and a titled alert for one context. Each is
 * stored in a field: an alert is built on first use and afterwards updated with new text and shown
 * again, while the progress dialog is created when shown and released when dismissed. The Then
 * variants show an alert and attach a dismiss callback that runs only once.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import personal.narudore.buildpc.R;

public final class DialogHelper {
    public final Context context;
    /**
     * Non-null only while a progress dialog is showing, and at most one is kept.
     */
    public ProgressDialog progressDialog;
    public AlertDialog messageDialog;
    public AlertDialog titledDialog;

    public DialogHelper(Context context) {
        this.context = context;
    }

    /**
     * The field is cleared so that the next showProgress or showProgressMessage builds a new
     * dialog.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showProgress() {
        // If a progress dialog is already showing, the call does nothing.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(context, null, null);
            // Replaces the dialog's content with a bare spinner, so no title or message text
            // appears.
            progressDialog.setContentView(new ProgressBar(context));
        }
    }

    public void showProgressMessage(int resId) {
        // Does nothing while another progress dialog is showing, so a second call does not change
        // the message on screen.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(
                    context, null, context.getString(resId), true);
        }
    }

    public void showMessage(String message) {
        // The first call builds the alert, and later calls reuse it with only the message changed,
        // so there is only one message alert at a time.
        if (messageDialog == null) {
            messageDialog = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton("OK", new OkClickListener())
                    .create();
        } else {
            messageDialog.setMessage(message);
        }
        messageDialog.show();
    }

    public void showMessageThen(String message,
                                final DialogInterface.OnDismissListener dismissListener) {
        showMessage(message);
        // The listener is set after show, and it removes itself on the first dismiss. A later
        // plain showMessage therefore does not run this callback again.
        messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                messageDialog.setOnDismissListener(null);
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
    }

    public void showTitledMessage(String title, String message) {
        // Works the same way as showMessage, but it updates both the title and the message when
        // the alert is reused.
        if (titledDialog == null) {
            titledDialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.text_ok, new TextOkClickListener())
                    .create();
        } else {
            titledDialog.setTitle(title);
            titledDialog.setMessage(message);
        }
        titledDialog.show();
    }

    public void showTitledMessageThen(String title, String message,
                                      final DialogInterface.OnDismissListener dismissListener) {
        showTitledMessage(title, message);
        titledDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears itself first so that the callback runs once and is not carried into later
                // uses of the shared alert.
                titledDialog.setOnDismissListener(null);
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
    }
}
