package app.ui;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.internal.gtm.zzbx;
import com.google.android.gms.internal.gtm.zzfs;
import com.google.android.gms.internal.gtm.zzft;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.MyApp;

/**
 * Lines up the analytics instance and its tracker, built once in the constructor from the
 * application.
 */
public final class AnalyticsTracker {
    public final GoogleAnalytics analytics;
    public final Tracker tracker;

    public AnalyticsTracker(MyApp application) {
        analytics = zzbx.zzg(application).zzc();

        // Building, configuring and initialising the tracker all happen under the analytics lock.
        synchronized (analytics) {
            Tracker tracker = new Tracker(analytics.context);
            zzft globalConfig = new zzfs(analytics.context).zza(R.xml.global_tracker);
            // The config from R.xml.global_tracker is applied only when the resource parses.
            if (globalConfig != null) {
                tracker.applyConfig(globalConfig);
            }
            // Runs after the config is applied.
            tracker.zzW();
            this.tracker = tracker;
        }
    }

    public void optOut() {
        tracker.optOut = true;
    }

    public void optIn() {
        tracker.optOut = false;
        analytics.appOptOut = false;
    }
}
