/*
 * Finishes a part search on the consuming side: copies the filter's filtered list into the
 * displayed list and redraws the adapter. A non-null listener is cast to SelectPartActivity to
 * close its loading progress, so it must be one.
 */
package personal.narudore.rakitpc;

import java.util.List;

import io.reactivex.functions.Consumer;

import model.PartItem;

public final class PartFilterCallback implements Consumer<Object> {

    public final PartFilter filter;
    public final PartFilter.PartFilterListener listener;

    public PartFilterCallback(PartFilter filter, PartFilter.PartFilterListener listener) {
        this.filter = filter;
        this.listener = listener;
    }

    @Override
    public void accept(Object o) {
        final List<PartItem> displayed = filter.displayed;
        displayed.clear();
        displayed.addAll(filter.filtered);
        filter.adapter.notifyDataSetChanged();
        if (listener != null)
            ((SelectPartActivity) listener).loadingDialog.dismissProgress();
    }
}
