/*
 * Sets up the whole process once, before any activity runs: it initializes Fresco for the image
 * views, registers Twitter through Fabric, and starts Flurry analytics with its logging turned
 * off.
 */
package com.syladex.saydilse.activities;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.flurry.android.FlurryAgent;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application {
    public static String MY_FLURRY_APIKEY = "YOUR_FLURRY_API_KEY";
    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs here so that Fresco is ready before any layout holding a SimpleDraweeView is
        // inflated.
        Fresco.initialize(getApplicationContext());

        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Fabric.with(this, new Twitter(authConfig));


        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, MY_FLURRY_APIKEY);
    }

}
