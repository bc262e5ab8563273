// Stand-in for the ads SDK's ad listener (play-services ads is not served here), named as the
// code calls it.
package com.google.android.gms.ads;

public abstract class a_2 {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
