/*
 * Asks whether to update. Update closes the dialog and calls the host's onUpdate, while Cancel
 * only closes it. The host activity must implement OnUpdateListener, and onAttach checks this.
 */
package personal.narudore.rakitpc;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import personal.narudore.buildpc.R;

public class UpdatePromptDialogFragment extends DialogFragment {

    public interface OnUpdateListener {
        void onUpdate();
    }

    public OnUpdateListener listener;

    @Override
    public final void onAttach( Context context ) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface makes the fragment fail on attach, not
            // later on a button press.
            this.listener = (OnUpdateListener) context;
        } catch ( ClassCastException e ) {
            throw new ClassCastException( context.toString() + " must implement OnUpdateListener" );
        }
    }

    @Override
    public final Dialog onCreateDialog( Bundle savedInstanceState ) {
        return new AlertDialog
                .Builder(getContext())
                .setTitle(R.string.text_update_title)
                .setMessage(R.string.text_update_message)
                .setPositiveButton(R.string.text_update, (dialog, id) -> {
                    dialog.dismiss();
                    // listener is set in onAttach, which runs before the dialog exists, so it is
                    // set by the time a button is pressed.
                    this.listener.onUpdate();
                })
                .setNegativeButton(R.string.text_cancel, new UpdateCancelListener())
                .create();
    }
}
