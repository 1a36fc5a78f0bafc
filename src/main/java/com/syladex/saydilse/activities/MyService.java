package com.syladex.saydilse.activities;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syladex.saydilse.common.DBHelper;

/**
 * Started by the splash screen on every launch. It turns the scheduled cards whose time has
 * passed into sent ones, on a background thread, and then stops itself.
 */
public class MyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new DBHelper(MyService.this).deletePastSchduledCard();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
