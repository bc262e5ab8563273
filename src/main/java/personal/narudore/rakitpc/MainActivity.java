/*
 * Runs the main screen, which lists saved PC builds and handles backup, import, part-database
 * updates, ads and the premium purchase. Slow work runs in RxJava chains on an IO thread. Results
 * come back to the main thread, where they update BuildListAdapter and show dialogs through
 * dialogHelper. Most long operations lock the screen orientation at the start and release it when
 * their closing dialog is dismissed. They also clear the "externalImport" preference for their
 * duration and set it back afterwards. Shared state lives in the "prefs" SharedPreferences:
 * "update", "lastCheckUpdate", "premium", "version", "showMainGuide" and "externalImport".
 */
package personal.narudore.rakitpc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.build.BuildRepository;
import app.data.AppDatabase;
import app.ui.CancelChainListener;
import app.ui.ConfirmDialogFragment;
import app.ui.CustomTabLauncher;
import app.ui.DialogHelper;
import app.ui.ObjectStreams;
import app.ui.ResultCallback;
import app.ui.ScreenUtils;
import app.ui.SingleChoiceDialogFragment;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import model.PartItem;
import personal.narudore.android.Permissions;
import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.billing.BillingManager;
import personal.narudore.rakitpc.billing.Logger;
import personal.narudore.rakitpc.billing.PurchaseRequest;
import personal.narudore.rakitpc.pcbuilder.PCBuild;
import personal.narudore.rakitpc.pcbuilder.Part;
import personal.narudore.rakitpc.pcbuilder.PartType;
import personal.narudore.rakitpc.provider.UpToDateException;

