/*
 * Runs the launch screen: after a 1200 ms delay it checks the phone-state and storage permissions,
 * reads location, gets a GCM push key and then calls the splash-info web service.
 * gettokenbeforesplashinfo decides whether a guest OAuth token must be fetched first;
 * getGuestOauth stores that token and, with is_login set, hands on to splashinfomethod. The splash
 * reply can rotate tokens and replace theme icon rows in DBHelper. It then picks the next screen:
 * maintenance, login, register, quick tour, main category list, or a legal or update web page.
 * Fields such as latitude, longitude, regId, is_login, is_getauth and is_login_need carry state
 * from earlier steps into later asynchronous callbacks, and permission answers arrive in
 * onRequestPermissionsResult under codes 14 and 15, which resume the same
 * location-and-registration step.
 */
package com.syladex.saydilse.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syladex.saydilse.R;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.DateTimeUtils;
import com.syladex.saydilse.common.GPSTracker;
import com.syladex.saydilse.common.GcmMessageHandler;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.RestApi;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.common.Utils;
import com.syladex.saydilse.interfaces.ApiList;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.iid.InstanceID;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ConnectException;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/*
* This is splash activity which will only gets used when app gets launched.
* */
public class ActivitySplash extends Activity {
    /**
     * Preferences wrapper read and written throughout: tokens and their timing, user id and phone
     * number, login and first-run flags, the blocked-permission flags, the theme date and network
     * info.
     */
    private PreferencesUtils mPreferences;
    /**
     * Longitude from GPSTracker, sent as a string in the splash-info request; it stays 0.0 when no
     * fix was read before the request.
     */
    private double longitude;
    /**
     * Location tracker; the one built in onCreate is left null when its constructor throws, which
     * is why onResume wraps its use in a try block. Later steps replace it with a fresh tracker
     * once permissions are held.
     */
    private GPSTracker gps;

    private double latitude;
    /**
     * Sent as the operating-system field of both splash-info request variants.
     */
    private String OS_Type = "Android";
    /**
     * Set only when no access token was stored at all; it forces the request variant without a
     * user id and, together with is_getauth, selects the first navigation branch after the splash
     * reply.
     */
    private boolean is_login_need = false;
    /**
     * Raw body text of the latest splash reply; reset to empty before each read, so a failed read
     * leaves it empty.
     */
    private String result = "";
    /**
     * Server status parsed from the reply's "errorCode"; navigation runs only when it equals 1.
     * The code also assigns 902 when reading the body throws ConnectException and 903 when
     * processing the reply throws.
     */
    private int errorCode = 0;
    private Utility utility;
    /**
     * Minimum app version from the server's "v_update"; falls back to 1.0 when the value is
     * missing or not a number, which lets the version check pass.
     */
    private float v_update = 1.0f;
    /**
     * The same text also appears as a literal in onCreate's push-key check and in
     * splashinfomethod.
     */
    String version_name = "2.2";
    /**
     * Compared as a float against v_update: with 2.2 here, a server value of 2.0 or 2.2 passes and
     * 2.3 sends the user to the update page. A server string such as "2.10" parses to 2.1.
     */
    float app_version = Float.parseFloat(version_name);
    /**
     * Page opened in ActivityWebView with type "legal" when l_update is true.
     */
    private String l_up_url;
    /**
     * Page opened in ActivityWebView with type "update" when the version check fails or
     * force_update is set.
     */
    private String v_up_url;
    /**
     * When true, the update page opens whatever the version comparison says.
     */
    private boolean force_update;
    /**
     * When true and no update is required, the legal page opens before the login, register or tour
     * checks.
     */
    private boolean l_update;
    private String u_name;
    /**
     * Read with optInt, so a missing field counts as 0, the value that clears stored preferences
     * before navigation.
     */
    private int uid_ph_no_match;
    private String list_limit;
    private DBHelper dbHelper;
    private ImageView iv_splash;
    /**
     * Push key; filled from preferences or by registerInBackground and sent with the splash
     * request.
     */
    private String regId;
    /**
     * Screen height and width in pixels, joined as "widthxheight", for example "1080x1920", for
     * the request and the stored device resolution.
     */
    private int height;
    private int width;
    private String network_type;
    /**
     * Set to true before every getGuestOauth call in this file, so the OAuth callback goes on to
     * splashinfomethod. In the splash reply, true with is_getauth false leads to the
     * session-expired branch.
     */
    private boolean is_login = false;
    /**
     * Marks that this launch fetched a guest token through the empty-token, expired-token or
     * guestOauthToken path; it keeps the reply out of the session-expired branch and selects the
     * first navigation branch.
     */
    private boolean is_getauth = false;

    /**
     * Timestamps taken just before the splash request is queued and when its reply arrives.
     */
    long start, end = 0;


    /**
     * Sets up the view and stored state, then schedules the permission and registration flow.
     * Everything here runs synchronously on the main thread, including the database file copy; the
     * network sequence starts only after the posted 1200 ms delay.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Static flag set as soon as the splash screen is created.
        Utility.isAppActive = true;

        // A failed tracker construction is ignored and leaves gps null; onResume, which runs
        // before the delayed flow, catches the exception this causes there.
        try {
            gps = new GPSTracker(ActivitySplash.this);
        } catch (Exception ew) {
        }
        utility = new Utility();
        mPreferences = new PreferencesUtils(ActivitySplash.this);

        dbHelper = new DBHelper(ActivitySplash.this);

        // Milliseconds since the push key was last reset, measured from the time stored in
        // preferences.
        long timer = mPreferences.getRefreshIdTime();
        long timer2 = System.currentTimeMillis();
        long diffr = timer2 - timer;

        /*
        * reset the stored push key every 36 hours or when the app version changes
        * */
        if (TimeUnit.MILLISECONDS.toHours(diffr) >= 36 || !mPreferences.getAppVersion2().equals("2.2")) {
            // Clears the stored push key and restarts the 36-hour window. Example: a reset 40
            // hours ago gives toHours 40, which is at least 36, so the key is cleared. A different
            // stored version string also triggers it once, because "2.2" is saved right after.
            GcmMessageHandler.setSessionPushKey(ActivitySplash.this, "");
            mPreferences.setRefreshIdTime(System.currentTimeMillis());
            mPreferences.setAppVersion2("2.2");
        }
        iv_splash = (ImageView) findViewById(R.id.iv_splash);

