// Stand-in for the analytics SDK's parsed tracker configuration (play-services analytics is not
// served here), named as the code calls it: the named items of a tracker xml resource.
package com.google.android.gms.internal.gtm;

import java.util.LinkedHashMap;
import java.util.Map;

public final class zzft {
    /** Item name (the xml's name attribute) to its text. */
    public final Map<String, String> values = new LinkedHashMap<>();
}
