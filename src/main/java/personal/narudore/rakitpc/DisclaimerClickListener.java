/*
 * Shows a disclaimer dialog on click. The dialog is built on the first click and kept in the
 * activity's dialog field, so later clicks reuse it. Its OK button closes it through
 * DisclaimerDismissListener.
 */
package personal.narudore.rakitpc;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import personal.narudore.buildpc.R;

public final class DisclaimerClickListener implements View.OnClickListener {

    public final SelectPartActivity activity;

    public DisclaimerClickListener( SelectPartActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick( View view ) {
        // A non-null dialog is shown as is, so its title and message are fixed once it is first
        // built.
        if ( activity.dialog == null ) {
            activity.dialog = new AlertDialog.Builder( activity )
                    .setTitle( R.string.text_disclaimer )
                    .setMessage( R.string.message_load_image_disclaimer )
                    .setPositiveButton( R.string.text_ok, new DisclaimerDismissListener() )
                    .create();
        }
        activity.dialog.show();
    }
}
