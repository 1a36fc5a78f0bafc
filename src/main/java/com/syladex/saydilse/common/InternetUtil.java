package com.syladex.saydilse.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check bound to one context.
 */
public class InternetUtil {

    private Context context;

    public InternetUtil(Context context) {
        this.context = context;
    }

    /**
     * True when the device has a connected network.
     */
    public boolean isNetworkAvailableSimple() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
