// Stand-in for the ads SDK's ad request (play-services ads is not served here), with its builder.
package com.google.android.gms.ads;

public final class AdRequest {
    AdRequest() {
    }

    public static final class Builder {
        /**
         * Builds an empty request; the SDK builder's targeting options are absent.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
