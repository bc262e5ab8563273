/*
 * Wraps the view a tutorial step highlights; TutorialStep reads its view when the step is drawn.
 */
package targets;

import android.view.View;

/**
 * The view a tutorial step points at.
 */
public final class TutorialTarget {
    public final View view;

    public TutorialTarget(View view) {
        this.view = view;
    }
}
