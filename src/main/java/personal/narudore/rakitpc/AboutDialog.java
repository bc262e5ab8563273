/*
 * Builds the about box as an alert dialog fragment with the app name as its title, a fixed message
 * and a single OK button.
 */
package personal.narudore.rakitpc;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import personal.narudore.buildpc.R;

/**
 * The about item's dialog: the app's name and what it does.
 */
public class AboutDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The null listener leaves the OK button with AlertDialog's default behaviour of
        // dismissing the dialog.
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.app_name)
                .setMessage(R.string.message_about)
                .setPositiveButton(R.string.text_ok, null)
                .create();
    }
}
