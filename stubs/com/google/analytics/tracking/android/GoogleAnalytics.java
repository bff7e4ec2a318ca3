// Stand-in for Google Analytics v2 (com.google.analytics.tracking.android): does nothing; only the members Laboris calls.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
    private static final GoogleAnalytics instance = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return instance;
    }

    public Tracker getTracker(String trackingId) {
        return new Tracker();
    }
}