public class MainActivity extends AppCompatActivity implements ConfirmDialogFragment.ConfirmListener, ConfirmDialogFragment.CancelListener,
        SingleChoiceDialogFragment.ChoiceListener, PremiumPurchaseDialog.Listener, UpdatePromptDialogFragment.OnUpdateListener {
    /**
     * Request codes for startActivityForResult. onActivityResult switches on them to tell a new
     * build apart from a viewed build.
     */
    private static final int REQUEST_NEW_BUILD = 1;
    private static final int REQUEST_VIEW_BUILD = 2;

    /**
     * Codes passed to Permissions.hasPermission. onRequestPermissionsResult matches the same
     * codes, so a grant resumes the backup or import that asked for it.
     */
    private static final int PERMISSION_BACKUP_BUILDS = 11;
    private static final int PERMISSION_IMPORT_BUILDS = 12;

    /**
     * Fragment tags. onConfirm and onCancel receive them to tell which ConfirmDialogFragment
     * answered. onStart also looks up TAG_NOTIFY_UPDATE to avoid stacking a second update prompt.
     */
    private static final String TAG_BACKUP_BUILDS = "backupBuilds";
    private static final String TAG_SEND_BACKUP = "sendBackup";
    private static final String TAG_NOTIFY_UPDATE = "notifyUpdate";

    private MyApp app;

    private BuildRepository database;

    private BuildListAdapter buildAdapter;

    private DialogHelper dialogHelper;
    /**
     * Dialogs are created on first use and kept for reuse. The two AlertDialog fields are shown
     * directly, not through the fragment manager.
     */
    private AlertDialog deleteUpdateDialog;
    private AlertDialog cancelUpdateDialog;
    private ConfirmDialogFragment notifyUpdateDialog;
    private ConfirmDialogFragment backupDialog;
    private DialogFragment updateDialog;
    private DialogFragment aboutDialog;
    private DialogFragment donateDialog;
    private SingleChoiceDialogFragment importDialog;

    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    private BillingManager billingManager;
    /**
     * Product id of a purchase started from this screen, or empty when none is pending.
     * BillingListener reads it to decide whether to show the success message, then clears it.
     */
    private String pendingProduct = "";

    /**
     * File written by the last backup. The send-backup confirmation needs it, so it is stored in
     * onSaveInstanceState and restored in onCreate.
     */
    private File backupFile;

    /**
     * Assigned in onCreateOptionsMenu before the BillingManager is created there. This ordering
     * means BillingListener can toggle its visibility when purchases arrive.
     */
    private MenuItem deleteUpdateItem;

    /**
     * Each comparator is built the first time its sort item is picked and cached in these fields
     * for later sorts.
     */
    private Comparator<PCBuild> priceAscSorter;
    private Comparator<PCBuild> priceDescSorter;
    private Comparator<PCBuild> nameAscSorter;
    private Comparator<PCBuild> nameDescSorter;
    private Comparator<PCBuild> dateAscSorter;
    private Comparator<PCBuild> dateDescSorter;

    /**
     * Receives billing results from BillingManager. Each callback ends any pending purchase by
     * clearing pendingProduct and setting externalImport back to true.
     */
    private final class BillingListener implements BillingManager.Listener {
        @Override
        public void onBillingResponse(int responseCode) {
            // An already-owned response only shows the thank-you dialog. The premium flag itself
            // is written in onPurchasesUpdated.
            if (responseCode == BillingClient.ITEM_ALREADY_OWNED) {
                showAlreadyPremium();
            }

            if (!pendingProduct.isEmpty()) {
                pendingProduct = "";
                setExternalImport(true);
            }
        }

        @Override
        public void onPurchasesUpdated(List<com.android.billingclient.api.Purchase> purchases) {
            // Starts false for every callback, so a purchase list without a valid full_version
            // entry stores premium as false.
            boolean premium = false;

            for (com.android.billingclient.api.Purchase purchase : purchases) {
                // Only the full_version product counts. A purchaseState of 0 marks it as premium,
                // and any other state is ignored.
                switch (purchase.json.optString("productId")) {
                    case "full_version":
                        if (purchase.json.optInt("purchaseState") == 0) {
                            // The success dialog and app refresh happen only for a purchase
                            // started through onPurchaseConfirm. When pendingProduct holds
                            // anything else, the purchase just sets the flag.
                            if (pendingProduct.equals("full_version")) {
                                ScreenUtils.lockCurrentOrientation(MainActivity.this);
                                dialogHelper.showTitledMessageThen(
                                        getString(R.string.text_premium_success_title),
                                        getString(R.string.message_premium_purchased),
                                        new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                            }
                                        });

                                app.refresh();
                            }
                            premium = true;
                        }
                        break;
                }
            }

            // Written on every callback, whether or not premium was found.
            app.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                    .edit().putBoolean("premium", premium).apply();

            if (premium) {
                // today() never returns 0, so resetting lastCheckUpdate makes the next
                // checkForUpdate call query for an update even if one was checked today.
                app.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                        .edit().putInt("lastCheckUpdate", 0).apply();
                checkForUpdate();
                deleteUpdateItem.setVisible(true);
            } else {
                // Without premium, whether the delete-update item shows comes from the
                // show_delete_update boolean resource.
                boolean enableDelete = getResources().getBoolean(R.bool.show_delete_update);
                deleteUpdateItem.setVisible(enableDelete);
            }

            if (!pendingProduct.isEmpty()) {
                pendingProduct = "";
                setExternalImport(true);
            }
        }
    }

    // Today as yyyyMMdd: the day that lastCheckUpdate stores and compares
    private static int today() {
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date()));
    }

    /**
     * Stores the "externalImport" flag. Callers set it false when a backup, import, update,
     * deletion or purchase starts and back to true when it ends, fails or is stopped.
     */
    private void setExternalImport(boolean value) {
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("externalImport", value).apply();
    }

    /**
     * Returns the part-database choices for a part's slot. CPUs and motherboards are filtered by
     * the part's socket, so the list depends on the part itself. Every other type gets the full
     * list for its type.
     */
    private List<PartItem> loadPartOptions(Part part) {
        AppDatabase provider = app.appDatabase;
        PartType type = part.getType();

        switch (type) {
            case CPU:
            case MOTHERBOARD:
                return provider.getPartsByTypeAndSocket(type, part.getSocket());
            default:
                return provider.getPartsByType(type);
        }
    }

    /**
     * Resolves a path inside a folder named after the app name with spaces removed, at the root of
     * external storage. For an app name like "My App" and file "a.rpcg", this gives MyApp/a.rpcg.
     * A null or empty fileName returns the folder itself, which showImportPicker lists.
     */
    private File getBackupFile(String fileName) {
        String dirName = getString(R.string.app_name).replace(" ", "");

        if (fileName != null && !fileName.isEmpty()) {
            dirName += "/" + fileName;
        }

        return new File(Environment.getExternalStorageDirectory(), dirName);
    }

    /**
     * Writes every saved build to a new timestamped file on an IO thread. On success it offers to
     * share the file. The orientation stays locked and a progress dialog stays up until a result
     * dialog appears.
     */
    private void backupBuilds() {
        ScreenUtils.lockCurrentOrientation(this);
        dialogHelper.showProgressMessage(R.string.text_loading);
        // Read synchronously on the calling thread before any background work. An empty list goes
        // straight to the failure dialog without creating a file.
        final List<PCBuild> builds = database.getAllBuilds();

        if (builds.size() > 0) {
            setExternalImport(false);

            Observable<File> observable = Observable.create(
                    new ObservableOnSubscribe<File>() {
                        @Override
                        public void subscribe(ObservableEmitter<File> sub) {
                            File file;
                            try {
                                // The name embeds the time as yyyyMMdd_HHmmss. Plain string order
                                // therefore matches time order, and showImportPicker's reverse
                                // sort lists the newest backup first.
                                String fileName = "rakitpc_"
                                        + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date())
                                        + ".rpcg";

                                file = getBackupFile(fileName);
                                File dir = file.getParentFile();
                                // The return value of mkdirs is not checked. If the folder still
                                // does not exist, the FileOutputStream constructor throws and the
                                // error reaches onError through the catch below.
                                if (dir != null && !dir.exists()) {
                                    dir.mkdirs();
                                }

                                ObjectOutputStream out = null;
                                try {
                                    out = new ObjectOutputStream(new FileOutputStream(file));
                                    // File layout: an int count followed by each PCBuild written
                                    // with writeObject, in database order.
                                    out.writeInt(builds.size()); // Count

                                    // Data
                                    for (PCBuild build : builds) {
                                        out.writeObject(build);
                                    }
                                } finally {
                                    // Closes the stream whether writing succeeded or threw. An
                                    // IOException still propagates to the outer catch and becomes
                                    // onError.
                                    ObjectStreams.closeQuietly(out);
                                }
                            } catch (IOException e) {
                                sub.onError(e);
                                return;
                            }

                            // onNext runs before onComplete, so backupFile is already set when
                            // onComplete builds the success message from it.
                            sub.onNext(file);
                            sub.onComplete();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

            observable.subscribe(
                    new DisposableObserver<File>() {
                        @Override
                        public void onNext(File file) {
                            backupFile = file;
                        }

                        @Override
                        public void onError(Throwable e) {
                            dialogHelper.dismissProgress();
                            dialogHelper.showMessageThen(getString(R.string.message_backup_failed),
                                                     new DialogInterface.OnDismissListener() {
                                                         @Override
                                                         public void onDismiss(DialogInterface dialog) {
                                                             setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                                         }
                                                     });

                            setExternalImport(true);
                        }

                        @Override
                        public void onComplete() {
                            // The orientation is unlocked here at once, unlike the error path,
                            // which waits for the message to be dismissed. The share dialog that
                            // follows is a fragment.
                            dialogHelper.dismissProgress();
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            setExternalImport(true);

                            String message = String.format(
                                    getString(R.string.format_message_backup_success),
                                    backupFile.getAbsolutePath());

                            Bundle args = new Bundle();
                            args.putString("title", getString(R.string.text_backup_success));
                            args.putString("message", message);
                            args.putString("confirm_text", getString(R.string.text_send));
                            args.putString("cancel_text", getString(R.string.text_no));
                            ConfirmDialogFragment sendDialog = new ConfirmDialogFragment();
                            sendDialog.setArguments(args);
                            // Pressing confirm in this dialog reaches onConfirm with
                            // TAG_SEND_BACKUP, which shares backupFile.
                            sendDialog.show(getSupportFragmentManager(), TAG_SEND_BACKUP);
                        }
                    });
        } else {
            // Dismisses the progress dialog shown at the start, since no background chain runs
            // when there are no builds.
            dialogHelper.dismissProgress();
            dialogHelper.showTitledMessageThen(getString(R.string.text_backup_failed),
                                     getString(R.string.message_backup_failed_empty_builds),
                                     new DialogInterface.OnDismissListener() {
                                         @Override
                                         public void onDismiss(DialogInterface dialog) {
                                             setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                         }
                                     });
        }
    }

    /**
     * Reads builds from a stream on an IO thread, inserts them as new rows, reloads the list, then
     * refreshes part names and prices from the part database. The stream may be a backup file or a
     * content URI from an incoming intent.
     */
    private void importBuilds(final InputStream input) {
        ScreenUtils.lockCurrentOrientation(this);
        dialogHelper.showProgressMessage(R.string.text_importing_builds);
        setExternalImport(false);

        Observable<Void> observable = Observable.create(
                new ObservableOnSubscribe<Void>() {
                    @Override
                    public void subscribe(ObservableEmitter<Void> sub) {
                        List<PCBuild> builds;
                        try {
                            // A read failure aborts before anything is inserted and takes the
                            // onError path.
                            builds = ObjectStreams.readObjectList(input);
                        } catch (IOException e) {
                            sub.onError(e);
                            return;
                        }

                        if (builds.size() > 0) {
                            // Set once any build has been inserted
                            boolean success = false;
                            // Rows go straight into the "build" table through the writable
                            // database, not through database.insertBuild.
                            SQLiteDatabase db = database.dbHelper.getWritableDatabase();

                            for (PCBuild build : builds) {
                                // SQLiteDatabase.insert returns -1 when the row is not inserted.
                                // That -1 is still stored as the build's id.
                                long id = db.insert("build", null, BuildRepository.toContentValues(build));
                                build.setId(id);
                                if (!success && id != -1) {
                                    success = true;
                                }
                            }

                            if (success) {
                                // The adapter is rebuilt from the stored rows rather than from the
                                // imported objects, so it sees the ids and data as the database
                                // holds them.
                                final List<PCBuild> savedBuilds = database.getAllBuilds();
                                // The adapter's lists change only on the main thread
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // pendingBuilds is emptied as well, so builds swiped away
                                        // but awaiting their undo window are dropped from the
                                        // adapter's lists.
                                        buildAdapter.builds.clear();
                                        buildAdapter.filteredBuilds.clear();
                                        buildAdapter.pendingBuilds.clear();
                                        buildAdapter.builds.addAll(savedBuilds);
                                        buildAdapter.notifyDataSetChanged();
                                    }
                                });
                                // Runs here on the IO thread with the imported objects. Any rows
                                // it changes are written back, and the adapter updates are posted
                                // to the main thread.
                                refreshBuilds(builds);
                            }
                        }

                        // Completes even when the list was empty or no row was inserted, so those
                        // cases still show the success message.
                        sub.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        observable.subscribe(new DisposableObserver<Void>() {
            @Override
            public void onError(Throwable e) {
                // The orientation is unlocked both right away and again when the message is
                // dismissed. The second call has no further effect once the first has run.
                dialogHelper.dismissProgress();
                dialogHelper.showMessageThen(getString(R.string.message_import_builds_failed), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                });
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                setExternalImport(true);
            }

            @Override
            public void onNext(Void value) {
            }

            @Override
            public void onComplete() {
                dialogHelper.dismissProgress();
                dialogHelper.showMessageThen(
                        getString(R.string.message_import_builds_success),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            }
                        });
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                setExternalImport(true);
            }
        });
    }

    /**
     * Replaces each non-customized part's name and price with the matching entry from the part
     * database, then saves changed builds. It walks slot by slot across all builds. A slot's
     * option list is loaded once, except for CPU and motherboard, whose socket-filtered list is
     * loaded per part. For example, with two builds whose slot 2 holds a RAM part in the first and
     * null in the second, i=0 loads the RAM list once, matches the first build's part, skips the
     * null, and stops.
     */
    private void refreshBuilds(List<PCBuild> builds) {
        int size = builds.size();
        if (size > 0) {
            Part[][] slotParts = new Part[size][];
            for (int i = 0; i < size; i++) {
                slotParts[i] = builds.get(i).getParts();
            }

            // Uses the first build's slot count for all builds, so every build's parts array is
            // indexed with the same slot positions.
            int slotCount = slotParts[0].length;
            for (int slot = 0; slot < slotCount; slot++) {
                for (int i = 0; i < size; i++) {
                    Part part = slotParts[i][slot];
                    if (part == null) {
                        continue;
                    }

                    PartType type = part.getType();
                    List<PartItem> options;
                    // Non-socket types share the list loaded here for the whole slot. For CPU and
                    // motherboard the list is left null and loaded per part in the inner loop.
                    if (type == PartType.CPU || type == PartType.MOTHERBOARD) {
                        options = null;
                    } else {
                        options = loadPartOptions(part);
                    }

                    // Starts at i because builds before i have a null part in this slot.
                    for (int j = i; j < size; j++) {
                        part = slotParts[j][slot];

                        // Customized parts keep their own name and price and are never matched.
                        if (part == null || part.isCustomized()) {
                            continue;
                        }

                        type = part.getType();
                        // A fresh socket-filtered list is fetched per part, so two CPUs with
                        // different sockets are each matched against their own socket's options.
                        if (type == PartType.CPU || type == PartType.MOTHERBOARD) {
                            options = loadPartOptions(part);
                        }

                        String partName = part.getName().toLowerCase();
                        PartItem option = null;

                        // Match is an exact, case-insensitive comparison of the whole name. For
                        // example, "ryzen 5" matches "Ryzen 5" but not "Ryzen 5 Pro".
                        for (PartItem o : options) {
                            if (o.getName().toLowerCase().equals(partName)) {
                                option = o;
                                break;
                            }
                        }

                        // Without a match, the part keeps its stored name and price. With one, the
                        // database's spelling and current price replace them.
                        if (option != null) {
                            part.setName(option.getName());
                            part.setPrice(option.getPrice());
                        }
                    }

                    // The inner loop has already handled every build from i onward, so the outer
                    // loop stops after the first non-null part of the slot.
                    break;
                }
            }

            // Every build is written back. The adapter is updated only when updateBuild reports
            // success, and runOnUiThread is used because this method can run on an IO thread.
            for (final PCBuild build : builds) {
                if (database.updateBuild(build)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            buildAdapter.updateBuild(build);
                        }
                    });
                }
            }
        }
    }

    /**
     * Wraps refreshBuilds over all stored builds as a completion-only observable. No scheduler is
     * set, so the work runs on whichever thread subscribes or continues the chain.
     */
    private Observable<Void> loadBuildsObservable() {
        return Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> sub) {
                List<PCBuild> builds = database.getAllBuilds();
                refreshBuilds(builds);
                sub.onComplete();
            }
        });
    }

    /**
     * Downloads a part-database update, then runs deleteUpdate, then re-prices all builds. The
     * three steps run as one cancellable chain behind a progress dialog, with a result dialog at
     * the end.
     */
    private void startUpdate() {
        final AppDatabase provider = app.appDatabase;
        final DisposableObserver<Void> update = new DisposableObserver<Void>() {
            @Override
            public void onError(Throwable e) {
                dialogHelper.dismissProgress();

                // A stop-confirmation dialog may still be open when the chain ends. It is closed
                // here so it cannot dispose an update that has already finished.
                if (cancelUpdateDialog != null) {
                    cancelUpdateDialog.dismiss();
                    cancelUpdateDialog = null;
                }

                // An UpToDateException means nothing new was found. It gets the success title, the
                // up-to-date message and the same ad prompt as a real success, instead of the
                // failure dialog.
                if (e instanceof UpToDateException) {
                    dialogHelper.showTitledMessageThen(getString(R.string.text_update_success_title),
                                             getString(R.string.text_update_uptodate_message),
                                             new DialogInterface.OnDismissListener() {
                                                 @Override
                                                 public void onDismiss(DialogInterface dialog) {
                                                     setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                                     showInterstitialAdIfReady();
                                                 }
                                             });
                } else {
                    dialogHelper.showTitledMessageThen(getString(R.string.text_update_failed_title),
                                             getString(R.string.text_update_failed_message),
                                             new DialogInterface.OnDismissListener() {
                                                 @Override
                                                 public void onDismiss(DialogInterface dialog) {
                                                     setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                                 }
                                             });
                }

                setExternalImport(true);
            }

            @Override
            public void onNext(Void value) {
            }

            @Override
            public void onComplete() {
                dialogHelper.dismissProgress();

                if (cancelUpdateDialog != null) {
                    cancelUpdateDialog.dismiss();
                    cancelUpdateDialog = null;
                }

                dialogHelper.showTitledMessageThen(getString(R.string.text_update_success_title),
                                         getString(R.string.text_update_success_message),
                                         new DialogInterface.OnDismissListener() {
                                             @Override
                                             public void onDismiss(DialogInterface dialog) {
                                                 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                                 showInterstitialAdIfReady();
                                             }
                                         });
                setExternalImport(true);

                // Only when the "update" flag was set does completion record today's date and
                // clear it. checkForUpdate then skips querying again until the date changes.
                SharedPreferences preferences = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);

                boolean updateAvailable = preferences.getBoolean("update", false);
                if (updateAvailable) {
                    int date = today();

                    preferences.edit().putInt("lastCheckUpdate", date).putBoolean("update", false)
                            .apply();
                }

                app.refresh();
            }
        };

        ScreenUtils.lockCurrentOrientation(this);
        showUpdateProgress(update);
        setExternalImport(false);

        // concat subscribes each observable only after the previous one completes. An error in any
        // step, including UpToDateException from the download, ends the chain and skips the later
        // steps.
        Observable.concat(provider.downloadUpdate(), provider.deleteUpdate(), loadBuildsObservable())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(update);

        app.refresh();
    }

    /**
     * Shows the cancelable "updating" progress dialog for the given update observer. Cancelling it
     * asks whether to stop. Stop disposes the observer, and cancel brings the progress dialog back
     * for the same observer.
     */
    private void showUpdateProgress(final DisposableObserver<Void> update) {
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelUpdateDialog = new AlertDialog.Builder(MainActivity.this)
                        .setMessage(R.string.text_confirm_stop_update)
                        .setPositiveButton(R.string.text_stop, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                cancelUpdateDialog = null;
                                // Stop the running update
                                update.dispose();
                                // After dispose, neither onComplete nor onError runs, so the
                                // cleanup those callbacks would do is repeated here.
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                setExternalImport(true);
                                app.refresh();
                            }
                        })
                        .setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                cancelUpdateDialog = null;
                                // Recursing with the same observer restores the progress dialog,
                                // and cancelling it again brings back this prompt.
                                showUpdateProgress(update);
                            }
                        })
                        .setCancelable(false)
                        .create();
                cancelUpdateDialog.show();
            }
        };

        // A new progress dialog is created only when dialogHelper holds none, so an existing one
        // is not stacked over. The cancel listener is wrapped in CancelChainListener together with
        // dialogHelper.
        if (dialogHelper.progressDialog == null) {
            dialogHelper.progressDialog = ProgressDialog.show(dialogHelper.context, null,
                    dialogHelper.context.getString(R.string.text_updating), true, true);
            dialogHelper.progressDialog.setOnCancelListener(
                    new CancelChainListener(dialogHelper, cancelListener));
        }
    }

    // Start the update when confirmed
    @Override
    public void onUpdate() {
        startUpdate();
    }

    // Handle ConfirmDialogFragment click
    @Override
    public void onConfirm(String tag) {
        // Dispatches on the tag the dialog was shown with. Tags not listed here are ignored.
        switch (tag) {
            case TAG_BACKUP_BUILDS:
                // When permission is missing, no backup happens here. onRequestPermissionsResult
                // runs backupBuilds for PERMISSION_BACKUP_BUILDS once it is granted.
                if (Permissions.hasPermission(this, PERMISSION_BACKUP_BUILDS)) {
                    backupBuilds();
                }
                break;
            case TAG_SEND_BACKUP:
                // The authority is the package name plus ".fileprovider", so it must match the
                // FileProvider declared for this app. backupFile must be set, which backupBuilds
                // and onCreate's restore ensure.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", backupFile);

                Intent intent = ShareCompat.IntentBuilder.from(this)
                        .setType("application/rpcg")
                        .addStream(uri)
                        .setSubject(backupFile.getName())
                        .setText(getString(R.string.text_backup_rakitpc))
                        .getIntent();

                // Checking resolveActivity first avoids starting an intent that no installed app
                // can handle. In that case a toast is shown instead.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(this, R.string.message_intent_activity_not_found, Toast.LENGTH_SHORT).show();
                }
                break;
            case TAG_NOTIFY_UPDATE:
                startUpdate();
                break;
        }
    }

    // Handle DialogFragment dismissed
    @Override
    public void onCancel(String tag) {
        switch (tag) {
            case TAG_NOTIFY_UPDATE:
                // Declining the update prompt stores today and clears "update". The prompt then
                // stops appearing, and checkForUpdate waits until the next day before querying
                // again.
                int date = today();

                app.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                        .edit().putInt("lastCheckUpdate", date).putBoolean("update", false).apply();
                break;
        }
    }

    // Handle PremiumPurchaseDialog purchase request
    @Override
    public void onPurchaseConfirm() {
        // The pending product lets BillingListener show the success dialog for this purchase and
        // restore externalImport when billing answers.
        setExternalImport(false);
        pendingProduct = "full_version";
        billingManager.queue(
                new PurchaseRequest(
                        billingManager,
                        pendingProduct,
                        "inapp"
                )
        );
    }

    // Handle SingleChoiceDialogFragment click
    @Override
    public void onChoiceSelected(String tag) {
        // The chosen item's text is a file name from showImportPicker, resolved inside the backup
        // folder.
        File file = getBackupFile(tag);

        try {
            InputStream stream = new FileInputStream(file);
            importBuilds(stream);
        } catch (FileNotFoundException e) {
            // Only a missing file is handled here. Read errors happen later, inside importBuilds,
            // and go to its onError.
            dialogHelper.showMessage(getString(R.string.message_import_builds_failed));
        }
    }

    /**
     * Lists files in the backup folder as a single-choice dialog, newest first. An empty or
     * unreadable folder shows a not-found message with the folder path instead.
     */
    private void showImportPicker() {
        File folder = getBackupFile(null);
        // listFiles returns null when the folder does not exist or cannot be read, and the check
        // below treats that like an empty folder.
        File[] files = folder.listFiles();

        if (files != null && files.length > 0) {
            if (importDialog == null) {
                Bundle args = new Bundle();
                args.putString("title", getString(R.string.text_import_builds));
                args.putString("confirm", getString(R.string.text_import));
                args.putString("cancel", getString(R.string.text_cancel));
                importDialog = new SingleChoiceDialogFragment();
                importDialog.setArguments(args);
            }

            String[] items = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                items[i] = files[i].getName();
            }
            // Reverse string order puts the newest timestamped backup name first, for example
            // rakitpc_20xx..._235959 before an earlier one the same day.
            Arrays.sort(items, Collections.<String>reverseOrder());
            // The cached dialog gets the current file list each time, so files added since its
            // creation appear.
            importDialog.choices = items;

            // The dialog is shown from a posted Runnable rather than inside the current call.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    importDialog.show(getSupportFragmentManager(), null);
                }
            });
        } else {
            String message = String.format(getString(R.string.message_backup_not_found),
                                           folder.getAbsolutePath());
            dialogHelper.showTitledMessage(getString(R.string.text_import_failed), message);
        }
    }

    /**
     * Premium users never load ads. Otherwise a new interstitial is requested, which the ad
     * listener in onCreate repeats after a close or a failure.
     */
    private void requestInterstitialAd() {
        if (app.isPremium()) {
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Shows the interstitial only if one finished loading. Premium users and not-yet-loaded ads
     * skip it without waiting.
     */
    private void showInterstitialAdIfReady() {
        if (app.isPremium()) {
            return;
        }

        app.refresh();
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            app.refresh();
        }
    }

    private void showAlreadyPremium() {
        ScreenUtils.lockCurrentOrientation(MainActivity.this);
        dialogHelper.showTitledMessageThen(getString(R.string.text_thanks_title),
                                 getString(R.string.message_already_premium),
                                 new DialogInterface.OnDismissListener() {
                                     @Override
                                     public void onDismiss(DialogInterface dialog) {
                                         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                     }
                                 });
    }

    /**
     * Queries for a part-database update at most once per calendar day, and not at all while an
     * update is already flagged. A true or false answer is saved to "update", and onStart reads it
     * to prompt the user.
     */
    private void checkForUpdate() {
        SharedPreferences preferences = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        boolean update = preferences.getBoolean("update", false);
        int oldDate = preferences.getInt("lastCheckUpdate", 0);
        int newDate = today();

        // Example: lastCheckUpdate equal to today() skips the query. After a purchase resets it to
        // 0, any day differs and the query runs.
        if (!update && newDate != oldDate) {
            // Gives up after 30 seconds. The error consumer does nothing, so a timeout or failure
            // leaves "update" and "lastCheckUpdate" unchanged.
            app.appDatabase.checkUpdate()
                    .timeout(30, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean value) {
                            SharedPreferences preferences = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                            preferences.edit().putBoolean("update", value).apply();
                        }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                            }
                        }
                    );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Resolves the theme's colorPrimary to a resource id and stores it statically for
        // CustomTabLauncher.
        TypedValue outValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, outValue, true);
        CustomTabLauncher.toolbarColorRes = outValue.resourceId;

        // Restores the last backup file so a send confirmation still works after the activity is
        // recreated.
        if (savedInstanceState != null) {
            backupFile = (File) savedInstanceState.get("backupFile");
        }

        dialogHelper = new DialogHelper(this);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent buildIntent = new Intent(MainActivity.this, BuildPCActivity.class);
                startActivityForResult(buildIntent, REQUEST_NEW_BUILD);
            }
        });

        app = (MyApp) getApplication();
        database = app.buildRepository;
        List<PCBuild> builds = database.getAllBuilds();

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemDecoration(
                recyclerView.getContext(),
                DividerItemDecoration.VERTICAL
        ));
        // The adapter starts from all stored builds read synchronously here. Search filtering and
        // sorting later act on its lists.
        buildAdapter = new BuildListAdapter(recyclerView, builds);
        buildAdapter.listener = new ResultCallback<PCBuild>() {
            @Override
            public void onItemClick(Object item) {
                Intent intent = new Intent(MainActivity.this, ViewBuildActivity.class);
                intent.putExtra("build", (PCBuild) item);
                startActivityForResult(intent, REQUEST_VIEW_BUILD);
            }

            @Override
            public void onItemLongClick(PartItem item) {
            }
        };
        recyclerView.setAdapter(buildAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Only a rightward swipe is enabled, and drag moves are refused. A swipe starts a deferred
        // delete.
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(0, ItemTouchHelper.RIGHT);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The adapter position indexes filteredBuilds, the list currently shown, not the
                // full builds list.
                int position = viewHolder.getAdapterPosition();
                final BuildListAdapter adapter = buildAdapter;

                BuildListAdapter.OnDeleteListener onDeleteListener = new BuildListAdapter.OnDeleteListener() {
                    @Override
                    public void onDelete(final PCBuild build) {
                        database.deleteBuild(build.getId());
                    }
                };

                // The build is removed from both lists at once and parked in pendingBuilds. The
                // database row stays until DeleteCallback runs onDeleteListener. UndoListener gets
                // the index in the full list so it can put the build back where it was.
                PCBuild build = adapter.filteredBuilds.remove(position);
                int listPosition = adapter.builds.indexOf(build);
                adapter.builds.remove(listPosition);
                adapter.notifyItemRemoved(position);
                adapter.pendingBuilds.add(build);

                Snackbar.make(adapter.recyclerView,
                              R.string.message_build_deleted,
                              Snackbar.LENGTH_LONG)
                        .setAction(R.string.text_undo,
                                   new BuildListAdapter.UndoListener(adapter, listPosition, build))
                        .addCallback(new BuildListAdapter.DeleteCallback(adapter, onDeleteListener, build))
                        .show();
            }
        }).attachToRecyclerView(recyclerView);

        // The ad unit id comes from a string resource. The listener keeps an ad loaded by
        // requesting a new one after every close and retrying 2000 ms after a failed load.
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_id_home));
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                requestInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestInterstitialAd();
                    }
                }, 2000L);
            }
        });
        // The first ad request is made here, and requestInterstitialAd returns early for premium
        // users.
        requestInterstitialAd();
        app.refresh();

        // Reload all builds once when the stored version is older
        SharedPreferences preferences = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // The stored "version" is compared with 99. Any lower value, including the default 0 on a
        // fresh install, triggers the reload once, and 99 is saved before it runs.
        int loadVersion = preferences.getInt("version", 0);
        int requireVersion = 99;

        if (loadVersion < requireVersion) {
            preferences.edit().putInt("version", requireVersion).apply();
            setExternalImport(false);
            // blockingSubscribe runs refreshBuilds on the main thread and waits for it to finish
            // before onCreate continues.
            loadBuildsObservable()
                    .blockingSubscribe();
            setExternalImport(true);
        }

        // Set true whether or not the reload ran.
        setExternalImport(true);
        checkForUpdate();
    }

    /**
     * Builds the search and main menus, creates the BillingManager with this activity's listener,
     * and wires live search.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_list, menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);

        deleteUpdateItem = menu.findItem(R.id.buttonDeleteUpdate);
        Logger.log(menu.findItem(R.id.buttonTest).getTitle().toString());
        // The BillingManager is created here rather than in onCreate, after deleteUpdateItem
        // exists. onResume only reconnects it once it is non-null.
        billingManager = new BillingManager(this, new BillingListener());

        SearchView searchView = (SearchView) menu.findItem(R.id.buttonSearch).getActionView();
        searchView.setQueryHint(getString(R.string.search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Every text change filters the adapter at once, and submitting does nothing
                // extra.
                buildAdapter.getFilter().filter(query);
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Replacing the stored intent lets onResume read the data URI of an intent delivered to this
     * existing activity.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Applies results from BuildPCActivity and ViewBuildActivity to the database and list. Each
     * handled result ends with an interstitial offer.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as backing out of the build screen, changes nothing and
        // shows no ad.
        if (data == null) {
            return;
        }

        boolean fill = false;

        switch (requestCode) {
            case REQUEST_NEW_BUILD:
                // The new build comes back as a serializable extra, is inserted, and is added to
                // the list only if the insert succeeded.
                PCBuild build = (PCBuild) data.getExtras().get("build");

                if (database.insertBuild(build)) {
                    buildAdapter.addBuild(build);
                    app.refresh();
                } else {
                    app.refresh();
                }
                fill = true;
                break;
            case REQUEST_VIEW_BUILD:
                switch (resultCode) {
                    case ViewBuildActivity.RESULT_CHANGED:
                        PCBuild modifiedBuild = (PCBuild) data.getExtras().get("build");
                        buildAdapter.updateBuild(modifiedBuild);
                        app.refresh();
                        fill = true;
                        break;
                    // RESULT_OK from the view screen carries a build to delete. It is removed from
                    // the database first and from the lists only when that succeeds.
                    case Activity.RESULT_OK:
                        PCBuild deletedBuild = (PCBuild) data.getExtras().get("build");
                        if (deletedBuild != null && database.deleteBuild(deletedBuild.getId())) {
                            // The position comes from filteredBuilds because that list matches the
                            // RecyclerView rows used by notifyItemRemoved.
                            int position = buildAdapter.filteredBuilds.indexOf(deletedBuild);
                            PCBuild removed = buildAdapter.filteredBuilds.remove(position);
                            buildAdapter.builds.remove(removed);
                            buildAdapter.notifyItemRemoved(position);
                        }
                        app.refresh();
                        fill = true;
                        break;
                    case ViewBuildActivity.RESULT_SAVED_AS_NEW:
                        PCBuild newBuild = (PCBuild) data.getExtras().get("build");

                        if (database.insertBuild(newBuild)) {
                            buildAdapter.addBuild(newBuild);
                            app.refresh();
                        } else {
                            app.refresh();
                        }
                        fill = true;
                        break;
                }
                break;
        }

        // Set only for handled request and result codes, so other results show no ad.
        if (fill) {
            showInterstitialAdIfReady();
        }
    }

    /**
     * On first run, shows a one-time tutorial overlay pointing at the overflow menu. The flag is
     * cleared before the overlay is posted, so it never shows twice.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        SharedPreferences preferences = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        boolean firstRun = preferences.getBoolean("showMainGuide", true);

        if (firstRun) {
            preferences.edit().putBoolean("showMainGuide", false).apply();

            new Handler().postDelayed(new Runnable() {
                @SuppressWarnings("ConstantConditions")
                @Override
                public void run() {
                    Display display = getWindowManager().getDefaultDisplay();
                    Point screenSize = new Point();
                    display.getSize(screenSize);
                    int width = screenSize.x;
                    int height = getSupportActionBar().getHeight();

                    // The highlight is a 48 dp square strip at the right edge, from half the
                    // toolbar height downward. Example: 1080 px wide, 48 dp = 144 px, bar height
                    // 168 gives x=936, y=84, Rect(936, 84, 1080, 252).
                    int x = width - (int) ScreenUtils.dpToPx(MainActivity.this, 48.0F);
                    int y = height / 2;
                    Rect bounds = new Rect(
                            x, y,
                            x + (int) ScreenUtils.dpToPx(MainActivity.this, 48.0F),
                            y + height
                    );

                    guide.TutorialStep content = new guide.TutorialStep(
                            bounds,
                            getString(R.string.text_guide_overflow),
                            getString(R.string.text_guide_overflow_desc));
                    content.highlighted = true;
                    content.primaryColorRes = R.color.main;
                    content.backgroundColorRes = R.color.background;
                    content.dimColorRes = android.R.color.black;
                    guide.TutorialOverlay.show(MainActivity.this, content, null);
                }
            }, 250L);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Sorts by total price, lowest first, but always places zero-priced builds last.
            // Example: s1=0, s2=500 returns 1, so the zero build goes after. s1=500, s2=0 returns
            // -1. Two zeros compare equal.
            case R.id.buttonSortPriceAsc:
                if (priceAscSorter == null) {
                    priceAscSorter = new Comparator<PCBuild>() {
                        @Override
                        public int compare(PCBuild o1, PCBuild o2) {
                            long s1 = o1.getTotalPrice();
                            long s2 = o2.getTotalPrice();
                            if (s1 > s2) {
                                return s2 == 0 ? -1 : 1;
                            }
                            if (s1 < s2) {
                                return s1 == 0 ? 1 : -1;
                            }
                            return 0;
                        }
                    };
                }
                buildAdapter.sortBuilds(priceAscSorter);
                return true;
            // Plain descending price order. Zero-priced builds fall to the end naturally here.
            case R.id.buttonSortPriceDesc:
                if (priceDescSorter == null) {
                    priceDescSorter = new Comparator<PCBuild>() {
                        @Override
                        public int compare(PCBuild o1, PCBuild o2) {
                            long s1 = o1.getTotalPrice();
                            long s2 = o2.getTotalPrice();
                            if (s1 > s2) {
                                return -1;
                            }
                            if (s1 < s2) {
                                return 1;
                            }
                            return 0;
                        }
                    };
                }
                buildAdapter.sortBuilds(priceDescSorter);
                return true;
            case R.id.buttonSortNameAsc:
                if (nameAscSorter == null) {
                    nameAscSorter = new Comparator<PCBuild>() {
                        @Override
                        public int compare(PCBuild o1, PCBuild o2) {
                            String s1 = o1.getName();
                            String s2 = o2.getName();
                            // Both names are lowercased, so order ignores case. A null name would
                            // throw here.
                            return s1.toLowerCase().compareTo(s2.toLowerCase());
                        }
                    };
                }
                buildAdapter.sortBuilds(nameAscSorter);
                return true;
            case R.id.buttonSortNameDesc:
                if (nameDescSorter == null) {
                    nameDescSorter = new Comparator<PCBuild>() {
                        @Override
                        public int compare(PCBuild o1, PCBuild o2) {
                            String s1 = o1.getName();
                            String s2 = o2.getName();
                            int result = s1.toLowerCase().compareTo(s2.toLowerCase());
                            // Negating reverses the ascending name order, and 0 stays 0 for equal
                            // names.
                            return result != 0 ? -result : result;
                        }
                    };
                }
                buildAdapter.sortBuilds(nameDescSorter);
                return true;
            case R.id.buttonSortDateAsc:
                if (dateAscSorter == null) {
                    dateAscSorter = new Comparator<PCBuild>() {
                        @Override
                        public int compare(PCBuild o1, PCBuild o2) {
                            // Dates are boxed to use Long.compareTo, which orders millis oldest
                            // first.
                            Long s1 = o1.getDateMillis();
                            Long s2 = o2.getDateMillis();
                            return s1.compareTo(s2);
                        }
                    };
                }
                buildAdapter.sortBuilds(dateAscSorter);
                return true;
            case R.id.buttonSortDateDesc:
                if (dateDescSorter == null) {
                    dateDescSorter = new Comparator<PCBuild>() {
                        @Override
                        public int compare(PCBuild o1, PCBuild o2) {
                            Long s1 = o1.getDateMillis();
                            Long s2 = o2.getDateMillis();
                            int result = s1.compareTo(s2);
                            return result != 0 ? -result : result;
                        }
                    };
                }
                buildAdapter.sortBuilds(dateDescSorter);
                return true;
            // Only shows the confirmation. The backup itself starts in onConfirm with
            // TAG_BACKUP_BUILDS after a permission check.
            case R.id.buttonBackupBuilds:
                if (backupDialog == null) {
                    Bundle args = new Bundle();
                    args.putString("title", getString(R.string.ask_backup_builds));
                    args.putString("message", getString(R.string.message_backup_builds));
                    args.putString("confirm_text", getString(R.string.text_backup));
                    args.putString("cancel_text", getString(R.string.text_cancel));
                    backupDialog = new ConfirmDialogFragment();
                    backupDialog.setArguments(args);
                }
                backupDialog.show(getSupportFragmentManager(), TAG_BACKUP_BUILDS);
                return true;
            case R.id.buttonImportBuilds:
                // When permission is missing, the picker is opened from onRequestPermissionsResult
                // once PERMISSION_IMPORT_BUILDS is granted.
                if (Permissions.hasPermission(this, PERMISSION_IMPORT_BUILDS)) {
                    showImportPicker();
                }
                return true;
            case R.id.buttonNightMode:
                // Flips the stored night mode and recreates the activity so the theme applies.
                app.setNightMode(!app.isNightMode());
                recreate();
                return true;
            case R.id.buttonPrivacy:
                CustomTabLauncher.launch(this, "https://privacy.example/buildpc");
                return true;
            case R.id.buttonAbout:
                if (aboutDialog == null) {
                    aboutDialog = new AboutDialog();
                }
                aboutDialog.show(getSupportFragmentManager(), null);
                app.refresh();
                return true;
            case R.id.buttonUpdate:
                if (updateDialog == null) {
                    updateDialog = new UpdatePromptDialogFragment();
                }
                updateDialog.show(getSupportFragmentManager(), null);
                return true;
            // Removes a downloaded part-database update and re-prices all builds. Afterwards
            // "update" is set true, so onStart offers the update again.
            case R.id.buttonDeleteUpdate:
                if (deleteUpdateDialog == null) {
                    deleteUpdateDialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.text_delete_update)
                            .setMessage(R.string.text_delete_update_message)
                            .setPositiveButton(R.string.text_delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    dialogHelper.showProgress();
                                    setExternalImport(false);

                                    AppDatabase partProvider = app.appDatabase;
                                    // When the provider reports that nothing can be deleted, the
                                    // failure message shows without starting any work.
                                    if (partProvider.canDelete()) {
                                        // Runs on an IO thread. deleteUpdate must complete before
                                        // builds are re-priced, so prices come from the remaining
                                        // data.
                                        Observable<Void> deleteObservable = Observable.concat(
                                                partProvider.deleteUpdate(),
                                                loadBuildsObservable()
                                        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

                                        deleteObservable.subscribe(new DisposableObserver<Void>() {
                                            @Override
                                            public void onNext(Void value) {
                                            }

                                            @Override
                                            public void onComplete() {
                                                SharedPreferences preferences = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                                                // Marking an update as available makes onStart show
                                                // the update prompt and stops checkForUpdate from
                                                // querying.
                                                preferences.edit().putBoolean("update", true).apply();

                                                dialogHelper.dismissProgress();
                                                dialogHelper.showMessage(getString(R.string.text_delete_success_message));
                                                setExternalImport(true);
                                                app.refresh();
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                dialogHelper.dismissProgress();
                                                dialogHelper.showMessage(getString(R.string.text_delete_failed_message));
                                                setExternalImport(true);
                                            }
                                        });
                                    } else {
                                        dialogHelper.dismissProgress();
                                        dialogHelper.showMessage(getString(R.string.text_delete_failed_message));
                                        setExternalImport(true);
                                    }
                                }
                            })
                            .setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                }
                deleteUpdateDialog.show();
                app.refresh();
                return true;
            case R.id.buttonDonate:
                app.refresh();
                // Premium users get the thank-you dialog. Others get the purchase dialog, whose
                // confirm arrives in onPurchaseConfirm.
                if (app.isPremium()) {
                    showAlreadyPremium();
                } else {
                    if (donateDialog == null) {
                        donateDialog = new PremiumPurchaseDialog();
                    }
                    donateDialog.show(getSupportFragmentManager(), null);
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked, since each request here asks for a single permission.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        switch (requestCode) {
            case PERMISSION_BACKUP_BUILDS:
                if (granted) {
                    backupBuilds();
                } else {
                    dialogHelper.showTitledMessage(getString(R.string.text_backup_failed),
                                             getString(R.string.message_backup_permission_required));
                }
                break;
            case PERMISSION_IMPORT_BUILDS:
                if (granted) {
                    showImportPicker();
                } else {
                    dialogHelper.showTitledMessage(getString(R.string.text_import_failed),
                                             getString(R.string.message_import_failed_permission_required));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onResume() {
        super.onResume();

        // Reconnects billing after it dropped, but only once onCreateOptionsMenu has created the
        // manager.
        if (billingManager != null && billingManager.state == BillingManager.STATE_DISCONNECTED) {
            billingManager.connect();
        }

        Intent intent = getIntent();
        if (intent != null) {
            // An intent relaunched from the recent-apps list carries its old data, and skipping it
            // avoids importing the same file again.
            boolean fromHistory = (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
            if (!fromHistory) {
                Uri uri = intent.getData();

                if (uri != null) {
                    // The data is cleared before importing, so a later onResume with the same
                    // intent does not import twice.
                    intent.setData(null);

                    SharedPreferences preferences = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                    // Clears the first-run guide flag so the overflow tutorial does not open over
                    // an import started from an incoming file.
                    boolean firstRun = preferences.getBoolean("showMainGuide", true);
                    if (firstRun) {
                        preferences.edit().putBoolean("showMainGuide", false).apply();
                    }

                    ContentResolver resolver = getContentResolver();
                    try {
                        // openInputStream throws FileNotFoundException when the URI cannot be
                        // opened. That shows the import-failed message and starts no import.
                        InputStream inputStream = resolver.openInputStream(uri);
                        importBuilds(inputStream);
                    } catch (FileNotFoundException e) {
                        dialogHelper.showMessage(getString(R.string.message_import_builds_failed));
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate. A null backupFile is stored as null.
        outState.putSerializable("backupFile", backupFile);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Prompts for a part-database update whenever the "update" flag is set. The cached dialog
        // fragment is reused.
        SharedPreferences preferences = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        boolean updateAvailable = preferences.getBoolean("update", false);

        if (updateAvailable) {
            if (notifyUpdateDialog == null) {
                Bundle args = new Bundle();
                args.putString("title", getString(R.string.text_notify_update_title));
                args.putString("message", getString(R.string.message_notify_update));
                args.putString("confirm_text", getString(R.string.text_update));
                args.putString("cancel_text", getString(R.string.text_no));
                notifyUpdateDialog = new ConfirmDialogFragment();
                notifyUpdateDialog.setArguments(args);
            }

            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag(TAG_NOTIFY_UPDATE);
            // After a configuration change, the fragment manager may already hold the prompt under
            // this tag, and showing it only when absent avoids a duplicate.
            if (fragment == null) {
                notifyUpdateDialog.show(fm, TAG_NOTIFY_UPDATE);
            }
        }
    }
}
