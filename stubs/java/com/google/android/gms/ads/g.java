// Stand-in for the ads SDK's interstitial ad (play-services ads is not served here), named as the
// code calls it. It never fills: every load logs and reports onAdFailedToLoad once, on the main
// thread, and the ad never becomes loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class g {
    private static final int ERROR_CODE_NO_FILL = 3;
    private static final int ERROR_CODE_NOT_STARTED = 0;

    public final Ad a = new Ad();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private a_2 listener;

    public g(Context context) {
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(c_2 request) {
        final int errorCode = MobileAds.application == null ? ERROR_CODE_NOT_STARTED : ERROR_CODE_NO_FILL;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("Ads", "Interstitial " + adUnitId + " not filled: " + errorCode);
                if (listener != null) {
                    listener.onAdFailedToLoad(errorCode);
                }
            }
        });
    }

    /** The loaded ad: never filled here, so it is never loaded and never shows. */
    public static final class Ad {
        Ad() {
        }

        public boolean isLoaded() {
            return false;
        }

        public void show() {
        }
    }
}
