package personal.narudore.rakitpc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.data.AppDatabase;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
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

    private static final String MEMORY = "Corsair Vengeance LPX 8GB DDR4 2666";

    private MyApp app;
    private HttpServer server;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("showMainGuide", false).putBoolean("showSelectPartGuide", false)
                .putBoolean("showSelectPartContextGuide", false).apply();
        PCBuild build = new PCBuild();
        build.setName("Saved");
        build.setSocket(CpuSocket.LGA_775);
        build.setMemory(new Part(1, 450000, MEMORY));
        app.backupManager.insertBuild(build);
    }

    @After
    public void tearDown() {
        server.stop(0);
        RxJavaPlugins.reset();
    }

    /** Starts the update server on a free port with the data file and points the app at it. */
    private void serve(File data) throws IOException {
        server = UpdateServer.start(0, data);
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putString("updateServer", "http://127.0.0.1:" + server.getAddress().getPort() + "/").apply();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static void confirm(Dialog dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Update from the menu, confirmed in the update dialog. */
    private static void update(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.buttonUpdate);
        idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UpdatePromptDialogFragment) {
                confirm(((DialogFragment) fragment).getDialog());
            }
        }
    }

    private static void deleteUpdate(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.buttonDeleteUpdate);
        confirm(ShadowDialog.getLatestDialog());
    }

    private String shownMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The DDR5 memories the memory picker lists now. */
    private int ddr5Count() {
        Intent intent = new Intent(app, SelectMemoryActivity.class).putExtra("part", PartType.MEMORY).putExtra("ddr", "ddr5");
        SelectPartActivity picker = Robolectric.buildActivity(SelectMemoryActivity.class, intent).setup().get();
        idle();
        return picker.adapter.displayedParts.size();
    }

    private long savedMemoryPrice() {
        return app.backupManager.getAllBuilds().get(0).getMemory().getPrice();
    }

    @Test
    public void notifiedUpdateChangesCatalogueAndSavedBuildThenSaysUpToDate() throws IOException {
        serve(new File("stubs/server/parts.csv"));
        MainActivity main = start();
        // the daily check found newer data: the notify dialog offers it
        DialogFragment notify = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("notifyUpdate");
        confirm(notify.getDialog());

        assertEquals(app.getString(R.string.text_update_success_message), shownMessage());
        assertEquals(2, ddr5Count());
        assertEquals(420000, savedMemoryPrice());

        update(main);
        assertEquals(app.getString(R.string.text_update_uptodate_message), shownMessage());
        assertEquals(2, ddr5Count());
    }

    @Test
    public void deleteUpdateBringsBundledCatalogueBack() throws IOException {
        serve(new File("stubs/server/parts.csv"));
        MainActivity main = start();
        update(main);
        assertEquals(420000, savedMemoryPrice());

        deleteUpdate(main);
        assertEquals(app.getString(R.string.text_delete_success_message), shownMessage());
        assertEquals(1, ddr5Count());
        assertEquals(450000, savedMemoryPrice());
        // nothing left to delete
        deleteUpdate(main);
        assertEquals(app.getString(R.string.text_delete_failed_message), shownMessage());
    }

    @Test
    public void brokenResponseFailsAndKeepsCatalogue() throws IOException {
        File data = File.createTempFile("parts", ".csv");
        data.deleteOnExit();
        // newer data cut off in the middle of a line
        Files.write(data.toPath(), Arrays.asList(Files.readAllLines(new File("stubs/server/parts.csv").toPath()).get(0),
                String.join(",", AppDatabase.COLUMNS), "1,MEMORY,G.Skill Trident Z5 64GB DDR5,3900000,0,G.Skill,,,0,0,images/1.png",
                "2,MEMORY,Kingston Fury 32GB DDR5"));
        serve(data);
        MainActivity main = start();
        update(main);

        assertEquals(app.getString(R.string.text_update_failed_message), shownMessage());
        assertEquals(1, ddr5Count());
        assertEquals(450000, savedMemoryPrice());
    }

    @Test
    public void cancelStopsUpdate() throws IOException {
        TestScheduler io = new TestScheduler();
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
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());

        assertEquals(1, ddr5Count());
        assertEquals(450000, savedMemoryPrice());
    }
}
