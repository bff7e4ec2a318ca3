// Stand-in for the comScore analytics library (com.comscore.analytics): does nothing; only the members Laboris calls.
package com.comscore.analytics;

public class comScore {
    public static void onEnterForeground() {
    }

    public static void onExitForeground() {
    }
}
