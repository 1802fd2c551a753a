/*
 * Stand-in for Google's GCM client (com.google.android.gcm), which no registry serves.
 * An IntentService that hands each received push intent (action
 * com.google.android.c2dm.intent.RECEIVE, the push's fields as extras) to onMessage.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + String.join(",", senderIds));
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    /**
     * Only push intents reach onMessage here. Registration intents never call onRegistered,
     * onUnregistered or onError, unlike the GCM client, which also dispatches those.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(this, intent);
        }
    }
}
