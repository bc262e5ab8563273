/*
 * Describes one tutorial highlight and shows it: show posts a task to the main thread that, after
 * delay milliseconds, builds a TapTarget around the target view with the title, info text, colour,
 * alpha and cancelable flag, then hands it to TapTargetView with the step's listener. Fields are
 * filled through the static setters or directly, and Builder copies alpha and autoDismiss into its
 * step.
 */
package tutorial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import targets.TutorialTarget;

/**
 * One step of a tutorial: a highlight around a view with a title and an info text, drawn by
 * TapTargetView after the step's delay.
 */
public final class TutorialStep {
    public TutorialTarget target;
    public String positiveButtonText;
    // TapTargetView needs a title; a step given only an info text shows an empty one.
    public String titleText = "";
    public String infoText;
    public int color;
    public long delay;
    /**
     * Opacity of the highlight, from 0 to 1.
     */
    public int alpha;
    /**
     * A tap outside the highlight dismisses the step.
     */
    public boolean autoDismiss;
    /**
     * Told when the step is dismissed; Tutorial uses it to show the next step.
     */
    public TapTargetView.Listener listener;

    public static void setPositiveButtonText(TutorialStep step, String text) {
        step.positiveButtonText = text;
    }

    public static void setTitleText(TutorialStep step, String text) {
        step.titleText = text;
    }

    public static void setInfoText(TutorialStep step, String text) {
        step.infoText = text;
    }

    public static void setColor(TutorialStep step, int color) {
        step.color = color;
    }

    /**
     * The int delay is widened into the long field and read as milliseconds by postDelayed.
     */
    public static void setDelay(TutorialStep step, int delay) {
        step.delay = delay;
    }

    public void setTarget(TutorialTarget target) {
        this.target = target;
    }

    public void show(final Activity activity) {
        // Posting to the main looper lets show be called from any thread; target must be set by
        // the time the delay runs out, because target.view is read inside run.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                TapTarget tapTarget = TapTarget.forView(target.view, titleText, infoText)
                        .outerCircleColorInt(color)
                        .outerCircleAlpha(alpha)
                        .cancelable(autoDismiss);
                TapTargetView.showFor(activity, tapTarget, listener);
            }
        }, delay);
    }

    public static final class Builder {
        public final TutorialStep step = new TutorialStep();
        public int alpha;
        public boolean autoDismiss;

        public Builder(Activity activity) {
        }

        /**
         * Returns the same step on every call, so a later build overwrites and returns that one
         * instance.
         */
        public TutorialStep build() {
            step.alpha = alpha;
            step.autoDismiss = autoDismiss;
            return step;
        }
    }
}
