/*
 * Robolectric tests drive MainActivity, the list of saved builds, through its menu, search view,
 * swipe gestures and the BuildPCActivity round trip, and check both the adapter's lists and what
 * the repository holds. Builds go straight into the app's repository before the activity starts,
 * so each test begins from known rows, and start() turns the main guide off first. Results
 * produced on other threads are waited for by await, which idles the main looper in short steps
 * until a condition holds. The swipe tests instead advance the looper clock so that snackbars time
 * out. PremiumTest reuses message().
 */
package personal.narudore.rakitpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.pcbuilder.CpuSocket;
import personal.narudore.rakitpc.pcbuilder.PCBuild;
import personal.narudore.rakitpc.pcbuilder.Part;
import utils.NumberFormatUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The cast fails at once if the test application is not MyApp, and every helper reaches the
     * repository through it.
     */
    static MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every build gets the LGA 775 socket, and gets a VGA part only for a positive price, so a
     * price of 0 gives a build with no parts. The date decides the default order, newest first.
     */
    static PCBuild saved(String name, long vgaPrice, long date) {
        PCBuild build = new PCBuild();
        build.setName(name);
        build.setDateMillis(date);
        build.setSocket(CpuSocket.LGA_775);
        if (vgaPrice > 0) {
            build.setVga(new Part(1, vgaPrice, "VGA " + name));
        }
        app().buildRepository.insertBuild(build);
        return build;
    }

    /**
     * The guide flag must be written before the activity is built, because setup() runs onCreate,
     * which reads it.
     */
    static MainActivity start() {
        app().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("showMainGuide", false).apply();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static SearchView searchView(Activity activity) {
        // The search view exists only once the options menu is created, which setup() has already
        // done.
        return (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.buttonSearch).getActionView();
    }

    static BuildListAdapter adapter(Activity activity) {
        return (BuildListAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
    }

    static List<String> names(List<PCBuild> builds) {
        List<String> names = new ArrayList<>();
        for (PCBuild build : builds) {
            names.add(build.getName());
        }
        return names;
    }

    // Filtering and the app's io work run on their own threads and report on the main looper:
    // idle it until the condition holds (10 s at most)
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Each pass checks the condition before it sleeps, so a condition that already holds costs
        // nothing. Once the attempts run out the loop just returns, and the assertion that follows
        // reports the failure.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    static void assertShown(Activity activity, String... expected) throws InterruptedException {
        // Waiting first and then asserting gives a readable failure message instead of a silent
        // timeout.
        await(() -> names(adapter(activity).filteredBuilds).equals(Arrays.asList(expected)));
        assertEquals(Arrays.asList(expected), names(adapter(activity).filteredBuilds));
    }

    // The message of the dialog shown last, or null
    static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was dismissed counts as none, so a message from an earlier dialog cannot
        // satisfy assertMessage.
        TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    static void assertMessage(String expected) throws InterruptedException {
        await(() -> expected.equals(message()));
        assertEquals(expected, message());
    }

    static List<String> namesInDatabase() {
        return names(app().buildRepository.getAllBuilds());
    }

    // On a device extras reach the next activity as a copy: pass the intent through a Parcel
    static Intent delivered(Intent intent) {
        // The copy is read back from position 0 after writing, and the parcel is recycled only
        // after createFromParcel, so the copy owns its own data.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without the test class loader, extras that hold app classes such as a serialized Part
        // could not be read from the copy.
        copy.setExtrasClassLoader(MainActivityTest.class.getClassLoader());
        return copy;
    }

    // Saves the build of a started BuildPCActivity through its save dialog; returns the result
    static Intent saveInBuildPc(Intent started, String name, boolean saveAs, Part vga) {
        // The intent goes through delivered() so that BuildPCActivity sees copied extras, just as
        // it would on a device.
        BuildPCActivity pc = Robolectric.buildActivity(BuildPCActivity.class, delivered(started)).setup().get();
        idle();
        if (vga != null) {
            // Setting the part directly on the activity's build skips the part picker.
            pc.build.setVga(vga);
        }
        shadowOf(pc).clickMenuItem(saveAs ? R.id.buttonSaveAs : R.id.buttonSave);
        idle();
        pc.saveDialog.nameInput.setText(name);
        ((AlertDialog) pc.saveDialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(pc.isFinishing());
        return delivered(shadowOf(pc).getResultIntent());
    }

    static ItemTouchHelper.Callback swipeCallback(RecyclerView list) throws Exception {
        // ItemTouchHelper attaches itself to the list as an item decoration, so the decorations
        // are searched for it.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                // The callback is read from the private mCallback field by reflection, so the test
                // can call onSwiped without faking touch events.
                Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
                field.setAccessible(true);
                return (ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no ItemTouchHelper");
    }

    static void swipe(Activity activity, int position) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Without a measure and layout pass the list has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        swipeCallback(list).onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.RIGHT);
        // Long enough for a snackbar to replace the previous one, short of its timeout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void clickUndo(Activity activity) {
        // The snackbar's action button is found by its Material id anywhere in the window's view
        // tree.
        activity.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
    }

    @Before
    public void setUp() {
        app();
    }

    @Test
    public void listShowsSavedBuildsWithNamePriceAndTags() {
        // Office has no parts, so its tag view should be hidden. Gaming is newer (2000 against
        // 1000), so it is listed first.
        saved("Office", 0, 1000L);
        saved("Gaming", 1500000L, 2000L);
        MainActivity activity = start();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("Gaming", "Office"), names(adapter(activity).filteredBuilds));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Gaming", ((TextView) row.findViewById(R.id.textName)).getText().toString());
        assertEquals(NumberFormatUtils.format(1500000L),
                ((TextView) row.findViewById(R.id.textPrice)).getText().toString());
        assertEquals(activity.getString(R.string.tag_vga),
                ((TextView) row.findViewById(R.id.textBuildTag)).getText().toString());
        View emptyRow = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, emptyRow.findViewById(R.id.textBuildTag).getVisibility());

        // a row tapped after the list changed, before the next layout, opens nothing
        adapter(activity).notifyDataSetChanged();
        row.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void searchShowsBuildsWithEveryKeywordIgnoringCase() throws Exception {
        saved("Office box", 0, 1000L);
        saved("gaming laptop", 0, 2000L);
        saved("Rig for Gaming", 0, 3000L);
        saved("Gaming Rig", 0, 4000L);
        MainActivity activity = start();

        SearchView search = searchView(activity);
        // The double space and the upper case test the keyword splitting. Only builds holding both
        // "rig" and "gaming", in any order, pass: "gaming laptop" lacks "rig" and "Office box"
        // lacks both.
        search.setQuery("RIG  gaming", false);
        assertShown(activity, "Gaming Rig", "Rig for Gaming");
        search.setQuery("", false);
        // An empty query brings back every build, newest first.
        assertShown(activity, "Gaming Rig", "Rig for Gaming", "gaming laptop", "Office box");
    }

    @Test
    public void sortItemsOrderByPriceNameAndDate() {
        // Names mix cases and dates follow neither price nor name, so each sort has to give its
        // own order.
        saved("b", 300L, 2000L);
        saved("C", 0, 3000L);
        saved("a", 100L, 1000L);
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);

        shadow.clickMenuItem(R.id.buttonSortPriceAsc);
        // A build without parts costs 0 and goes last
        assertEquals(Arrays.asList("a", "b", "C"), names(adapter(activity).filteredBuilds));
        shadow.clickMenuItem(R.id.buttonSortPriceDesc);
        assertEquals(Arrays.asList("b", "a", "C"), names(adapter(activity).filteredBuilds));
        shadow.clickMenuItem(R.id.buttonSortNameAsc);
        assertEquals(Arrays.asList("a", "b", "C"), names(adapter(activity).filteredBuilds));
        shadow.clickMenuItem(R.id.buttonSortNameDesc);
        assertEquals(Arrays.asList("C", "b", "a"), names(adapter(activity).filteredBuilds));
        shadow.clickMenuItem(R.id.buttonSortDateAsc);
        assertEquals(Arrays.asList("a", "b", "C"), names(adapter(activity).filteredBuilds));
        shadow.clickMenuItem(R.id.buttonSortDateDesc);
        assertEquals(Arrays.asList("C", "b", "a"), names(adapter(activity).builds));
    }

    @Test
    public void swipeUndoneComesBackAndOtherwiseIsDeleted() throws Exception {
        saved("one", 0, 1000L);
        saved("two", 0, 2000L);
        saved("three", 0, 3000L);
        MainActivity activity = start();

        swipe(activity, 1);
        // The swiped row leaves the visible list at once, while the database still holds it until
        // the snackbar closes.
        assertEquals(Arrays.asList("three", "one"), names(adapter(activity).filteredBuilds));
        clickUndo(activity);
        assertShown(activity, "three", "two", "one");
        // Five seconds outlast the snackbar, so any delete still pending would have run before the
        // database check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("three", "two", "one"), namesInDatabase());

        swipe(activity, 1);
        // With no undo, the timeout deletes "two" from both the adapter and the database.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("three", "one"), names(adapter(activity).builds));
        assertEquals(Arrays.asList("three", "one"), namesInDatabase());
    }

    @Test
    public void swipeBookkeepingUnderSearchAndConsecutiveSwipes() throws Exception {
        saved("gaming a", 0, 1000L);
        saved("office", 0, 2000L);
        saved("gaming b", 0, 3000L);
        MainActivity activity = start();
        BuildListAdapter adapter = adapter(activity);
        searchView(activity).setQuery("gaming", false);
        // The search must settle before swiping, because swipe positions count visible rows.
        assertShown(activity, "gaming b", "gaming a");

        // Visible row 1 is the third build of the whole list
        swipe(activity, 1);
        // The swipe takes "gaming a" out of the full list as well as the filtered one.
        assertEquals(Arrays.asList("gaming b", "office"), names(adapter.builds));
        clickUndo(activity);
        // Undo puts the build back at its old place in the full list, between the others, not at
        // the end.
        assertEquals(Arrays.asList("gaming b", "office", "gaming a"), names(adapter.builds));
        assertShown(activity, "gaming b", "gaming a");
        // pendingBuilds holds builds waiting for their snackbar to close, so after an undo nothing
        // should remain in it.
        assertTrue(adapter.pendingBuilds.isEmpty());

        // A second swipe closes the first snackbar, which deletes the first build; Undo restores
        // only the second
        swipe(activity, 0);
        swipe(activity, 0);
        clickUndo(activity);
        // This lets the second snackbar expire. Its build was restored, so nothing more is
        // deleted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("office", "gaming a"), names(adapter.builds));
        assertEquals(Arrays.asList("office", "gaming a"), namesInDatabase());
        assertTrue(adapter.pendingBuilds.isEmpty());
    }

    @Test
    public void undoAfterNarrowingSearchBringsTheBuildBack() throws Exception {
        saved("gaming a", 0, 1000L);
        saved("office", 0, 2000L);
        saved("gaming b", 0, 3000L);
        MainActivity activity = start();
        SearchView search = searchView(activity);

        // Without a search, row 2 is "gaming a", the oldest build.
        swipe(activity, 2);
        search.setQuery("gaming", false);
        assertShown(activity, "gaming b");
        clickUndo(activity);
        // The restored build matches the current query, so it joins the narrowed list instead of
        // staying hidden.
        assertShown(activity, "gaming b", "gaming a");
        search.setQuery("", false);
        assertShown(activity, "gaming b", "office", "gaming a");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("gaming b", "office", "gaming a"), namesInDatabase());
    }

    @Test
    public void fabBuildSavedInBuildPcIsInsertedAtTop() throws Exception {
        saved("Old", 0, 1000L);
        MainActivity activity = start();

        // The FAB starts BuildPCActivity for a result, and MainActivity later inserts the returned
        // build.
        activity.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BuildPCActivity.class.getName(), started.intent.getComponent().getClassName());
        Intent result = saveInBuildPc(started.intent, "New rig", false, new Part(2, 700L, "VGA X"));
        // The result is delivered with RESULT_CANCELED, and the test still expects the returned
        // build to be inserted.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, result);
        idle();

        assertShown(activity, "New rig", "Old");
        assertEquals(Arrays.asList("New rig", "Old"), namesInDatabase());
        // The expected total 1400 is 2 × 700, so the first Part argument multiplies the price.
        assertEquals(1400L, app().buildRepository.getAllBuilds().get(0).getTotalPrice());
    }

    @Test
    public void nightModeItemSwitchesAndKeepsTheMode() {
        MainActivity activity = start();
        // Each click flips the app's stored flag and also the AppCompat default mode, so both are
        // checked after every toggle.
        shadowOf(activity).clickMenuItem(R.id.buttonNightMode);
        assertTrue(app().isNightMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        shadowOf(activity).clickMenuItem(R.id.buttonNightMode);
        assertEquals(false, app().isNightMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void privacyItemOpensPageInCustomTab() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.buttonPrivacy);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://privacy.example/buildpc"), intent.getData());
        // The session extra marks the VIEW intent as a Custom Tabs launch, not a plain browser
        // intent.
        assertTrue(intent.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void aboutItemShowsAboutDialog() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.buttonAbout);
        idle();
        // The about dialog is an AppCompat AlertDialog, so its message view has the platform id
        // android.R.id.message.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.message_about),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
