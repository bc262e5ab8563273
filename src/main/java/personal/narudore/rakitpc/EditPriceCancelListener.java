package personal.narudore.rakitpc;

import android.content.DialogInterface;

/**
 * Dismisses the dialog when price editing is cancelled
 */
public final class EditPriceCancelListener
				implements DialogInterface.OnClickListener {

	/**
	 * Only dismisses; nothing is saved.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
