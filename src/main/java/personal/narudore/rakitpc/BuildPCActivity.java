/*
 * Edits one PC build through 23 part slots, each with a select button, a quantity spinner and a
 * reset button, plus a CPU brand radio group and a socket spinner, and keeps a PCBuild in step
 * with them. A select button starts a picker activity with a per-slot request code;
 * onActivityResult stores the returned Part in the build, with the quantity taken from that slot's
 * spinner, and relabels the button. Choosing a motherboard also re-derives the DDR generation and
 * may drop memory that no longer matches. The build comes from the launching intent when an
 * existing build is edited, from the saved instance state on re-creation, or starts empty with an
 * offer to load a draft file. Leaving a new build writes that draft, and saving hands the build
 * back to the caller as the activity result.
 */
package personal.narudore.rakitpc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.google.android.material.snackbar.Snackbar;

import tutorial.Tutorial;
import tutorial.TutorialStep;

import targets.TutorialTarget;

import listeners.BaseActivity;
import listeners.CaseClickListener;
import listeners.CaseFanClickListener;
import listeners.ClearCpuListener;
import listeners.ClearHddSsd1Listener;
import listeners.ClearHddSsd2Listener;
import listeners.ClearHeadsetListener;
import listeners.ClearMemoryListener;
import listeners.ClearMotherboardListener;
import listeners.ClearSoundCardListener;
import listeners.ClearSpeakerListener;
import listeners.ClearThermalPasteListener;
import listeners.ClearUpsStabilizerListener;
import listeners.ClearVgaListener;
import listeners.CpuBrandListener;
import listeners.CpuSocketSelectedListener;
import listeners.HsfClickListener;
import listeners.LoadDraftListener;
import listeners.MonitorClickListener;
import listeners.MousepadClickListener;
import listeners.MouseKeyboardClickListener;
import listeners.OpticalDriveClickListener;
import listeners.PartCountSelectedListener;
import listeners.PsuClickListener;
import listeners.SaveGuideListener;
import listeners.SecondCaseFanClickListener;
import listeners.SecondHsfClickListener;
import listeners.SecondMonitorClickListener;
import listeners.SecondMouseKeyboardClickListener;

import utils.IoUtils;
import utils.NumberFormatUtils;

import scoring.PartScorer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.pcbuilder.CpuSocket;
import personal.narudore.rakitpc.pcbuilder.PCBuild;
import personal.narudore.rakitpc.pcbuilder.Part;
import personal.narudore.rakitpc.pcbuilder.PartType;

/**
 * Serves as the click listener for all 23 select buttons, so a single onClick maps each view id to
 * a part type and a request code. It also serves as the save dialog's listener, which receives the
 * chosen name. Every field is public, and the listener classes are handed this activity in their
 * constructors.
 */
public class BuildPCActivity extends BaseActivity implements OnClickListener, SaveBuildDialog.OnSaveListener {

    /**
     * Sockets shown in the socket spinner while the Intel radio is checked, in spinner order. The
     * switch in init lists the same eight sockets to decide which brand a build belongs to, so the
     * two lists must be changed together.
     */
    public final List<CpuSocket> intelSockets = Arrays.asList(CpuSocket.LGA_775,
            CpuSocket.LGA_1150, CpuSocket.LGA_1151, CpuSocket.LGA_1155, CpuSocket.LGA_1200,
            CpuSocket.LGA_1700, CpuSocket.LGA_2011V3, CpuSocket.LGA_2066);
    /**
     * Sockets shown while the AMD radio is checked. init falls back to this list for any socket
     * that is not one of its Intel cases.
     */
    public final List<CpuSocket> amdSockets = Arrays.asList(CpuSocket.AM1,
            CpuSocket.AM2, CpuSocket.AM3, CpuSocket.AM4, CpuSocket.AM5, CpuSocket.FM1,
            CpuSocket.FM2, CpuSocket.TR4, CpuSocket.STRX4, CpuSocket.SWRX8, CpuSocket.STR5);
    /**
     * The match is case-sensitive and the space is optional, so it finds both "LGA1151V2" and "LGA
     * 1151V2" in a part name but not "lga1151v2". createSelectIntent uses it to tell
     * second-generation 1151 parts apart from the rest.
     */
    public final Pattern lga1151v2Pattern = Pattern.compile("LGA ?1151V2");
    /**
     * Lowercase DDR tag in the form extractDdr returns it, such as "ddr4", or empty when it is
     * unknown. applyMotherboard compares new boards against it, and createSelectIntent passes it
     * to the memory picker as "ddr".
     */
    public String ddrType = "";
    /**
     * The build being edited. onCreate assigns it before init runs, because init and
     * refreshSummary read it at once, and onSaveInstanceState stores it so it survives
     * re-creation.
     */
    public PCBuild build;
    public Button cpuButton;
    public Button motherboardButton;
    public Button memoryButton;
    public Button vgaButton;
    public Button hddSsd1Button;
    public Button hddSsd2Button;
    public Button psuButton;
    public Button caseButton;
    public Button hsf1Button;
    public Button hsf2Button;
    public Button opticalDriveButton;
    public Button monitor1Button;
    public Button monitor2Button;
    public Button mouseKeyboard1Button;
    public Button mouseKeyboard2Button;
    public Button mousepadButton;
    public Button caseFan1Button;
    public Button caseFan2Button;
    public Button speakerButton;
    public Button upsStabilizerButton;
    public Button headsetButton;
    public Button soundCardButton;
    public Button thermalPasteButton;
    public Spinner cpuCountSpinner;
    public Spinner motherboardCountSpinner;
    public Spinner vgaCountSpinner;
    public Spinner memoryCountSpinner;
    public Spinner hddSsd1CountSpinner;
    public Spinner hddSsd2CountSpinner;
    public Spinner psuCountSpinner;
    public Spinner caseCountSpinner;
    public Spinner hsf1CountSpinner;
    public Spinner hsf2CountSpinner;
    public Spinner opticalDriveCountSpinner;
    public Spinner monitor1CountSpinner;
    public Spinner monitor2CountSpinner;
    public Spinner mouseKeyboard1CountSpinner;
    public Spinner mouseKeyboard2CountSpinner;
    public Spinner mousepadCountSpinner;
    public Spinner caseFan1CountSpinner;
    public Spinner caseFan2CountSpinner;
    public Spinner speakerCountSpinner;
    public Spinner upsStabilizerCountSpinner;
    public Spinner headsetCountSpinner;
    public Spinner soundCardCountSpinner;
    public Spinner thermalPasteCountSpinner;
    /**
     * Anchor for the Snackbars that offer to load a draft and that report removed memory.
     */
    public View coordinatorLayout;
    /**
     * Shows the wattage figure from PartScorer.scoreBuild. It is looked up in init, so
     * refreshSummary only works after init.
     */
    public TextView psuText;
    public Spinner socketSpinner;
    public ArrayAdapter<CpuSocket> socketAdapter;
    public ActionBar actionBar;
    //true if onResume has been called, false if otherwise
    public boolean isResumed;
    /**
     * The application object, fetched in onCreate so its analytics tracker can be requested.
     */
    public MyApp app;
    public boolean isEditingBuild;
    /**
     * Created on the first Save or Save As and reused by later menu taps.
     */
    public SaveBuildDialog saveDialog;
    public boolean saveAsMode;//True for save as, false for save.

