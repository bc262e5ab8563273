package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.google.android.gms.internal.gtm.zzbx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import personal.narudore.rakitpc.MyApp;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @Test
    public void getBuildManagerCreatesTheConfiguredTrackerOnce() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();

        int started = h1.c_2.j.size();
        AnalyticsTracker tracker = app.getBuildManager();
        assertSame(tracker, app.getBuildManager());
        assertSame(zzbx.zzg(app).zzc(), tracker.tracker);
        assertEquals(started + 1, h1.c_2.j.size());

        // Settings from R.xml.global_tracker, then opted out and back in.
        assertEquals("UA-0000000-0", tracker.settings.values.get("ga_trackingId"));
        assertEquals("300", tracker.settings.values.get("ga_sessionTimeout"));
        assertFalse(tracker.settings.b);
        assertFalse(tracker.tracker.i);
    }
}
