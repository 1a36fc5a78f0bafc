/*
 * Stand-in for Google Play services' GcmListenerService (com.google.android.gms.gcm), a push service
 * that cannot be had here. Each start command carries one message, as GcmReceiver.fetchPending
 * builds it: onMessageReceived gets its "from" extra and all its extras, at once, on the thread
 * that starts the service; then the service stops itself for that start.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle data = intent.getExtras();
            onMessageReceived(intent.getStringExtra("from"), data != null ? data : new Bundle());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(String from, Bundle data) {
    }
}
