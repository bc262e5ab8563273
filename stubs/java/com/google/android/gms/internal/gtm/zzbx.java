// Stand-in for the analytics SDK's shared context (play-services analytics is not served here),
// named as the code calls it: one per application, holding its analytics instance.
package com.google.android.gms.internal.gtm;

import android.content.Context;

public final class zzbx {
    private static zzbx instance;

    public final Context context;
    private h1.c_2 analytics;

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

    public synchronized h1.c_2 zzc() {
        if (analytics == null) {
            analytics = new h1.c_2(this);
        }
        return analytics;
    }
}
