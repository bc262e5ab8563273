// Stand-in for the ads SDK's ad request (play-services ads is not served here), named as the
// code calls it; c_2.a_2 is its builder.
package com.google.android.gms.ads;

public final class c_2 {
    c_2() {
    }

    public static final class a_2 {
        public c_2 a() {
            return new c_2();
        }
    }
}
