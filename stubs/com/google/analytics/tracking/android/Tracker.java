// Stand-in for Google Analytics v2 (com.google.analytics.tracking.android): a tracker that does nothing; only the members Laboris calls.
package com.google.analytics.tracking.android;

public class Tracker {
    public void sendView(String appScreen) {
    }

    public void sendEvent(String category, String action, String label, Long value) {
    }
}
