/*
 * Chains the part list's guide from the search button to the sort button: when the search guide's
 * target is dismissed, a highlighted step over the sort button's stored rectangle is built with
 * the app's colours and shown. The rectangle is fixed at construction, so it holds the coordinates
 * the caller passed at that moment.
 */
package listeners;

import android.graphics.Rect;

import com.getkeepsafe.taptargetview.TapTargetView;

import guide.TutorialOverlay;
import guide.TutorialStep;
import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.SelectPartActivity;

/**
 * When the search button's guide is dismissed, shows the guide on the sort button.
 */
public final class SortGuide extends TapTargetView.Listener {
    public final SelectPartActivity activity;
    public final Rect sortRect;

    public SortGuide(SelectPartActivity activity, int left, int top, int right, int bottom) {
        this.activity = activity;
        this.sortRect = new Rect(left, top, right, bottom);
    }

    /**
     * userInitiated is ignored, so the sort step follows any dismissal of the search guide.
     */
    @Override
    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
        TutorialStep sortStep = new TutorialStep(sortRect, activity.getString(R.string.text_guide_sort), activity.getString(R.string.text_guide_sort_desc));
        sortStep.highlighted = true;
        sortStep.primaryColorRes = R.color.main;
        sortStep.backgroundColorRes = R.color.background;
        sortStep.dimColorRes = android.R.color.black;
        sortStep.titleColorRes = android.R.color.white;
        sortStep.descriptionColorRes = android.R.color.white;
        TutorialOverlay.show(activity, sortStep, null);
    }
}
