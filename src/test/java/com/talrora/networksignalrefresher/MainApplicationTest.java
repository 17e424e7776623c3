package com.talrora.networksignalrefresher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void trackerIsBuiltOnceAndGivenOnlyWhenAllowed() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // The private field is read directly to show that no tracker is built while tracking isn't
        // allowed, not just that none is returned.
        Field built = MainApplication.class.getDeclaredField("mTracker");
        built.setAccessible(true);

        assertNull(app.getDefaultTracker(false));
        assertNull("no tracker, and so no collection, while tracking is not allowed", built.get(app));
        Tracker tracker = app.getDefaultTracker(true);
        assertNotNull(tracker);
        // A second call returns the same instance, so the tracker is built once.
        assertSame(tracker, app.getDefaultTracker(true));
    }
}
