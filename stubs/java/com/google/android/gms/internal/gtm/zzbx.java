// Stand-in for the analytics SDK's shared context (play-services analytics is not served here),
// named as the code calls it: one per application, holding its analytics instance.
package com.google.android.gms.internal.gtm;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;

public final class zzbx {
    private static zzbx instance;

    public final Context context;
    private GoogleAnalytics analytics;

    private zzbx(Context context) {
        this.context = context;
    }

    public static synchronized zzbx zzg(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new zzbx(application);
        }
        return instance;
    }

    public synchronized GoogleAnalytics zzc() {
        if (analytics == null) {
            analytics = new GoogleAnalytics(this);
        }
        return analytics;
    }
}
