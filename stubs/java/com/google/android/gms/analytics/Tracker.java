// Stand-in for the analytics SDK's tracker (play-services analytics is not served here):
// applyConfig applies a parsed configuration, zzW starts the tracker, optOut is its opt out.
package com.google.android.gms.analytics;

import com.google.android.gms.internal.gtm.zzbx;
import com.google.android.gms.internal.gtm.zzft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Tracker {
    private final zzbx context;
    public final Map<String, String> values = new LinkedHashMap<>();
    public boolean optOut;

    public Tracker(zzbx context) {
        this.context = context;
    }

    public void applyConfig(zzft config) {
        values.putAll(config.values);
    }

    public void zzW() {
        synchronized (GoogleAnalytics.trackers) {
            GoogleAnalytics.trackers.add(this);
        }
    }
}
