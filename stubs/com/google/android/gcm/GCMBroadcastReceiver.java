// Stand-in for the GCM client library (com.google.android.gcm): forwards GCM broadcasts to the app's <package>.GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setClassName(context, context.getPackageName() + ".GCMIntentService");
        // Unlike the GCM library, which holds a wake lock while its intent service runs, this
        // starts the service directly.
        context.startService(service);
    }
}
