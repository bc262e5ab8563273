package app.ui;

import com.google.android.gms.internal.gtm.zzbx;
import com.google.android.gms.internal.gtm.zzfs;
import com.google.android.gms.internal.gtm.zzft;

import java.util.ArrayList;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.MyApp;

/**
 * Lines up the tracker and its settings object, built once in the constructor from the
 * application.
 */
public final class AnalyticsTracker {
    public final h1.c_2 tracker;
    public final h1.f_2 settings;

    public AnalyticsTracker(MyApp application) {
        // Reading the static field makes sure the class is initialized first.
        ArrayList staticList = h1.c_2.j;
        tracker = zzbx.zzg(application).zzc();

        // Building, configuring and initialising the settings all happen under the tracker's lock.
        synchronized (tracker) {
            h1.f_2 settings = new h1.f_2(tracker.d);
            zzft globalConfig = (zzft) new zzfs(tracker.d).zza(R.xml.global_tracker);
            // The config from R.xml.global_tracker is applied only when the resource parses.
            if (globalConfig != null) {
                settings.q(globalConfig);
            }
            // Runs after the config is applied.
            settings.zzW();
            this.settings = settings;
        }
    }

    public void optOut() {
        settings.b = true;
    }

    public void optIn() {
        settings.b = false;
        tracker.i = false;
    }
}
