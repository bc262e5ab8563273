/*
 * Turns a TutorialStep into a TapTargetView highlight over the screen area the step names and
 * shows it.
 */
package guide;

import android.app.Activity;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

public final class TutorialOverlay {

    /**
     * Draws the step over the activity at once; the listener (may be null) hears its dismissal.
     */
    public static void show(Activity activity, TutorialStep step, TapTargetView.Listener listener) {
        // forBounds places the target on step.bounds, and transparentTarget keeps that area
        // visible when highlighted is set.
        TapTarget target = TapTarget.forBounds(step.bounds, step.title, step.description)
                .transparentTarget(step.highlighted);
        // Each colour is applied only when it is non-zero, so a 0 keeps the TapTarget default.
        if (step.primaryColorRes != 0) {
            target.outerCircleColor(step.primaryColorRes);
        }
        if (step.backgroundColorRes != 0) {
            target.targetCircleColor(step.backgroundColorRes);
        }
        if (step.dimColorRes != 0) {
            target.dimColor(step.dimColorRes);
        }
        if (step.titleColorRes != 0) {
            target.titleTextColor(step.titleColorRes);
        }
        if (step.descriptionColorRes != 0) {
            target.descriptionTextColor(step.descriptionColorRes);
        }
        // The step's fields are read once here, so changing the step afterwards does not alter a
        // target already shown.
        TapTargetView.showFor(activity, target, listener);
    }
}
