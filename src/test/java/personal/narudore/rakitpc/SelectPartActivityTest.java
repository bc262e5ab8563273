/*
 * Robolectric tests cover the part pickers started from BuildPCActivity: which subclass opens,
 * which parts each type and build state lists, the search dialog's filters, sorting and the result
 * returned to the build. RxJava's io and computation schedulers are swapped for trampoline ones,
 * so loading runs synchronously, and idling the main looper delivers it. open() launches whatever
 * SelectPartActivity subclass the intent names and idles, and search() opens the dialog, lets a
 * Fill lambda set fields and confirms. The last two tests call SearchPartConstraint and the
 * comparators directly, with no activity.
 */
package personal.narudore.rakitpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowActivity;
import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.pcbuilder.CpuSocket;
import personal.narudore.rakitpc.pcbuilder.Part;
import personal.narudore.rakitpc.pcbuilder.PartType;
import personal.narudore.rakitpc.search.SearchPartConstraint;

@RunWith(RobolectricTestRunner.class)
public class SelectPartActivityTest {

    @Before
    public void setUp() {
        // results still come back through the main looper, after onCreate, as the pickers expect
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Trampoline runs each task on the calling thread once the current one finishes, so no
        // background thread is left when the test checks.
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        // the first-run guides are another job's
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("showSelectPartGuide", false).putBoolean("showSelectPartContextGuide", false).apply();
    }

    @After
    public void tearDown() {
        // The reset puts the default scheduler handlers back, so the trampoline does not leak into
        // other test classes.
        RxJavaPlugins.reset();
    }

    private static BuildPCActivity buildActivity() {
        return Robolectric.buildActivity(BuildPCActivity.class).setup().get();
    }

