/*
 * Runs a queue of steps in order: start takes the head step, tells the listener, hooks the step's
 * dismiss callback back into start, then shows the step.
 */
package tutorial;

import android.app.Activity;

import com.getkeepsafe.taptargetview.TapTargetView;

import java.util.LinkedList;

/**
 * Shows its steps one after another: each step starts when the one before it is dismissed.
 */
public final class Tutorial {
    public final Activity activity;
    public final LinkedList<TutorialStep> steps = new LinkedList<>();
    public TutorialStepListener listener;

    public Tutorial(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        // poll removes the step, so each step shows only once and an empty queue ends the tutorial
        // quietly.
        TutorialStep step = steps.poll();
        if (step == null) {
            return;
        }
        listener.onStepStartShowing();
        // This replaces any listener the step already had.
        step.listener = new TapTargetView.Listener() {
            @Override
            public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                start();
            }
        };
        step.show(activity);
    }

    public interface TutorialStepListener {
        void onStepStartShowing();
    }
}
