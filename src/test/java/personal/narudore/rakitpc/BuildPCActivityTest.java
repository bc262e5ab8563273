/*
 * Walks the build screen through its part pickers: each select button starts a picker for a
 * result, and the test builds that picker from the started intent, taps a row and feeds the
 * picker's result back by hand. The summary check compares the action bar title with the formatted
 * total price, and the PSU text with the wattage figure. Further tests cover brand and socket
 * switches that clear incompatible parts, DDR matching between board and memory, the draft kept
 * when leaving, and save and save-as results. All first-run guide flags are turned off so no
 * overlay gets in the way.
 */
package personal.narudore.rakitpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import model.PartItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.pcbuilder.CpuSocket;
import personal.narudore.rakitpc.pcbuilder.PCBuild;
import personal.narudore.rakitpc.pcbuilder.Part;
import personal.narudore.rakitpc.pcbuilder.PartType;
import utils.NumberFormatUtils;

@RunWith(RobolectricTestRunner.class)
public class BuildPCActivityTest {

    @Before
    public void setUp() {
        // loads run on io; their results still come back through the main looper
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Computation work likewise runs inline on the calling thread.
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        // the first-run guides are another job's
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("showBuildPcGuide", false).putBoolean("showSelectPartGuide", false)
                .putBoolean("showSelectPartContextGuide", false).putBoolean("showMainGuide", false).apply();
    }

