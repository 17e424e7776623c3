/*
 * Stand-in for Google Play services analytics' Tracker, which no registry here serves. It keeps
 * only the members MainApplication calls and records the settings without sending anything.
 */
package com.google.android.gms.analytics;

public class Tracker {

    private final String trackingId;
    private boolean advertisingIdCollection;
    private boolean autoActivityTracking;
    private boolean exceptionReporting;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }

    /**
     * Unlike the library, this installs no uncaught-exception reporting handler.
     */
    public void enableExceptionReporting(boolean enabled) {
        exceptionReporting = enabled;
    }
}
