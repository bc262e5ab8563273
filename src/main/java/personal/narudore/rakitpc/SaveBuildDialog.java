/*
 * Asks for a name when saving a build. The caller may set buildName first to prefill the field,
 * and onDismiss clears it. The host must implement OnSaveListener. Save hands the name to onSave
 * only when it has a non-space character.
 */
package personal.narudore.rakitpc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import personal.narudore.buildpc.R;

public class SaveBuildDialog extends DialogFragment {

	public interface OnSaveListener {
		void onSave(String name);
	}

	public OnSaveListener listener;
	public EditText nameInput;
	/**
	 * Prefill for the name field; null after a dismissal, which leaves the field empty.
	 */
	public String buildName;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			this.listener = (OnSaveListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnSaveListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Context context = getContext();
		final LayoutInflater inflater =
						(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; AlertDialog.setView attaches it.
		final View view = inflater.inflate(R.layout.dialog_save_build, null);

		this.nameInput = view.findViewById(R.id.textName);
		this.nameInput.setText(this.buildName);

		final Dialog saveDialog = new AlertDialog.Builder(context)
						.setTitle(R.string.save_build)
						.setView(view)
						.setPositiveButton(R.string.text_save, (dialog, which) -> {
							final String name = this.nameInput.getText().toString();
							// Trimmed only for the check: "  Rig 1 " goes to onSave with its
							// spaces, while "   " calls nothing.
							final int nameLength = name.trim().length();
							if (nameLength > 0) {
								dialog.dismiss();
								listener.onSave(this.nameInput.getText().toString());
							}
						})
						.setNegativeButton(R.string.text_cancel, new SaveBuildCancelListener())
						.create();

		this.nameInput.requestFocus();
		// Opens the soft keyboard with the dialog, on the focused name field.
		saveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		return saveDialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		this.buildName = null;
	}
}
