package com.talrora.networksignalrefresher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void trackerIsBuiltOnceAndGivenOnlyWhenAllowed() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

        assertNull(app.getDefaultTracker(false));
        Tracker tracker = app.getDefaultTracker(true);
        assertNotNull(tracker);
        assertSame(tracker, app.getDefaultTracker(true));
    }
}
