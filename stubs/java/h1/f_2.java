// Stand-in for the analytics SDK's tracker (play-services analytics is not served here), named as
// the code calls it: q applies a parsed configuration, zzW starts the tracker, b is its opt out.
package h1;

import com.google.android.gms.internal.gtm.zzbx;
import com.google.android.gms.internal.gtm.zzft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class f_2 {
    private final zzbx d;
    public final Map<String, String> values = new LinkedHashMap<>();
    public boolean b;

    public f_2(zzbx d) {
        this.d = d;
    }

    public void q(zzft config) {
        values.putAll(config.values);
    }

    public void zzW() {
        synchronized (c_2.j) {
            c_2.j.add(this);
        }
    }
}
