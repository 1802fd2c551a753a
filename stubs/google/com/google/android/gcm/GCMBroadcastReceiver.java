/*
 * Stand-in for Google's GCM client (com.google.android.gcm), which no registry serves.
 * The receiver that the app's manifest declares for GCM's broadcast (action
 * com.google.android.c2dm.intent.RECEIVE, the app's package as category): it starts the app's
 * service <package>.GCMIntentService with the broadcast's action and extras.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unlike Google's receiver, no wake lock is held for the service.
        context.startService(new Intent(intent).setClassName(context, context.getPackageName() + ".GCMIntentService"));
    }
}
