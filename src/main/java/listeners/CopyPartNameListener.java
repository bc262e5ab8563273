/*
 * Copies the chosen part's name to the system clipboard when the matching button in a part's
 * dialog is clicked, then closes that dialog and confirms the copy with a long snackbar on the
 * activity's coordinator layout.
 */
package listeners;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

import model.PartItem;
import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.SelectPartActivity;

public final class CopyPartNameListener implements View.OnClickListener {  // action when user clicks "Copy part name" button
    public final SelectPartActivity activity;
    public final PartItem part;
    public final Dialog dialog;

    /**
     * Takes an AlertDialog but keeps it as a plain Dialog, since only dismiss is called on it.
     */
    public CopyPartNameListener(SelectPartActivity activity, PartItem part, AlertDialog dialog) {
        this.activity = activity;
        this.part = part;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // "part" is only the clip's label; the text that gets pasted is the part's name.
        ClipData clip = ClipData.newPlainText("part", part.getName());
        clipboard.setPrimaryClip(clip);
        dialog.dismiss();
        Snackbar.make(activity.coordinatorLayout, R.string.text_part_name_copied, Snackbar.LENGTH_LONG).show();
    }
}
