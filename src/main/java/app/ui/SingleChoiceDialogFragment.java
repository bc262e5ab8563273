/*
 * Shows a list of strings with radio buttons and reports the confirmed choice to a listener. The
 * title and button labels come from the arguments, and the choices come from the field or from
 * saved state. The host becomes the listener when it implements ChoiceListener; otherwise a
 * listener set beforehand is kept.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class SingleChoiceDialogFragment extends DialogFragment {

    public ChoiceListener listener;
    /**
     * Set by the caller before the dialog is shown. It is saved in the instance state so that the
     * list survives when the fragment is recreated.
     */
    public String[] choices;
    /**
     * Tracks the radio button that is checked, and confirm reads it.
     */
    public int selectedIndex;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ChoiceListener) context;
        } catch (ClassCastException e) {
            // Keeps the listener that the caller set, if any.
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final Bundle args = getArguments();
        // The arguments are read without a null check, so the title, confirm and cancel keys have
        // to be supplied before the dialog is created.
        String title = args.getString("title");
        String confirm = args.getString("confirm");
        String cancel = args.getString("cancel");
        // A caller-set array takes priority; a recreated fragment restores it from saved state,
        // and otherwise the list is empty.
        if (choices == null) {
            if (savedInstanceState == null) {
                choices = new String[0];
            } else {
                choices = savedInstanceState.getStringArray("choices");
            }
        }
        // Each creation checks the first item again, so a selection made before recreation is not
        // restored.
        selectedIndex = 0;

        builder.setTitle(title)
                .setSingleChoiceItems(
                        choices,
                        selectedIndex,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedIndex = which;
                            }
                        }
                )
                .setPositiveButton(confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With an empty list nothing is reported, which also avoids
                                // indexing into a zero-length array.
                                if (listener != null && choices.length > 0) {
                                    listener.onChoiceSelected(choices[selectedIndex]);
                                }
                            }
                        }
                )
                .setNegativeButton(cancel, null);

        return builder.create();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putStringArray("choices", choices);
        super.onSaveInstanceState(outState);
    }

    public interface ChoiceListener {
        void onChoiceSelected(String selected);
    }
}
