package com.talrora.networksignalrefresher;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MainApplication extends Application
{
    private Tracker mTracker;

    /**
     * The tracker is built once, on the first call that allows tracking, and then reused. A false
     * argument builds nothing and returns null, so callers must null-check the result.
     */
    synchronized public Tracker getDefaultTracker(boolean isTrackingallowed)
    {
        if (mTracker == null && isTrackingallowed)
        {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // The dispatch period is given in seconds.
            analytics.setLocalDispatchPeriod(120);

            mTracker = analytics.newTracker("UA-XXXXXXXX-X");
            mTracker.enableAdvertisingIdCollection(true);
            mTracker.enableAutoActivityTracking(true);
            mTracker.enableExceptionReporting(true);
        }

        return isTrackingallowed ? mTracker : null;
    }
}
