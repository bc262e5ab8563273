/*
 * Covers the build detail screen reached by tapping a build in the main list: name, parts, counts
 * and total, editing through BuildPCActivity, saving as new, deleting, and changing one part's
 * price. Robolectric only records started activities, so tapFirstBuild builds ViewBuildActivity
 * from the recorded intent and returnToMain hands its result code and intent back to MainActivity
 * by hand. The tests expect result code 1 after an edit saved in place, 3 after a save as new and
 * RESULT_OK after a delete.
 */
package personal.narudore.rakitpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static personal.narudore.rakitpc.MainActivityTest.app;
import static personal.narudore.rakitpc.MainActivityTest.assertShown;
import static personal.narudore.rakitpc.MainActivityTest.await;
import static personal.narudore.rakitpc.MainActivityTest.delivered;
import static personal.narudore.rakitpc.MainActivityTest.idle;
import static personal.narudore.rakitpc.MainActivityTest.namesInDatabase;
import static personal.narudore.rakitpc.MainActivityTest.saveInBuildPc;
import static personal.narudore.rakitpc.MainActivityTest.saved;
import static personal.narudore.rakitpc.MainActivityTest.start;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.pcbuilder.PCBuild;
import personal.narudore.rakitpc.pcbuilder.Part;
import utils.NumberFormatUtils;

@RunWith(RobolectricTestRunner.class)
public class ViewBuildActivityTest {

    /**
     * Both fields are set by tapFirstBuild and read by returnToMain, so returnToMain needs
     * tapFirstBuild to have run in the same test.
     */
    private MainActivity main;
    private ShadowActivity.IntentForResult viewStarted;

