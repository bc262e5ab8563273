package personal.narudore.rakitpc;

import android.content.DialogInterface;

/**
 * Dismisses the dialog when saving a build is cancelled
 */
public final class SaveBuildCancelListener
				implements DialogInterface.OnClickListener {

	/**
	 * Only dismisses; the build is not saved.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
