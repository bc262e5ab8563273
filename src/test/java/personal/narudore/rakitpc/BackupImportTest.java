/*
 * Checks that saved builds are written to a backup file in an external BuildPC folder, shared
 * through the file provider, and restored both from the import menu and from a file opened with
 * the app. The static helpers here save builds into the app's repository, describe them as text
 * for comparison, and confirm the dialog fragments that ask before each step; start, idle, await,
 * assertMessage and assertShown come from MainActivityTest. A typical test saves builds, backs
 * them up, empties the database, imports, and compares the description with the one taken before.
 * Storage permission is granted only when a test asks for it, so the permission request path can
 * be checked as well.
 */
package personal.narudore.rakitpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static personal.narudore.rakitpc.MainActivityTest.adapter;
import static personal.narudore.rakitpc.MainActivityTest.app;
import static personal.narudore.rakitpc.MainActivityTest.assertMessage;
import static personal.narudore.rakitpc.MainActivityTest.assertShown;
import static personal.narudore.rakitpc.MainActivityTest.await;
import static personal.narudore.rakitpc.MainActivityTest.idle;
import static personal.narudore.rakitpc.MainActivityTest.start;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.ObjectStreams;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.pcbuilder.CpuSocket;
import personal.narudore.rakitpc.pcbuilder.PCBuild;
import personal.narudore.rakitpc.pcbuilder.Part;

