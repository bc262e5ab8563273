/*
 * Checks that the app builds its analytics tracker once, caches it, and configures it from the
 * global tracker settings with both opt-outs off.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.internal.gtm.zzbx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import personal.narudore.rakitpc.MyApp;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @Test
    public void getAnalyticsTrackerCreatesTheConfiguredTrackerOnce() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();

        // Counted before the first call, so the +1 below shows that two calls registered only one
        // tracker.
        int started = GoogleAnalytics.trackers.size();
        AnalyticsTracker tracker = app.getAnalyticsTracker();
        assertSame(tracker, app.getAnalyticsTracker());
        // The tracker must hold the very analytics instance that zzbx.zzg(app).zzc() returns.
        assertSame(zzbx.zzg(app).zzc(), tracker.analytics);
        assertEquals(started + 1, GoogleAnalytics.trackers.size());

        // Tracker settings from R.xml.global_tracker, then opted out and back in.
        assertEquals("UA-0000000-0", tracker.tracker.values.get("ga_trackingId"));
        assertEquals("300", tracker.tracker.values.get("ga_sessionTimeout"));
        assertFalse(tracker.tracker.optOut);
        assertFalse(tracker.analytics.appOptOut);
    }
}
