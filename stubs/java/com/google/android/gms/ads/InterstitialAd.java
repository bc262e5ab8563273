// Stand-in for the ads SDK's interstitial ad (play-services ads is not served here). It never
// fills: every load logs and reports onAdFailedToLoad once, on the main thread, and the ad never
// becomes loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
    private static final int ERROR_CODE_NO_FILL = 3;
    private static final int ERROR_CODE_NOT_STARTED = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;

    /**
     * The context is ignored, and nothing is set up with it.
     */
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // The request is ignored, unlike the SDK; only whether MobileAds.initialize has run picks
        // the code.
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

    /** Never filled here, so the ad is never loaded. */
    public boolean isLoaded() {
        return false;
    }

    /** Never loaded here, so nothing shows. */
    public void show() {
    }
}
