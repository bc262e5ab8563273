package app.ui;

import model.PartItem;

public interface ResultCallback<T> {
    /**
     * The tapped row's item arrives untyped, so callers cast it.
     */
    void onItemClick(Object item);

    /**
     * A long-pressed part row's item.
     */
    void onItemLongClick(PartItem item);
}