    @After
    public void tearDown() {
        // Clears the scheduler handlers so they do not carry over into other test classes.
        RxJavaPlugins.reset();
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper; the clock is not advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BuildPCActivity start(Intent intent) {
        // setup() creates, starts and resumes the activity; the idle afterwards shows what its
        // first loads posted.
        BuildPCActivity activity = Robolectric.buildActivity(BuildPCActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Clicks the select button, opens the picker it starts, and returns that picker. */
    private static SelectPartActivity open(BuildPCActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        // The button must have started an activity for result, and the picker class is read from
        // the intent's component, so a subclass of SelectPartActivity is built if that is what the
        // button named.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        try {
            Class<? extends SelectPartActivity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(SelectPartActivity.class);
            SelectPartActivity picker = Robolectric.buildActivity(type, intent).setup().visible().get();
            idle();
            return picker;
        } catch (ClassNotFoundException e) {
            // A class that cannot be found fails the test as an assertion instead of a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    private static List<String> names(SelectPartActivity picker) {
        // Names are listed in the adapter's displayed order, after any filtering the picker
        // applied.
        List<String> names = new ArrayList<>();
        for (PartItem part : picker.adapter.displayedParts) {
            names.add(part.getName());
        }
        return names;
    }

    /** Taps the picker's row and feeds its result back; returns the picked part's price. */
    private static long pick(BuildPCActivity activity, SelectPartActivity picker, String name) {
        // indexOf gives -1 for a name the picker does not list, and the row lookup below then
        // finds no view.
        int row = names(picker).indexOf(name);
        RecyclerView list = picker.recyclerView;
        // Scrolling to the row, measuring with specs of 0 (an unspecified size) and laying out on
        // a tall 1000 by 20000 area gives even a far-down row a view holder.
        list.scrollToPosition(row);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 20000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The picker's result code and intent are handed back to the build screen by hand;
        // receiveResult matches the request through the intent the picker was started with.
        shadowOf(activity).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        idle();
        // The price is read from the part in the picker's result, so the expected totals come from
        // the same figures the screen received.
        return ((Part) shadowOf(picker).getResultIntent().getSerializableExtra("result")).getPrice();
    }

    private static long pick(BuildPCActivity activity, int buttonId, String name) {
        return pick(activity, open(activity, buttonId), name);
    }

    private static void assertSummary(BuildPCActivity activity, long total, int watts) {
        // The total goes through NumberFormatUtils.format so the check matches the screen's own
        // formatting; the wattage is compared as the number followed by " W".
        assertEquals(NumberFormatUtils.format(total), activity.getSupportActionBar().getTitle().toString());
        assertEquals(watts + " W", activity.psuText.getText().toString());
    }

    private static String text(BuildPCActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String snackbar(BuildPCActivity activity) {
        TextView view = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // Null when no snackbar is shown.
        return view == null ? null : view.getText().toString();
    }

    private static void save(BuildPCActivity activity, int menuId, String name) {
        // Opens the save dialog from the given menu item, types the name and presses the positive
        // button, idling after each step so the dialog exists and its result takes effect.
        shadowOf(activity).clickMenuItem(menuId);
        idle();
        activity.saveDialog.nameInput.setText(name);
        ((AlertDialog) activity.saveDialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void plansABuildThroughThePickersAndMainActivityGetsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult fromMain = shadowOf(main).getNextStartedActivityForResult();
        // The build screen is built from the intent the main screen's fab started for result, so
        // its result can be handed back to the main screen at the end.
        BuildPCActivity activity = start(fromMain.intent);
        assertSummary(activity, 0, 0);

        // a new build starts on LGA 775
        long cpu = pick(activity, R.id.buttonSelectCPU, "Intel Core 2 Duo E8400");
        assertTrue(text(activity, R.id.buttonSelectCPU).contains("Intel Core 2 Duo E8400"));
        // After a single CPU, the total is that CPU's price and the wattage reads 150.
        assertSummary(activity, cpu, 150);
        long board = pick(activity, R.id.buttonSelectMotherboard, "Gigabyte GA-G41M-ES2L LGA775 DDR3");
        // the memory picker offers the board's DDR type only
        SelectPartActivity memoryPicker = open(activity, R.id.buttonSelectMemory);
        assertEquals(List.of("V-Gen Rescue 4GB DDR3 1600"), names(memoryPicker));
        long memory = pick(activity, memoryPicker, "V-Gen Rescue 4GB DDR3 1600");
        // Spinner position 1 gives a memory count of 2, so the memory price counts twice and the
        // wattage reads 200.
        activity.memoryCountSpinner.setSelection(1);
        idle();
        assertEquals(2, activity.build.getMemory().getCount());
        assertSummary(activity, cpu + board + 2 * memory, 200);
        long vga = pick(activity, R.id.buttonSelectVGA, "MSI GeForce GTX 1650 Ventus XS 4GB");
        // The graphics card raises the wattage figure to 400.
        assertSummary(activity, cpu + board + 2 * memory + vga, 400);

        // the PSU picker gets the shown figure and lists no smaller unit
        SelectPartActivity psuPicker = open(activity, R.id.buttonSelectPSU);
        // The PSU picker receives the 400 shown as its minWattage extra, shows it at the end of
        // its title, and leaves out a smaller unit.
        assertEquals(400, psuPicker.getIntent().getIntExtra("minWattage", -1));
        assertTrue(psuPicker.getSupportActionBar().getTitle().toString().endsWith("(400 W)"));
        assertFalse(names(psuPicker).contains("Enlight 350W"));
        long psu = pick(activity, psuPicker, "Corsair CV450 450W");
        long total = cpu + board + 2 * memory + vga + psu;
        assertSummary(activity, total, 400);

        // Resetting the card removes its price, drops the wattage back to 200 and restores the
        // select text on its button.
        activity.findViewById(R.id.buttonResetVGA).performClick();
        assertNull(activity.build.getVga());
        assertEquals(activity.getString(R.string.text_select_vga), text(activity, R.id.buttonSelectVGA));
        assertSummary(activity, total - vga, 200);

        save(activity, R.id.buttonSave, "Office");
        // Saving finishes the screen with RESULT_OK and a build extra whose total no longer
        // includes the removed card.
        assertTrue(activity.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        PCBuild saved = (PCBuild) data.getSerializableExtra("build");
        assertEquals("Office", saved.getName());
        assertEquals(total - vga, saved.getTotalPrice());
        shadowOf(main).receiveResult(fromMain.intent, shadowOf(activity).getResultCode(), data);
        // the main list filters on its own thread
        MainActivityTest.assertShown(main, "Office");
        // After the result reaches the main screen, the saved build is first in the repository.
        assertEquals("Office", ((MyApp) main.getApplication()).buildRepository.getAllBuilds().get(0).getName());
    }

    @Test
    public void brandAndSocketSwitchesClearCpuAndBoard() {
        BuildPCActivity activity = start(new Intent());
        long cpu = pick(activity, R.id.buttonSelectCPU, "Intel Core 2 Duo E8400");
        pick(activity, R.id.buttonSelectMotherboard, "Gigabyte GA-G41M-ES2L LGA775 DDR3");
        long vga = pick(activity, R.id.buttonSelectVGA, "MSI GeForce GTX 1650 Ventus XS 4GB");

        // Switching to AMD fills the socket spinner with the AMD list and selects its first entry,
        // AM1; the CPU and board are cleared, but the card stays.
        activity.findViewById(R.id.radioAMD).performClick();
        idle();
        assertEquals(activity.amdSockets.size(), activity.socketAdapter.getCount());
        assertEquals(CpuSocket.AM1, activity.socketSpinner.getSelectedItem());
        assertEquals(CpuSocket.AM1, activity.build.getSocket());
        assertNull(activity.build.getCpu());
        assertNull(activity.build.getMotherboard());
        assertEquals(activity.getString(R.string.text_select_cpu), text(activity, R.id.buttonSelectCPU));
        assertEquals(activity.getString(R.string.text_select_motherboard), text(activity, R.id.buttonSelectMotherboard));
        // Only the card's price is left, and the wattage reads 200.
        assertSummary(activity, vga, 200);

        activity.socketSpinner.setSelection(activity.amdSockets.indexOf(CpuSocket.AM4));
        idle();
        assertEquals(CpuSocket.AM4, activity.build.getSocket());
        long ryzen = pick(activity, R.id.buttonSelectCPU, "AMD Ryzen 5 3600");
        // An AM4 CPU brings the wattage to 350 together with the card; moving to AM5 clears that
        // CPU again.
        assertSummary(activity, vga + ryzen, 350);
        activity.socketSpinner.setSelection(activity.amdSockets.indexOf(CpuSocket.AM5));
        idle();
        assertNull(activity.build.getCpu());
        assertSummary(activity, vga, 200);

        activity.findViewById(R.id.radioIntel).performClick();
        idle();
        // Switching back to Intel selects the first Intel socket, LGA 775, where the same CPU is
        // offered again at the same price.
        assertEquals(CpuSocket.LGA_775, activity.socketSpinner.getSelectedItem());
        assertEquals(CpuSocket.LGA_775, activity.build.getSocket());
        assertEquals(cpu, pick(activity, R.id.buttonSelectCPU, "Intel Core 2 Duo E8400"));
    }

    @Test
    public void lga1151V2BoardsAndCpusOnlyMeetEachOther() {
        BuildPCActivity activity = start(new Intent());
        // The socket is chosen by its index in the Intel socket list.
        activity.socketSpinner.setSelection(activity.intelSockets.indexOf(CpuSocket.LGA_1151));
        idle();
        // with no CPU every 1151 board is offered
        SelectPartActivity boards = open(activity, R.id.buttonSelectMotherboard);
        // With no CPU chosen, both 1151 boards are offered.
        assertEquals(2, names(boards).size());
        pick(activity, boards, "MSI H310M PRO-VDH LGA1151V2 DDR4");
        // A V2 board limits the CPU list to the two V2 CPUs, while a plain 1151 board, picked
        // after a reset, limits it to the single plain CPU.
        assertEquals(List.of("Intel Core i5-9400F LGA1151V2", "Intel Core i7-9700K LGA1151V2"),
                names(open(activity, R.id.buttonSelectCPU)));
        activity.findViewById(R.id.buttonResetMotherboard).performClick();
        pick(activity, R.id.buttonSelectMotherboard, "ASUS PRIME B250M-A LGA1151 DDR4");
        assertEquals(List.of("Intel Core i5-7400"), names(open(activity, R.id.buttonSelectCPU)));
    }

    /** The result a picker returns: a part of its type. */
    private static void pickResult(BuildPCActivity activity, int requestCode, long price, String name) {
        Part part = new Part(1, price, name);
        // Request code 2 gives the part the motherboard type, and any other code gives it the
        // memory type.
        part.setType(requestCode == 2 ? PartType.MOTHERBOARD : PartType.MEMORY);
        // onActivityResult is called directly with the picker's result code, so no picker activity
        // is involved.
        activity.onActivityResult(requestCode, SelectPartActivity.RESULT_CODE, new Intent().putExtra("result", part));
    }

    @Test
    public void aBoardOfAnotherDdrTypeRemovesTheMemory() {
        BuildPCActivity activity = start(new Intent());
        pickResult(activity, 3, 100, "Kit 8GB DDR4 2666");
        // memory alone sets no type; a board of the same type keeps it
        pickResult(activity, 2, 1000, "Board B450 (DDR4)");
        // Memory named DDR4, then a board named DDR4: ddrType reads ddr4 and both prices count,
        // 100 plus 1000 is 1100.
        assertEquals("ddr4", activity.ddrType);
        assertEquals(1100, activity.build.getTotalPrice());
        pickResult(activity, 2, 900, "Board H81, DDR3");
        idle();
        // A DDR3 board clears the memory, restores its button text and shows the incompatibility
        // snackbar, and the next memory picker would be asked for ddr3.
        assertNull(activity.build.getMemory());
        assertEquals(activity.getString(R.string.text_select_memory), text(activity, R.id.buttonSelectMemory));
        assertEquals(activity.getString(R.string.memory_motherboard_not_compatible), snackbar(activity));
        assertEquals("ddr3", activity.createSelectIntent(PartType.MEMORY)
                .getStringExtra("ddr"));
        // a board with no DDR tag keeps the memory
        pickResult(activity, 3, 100, "Kit 4GB DDR3");
        pickResult(activity, 2, 900, "Board X");
        // A board name with no DDR tag sets ddrType to an empty string and leaves the memory in
        // place.
        assertEquals("", activity.ddrType);
        assertEquals("Kit 4GB DDR3", activity.build.getMemory().getName());
    }

    @Test
    public void draftIsSavedOnBackAndOfferedOnTheNextNewBuild() {
        BuildPCActivity first = start(new Intent());
        File draft = new File(first.getFilesDir(), "draft");
        // an empty build leaves no draft
        first.onBackPressed();
        // Leaving an empty build with back writes no draft file to the files directory.
        assertFalse(draft.exists());
        first = start(new Intent());
        long cpu = pick(first, R.id.buttonSelectCPU, "Intel Core 2 Duo E8400");
        // up saves it too, and leaves
        shadowOf(first).clickMenuItem(android.R.id.home);
        assertTrue(first.isFinishing());
        assertTrue(draft.exists());

        BuildPCActivity next = start(new Intent());
        // A new build started with no passed build begins empty and offers the draft in a
        // snackbar; its action restores the CPU, the CPU button text and the summary.
        assertNull(next.build.getCpu());
        assertEquals(next.getString(R.string.message_draft_found), snackbar(next));
        next.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        assertEquals("Intel Core 2 Duo E8400", next.build.getCpu().getName());
        assertTrue(text(next, R.id.buttonSelectCPU).contains("Intel Core 2 Duo E8400"));
        assertSummary(next, cpu, 150);
        // saving removes the draft
        save(next, R.id.buttonSave, "Mine");
        assertFalse(draft.exists());
    }

    @Test
    public void saveNeedsANameAndSaveAsIsOfferedForAPassedBuild() {
        BuildPCActivity fresh = start(new Intent());
        Menu menu = new RoboMenu(fresh);
        // The options menu is inflated into a RoboMenu so item visibility can be read, and a fresh
        // build hides save-as.
        fresh.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.buttonSaveAs).isVisible());
        // A name made only of spaces does not save: the screen stays open and sets no result.
        save(fresh, R.id.buttonSave, "   ");
        assertFalse(fresh.isFinishing());
        assertNull(shadowOf(fresh).getResultIntent());

        PCBuild build = new PCBuild(7);
        build.setName("Old");
        build.setSocket(CpuSocket.AM4);
        build.setVga(new Part(2, 300, "Card"));
        BuildPCActivity edit = start(new Intent().putExtra("build", build));
        // A passed AM4 build checks the AMD radio and selects AM4 in the socket spinner, and the
        // summary is expected to read 600 at 400 W.
        assertTrue(((android.widget.RadioButton) edit.findViewById(R.id.radioAMD)).isChecked());
        assertEquals(CpuSocket.AM4, edit.socketSpinner.getSelectedItem());
        assertSummary(edit, 600, 400);
        menu = new RoboMenu(edit);
        edit.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.buttonSaveAs).isVisible());
        save(edit, R.id.buttonSaveAs, "Copy");
        Intent data = shadowOf(edit).getResultIntent();
        // Save-as returns the saveas flag together with the build under its new name, keeping id 7
        // and the same AM4 enum instance.
        assertTrue(data.getBooleanExtra("saveas", false));
        PCBuild saved = (PCBuild) data.getSerializableExtra("build");
        assertEquals("Copy", saved.getName());
        assertEquals(7, saved.getId());
        assertSame(CpuSocket.AM4, saved.getSocket());
    }
}
