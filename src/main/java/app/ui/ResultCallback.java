package app.ui;

import model.PartItem;

public interface ResultCallback<T> {
    /**
     * The result arrives untyped, so callers cast it.
     */
    void onSuccess(Object result);

    /**
     * Failures arrive as PartItem, not as an exception.
     */
    void onError(PartItem error);
}
