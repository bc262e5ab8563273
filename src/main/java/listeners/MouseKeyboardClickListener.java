/*
 * Clears the first mouse-and-keyboard slot of the build held by BuildPCActivity and resets its
 * button to the prompt text.
 */
package listeners;

import android.view.View;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;

public final class MouseKeyboardClickListener implements View.OnClickListener {  // action when user clicks on the 'clear' button of first mouse+keyboard
    public final BuildPCActivity activity;

    public MouseKeyboardClickListener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.build.getMouseKeyboard1() != null) {  // if first mouse+keyboard selected
            activity.build.setMouseKeyboard1(null);    // deselect
            // The summary is refreshed only when a set was removed, while the button text is reset
            // every time.
            activity.refreshSummary();
        }
        activity.mouseKeyboard1Button.setText(activity.getString(R.string.text_select_mouse_keyboard));
    }
}