    private static SelectPartActivity open(Intent intent) {
        Class<? extends SelectPartActivity> type;
        try {
            // The class named in the intent is launched, so a test sees whichever subclass
            // BuildPCActivity chose, such as the socket picker.
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(SelectPartActivity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // visible() attaches the window, so clicks and menu items act as on screen.
        SelectPartActivity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> names(SelectPartActivity activity) {
        List<String> names = new ArrayList<>();
        for (PartItem part : activity.adapter.displayedParts) {
            names.add(part.getName());
        }
        return names;
    }

    private static RecyclerView.ViewHolder row(SelectPartActivity activity, int position) {
        RecyclerView list = activity.recyclerView;
        // The sizes are passed as raw MeasureSpec values, which carry the UNSPECIFIED mode. The
        // layout pass is what creates the holders.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Opens the picker's search dialog, lets fill set its fields, and searches. */
    private static void search(SelectPartActivity activity, Fill fill) {
        shadowOf(activity).clickMenuItem(R.id.buttonSearch);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) activity.searchDialog.getDialog();
        fill.fill(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A Fill runs after the dialog is shown and before the search button is pressed.
     */
    private interface Fill {
        void fill(AlertDialog dialog);
    }

    private static void select(AlertDialog dialog, int spinnerId, String item) {
        Spinner spinner = dialog.findViewById(spinnerId);
        // If several items match, the last one is selected. If none matches, the selection stays
        // as it was.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
            }
        }
    }

    @Test
    public void cpuPickerListsBuildSocketAndReturnsTappedPartToBuild() {
        BuildPCActivity build = buildActivity();
        build.findViewById(R.id.buttonSelectCPU).performClick();
        ShadowActivity.IntentForResult started = shadowOf(build).getNextStartedActivityForResult();
        SelectPartActivity picker = open(started.intent);

        // a new build is on LGA 775 with no board: every LGA 775 CPU
        assertEquals(SelectSocketPartActivity.class, picker.getClass());
        assertEquals(Arrays.asList("Intel Core 2 Duo E8400"), names(picker));

        // a row tapped after the list changed, before the next layout, does nothing
        View first = row(picker, 0).itemView;
        picker.adapter.notifyDataSetChanged();
        first.performClick();
        // A long click on the stale row is not handled either, so performLongClick returns false.
        assertFalse(first.performLongClick());
        assertFalse(picker.isFinishing());

        row(picker, 0).itemView.performClick();
        assertTrue(picker.isFinishing());
        Intent data = shadowOf(picker).getResultIntent();
        // The chosen part comes back as a Serializable under "result", with its socket kept.
        Part part = (Part) data.getSerializableExtra("result");
        assertEquals("Intel Core 2 Duo E8400", part.getName());
        assertEquals(450000, part.getPrice());
        assertEquals(CpuSocket.LGA_775, part.getSocket());

        // The picker's own result code and data are passed back, so the build's handler runs as it
        // would after a real finish.
        shadowOf(build).receiveResult(started.intent, shadowOf(picker).getResultCode(), data);
        assertTrue(((Button) build.findViewById(R.id.buttonSelectCPU)).getText().toString().contains("Intel Core 2 Duo E8400"));
        assertEquals("Intel Core 2 Duo E8400", build.build.getCpu().getName());
    }

    @Test
    public void socketDetailPicksPartsWithoutDetailAllOrThatDetail() {
        // With no "socketDetail" extra, only parts without a detail are listed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectSocketPartActivity.class)
                .putExtra("part", PartType.CPU).putExtra("socket", CpuSocket.LGA_1151);
        assertEquals(Arrays.asList("Intel Core i5-7400"), names(open(intent)));
        // The same intent is reused, and each putExtra replaces the previous detail value before
        // the next open.
        intent.putExtra("socketDetail", "ALL");
        assertEquals(3, names(open(intent)).size());
        intent.putExtra("socketDetail", "LGA1151-V2");
        assertEquals(Arrays.asList("Intel Core i5-9400F LGA1151V2", "Intel Core i7-9700K LGA1151V2"), names(open(intent)));
        // a CPU of 1151 gen 2 asks the same of boards
        intent.putExtra("part", PartType.MOTHERBOARD);
        assertEquals(Arrays.asList("MSI H310M PRO-VDH LGA1151V2 DDR4"), names(open(intent)));
    }

    @Test
    public void memoryPickerKeepsBuildDdrType() {
        BuildPCActivity build = buildActivity();
        // The build's DDR type goes into the picker intent, so only matching memory is listed. An
        // empty type lists all four sticks.
        build.ddrType = "ddr4";
        assertEquals(Arrays.asList("Corsair Vengeance LPX 8GB DDR4 2666", "Kingston HyperX Fury 16GB DDR4 3200"),
                names(open(build.createSelectIntent(PartType.MEMORY))));
        build.ddrType = "";
        assertEquals(4, names(open(build.createSelectIntent(PartType.MEMORY))).size());
    }

    @Test
    public void psuPickerHidesUnitsUnderMinWattageAndFiltersWatts() {
        BuildPCActivity build = buildActivity();
        build.build.setCpu(new Part(1, 1, "cpu"));
        build.build.setMotherboard(new Part(1, 1, "board"));
        build.build.setVga(new Part(1, 1, "vga"));
        // 95 + 40 + 150 W with headroom: 400 W
        SelectPartActivity picker = open(build.createSelectIntent(PartType.PSU));
        // Four units remain once those under the minimum wattage are hidden. The 350 W unit is one
        // of those below 400 W.
        assertEquals(4, names(picker).size());
        assertFalse(names(picker).contains("Enlight 350W"));

        search(picker, dialog -> select(dialog, R.id.spinnerWatts, "650"));
        assertEquals(Arrays.asList("Cooler Master MWE 650W Gold"), names(picker));
    }

    @Test
    public void hddPickerFiltersDriveType() {
        SelectPartActivity picker = open(buildActivity().createSelectIntent(PartType.HDD_SSD));
        assertEquals(4, names(picker).size());
        search(picker, dialog -> select(dialog, R.id.spinnerDriveType, "SSD"));
        assertEquals(Arrays.asList("Samsung 970 EVO Plus 500GB SSD", "Crucial MX500 1TB SSD"), names(picker));
    }

    @Test
    public void caseFanPickerOffersSizesLargestFirstAndFiltersSize() {
        SelectPartActivity picker = open(buildActivity().createSelectIntent(PartType.CASE_FAN));
        search(picker, dialog -> {
            Spinner sizes = dialog.findViewById(R.id.spinnerSize);
            // Position 0 is the "-" entry, then sizes run largest first, so 140 comes before the
            // smaller ones and 80 sits at position 3.
            assertEquals("-", sizes.getItemAtPosition(0));
            assertEquals("140", sizes.getItemAtPosition(1));
            assertEquals("80", sizes.getItemAtPosition(3));
            select(dialog, R.id.spinnerSize, "120");
        });
        assertEquals(Arrays.asList("Cooler Master SickleFlow 120"), names(picker));
    }

    @Test
    public void partPickerShowsPriceChangeSearchesAndSorts() {
        SelectPartActivity picker = open(buildActivity().createSelectIntent(PartType.VGA));
        assertEquals(3, names(picker).size());
        TextView change = row(picker, 1).itemView.findViewById(R.id.textPriceChange);
        // Row 1 shows its price change as a marker character followed by the formatted 150000.
        assertEquals("\u25BC" + utils.NumberFormatUtils.format(150000), change.getText().toString());

        // "geforce" matches names written "GeForce", so the name search ignores case.
        search(picker, dialog -> ((EditText) dialog.findViewById(R.id.textName)).setText("geforce"));
        assertEquals(2, names(picker).size());
        search(picker, dialog -> {
            ((EditText) dialog.findViewById(R.id.textName)).setText("");
            ((EditText) dialog.findViewById(R.id.textMinPrice)).setText("4000000");
            ((EditText) dialog.findViewById(R.id.textMaxPrice)).setText("3000000");
        });
        // A minimum above the maximum matches no part. The name cleared in the same search keeps
        // that result from depending on the earlier filter.
        assertEquals(0, names(picker).size());

        // The sort is chosen while the list is empty and applies when the next search refills it.
        shadowOf(picker).clickMenuItem(R.id.buttonSortPriceDesc);
        search(picker, dialog -> {
            ((EditText) dialog.findViewById(R.id.textMinPrice)).setText("");
            ((EditText) dialog.findViewById(R.id.textMaxPrice)).setText("");
        });
        assertEquals(Arrays.asList("ASUS Dual GeForce RTX 3060 12GB", "Sapphire Pulse Radeon RX 6600 8GB",
                "MSI GeForce GTX 1650 Ventus XS 4GB"), names(picker));
        // the sort is kept for the next visit
        assertEquals("ASUS Dual GeForce RTX 3060 12GB", names(open(buildActivity().createSelectIntent(PartType.VGA))).get(0));
    }

    @Test
    public void searchConstraintRules() {
        PartItem part = new PartItem(1, "ASUS Dual GeForce RTX 3060", 4900000, 0, "ASUS", null);
        SearchPartConstraint constraint = new SearchPartConstraint();
        assertTrue(constraint.matches(part));
        // Leading, trailing and repeated spaces are ignored. Every word must appear, in any order
        // and in any case.
        constraint.setName(" rtx  asus ");
        assertTrue(constraint.matches(part));
        constraint.setName("gtx");
        assertFalse(constraint.matches(part));
        constraint.setName("");
        // Both bounds are inclusive: a price of 4900000 passes a range from 4900000 to 4900000.
        constraint.setMinPrice("4900000");
        constraint.setMaxPrice("4900000");
        assertTrue(constraint.matches(part));
        constraint.setMinPrice("5000000");
        assertFalse(constraint.matches(part));
        constraint.setMinPrice("");
        // A brand filter rejects other brands, and an equal brand passes again.
        constraint.setBrand("MSI");
        assertFalse(constraint.matches(part));
        constraint.setBrand("ASUS");
        assertTrue(constraint.matches(part));
    }

    @Test
    public void sortOrders() {
        PartItem cheap = new PartItem(2, "b", 100, 0, "", null);
        PartItem unpriced = new PartItem(3, "a", 0, 0, "", null);
        PartItem dear = new PartItem(1, "C", 900, 0, "", null);
        List<PartItem> parts = new ArrayList<>(Arrays.asList(unpriced, dear, cheap));
        parts.sort(new PriceAscComparator());
        // An unpriced part (price 0) goes last whether prices rise or fall.
        assertEquals(Arrays.asList(cheap, dear, unpriced), parts);
        parts.sort(new PriceDescComparator());
        assertEquals(Arrays.asList(dear, cheap, unpriced), parts);
        parts.sort(new NameAscComparator());
        // Name ascending here puts "C" before "a" and "b", so this comparator orders upper case
        // first.
        assertEquals(Arrays.asList(dear, unpriced, cheap), parts);
        parts.sort(new NameDescComparator());
        assertEquals(Arrays.asList(cheap, unpriced, dear), parts);
        // The expected date order follows the first constructor argument from highest to lowest:
        // 3, 2, 1.
        parts.sort(new DateDescComparator());
        assertEquals(Arrays.asList(unpriced, cheap, dear), parts);
    }
}
