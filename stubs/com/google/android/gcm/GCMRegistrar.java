// Stand-in for the GCM client library (com.google.android.gcm): local registration kept in SharedPreferences,
// results delivered to the app's <package>.GCMIntentService; only the members Laboris calls.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
    static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String PREFS = "com.google.android.gcm";
    private static final long DEFAULT_LIFESPAN = 7L * 24 * 60 * 60 * 1000;

    private GCMRegistrar() {
    }

    /**
     * Does nothing here, whereas the GCM library throws UnsupportedOperationException when the
     * device cannot use GCM.
     */
    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    /**
     * The GCM library asks Google's servers for the id. This stub instead makes a random local id,
     * stores it at once and starts <package>.GCMIntentService with it.
     */
    public static void register(Context context, String... senderIds) {
        String regId = "local-" + UUID.randomUUID();
        prefs(context).edit().putString("regId", regId).commit();
        Intent intent = serviceIntent(context, INTENT_REGISTRATION);
        intent.putExtra("registration_id", regId);
        context.startService(intent);
    }

    public static void unregister(Context context) {
        String regId = getRegistrationId(context);
        prefs(context).edit().remove("regId").remove("onServer").remove("onServerExpiration").commit();
        Intent intent = serviceIntent(context, INTENT_REGISTRATION);
        intent.putExtra("unregistered", regId);
        context.startService(intent);
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString("regId", "");
    }

    public static boolean isRegisteredOnServer(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs.getBoolean("onServer", false)
                && System.currentTimeMillis() <= prefs.getLong("onServerExpiration", 0);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        SharedPreferences prefs = prefs(context);
        long expiration = System.currentTimeMillis() + prefs.getLong("onServerLifeSpan", DEFAULT_LIFESPAN);
        prefs.edit().putBoolean("onServer", flag).putLong("onServerExpiration", expiration).commit();
    }

    public static void setRegisterOnServerLifespan(Context context, long lifespan) {
        prefs(context).edit().putLong("onServerLifeSpan", lifespan).commit();
    }

    static Intent serviceIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        return intent;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
