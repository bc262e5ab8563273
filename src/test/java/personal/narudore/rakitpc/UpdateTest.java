/*
 * Runs the catalogue update end to end against a local HTTP server from UpdateServer, reached
 * through the updateServer preference. setUp saves two builds sharing one memory and one PSU, one
 * PSU customised. Each test calls serve, starts MainActivity through MainActivityTest helpers and
 * drives menu items and dialogs. It then checks the result message, the DDR5 count in the memory
 * picker and the prices in both the database and the main list. Every test must call serve, since
 * tearDown stops the server without a null check.
 */
package personal.narudore.rakitpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static personal.narudore.rakitpc.MainActivityTest.assertMessage;
import static personal.narudore.rakitpc.MainActivityTest.await;
import static personal.narudore.rakitpc.MainActivityTest.idle;
import static personal.narudore.rakitpc.MainActivityTest.start;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.data.AppDatabase;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.pcbuilder.CpuSocket;
import personal.narudore.rakitpc.pcbuilder.PCBuild;
import personal.narudore.rakitpc.pcbuilder.Part;
import personal.narudore.rakitpc.pcbuilder.PartType;
import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Both builds use these names, so a price the update changes reaches both builds unless that
     * part is customised.
     */
    private static final String MEMORY = "Corsair Vengeance LPX 8GB DDR4 2666";
    private static final String PSU = "Corsair CV450 450W";

    private MyApp app;
    private HttpServer server;

    @Before
    public void setUp() {
        app = (MyApp) RuntimeEnvironment.getApplication();
        // apply() changes the in-memory preferences at once, so the flags are already false when
        // an activity reads them in the same test.
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("showMainGuide", false).putBoolean("showSelectPartGuide", false)
                .putBoolean("showSelectPartContextGuide", false).apply();
        // The expected price strings list Customised (date 2000) before Saved (date 1000): the
        // repository and the list both give the later date first.
        save("Saved", 1000L, 550000, false);
        save("Customised", 2000L, 500000, true);
    }

    private void save(String name, long date, long psuPrice, boolean customisedPsu) {
        PCBuild build = new PCBuild();
        build.setName(name);
        build.setDateMillis(date);
        build.setSocket(CpuSocket.LGA_775);
        build.setMemory(new Part(1, 450000, MEMORY));
        Part psu = new Part(1, psuPrice, PSU);
        psu.setCustomized(customisedPsu);
        build.setPsu(psu);
        app.buildRepository.insertBuild(build);
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Undoes the IO scheduler handler set in cancelStopsUpdate even when that test fails
        // before its own reset.
        RxJavaPlugins.reset();
    }

    /** Starts the update server on a free port with the data file and points the app at it. */
    private void serve(File data) throws IOException {
        server = UpdateServer.start(0, data);
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putString("updateServer", "http://127.0.0.1:" + server.getAddress().getPort() + "/").apply();
    }

    /** Memory and PSU prices of each build, in the database and in the main list. */
    private static String prices(List<PCBuild> builds) {
        StringBuilder prices = new StringBuilder();
        for (PCBuild build : builds) {
            // One build gives, for example, "Saved 450000/550000;"; a build without a memory or
            // PSU part would throw here.
            prices.append(build.getName()).append(' ').append(build.getMemory().getPrice())
                    .append('/').append(build.getPsu().getPrice()).append(';');
        }
        return prices.toString();
    }

    private void assertPrices(MainActivity main, String expected) throws InterruptedException {
        assertEquals(expected, prices(app.buildRepository.getAllBuilds()));
        // The list may lag behind the database, so it is polled until it matches before the same
        // comparison is asserted.
        await(() -> expected.equals(prices(MainActivityTest.adapter(main).filteredBuilds)));
        assertEquals(expected, prices(MainActivityTest.adapter(main).filteredBuilds));
    }

    private static void confirm(Dialog dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Update from the menu, confirmed in the update dialog. */
    private static void update(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.buttonUpdate);
        idle();
        // If no UpdatePromptDialogFragment is showing after the menu click, nothing is confirmed
        // and only the later message check shows it.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UpdatePromptDialogFragment) {
                confirm(((DialogFragment) fragment).getDialog());
            }
        }
    }

    private static void deleteUpdate(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.buttonDeleteUpdate);
        // No idle runs between the menu click and this call, so the confirmation must already be
        // the latest dialog shown.
        confirm(ShadowDialog.getLatestDialog());
    }

    /** The DDR5 memories the memory picker lists now. */
    private int ddr5Count() throws InterruptedException {
        Intent intent = new Intent(app, SelectMemoryActivity.class).putExtra("part", PartType.MEMORY).putExtra("ddr", "ddr5");
        SelectPartActivity picker = Robolectric.buildActivity(SelectMemoryActivity.class, intent).setup().get();
        // Waiting for at least one part means a count of zero is never returned; the wait ends on
        // the first non-empty list.
        await(() -> picker.adapter.displayedParts.size() > 0);
        return picker.adapter.displayedParts.size();
    }

    @Test
    public void notifiedUpdateChangesCatalogueAndSavedBuildsThenSaysUpToDate() throws Exception {
        serve(new File("stubs/server/parts.csv"));
        // last checked on this day number of an earlier month
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putInt("lastCheckUpdate", Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).apply();
        start();
        // the daily check finds newer data: the next start offers it
        await(() -> app.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("update", false));
        MainActivity main = start();
        DialogFragment notify = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("notifyUpdate");
        confirm(notify.getDialog());

        assertMessage(app.getString(R.string.text_update_success_message));
        // Two DDR5 memories after the update, against the one left after a failed update or a
        // delete in the other tests.
        assertEquals(2, ddr5Count());
        // every build takes the new prices, except a customised part
        assertPrices(main, "Customised 420000/500000;Saved 420000/590000;");

        // A second update against the same served file finds nothing newer and leaves the
        // catalogue as it was.
        update(main);
        assertMessage(app.getString(R.string.text_update_uptodate_message));
        assertEquals(2, ddr5Count());
    }

    @Test
    public void deleteUpdateBringsBundledCatalogueBack() throws Exception {
        serve(new File("stubs/server/parts.csv"));
        MainActivity main = start();
        update(main);
        assertMessage(app.getString(R.string.text_update_success_message));

        deleteUpdate(main);
        assertMessage(app.getString(R.string.text_delete_success_message));
        assertEquals(1, ddr5Count());
        // Deleting the update also restores the build prices, including the Saved PSU back to
        // 550000.
        assertPrices(main, "Customised 450000/500000;Saved 450000/550000;");
        // nothing left to delete
        deleteUpdate(main);
        assertMessage(app.getString(R.string.text_delete_failed_message));
    }

    @Test
    public void brokenResponseFailsAndKeepsCatalogue() throws Exception {
        // The file keeps the served file's first line and the column header, then one complete
        // DDR5 row and one cut short; even the complete row is not applied, as the DDR5 count
        // stays at 1.
        File data = File.createTempFile("parts", ".csv");
        data.deleteOnExit();
        // newer data cut off in the middle of a line
        Files.write(data.toPath(), Arrays.asList(Files.readAllLines(new File("stubs/server/parts.csv").toPath()).get(0),
                String.join(",", AppDatabase.COLUMNS), "1,MEMORY,G.Skill Trident Z5 64GB DDR5,3900000,0,G.Skill,,,0,0,images/1.png",
                "2,MEMORY,Kingston Fury 32GB DDR5"));
        serve(data);
        MainActivity main = start();
        update(main);

        assertMessage(app.getString(R.string.text_update_failed_message));
        assertEquals(1, ddr5Count());
        assertPrices(main, "Customised 450000/500000;Saved 450000/550000;");
    }

    @Test
    public void cancelStopsUpdate() throws Exception {
        TestScheduler io = new TestScheduler();
        // With IO work queued on a TestScheduler, the download waits until triggerActions, so the
        // cancel and the stop prompt come while it is still pending.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        serve(new File("stubs/server/parts.csv"));
        MainActivity main = start();
        update(main);

        ShadowDialog.getLatestDialog().cancel();
        idle();
        // "Stop the update?" - Stop
        confirm(ShadowDialog.getLatestDialog());
        io.triggerActions();
        idle();
        // Reset here so any IO work started by the later checks runs normally instead of waiting
        // on the TestScheduler.
        RxJavaPlugins.reset();
        // the app takes outside backups again and turns with the device
        assertTrue(app.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("externalImport", false));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());

        assertEquals(1, ddr5Count());
        assertPrices(main, "Customised 450000/500000;Saved 450000/550000;");
    }
}