        // Scales the image from a 540x960 layout: width becomes 360/540 and height 640/960 of the
        // screen. On a 1080x1920 screen, 360*1080/540 = 720 and 640*1920/960 = 1280. Multiplying
        // before dividing keeps the integer division from losing the fraction.
        RelativeLayout.LayoutParams params_iv_splash = new RelativeLayout.LayoutParams((360 * Utility.getDeviceWidth(ActivitySplash.this)) / 540, (640 * Utility.getDeviceHeight(ActivitySplash.this)) / 960);
        iv_splash.setLayoutParams(params_iv_splash);

        /*
        * pass the user's age from the stored birthday to Flurry
        * */
        try {
            // The birthday is stored as yyyy-MM-dd. It is parsed, reformatted with the same
            // pattern and split on '-', so "1990-05-17" yields year 1990, month 5 and day 17 for
            // Utility.getAge. A ParseException is logged and no age is sent.
            if (mPreferences.getPrefUserBday() != null && !mPreferences.getPrefUserBday().equals("")) {
                java.text.SimpleDateFormat sdfFrom = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault());
                java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault());

                Date bday = sdfFrom.parse(mPreferences.getPrefUserBday());
                String wholeDate = sdf.format(bday);
                String[] separatedYear = wholeDate.split("-");
                String year = separatedYear[0];

                String[] separatedMonth = wholeDate.split("-");
                String month = separatedMonth[1];

                String[] separatedSplit = wholeDate.split("-");
                String day = separatedSplit[2];

                int age = Utility.getAge(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
                FlurryAgent.setAge(age);

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Copies the app's database file into the internal files directory as backupname.db, only
        // when that directory is writable and the database file exists. transferFrom copies
        // src.size() bytes starting at position 0 and overwrites any earlier copy. Any exception
        // is logged and startup continues.
        try {
            File sd = getFilesDir();

            if (sd.canWrite()) {
                String currentDBPath = "/data/data/" + getPackageName() + "/databases/GreetAndWish";
                String backupDBPath = "backupname.db";
                File currentDB = new File(currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Cached here because the request and the stored preferences use them later in the flow.
        height = Utility.getDeviceHeight(ActivitySplash.this);
        width = Utility.getDeviceWidth(ActivitySplash.this);
        network_type = utility.get_network(ActivitySplash.this);

        // A Handler created on the main thread runs callOnErrorSplash there after 1200 ms, so the
        // splash image shows before any permission dialog or network call.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                callOnErrorSplash();
            }
        }, 1200);

    }

    /**
     * Asks the server for a guest OAuth token. Retrofit queues the call and delivers the callback
     * on the main thread, so navigation and alerts run there. On success it stores the token,
     * scope, lifetime in seconds and fetch time in ms, which gettokenbeforesplashinfo reads to
     * judge whether the token is still usable. A maintenance flag opens ActivityMaintenance
     * instead.
     */
    private void getGuestOauth() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        Call<ResponseBody> objlogin = retrofit.create(ApiList.class).getGuestOauth("android", "YOUR_CLIENT_SECRET");

        objlogin.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // For a non-success HTTP status body() returns null; the resulting exception,
                    // like any JSON error, goes to the catch below and shows the try-again alert.
                    String result = response.body().string();
                    JSONObject jsonresult = new JSONObject(result);

