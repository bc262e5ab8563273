/*
 * Waits for the activity's recycler view to finish one layout, then shows the context guide after
 * a short delay.
 */
package personal.narudore.rakitpc;

import android.view.View;

public final class SelectPartLayoutListener
        implements View.OnLayoutChangeListener {

    public final SelectPartActivity activity;

    public SelectPartLayoutListener( SelectPartActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(
            View view, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removing itself first makes this fire for one layout only; the guide runs 150 ms after
        // that layout.
        this.activity.recyclerView.removeOnLayoutChangeListener(this);
        this.activity.recyclerView.postDelayed( () ->
                SelectPartActivity.showContextGuide(this.activity), 150 );
    }
}
