package listeners;

import android.view.View;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;

public final class ClearSpeakerListener implements View.OnClickListener {  // action when user clicks on the 'clear' button of speaker
    public final BuildPCActivity activity;

    public ClearSpeakerListener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The summary is refreshed only when a speaker was actually removed.
        if (activity.build.getSpeaker() != null) {  // if speaker selected
            activity.build.setSpeaker(null);    // deselect
            activity.refreshSummary();
        }
        // The label is reset even when nothing was selected, so it always ends on the select
        // prompt.
        activity.speakerButton.setText(activity.getString(R.string.text_select_speaker));
    }
}
