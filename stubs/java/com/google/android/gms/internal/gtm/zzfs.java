// Stand-in for the analytics SDK's tracker configuration parser (play-services analytics is not
// served here), named as the code calls it: reads an xml resource's named items into a zzft.
package com.google.android.gms.internal.gtm;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public final class zzfs {
    private final zzbx context;

    public zzfs(zzbx context) {
        this.context = context;
    }

    /** Returns the parsed items, or null when the resource is missing or does not parse. */
    public zzft zza(int xmlRes) {
        zzft config = new zzft();
        try {
            XmlResourceParser parser = context.context.getResources().getXml(xmlRes);
            try {
                String name = null;
                for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        name = parser.getAttributeValue(null, "name");
                    } else if (event == XmlPullParser.TEXT && name != null) {
                        config.values.put(name, parser.getText().trim());
                        name = null;
                    } else if (event == XmlPullParser.END_TAG) {
                        name = null;
                    }
                }
            } finally {
                parser.close();
            }
        } catch (Resources.NotFoundException | XmlPullParserException | IOException e) {
            return null;
        }
        return config;
    }
}
