/*
 * Case fan picker whose search dialog is a size filter listing the distinct fan sizes found in the
 * loaded parts.
 */
package personal.narudore.rakitpc;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;

import app.filter.SizeFilterFragment;
import model.PartItem;
import app.model.SizedPart;

public class SelectCaseFanActivity extends SelectPartActivity {

    @Override
    public final SearchPartDialogFragment createSearchDialog() {
        SizeFilterFragment frag = new SizeFilterFragment();

        Bundle args = new Bundle();
        ArrayList<String> sizes = new ArrayList<>();
        ArrayList<Integer> sizesMm = new ArrayList<>();
        // Each part is cast to SizedPart, so every loaded part must implement it. Sizes of zero or
        // less are skipped, and repeated sizes are kept once.
        for (PartItem part : Collections.unmodifiableList(adapter.parts)) {
            int size = ((SizedPart) part).getSizeMm();
            if (size > 0 && !sizesMm.contains(size)) {
                sizesMm.add(size);
            }
        }
        // Largest first: sizes 120, 80, 140 become 140, 120, 80, passed to the fragment as strings
        // under "sizes".
        Collections.sort(sizesMm, Collections.reverseOrder());
        for (int size : sizesMm) {
            sizes.add(Integer.toString(size));
        }
        args.putStringArrayList("sizes", sizes);
        frag.setArguments(args);
        return frag;
    }

}
