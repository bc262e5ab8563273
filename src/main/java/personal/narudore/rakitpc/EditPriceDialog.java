/*
 * Lets the user set a new price for one part. The caller sets partName and price before showing;
 * onCreateDialog puts them in the name label and price field, and onDismiss resets them to null
 * and 0. The host must implement OnPriceSaveListener. Save parses the field as a long and hands
 * it, with partName, to onPriceSave, or else marks the field with an error.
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import personal.narudore.buildpc.R;

public class EditPriceDialog extends DialogFragment {

	public interface OnPriceSaveListener {
		void onPriceSave(String partName, long newPrice);
	}

	public OnPriceSaveListener listener;
	public EditText priceInput;
	public String partName;
	public long price;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			this.listener = (OnPriceSaveListener) context;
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
		final View view = inflater.inflate(R.layout.dialog_customize_part, null);

		((TextView) view.findViewById(R.id.textName)).setText(this.partName);
		this.priceInput = view.findViewById(R.id.textPrice);
		this.priceInput.setText(Long.toString(this.price));

		final AlertDialog saveDialog = new AlertDialog.Builder(context)
						.setTitle(R.string.customize_part)
						.setView(view)
						.setPositiveButton(R.string.text_save, null)
						.setNegativeButton(R.string.text_cancel, new EditPriceCancelListener())
						.create();
		// Bound once shown, so a rejected price keeps the dialog open with its error.
		saveDialog.setOnShowListener(shown -> saveDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(button -> {
							try {
								// parseLong accepts an optional sign and digits only: "2500000"
								// saves 2500000, while an empty field, "2.5", "2,500" or a number
								// beyond the long range throws and shows the error.
								final long price = Long.parseLong(priceInput.getText().toString());
								saveDialog.dismiss();
								listener.onPriceSave(partName, price);
							} catch (NumberFormatException e) {
								priceInput.setError(getString(R.string.message_price_must_be_valid));
							}
						}));

		this.priceInput.requestFocus();
		// Opens the soft keyboard with the dialog, on the focused price field.
		saveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		return saveDialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		this.partName = null;
		this.price = 0;
	}
}
