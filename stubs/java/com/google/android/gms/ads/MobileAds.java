// Stand-in for the ads SDK's start call (play-services ads is not served here): it records the
// application that started the SDK; interstitials load only after a start.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    static Context application;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        // Only records the application context, unlike the SDK, which also initializes itself
        // here.
        application = context.getApplicationContext();
    }
}
