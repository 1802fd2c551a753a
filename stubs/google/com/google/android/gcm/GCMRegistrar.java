/*
 * Stand-in for Google's GCM client (com.google.android.gcm), which no registry serves.
 * Registration gives the device a registration id of its own, kept in the app's preferences
 * file "gcm" until unregister; no Google server is reached, but without a network the
 * registration fails.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFERENCES = "gcm";
    private static final String REGISTRATION_ID = "registration_id";

    private GCMRegistrar() {
    }

    /** Nothing to check on a host without Google's services: the app runs on. */
    public static void checkDevice(Context context) {
    }

    /** Nothing to check: the manifest declares GCMBroadcastReceiver and the app's GCMIntentService. */
    public static void checkManifest(Context context) {
    }

    /** As with Google's service, registration needs a network: without one the id stays empty. */
    public static void register(Context context, String... senderIds) {
        NetworkInfo reseau = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (!isRegistered(context) && reseau != null && reseau.isConnected()) {
            // Google's register hands the id later to GCMIntentService by broadcast; here it is
            // stored at once, with no broadcast.
            store(context).edit().putString(REGISTRATION_ID, "APA91-" + UUID.randomUUID()).commit();
        }
    }

    public static void unregister(Context context) {
        // Removed at once; Google's unregister waits for the server's answer.
        store(context).edit().remove(REGISTRATION_ID).commit();
    }

    public static boolean isRegistered(Context context) {
        return getRegistrationId(context).length() > 0;
    }

    public static String getRegistrationId(Context context) {
        return store(context).getString(REGISTRATION_ID, "");
    }

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
