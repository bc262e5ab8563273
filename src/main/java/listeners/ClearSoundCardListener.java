package listeners;

import android.view.View;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;

public final class ClearSoundCardListener implements View.OnClickListener {  // action when user clicks on the 'clear' button of SoundCard
    public final BuildPCActivity activity;

    public ClearSoundCardListener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The summary is refreshed only when a sound card was actually removed.
        if (activity.build.getSoundCard() != null) {    // if soundcard selected
            activity.build.setSoundCard(null);      // deselect
            activity.refreshSummary();
        }
        // The label is reset even when nothing was selected, so it always ends on the select
        // prompt.
        activity.soundCardButton.setText(activity.getString(R.string.text_select_sound_card));
    }
}
