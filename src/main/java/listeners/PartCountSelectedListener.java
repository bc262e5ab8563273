/*
 * Sets how many units of a part the build holds when a count spinner changes. One listener serves
 * all the count spinners listed below. It tells them apart by the spinner's view id, fetches the
 * matching part from the activity's build, stores the count derived from the chosen position and
 * refreshes the summary. A spinner whose slot is empty leaves the build unchanged.
 */
package listeners;

import android.view.View;
import android.widget.AdapterView;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;
import personal.narudore.rakitpc.pcbuilder.Part;

public final class PartCountSelectedListener implements AdapterView.OnItemSelectedListener {
    public final BuildPCActivity activity;

    public PartCountSelectedListener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stays null when the id matches no case, so a spinner with any other id changes nothing.
        Part part = null;
        // Each case maps one spinner id to one build getter, so a new countable part needs its own
        // case here as well as this listener on its spinner.
        switch (parent.getId()) {
            case R.id.spinnerCPUCount:
                part = activity.build.getCpu();
                break;
            case R.id.spinnerMotherboardCount:
                part = activity.build.getMotherboard();
                break;
            case R.id.spinnerVGACount:
                part = activity.build.getVga();
                break;
            case R.id.spinnerPSUCount:
                part = activity.build.getPsu();
                break;
            case R.id.spinnerCaseCount:
                part = activity.build.getCasing();
                break;
            // Numbered pairs such as the two case fans are separate slots, each with its own part
            // and count.
            case R.id.spinnerCaseFan1Count:
                part = activity.build.getCaseFan1();
                break;
            case R.id.spinnerCaseFan2Count:
                part = activity.build.getCaseFan2();
                break;
            case R.id.spinnerMemoryCount:
                part = activity.build.getMemory();
                break;
            case R.id.spinnerSoundCardCount:
                part = activity.build.getSoundCard();
                break;
            case R.id.spinnerHSF1Count:
                part = activity.build.getHsf1();
                break;
            case R.id.spinnerHSF2Count:
                part = activity.build.getHsf2();
                break;
            case R.id.spinnerHDDorSSD1Count:
                part = activity.build.getHddSsd1();
                break;
            case R.id.spinnerHDDorSSD2Count:
                part = activity.build.getHddSsd2();
                break;
            case R.id.spinnerOpticalDriveCount:
                part = activity.build.getOpticalDrive();
                break;
            case R.id.spinnerUpsStabilizerCount:
                part = activity.build.getUpsStabilizer();
                break;
            case R.id.spinnerMonitor1Count:
                part = activity.build.getMonitor1();
                break;
            case R.id.spinnerMonitor2Count:
                part = activity.build.getMonitor2();
                break;
            case R.id.spinnerMouseKeyboard1Count:
                part = activity.build.getMouseKeyboard1();
                break;
            case R.id.spinnerMouseKeyboard2Count:
                part = activity.build.getMouseKeyboard2();
                break;
            case R.id.spinnerHeadsetCount:
                part = activity.build.getHeadset();
                break;
            case R.id.spinnerSpeakerCount:
                part = activity.build.getSpeaker();
                break;
            case R.id.spinnerMousepadCount:
                part = activity.build.getMousepad();
                break;
            case R.id.spinnerThermalPasteCount:
                part = activity.build.getThermalPaste();
                break;
        }
        // An empty slot drops the selection, and this listener does not keep the chosen count for
        // a part picked later.
        if (part != null) {  // if part is selected, then set specified amount of parts as in build
            // The count comes only from the position and not from the item's text, so choosing the
            // third entry always gives a count of 3.
            part.setCount(position + 1); // position 0 means 1 part, position 1 means 2 parts, etc.
            // Runs only after a real count change, so the summary shows the new count.
            activity.refreshSummary();
        }
    }

    /**
     * With no selection, the part's count stays as it was.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
