/*
 * Opens a Google image search for the part's name through CustomTabLauncher and closes the part's
 * dialog.
 */
package listeners;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.ui.CustomTabLauncher;
import model.PartItem;
import personal.narudore.rakitpc.SelectPartActivity;

public final class GoogleImageSearchClickListener implements View.OnClickListener {  // action when user clicks "Google image" button
    public final SelectPartActivity activity;
    public final PartItem part;
    public final Dialog dialog;

    public GoogleImageSearchClickListener(SelectPartActivity activity, PartItem part, AlertDialog dialog) {
        this.activity = activity;
        this.part = part;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Uri.encode escapes the spaces and symbols in the name, so the whole name becomes a
        // single query value.
        CustomTabLauncher.launch(activity, "https://www.google.com/search?tbm=isch&q=" + Uri.encode(part.getName()));
        // The dialog is dismissed right after launching, so it is gone when the user comes back.
        dialog.dismiss();
    }
}