                    if (jsonresult.optBoolean("maintenance_break")) {
                        Intent in = new Intent(ActivitySplash.this, ActivityMaintenance.class);
                        startActivity(in);
                        finish();
                    } else {
                        // getJSONObject throws when "data" is absent, which also lands in the
                        // alert catch.
                        JSONObject jo = jsonresult.getJSONObject("data");
                        PreferencesUtils preferencesUtils = new PreferencesUtils(ActivitySplash.this);
                        preferencesUtils.setAccessTokan(jo.optString("access_token"));
                        preferencesUtils.setScope(jo.optString("scope"));
                        preferencesUtils.setTokanExpireTime(jo.optString("expires_in"));
                        // Stored in milliseconds while expires_in is in seconds; the expiry check
                        // converts the elapsed time to seconds before comparing.
                        preferencesUtils.setTokanGetTime(System.currentTimeMillis());
                        // Every caller in this file sets is_login to true first, so a successful
                        // token fetch goes straight on to the splash request.
                        if (is_login)
                            splashinfomethod();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Utility.customshowAlertwithOneButtonNoInternet(ActivitySplash.this, R.string.msg_try_again_later, "Ok");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failure shows the same try-again alert and queues no further step.
                t.printStackTrace();
                Utility.customshowAlertwithOneButtonNoInternet(ActivitySplash.this, R.string.msg_try_again_later, "Ok");
            }

        });

    }

    /**
     * Entry into push registration after the permission and location step. Nothing happens when
     * Play Services are not connected. A stored key skips registration and goes straight to
     * callSplashInfo; otherwise registerInBackground fetches one first.
     */
    private void RegisterWithGCM(Context context) {
        //check device has play services or not
        if (Utility.servicesConnected(ActivitySplash.this)) {

            // get RegId from Preference
            regId = GcmMessageHandler.getSessionPushKey(context);

            //is null or not. if blank, try to register
            if (!Utility.isNotNull(regId)) {
                registerInBackground();
            } else {
                // Writes back the key that was just read from preferences.
                GcmMessageHandler.setSessionPushKey(ActivitySplash.this, regId);

                //call splash info service.
                callSplashInfo();

            }
        }
    }

    /**
     * Fetches a push key off the main thread with InstanceID.getToken for the sender id resource
     * and the "GCM" scope, and saves it. onPostExecute runs on the main thread and reads the key
     * back from preferences rather than the field, so a failed fetch falls back to whatever was
     * stored. It goes on to gettokenbeforesplashinfo only when the device is online and a key is
     * present.
     */
    private void registerInBackground() {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    InstanceID instanceID = InstanceID.getInstance(ActivitySplash.this);
                    regId = instanceID.getToken(getString(R.string.gcm_sender_id),
                            "GCM", null);

                    msg = "Device registered, registration ID=" + regId;

                    // keep the push key in preferences
                    GcmMessageHandler.setSessionPushKey(ActivitySplash.this, regId);

                } catch (Exception ex) {
                    // Exceptions from getToken become the returned message, and the saved key is
                    // left as it was.
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                super.onPostExecute(msg);
                if (Utility.isOnline(ActivitySplash.this)) {

                    // get RegId from Preference
                    regId = GcmMessageHandler.getSessionPushKey(getApplicationContext());

                    if (Utility.isNotNull(regId)) {

                        //call splash info
                        gettokenbeforesplashinfo();
                    }

                } else {
                    Utility.customshowAlertwithOneButtonNoInternet(ActivitySplash.this, R.string.msg_no_internet, "Ok");
                }


            }
        }.execute(null, null, null);
    }

    /**
     * Public entry into the token and splash sequence. It reloads regId from preferences only when
     * the field is empty, and shows the no-internet alert instead of calling out when offline.
     */
    public void callSplashInfo() {
        if (Utility.isOnline(ActivitySplash.this)) {
            if (!Utility.isNotNull(regId) || regId.equals("")) {
                // get RegId from Preference
                regId = GcmMessageHandler.getSessionPushKey(getApplicationContext());
            }
            if (Utility.isNotNull(regId)) {
                //call splash info
                gettokenbeforesplashinfo();
            }
        } else {
            Utility.customshowAlertwithOneButtonNoInternet(ActivitySplash.this, R.string.msg_no_internet, "Ok");
        }
    }


    /**
     * Chooses whether a guest token is needed before the splash request. With no stored token it
     * fetches one with is_login_need set, so the request goes out without a user id. Logged-in
     * users send the stored token as it is. Otherwise the token counts as expired 8 seconds early:
     * with expires_in 3600 and a fetch 3592 s ago, 8 + 3592 = 3600 is at least 3600, so a new
     * token is fetched; at 3591 s the sum is 3599 and the stored token is reused.
     */
    private void gettokenbeforesplashinfo() {
        if (mPreferences.getAccessTokan().equals("")) {
            is_login_need = true;
            is_getauth = true;
            is_login = true;
            getGuestOauth();
        } else {
            if (mPreferences.isLogin()) {
                splashinfomethod();
            } else {
                long time = mPreferences.getTokanGetTime();
                long time2 = System.currentTimeMillis();
                long diff = time2 - time;
                long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                // An empty lifetime string counts as expired; the empty check comes first, so
                // parseLong does not see it.
                if (mPreferences.getTokanExpireTime().equals("") || (8 + seconds) >= Long.parseLong(mPreferences.getTokanExpireTime())) {
                    is_getauth = true;
                    is_login = true;
                    getGuestOauth();
                } else {
                    splashinfomethod();
                }
            }

        }
    }

    /**
     * Sends device, location and token details to the splash-info endpoint and drives all
     * navigation from the reply. The variant without a user id is used when the stored id is "-1"
     * or no token existed at launch; the other adds user id, phone number and refresh token. Both
     * send the version as "V.2.2", coordinates as strings, resolution as "widthxheight", time
     * zone, density, push key and the last default-theme date.
     */
    private void splashinfomethod() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        ApiList restInterface = retrofit.create(ApiList.class);
        Call<ResponseBody> objlogin;
        start = System.currentTimeMillis();

        // Local copy with the same value as the field.
        String version_name = "2.2";
        if (mPreferences.getPrefUserId().equals("-1") || is_login_need) {
            objlogin = restInterface.getsplashinfowithoutuser("V." + version_name, "" + latitude, "" + longitude, OS_Type, width + "x" + height, Utility.getDeviceUniqueID(ActivitySplash.this)
                    , DateTimeUtils.getCurrentTimeZone(), Utility.getDeiceDensity(ActivitySplash.this), regId, mPreferences.getPrefSplashThemeDate(), mPreferences.getAccessTokan(), mPreferences.getScope());
        } else {
            objlogin = restInterface.getsplashinfowithuser("V." + version_name, "" + latitude, "" + longitude, OS_Type, width + "x" + height, mPreferences.getPrefUserId(), Utility.
                    getDeviceUniqueID(ActivitySplash.this), DateTimeUtils.getCurrentTimeZone(), Utility.getDeiceDensity(ActivitySplash.this), mPreferences.getPrefUserPhoneNo(), regId, mPreferences.getPrefSplashThemeDate(), mPreferences.getAccessTokan(), mPreferences.getScope(), mPreferences.getRefreshTokan());
        }


        objlogin.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Base URL from data.url, prefixed to each theme icon path.
                String path = "";
                result = "";
                try {
                    result = response.body().string();
                } catch (ConnectException e) {
                    // Set when reading the body throws ConnectException; other read errors are
                    // only logged and leave result empty.
                    errorCode = 902;
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                end = System.currentTimeMillis();


                if (Utility.isNotNull(result)) {
                    // The body text "NOCONNECTION" shows the no-internet alert and is kept out of
                    // the JSON parsing below.
                    if (result.equals("NOCONNECTION")) {
                        Utility.customshowAlertwithOneButtonNoInternet(ActivitySplash.this, R.string.msg_no_internet, "Ok");
                    }
                    JSONObject jsonresult = null;
                    if (Utility.isNotNull(result) && !result.equals("") && !result.equals("NOCONNECTION")) {
                        try {
                            JSONObject jo = new JSONObject(result);
                            // Server flags are checked in a fixed order: maintenance, sign_up,
                            // session check, guestOauthToken, login, tokenUpdated. Each of the
                            // first five returns, so a later flag is read only when all earlier
                            // ones are false.
                            if (jo.optBoolean("maintenance_break")) {
                                Intent in = new Intent(ActivitySplash.this, ActivityMaintenance.class);
                                startActivity(in);
                                finish();
                                return;
                            }
                            if (jo.optBoolean("sign_up")) {
                                Toast.makeText(ActivitySplash.this, jo.optString("errorMessage"), Toast.LENGTH_LONG).show();
                                // The sign_up flag shows the server's errorMessage and hands over
                                // to Utility.redirectafterdelete.
                                Utility.redirectafterdelete(ActivitySplash.this);
                                return;
                            }
                            // Among the paths in this file, only the server's login flag sets
                            // is_login without is_getauth. Unless is_getauth was already set in
                            // this launch, the reply to that retried request ends here after the
                            // maintenance and sign_up checks, with a session-expired message and a
                            // login screen on a cleared task.
                            if (!is_getauth && is_login) {
                                Toast.makeText(ActivitySplash.this, R.string.session_expired, Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(ActivitySplash.this, ActivityLogin.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                finish();
                                return;
                            }
                            // A fresh guest token is fetched; its callback runs splashinfomethod
                            // again, and the rest of this reply is not read.
                            if (jo.optBoolean("guestOauthToken")) {
                                is_getauth = true;
                                is_login = true;
                                getGuestOauth();
                                return;
                            }
                            if (jo.optBoolean("login")) {
                                is_login = true;
                                getGuestOauth();
                                return;
                            }
                            // The rotated tokens replace the stored ones before the rest of the
                            // reply is read; the stored lifetime and fetch time are left
                            // unchanged.
                            if (jo.optBoolean("tokenUpdated")) {
                                JSONObject joauth = jo.getJSONObject("oauth");
                                mPreferences.setAccessTokan(joauth.optString("access_token"));
                                mPreferences.setScope(joauth.optString("scope"));
                                mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                            }
                            jsonresult = jo.getJSONObject("data");
                            path = jsonresult.optString("url");
                            // errorCode arrives as a string and is parsed here to decide whether
                            // navigation runs.
                            errorCode = Integer.parseInt(jo.optString("errorCode"));

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }

                    try {
                        if (Utility.isNotNull(result) && errorCode == 1) {
                            // optBoolean and optString give false and empty defaults for absent
                            // fields.
                            force_update = jsonresult.optBoolean("force_update", false);
                            l_update = jsonresult.optBoolean("l_update", false);
                            v_up_url = jsonresult.optString("v_up_url");
                            l_up_url = jsonresult.optString("l_up_url");
                            u_name = jsonresult.optString("u_name");
                            boolean is_update_theme = false;

                            // The stored user name is replaced only by a non-empty value.
                            if (u_name != null && !u_name.equals("")) {
                                mPreferences.setPrefUserName(u_name);
                            }
                            try {
                                // An absent v_update gives an empty string and a non-numeric one
                                // gives text; both make parseFloat throw, and v_update falls back
                                // to 1.0.
                                v_update = Float.parseFloat(jsonresult.optString("v_update"));
                            } catch (NumberFormatException nex) {
                                v_update = 1.0f;
                                nex.printStackTrace();
                            }

                            uid_ph_no_match = jsonresult.optInt("uid_ph_no_match");

                            try {
                                // The list limit is saved, then both theme objects are required; a
                                // missing one throws, and the inner catch shows the try-again
                                // alert before any navigation.
                                list_limit = jsonresult.optString("limit");
                                mPreferences.setPrefListWSLimit(list_limit);
                                JSONObject specialTheme = jsonresult.getJSONObject("theme_type_special");
                                JSONObject defaultTheme = jsonresult.getJSONObject("theme_type_default");


                                // The special theme wins when both are marked updated. The current
                                // user's rows for that theme are deleted, then one row per icon is
                                // added with the full URL; for example path "base/" and icon_url
                                // "a.png" give "base/a.png". The user id string is parsed to an
                                // int, so a guest's "-1" keys the rows as -1.
                                if (specialTheme.optBoolean("updated")) {

                                    dbHelper.deleteResources(Integer.parseInt(mPreferences.getPrefUserId()), "Special Theme");
                                    mPreferences.setPrefTheme("Special Theme");
                                    JSONArray data = specialTheme.optJSONArray("data");
                                    for (int i = 0; i < data.length(); i++) {

                                        String icon_name = ((JSONObject) data.get(i)).optString("icon_name");
                                        String icon_url = path + ((JSONObject) data.get(i)).optString("icon_url");
                                        dbHelper.addResources(Integer.parseInt(mPreferences.getPrefUserId()), icon_name, icon_url, "", "", "", "Special Theme");
                                    }

                                } else if (defaultTheme.optBoolean("updated")) {
                                    dbHelper.deleteResources(Integer.parseInt(mPreferences.getPrefUserId()), "Default Theme");
                                    mPreferences.setPrefTheme("Default Theme");
                                    // Only the default theme saves its date, which the next splash
                                    // request sends back.
                                    mPreferences.setPrefSplashThemeDate(defaultTheme.getString("date"));
                                    JSONArray data = defaultTheme.optJSONArray("data");
                                    for (int i = 0; i < data.length(); i++) {

                                        String icon_name = ((JSONObject) data.get(i)).optString("icon_name");
                                        String icon_url = path + ((JSONObject) data.get(i)).optString("icon_url");
                                        dbHelper.addResources(Integer.parseInt(mPreferences.getPrefUserId()), icon_name, icon_url, "", "", "", "Default Theme");

                                    }
                                } else {
                                    // Neither theme changed; the flag is passed to
                                    // ActivityMainCategoryList as the "is_update_theme" extra.
                                    is_update_theme = true;
                                }
                                // Two branches share the same inner steps: this one runs when this
                                // launch fetched a guest token or had none, and the else-if chain
                                // below handles the rest. Here a stored phone number sends the
                                // user to a fresh login instead.
                                if (is_login_need || is_getauth) {
                                    // With no phone number stored, uid_ph_no_match 0 clears
                                    // preferences and picks a screen; otherwise the update checks
                                    // run.
                                    if (mPreferences.getPrefUserPhoneNo().length() == 0) {
                                        if (uid_ph_no_match == 0) {
                                            // Screen choice after clearing, in order: a pending
                                            // unverified OTP goes to ActivityLogin, not logged in
                                            // and not skipped goes to ActivityRegister, the
                                            // first-run flag goes to QuickTourActivity, and
                                            // anything else goes to ActivityMainCategoryList.
                                            // These checks read preferences after the clear.
                                            mPreferences.clearSharedPreferences();

                                            if (Utility.isNotNull(mPreferences.getOtp()) && (!mPreferences.isVerfy())) {
                                                Intent intent = new Intent(ActivitySplash.this, ActivityLogin.class);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                                finish();
                                            } else if (!mPreferences.isLogin() && !mPreferences.isIsLoginSkiped()) {
                                                Intent intent = new Intent(ActivitySplash.this, ActivityRegister.class);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                                finish();
                                            } else if (mPreferences.isIsFirsttime2()) {
                                                // The flag is cleared before the tour starts, so
                                                // this launch uses it up.
                                                mPreferences.setIsFirsttime2(false);
                                                Intent intent = new Intent(ActivitySplash.this, QuickTourActivity.class);
                                                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                                intent.putExtra("type", "splash");
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                Intent intent = new Intent(ActivitySplash.this, ActivityMainCategoryList.class);
                                                intent.putExtra("is_update_theme", is_update_theme);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                                finish();

                                            }

                                        } else if (!force_update && app_version >= v_update) {
                                            // Example: force_update false with v_update 2.0
                                            // passes, since 2.2 is at least 2.0; v_update 2.3 or
                                            // force_update true go to the update page instead.
                                            // When the check passes, a pending legal update comes
                                            // before the login and register checks.
                                            if (l_update) {
                                                Intent intent = new Intent(ActivitySplash.this, ActivityWebView.class);
                                                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                                intent.putExtra("url", l_up_url);
                                                intent.putExtra("type", "legal");
                                                startActivity(intent);
                                                finish();
                                            } else if (Utility.isNotNull(mPreferences.getOtp()) && (!mPreferences.isVerfy())) {
                                                Intent intent = new Intent(ActivitySplash.this, ActivityLogin.class);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                                finish();
                                            } else if (!mPreferences.isLogin() && !mPreferences.isIsLoginSkiped()) {
                                                Intent intent = new Intent(ActivitySplash.this, ActivityRegister.class);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                                finish();
                                            } else if (mPreferences.isIsFirsttime2()) {
                                                mPreferences.setIsFirsttime2(false);
                                                Intent intent = new Intent(ActivitySplash.this, QuickTourActivity.class);
                                                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                                intent.putExtra("type", "splash");
                                                startActivity(intent);
                                                finish();

                                            } else {
                                                Intent intent = new Intent(ActivitySplash.this, ActivityMainCategoryList.class);
                                                intent.putExtra("is_update_theme", is_update_theme);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                                finish();
                                            }
                                        } else {
                                            // Update page with v_up_url; the splash finishes, so
                                            // going back from there does not return to it.
                                            Intent intent = new Intent(ActivitySplash.this, ActivityWebView.class);
                                            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                            intent.putExtra("url", v_up_url);
                                            intent.putExtra("type", "update");
                                            startActivity(intent);
                                            finish();
                                        }
                                    } else {
                                        // Removes the files directly inside two Utility image
                                        // folders and a Pictures subfolder; the contents of nested
                                        // folders are not touched. Deletion results are ignored,
                                        // and any exception, including one from list() returning
                                        // null, is swallowed so the logout continues.
                                        try {
                                            File f1 = new File(Utility.SAVED_IMAGE_PATH);
                                            File f2 = new File(Utility.SAVED_IMAGE_PATH_TK);
                                            File f3 = new File(Environment.getExternalStoragePublicDirectory(
                                                    Environment.DIRECTORY_PICTURES), "SayDilse Invitations");
                                            if (f1.exists()) {
                                                String[] children = f1.list();
                                                for (int i = 0; i < children.length; i++) {
                                                    new File(f1, children[i]).delete();
                                                }
                                            }

                                            if (f2.exists()) {
                                                String[] children = f2.list();
                                                for (int i = 0; i < children.length; i++) {
                                                    new File(f2, children[i]).delete();
                                                }
                                            }

                                            if (f3.exists()) {
                                                String[] children = f3.list();
                                                for (int i = 0; i < children.length; i++) {
                                                    new File(f3, children[i]).delete();
                                                }
                                            }
                                        } catch (Exception ex) {
                                        }

                                        // "-1" is the no-user id that makes the next splash
                                        // request use the variant without a user id.
                                        mPreferences.setPrefUserId("-1");
                                        Intent intent = new Intent(ActivitySplash.this, ActivityLogin.class);
                                        // NEW_TASK with CLEAR_TASK clears the task, so back cannot
                                        // return to screens opened before.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                        finish();
                                    }

                                } else if (uid_ph_no_match == 0) {
                                    // Same screen choice as in the branch above, for launches that
                                    // had a token and did not fetch one.
                                    mPreferences.clearSharedPreferences();
                                    if (Utility.isNotNull(mPreferences.getOtp()) && (!mPreferences.isVerfy())) {
                                        Intent intent = new Intent(ActivitySplash.this, ActivityLogin.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                        finish();
                                    } else if (!mPreferences.isLogin() && !mPreferences.isIsLoginSkiped()) {
                                        Intent intent = new Intent(ActivitySplash.this, ActivityRegister.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                        finish();
                                    } else if (mPreferences.isIsFirsttime2()) {
                                        mPreferences.setIsFirsttime2(false);
                                        Intent intent = new Intent(ActivitySplash.this, QuickTourActivity.class);
                                        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                        intent.putExtra("type", "splash");
                                        startActivity(intent);
                                        finish();

                                    } else {
                                        Intent intent = new Intent(ActivitySplash.this, ActivityMainCategoryList.class);
                                        intent.putExtra("is_update_theme", is_update_theme);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                        finish();
                                    }
                                } else if (!force_update && app_version >= v_update) {
                                    // Same version and legal checks as in the branch above.
                                    if (l_update) {
                                        Intent intent = new Intent(ActivitySplash.this, ActivityWebView.class);
                                        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                        intent.putExtra("url", l_up_url);
                                        intent.putExtra("type", "legal");
                                        startActivity(intent);
                                        finish();
                                    } else if (Utility.isNotNull(mPreferences.getOtp()) && (!mPreferences.isVerfy())) {
                                        Intent intent = new Intent(ActivitySplash.this, ActivityLogin.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                        finish();
                                    } else if (!mPreferences.isLogin() && !mPreferences.isIsLoginSkiped()) {
                                        Intent intent = new Intent(ActivitySplash.this, ActivityRegister.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                        finish();
                                    } else if (mPreferences.isIsFirsttime2()) {
                                        mPreferences.setIsFirsttime2(false);
                                        Intent intent = new Intent(ActivitySplash.this, QuickTourActivity.class);
                                        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                        intent.putExtra("type", "splash");
                                        startActivity(intent);
                                        finish();

                                    } else {
                                        Intent intent = new Intent(ActivitySplash.this, ActivityMainCategoryList.class);
                                        intent.putExtra("is_update_theme", is_update_theme);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                        finish();
                                    }
                                } else {
                                    Intent intent = new Intent(ActivitySplash.this, ActivityWebView.class);
                                    overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                    intent.putExtra("url", v_up_url);
                                    intent.putExtra("type", "update");
                                    startActivity(intent);
                                    finish();
                                }
                            } catch (Exception ex) {
                                // Covers JSON and parse errors once theme and navigation
                                // processing has begun, and shows the try-again alert.
                                ex.printStackTrace();
                                Utility.customshowAlertwithOneButtonNoInternet(ActivitySplash.this, R.string.msg_try_again_later, "Ok");
                            }


                        }
                    } catch (Exception ex) {
                        // Reached when reading the fields before theme processing throws; only
                        // errorCode is changed and no alert is shown.
                        errorCode = 903;
                        ex.printStackTrace();
                    }
                } else {
                    // Empty body text shows the try-again alert.
                    Utility.customshowAlertwithOneButtonNoInternet(ActivitySplash.this, R.string.msg_try_again_later, "Ok");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                Utility.customshowAlertwithOneButtonNoInternet(ActivitySplash.this, R.string.msg_try_again_later, "Ok");
            }

        });
    }

    /**
     * System.gc only asks the VM to collect; it does not change what this activity releases.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * Handles request code 14 for READ_PHONE_STATE and 15 for WRITE_EXTERNAL_STORAGE; both end in
     * the same step of reading location, storing network info and calling RegisterWithGCM once
     * both permissions are held. A first permanent denial is recorded in a blocked flag and closes
     * the activity; a later one with the flag set shows the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 14:
                // Phone state granted: if storage is still missing it is requested with code 15,
                // and this branch stops because the both-granted check below then fails.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int permissionCheckWriteExtStorage = ContextCompat.checkSelfPermission(ActivitySplash.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheckWriteExtStorage != PackageManager.PERMISSION_GRANTED) {
                            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            requestPermissions(perms, 15);
                        }
                        int permissionCheckReadPhoneState = ContextCompat.checkSelfPermission(ActivitySplash.this, Manifest.permission.READ_PHONE_STATE);
                        if (permissionCheckReadPhoneState == PackageManager.PERMISSION_GRANTED && permissionCheckWriteExtStorage == PackageManager.PERMISSION_GRANTED) {
                            // Granting clears any earlier blocked mark for phone state.
                            mPreferences.setIsReadPhoneBlocked(false);
                            gps = new GPSTracker(ActivitySplash.this);

                            if (gps.canGetLocation()) {
                                latitude = gps.getLatitude();
                                longitude = gps.getLongitude();
                            }
                            mPreferences.setPrefNetworkSpeed("");
                            mPreferences.setPrefNetworkType(network_type);
                            mPreferences.setPrefUserDeviceResolution(width + "x" + height);
                            RegisterWithGCM(this);
                        }
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int len = permissions.length;
                        for (int i = 0; i < len; i++) {
                            String permission = permissions[i];
                            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                                // A false rationale after a denial means the system will no longer
                                // show the prompt, which this code treats as a permanent block.
                                boolean showRationale = shouldShowRequestPermissionRationale(permission);
                                if (!showRationale) {
                                    int permissionCheckReadPhoneState = ContextCompat.checkSelfPermission(ActivitySplash.this, Manifest.permission.READ_PHONE_STATE);
                                    int permissionCheckWriteExtStorage = ContextCompat.checkSelfPermission(ActivitySplash.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    // A block already recorded on an earlier denial offers the app
                                    // settings screen.
                                    if (mPreferences.isReadPhoneBlocked()) {
                                        showAlertBlockedPerm(ActivitySplash.this, R.string.read_phone_state_settings, 19);

                                    }

                                    // With both held the normal flow continues. Phone state
                                    // granted, storage missing and not blocked requests storage.
                                    // Phone state missing and not yet marked marks it and closes,
                                    // so the next launch shows the settings dialog instead.
                                    if (permissionCheckWriteExtStorage == PackageManager.PERMISSION_GRANTED && permissionCheckReadPhoneState == PackageManager.PERMISSION_GRANTED) {
                                        gps = new GPSTracker(ActivitySplash.this);
                                        if (gps.canGetLocation()) {
                                            latitude = gps.getLatitude();
                                            longitude = gps.getLongitude();
                                        }
                                        mPreferences.setPrefNetworkSpeed("");
                                        mPreferences.setPrefNetworkType(network_type);
                                        mPreferences.setPrefUserDeviceResolution(width + "x" + height);
                                        RegisterWithGCM(this);
                                    } else if (permissionCheckReadPhoneState == PackageManager.PERMISSION_GRANTED && !mPreferences.isWriteExtBlocked() && permissionCheckWriteExtStorage != PackageManager.PERMISSION_GRANTED) {
                                        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                        requestPermissions(perms, 15);
                                    } else if (permissionCheckReadPhoneState != PackageManager.PERMISSION_GRANTED && !mPreferences.isReadPhoneBlocked()) {
                                        mPreferences.setIsReadPhoneBlocked(true);
                                        finish();
                                    }


                                } else {
                                    // A plain denial of phone state explains the need; OK asks
                                    // again and Cancel closes.
                                    if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                                        showAlertWithCancel(ActivitySplash.this, R.string.read_phone_state);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 15:
                // Storage granted clears its blocked mark and continues when phone state is also
                // held.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int permissionCheckReadPhoneState = ContextCompat.checkSelfPermission(ActivitySplash.this, Manifest.permission.READ_PHONE_STATE);
                        int permissionCheckWriteExtStorage = ContextCompat.checkSelfPermission(ActivitySplash.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheckWriteExtStorage != PackageManager.PERMISSION_GRANTED) {
                            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            requestPermissions(perms, 15);
                        }
                        mPreferences.setIsWriteExtBlocked(false);
                        if ((permissionCheckReadPhoneState == PackageManager.PERMISSION_GRANTED) && (permissionCheckWriteExtStorage == PackageManager.PERMISSION_GRANTED)) {
                            gps = new GPSTracker(ActivitySplash.this);
                            if (gps.canGetLocation()) {
                                latitude = gps.getLatitude();
                                longitude = gps.getLongitude();
                            }
                            mPreferences.setPrefNetworkSpeed("");
                            mPreferences.setPrefNetworkType(network_type);
                            mPreferences.setPrefUserDeviceResolution(width + "x" + height);
                            RegisterWithGCM(ActivitySplash.this);
                        } else if (permissionCheckReadPhoneState == PackageManager.PERMISSION_GRANTED && permissionCheckWriteExtStorage == PackageManager.PERMISSION_GRANTED) {
                            mPreferences.setPrefNetworkSpeed("");
                            mPreferences.setPrefNetworkType(network_type);
                            mPreferences.setPrefUserDeviceResolution(width + "x" + height);
                            RegisterWithGCM(ActivitySplash.this);

                        }
                    }
                } else {
                    // Statuses are read once before the loop, so each denied entry is judged
                    // against the same snapshot.
                    int permissionCheckReadPhoneState = ContextCompat.checkSelfPermission(ActivitySplash.this, Manifest.permission.READ_PHONE_STATE);
                    int permissionCheckWriteExtStorage = ContextCompat.checkSelfPermission(ActivitySplash.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int len = permissions.length;
                        for (int i = 0; i < len; i++) {
                            String permission = permissions[i];

                            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                                boolean showRationale = shouldShowRequestPermissionRationale(permission);

                                if (!showRationale) {
                                    // Mirrors the phone-state case: the settings dialog when
                                    // storage is already marked, continuing when both are held,
                                    // otherwise marking it and closing on the first permanent
                                    // denial.
                                    if (mPreferences.isWriteExtBlocked()) {
                                        showAlertBlockedPerm(ActivitySplash.this, R.string.write_ext_storage_settings, 19);

                                    }


                                    if ((permissionCheckReadPhoneState == PackageManager.PERMISSION_GRANTED) && (permissionCheckWriteExtStorage == PackageManager.PERMISSION_GRANTED)) {
                                        gps = new GPSTracker(ActivitySplash.this);
                                        if (gps.canGetLocation()) {
                                            latitude = gps.getLatitude();
                                            longitude = gps.getLongitude();
                                        }
                                        mPreferences.setPrefNetworkSpeed("");
                                        mPreferences.setPrefNetworkType(network_type);
                                        mPreferences.setPrefUserDeviceResolution(width + "x" + height);
                                        RegisterWithGCM(this);
                                    } else if (permissionCheckWriteExtStorage != PackageManager.PERMISSION_GRANTED && !mPreferences.isWriteExtBlocked()) {
                                        mPreferences.setIsWriteExtBlocked(true);
                                        finish();
                                    }

                                } else {
                                    // A plain denial of storage explains the need; OK asks again
                                    // and Cancel closes.
                                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                                        showAlertWithCancel(ActivitySplash.this, R.string.write_ext_storage);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Flurry session opens with the application key here and closes in onStop, so each
        // visible period is one session.
        FlurryAgent.onStartSession(this, MyApplication.MY_FLURRY_APIKEY);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Logs a Flurry "Location" event with the latest coordinates and the current date-time under
     * the "Time_Zone" key. Coordinates stay 0.0 until a fix is read, and any exception, including
     * one from a null gps, is swallowed.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            if (gps.canGetLocation()) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
            }
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Lat", String.valueOf(latitude));
            articleParams.put("Long", String.valueOf(longitude));
            articleParams.put("Time_Zone", Utility.getCurrentDateTime());
            FlurryAgent.logEvent("Location", articleParams);
        } catch (Exception ex) {
        }
    }

    /**
     * Recursively deletes the files under a directory and returns true only when every file
     * deletion succeeded; the directories themselves are kept, so an emptied tree remains. An
     * empty directory or a null argument gives true. It overloads Context.deleteFile(String) with
     * a File parameter rather than overriding it.
     */
    private boolean deleteFile(File file) {
        boolean deletedAll = true;
        if (file != null) {
            if (file.isDirectory()) {
                String[] children = file.list();
                for (int i = 0; i < children.length; i++) {
                    boolean deleted = deleteFile(new File(file, children[i]));
                    // Once any child fails, deletedAll stays false for the rest of the loop.
                    if (deleted && deletedAll) {
                        deletedAll = true;
                    } else {
                        deletedAll = false;
                    }
                }
            } else {
                deletedAll = file.delete();
            }
        }

        return deletedAll;
    }

    /**
     * Non-cancelable dialog whose OK button on API 23 and later asks for the first missing
     * permission in order: fine location with code 12 unless marked blocked, then phone state with
     * 14, then storage with 15. One permission is requested per press.
     */
    public void showAlert(@NonNull final Context context, @NonNull int message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheckWriteExtStorage = ContextCompat.checkSelfPermission(ActivitySplash.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int permissionCheckFineLoc = ContextCompat.checkSelfPermission(ActivitySplash.this, Manifest.permission.ACCESS_FINE_LOCATION);
                    int permissionCheckReadPhoneState = ContextCompat.checkSelfPermission(ActivitySplash.this, Manifest.permission.READ_PHONE_STATE);
                    if (permissionCheckFineLoc != PackageManager.PERMISSION_GRANTED && !mPreferences.isFineLocBlocked()) {
                        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
                        requestPermissions(perms, 12);
                    } else if (permissionCheckReadPhoneState != PackageManager.PERMISSION_GRANTED) {
                        String[] perms = {Manifest.permission.READ_PHONE_STATE};
                        requestPermissions(perms, 14);
                    } else if (permissionCheckWriteExtStorage != PackageManager.PERMISSION_GRANTED) {
                        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        requestPermissions(perms, 15);
                    }

                }
                dialogInterface.dismiss();
            }
        });

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Non-cancelable dialog for a permanently denied permission. Settings opens this app's details
     * screen through a package URI with startActivityForResult and the given request code; Cancel
     * finishes the activity, so the context passed in must be an Activity.
     */
    public void showAlertBlockedPerm(@NonNull final Context context, @NonNull int message, @NonNull final int requestCode) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(R.string.dialog_btn_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                // onActivityResult returns for every request code, so coming back from settings
                // starts no new check here.
                startActivityForResult(intent, requestCode);
                dialogInterface.dismiss();
            }
        });

        alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((Activity) context).finish();

            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }


    /**
     * Non-cancelable explanation after a plain denial. OK on API 23 and later asks again for the
     * first missing permission, phone state with 14 before storage with 15; Cancel finishes the
     * activity passed in as context.
     */
    public void showAlertWithCancel(@NonNull final Context context, @NonNull int message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheckWriteExtStorage = ContextCompat.checkSelfPermission(ActivitySplash.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int permissionCheckReadPhoneState = ContextCompat.checkSelfPermission(ActivitySplash.this, Manifest.permission.READ_PHONE_STATE);
                    if (permissionCheckReadPhoneState != PackageManager.PERMISSION_GRANTED) {
                        String[] perms = {Manifest.permission.READ_PHONE_STATE};
                        requestPermissions(perms, 14);
                    } else if (permissionCheckWriteExtStorage != PackageManager.PERMISSION_GRANTED) {
                        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        requestPermissions(perms, 15);
                    }

                }
                dialogInterface.dismiss();
            }
        });

        alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((Activity) context).finish();

            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Every request code falls to the default and returns without action.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            default:
                return;
        }
    }

    /**
     * Back ends the whole process with System.exit(0) instead of just finishing this activity; for
     * other keys the superclass decides.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.exit(0);
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the main thread 1200 ms after onCreate. On API 23 and later it asks for phone state
     * first and storage second, or shows the settings dialog when one was earlier marked blocked;
     * with both held it reads location and starts push registration. Earlier versions grant
     * permissions at install and go straight there. In both paths the progress bar is shown with a
     * white MULTIPLY filter and MyService is started, whether or not a dialog is waiting.
     */
    private void callOnErrorSplash() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheckWriteExt = ContextCompat.checkSelfPermission(ActivitySplash.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionCheckReadPhoneState = ContextCompat.checkSelfPermission(ActivitySplash.this, Manifest.permission.READ_PHONE_STATE);

            if (permissionCheckReadPhoneState != PackageManager.PERMISSION_GRANTED) {
                // Set by a previous permanent denial; the settings dialog replaces a prompt the
                // system would no longer show.
                if (mPreferences.isReadPhoneBlocked()) {
                    showAlertBlockedPerm(ActivitySplash.this, R.string.read_phone_state_settings, 19);

                } else {
                    String[] perms = {Manifest.permission.READ_PHONE_STATE};
                    requestPermissions(perms, 14);
                }
            } else if (permissionCheckWriteExt != PackageManager.PERMISSION_GRANTED) {
                if (mPreferences.isWriteExtBlocked()) {
                    showAlertBlockedPerm(ActivitySplash.this, R.string.write_ext_storage_settings, 19);

                } else {
                    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(perms, 15);
                }
            } else if ((permissionCheckReadPhoneState == PackageManager.PERMISSION_GRANTED) && (permissionCheckWriteExt == PackageManager.PERMISSION_GRANTED)) {
                gps = new GPSTracker(ActivitySplash.this);
                // Location is skipped when fine location is marked blocked, leaving latitude and
                // longitude as onResume last set them, or 0.0.
                if (!mPreferences.isFineLocBlocked()) {
                    if (gps.canGetLocation()) {
                        latitude = gps.getLatitude();
                        longitude = gps.getLongitude();
                    }
                }
                // Network speed is reset to empty, and network type and resolution are stored
                // before registration.
                mPreferences.setPrefNetworkSpeed("");
                mPreferences.setPrefNetworkType(network_type);
                mPreferences.setPrefUserDeviceResolution(width + "x" + height);
                RegisterWithGCM(this);
            } else if ((permissionCheckReadPhoneState == PackageManager.PERMISSION_GRANTED) && (permissionCheckWriteExt == PackageManager.PERMISSION_GRANTED)) {
                gps = new GPSTracker(ActivitySplash.this);
                if (gps.canGetLocation()) {
                    latitude = gps.getLatitude();
                    longitude = gps.getLongitude();
                }
                mPreferences.setPrefNetworkSpeed("");
                mPreferences.setPrefNetworkType(network_type);
                mPreferences.setPrefUserDeviceResolution(width + "x" + height);
                RegisterWithGCM(this);
            }
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar1);
            progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            progressBar.setVisibility(View.VISIBLE);

            startService(new Intent(getApplicationContext(), MyService.class));


        } else {
            // Below API 23 no runtime checks are needed, so location and registration run at once.
            gps = new GPSTracker(ActivitySplash.this);
            if (gps.canGetLocation()) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
            }
            mPreferences.setPrefNetworkSpeed("");
            mPreferences.setPrefNetworkType(network_type);
            mPreferences.setPrefUserDeviceResolution(width + "x" + height);
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar1);
            progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            progressBar.setVisibility(View.VISIBLE);

            RegisterWithGCM(ActivitySplash.this);
            startService(new Intent(getApplicationContext(), MyService.class));
        }


    }


}
