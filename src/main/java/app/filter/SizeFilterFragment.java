/*
 * Extends the base search dialog with a size spinner built from the caller's "sizes" argument.
 * Each override calls super first and then moves the size between the spinner and
 * SizeFilterConstraint.
 */
package app.filter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.SearchPartDialogFragment;
import personal.narudore.rakitpc.search.SearchPartConstraint;

/**
 * The search dialog of the case-fan picker, with a choice of the sizes in the "sizes" argument.
 */
public class SizeFilterFragment extends SearchPartDialogFragment {

    public Spinner sizeSpinner;
    public ArrayAdapter<String> sizeAdapter;

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_filter_size, null);
    }

    @Override
    public SearchPartConstraint createConstraint() {
        return new SizeFilterConstraint();
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        // "-" stands for any size, as in the brand list
        List<String> sizes = new ArrayList<>();
        sizes.add("-");
        // The fragment has to be created with a "sizes" string list in its arguments. For example,
        // ["120", "140"] gives the choices "-", "120" and "140", and each entry must parse as an
        // integer once chosen.
        sizes.addAll(getArguments().getStringArrayList("sizes"));
        sizeSpinner = view.findViewById(R.id.spinnerSize);
        sizeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, sizes);
        sizeSpinner.setAdapter(sizeAdapter);
    }

    @Override
    public void populateFields() {
        super.populateFields();
        String size = ((SizeFilterConstraint) constraint).getSize();
        // An empty size maps back to "-"; the false argument skips the selection animation.
        sizeSpinner.setSelection(sizeAdapter.getPosition(size.isEmpty() ? "-" : size), false);
    }

    @Override
    public void updateConstraintFromFields() {
        // The base fields are read first, then the size comes through getSelectedBrand, the reader
        // used for the "-"-headed brand list.
        super.updateConstraintFromFields();
        ((SizeFilterConstraint) constraint).setSize(getSelectedBrand(sizeSpinner));
    }
}
