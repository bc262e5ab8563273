/*
 * Clears the build's second mouse and keyboard when its clear button is tapped; the summary is
 * refreshed only when one was set, and the button label returns to the select prompt in every
 * case, so a second tap changes nothing more.
 */
package listeners;

import android.view.View;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;

public final class SecondMouseKeyboardClickListener implements View.OnClickListener {  // action when user clicks on the 'clear' button of second mouse+keyboard
    public final BuildPCActivity activity;

    public SecondMouseKeyboardClickListener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.build.getMouseKeyboard2() != null) {  // if second mouse+keyboard selected
            activity.build.setMouseKeyboard2(null);    // deselect
            activity.refreshSummary();
        }
        activity.mouseKeyboard2Button.setText(activity.getString(R.string.text_select_mouse_keyboard));
    }
}
