package app.ui;

import model.Part2;

public interface ResultCallback<T> {
    /**
     * The result arrives untyped, so callers cast it.
     */
    void onSuccess(Object result);

    /**
     * Failures arrive as Part2, not as an exception.
     */
    void onError(Part2 error);
}
