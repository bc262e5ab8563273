/*
 * Narrows selection to PSU parts of at least a given wattage. onCreate reads "minWattage" before
 * calling the parent, onPartsLoaded drops weaker units before the parent sorts and shows them, and
 * createSearchDialog offers the wattages in the loaded list.
 */
package personal.narudore.rakitpc;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import dialog.PsuSearchPartDialogFragment;

import model.PartItem;
import model.PsuPartItem;

public class SelectPsuActivity extends SelectPartActivity {

	public int minWattage;

	@Override
	public final SearchPartDialogFragment createSearchDialog() {
		PsuSearchPartDialogFragment psuSearchDialog = new PsuSearchPartDialogFragment();
		Bundle args = new Bundle();
		ArrayList<Integer> watts = new ArrayList<>();
		List<PartItem> parts = Collections.unmodifiableList(adapter.parts);
		for (PartItem part : parts) {
			int wattage = ((PsuPartItem) part).getWattage();
			// Distinct positive wattages are sorted as numbers before becoming strings, so 1000,
			// 450 and 500 give "450", "500", "1000" rather than string order.
			if (wattage > 0 && !watts.contains(wattage)) {
				watts.add(wattage);
			}
		}
		Collections.sort(watts);
		ArrayList<String> wattages = new ArrayList<>(watts.size());
		for (Integer watt : watts) {
			wattages.add(Integer.toString(watt));
		}
		args.putStringArrayList("watts", wattages);
		psuSearchDialog.setArguments(args);
		return psuSearchDialog;
	}

	@Override
	public final void onPartsLoaded(List<PartItem> parts) {
		Iterator<PartItem> partIterator = parts.iterator();
		while (partIterator.hasNext()) {
			PsuPartItem psuPart = (PsuPartItem) partIterator.next();
			// Removes through the iterator, so the list must be mutable; with minWattage 500 a 450
			// W unit is dropped and a 500 W one kept.
			if (psuPart.getWattage() < minWattage) {
				partIterator.remove();
			}
		}
		super.onPartsLoaded(parts);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		// Read before super.onCreate, which starts the load that onPartsLoaded filters with this
		// value.
		minWattage = bundle.getInt("minWattage", 0);
		super.onCreate(savedInstanceState);
		// After super.onCreate, whose setTitle would otherwise replace the suffix.
		if (minWattage > 0) {
			ActionBar actionBar = getSupportActionBar();
			actionBar.setTitle(String.format("%s (%s W)", actionBar.getTitle(), minWattage));
		}
	}
}