    /**
     * Clears the CPU and motherboard and puts the select prompts back on both buttons. It goes
     * through applyMotherboard(null), which leaves ddrType empty. Because an empty new type skips
     * removeMemory, any selected memory is kept. This needs init to have run, since it touches the
     * buttons, the action bar and psuText.
     */
    public static void resetSelections(@NonNull BuildPCActivity context) {
        context.cpuButton.setText(context.getString(R.string.text_select_cpu));
        context.motherboardButton.setText(context.getString(R.string.text_select_motherboard));
        context.build.setCpu(null);
        context.applyMotherboard(null);
        context.refreshSummary();
    }

    /**
     * Returns the finished build to the activity that started this one, under the extra "build".
     * The extra "saveas" tells that activity whether Save As or Save was chosen.
     */
    @Override
    public final void onSave(String buildName) {
        //remove draft
        File draft = new File(getFilesDir(), "draft");
        if (draft.exists()) {
            draft.delete();
        }
        //return build
        build.setName(buildName);
        // The timestamp is set at save time, so a Save As copy carries the moment it was made.
        build.setDateMillis(System.currentTimeMillis());
        // The build goes back as a Serializable extra, because PCBuild is read back the same way
        // in onCreate.
        Intent data = new Intent();
        data.putExtra("build", build);
        data.putExtra("saveas", saveAsMode);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Binds every view to the current build. It relies on build and actionBar being set, so
     * onCreate calls it after both. The brand and socket listeners are detached first and
     * re-attached only at the end, so the programmatic radio check and spinner selection do not
     * fire them while the screen is being filled.
     */
    public final void init() {
        //determine current memory type
        ddrType = extractDdr(build.getMotherboard());
        //setup CPU brand selection
        RadioGroup groupCPU = (RadioGroup) findViewById(R.id.groupCPU);
        // Cleared before setChecked below, so the radio change made here does not trigger a brand
        // switch.
        groupCPU.setOnCheckedChangeListener(null);
        //setup socket selection
        List<CpuSocket> sockets;
        // Picks the brand radio and socket list from the build's socket. A new build starts on
        // LGA_775, so it opens with Intel checked.
        switch (build.getSocket()) {
            case LGA_775:
            case LGA_1150:
            case LGA_1151:
            case LGA_1155:
            case LGA_1200:
            case LGA_1700:
            case LGA_2011V3:
            case LGA_2066:
                ((RadioButton) findViewById(R.id.radioIntel)).setChecked(true);
                sockets = intelSockets;
                break;
            // Any socket that is not one of the eight Intel cases lands here, including AMD
            // sockets.
            default: {
                ((RadioButton) findViewById(R.id.radioAMD)).setChecked(true);
                sockets = amdSockets;
            }
        }
        // The socket list is copied into an ArrayList, so the adapter holds a resizable list of
        // its own and not the fixed-size Arrays.asList field.
        socketAdapter = new ArrayAdapter<>(this, R.layout.list_text_view,
                new ArrayList<>(sockets));
        socketSpinner = (Spinner) findViewById(R.id.spinnerSocket);
        // Detached so the setSelection call below does not reach CpuSocketSelectedListener.
        socketSpinner.setOnItemSelectedListener(null);
        socketSpinner.setAdapter(socketAdapter);
        int pos = socketAdapter.getPosition(build.getSocket());
        // The second argument, false, turns off the selection animation. The position comes from
        // the build's socket within the list just chosen.
        socketSpinner.setSelection(pos, false);
        //setup part selectors
        cpuButton = (Button) findViewById(R.id.buttonSelectCPU);
        motherboardButton = (Button) findViewById(R.id.buttonSelectMotherboard);
        memoryButton = (Button) findViewById(R.id.buttonSelectMemory);
        vgaButton = (Button) findViewById(R.id.buttonSelectVGA);
        hddSsd1Button = (Button) findViewById(R.id.buttonSelectHDDorSSD1);
        hddSsd2Button = (Button) findViewById(R.id.buttonSelectHDDorSSD2);
        psuButton = (Button) findViewById(R.id.buttonSelectPSU);
        caseButton = (Button) findViewById(R.id.buttonSelectCase);
        hsf1Button = (Button) findViewById(R.id.buttonSelectHSF1);
        hsf2Button = (Button) findViewById(R.id.buttonSelectHSF2);
        opticalDriveButton = (Button) findViewById(R.id.buttonSelectOpticalDrive);
        monitor1Button = (Button) findViewById(R.id.buttonSelectMonitor1);
        monitor2Button = (Button) findViewById(R.id.buttonSelectMonitor2);
        mouseKeyboard1Button = (Button) findViewById(R.id.buttonSelectMouseKeyboard1);
        mouseKeyboard2Button = (Button) findViewById(R.id.buttonSelectMouseKeyboard2);
        mousepadButton = (Button) findViewById(R.id.buttonSelectMousepad);
        caseFan1Button = (Button) findViewById(R.id.buttonSelectCaseFan1);
        caseFan2Button = (Button) findViewById(R.id.buttonSelectCaseFan2);
        speakerButton = (Button) findViewById(R.id.buttonSelectSpeaker);
        upsStabilizerButton = (Button) findViewById(R.id.buttonSelectUpsStabilizer);
        headsetButton = (Button) findViewById(R.id.buttonSelectHeadset);
        soundCardButton = (Button) findViewById(R.id.buttonSelectSoundCard);
        thermalPasteButton = (Button) findViewById(R.id.buttonSelectThermalPaste);
        cpuCountSpinner = (Spinner) findViewById(R.id.spinnerCPUCount);
        motherboardCountSpinner = (Spinner) findViewById(R.id.spinnerMotherboardCount);
        vgaCountSpinner = (Spinner) findViewById(R.id.spinnerVGACount);
        memoryCountSpinner = (Spinner) findViewById(R.id.spinnerMemoryCount);
        hddSsd1CountSpinner = (Spinner) findViewById(R.id.spinnerHDDorSSD1Count);
        hddSsd2CountSpinner = (Spinner) findViewById(R.id.spinnerHDDorSSD2Count);
        psuCountSpinner = (Spinner) findViewById(R.id.spinnerPSUCount);
        caseCountSpinner = (Spinner) findViewById(R.id.spinnerCaseCount);
        hsf1CountSpinner = (Spinner) findViewById(R.id.spinnerHSF1Count);
        hsf2CountSpinner = (Spinner) findViewById(R.id.spinnerHSF2Count);
        opticalDriveCountSpinner = (Spinner) findViewById(R.id.spinnerOpticalDriveCount);
        monitor1CountSpinner = (Spinner) findViewById(R.id.spinnerMonitor1Count);
        monitor2CountSpinner = (Spinner) findViewById(R.id.spinnerMonitor2Count);
        mouseKeyboard1CountSpinner = (Spinner) findViewById(R.id.spinnerMouseKeyboard1Count);
        mouseKeyboard2CountSpinner = (Spinner) findViewById(R.id.spinnerMouseKeyboard2Count);
        mousepadCountSpinner = (Spinner) findViewById(R.id.spinnerMousepadCount);
        caseFan1CountSpinner = (Spinner) findViewById(R.id.spinnerCaseFan1Count);
        caseFan2CountSpinner = (Spinner) findViewById(R.id.spinnerCaseFan2Count);
        speakerCountSpinner = (Spinner) findViewById(R.id.spinnerSpeakerCount);
        upsStabilizerCountSpinner = (Spinner) findViewById(R.id.spinnerUpsStabilizerCount);
        headsetCountSpinner = (Spinner) findViewById(R.id.spinnerHeadsetCount);
        soundCardCountSpinner = (Spinner) findViewById(R.id.spinnerSoundCardCount);
        thermalPasteCountSpinner = (Spinner) findViewById(R.id.spinnerThermalPasteCount);
        psuText = (TextView) findViewById(R.id.recommendedPsuText);
        // This array only attaches the adapter and listener, so its order does not matter here,
        // unlike partCountSpinners below.
        Spinner[] spinners = new Spinner[]{cpuCountSpinner, motherboardCountSpinner,
                vgaCountSpinner, memoryCountSpinner, hddSsd1CountSpinner,
                hddSsd2CountSpinner, psuCountSpinner, caseCountSpinner, hsf1CountSpinner,
                hsf2CountSpinner, opticalDriveCountSpinner, monitor1CountSpinner,
                monitor2CountSpinner, mouseKeyboard1CountSpinner, mouseKeyboard2CountSpinner,
                mousepadCountSpinner, caseFan1CountSpinner, caseFan2CountSpinner,
                speakerCountSpinner, upsStabilizerCountSpinner, headsetCountSpinner,
                soundCardCountSpinner, thermalPasteCountSpinner};
        // One listener instance serves all 23 count spinners.
        OnItemSelectedListener spinnerListener = new PartCountSelectedListener(this);
        // Position p in these spinners means a quantity of p + 1, so the range is 1 to 9.
        // onActivityResult and the loop below both rely on that offset.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.spinner_dropdown_item, new String[]{"x1", "x2", "x3", "x4", "x5",
                "x6", "x7", "x8", "x9"});
        for (Spinner spinner : spinners) {
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(spinnerListener);
        }
        //setup reset buttons
        bindResetButton(R.id.buttonResetCPU, new ClearCpuListener(this));
        bindResetButton(R.id.buttonResetMotherboard, new ClearMotherboardListener(this));
        bindResetButton(R.id.buttonResetVGA, new ClearVgaListener(this));
        bindResetButton(R.id.buttonResetMemory, new ClearMemoryListener(this));
        bindResetButton(R.id.buttonResetHDDorSSD1, new ClearHddSsd1Listener(this));
        bindResetButton(R.id.buttonResetHDDorSSD2, new ClearHddSsd2Listener(this));
        bindResetButton(R.id.buttonResetPSU, new PsuClickListener(this));
        bindResetButton(R.id.buttonResetCase, new CaseClickListener(this));
        bindResetButton(R.id.buttonResetHSF1, new HsfClickListener(this));
        bindResetButton(R.id.buttonResetHSF2, new SecondHsfClickListener(this));
        bindResetButton(R.id.buttonResetOpticalDrive, new OpticalDriveClickListener(this));
        bindResetButton(R.id.buttonResetMonitor1, new MonitorClickListener(this));
        bindResetButton(R.id.buttonResetMonitor2, new SecondMonitorClickListener(this));
        bindResetButton(R.id.buttonResetMouseKeyboard1, new MouseKeyboardClickListener(this));
        bindResetButton(R.id.buttonResetMouseKeyboard2, new SecondMouseKeyboardClickListener(this));
        bindResetButton(R.id.buttonResetMousepad, new MousepadClickListener(this));
        bindResetButton(R.id.buttonResetCaseFan1, new CaseFanClickListener(this));
        bindResetButton(R.id.buttonResetCaseFan2, new SecondCaseFanClickListener(this));
        bindResetButton(R.id.buttonResetSpeaker, new ClearSpeakerListener(this));
        bindResetButton(R.id.buttonResetUpsStabilizer, new ClearUpsStabilizerListener(this));
        bindResetButton(R.id.buttonResetHeadset, new ClearHeadsetListener(this));
        bindResetButton(R.id.buttonResetSoundCard, new ClearSoundCardListener(this));
        bindResetButton(R.id.buttonResetThermalPaste,
                new ClearThermalPasteListener(this));
        //update views with selected parts
        Part[] parts = build.getParts();
        Button[] partSelectionButtons = getButtons();
        Spinner[] partCountSpinners = new Spinner[]{cpuCountSpinner, motherboardCountSpinner,
                memoryCountSpinner, vgaCountSpinner, hddSsd1CountSpinner,
                hddSsd2CountSpinner, psuCountSpinner, caseCountSpinner, hsf1CountSpinner,
                hsf2CountSpinner, opticalDriveCountSpinner, monitor1CountSpinner,
                monitor2CountSpinner, mouseKeyboard1CountSpinner, mouseKeyboard2CountSpinner,
                mousepadCountSpinner, caseFan1CountSpinner, caseFan2CountSpinner,
                speakerCountSpinner, upsStabilizerCountSpinner, headsetCountSpinner,
                soundCardCountSpinner, thermalPasteCountSpinner};
        // The 23 matches the length of both arrays built here. saveDraft uses the same bound.
        for (int i = 0; i < 23; i++) {
            Part part = parts[i];
            if (part == null) {
                Button button = partSelectionButtons[i];
                // This stays empty if a button id has no case below, and the button then shows no
                // text.
                String buttonText = "";
                switch (button.getId()) {
                    case R.id.buttonSelectCPU: {
                        buttonText = getString(R.string.text_select_cpu);
                        break;
                    }
                    case R.id.buttonSelectMotherboard: {
                        buttonText = getString(R.string.text_select_motherboard);
                        break;
                    }
                    case R.id.buttonSelectVGA: {
                        buttonText = getString(R.string.text_select_vga);
                        break;
                    }
                    case R.id.buttonSelectMemory: {
                        buttonText = getString(R.string.text_select_memory);
                        break;
                    }
                    // Paired slots such as the two HDD/SSD buttons share one prompt string.
                    case R.id.buttonSelectHDDorSSD1:
                    case R.id.buttonSelectHDDorSSD2: {
                        buttonText = getString(R.string.text_select_hdd_ssd);
                        break;
                    }
                    case R.id.buttonSelectPSU: {
                        buttonText = getString(R.string.text_select_psu);
                        break;
                    }
                    case R.id.buttonSelectCase: {
                        buttonText = getString(R.string.text_select_case);
                        break;
                    }
                    case R.id.buttonSelectHSF1:
                    case R.id.buttonSelectHSF2: {
                        buttonText = getString(R.string.text_select_hsf);
                        break;
                    }
                    case R.id.buttonSelectOpticalDrive: {
                        buttonText = getString(R.string.text_select_optical_drive);
                        break;
                    }
                    case R.id.buttonSelectMonitor1:
                    case R.id.buttonSelectMonitor2: {
                        buttonText = getString(R.string.text_select_monitor);
                        break;
                    }
                    case R.id.buttonSelectMouseKeyboard1:
                    case R.id.buttonSelectMouseKeyboard2: {
                        buttonText = getString(R.string.text_select_mouse_keyboard);
                        break;
                    }
                    case R.id.buttonSelectMousepad: {
                        buttonText = getString(R.string.text_select_mousepad);
                        break;
                    }
                    case R.id.buttonSelectCaseFan1:
                    case R.id.buttonSelectCaseFan2: {
                        buttonText = getString(R.string.text_select_case_fan);
                        break;
                    }
                    case R.id.buttonSelectSpeaker: {
                        buttonText = getString(R.string.text_select_speaker);
                        break;
                    }
                    case R.id.buttonSelectUpsStabilizer: {
                        buttonText = getString(R.string.text_select_ups_stabilizer);
                        break;
                    }
                    case R.id.buttonSelectHeadset: {
                        buttonText = getString(R.string.text_select_headset);
                        break;
                    }
                    case R.id.buttonSelectSoundCard: {
                        buttonText = getString(R.string.text_select_sound_card);
                        break;
                    }
                    case R.id.buttonSelectThermalPaste: {
                        buttonText = getString(R.string.text_select_thermal_paste);
                        break;
                    }
                }
                button.setText(buttonText);
            } else {
                // A filled slot gets the three-line label, and its spinner is moved to count - 1.
                // For example, a stored count of 3 selects "x3" at position 2.
                partSelectionButtons[i].setText(describePart(part));
                partCountSpinners[i].setSelection(part.getCount() - 1);
            }
        }
        // Shows the total and the wattage for the loaded parts before any listener is attached.
        refreshSummary();
        //setup listeners
        for (Button b : getButtons()) {
            b.setOnClickListener(this);
        }
        // The brand and socket listeners are attached last, so only user changes from now on reach
        // them.
        CpuBrandListener brandListener = new CpuBrandListener(this);
        groupCPU.setOnCheckedChangeListener(brandListener);
        CpuSocketSelectedListener socketListener = new CpuSocketSelectedListener(this);
        socketSpinner.setOnItemSelectedListener(socketListener);
        //update action bar subtitle
        actionBar.setSubtitle(build.getName());
        // An edited build skips the tutorial.
        if (!isEditingBuild) {
            //Do a quick tutorial on select CPU and select socket
            SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
            // The flag defaults to true and is cleared before the tutorial is built, so the guide
            // shows at most once per install, even if it is not finished.
            if (prefs.getBoolean("showBuildPcGuide", true)) {
                prefs.edit().putBoolean("showBuildPcGuide", false).apply();
                // Tint shared by both tutorial steps, with an alpha of 0xEE.
                int tintColor = Color.argb(0xEE, 0xE5, 0x39, 0x35);
                Tutorial tutorial = new Tutorial(this);
                TutorialStep.Builder cpuGuideBuilder = new TutorialStep.Builder(this);
                // The step targets the parent of the radio group, so the highlight covers the
                // whole CPU row and not just the radios.
                View cpuGroupParent = (View) findViewById(R.id.groupCPU).getParent();
                TutorialTarget cpuTarget = new TutorialTarget(cpuGroupParent);
                // Setters act on the builder's step object before build() is called, so they must
                // come before the build() call further down.
                TutorialStep cpuGuide = cpuGuideBuilder.step;
                cpuGuide.setTarget(cpuTarget);
                TutorialStep.setPositiveButtonText(cpuGuide, getString(R.string.text_ok));
                TutorialStep.setTitleText(cpuGuide, getString(R.string.text_select_cpu));
                TutorialStep.setInfoText(cpuGuide, getString(R.string.text_guide_select_cpu_desc));
                TutorialStep.setColor(cpuGuide, tintColor);
                cpuGuideBuilder.alpha = 1;
                cpuGuideBuilder.autoDismiss = true;
                // Only the first step is given a delay. The socket step below runs without one.
                TutorialStep.setDelay(cpuGuide, 300);
                TutorialStep builtCpuGuide = cpuGuideBuilder.build();
                LinkedList<TutorialStep> steps = tutorial.steps;
                steps.add(builtCpuGuide);
                // The second step repeats the same setup for the socket spinner's parent row and
                // runs after the CPU step in list order.
                TutorialStep.Builder socketGuideBuilder = new TutorialStep.Builder(this);
                View socketParent = (View) findViewById(R.id.spinnerSocket).getParent();
                TutorialTarget socketTarget = new TutorialTarget(socketParent);
                TutorialStep socketGuide = socketGuideBuilder.step;
                socketGuide.setTarget(socketTarget);
                TutorialStep.setPositiveButtonText(socketGuide, getString(R.string.text_ok));
                TutorialStep.setTitleText(socketGuide, getString(R.string.text_select_socket));
                TutorialStep.setInfoText(socketGuide, getString(R.string.text_guide_select_socket_desc));
                TutorialStep.setColor(socketGuide, tintColor);
                socketGuideBuilder.alpha = 1;
                socketGuideBuilder.autoDismiss = true;
                steps.add(socketGuideBuilder.build());
                // Attached before start(), so the listener is in place when the tutorial runs.
                tutorial.listener = new SaveGuideListener(this);
                if (steps.size() > 0) {
                    tutorial.start();
                }
            }
        }
    }

    /**
     * Builds a three-line HTML label: the bold type tag, the part name, and the price formatted by
     * NumberFormatUtils.format.
     */
    public final Spanned describePart(Part part) {
        // This stays empty for a type with no case below, and the bold line is then blank.
        String type = "";
        switch (part.getType()) {
            case CPU: {
                type = getString(R.string.tag_cpu);
                break;
            }
            case MOTHERBOARD: {
                type = getString(R.string.tag_mobo);
                break;
            }
            case MEMORY: {
                type = getString(R.string.tag_memory);
                break;
            }
            case VGA: {
                type = getString(R.string.tag_vga);
                break;
            }
            case PSU: {
                type = getString(R.string.tag_psu);
                break;
            }
            case HSF: {
                type = getString(R.string.tag_hsf);
                break;
            }
            case CASE: {
                type = getString(R.string.tag_case);
                break;
            }
            case CASE_FAN: {
                type = getString(R.string.tag_case_fan);
                break;
            }
            case HDD_SSD: {
                type = getString(R.string.tag_hdd_ssd);
                break;
            }
            case OPTICAL_DRIVE: {
                type = getString(R.string.tag_optical_drive);
                break;
            }
            case MONITOR: {
                type = getString(R.string.tag_monitor);
                break;
            }
            case MOUSE_KEYBOARD: {
                type = getString(R.string.tag_mouse_keyboard);
                break;
            }
            case MOUSEPAD: {
                type = getString(R.string.tag_mousepad);
                break;
            }
            case SPEAKER: {
                type = getString(R.string.tag_speaker);
                break;
            }
            case UPS_STABILIZER: {
                type = getString(R.string.tag_ups_stabilizer);
                break;
            }
            case HEADSET: {
                type = getString(R.string.tag_headset);
                break;
            }
            case SOUND_CARD: {
                type = getString(R.string.tag_sound_card);
                break;
            }
            case THERMAL_PASTE: {
                type = getString(R.string.tag_thermal_paste);
                break;
            }
        }
        // The name and the formatted price are inserted unescaped, so any markup characters in a
        // part name are parsed by Html.fromHtml.
        String desc = String.format("<b>%s</b><br/>%s<br/>%s",
                type, part.getName(), NumberFormatUtils.format(part.getPrice()));
        return Html.fromHtml(desc);
    }

    /**
     * Builds the picker intent for one part type. Each intent carries the type as "part", and some
     * types add a filter extra. CPU and motherboard share SelectSocketPartActivity, and the filter
     * is chosen from whichever of the pair is already selected.
     */
    public final Intent createSelectIntent(@NonNull PartType type) {
        Intent intent;
        switch (type) {
            case MOTHERBOARD:
            case CPU: {
                Part cpu = build.getCpu();
                Part motherboard = build.getMotherboard();
                // The "socketDetail" filter starts as "ALL". It changes only when the other half
                // of the CPU/motherboard pair is an LGA_1151 part: "LGA1151-V2" if that part's
                // name matches lga1151v2Pattern, and null otherwise.
                String filter = "ALL";
                if (type == PartType.CPU) {
                    // When picking a CPU, the selected motherboard decides the filter. For
                    // example, a board on LGA_1151 whose name contains "LGA 1151V2" gives
                    // "LGA1151-V2".
                    if (motherboard != null && motherboard.getSocket() == CpuSocket.LGA_1151) {
                        if (lga1151v2Pattern.matcher(motherboard.getName()).find()) {
                            filter = "LGA1151-V2";
                        } else {
                            //Not a 1151 gen 2
                            filter = null;
                        }
                    }
                } else if (cpu != null && cpu.getSocket() == CpuSocket.LGA_1151) {
                    if (lga1151v2Pattern.matcher(cpu.getName()).find()) {
                        filter = "LGA1151-V2";
                    } else {
                        filter = null;
                    }
                }
                intent = new Intent(BuildPCActivity.this, SelectSocketPartActivity.class);
                intent.putExtra("socketDetail", filter);
                break;
            }
            case MEMORY: {
                intent = new Intent(BuildPCActivity.this, SelectMemoryActivity.class);
                // The memory picker receives the current DDR tag, which may be empty when no
                // motherboard type is known.
                intent.putExtra("ddr", ddrType);
                break;
            }
            case PSU: {
                intent = new Intent(BuildPCActivity.this, SelectPsuActivity.class);
                // The PSU picker receives the same figure that refreshSummary shows as the
                // recommended wattage.
                intent.putExtra("minWattage", PartScorer.scoreBuild(build));
                break;
            }
            case HDD_SSD: {
                intent = new Intent(BuildPCActivity.this, SelectHDDorSSDActivity.class);
                break;
            }
            case CASE_FAN: {
                intent = new Intent(BuildPCActivity.this, SelectCaseFanActivity.class);
                break;
            }
            // Every other type, for example VGA or monitor, uses the generic picker and only the
            // "part" extra.
            default:
                intent = new Intent(BuildPCActivity.this, SelectPartActivity.class);
        }
        intent.putExtra("part", type);
        return intent;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that returns without data leaves the build unchanged.
        if (data == null) {
            return;
        }
        Part part = (Part) data.getSerializableExtra("result");
        // The label is built before the switch, so it is ready for whichever button the request
        // code selects.
        Spanned text = describePart(part);
        Button target = null;
        switch (requestCode) {
            // Request codes match the ones onClick assigns. Paired slots use numbers such as 51
            // and 52, or 101 and 102, to tell the first and second slot apart.
            case 1: {//cpu
                // The spinner position plus one gives the quantity. Position 0, shown as "x1",
                // gives a count of 1.
                part.setCount(cpuCountSpinner.getSelectedItemPosition() + 1);
                build.setCpu(part);
                target = cpuButton;
                break;
            }
            case 2: {//motherboard
                part.setCount(motherboardCountSpinner.getSelectedItemPosition() + 1);
                // The motherboard goes through applyMotherboard and not a plain setter, so the DDR
                // check can run and drop memory that does not match.
                applyMotherboard(part);
                target = motherboardButton;
                break;
            }
            case 3: {//memory
                part.setCount(memoryCountSpinner.getSelectedItemPosition() + 1);
                build.setMemory(part);
                target = memoryButton;
                break;
            }
            case 4: {//vga
                part.setCount(vgaCountSpinner.getSelectedItemPosition() + 1);
                build.setVga(part);
                target = vgaButton;
                break;
            }
            case 6: {//psu
                part.setCount(psuCountSpinner.getSelectedItemPosition() + 1);
                build.setPsu(part);
                target = psuButton;
                break;
            }
            case 7: {//case
                part.setCount(caseCountSpinner.getSelectedItemPosition() + 1);
                build.setCasing(part);
                target = caseButton;
                break;
            }
            case 9: {//optical drive
                part.setCount(opticalDriveCountSpinner.getSelectedItemPosition() + 1);
                build.setOpticalDrive(part);
                target = opticalDriveButton;
                break;
            }
            case 51: {//hdd/ssd 1
                part.setCount(hddSsd1CountSpinner.getSelectedItemPosition() + 1);
                build.setHddSsd1(part);
                target = hddSsd1Button;
                break;
            }
            case 52: {//hdd/ssd 2
                part.setCount(hddSsd2CountSpinner.getSelectedItemPosition() + 1);
                build.setHddSsd2(part);
                target = hddSsd2Button;
                break;
            }
            case 81: {//hsf 1
                part.setCount(hsf1CountSpinner.getSelectedItemPosition() + 1);
                build.setHsf1(part);
                target = hsf1Button;
                break;
            }
            case 82: {//hsf 2
                part.setCount(hsf2CountSpinner.getSelectedItemPosition() + 1);
                build.setHsf2(part);
                target = hsf2Button;
                break;
            }
            case 101: {//monitor 1
                part.setCount(monitor1CountSpinner.getSelectedItemPosition() + 1);
                build.setMonitor1(part);
                target = monitor1Button;
                break;
            }
            case 102: {//monitor 2
                part.setCount(monitor2CountSpinner.getSelectedItemPosition() + 1);
                build.setMonitor2(part);
                target = monitor2Button;
                break;
            }
            case 201: {//mouse+keyboard 1
                part.setCount(mouseKeyboard1CountSpinner.getSelectedItemPosition() + 1);
                build.setMouseKeyboard1(part);
                target = mouseKeyboard1Button;
                break;
            }
            case 202: {//mouse+keyboard 2
                part.setCount(mouseKeyboard2CountSpinner.getSelectedItemPosition() + 1);
                build.setMouseKeyboard2(part);
                target = mouseKeyboard2Button;
                break;
            }
            case 203: {//mousepad
                part.setCount(mousepadCountSpinner.getSelectedItemPosition() + 1);
                build.setMousepad(part);
                target = mousepadButton;
                break;
            }
            case 301: {//case fan 1
                part.setCount(caseFan1CountSpinner.getSelectedItemPosition() + 1);
                build.setCaseFan1(part);
                target = caseFan1Button;
                break;
            }
            case 302: {//case fan 2
                part.setCount(caseFan2CountSpinner.getSelectedItemPosition() + 1);
                build.setCaseFan2(part);
                target = caseFan2Button;
                break;
            }
            case 401: {//speaker
                part.setCount(speakerCountSpinner.getSelectedItemPosition() + 1);
                build.setSpeaker(part);
                target = speakerButton;
                break;
            }
            case 601: {//UPS
                part.setCount(upsStabilizerCountSpinner.getSelectedItemPosition() + 1);
                build.setUpsStabilizer(part);
                target = upsStabilizerButton;
                break;
            }
            case 701: {//Headset
                part.setCount(headsetCountSpinner.getSelectedItemPosition() + 1);
                build.setHeadset(part);
                target = headsetButton;
                break;
            }
            case 801: {//Sound card
                part.setCount(soundCardCountSpinner.getSelectedItemPosition() + 1);
                build.setSoundCard(part);
                target = soundCardButton;
                break;
            }
            case 901: {//Thermal paste
                part.setCount(thermalPasteCountSpinner.getSelectedItemPosition() + 1);
                build.setThermalPaste(part);
                target = thermalPasteButton;
                break;
            }
        }
        // An unknown request code leaves target null, and nothing is relabelled or recomputed.
        if (target == null) {
            return;
        }
        target.setText(text);
        // The total price and wattage are recomputed after every accepted part.
        refreshSummary();
    }

    @Override
    public void onClick(View v) {
        PartType partTypeToFind = null;

        switch (v.getId()) {
            case R.id.buttonSelectCPU: {
                partTypeToFind = PartType.CPU;
                break;
            }
            case R.id.buttonSelectMotherboard: {
                partTypeToFind = PartType.MOTHERBOARD;
                break;
            }
            case R.id.buttonSelectVGA: {
                partTypeToFind = PartType.VGA;
                break;
            }
            case R.id.buttonSelectMemory: {
                partTypeToFind = PartType.MEMORY;
                break;
            }
            // Both slots of a pair open the same picker type. They are told apart only by the
            // request code chosen below.
            case R.id.buttonSelectHDDorSSD1:
            case R.id.buttonSelectHDDorSSD2: {
                partTypeToFind = PartType.HDD_SSD;
                break;
            }
            case R.id.buttonSelectPSU: {
                partTypeToFind = PartType.PSU;
                break;
            }
            case R.id.buttonSelectCase: {
                partTypeToFind = PartType.CASE;
                break;
            }
            case R.id.buttonSelectOpticalDrive: {
                partTypeToFind = PartType.OPTICAL_DRIVE;
                break;
            }
            case R.id.buttonSelectHSF1:
            case R.id.buttonSelectHSF2: {
                partTypeToFind = PartType.HSF;
                break;
            }
            case R.id.buttonSelectMonitor1:
            case R.id.buttonSelectMonitor2: {
                partTypeToFind = PartType.MONITOR;
                break;
            }
            case R.id.buttonSelectMouseKeyboard1:
            case R.id.buttonSelectMouseKeyboard2: {
                partTypeToFind = PartType.MOUSE_KEYBOARD;
                break;
            }
            case R.id.buttonSelectMousepad: {
                partTypeToFind = PartType.MOUSEPAD;
                break;
            }
            case R.id.buttonSelectCaseFan1:
            case R.id.buttonSelectCaseFan2: {
                partTypeToFind = PartType.CASE_FAN;
                break;
            }
            case R.id.buttonSelectSpeaker: {
                partTypeToFind = PartType.SPEAKER;
                break;
            }
            case R.id.buttonSelectUpsStabilizer: {
                partTypeToFind = PartType.UPS_STABILIZER;
                break;
            }
            case R.id.buttonSelectHeadset: {
                partTypeToFind = PartType.HEADSET;
                break;
            }
            case R.id.buttonSelectSoundCard: {
                partTypeToFind = PartType.SOUND_CARD;
                break;
            }
            case R.id.buttonSelectThermalPaste: {
                partTypeToFind = PartType.THERMAL_PASTE;
                break;
            }
        }

        if (partTypeToFind != null) {
            CpuSocket socket = build.getSocket();
            Intent intent;
            // CPU and motherboard pickers also receive the build's socket, next to the
            // "socketDetail" filter from createSelectIntent.
            if (v.getId() == R.id.buttonSelectCPU || v.getId() == R.id.buttonSelectMotherboard) {
                intent = createSelectIntent(partTypeToFind);
                intent.putExtra("socket", socket);
            } else {
                intent = createSelectIntent(partTypeToFind);
            }
            // This pairing of ids and codes must stay in step with the cases in onActivityResult.
            int requestCode = -1;
            switch (v.getId()) {
                case R.id.buttonSelectCPU: {//cpu
                    requestCode = 1;
                    break;
                }
                case R.id.buttonSelectMotherboard: {//motherboard
                    requestCode = 2;
                    break;
                }
                case R.id.buttonSelectVGA: {//vga
                    requestCode = 4;
                    break;
                }
                case R.id.buttonSelectMemory: {//memory
                    requestCode = 3;
                    break;
                }
                case R.id.buttonSelectHDDorSSD1: {//hdd/ssd 1
                    requestCode = 51;
                    break;
                }
                case R.id.buttonSelectHDDorSSD2: {//hdd/ssd 2
                    requestCode = 52;
                    break;
                }
                case R.id.buttonSelectPSU: {//psu
                    requestCode = 6;
                    break;
                }
                case R.id.buttonSelectCase: {//case
                    requestCode = 7;
                    break;
                }
                case R.id.buttonSelectOpticalDrive: {//optical drive
                    requestCode = 9;
                    break;
                }
                case R.id.buttonSelectHSF1: {//hsf 1
                    requestCode = 81;
                    break;
                }
                case R.id.buttonSelectHSF2: {//hsf 2
                    requestCode = 82;
                    break;
                }
                case R.id.buttonSelectMonitor1: {//monitor 1
                    requestCode = 101;
                    break;
                }
                case R.id.buttonSelectMonitor2: {//monitor 2
                    requestCode = 102;
                    break;
                }
                case R.id.buttonSelectMouseKeyboard1: {//mouse+keyboard 1
                    requestCode = 201;
                    break;
                }
                case R.id.buttonSelectMouseKeyboard2: {//mouse+keyboard 2
                    requestCode = 202;
                    break;
                }
                case R.id.buttonSelectMousepad: {//mousepad
                    requestCode = 203;
                    break;
                }
                case R.id.buttonSelectCaseFan1: {//case fan 1
                    requestCode = 301;
                    break;
                }
                case R.id.buttonSelectCaseFan2: {//case fan 2
                    requestCode = 302;
                    break;
                }
                case R.id.buttonSelectSpeaker: {//speaker
                    requestCode = 401;
                    break;
                }
                case R.id.buttonSelectUpsStabilizer: {//UPS
                    requestCode = 601;
                    break;
                }
                case R.id.buttonSelectHeadset: {//headset
                    requestCode = 701;
                    break;
                }
                case R.id.buttonSelectSoundCard: {//sound card
                    requestCode = 801;
                    break;
                }
                case R.id.buttonSelectThermalPaste: {//thermal paste
                    requestCode = 901;
                    break;
                }
            }
            // The result comes back to onActivityResult with the request code set above.
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_pc);

        actionBar = getSupportActionBar();
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        // isEditingBuild is reset on every creation and then set only by a build in the extras.
        isEditingBuild = false;

        Intent intent = getIntent();
        boolean promptToLoad = false;

        //get selected from prev intent
        Bundle extras = intent.getExtras();
        // A build passed in the extras sets isEditingBuild to true. That flag stops draft saving,
        // keeps Save As visible and skips the tutorial.
        if (extras != null) {
            // A non-null build in the extras marks this as an edit of a saved build.
            build = (PCBuild) extras.get("build");
            if (build != null) {
                //edit built PC call
                isEditingBuild = true;
            }
        }
        //if null, it's either no selected parts, or a retained activity
        if (savedInstanceState == null) {
            if (build == null) {
                //no selected parts yet, or continuing previous draft
                if (!isEditingBuild) {
                    // A draft is looked for only when starting a brand-new build.
                    File draft = new File(getFilesDir(), "draft");
                    promptToLoad = draft.exists();
                }
                // A fresh build gets the "new build" name and the LGA_775 socket, so init checks
                // the Intel radio.
                build = new PCBuild();
                build.setName(getString(R.string.text_new_build));
                build.setSocket(CpuSocket.LGA_775);
            }
        } else {
            build = (PCBuild) savedInstanceState.get("build");
        }

        // The tracker is requested here; its return value is not kept.
        app = (MyApp) getApplication();
        app.getAnalyticsTracker();
        isResumed = false;

        // init runs after build has been resolved, because it reads build right away.
        init();

        // The Snackbar's Load action hands off to LoadDraftListener.
        if (promptToLoad) {
            Snackbar.make(coordinatorLayout, R.string.message_draft_found,
                    Snackbar.LENGTH_LONG).setAction(R.string.text_load,
                    new LoadDraftListener(this)).show();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // An edited build is not written to the draft file, so drafts only ever hold unsaved
            // new builds.
            case android.R.id.home:
                if (!isEditingBuild) {
                    saveDraft();
                }
                return super.onOptionsItemSelected(item);
            case R.id.buttonSaveAs: {
                // The flag is read by onSave when the dialog reports a name.
                saveAsMode = true;
                if (saveDialog == null) {
                    saveDialog = new SaveBuildDialog();
                }
                //show name building to edit
                saveDialog.buildName = "";
                // Checking isAdded keeps a second tap from adding the same fragment again while it
                // is showing.
                if (!saveDialog.isAdded() || saveDialog.isHidden()) {
                    saveDialog.show(getSupportFragmentManager(), null);
                }
                return true;
            }
            case R.id.buttonSave: {
                saveAsMode = false;
                if (saveDialog == null) {
                    saveDialog = new SaveBuildDialog();
                }
                //show name building to edit
                saveDialog.buildName = build.getName();
                if (!saveDialog.isAdded() || saveDialog.isHidden()) {
                    saveDialog.show(getSupportFragmentManager(), null);
                }
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Writes the build as a serialized object to the file "draft" in the app's files directory,
     * but only if at least one of the 23 slots holds a part. An empty build leaves any earlier
     * draft untouched.
     */
    public final void saveDraft() {
        //see if there's at least 1 selected part
        Part[] parts = build.getParts();
        boolean emptyPc = true;
        // This stops at the first filled slot, so one selected part is enough to save.
        for (int i = 0; i < 23; i++) {
            if (parts[i] != null) {
                emptyPc = false;
                break;
            }
        }
        if (!emptyPc) {
            try {
                File draft = new File(getFilesDir(), "draft");
                File parent = draft.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                ObjectOutputStream oos = null;
                try {
                    // closeQuietly in the finally block closes the stream even when writeObject
                    // throws.
                    oos = new ObjectOutputStream(new FileOutputStream(draft));
                    oos.writeObject(build);
                } finally {
                    IoUtils.closeQuietly(oos);
                }
                // The confirmation toast is reached only when the write succeeded.
                Toast.makeText(this, R.string.message_draft_saved, Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                //Do nothing to continue
            }
        }
    }

    /**
     * Returns the lowercase DDR tag found in a part's name, or "" for a null part or a name
     * without one. For example, "8GB DDR4 2666" becomes "8gb ddr4 2666", whose " ddr4" yields
     * "ddr4". "DDR3L" gives "ddr3", and "DDR" with no digit gives "ddr".
     */
    public final String extractDdr(Part part) {
        if (part != null) {
            String desc = part.getName().toLowerCase();
            // The tag must follow "(", a space or a comma. A name that begins with "DDR4" has no
            // such character before it and yields "".
            Matcher matcher = Pattern.compile("[( ,](ddr[1-9]?)").matcher(desc);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        return "";
    }

    @NonNull
    public final Button[] getButtons() {
        return new Button[]{cpuButton, motherboardButton,
                memoryButton, vgaButton, hddSsd1Button,
                hddSsd2Button, psuButton, caseButton,
                hsf1Button, hsf2Button, opticalDriveButton,
                monitor1Button, monitor2Button, mouseKeyboard1Button,
                mouseKeyboard2Button, mousepadButton, caseFan1Button,
                caseFan2Button, speakerButton, upsStabilizerButton,
                headsetButton, soundCardButton, thermalPasteButton};
    }

    /**
     * Throws a ClassCastException if the id is not an ImageButton.
     */
    public final void bindResetButton(int id, OnClickListener listener) {
        ((ImageButton) findViewById(id)).setOnClickListener(listener);
    }

    @Override
    public final void onBackPressed() {
        if (!isEditingBuild) {
            saveDraft();
        }
        super.onBackPressed();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_build_pc, menu);
        if (!isEditingBuild) {
            menu.findItem(R.id.buttonSaveAs).setVisible(false);
        }
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public final void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putSerializable("build", build);
    }

    /**
     * Puts the formatted total price in the action bar title and the wattage score in psuText. For
     * example, a score of 450 shows "450 W".
     */
    public final void refreshSummary() {
        actionBar.setTitle(NumberFormatUtils.format(build.getTotalPrice()));
        psuText.setText(String.format("%d W", PartScorer.scoreBuild(build)));
    }

    /**
     * Always resets the memory button label. It clears the memory and refreshes the summary only
     * when memory was selected, and it returns true in that case, which tells applyMotherboard
     * whether to show the warning.
     */
    public final boolean removeMemory() {
        memoryButton.setText(getString(R.string.text_select_memory));
        if (build.getMemory() != null) {
            build.setMemory(null);
            refreshSummary();
            return true;
        }
        return false;
    }

    /**
     * Sets the motherboard and keeps ddrType in line with it. If the board names a different,
     * non-empty DDR tag, the selected memory is dropped. For example, with memory tagged "ddr3"
     * and a board tagged "ddr4", the memory is removed and a Snackbar appears.
     */
    public final void applyMotherboard(Part motherboard) {
        build.setMotherboard(motherboard);
        //see if ddrType has been set yet
        if (ddrType.isEmpty()) {
            Part curMemory = build.getMemory();
            ddrType = extractDdr(curMemory);
        }
        // A null board or a name without a tag gives "". That updates ddrType to "" but keeps the
        // memory.
        String newDdrType = extractDdr(motherboard);
        if (!newDdrType.equals(ddrType)) {
            ddrType = newDdrType;
            if (ddrType.isEmpty()) {
                //do nothing
            } else if (removeMemory()) {
                // The warning appears only when removeMemory actually removed something.
                Snackbar.make(coordinatorLayout, R.string.memory_motherboard_not_compatible,
                        Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
