/*
 * Sets up shared state when the process starts. It applies the saved night mode, configures
 * NumberFormatUtils from string resources, creates the build repository and the database, runs a
 * database cleanup and initializes the ads SDK. Activities reach the database and repository
 * through its public fields, and the analytics tracker is created on first request. Every flag is
 * read from the private "prefs" file.
 */
package personal.narudore.rakitpc;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import app.build.BuildRepository;
import app.data.AppDatabase;
import app.ui.AnalyticsTracker;

import personal.narudore.buildpc.R;

import utils.NumberFormatUtils;

public class MyApp extends MultiDexApplication {

    public BuildRepository buildRepository;
    public AnalyticsTracker analyticsTracker;
    public AppDatabase appDatabase;

    @Override
    public final void onCreate() {
        super.onCreate();

        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Sets AppCompat's default night mode before any activity starts, and writes the same
        // value back to prefs.
        setNightMode(prefs.getBoolean("nightMode", false));

        NumberFormatUtils.setCurrencySymbol(getString(R.string.currency_symbol));
        // Only the first character of each separator resource is used, and an empty resource
        // string would throw.
        NumberFormatUtils.setGroupingSeparator(getString(R.string.number_grouping_separator).charAt(0));
        NumberFormatUtils.setDecimalSeparator(getString(R.string.number_decimal_separator).charAt(0));

        buildRepository = new BuildRepository(this);
        appDatabase = new AppDatabase(this);
        // Activities such as SelectMemoryActivity read parts through this instance, so it is set
        // up before any activity runs.
        appDatabase.open().cleanUp().execute();

        com.google.android.gms.ads.MobileAds.initialize(this);
    }

    /**
     * Synchronized so that concurrent first calls create only one tracker; later calls return that
     * same instance.
     */
    public final synchronized AnalyticsTracker getAnalyticsTracker() {
        if (analyticsTracker == null) {
            analyticsTracker = new AnalyticsTracker(this);
            analyticsTracker.optOut();
            analyticsTracker.optIn();
        }
        return analyticsTracker;
    }

    /**
     * Reads prefs on each call, and apply updates the in-memory copy at once, so the value set by
     * setNightMode is seen immediately.
     */
    public final boolean isNightMode() {
        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("nightMode", false);
    }

    public final boolean isPremium() {
        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("premium", false);
    }

    /**
     * Makes the app read the parts catalogue that is current now.
     */
    public final void refresh() {
        appDatabase.open();
    }

    /**
     * Persists the flag and switches the default mode. The mode is only YES or NO and never
     * follows the system setting.
     */
    public final void setNightMode(boolean value) {
        getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("nightMode", value)
                .apply();
        @AppCompatDelegate.NightMode int mode =
                value ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
