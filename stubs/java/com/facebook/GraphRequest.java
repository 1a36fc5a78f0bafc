/*
 * Stand-in for the Facebook SDK's GraphRequest (com.facebook), a sign-in service that cannot be had
 * here. The "me" request answers, on the main thread, with the user that the settings
 * saydilse.facebook.id/.name/.email give (those of id, name and email asked for with "fields",
 * or id and name), provided the access token is that user's; otherwise with an error and no object.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = answerMe();
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    private GraphResponse answerMe() {
        String id = setting("saydilse.facebook.id");
        if (accessToken == null || id == null || !id.equals(accessToken.getUserId())) {
            return new GraphResponse(null, new FacebookRequestError("Invalid OAuth access token."));
        }
        String fields = parameters != null ? parameters.getString("fields") : null;
        if (fields == null) {
            fields = "id,name";
        }
        JSONObject me = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                field = field.trim();
                // The settings hold only these three; other fields are left out.
                if (field.equals("id") || field.equals("name") || field.equals("email")) {
                    String value = setting("saydilse.facebook." + field);
                    if (value != null) {
                        me.put(field, value);
                    }
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.toString()));
        }
        return new GraphResponse(me, null);
    }

    private static String setting(String key) {
        String value = System.getProperty(key);
        return value == null || value.isEmpty() ? null : value;
    }
}
