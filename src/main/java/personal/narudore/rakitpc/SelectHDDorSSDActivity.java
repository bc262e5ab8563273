/*
 * Storage picker that uses a drive filter as its search dialog.
 */
package personal.narudore.rakitpc;

import app.filter.HddFilterFragment;

public class SelectHDDorSSDActivity extends SelectPartActivity {
    @Override
    public final SearchPartDialogFragment createSearchDialog() {
        return new HddFilterFragment();
    }
}