@RunWith(RobolectricTestRunner.class)
public class BackupImportTest {

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots in a static cache; each test has its own storage folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // Clearing the cache means the next getUriForFile builds its roots against the current
        // test's storage path instead of one from an earlier test.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    static File folder() {
        // The folder backups are written to and import candidates are listed from.
        return new File(Environment.getExternalStorageDirectory(), "BuildPC");
    }

    static void save(String name, long date) {
        // Each saved build is on AM4 with a CPU priced 2100000, named after the build, and a
        // customized memory part priced 450000, so a backup must carry the prices and the
        // customized flag back.
        PCBuild build = new PCBuild();
        build.setName(name);
        build.setDateMillis(date);
        build.setSocket(CpuSocket.AM4);
        build.setCpu(new Part(1, 2100000L, "Bench CPU " + name));
        Part memory = new Part(2, 450000L, "Bench RAM");
        memory.setCustomized(true);
        build.setMemory(memory);
        app().buildRepository.insertBuild(build);
    }

    // Everything a backup must carry back, ids aside
    static String describe(List<?> builds) {
        // Each build becomes one line; each of its parts adds a bar, then its type, name, "x" and
        // count, "@" and price, and the customized flag, so any lost field changes the text.
        StringBuilder text = new StringBuilder();
        for (Object item : builds) {
            PCBuild build = (PCBuild) item;
            text.append(build.getName()).append(build.getDateMillis()).append(build.getSocket());
            // Parts are walked in getPartList order, so that order is part of the comparison too.
            for (Object partItem : build.getPartList()) {
                Part part = (Part) partItem;
                text.append('|').append(part.getType()).append(part.getName()).append('x')
                        .append(part.getCount()).append('@').append(part.getPrice()).append(part.isCustomized());
            }
            text.append('\n');
        }
        return text.toString();
    }

    static String saved() {
        // Describes the builds as they are now stored, for before-and-after checks.
        return describe(app().buildRepository.getAllBuilds());
    }

    static void clearDatabase() {
        // Deletes every row of the build table through the repository's database helper, leaving
        // the database as on a fresh install.
        app().buildRepository.dbHelper.getWritableDatabase().delete("build", null, null);
    }

    static void grant() {
        // Grants the permission on the application's shadow; until then a backup asks for the
        // permission instead of writing.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // The dialog fragment with this tag (null: the last one), once shown
    static DialogFragment shown(AppCompatActivity activity, String tag) throws InterruptedException {
        // Waits until at least one fragment exists and, when a tag is given, until one with that
        // tag does; with a null tag the last fragment is returned, and the cast fails if it is not
        // a DialogFragment.
        await(() -> activity.getSupportFragmentManager().getFragments().size() > 0
                && (tag == null || activity.getSupportFragmentManager().findFragmentByTag(tag) != null));
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        return (DialogFragment) (tag == null ? shown.get(shown.size() - 1)
                : activity.getSupportFragmentManager().findFragmentByTag(tag));
    }

    // Clicks the positive button of the dialog fragment with this tag (null: the last one)
    static void confirm(AppCompatActivity activity, String tag) throws InterruptedException {
        ((AlertDialog) shown(activity, tag).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so the next dialog or message is in place when this
        // returns.
        idle();
    }

    // Backs up every saved build; done once the app offers to send the file
    static File backUp(MainActivity activity) throws InterruptedException {
        // Granting first lets the backup write straight away; the sendBackup dialog marks the file
        // as written, and the first listed file is taken, so the folder must hold no other backup.
        grant();
        shadowOf(activity).clickMenuItem(R.id.buttonBackupBuilds);
        confirm(activity, "backupBuilds");
        shown(activity, "sendBackup");
        return folder().listFiles()[0];
    }

    @Test
    public void backupAfterPermissionWritesAllBuildsAndSharesTheFile() throws Exception {
        save("Office", 1000L);
        save("Gaming", 2000L);
        MainActivity activity = start();

        shadowOf(activity).clickMenuItem(R.id.buttonBackupBuilds);
        confirm(activity, "backupBuilds");
        // Without the grant, confirming asks for the permission with request code 11 and nothing
        // has been written yet.
        assertEquals(11, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(folder().exists());
        grant();
        // The request is not answered automatically, so the test grants the permission and then
        // passes the result to the activity itself.
        activity.onRequestPermissionsResult(11, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shown(activity, "sendBackup");

        File file = folder().listFiles()[0];
        // The file name must be rakitpc_ followed by eight digits, an underscore, six digits and
        // the .rpcg extension.
        assertTrue(file.getName().matches("rakitpc_\\d{8}_\\d{6}\\.rpcg"));
        // The file holds an object list that ObjectStreams can read back, and it must describe the
        // same builds the database holds.
        assertEquals(saved(), describe(ObjectStreams.readObjectList(new FileInputStream(file))));
        // Once the backup is done, the activity's orientation must be unspecified again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        ComponentName mail = new ComponentName("mail.app", "mail.app.Compose");
        // Registers an activity that accepts ACTION_SEND of application/rpcg in the default
        // category, so the send step has a target to start.
        packages.addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "application/rpcg");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(mail, filter);
        confirm(activity, "sendBackup");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share intent must grant read access, and its stream must be the file provider's URI
        // for the backup, which reads back through the content resolver to the same builds.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(FileProvider.getUriForFile(app(), "personal.narudore.buildpc.fileprovider", file), uri);
        assertEquals(saved(), describe(ObjectStreams.readObjectList(
                activity.getContentResolver().openInputStream(uri))));
    }

    @Test
    public void importPickerOffersNewestFirstAndRestoresBuildsOnFreshInstall() throws Exception {
        save("Office", 1000L);
        save("Gaming", 2000L);
        File file = backUp(start());
        String before = saved();
        // A second, empty backup with its own name; the picker must list both files and put the
        // real backup first.
        ObjectStreams.writeObjectList(new FileOutputStream(new File(folder(), "rakitpc_20000101_000000.rpcg")),
                new ArrayList<PCBuild>());
        // Emptying the database means only a successful import can bring the builds back.
        clearDatabase();

        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.buttonImportBuilds);
        idle();
        // The picker is a plain AlertDialog whose list adapter items are file names.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(file.getName(), picker.getListView().getAdapter().getItem(0));
        assertEquals(2, picker.getListView().getAdapter().getCount());
        // the import runs on an io thread of the test's own, held until the list is checked
        ExecutorService io = Executors.newSingleThreadExecutor();
        CountDownLatch hold = new CountDownLatch(1);
        // This first task blocks the single io thread on the latch, so the import queued behind it
        // cannot run until the test releases it.
        io.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // From here on, io work goes to that one thread; this class sets no trampoline, so nothing
        // else is redirected.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(io));
        try {
            // Confirming queues the import behind the blocker; countDown releases it, and waiting
            // on an empty task submitted afterwards guarantees the import task has finished.
            confirm(activity, null);
            hold.countDown();
            io.submit(() -> { }).get();
            // the io thread left the list to the main thread
            assertTrue(adapter(activity).builds.isEmpty());
        } finally {
            // Reset in finally so a failed check does not leave later tests on a shut-down
            // executor.
            RxJavaPlugins.reset();
            io.shutdown();
        }

        // With the io work done, the success message, the stored builds and the shown list are all
        // checked.
        assertMessage(activity.getString(R.string.message_import_builds_success));
        assertEquals(before, saved());
        assertShown(activity, "Gaming", "Office");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void openedBackupIsConfirmedAndImportedUnlessTheAppIsBusy() throws Exception {
        save("Office", 1000L);
        File file = backUp(start());
        String before = saved();
        clearDatabase();
        Intent view = new Intent(Intent.ACTION_VIEW,
                FileProvider.getUriForFile(app(), "personal.narudore.buildpc.fileprovider", file));

        // turned while it asks: still one question
        ImportBackupActivity ask = Robolectric.buildActivity(ImportBackupActivity.class, view).setup().recreate().get();
        // recreate() destroys and rebuilds the activity as a configuration change would, and only
        // one fragment may exist afterwards.
        assertEquals(1, ask.getSupportFragmentManager().getFragments().size());
        confirm(ask, null);
        // Confirming finishes the asking activity and forwards to MainActivity, which carries out
        // the import when started with that intent.
        assertTrue(ask.isFinishing());
        Intent forward = shadowOf(ask).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), forward.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, forward).setup().get();
        assertMessage(main.getString(R.string.message_import_builds_success));
        assertEquals(before, saved());
        assertShown(main, "Office");

        // With externalImport set to false the activity refuses: it shows the busy message, keeps
        // its orientation fixed until the message is dismissed, then finishes without forwarding.
        app().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putBoolean("externalImport", false).apply();
        ImportBackupActivity busy = Robolectric.buildActivity(ImportBackupActivity.class, view).setup().get();
        assertMessage(busy.getString(R.string.message_app_busy));
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, busy.getRequestedOrientation());
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, busy.getRequestedOrientation());
        assertTrue(busy.isFinishing());
        assertNull(shadowOf(busy).getNextStartedActivity());
    }

    @Test
    public void emptyListMissingFolderAndBadFileSaySo() throws Exception {
        grant();
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.buttonBackupBuilds);
        confirm(activity, "backupBuilds");
        // A backup with no saved builds reports the empty-list message and creates no folder.
        assertMessage(activity.getString(R.string.message_backup_failed_empty_builds));
        assertFalse(folder().exists());

        shadowOf(activity).clickMenuItem(R.id.buttonImportBuilds);
        idle();
        // An import with no folder reports the folder's absolute path in the not-found message.
        assertMessage(activity.getString(R.string.message_backup_not_found, folder().getAbsolutePath()));

        save("Kept", 1000L);
        String before = saved();
        folder().mkdirs();
        // A file with the backup extension but plain-text content is still listed and can be
        // picked; it then fails to read, and the saved build is left untouched.
        FileOutputStream out = new FileOutputStream(new File(folder(), "notes.rpcg"));
        out.write("not a backup".getBytes());
        out.close();
        shadowOf(activity).clickMenuItem(R.id.buttonImportBuilds);
        confirm(activity, null);
        assertMessage(activity.getString(R.string.message_import_builds_failed));
        assertEquals(before, saved());
    }
}
