/*
 * Stand-in for Google Play services' GcmReceiver (com.google.android.gms.gcm), a push service that
 * cannot be had here. No system process delivers pushes: the backend stand-in keeps them queued per
 * device token, fetchPending takes this device's queue (GET <saydilse.server>push/fetch?token=...)
 * and makes one RECEIVE intent per message, and the host starts the app's GcmListenerService with
 * each (or broadcasts it to this receiver, which starts that service).
 */
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.google.android.gms.iid.InstanceID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GcmReceiver extends BroadcastReceiver {

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    /** Hands a received message to the app's service that declares the RECEIVE action. */
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(ACTION_RECEIVE);
        service.setPackage(context.getPackageName());
        if (intent.getExtras() != null) {
            service.putExtras(intent.getExtras());
        }
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(service, 0);
        if (found != null && !found.isEmpty()) {
            ServiceInfo info = found.get(0).serviceInfo;
            service.setClassName(info.packageName, info.name);
        }
        context.startService(service);
    }

    /**
     * Takes the messages queued for this device's token: one intent per message, action RECEIVE,
     * every key of the message as a string extra, and "from" = "gcm". Network I/O: call it from a
     * background thread. A failed fetch throws UncheckedIOException.
     */
    public static List<Intent> fetchPending(Context context) {
        String server = System.getProperty("saydilse.server", "http://localhost:8086/");
        HttpURLConnection connection = null;
        try {
            String token = InstanceID.getInstance(context).getToken(null, "GCM", null);
            URL url = new URL(server + "push/fetch?token=" + URLEncoder.encode(token, "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("push/fetch answered HTTP " + code);
            }
            JSONArray messages = new JSONArray(readText(connection.getInputStream()));
            List<Intent> intents = new ArrayList<Intent>();
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                Intent intent = new Intent(ACTION_RECEIVE);
                Iterator<String> keys = message.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    intent.putExtra(key, message.optString(key));
                }
                intent.putExtra("from", "gcm");
                intents.add(intent);
            }
            return intents;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new UncheckedIOException(new IOException("push/fetch answered no JSON array of objects", e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
