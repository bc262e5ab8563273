// Stand-in for the analytics SDK's analytics instance (play-services analytics is not served
// here): trackers lists the trackers that started, context is the shared context, appOptOut is
// the app-level opt out (on until the app opts in).
package com.google.android.gms.analytics;

import com.google.android.gms.internal.gtm.zzbx;

import java.util.ArrayList;

public final class GoogleAnalytics {
    public static final ArrayList<Tracker> trackers = new ArrayList<>();

    public final zzbx context;
    public boolean appOptOut = true;

    public GoogleAnalytics(zzbx context) {
        this.context = context;
    }
}
