/*
 * Shows a confirm-or-cancel alert whose title, message and button labels come from the fragment
 * arguments, and reports the outcome to the hosting context. The host is cast to the listener
 * interfaces in onAttach: confirming is required and cancelling is optional. Each report carries
 * the fragment tag, so one host can run several confirm dialogs and tell their answers apart.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class ConfirmDialogFragment extends DialogFragment {

    public ConfirmListener confirmListener;
    public CancelListener cancelListener;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ConfirmListener, or attaching fails with a ClassCastException
        // carrying the host's description.
        try {
            confirmListener = (ConfirmListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnSelectedListener");
        }
        // CancelListener is optional, so a host that does not implement it gets a null listener,
        // and cancel reports are then skipped.
        try {
            cancelListener = (CancelListener) context;
        } catch (ClassCastException ignore) {
            cancelListener = null;
        }
    }

    @Override
    @NonNull
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final Bundle args = getArguments();
        // Without arguments the builder gets no title, message or buttons, so the dialog is
        // created blank.
        if (args != null) {
            builder.setTitle(args.getString("title"))
                    .setMessage(args.getString("message"))
                    .setPositiveButton(
                            args.getString("confirm_text"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface,
                                                    int which) {
                                    // Only the tag is passed back, so the host has to tell its
                                    // dialogs apart by the tag they were shown with.
                                    confirmListener.onConfirm(getTag());
                                }
                            }
                    )
                    .setNegativeButton(
                            args.getString("cancel_text"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface,
                                                    int which) {
                                    if (cancelListener != null) {
                                        // The negative button and a back or outside cancel both
                                        // report the listener's onCancel with the tag. A button
                                        // click does not go through the fragment's onCancel, so
                                        // each path reports once.
                                        cancelListener.onCancel(getTag());
                                    }
                                }
                            }
                    );
        }
        return builder.create();
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Fires for back presses and touches outside the dialog, so these are reported the same
        // way as the negative button.
        if (cancelListener != null) {
            cancelListener.onCancel(getTag());
        }
    }

    public interface ConfirmListener {
        void onConfirm(String tag);
    }

    public interface CancelListener {
        void onCancel(String tag);
    }
}
