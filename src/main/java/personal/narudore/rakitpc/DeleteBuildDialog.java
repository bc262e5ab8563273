/*
 * Asks the user to confirm deleting a build. onAttach takes the host context as the
 * OnDeleteListener and rethrows a failed cast with a clearer message. Delete calls the host's
 * onDelete, which does the actual removal, while Cancel only dismisses.
 */
package personal.narudore.rakitpc;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import personal.narudore.buildpc.R;

public class DeleteBuildDialog extends DialogFragment {

	public interface OnDeleteListener {
		void onDelete();
	}

	public OnDeleteListener listener;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			this.listener = (OnDeleteListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnDeleteListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getContext())
						.setMessage(R.string.text_confirm_delete_build)
						.setPositiveButton(R.string.text_delete, (dialog, which) -> listener.onDelete())
						.setNegativeButton(R.string.text_cancel, (dialog, which) -> this.dismiss())
						.create();
	}
}
