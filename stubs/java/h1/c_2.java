// Stand-in for the analytics SDK's analytics instance (play-services analytics is not served
// here), named as the code calls it: j lists the trackers that started, d is the shared context,
// i is the app-level opt out (on until the app opts in).
package h1;

import com.google.android.gms.internal.gtm.zzbx;

import java.util.ArrayList;

public final class c_2 {
    public static final ArrayList<f_2> j = new ArrayList<>();

    public final zzbx d;
    public boolean i = true;

    public c_2(zzbx d) {
        this.d = d;
    }
}