    // Taps the first build of the main list and opens the ViewBuildActivity it starts
    private ViewBuildActivity tapFirstBuild() {
        main = start();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The holder is null unless the list has laid out at least one row, so each test saves a
        // build before tapping.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Takes the intent started for a result; the check below fails if the tap opened anything
        // other than ViewBuildActivity.
        viewStarted = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ViewBuildActivity.class.getName(), viewStarted.intent.getComponent().getClassName());
        ViewBuildActivity view = Robolectric.buildActivity(ViewBuildActivity.class, delivered(viewStarted.intent))
                .setup().get();
        idle();
        return view;
    }

    private void returnToMain(ViewBuildActivity view) {
        // The original request intent goes back with the result so MainActivity sees it as the
        // answer to the request it sent.
        shadowOf(main).receiveResult(viewStarted.intent, shadowOf(view).getResultCode(),
                delivered(shadowOf(view).getResultIntent()));
        idle();
    }

    private static <T extends DialogFragment> T shown(ViewBuildActivity view, Class<T> type) {
        // If several fragments match, the last one in the manager wins; none at all fails the
        // assertion.
        T shown = null;
        for (Fragment fragment : view.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                shown = type.cast(fragment);
            }
        }
        assertNotNull(shown);
        return shown;
    }

    private static void clickPositive(DialogFragment dialog) {
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void tapShowsNamePartsWithCountAndPriceAndTotal() {
        PCBuild build = saved("Gaming", 500L, 1000L);
        build.setMemory(new Part(2, 300L, "RAM 8GB"));
        app().buildRepository.updateBuild(build);
        ViewBuildActivity view = tapFirstBuild();

        assertEquals("Gaming", ((TextView) view.findViewById(R.id.textName)).getText().toString());
        ListView parts = view.findViewById(R.id.listParts);
        assertEquals(2, parts.getAdapter().getCount());
        assertEquals("RAM 8GB", parts.getAdapter().getItem(0).toString());
        TextView count = parts.getAdapter().getView(0, null, parts).findViewById(R.id.textCount);
        assertEquals(view.getString(R.string.format_part_count, 2), count.getText().toString());
        // The expected 1100 is the saved build's 500 plus the memory's count 2 times 300, so
        // counts multiply prices in the total.
        assertEquals(NumberFormatUtils.format(1100L),
                ((TextView) view.findViewById(R.id.textTotal)).getText().toString());
    }

    @Test
    public void editSaveUpdatesBuildAndMainList() throws Exception {
        saved("Gaming", 500L, 1000L);
        ViewBuildActivity view = tapFirstBuild();

        shadowOf(view).clickMenuItem(R.id.buttonEdit);
        Intent edit = shadowOf(view).getNextStartedActivityForResult().intent;
        assertEquals(BuildPCActivity.class.getName(), edit.getComponent().getClassName());
        // The result comes back as RESULT_CANCELED, yet the saved name is still applied to the
        // screen.
        shadowOf(view).receiveResult(edit, Activity.RESULT_CANCELED, saveInBuildPc(edit, "Renamed", false, null));
        idle();

        assertEquals("Renamed", ((TextView) view.findViewById(R.id.textName)).getText().toString());
        // Result code 1 is set for MainActivity while the screen stays on the renamed build.
        assertEquals(1, shadowOf(view).getResultCode());
        returnToMain(view);
        assertEquals(java.util.Arrays.asList("Renamed"), namesInDatabase());
        assertShown(main, "Renamed");
    }

    @Test
    public void editSavedAsNewIsInsertedBesideTheOriginal() throws Exception {
        saved("Gaming", 500L, 1000L);
        ViewBuildActivity view = tapFirstBuild();

        shadowOf(view).clickMenuItem(R.id.buttonEdit);
        Intent edit = shadowOf(view).getNextStartedActivityForResult().intent;
        shadowOf(view).receiveResult(edit, Activity.RESULT_CANCELED,
                saveInBuildPc(edit, "Gaming copy", true, new Part(1, 900L, "VGA Y")));
        idle();

        // Saving as new closes the screen with result code 3; the copy, whose total 900 shows VGA
        // Y in place of the 500 part, is listed and stored ahead of the original.
        assertTrue(view.isFinishing());
        assertEquals(3, shadowOf(view).getResultCode());
        returnToMain(view);
        assertShown(main, "Gaming copy", "Gaming");
        assertEquals(java.util.Arrays.asList("Gaming copy", "Gaming"), namesInDatabase());
        assertEquals(900L, app().buildRepository.getAllBuilds().get(0).getTotalPrice());
    }

    @Test
    public void deleteAfterDialogRemovesBuild() throws Exception {
        saved("Old", 0, 1000L);
        saved("Gaming", 500L, 2000L);
        // Gaming has the later date 2000, so it is the first row, the one tapped and deleted; Old
        // stays.
        ViewBuildActivity view = tapFirstBuild();

        shadowOf(view).clickMenuItem(R.id.buttonDelete);
        idle();
        clickPositive(shown(view, DeleteBuildDialog.class));

        assertTrue(view.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        returnToMain(view);
        assertShown(main, "Old");
        assertEquals(java.util.Arrays.asList("Old"), namesInDatabase());
    }

    @Test
    public void tappedOfTwoIdenticalPartsIsCustomisedAndBadInputSavesNothing() throws Exception {
        PCBuild build = saved("Gaming", 500L, 1000L);
        build.setCaseFan1(new Part(1, 50L, "Fan 120"));
        build.setCaseFan2(new Part(1, 50L, "Fan 120"));
        app().buildRepository.updateBuild(build);
        ViewBuildActivity view = tapFirstBuild();
        ListView parts = view.findViewById(R.id.listParts);

        // Rows: VGA, case fan 1, case fan 2
        parts.performItemClick(null, 2, 2);
        // Position 2 is case fan 2 although both fans share name and price, so the edit must
        // follow the row, not the part's values.
        idle();
        EditPriceDialog dialog = shown(view, EditPriceDialog.class);
        dialog.priceInput.setText("abc");
        // "abc" is rejected with an error on the field; the dialog stays open and the stored fan
        // keeps 50, uncustomised.
        clickPositive(dialog);
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(view.getString(R.string.message_price_must_be_valid), dialog.priceInput.getError().toString());
        Part stored = app().buildRepository.getAllBuilds().get(0).getCaseFan2();
        assertEquals(50L, stored.getPrice());
        assertFalse(stored.isCustomized());

        dialog.priceInput.setText("650");
        // Only the tapped fan becomes 650 and customised; the total is 500 + 50 + 650 = 1200.
        clickPositive(dialog);

        PCBuild storedBuild = app().buildRepository.getAllBuilds().get(0);
        assertEquals(650L, storedBuild.getCaseFan2().getPrice());
        assertTrue(storedBuild.getCaseFan2().isCustomized());
        assertEquals(50L, storedBuild.getCaseFan1().getPrice());
        assertFalse(storedBuild.getCaseFan1().isCustomized());
        assertEquals(NumberFormatUtils.format(650L), ((TextView) parts.getAdapter().getView(2, null, parts)
                .findViewById(R.id.textPrice)).getText().toString());
        assertEquals(NumberFormatUtils.format(50L), ((TextView) parts.getAdapter().getView(1, null, parts)
                .findViewById(R.id.textPrice)).getText().toString());
        assertEquals(NumberFormatUtils.format(1200L),
                ((TextView) view.findViewById(R.id.textTotal)).getText().toString());
        returnToMain(view);
        // The main list picks up the new total only after the result is delivered, so it is polled
        // first.
        await(() -> MainActivityTest.adapter(main).filteredBuilds.get(0).getTotalPrice() == 1200L);
        assertEquals(1200L, MainActivityTest.adapter(main).filteredBuilds.get(0).getTotalPrice());
    }
}
