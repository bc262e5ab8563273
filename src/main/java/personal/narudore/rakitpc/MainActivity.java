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

import com.google.android.gms.ads.c_2;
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
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import personal.narudore.android.ConfirmDialog;
import personal.narudore.android.DialogCancelListener;
import personal.narudore.android.DialogHelper;
import personal.narudore.android.FileUtils;
import personal.narudore.android.ItemListener;
import personal.narudore.android.ListDialog;
import personal.narudore.android.Permissions;
import personal.narudore.android.ThemeUtils;
import personal.narudore.android.UiUtils;
import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.billing.BillingManager;
import personal.narudore.rakitpc.billing.Logger;
import personal.narudore.rakitpc.billing.PurchaseRequest;
import personal.narudore.rakitpc.database.BuildDatabase;
import personal.narudore.rakitpc.pcbuilder.PCBuild;
import personal.narudore.rakitpc.pcbuilder.Part;
import personal.narudore.rakitpc.pcbuilder.PartOption;
import personal.narudore.rakitpc.pcbuilder.PartType;
import personal.narudore.rakitpc.provider.PartProvider;
import personal.narudore.rakitpc.provider.UpToDateException;

import rx.e_2;

public class MainActivity extends AppCompatActivity implements ConfirmDialog.Listener, ConfirmDialog.TagListener,
        ListDialog.Listener, DonateDialog.Listener, UpdateDialog.Listener {
    private static final int REQUEST_NEW_BUILD = 1;
    private static final int REQUEST_VIEW_BUILD = 2;

    private static final int PERMISSION_BACKUP_BUILDS = 11;
    private static final int PERMISSION_IMPORT_BUILDS = 12;

    private static final String TAG_BACKUP_BUILDS = "backupBuilds";
    private static final String TAG_SEND_BACKUP = "sendBackup";
    private static final String TAG_NOTIFY_UPDATE = "notifyUpdate";

    private MyApp app;

    private BuildDatabase database;

    private BuildAdapter buildAdapter;

    private DialogHelper dialogHelper;
    private AlertDialog deleteUpdateDialog;
    private AlertDialog cancelUpdateDialog;
    private ConfirmDialog notifyUpdateDialog;
    private ConfirmDialog backupDialog;
    private DialogFragment updateDialog;
    private DialogFragment aboutDialog;
    private DialogFragment donateDialog;
    private ListDialog importDialog;

    private com.google.android.gms.ads.g interstitialAd;

    private BillingManager billingManager;
    private String pendingProduct = "";

    private File backupFile;

    private MenuItem deleteUpdateItem;

    private Comparator<PCBuild> priceAscSorter;
    private Comparator<PCBuild> priceDescSorter;
    private Comparator<PCBuild> nameAscSorter;
    private Comparator<PCBuild> nameDescSorter;
    private Comparator<PCBuild> dateAscSorter;
    private Comparator<PCBuild> dateDescSorter;

    private final class BillingListener implements BillingManager.Listener {
        @Override
        public void onBillingResponse(int responseCode) {
            // Item already owned
            if (responseCode == 7) {
                showAlreadyPremium();
            }

            if (!pendingProduct.isEmpty()) {
                pendingProduct = "";
                setExternalImport(true);
            }
        }

        @Override
        public void onPurchasesUpdated(List<com.android.billingclient.a.f> purchases) {
            boolean premium = false;

            for (com.android.billingclient.a.f purchase : purchases) {
                switch (purchase.c.optString("productId")) {
                    case "full_version":
                        if (purchase.c.optInt("purchaseState") == 0) {
                            if (pendingProduct.equals("full_version")) {
                                UiUtils.hideKeyboard(MainActivity.this);
                                dialogHelper.showMessage(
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

            app.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                    .edit().putBoolean("premium", premium).apply();

            if (premium) {
                app.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                        .edit().putInt("lastCheckUpdate", 0).apply();
                checkForUpdate();
                deleteUpdateItem.setVisible(true);
            } else {
                boolean enableDelete = getResources().getBoolean(R.bool.show_delete_update);
                deleteUpdateItem.setVisible(enableDelete);
            }

            if (!pendingProduct.isEmpty()) {
                pendingProduct = "";
                setExternalImport(true);
            }
        }
    }

    private void setExternalImport(boolean value) {
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("externalImport", value).apply();
    }

    private List<PartOption> loadPartOptions(Part part) {
        PartProvider provider = app.partProvider;
        PartType type = part.type;

        switch (type) {
            case CPU:
            case MOTHERBOARD:
                return provider.getOptions(type, part.socket);
            default:
                return provider.getOptions(type);
        }
    }

    private File getBackupFile(String fileName) {
        String dirName = getString(R.string.app_name).replace(" ", "");

        if (fileName != null && !fileName.isEmpty()) {
            dirName += "/" + fileName;
        }

        return new File(Environment.getExternalStorageDirectory(), dirName);
    }

    private void backupBuilds() {
        UiUtils.hideKeyboard(this);
        dialogHelper.showMessage(R.string.text_loading);
        final List<PCBuild> builds = database.getAllBuilds();

        if (builds.size() > 0) {
            setExternalImport(false);

            rx.a_2<File> observable = rx.a_2.a(
                    new rx.a_2.a_3<File>() {
                        @Override
                        public void a(e_2<? super File> sub) {
                            File file;
                            try {
                                String fileName = "rakitpc_"
                                        + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date())
                                        + ".rpcg";

                                file = getBackupFile(fileName);
                                File dir = file.getParentFile();
                                if (dir != null && !dir.exists()) {
                                    dir.mkdirs();
                                }

                                ObjectOutputStream out = null;
                                try {
                                    out = new ObjectOutputStream(new FileOutputStream(file));
                                    out.writeInt(builds.size()); // Count

                                    // Data
                                    for (PCBuild build : builds) {
                                        out.writeObject(build);
                                    }
                                } finally {
                                    FileUtils.close(out);
                                }
                            } catch (IOException e) {
                                sub.a(e);
                                return;
                            }

                            sub.a(file);
                            sub.a();
                        }
                    })
                    .b(rx.f.d.b())
                    .a(rx.a.b.a_2.a());

            rx.a_2.a(
                    new e_2<File>() {
                        @Override
                        public void a(File file) {
                            backupFile = file;
                        }

                        @Override
                        public void a(Throwable e) {
                            dialogHelper.hideProgress();
                            dialogHelper.showMessage(getString(R.string.message_backup_failed),
                                                     new DialogInterface.OnDismissListener() {
                                                         @Override
                                                         public void onDismiss(DialogInterface dialog) {
                                                             setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                                         }
                                                     });

                            setExternalImport(true);
                        }

                        @Override
                        public void a() {
                            dialogHelper.hideProgress();
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            setExternalImport(true);

                            String message = String.format(
                                    getString(R.string.format_message_backup_success),
                                    backupFile.getAbsolutePath());

                            new ConfirmDialog.Builder()
                                    .setTitle(getString(R.string.text_backup_success))
                                    .setMessage(message)
                                    .setPositiveText(getString(R.string.text_send))
                                    .setNegativeText(getString(R.string.text_no))
                                    .show(getSupportFragmentManager(), TAG_SEND_BACKUP);
                        }
                    }, observable);
        } else {
            dialogHelper.hideProgress();
            dialogHelper.showMessage(getString(R.string.text_backup_failed),
                                     getString(R.string.message_backup_failed_empty_builds),
                                     new DialogInterface.OnDismissListener() {
                                         @Override
                                         public void onDismiss(DialogInterface dialog) {
                                             setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                         }
                                     });
        }
    }

    private void importBuilds(final InputStream input) {
        UiUtils.hideKeyboard(this);
        dialogHelper.showMessage(R.string.text_importing_builds);
        setExternalImport(false);

        rx.a_2<Void> observable = rx.a_2.a(
                new rx.a_2.a_3<Void>() {
                    @Override
                    public void a(e_2<? super Void> sub) {
                        List<PCBuild> builds;
                        try {
                            builds = FileUtils.readBuilds(input);
                        } catch (IOException e) {
                            sub.a(e);
                            return;
                        }

                        if (builds.size() > 0) {
                            // Set once any build has been inserted
                            boolean success = false;
                            SQLiteDatabase db = database.helper.getWritableDatabase();

                            for (PCBuild build : builds) {
                                long id = db.insert("build", null, BuildDatabase.toValues(build));
                                build.id = id;
                                if (!success && id != -1) {
                                    success = true;
                                }
                            }

                            if (success) {
                                buildAdapter.items.clear();
                                buildAdapter.visibleItems.clear();
                                buildAdapter.deletedItems.clear();
                                buildAdapter.visibleItems.addAll(database.getAllBuilds());
                                refreshBuilds(builds);
                            }
                        }

                        sub.a();
                    }
                })
                .b(rx.f.d.b())
                .a(rx.a.b.a_2.a());

        rx.a_2.a(new e_2<Void>() {
            @Override
            public void a(Throwable e) {
                dialogHelper.hideProgress();
                dialogHelper.showMessage(getString(R.string.message_import_builds_failed), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                });
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                setExternalImport(true);
            }

            @Override
            public void a(Void value) {
            }

            @Override
            public void a() {
                dialogHelper.hideProgress();
                dialogHelper.showMessage(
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
        }, observable);
    }

    private void refreshBuilds(List<PCBuild> builds) {
        int size = builds.size();
        if (size > 0) {
            Part[][] slotParts = new Part[size][];
            for (int i = 0; i < size; i++) {
                slotParts[i] = builds.get(i).getParts();
            }

            int slotCount = slotParts[0].length;
            for (int slot = 0; slot < slotCount; slot++) {
                for (int i = 0; i < size; i++) {
                    Part part = slotParts[i][slot];
                    if (part == null) {
                        continue;
                    }

                    PartType type = part.type;
                    List<PartOption> options;
                    if (type == PartType.CPU || type == PartType.MOTHERBOARD) {
                        options = null;
                    } else {
                        options = loadPartOptions(part);
                    }

                    for (int j = i; j < size; j++) {
                        part = slotParts[j][slot];

                        if (part == null || part.customized) {
                            continue;
                        }

                        type = part.type;
                        if (type == PartType.CPU || type == PartType.MOTHERBOARD) {
                            options = loadPartOptions(part);
                        }

                        String partName = part.name.toLowerCase();
                        PartOption option = null;

                        for (PartOption o : options) {
                            if (o.getName().toLowerCase().equals(partName)) {
                                option = o;
                                break;
                            }
                        }

                        if (option != null) {
                            part.name = option.getName();
                            part.price = option.getPrice();
                        }
                    }

                    break;
                }
            }

            for (PCBuild build : builds) {
                if (database.shouldRefresh(build)) {
                    buildAdapter.updateBuild(build);
                }
            }
        }
    }

    private rx.a_2<Void> loadBuildsObservable() {
        return rx.a_2.a(new rx.a_2.a_3<Void>() {
            @Override
            public void a(e_2<? super Void> sub) {
                List<PCBuild> builds = database.getAllBuilds();
                refreshBuilds(builds);
                sub.a();
            }
        });
    }

    private void startUpdate() {
        final PartProvider provider = app.partProvider;
        final e_2<Void> update = new e_2<Void>() {
            @Override
            public void a(Throwable e) {
                dialogHelper.hideProgress();

                if (cancelUpdateDialog != null) {
                    cancelUpdateDialog.dismiss();
                    cancelUpdateDialog = null;
                }

                if (e instanceof UpToDateException) {
                    dialogHelper.showMessage(getString(R.string.text_update_success_title),
                                             getString(R.string.text_update_uptodate_message),
                                             new DialogInterface.OnDismissListener() {
                                                 @Override
                                                 public void onDismiss(DialogInterface dialog) {
                                                     setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                                     showInterstitialAdIfReady();
                                                 }
                                             });
                } else {
                    dialogHelper.showMessage(getString(R.string.text_update_failed_title),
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
            public void a(Void value) {
            }

            @Override
            public void a() {
                dialogHelper.hideProgress();

                if (cancelUpdateDialog != null) {
                    cancelUpdateDialog.dismiss();
                    cancelUpdateDialog = null;
                }

                dialogHelper.showMessage(getString(R.string.text_update_success_title),
                                         getString(R.string.text_update_success_message),
                                         new DialogInterface.OnDismissListener() {
                                             @Override
                                             public void onDismiss(DialogInterface dialog) {
                                                 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                                 showInterstitialAdIfReady();
                                             }
                                         });
                setExternalImport(true);

                SharedPreferences preferences = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);

                boolean update = preferences.getBoolean("update", false);
                if (update) {
                    int date = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

                    preferences.edit().putInt("lastCheckUpdate", date).putBoolean("update", false)
                            .apply();
                }

                app.refresh();
            }
        };

        UiUtils.hideKeyboard(this);
        showUpdateProgress(update);
        setExternalImport(false);

        rx.a_2.a(
                update,
                rx.a_2.a(provider.downloadUpdate(), provider.deleteUpdate(), loadBuildsObservable())
                        .a(rx.a.b.a_2.a())
        );

        app.refresh();
    }

    private void showUpdateProgress(final e_2<Void> update) {
        DialogHelper helper = dialogHelper;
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
                                update.d_3.b();
                                app.refresh();
                            }
                        })
                        .setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                cancelUpdateDialog = null;
                                showUpdateProgress(update);
                            }
                        })
                        .setCancelable(false)
                        .create();
                cancelUpdateDialog.show();
            }
        };

        if (helper.progressDialog == null) {
            helper.progressDialog = ProgressDialog.show(helper.context, null,
                    helper.context.getString(R.string.text_updating), true, true);
            helper.progressDialog.setOnCancelListener(new DialogCancelListener(helper, cancelListener));
        }
    }

    // Start the update when confirmed
    @Override
    public void onConfirm() {
        startUpdate();
    }

    // Handle ConfirmDialog click
    @Override
    public void onConfirmTag(String tag) {
        switch (tag) {
            case TAG_BACKUP_BUILDS:
                if (Permissions.hasPermission(this, PERMISSION_BACKUP_BUILDS)) {
                    backupBuilds();
                }
                break;
            case TAG_SEND_BACKUP:
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", backupFile);

                Intent intent = ShareCompat.IntentBuilder.from(this)
                        .setType("application/rpcg")
                        .addStream(uri)
                        .setSubject(backupFile.getName())
                        .setText(getString(R.string.text_backup_rakitpc))
                        .getIntent();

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
    public void onDismissTag(String tag) {
        switch (tag) {
            case TAG_NOTIFY_UPDATE:
                int date = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

                app.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                        .edit().putInt("lastCheckUpdate", date).putBoolean("update", false).apply();
                break;
        }
    }

    // Handle DonateDialog purchase request
    @Override
    public void onPurchaseConfirm() {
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

    // Handle ListDialog click
    @Override
    public void onListItemSelected(String tag) {
        File file = getBackupFile(tag);

        try {
            InputStream stream = new FileInputStream(file);
            importBuilds(stream);
        } catch (FileNotFoundException e) {
            dialogHelper.showMessage(getString(R.string.message_import_builds_failed));
        }
    }

    private void showImportPicker() {
        File folder = getBackupFile(null);
        File[] files = folder.listFiles();

        if (files != null && files.length > 0) {
            if (importDialog == null) {
                importDialog = ListDialog.create(
                        getString(R.string.text_import_builds),
                        getString(R.string.text_import),
                        getString(R.string.text_cancel));
            }

            String[] items = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                items[i] = files[i].getName();
            }
            Arrays.sort(items, Collections.<String>reverseOrder());
            importDialog.items = items;

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    importDialog.show(getSupportFragmentManager(), null);
                }
            });
        } else {
            String message = String.format(getString(R.string.message_backup_not_found),
                                           folder.getAbsolutePath());
            dialogHelper.showMessage(getString(R.string.text_import_failed), message);
        }
    }

    private void requestInterstitialAd() {
        if (app.isPremium()) {
            return;
        }

        c_2 adRequest = new c_2.a_2().a();
        interstitialAd.a(adRequest);
    }

    private void showInterstitialAdIfReady() {
        if (app.isPremium()) {
            return;
        }

        app.refresh();
        if (interstitialAd.a.isLoaded()) {
            interstitialAd.a.show();
        } else {
            app.refresh();
        }
    }

    private void showAlreadyPremium() {
        UiUtils.hideKeyboard(MainActivity.this);
        dialogHelper.showMessage(getString(R.string.text_thanks_title),
                                 getString(R.string.message_already_premium),
                                 new DialogInterface.OnDismissListener() {
                                     @Override
                                     public void onDismiss(DialogInterface dialog) {
                                         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                     }
                                 });
    }

    private void checkForUpdate() {
        SharedPreferences preferences = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        boolean update = preferences.getBoolean("update", false);
        int oldDate = preferences.getInt("lastCheckUpdate", 0);
        int newDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        if (!update && newDate != oldDate) {
            app.partProvider.checkUpdate()
                    .a(TimeUnit.SECONDS)
                    .a(new rx.b.b<Boolean>() {
                        @Override
                        public void a(Boolean value) {
                            SharedPreferences preferences = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                            preferences.edit().putBoolean("update", value).apply();
                        }
                        }, new rx.b.b<Throwable>() {
                            @Override
                            public void a(Throwable throwable) {
                            }
                        }
                    );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TypedValue outValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, outValue, true);
        int primary = outValue.resourceId;
        ThemeUtils.applyTheme(primary);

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
        database = app.database;
        List<PCBuild> builds = database.getAllBuilds();

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemDecoration(
                recyclerView.getContext(),
                DividerItemDecoration.VERTICAL
        ));
        buildAdapter = new BuildAdapter(recyclerView, builds);
        buildAdapter.itemListener = new ItemListener<PCBuild>() {
            @Override
            public void onItemClick(PCBuild item) {
                Intent intent = new Intent(MainActivity.this, ViewBuildActivity.class);
                intent.putExtra("build", item);
                startActivityForResult(intent, REQUEST_VIEW_BUILD);
            }

            @Override
            public void onItemLongClick(PCBuild item) {
            }
        };
        recyclerView.setAdapter(buildAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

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
                int position = viewHolder.getAdapterPosition();
                final BuildAdapter adapter = buildAdapter;

                BuildAdapter.OnDeleteListener onDeleteListener = new BuildAdapter.OnDeleteListener() {
                    @Override
                    public void onDelete(final PCBuild build) {
                        database.deleteBuild(build.id);
                    }
                };

                PCBuild build = adapter.items.remove(position);
                int visiblePosition = adapter.visibleItems.indexOf(build);
                adapter.visibleItems.remove(visiblePosition);
                adapter.notifyItemRemoved(position);
                adapter.deletedItems.add(build);

                Snackbar.make(adapter.recyclerView,
                              R.string.message_build_deleted,
                              Snackbar.LENGTH_LONG)
                        .setAction(R.string.text_undo,
                                   new BuildAdapter.UndoListener(adapter, visiblePosition, build, position))
                        .addCallback(new BuildAdapter.DeleteCallback(adapter, onDeleteListener, build))
                        .show();
            }
        }).attachToRecyclerView(recyclerView);

        interstitialAd = new com.google.android.gms.ads.g(this);
        interstitialAd.a(getString(R.string.interstitial_id_home));
        interstitialAd.a(new com.google.android.gms.ads.a_2() {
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
        requestInterstitialAd();
        app.refresh();

        // Reload all builds once when the stored version is older
        SharedPreferences preferences = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        int loadVersion = preferences.getInt("version", 0);
        int requireVersion = 99;

        if (loadVersion < requireVersion) {
            preferences.edit().putInt("version", requireVersion).apply();
            setExternalImport(false);
            rx.c.a_2
                    .a(loadBuildsObservable())
                    .a();
            setExternalImport(true);
        }

        setExternalImport(true);
        checkForUpdate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_list, menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);

        deleteUpdateItem = menu.findItem(R.id.buttonDeleteUpdate);
        Logger.log(menu.findItem(R.id.buttonTest).getTitle().toString());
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
                buildAdapter.getFilter().filter(query);
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        boolean fill = false;

        switch (requestCode) {
            case REQUEST_NEW_BUILD:
                PCBuild build = (PCBuild) data.getExtras().get("build");

                if (database.saveBuild(build)) {
                    buildAdapter.addBuild(build);
                    app.refresh();
                } else {
                    app.refresh();
                }
                fill = true;
                break;
            case REQUEST_VIEW_BUILD:
                switch (resultCode) {
                    case 1:
                        PCBuild modifiedBuild = (PCBuild) data.getExtras().get("build");
                        buildAdapter.updateBuild(modifiedBuild);
                        app.refresh();
                        fill = true;
                        break;
                    case Activity.RESULT_OK:
                        PCBuild deletedBuild = (PCBuild) data.getExtras().get("build");
                        if (deletedBuild != null && database.deleteBuild(deletedBuild.id)) {
                            int position = buildAdapter.items.indexOf(deletedBuild);
                            PCBuild removed = buildAdapter.items.remove(position);
                            buildAdapter.visibleItems.remove(removed);
                            buildAdapter.notifyItemRemoved(position);
                        }
                        app.refresh();
                        fill = true;
                        break;
                    case 3:
                        PCBuild newBuild = (PCBuild) data.getExtras().get("build");

                        if (database.saveBuild(newBuild)) {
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

        if (fill) {
            showInterstitialAdIfReady();
        }
    }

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

                    int x = width - (int) UiUtils.dp(MainActivity.this, 48.0F);
                    int y = height / 2;
                    Rect bounds = new Rect(
                            x, y,
                            x + (int) UiUtils.dp(MainActivity.this, 48.0F),
                            y + height
                    );

                    com.a.a.b content = com.a.a.b.a(
                            bounds,
                            getString(R.string.text_guide_overflow),
                            getString(R.string.text_guide_overflow_desc));
                    content.A = true;
                    content.i = R.color.main;
                    content.j = R.color.background;
                    content.k = android.R.color.black;
                    com.a.a.c.a(MainActivity.this, content.a());
                }
            }, 250L);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.buttonSortPriceAsc:
                if (priceAscSorter == null) {
                    priceAscSorter = new Comparator<PCBuild>() {
                        @Override
                        public int compare(PCBuild o1, PCBuild o2) {
                            long s1 = o1.getPrice();
                            long s2 = o2.getPrice();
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
                buildAdapter.sort(priceAscSorter);
                return true;
            case R.id.buttonSortPriceDesc:
                if (priceDescSorter == null) {
                    priceDescSorter = new Comparator<PCBuild>() {
                        @Override
                        public int compare(PCBuild o1, PCBuild o2) {
                            long s1 = o1.getPrice();
                            long s2 = o2.getPrice();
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
                buildAdapter.sort(priceDescSorter);
                return true;
            case R.id.buttonSortNameAsc:
                if (nameAscSorter == null) {
                    nameAscSorter = new Comparator<PCBuild>() {
                        @Override
                        public int compare(PCBuild o1, PCBuild o2) {
                            String s1 = o1.name;
                            String s2 = o2.name;
                            return s1.toLowerCase().compareTo(s2.toLowerCase());
                        }
                    };
                }
                buildAdapter.sort(nameAscSorter);
                return true;
            case R.id.buttonSortNameDesc:
                if (nameDescSorter == null) {
                    nameDescSorter = new Comparator<PCBuild>() {
                        @Override
                        public int compare(PCBuild o1, PCBuild o2) {
                            String s1 = o1.name;
                            String s2 = o2.name;
                            int result = s1.toLowerCase().compareTo(s2.toLowerCase());
                            return result != 0 ? -result : result;
                        }
                    };
                }
                buildAdapter.sort(nameDescSorter);
                return true;
            case R.id.buttonSortDateAsc:
                if (dateAscSorter == null) {
                    dateAscSorter = new Comparator<PCBuild>() {
                        @Override
                        public int compare(PCBuild o1, PCBuild o2) {
                            Long s1 = o1.dateMillis;
                            Long s2 = o2.dateMillis;
                            return s1.compareTo(s2);
                        }
                    };
                }
                buildAdapter.sort(dateAscSorter);
                return true;
            case R.id.buttonSortDateDesc:
                if (dateDescSorter == null) {
                    dateDescSorter = new Comparator<PCBuild>() {
                        @Override
                        public int compare(PCBuild o1, PCBuild o2) {
                            Long s1 = o1.dateMillis;
                            Long s2 = o2.dateMillis;
                            int result = s1.compareTo(s2);
                            return result != 0 ? -result : result;
                        }
                    };
                }
                buildAdapter.sort(dateDescSorter);
                return true;
            case R.id.buttonBackupBuilds:
                if (backupDialog == null) {
                    backupDialog = new ConfirmDialog.Builder()
                            .setTitle(getString(R.string.ask_backup_builds))
                            .setMessage(getString(R.string.message_backup_builds))
                            .setPositiveText(getString(R.string.text_backup))
                            .setNegativeText(getString(R.string.text_cancel))
                            .build();
                }
                backupDialog.show(getSupportFragmentManager(), TAG_BACKUP_BUILDS);
                return true;
            case R.id.buttonImportBuilds:
                if (Permissions.hasPermission(this, PERMISSION_IMPORT_BUILDS)) {
                    showImportPicker();
                }
                return true;
            case R.id.buttonNightMode:
                app.setNightMode(!app.isNightMode());
                recreate();
                return true;
            case R.id.buttonPrivacy:
                ThemeUtils.openUrl(this, "https://privacy.example/buildpc");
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
                    updateDialog = new UpdateDialog();
                }
                updateDialog.show(getSupportFragmentManager(), null);
                return true;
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

                                    PartProvider partProvider = app.partProvider;
                                    if (partProvider.canDelete()) {
                                        rx.a_2<Void> deleteObservable = rx.a_2.a(
                                                partProvider.deleteUpdate(),
                                                loadBuildsObservable()
                                        ).b(rx.f.d.b()).a(rx.a.b.a_2.a());

                                        rx.a_2.a(new e_2<Void>() {
                                            @Override
                                            public void a(Void value) {
                                            }

                                            @Override
                                            public void a() {
                                                SharedPreferences preferences = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                                                preferences.edit().putBoolean("update", true).apply();

                                                dialogHelper.hideProgress();
                                                dialogHelper.showMessage(getString(R.string.text_delete_success_message));
                                                setExternalImport(true);
                                                app.refresh();
                                            }

                                            @Override
                                            public void a(Throwable e) {
                                                dialogHelper.hideProgress();
                                                dialogHelper.showMessage(getString(R.string.text_delete_failed_message));
                                                setExternalImport(true);
                                            }
                                        }, deleteObservable);
                                    } else {
                                        dialogHelper.hideProgress();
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
                if (app.isPremium()) {
                    showAlreadyPremium();
                } else {
                    if (donateDialog == null) {
                        donateDialog = new DonateDialog();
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
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        switch (requestCode) {
            case PERMISSION_BACKUP_BUILDS:
                if (granted) {
                    backupBuilds();
                } else {
                    dialogHelper.showMessage(getString(R.string.text_backup_failed),
                                             getString(R.string.message_backup_permission_required));
                }
                break;
            case PERMISSION_IMPORT_BUILDS:
                if (granted) {
                    showImportPicker();
                } else {
                    dialogHelper.showMessage(getString(R.string.text_import_failed),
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

        if (billingManager != null && billingManager.state == 0) {
            billingManager.connect();
        }

        Intent intent = getIntent();
        if (intent != null) {
            int launchedFromHistory = Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;
            boolean fromHistory = (intent.getFlags() & launchedFromHistory) != 0;
            if (!fromHistory) {
                Uri uri = intent.getData();

                if (uri != null) {
                    intent.setData(null);

                    SharedPreferences preferences = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                    boolean firstRun = preferences.getBoolean("showMainGuide", true);
                    if (firstRun) {
                        preferences.edit().putBoolean("showMainGuide", false).apply();
                    }

                    ContentResolver resolver = getContentResolver();
                    try {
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
        outState.putSerializable("backupFile", backupFile);
    }

    @Override
    public void onStart() {
        super.onStart();

        SharedPreferences preferences = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        boolean updateAvailable = preferences.getBoolean("update", false);

        if (updateAvailable) {
            if (notifyUpdateDialog == null) {
                notifyUpdateDialog = new ConfirmDialog.Builder()
                        .setTitle(getString(R.string.text_notify_update_title))
                        .setMessage(getString(R.string.message_notify_update))
                        .setPositiveText(getString(R.string.text_update))
                        .setNegativeText(getString(R.string.text_no))
                        .build();
            }

            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag(TAG_NOTIFY_UPDATE);
            if (fragment == null) {
                notifyUpdateDialog.show(fm, TAG_NOTIFY_UPDATE);
            }
        }
    }
}
