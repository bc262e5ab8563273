/*
 * Drives each screen's first-run guide overlays under Robolectric and checks that each one appears
 * on the first visit only, which is tracked by flags in the "prefs" shared preferences. Each test
 * builds a real, visible activity and lets the main looper run for a second. It then reads the
 * TapTargetView children of the window's decor view and compares their titles or descriptions.
 * Dismissing an overlay moves a multi-step guide on to its next step. Later visits are made by
 * building further instances in the same test, so they share the preferences the first visit
 * wrote.
 */
package guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.getkeepsafe.taptargetview.TapTargetView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;
import personal.narudore.rakitpc.MainActivity;
import personal.narudore.rakitpc.SelectPartActivity;
import personal.narudore.rakitpc.pcbuilder.PartType;

/** The first-run guides: each overlay shows on its screen's first visit only. */
@RunWith(RobolectricTestRunner.class)
public class GuidesTest {

    @Before
    public void setUp() {
        // The trampoline runs io and computation work inline on the calling thread, so background
        // loads have finished before the test idles the looper.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Clears both scheduler handlers so the inline scheduling does not carry over into other
        // test classes run in the same JVM.
        RxJavaPlugins.reset();
    }

    private static SharedPreferences prefs() {
        // Robolectric gives each test a fresh application, so this file starts empty and every
        // test begins as a first install.
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    private static void idle() {
        // Moves the paused main looper's clock forward by one second and runs everything that
        // falls due, so overlays posted with a delay of up to a second are shown; a plain idle()
        // would run only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static List<TapTargetView> overlays(Activity activity) {
        // Only direct children of the decor view are collected, because that is where these tests
        // expect the overlays to be attached; an overlay nested deeper would not be found.
        List<TapTargetView> found = new ArrayList<>();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof TapTargetView) {
                found.add((TapTargetView) child);
            }
        }
        return found;
    }

    private static String text(TapTargetView overlay, String field) throws Exception {
        // Reads a private TapTargetView field by reflection; String.valueOf turns a null value
        // into "null" instead of throwing, and a field name that does not exist throws
        // NoSuchFieldException.
        Field f = TapTargetView.class.getDeclaredField(field);
        f.setAccessible(true);
        return String.valueOf(f.get(overlay));
    }

    /** The titles of the overlays now shown, sorted. */
    private static List<String> titles(Activity activity) throws Exception {
        List<String> titles = new ArrayList<>();
        for (TapTargetView overlay : overlays(activity)) {
            titles.add(text(overlay, "title"));
        }
        // Sorting makes the comparison independent of the order in which the overlays were added,
        // which matters when two overlays show at the same time.
        Collections.sort(titles);
        return titles;
    }

    private static void dismiss(Activity activity, int index) {
        // The index follows decor-view child order, not the sorted order titles() returns; the
        // idle afterwards lets the next step's overlay appear.
        overlays(activity).get(index).dismiss(true);
        idle();
    }

    private static SelectPartActivity picker() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPartActivity.class)
                .putExtra("part", PartType.CASE);
        // The picker is opened for cases and made visible so overlays can attach to its window,
        // then idled so its guide is already up when the activity is returned.
        SelectPartActivity activity = Robolectric.buildActivity(SelectPartActivity.class, intent).setup().visible().get();
        idle();
        return activity;
    }

    @Test
    public void mainGuideHighlightsOverflowOnFirstStartOnly() throws Exception {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        // On the first start there is exactly one overlay, titled with the overflow guide text,
        // and the flag has already been turned off; reading with a default of true means a missing
        // key counts as not yet shown.
        assertEquals(Collections.singletonList(first.getString(R.string.text_guide_overflow)), titles(first));
        assertFalse(prefs().getBoolean("showMainGuide", true));

        // A second activity in the same test reads the flag the first one cleared, so it shows no
        // overlay.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        assertTrue(titles(second).isEmpty());
    }

    @Test
    public void buildPcTutorialShowsCpuThenSocketWithSaveHintOnce() throws Exception {
        BuildPCActivity first = Robolectric.buildActivity(BuildPCActivity.class).setup().visible().get();
        idle();
        // Only the CPU step is up at first, and the flag is cleared as soon as the tutorial starts
        // rather than when it ends.
        assertEquals(Collections.singletonList(first.getString(R.string.text_select_cpu)), titles(first));
        assertFalse(prefs().getBoolean("showBuildPcGuide", true));

        // dismissing the CPU step starts the socket step, and with it the save hint
        dismiss(first, 0);
        // Two overlays are now up together, so the expected titles are sorted the same way
        // titles() sorts them.
        List<String> expected = new ArrayList<>();
        expected.add(first.getString(R.string.text_guide_save));
        expected.add(first.getString(R.string.text_select_socket));
        Collections.sort(expected);
        assertEquals(expected, titles(first));

        BuildPCActivity second = Robolectric.buildActivity(BuildPCActivity.class).setup().visible().get();
        idle();
        assertTrue(titles(second).isEmpty());
    }

    @Test
    public void pickerGuidesSearchThenSortThenContextOnLaterVisit() throws Exception {
        // Each dismiss moves the picker guide on by exactly one overlay: search, then sort, then
        // nothing.
        SelectPartActivity first = picker();
        assertEquals(Collections.singletonList(first.getString(R.string.text_guide_search)), titles(first));
        dismiss(first, 0);
        assertEquals(Collections.singletonList(first.getString(R.string.text_guide_sort)), titles(first));
        dismiss(first, 0);
        assertTrue(titles(first).isEmpty());
        // the context guide waits for a later visit
        assertTrue(prefs().getBoolean("showSelectPartContextGuide", true));

        // The second visit shows the context guide alone; it is matched by its description field,
        // and its flag is cleared once the guide has been shown.
        SelectPartActivity second = picker();
        List<TapTargetView> shown = overlays(second);
        assertEquals(1, shown.size());
        assertEquals(second.getString(R.string.text_guide_select_part_context), text(shown.get(0), "description"));
        assertFalse(prefs().getBoolean("showSelectPartContextGuide", true));

        // A third visit shows nothing, because both picker guides have now been used up.
        assertTrue(overlays(picker()).isEmpty());

        // with fewer than two rows the context guide is kept for the next visit
        SelectPartActivity shortList = picker();
        // Cuts the list down to its first row, copying the sublist so the new list does not depend
        // on the list it was cut from.
        shortList.adapter.setParts(new ArrayList<>(shortList.adapter.displayedParts.subList(0, 1)));
        // Measuring and laying out by hand at 1080 by 1920 gives the remaining row a view before
        // the guide is requested.
        shortList.recyclerView.measure(1080, 1920);
        shortList.recyclerView.layout(0, 0, 1080, 1920);
        // The static entry point is called directly; with a single row it shows nothing, and
        // reading the flag with a default of false proves it was left set to true.
        SelectPartActivity.showContextGuide(shortList);
        idle();
        assertTrue(overlays(shortList).isEmpty());
        assertTrue(prefs().getBoolean("showSelectPartContextGuide", false));
    }
}
