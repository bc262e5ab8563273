/*
 * Extends the base search dialog with a drive-type spinner for HddFilterConstraint. Each override
 * calls super first, so the base fields are handled before the spinner. The drive type then moves
 * from the constraint into the spinner in populateFields and back in updateConstraintFromFields.
 */
package app.filter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.Arrays;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.SearchPartDialogFragment;
import personal.narudore.rakitpc.search.SearchPartConstraint;

/**
 * The search dialog of the HDD/SSD picker, with a choice of the drive type.
 */
public class HddFilterFragment extends SearchPartDialogFragment {

    public Spinner driveTypeSpinner;
    public ArrayAdapter<String> driveTypeAdapter;

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_filter_hdd, null);
    }

    @Override
    public SearchPartConstraint createConstraint() {
        return new HddFilterConstraint();
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        // "-" stands for either type, as in the brand list
        driveTypeSpinner = view.findViewById(R.id.spinnerDriveType);
        // getPosition looks the stored text up in this list, so the entries must be the same text
        // HddFilterConstraint looks for in names.
        driveTypeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item,
                Arrays.asList("-", "HDD", "SSD"));
        driveTypeSpinner.setAdapter(driveTypeAdapter);
    }

    @Override
    public void populateFields() {
        super.populateFields();
        String driveType = ((HddFilterConstraint) constraint).getDriveType();
        // An empty drive type maps back to "-"; the false argument skips the selection animation.
        driveTypeSpinner.setSelection(driveTypeAdapter.getPosition(driveType.isEmpty() ? "-" : driveType), false);
    }

    @Override
    public void updateConstraintFromFields() {
        // After the base fields, the drive type is read through getSelectedBrand, the same reader
        // used for the "-"-headed brand list.
        super.updateConstraintFromFields();
        ((HddFilterConstraint) constraint).setDriveType(getSelectedBrand(driveTypeSpinner));
    }
}
