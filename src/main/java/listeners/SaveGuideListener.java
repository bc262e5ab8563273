/*
 * Adds a highlighted hint about saving to the tutorial on its second step, placed near the right
 * end of the action bar. stepCount counts calls to onStepStartShowing, so the guide relies on
 * exactly one call per step, counted from the tutorial's first step.
 */
package listeners;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowManager;

import app.ui.ScreenUtils;
import guide.TutorialOverlay;
import guide.TutorialStep;
import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;
import tutorial.Tutorial;

public final class SaveGuideListener implements Tutorial.TutorialStepListener {
    public final BuildPCActivity activity;
    /**
     * Never reset, so an instance that has already passed step 1 will not show the guide again.
     */
    public int stepCount = 0;

    public SaveGuideListener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStepStartShowing() {
        // the save guide is shown on the second step only
        final int STEP_SAVE_DRAFT = 1;
        if (stepCount == STEP_SAVE_DRAFT) {
            WindowManager windowManager = activity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int actionBarHeight = activity.getSupportActionBar().getHeight();
            // The hint box is 56 dp wide and touches the right edge of the screen; for example,
            // 1080 px at 3 px per dp gives left 912 and right 1080.
            int left = width - (int) ScreenUtils.dpToPx(activity, 56.0f);
            // The box starts halfway down the action bar and is one bar tall; for example, a 168
            // px bar gives top 84 and bottom 252.
            int top = actionBarHeight / 2;
            int right = left + (int) ScreenUtils.dpToPx(activity, 56.0f);
            int bottom = top + actionBarHeight;
            Rect hintViewLocation = new Rect(left, top, right, bottom);
            String title = activity.getString(R.string.text_guide_save);
            String desc = activity.getString(R.string.text_guide_save_desc);
            TutorialStep tutorialStep = new TutorialStep(hintViewLocation, title, desc);
            tutorialStep.highlighted = true;
            tutorialStep.primaryColorRes = R.color.main;
            tutorialStep.backgroundColorRes = R.color.background;
            tutorialStep.dimColorRes = android.R.color.black;
            tutorialStep.titleColorRes = android.R.color.white;
            tutorialStep.descriptionColorRes = android.R.color.white;
            TutorialOverlay.show(activity, tutorialStep, null);
        }
        // Incremented on every call, including the call that shows the guide.
        stepCount++;
    }
}
