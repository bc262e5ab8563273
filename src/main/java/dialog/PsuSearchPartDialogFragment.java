/*
 * Extends the base search dialog with a wattage spinner built from the caller's "watts" argument.
 * Each override calls super first and then moves the wattage between the spinner and
 * PsuSearchPartConstraint.
 */
package dialog;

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
 * The search dialog of the PSU picker, with a choice of the wattages in the "watts" argument.
 */
public class PsuSearchPartDialogFragment extends SearchPartDialogFragment {

    public Spinner wattSpinner;
    public ArrayAdapter<String> wattAdapter;

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_filter_psu, null);
    }

    @Override
    public SearchPartConstraint createConstraint() {
        return new PsuSearchPartConstraint();
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        // "-" stands for any wattage, as in the brand list
        List<String> watts = new ArrayList<>();
        watts.add("-");
        // The fragment has to be created with a "watts" string list in its arguments. For example,
        // ["450", "550"] gives the choices "-", "450" and "550", and each entry must parse as an
        // integer once chosen.
        watts.addAll(getArguments().getStringArrayList("watts"));
        wattSpinner = view.findViewById(R.id.spinnerWatts);
        wattAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, watts);
        wattSpinner.setAdapter(wattAdapter);
    }

    @Override
    public void populateFields() {
        super.populateFields();
        String watts = ((PsuSearchPartConstraint) constraint).getWatts();
        // An empty wattage maps back to "-", and the false argument skips the selection animation.
        // The stored text must equal a list entry for getPosition to find it.
        wattSpinner.setSelection(wattAdapter.getPosition(watts.isEmpty() ? "-" : watts), false);
    }

    @Override
    public void updateConstraintFromFields() {
        // The base fields are read first, then the wattage comes through getSelectedBrand, the
        // reader used for the "-"-headed brand list.
        super.updateConstraintFromFields();
        ((PsuSearchPartConstraint) constraint).setWatts(getSelectedBrand(wattSpinner));
    }
}
