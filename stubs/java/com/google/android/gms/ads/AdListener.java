// Stand-in for the ads SDK's ad listener (play-services ads is not served here).
package com.google.android.gms.ads;

/**
 * Lacks the SDK listener's other callbacks, such as onAdLoaded and onAdOpened.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
