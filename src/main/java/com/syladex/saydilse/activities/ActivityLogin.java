/*
 * Runs the login screen. A user can sign in with a phone number and password, or through Facebook,
 * Google or Twitter, and every one of these paths leads into gettokanbeforelogin. That method
 * makes sure a usable guest OAuth token is stored in PreferencesUtils, fetching a new one through
 * getGuestOauth when needed, and then calls loginmethod. The field web_call_id tells getGuestOauth
 * which request to resume after its token arrives: "1" for login, "2" for forgot-password. A
 * successful login stores the user profile and returned tokens and wipes local data if the phone
 * number changed. It then either opens the OTP dialog, whose code verifyuser confirms, or routes
 * the user according to the "activity" extra. An SMS receiver, registered between onResume and
 * onPause, can fill in the OTP field and submit it automatically.
 */
package com.syladex.saydilse.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsMessage;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syladex.saydilse.R;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.DateTimeUtils;
import com.syladex.saydilse.common.GcmMessageHandler;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.RestApi;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.common.Utils;
import com.syladex.saydilse.common.contactRequest;
import com.syladex.saydilse.data.ContactRequest;
import com.syladex.saydilse.interfaces.ApiList;
import com.syladex.saydilse.widgets.MyDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.net.ConnectException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The interface callbacks declared here have empty bodies. Clicks and sign-in results are handled
 * by anonymous listeners set up in onCreate and by onActivityResult.
 */
public class ActivityLogin extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. REQUEST_G_LOGIN
     * carries the Google sign-in result. REQUEST_CARD closes this screen. REQUEST_COUNTRY copies
     * the returned "MESSAGE" extra into message.
     */
    private static final int REQUEST_G_LOGIN = 0;
    private static final int REQUEST_CARD = 1;
    private static final int REQUEST_COUNTRY = 2;
    /**
     * Public and static so other screens can read it. This class sets it to true only when login
     * succeeds while the caller was one of the editor or share screens, just before finish returns
     * the user there.
     */
    public static boolean loginDoneFirstTime = false;
    MyDialog myDialog;
    Context mContext;
    /**
     * result, errorMessage and errorCode are fields, not locals, so loginmethod, forgotpassword
     * and verifyuser all write to them. The checks after each parse read whatever the most recent
     * response left there.
     */
    String result = "", errorMessage = "";
    int errorCode = 0;
    private TextView btn_save, btn_cancle;
    private DBHelper dbHelper;
    private EditText et_otp;
    /**
     * Written by SMSReceiver with the originating address of the last PDU in an incoming SMS, then
     * compared against a fixed sender name.
     */
    private String senderAddress = "";
    private EditText et_password;
    private TextView tv_forgotpass, tv_password, tv_phone, tv_login, tv_signup, tv_or, tvSkip;
    /**
     * Holds whichever dialog was built last: the forgot-password dialog from dialog() or the OTP
     * dialog from otpdialog(). The forgotpassword response dismisses it, and SMSReceiver checks it
     * before auto-submitting.
     */
    private AlertDialog GetnumberDialog;
    private ImageView iv_google;
    private SignInButton signInButton;
    private GoogleApiClient mGoogleApiClient;
    private TwitterAuthClient mTwitterAuthClient;
    private ImageView iv_fblogin, iv_twelogin;
    /**
     * Social account ids passed to the login call together with phone and password. The phone
     * login blanks all three ids. Each social callback blanks phone and password and sets only its
     * own id.
     */
    private String str_g_id;
    private String str_t_id;
    private String str_fb_id;
    private PreferencesUtils mPreferences;
    private EditText et_phone;
    private String str_phone, str_password;
    private Activity activity;
    /**
     * Stored by gotoDashboard. The permission result for code 14 and the cancel button of
     * showAlertContact read it back to decide whether to show the welcome card.
     */
    private boolean isFirstTime;
    /**
     * Push registration key taken once in onCreate and sent with every login request.
     */
    private String regId;
    private String message;
    private DBHelper dbhelper;

    /**
     * The key "Signin" is overwritten by each sign-in attempt, so it holds the last method tried.
     * The whole map is logged to Flurry after a successful login.
     */
    private Map<String, String> articleParams;
    private CommonClass cc;
    /**
     * Filled from "welcome_card_url" when verifyuser succeeds, and passed to ActivityWelcomeCard
     * by the routing code.
     */
    private String card_url = "";
    /**
     * The fields ccc and cc hold different types. Inside arrayData, a local named cc hides the
     * CommonClass field.
     */
    private contactRequest ccc;
    /**
     * Non-null exactly while the receiver is registered. onResume registers it only when null, and
     * onPause unregisters it and sets it back to null, so at most one registration is ever active.
     */
    private BroadcastReceiver myReceiver = null;
    /**
     * The phone number stored before this login, read in onCreate. After a successful login it is
     * compared with the number the server returns, to detect a switch to another account.
     */
    private String user_phone_number = "";
    private MyDialog loginLoader, fpLoader, oauthmLoader;
    private ProgressDialog vuLoader;
    private String activityName;
    /**
     * Chooses which call getGuestOauth resumes after storing a token: "1" resumes loginmethod and
     * "2" resumes forgotpassword. Any other value stores the token and does nothing more.
     */
    private String web_call_id = "1";
    /**
     * No method in this class assigns it, so arrayData puts null into the payload's user_id.
     */
    private String USER_ID = null;
    /**
     * Static and shared. It is created in onCreate, receives every activity result in
     * onActivityResult, and carries the callback that facebookSignIn registers.
     */
    public static CallbackManager callbackmanager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Twitter key pair comes from string resources. Fabric is initialised with it before
        // the layout is set and before the TwitterAuthClient further down is created.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(getString(R.string.consumerKey),
                getString(R.string.consumerSecret));
        Fabric.with(this, new Twitter(authConfig));
        setContentView(R.layout.activity_login);
        cc = new CommonClass(this);

        mPreferences = new PreferencesUtils(this);
        dbhelper = new DBHelper(this);

        regId = GcmMessageHandler.getSessionPushKey(this);
        articleParams = new HashMap<String, String>();
        user_phone_number = mPreferences.getPrefUserPhoneNo();

        tv_forgotpass = (TextView) findViewById(R.id.tv_forgotpassword);
        tv_login = (TextView) findViewById(R.id.txtLogin);
        tv_signup = (TextView) findViewById(R.id.txtSignUp);
        tv_password = (TextView) findViewById(R.id.txtPwd);
        tv_phone = (TextView) findViewById(R.id.txtPhone);
        tv_or = (TextView) findViewById(R.id.txtOr);
        tvSkip = (TextView) findViewById(R.id.tvSkip);


        // Each visit to this screen starts logged out. Only a successful loginmethod sets the flag
        // back to true, and gotoDashboard chooses its branch on this flag.
        mPreferences.setIsLogin(false);
        tv_forgotpass.setText(R.string.btn_forgot_password);
        tv_forgotpass.setTypeface(cc.nunito_regular());
        tv_login.setTypeface(cc.nunito_regular());
        tv_signup.setTypeface(cc.nunito_regular());
        tv_password.setTypeface(cc.nunito_regular());
        tv_phone.setTypeface(cc.nunito_regular());
        tv_or.setTypeface(cc.nunito_regular());
        tvSkip.setTypeface(cc.nunito_regular());

        // The "activity" extra names the screen that opened login. A missing extra becomes "" so
        // the later equals checks never run on null.
        activityName = getIntent().getStringExtra("activity");
        if (activityName == null) {
            activityName = "";
        }

        // Sign-up passes the same caller name to ActivityRegister and closes this screen, so the
        // register screen routes the user in its place.
        tv_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityLogin.this, ActivityRegister.class);
                i.putExtra("activity", activityName);
                startActivity(i);
                overridePendingTransition(R.anim.anim_from_middle, R.anim.anim_to_middle);
                finish();
            }
        });
        // Skipping login clears the user name, marks the skip, sets the user id to "-1" and leaves
        // isLogin false. It then returns to the caller if the caller was an editor or share
        // screen. Otherwise it shows the quick tour the first time, or the dashboard after that.
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The access token is dropped only when a phone number is stored and the scope is
                // not guest. A guest token survives a skip, so gettokanbeforelogin can reuse it
                // later.
                if (!(mPreferences.getPrefUserPhoneNo().length() == 0)) {
                    if (!mPreferences.getScope().equalsIgnoreCase("guest")) {
                        mPreferences.setAccessTokan("");
                    }
                }
                mPreferences.setPrefUserName("");
                FlurryAgent.logEvent("Login_Skip");
                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("Skipped", "login");
                mPreferences.setIsLoginSkiped(true);
                mPreferences.setIsLogin(false);
                mPreferences.setPrefUserId("-1");
                // These six caller names mean the user came from a card editing or sharing flow.
                // Finishing returns the user to that screen instead of opening a new one.
                if (Utility.isNotNull(activityName)) {
                    if (activityName.equals("editedcard") || activityName.equals("noeditedcard") ||
                            activityName.equals("sharesaved")
                            || activityName.equals("optionaleditor")
                            || activityName.equals("simpleeditor")
                            || activityName.equals("invitationeditor")) {
                        finish();
                    } else if (mPreferences.isIsFirsttime2()) {
                        mPreferences.setIsFirsttime2(false);
                        Intent in = new Intent(ActivityLogin.this, QuickTourActivity.class);
                        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                        in.putExtra("type", "splash");
                        startActivity(in);
                        finish();
                    } else {
                        // With isLogin false and an empty card_url, gotoDashboard opens
                        // ActivityMainCategoryList as a fresh task and shows no welcome card.
                        gotoDashboard(false, "");
                    }
                } else if (mPreferences.isIsFirsttime2()) {
                    mPreferences.setIsFirsttime2(false);
                    Intent in = new Intent(ActivityLogin.this, QuickTourActivity.class);
                    overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                    in.putExtra("type", "splash");
                    startActivity(in);
                    finish();
                } else {
                    gotoDashboard(false, "");
                }
            }
        });

        et_phone = (EditText) findViewById(R.id.et_loginphone);
        et_password = (EditText) findViewById(R.id.edt_password);

        // Both input fields use the Nexa Book face from CommonClass, while the labels above use
        // Nunito Regular.
        et_phone.setTypeface(cc.nexa_book());
        et_password.setTypeface(cc.nexa_book());
        iv_fblogin = (ImageView) findViewById(R.id.iv_fb);
        iv_twelogin = (ImageView) findViewById(R.id.iv_tweet);
        iv_google = (ImageView) findViewById(R.id.iv_google);

        // Opens the forgot-password dialog. Its submit button gets a token and calls
        // forgotpassword.
        tv_forgotpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog();
            }
        });
        /*------------------ Google plus -----------------*/

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // The real Google button is icon-sized, and its scopes are copied from the sign-in options
        // so they match what the API client requests.
        signInButton = (SignInButton) findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_ICON_ONLY);

        signInButton.setScopes(gso.getScopeArray());
        // enableAutoManage ties connecting and disconnecting the client to this activity's
        // lifecycle. The activity is registered both as the auto-manage failure listener and as
        // the connection callback target.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Plus.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // The custom Google image sits on top of the SDK button. Tapping the image brings the real
        // button forward and clicks it, so the checks in the button's listener always run.
        iv_google.bringToFront();
        // Sign-in starts only when the device is online and Utility.servicesConnected passes. When
        // the device is online but that check fails, nothing happens.
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isOnline(ActivityLogin.this)) {
                    if (Utility.servicesConnected(ActivityLogin.this)) {
                        googleSignIn();
                        articleParams.put("Signin", "Google");
                    }
                } else {
                    Utility.showToast(ActivityLogin.this, getString(R.string.msg_no_internet));
                }
            }
        });
        iv_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signInButton.bringToFront();
                signInButton.performClick();
            }
        });
        /*--- FB ---*/
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The Facebook SDK is initialised on the line above this. The manager created here must
        // exist before facebookSignIn registers its callback and before onActivityResult forwards
        // results to it.
        callbackmanager = CallbackManager.Factory.create();

        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e1) {

            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();
        }
        // Facebook login needs a network connection. The "Signin" analytics value is set when the
        // attempt starts, not when it succeeds.
        iv_fblogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Utility.isOnline(ActivityLogin.this)) {
                    facebookSignIn();
                    articleParams.put("Signin", "FB");
                } else {
                    Utility.showToast(ActivityLogin.this,
                            R.string.msg_no_internet);
                }

            }
        });

        /*--- Login Button---*/
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_password = et_password.getText().toString();
                str_phone = et_phone.getText().toString();

                if (str_password.equals("") || str_phone.equals("")) {
                    Utility.showToast(ActivityLogin.this, R.string.validation_login_fill);
                } else {
                    articleParams.put("Signin", "App");
                    if (Utility.isOnline(ActivityLogin.this)) {
                        str_fb_id = "";
                        str_g_id = "";
                        str_t_id = "";
                        gettokanbeforelogin();
                    } else {
                        Utility.showToast(ActivityLogin.this,
                                R.string.msg_no_internet);
                    }
                }
            }
        });

        // Created after Fabric has been initialised with the Twitter config. The result of its
        // authorize call comes back through onActivityResult, which forwards every result to it.
        mTwitterAuthClient = new TwitterAuthClient();
        iv_twelogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.isOnline(ActivityLogin.this)) {
                    mTwitterAuthClient.authorize(ActivityLogin.this, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
                        @Override
                        public void success(Result<TwitterSession> result) {
                            str_password = "";
                            str_phone = "";
                            // The numeric Twitter user id is turned into a string by
                            // concatenation. Phone and password are blanked first so the server
                            // matches on this id alone.
                            str_t_id = result.data.getId() + "";
                            articleParams.put("Signin", "Twitter");
                            if (!mPreferences.isVerfy()) {
                                gettokanbeforelogin();
                            } else {
                                gettokanbeforelogin();
                            }
                        }

                        @Override
                        public void failure(TwitterException e) {
                            // A failed or cancelled Twitter authorisation is only printed, and no
                            // message is shown to the user.
                            e.printStackTrace();
                        }
                    });
                } else {
                    Utility.showToast(ActivityLogin.this, getString(R.string.msg_no_internet));
                }
            }

        });
    }

    /**
     * Sign-in needs the GET_ACCOUNTS permission. When it is missing, the permission is requested
     * with code 11, and onRequestPermissionsResult starts the same sign-in intent once it is
     * granted. The result comes back in onActivityResult under REQUEST_G_LOGIN.
     */
    private void googleSignIn() {
        if (ContextCompat.checkSelfPermission(ActivityLogin.this, "android.permission.GET_ACCOUNTS") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ActivityLogin.this, new String[]{"android.permission.GET_ACCOUNTS"}, 11);
        } else {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            startActivityForResult(signInIntent, REQUEST_G_LOGIN);
        }
    }

    /**
     * Logs out any previous Facebook session first, ignoring any failure, then asks for
     * public_profile and email. The callback is registered after login has started; that still
     * works because the result comes back later through onActivityResult and callbackmanager.
     */
    private void facebookSignIn() {
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
        }
        LoginManager.getInstance().logInWithReadPermissions(this,
                Arrays.asList("public_profile", "email"));

        LoginManager.getInstance().registerCallback(callbackmanager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Fetches the user's own Graph profile with the returned access token.
                        // Only the "id" field is used, and optString gives "" if it is missing.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject json, GraphResponse response) {
                                        try {
                                            // A Graph error response is ignored without any
                                            // message. Only an error-free response moves on to the
                                            // token check and login.
                                            if (response.getError() == null) {
                                                try {
                                                    str_fb_id = json.optString("id");
                                                    str_password = "";
                                                    str_phone = "";
                                                    if (!mPreferences.isVerfy()) {
                                                        gettokanbeforelogin();
                                                    } else {
                                                        gettokanbeforelogin();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        } catch (Exception e) {
                                            // Any exception outside the inner try shows the retry
                                            // message followed by the exception text.
                                            Utility.showToast(getApplication(), getString(R.string.msg_try_again) + " " + e.toString());
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        // Requests these profile fields explicitly. The callback above reads only
                        // the id.
                        parameters.putString("fields", "id,name,email,gender,birthday");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {

                    }
                });
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Connection failures are not acted on here. The sign-in button checks
     * Utility.servicesConnected itself before starting.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /*
     * Logs in directly while a guest token is still valid,
     * otherwise fetches a new guest token first.
     * */
    private void gettokanbeforelogin() {
        // Cleared before any request so that gotoDashboard cannot see a true value left over from
        // an earlier attempt.
        mPreferences.setIsLogin(false);
        // A stored token is reused only if it is non-empty and its scope is guest. Any other
        // token, including a user-scope token from a previous login, leads to a fresh guest token.
        if (!mPreferences.getAccessTokan().equals("") && (mPreferences.getScope().equalsIgnoreCase("guest"))) {
            long TokanGetTime = mPreferences.getTokanGetTime();
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - TokanGetTime;
            long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
            // The stored fetch time is in milliseconds and expires_in is in seconds, with a
            // 5-second margin. Example: with expires_in "3600", a token fetched 3596 s ago gives 5
            // + 3596 = 3601 ≥ 3600, so a new one is fetched. At 3594 s it gives 3599 < 3600, so
            // the token is reused. An empty expiry string always triggers a new fetch.
            if (mPreferences.getTokanExpireTime().equals("") || ((5 + seconds) >= Long.parseLong(mPreferences.getTokanExpireTime()))) {
                web_call_id = "1";
                getGuestOauth();
            } else {
                loginmethod();
            }
        } else {
            web_call_id = "1";
            getGuestOauth();
        }
    }

    /*------------ Guest Oauth -------------*/
    private void getGuestOauth() {
        // A new loader is created on every call, and it is shown only while the activity is not
        // finishing so that the dialog is never attached to a window that is going away.
        oauthmLoader = new MyDialog(ActivityLogin.this);
        if (!(isFinishing())) {
            oauthmLoader.show();
        }
        // Each request builds its own Retrofit instance on RestApi.WS_URL with Gson conversion and
        // the shared OkHttp client from Utils.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        retrofit2.Call<ResponseBody> objlogin = retrofit.create(ApiList.class).getGuestOauth("android", "YOUR_GUEST_OAUTH_KEY");
        objlogin.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                try {
                    // For a non-2xx response Retrofit returns a null body. The resulting
                    // NullPointerException falls into the catch below, which dismisses the loader
                    // and shows the retry toast.
                    String result = response.body().string();
                    JSONObject jsonresult = new JSONObject(result);
                    // When the server reports maintenance, ActivityMaintenance is opened and this
                    // screen closes without requesting a new token.
                    boolean maintenance_break = jsonresult.optBoolean("maintenance_break");
                    if (maintenance_break) {
                        Intent in = new Intent(ActivityLogin.this, ActivityMaintenance.class);
                        startActivity(in);
                        finish();
                    } else {
                        // The token fields are required to be inside a "data" object; if it is
                        // missing, getJSONObject throws and the catch handles it. The fetch time
                        // is saved in milliseconds because gettokanbeforelogin and the
                        // forgot-password dialog compare against it.
                        JSONObject jo = jsonresult.getJSONObject("data");
                        PreferencesUtils preferencesUtils = new PreferencesUtils(ActivityLogin.this);
                        preferencesUtils.setAccessTokan(jo.optString("access_token"));
                        preferencesUtils.setScope(jo.optString("scope"));
                        preferencesUtils.setTokanExpireTime(jo.optString("expires_in"));
                        preferencesUtils.setTokanGetTime(System.currentTimeMillis());
                        if (oauthmLoader != null && oauthmLoader.isShowing()) {
                            oauthmLoader.dismiss();
                        }
                        // The new token is stored before this point, so the resumed call reads it
                        // from preferences when it builds its request.
                        if (web_call_id.equals("1")) {
                            loginmethod();
                        } else if (web_call_id.equals("2")) {
                            forgotpassword();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (oauthmLoader != null && oauthmLoader.isShowing()) {
                        oauthmLoader.dismiss();
                    }
                    Utility.showToast(ActivityLogin.this, getString(R.string.msg_try_again));
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                if (oauthmLoader != null && oauthmLoader.isShowing()) {
                    oauthmLoader.dismiss();
                }
                Utility.showToast(ActivityLogin.this, getString(R.string.msg_try_again));
            }
        });
    }

    private void loginmethod() {
        // errorMessage starts as the generic retry text, so a failure that never reaches the parse
        // below still shows something meaningful.
        errorMessage = getString(R.string.msg_try_again);
        loginLoader = new MyDialog(this);

        if (!(isFinishing())) {
            loginLoader.show();
        }
        Retrofit retrofit = new Retrofit.Builder().baseUrl(RestApi.WS_URL).addConverterFactory(GsonConverterFactory.create()).client(Utils.gethttpclient()).build();
        ApiList restInterface = retrofit.create(ApiList.class);
        // Sends every credential field, where unused ones are "", along with the device id,
        // platform, push key and the token and scope just confirmed by gettokanbeforelogin.
        retrofit2.Call<ResponseBody> objlogin = restInterface.getlogin(str_password, str_phone, str_fb_id, str_g_id, str_t_id, Utility.getDeviceUniqueID(this), "android", regId, mPreferences.getAccessTokan(), mPreferences.getScope());
        objlogin.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonresult = null;
                try {
                    // The loader is dismissed before any parsing. An IllegalArgumentException,
                    // raised when the dialog's window is no longer attached, is swallowed.
                    if (loginLoader != null && loginLoader.isShowing()) {
                        loginLoader.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                }
                try {
                    result = response.body().string();
                    jsonresult = new JSONObject(result);
                    boolean maintenance_break = jsonresult.optBoolean("maintenance_break");
                    if (maintenance_break) {
                        Intent in = new Intent(ActivityLogin.this, ActivityMaintenance.class);
                        startActivity(in);
                        finish();
                        return;
                    }
                    // errorCode comes as a string. If it is missing, optString gives "" and
                    // parseInt throws, so the generic catch sets 903 and the retry message.
                    errorCode = Integer.parseInt(jsonresult.optString("errorCode"));
                    errorMessage = jsonresult.optString("errorMessage");
                    // A successful login may return a user-scope token. When present, it replaces
                    // the guest token and scope and also stores a refresh token.
                    JSONObject joauth = jsonresult.optJSONObject("oauth");
                    if (joauth != null) {
                        mPreferences.setAccessTokan(joauth.optString("access_token"));
                        mPreferences.setScope(joauth.optString("scope"));
                        mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                    }

                } catch (ConnectException e) {
                    errorCode = 902;
                    errorMessage = getString(R.string.msg_request_timeout);
                    e.printStackTrace();
                } catch (Exception e) {
                    errorCode = 903;
                    errorMessage = getString(R.string.msg_try_again);
                    e.printStackTrace();
                }
                // Success requires a non-empty body and errorCode 1. Failures then fall through,
                // in order, to a guest-token retry or to a toast.
                if (Utility.isNotNull(result) && errorCode == 1) {

                    try {
                        // Both dashboard timestamps are blanked before the new user's data is
                        // stored.
                        mPreferences.setDashUpdateDate("");
                        mPreferences.setDashCatLastUpdatedDate("");


                        // The OTP sent by the server is stored here. It is compared with the typed
                        // code in otpdialog, and it decides below whether that dialog opens.
                        mPreferences.setPrefOtp(jsonresult.optString("otp"));
                        // The profile is the first element of the "data" array. If the array is
                        // missing or empty, an exception is thrown, caught at the bottom of this
                        // block, and its message is shown.
                        JSONArray jsonArray = jsonresult.optJSONArray("data");
                        JSONObject objDashboard = (JSONObject) jsonArray.get(0);
                        // This is the only place in the class that sets isLogin to true.
                        mPreferences.setIsLogin(true);
                        mPreferences.setPrefUserBday(objDashboard.optString("user_birthdate"));
                        mPreferences.setPrefUserEmail(objDashboard.optString("user_email"));
                        mPreferences.setPrefUserName(objDashboard.optString("user_name"));
                        mPreferences.setPreffbId(objDashboard.optString("user_fb_id"));
                        mPreferences.setPrefgId(objDashboard.optString("user_g_id"));
                        mPreferences.setPreftId(objDashboard.optString("user_t_id"));
                        mPreferences.setPrefUserId(objDashboard.optString("user_id"));
                        mPreferences.setPrefUserPhoneNo(objDashboard.optString("user_phone_no"));
                        mPreferences.setPrefLongitude(objDashboard.optString("longitude"));
                        mPreferences.setLattitude(objDashboard.optString("lattitude"));
                        Map<String, Object> options = new HashMap<String, Object>();
                        options.put("User_Email", objDashboard.optString("user_email"));
                        options.put("User_Phone_Number", objDashboard.optString("user_phone_no"));
                        options.put("User_Birthdate", objDashboard.optString("user_birthdate"));
                        // Only one social id goes into options, checked in the order Facebook,
                        // then Google, then Twitter. optString returns "" for a missing key, so
                        // the length test is what decides.
                        if (objDashboard.optString("user_fb_id") != null && objDashboard.optString("user_fb_id").length() != 0) {
                            options.put("User_Facebook_Id", objDashboard.optString("user_fb_id"));
                        } else if (objDashboard.optString("user_g_id") != null && objDashboard.optString("user_g_id").length() != 0) {
                            options.put("User_Google_Id", objDashboard.optString("user_g_id"));
                        } else if (objDashboard.optString("user_t_id") != null && objDashboard.optString("user_t_id").length() != 0) {
                            options.put("User_Twitter_Id", objDashboard.optString("user_t_id"));
                        }


                        // A different phone number means another account. In that case all
                        // database tables are cleared and the files directly inside the three
                        // image folders are deleted. Example: a first login with no stored number
                        // compares "" against the server's number, so the cleanup runs.
                        if (!user_phone_number.equals(mPreferences.getPrefUserPhoneNo())) {
                            DBHelper dbhelper = new DBHelper(ActivityLogin.this);
                            dbhelper.clearalltables();
                            mPreferences.setDashCatLastUpdatedDate("");
                            File f = new File(Utility.SAVED_IMAGE_PATH);
                            File f_tk = new File(Utility.SAVED_IMAGE_PATH_TK);
                            File f_save = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SayDilse Invitations");

                            if (f.exists()) {
                                String[] children = f.list();
                                for (int i = 0; i < children.length; i++) {
                                    new File(f, children[i]).delete();
                                }
                            }
                            if (f_tk.exists()) {
                                String[] children = f_tk.list();
                                for (int i = 0; i < children.length; i++) {
                                    new File(f_tk, children[i]).delete();
                                }
                            }
                            if (f_save.exists()) {
                                String[] children = f_save.list();
                                for (int i = 0; i < children.length; i++) {
                                    new File(f_save, children[i]).delete();
                                }
                            }
                        }

                        // The OTP dialog opens when the server sent an OTP and this device is not
                        // yet marked verified. Otherwise the user is routed right away, in the
                        // same way as the skip button.
                        if (Utility.isNotNull(mPreferences.getOtp()) && !mPreferences.isVerfy()) {
                            otpdialog();
                        } else {
                            boolean isNotNull = Utility.isNotNull(activityName);
                            if (isNotNull) {

                                if (activityName.equals("editedcard") || activityName.equals("noeditedcard") ||
                                        activityName.equals("sharesaved")
                                        || activityName.equals("optionaleditor")
                                        || activityName.equals("simpleeditor")
                                        || activityName.equals("invitationeditor")) {
                                    // Setting the static flag before finishing lets the calling
                                    // editor or share screen know that login has just completed.
                                    loginDoneFirstTime = true;
                                    finish();
                                } else
                                    gotoDashboard(false, "");
                            } else {
                                gotoDashboard(false, "");
                            }

                        }
                        // The sign-in analytics event is sent only after a successful login, with
                        // the method recorded in articleParams.
                        FlurryAgent.logEvent("Signin", articleParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utility.showToast(getApplication(), e.getMessage());
                    }
                } else if (jsonresult != null && jsonresult.optBoolean("guestOauthToken")) {
                    web_call_id = "1";
                    getGuestOauth();
                } else if (Utility.isNotNull(errorMessage)) {
                    Utility.showToast(ActivityLogin.this, errorMessage);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call,
                                  Throwable t) {
                t.printStackTrace();
                try {
                    if (loginLoader != null && loginLoader.isShowing()) {
                        loginLoader.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                }
                Utility.showToast(ActivityLogin.this, getString(R.string.msg_try_again));
            }
        });
    }

    private void forgotpassword() {
        // The forgot-password call uses the number typed in its own dialog, stored in str_phone,
        // along with the current token and scope.
        errorMessage = getString(R.string.msg_try_again);
        fpLoader = new MyDialog(this);
        if (!fpLoader.isShowing()) {
            fpLoader.show();
        }
        if (!(isFinishing())) {
            fpLoader.show();
        }
            Retrofit retrofit = new Retrofit.Builder().baseUrl(RestApi.WS_URL).addConverterFactory(GsonConverterFactory.create()).client(Utils.gethttpclient()).build();
        ApiList restInterface = retrofit.create(ApiList.class);
        retrofit2.Call<ResponseBody> objlogin = restInterface.forgotpassword(str_phone,mPreferences.getAccessTokan(),mPreferences.getScope());
        objlogin.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonResult = null;
                try {
                    // The forgot-password dialog is closed as soon as any response arrives,
                    // whatever the result.
                    if (GetnumberDialog != null && GetnumberDialog.isShowing()) {
                        GetnumberDialog.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                }
                try {
                    result = response.body().string();
                    jsonResult = new JSONObject(result);
                    boolean maintenance_break = jsonResult.optBoolean("maintenance_break");
                    if (maintenance_break) {
                        Intent in = new Intent(ActivityLogin.this, ActivityMaintenance.class);
                        startActivity(in);
                        finish();
                        return;
                    }
                    // A "sign_up" flag shows the server's message and hands control to
                    // Utility.redirectafterdelete. Returning here skips the loader cleanup at the
                    // end.
                    if (jsonResult.optBoolean("sign_up")) {
                        Toast.makeText(ActivityLogin.this, jsonResult.optString("errorMessage"), Toast.LENGTH_LONG).show();
                        Utility.redirectafterdelete(ActivityLogin.this);
                        return;
                    }
                    errorCode = Integer.parseInt(jsonResult.optString("errorCode"));
                    errorMessage = jsonResult.optString("errorMessage");
                    message = jsonResult.optString("message");
                } catch (Exception e) {
                    errorCode = 903;
                    errorMessage = getString(R.string.msg_try_again);
                    e.printStackTrace();
                }
                // On success, errorMessage and message are each shown as a toast if they are not
                // empty. Failures show the same two texts unless a guest-token retry is needed.
                if (errorCode == 1) {
                    if (Utility.isNotNull(errorMessage)) {
                        Utility.showToast(getApplicationContext(), errorMessage);
                    }
                    if (Utility.isNotNull(message)) {
                        Utility.showToast(getApplicationContext(), message);
                    }
                } else {
                    // On a rejected guest token, this loader is dismissed first because
                    // getGuestOauth shows its own. With web_call_id "2", forgotpassword is called
                    // again once the new token is stored.
                    if (jsonResult != null && jsonResult.optBoolean("guestOauthToken")) {
                        if (fpLoader.isShowing() && !isFinishing()) {
                            fpLoader.dismiss();
                        }
                        web_call_id = "2";
                        getGuestOauth();
                        return;
                    }
                    if (Utility.isNotNull(errorMessage)) {
                        Utility.showToast(getApplicationContext(), errorMessage);
                    }
                    if (Utility.isNotNull(message)) {
                        Utility.showToast(getApplicationContext(), message);
                    }
                }
                // The loader is dismissed only while the activity is still running, so that no
                // dialog is touched after its window has gone.
                if (fpLoader.isShowing() && !isFinishing()) {
                    fpLoader.dismiss();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                if (fpLoader.isShowing() && !isFinishing()) {
                    fpLoader.dismiss();
                }
                Utility.showToast(getApplicationContext(), getString(R.string.msg_try_again));
            }
        });
    }

    /**
     * Only a successful Google result continues. A failed result is dropped here without any
     * message. The account id becomes the only credential, and phone and password are blanked.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            str_g_id = acct.getId();
            str_password = "";
            str_phone = "";
            if (mGoogleApiClient.isConnected() && mGoogleApiClient.hasConnectedApi(Plus.API)) {
                Person person = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                if (person != null) {
                }
            }
            if (!mPreferences.isVerfy()) {
                gettokanbeforelogin();
            } else {
                gettokanbeforelogin();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Every result is passed to both the Facebook and Twitter clients first. Each SDK handles
        // its own request codes and ignores the rest, so the switch below only handles this
        // class's own codes.
        callbackmanager.onActivityResult(requestCode, responseCode, intent);
        mTwitterAuthClient.onActivityResult(requestCode, responseCode, intent);
        switch (requestCode) {

            // A non-OK result code, such as a cancelled Google chooser, shows the retry toast.
            case REQUEST_G_LOGIN:
                if (responseCode == Activity.RESULT_OK) {
                    GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
                    handleSignInResult(result);
                } else {
                    Utility.showToast(getApplication(), getString(R.string.msg_try_again));
                }
                break;
            // A result for REQUEST_CARD closes the login screen.
            case REQUEST_CARD:
                finish();
                break;
            case REQUEST_COUNTRY:
                // Stores the returned "MESSAGE" extra in the shared message field.
                message = intent.getStringExtra("MESSAGE");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The analytics event and the dialog dismissal are wrapped together so that a failure in
        // either one still lets the back press go through.
        try {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("From", "Login");
            articleParams.put("user_id", mPreferences.getPrefUserId());
            FlurryAgent.logEvent("Back", articleParams);
            if (myDialog != null && myDialog.isShowing()) {
                myDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    /**
     * Called from the OTP dialog once the typed code matches. It confirms the account with the
     * user id and the full token set that loginmethod stored.
     */
    private void verifyuser() {
        errorMessage = getString(R.string.msg_try_again);
        vuLoader = new ProgressDialog(ActivityLogin.this);
        vuLoader.setMessage(getString(R.string.plz_wait));
        // The progress dialog cannot be cancelled, so the user waits for the response or failure
        // callback.
        vuLoader.setCancelable(false);
        if (!(isFinishing())) {
            vuLoader.show();

        }
        Retrofit retrofit = new Retrofit.Builder().baseUrl(RestApi.WS_URL).addConverterFactory(GsonConverterFactory.create()).client(Utils.gethttpclient()).build();
        ApiList restInterface = retrofit.create(ApiList.class);
        retrofit2.Call<ResponseBody> objlogin = restInterface.verifyuser(mPreferences.getPrefUserId(), mPreferences.getAccessTokan(), mPreferences.getScope(), mPreferences.getRefreshTokan());
        objlogin.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                try {
                    if (vuLoader != null && vuLoader.isShowing()) {
                        vuLoader.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                }
                try {
                    result = response.body().string();
                    JSONObject jsonresult = new JSONObject(result);
                    boolean maintenance_break = jsonresult.optBoolean("maintenance_break");
                    if (maintenance_break) {
                        Intent in = new Intent(ActivityLogin.this, ActivityMaintenance.class);
                        startActivity(in);
                        finish();
                        return;
                    }
                    if (jsonresult.optBoolean("sign_up")) {
                        Toast.makeText(ActivityLogin.this, jsonresult.optString("errorMessage"), Toast.LENGTH_LONG).show();
                        Utility.redirectafterdelete(ActivityLogin.this);
                        return;
                    }
                    // A "login" flag means the session is no longer valid. Token and scope are
                    // cleared and a session-expired toast is shown. Returning also skips the
                    // setIsOtpCancel call at the end.
                    if (jsonresult.optBoolean("login")) {
                        mPreferences.setAccessTokan("");
                        mPreferences.setScope("");
                        Toast.makeText(ActivityLogin.this, R.string.session_expired, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The server may rotate the tokens during verification. When tokenUpdated is
                    // true, the "oauth" object is required, and all three values are replaced.
                    if (jsonresult.optBoolean("tokenUpdated")) {
                        JSONObject joauth = jsonresult.getJSONObject("oauth");
                        mPreferences.setAccessTokan(joauth.optString("access_token"));
                        mPreferences.setScope(joauth.optString("scope"));
                        mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                    }
                    errorCode = Integer.parseInt(jsonresult.optString("errorCode"));
                    errorMessage = jsonresult.optString("errorMessage");
                    // The welcome card URL is read only on success. The following routing passes
                    // it to gotoDashboard.
                    if (errorCode == 1) {
                        card_url = jsonresult.optString("welcome_card_url");
                    }
                } catch (ConnectException e) {
                    errorCode = 902;
                    errorMessage = getString(R.string.msg_request_timeout);
                    e.printStackTrace();
                } catch (Exception e) {
                    errorCode = 903;
                    errorMessage = getString(R.string.msg_try_again);
                    e.printStackTrace();
                }
                // On success the device is marked verified, so a later login skips the OTP dialog.
                // Callers from the editor or share screens are then returned to, and anyone else
                // goes to the dashboard with isFirstTime true.
                if (errorCode == 1) {
                    mPreferences.setIsVerfy(true);
                    boolean isNotNull = Utility.isNotNull(activityName);
                    if (isNotNull) {
                        if (activityName.equals("editedcard") || activityName.equals("noeditedcard")
                                ||
                                activityName.equals("sharesaved")
                                || activityName.equals("optionaleditor")
                                || activityName.equals("simpleeditor")
                                || activityName.equals("invitationeditor")) {
                            finish();
                        } else {

                            gotoDashboard(true, card_url);
                        }
                    } else {
                        gotoDashboard(true, card_url);
                    }
                } else {
                    Utility.showToast(ActivityLogin.this,
                            getResources().getString(R.string.msg_try_again));
                }
                // Runs after any response that reaches this point, success or failure. The OTP
                // dialog's cancel button sets the same flag to false.
                mPreferences.setIsOtpCancel(true);
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                if (vuLoader != null && vuLoader.isShowing()) {
                    vuLoader.dismiss();
                }
                Utility.showToast(ActivityLogin.this, getString(R.string.msg_try_again));
            }
        });
    }

    /**
     * Builds a new forgot-password dialog each time and stores it in GetnumberDialog, replacing
     * any dialog held there before. It uses a transparent window background and the
     * PauseDialogAnimation style.
     */
    public void dialog() {
        View dialogview = LayoutInflater.from(this).inflate(R.layout.dialog_forgot_password, null, false);
        GetnumberDialog = new AlertDialog.Builder(this).create();
        GetnumberDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        GetnumberDialog.setView(dialogview);
        GetnumberDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        final EditText number = (EditText) dialogview.findViewById(R.id.et_phone);
        TextView header = (TextView) dialogview.findViewById(R.id.tv_titledialog);
        TextView btn_cancel = (TextView) dialogview.findViewById(R.id.cancel);
        TextView btn_save = (TextView) dialogview.findViewById(R.id.submmit);

        btn_cancel.setTypeface(cc.nexa_book());
        btn_save.setTypeface(cc.nexa_book());
        header.setTypeface(cc.nexa_book());
        number.setTypeface(cc.nexa_book());

        dialogview.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GetnumberDialog.dismiss();
            }
        });
        dialogview.findViewById(R.id.submmit).setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {

                // An empty number shows a hint and sends nothing. A filled-in number is kept in
                // str_phone for forgotpassword to send.
                if (Utility.isNotNull(number.getText().toString())) {
                    str_phone = number.getText().toString();
                    // Unlike gettokanbeforelogin, this path checks only expiry and not scope, so
                    // any unexpired stored token, guest or user, is reused. The 5-second margin
                    // works the same way.
                    if (mPreferences.getAccessTokan().equals("")) {
                        web_call_id = "2";
                        getGuestOauth();
                    } else {
                        long TokanGetTime = mPreferences.getTokanGetTime();
                        long currentTime = System.currentTimeMillis();
                        long diff = currentTime - TokanGetTime;
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                        if (mPreferences.getTokanExpireTime().equals("") || ((5 + seconds) >= Long.parseLong(mPreferences.getTokanExpireTime()))) {
                            web_call_id = "2";
                            getGuestOauth();
                        } else {
                            forgotpassword();
                        }
                    }

                } else {

                    Utility.showToast(getApplicationContext(), "Please enter number");
                }

            }
        });


        // Shown only when not already visible and while the activity is running.
        if (!GetnumberDialog.isShowing()) {
            if (!isFinishing()) {
                GetnumberDialog.show();
            }
        }
    }

    private void gotoDashboard(boolean isFirstTime, String card_url) {
        // Saved for the permission handler and showAlertContact, which decide about the welcome
        // card later.
        this.isFirstTime = isFirstTime;
        // Logged-in users see the quick tour once, and the main list after that. Users who are not
        // logged in always get the main list, plus the welcome card when isFirstTime is true and
        // card_url is not empty. Example: the skip button passes false and "", so only the main
        // list opens.
        if (mPreferences.isLogin()) {
            if (mPreferences.isIsFirsttime2()) {
                mPreferences.setIsFirsttime2(false);
                Intent in = new Intent(ActivityLogin.this, QuickTourActivity.class);
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                in.putExtra("type", "splash");
                startActivity(in);
                finish();
            } else {
                Intent i = new Intent(ActivityLogin.this, ActivityMainCategoryList.class);
                // NEW_TASK together with CLEAR_TASK starts the main list in a fresh task, so
                // pressing back there does not return to the login screen.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                finish();

            }
        } else {

            Intent i = new Intent(ActivityLogin.this, ActivityMainCategoryList.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            // The welcome card is started after the main list so it opens on top of it.
            if (isFirstTime && Utility.isNotNull(card_url)) {
                Intent intSplash = new Intent(getApplicationContext(), ActivityWelcomeCard.class);
                intSplash.putExtra("card_url", card_url);
                startActivity(intSplash);
            }
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            finish();

        }
    }

    /**
     * The OTP dialog stores its input and buttons in fields, so SMSReceiver can fill in the code
     * and press submit. Touching outside the dialog does not close it.
     */
    public void otpdialog() {
        View dialogview = LayoutInflater.from(this).inflate(R.layout.dialog_otp_login, null, false);
        TextView header = (TextView) dialogview.findViewById(R.id.tv_titledialog);
        header.setTypeface(cc.nexa_book());
        GetnumberDialog = new AlertDialog.Builder(this).create();
        GetnumberDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        GetnumberDialog.setView(dialogview);
        GetnumberDialog.setCanceledOnTouchOutside(false);
        GetnumberDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        et_otp = (EditText) dialogview.findViewById(R.id.et_otp);
        btn_save = (TextView) dialogview.findViewById(R.id.submmit);
        btn_cancle = (TextView) dialogview.findViewById(R.id.cancel_otp);
        btn_cancle.setTypeface(cc.nexa_book());
        btn_save.setTypeface(cc.nexa_book());
        et_otp.setTypeface(cc.nexa_book());

        btn_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The typed text must match the stored OTP exactly. Example: a stored "4821"
                // accepts only "4821", and a wrong code shows a centred toast and keeps the dialog
                // open.
                if (!et_otp.getText().toString().equals(mPreferences.getOtp()))
                    Utility.showToastCenter(getApplicationContext(), "Please Enter Valid OTP Code.");
                else {
                    verifyuser();
                }

            }

        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancelling marks the OTP as cancelled and closes the dialog. isLogin stays true,
                // as set by loginmethod, but no routing happens.
                mPreferences.setIsOtpCancel(false);
                GetnumberDialog.dismiss();
            }

        });

        if (!GetnumberDialog.isShowing()) {
            GetnumberDialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Flurry session is started in onStart and ended in onStop, so it covers the time the
        // screen is visible.
        FlurryAgent.onStartSession(this, MyApplication.MY_FLURRY_APIKEY);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Code 11 comes from googleSignIn's GET_ACCOUNTS request, and code 18 from showAlert's
        // READ_SMS request.
        switch (requestCode) {
            case 11: {

                // An interrupted request returns an empty grant array, which is treated here as a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    startActivityForResult(signInIntent, REQUEST_G_LOGIN);
                } else {
                    Utility.showToast(this, R.string.msg_permission_denied);
                }
            }

            break;
            case 14: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A granted permission with code 14 opens the main list and the optional
                    // welcome card, the same way as gotoDashboard's logged-out branch, but only
                    // when the device is online.
                    if (Utility.isOnline(ActivityLogin.this)) {

                        Intent i = new Intent(ActivityLogin.this, ActivityMainCategoryList.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        if (isFirstTime && Utility.isNotNull(card_url)) {
                            Intent intSplash = new Intent(getApplicationContext(), ActivityWelcomeCard.class);
                            intSplash.putExtra("card_url", card_url);
                            startActivity(intSplash);
                        }
                        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                        finish();
                    } else {
                        Utility.showToast(this, R.string.msg_no_internet);
                    }

                } else {
                    Utility.showToast(this, R.string.msg_permission_denied);
                }
            }

            break;
            case 18: {

                // Login continues whether READ_SMS is granted or not. Without the permission, the
                // OTP is simply not filled in from SMS.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gettokanbeforelogin();
                } else {
                    gettokanbeforelogin();
                }
            }
            break;

        }

    }

    /**
     * Builds a contact upload payload from the phone book. Each Data row for email or phone
     * becomes a ContactRequest in cr_list. Each phone row also adds an entry to c.data, with its
     * number removed when it repeats. The payload is then stamped with device id, user id, time
     * zone and the stored token set.
     */
    private contactRequest arrayData() {
        contactRequest cc = new contactRequest();
        contactRequest.contacts c = new contactRequest.contacts();
        ArrayList<ContactRequest> cr_list = new ArrayList<ContactRequest>();
        long timestamp = System.currentTimeMillis();
        contactRequest.data dcheck = new contactRequest.data();
        {
            String[] projection = new String[]{ContactsContract.Data.MIMETYPE,
                    ContactsContract.Data.CONTACT_ID,
                    ContactsContract.Data.DISPLAY_NAME,
                    ContactsContract.Data.DATA1,
                    ContactsContract.Data.DATA2,
                    ContactsContract.Data._ID};

            // The two placeholders take the email and phone MIME types, so rows of every other
            // kind are left out of the query.
            String selection = ContactsContract.Data.MIMETYPE + " in (?, ?)";
            String[] selectionArgs = new String[]{
                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
            String sortOrder = ContactsContract.Data.SORT_KEY_ALTERNATIVE;

            Uri uri = ContactsContract.Data.CONTENT_URI;
            contactRequest.data d = new contactRequest.data();
            Cursor cursor = getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

            int mimeTypeIdx = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
            int idIdx = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
            int nameIdx = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
            int dataIdx = cursor.getColumnIndex(ContactsContract.Data.DATA1);
            int typeIdx = cursor.getColumnIndex(ContactsContract.Data.DATA2);
            int phonebook_id = cursor.getColumnIndex(ContactsContract.Data._ID);

            while (cursor.moveToNext()) {
                String phone = "";
                ContactRequest cr = new ContactRequest();
                long id = cursor.getLong(idIdx);

                String data1 = cursor.getString(dataIdx);

                String mimeType = cursor.getString(mimeTypeIdx);

                // Email rows fill only the email field and leave phone empty, so they never reach
                // c.data below.
                if (mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                    cr.setContact_email(data1);
                } else {
                    cr.setContact_number(data1);
                    phone = data1;
                }
                cr.setContact_id(id + "");
                cr.setContact_name(cursor.getString(nameIdx));
                cr.setContact_type(mimeType);
                cr.setPhonebook_id(cursor.getString(phonebook_id));

                cr_list.add(cr);
                contactRequest.data d1 = new contactRequest.data();
                d1.contact_name = cr.getContact_name();
                d1.device_contact_id = cr.getPhonebook_id();
                String contact_id = cr.getContact_id();

                if (Utility.isNotNull(phone)) {
                    if (dcheck != null) {
                        // Keeps only digits and "+". Example: "+91 98765-43210" becomes
                        // "+919876543210".
                        phone = phone.replaceAll("[^+0-9]", "");
                        // dcheck keeps two parallel lists, numbers and names, which grow together.
                        // A number seen for the first time is recorded and attached to this row's
                        // entry.
                        if (!dcheck.contact_numbers.contains(phone.trim())) {
                            dcheck.contact_numbers.add(phone);
                            d1.contact_numbers.add(phone);
                            dcheck.contact_name_list.add(d1.contact_name);
                        } else {
                            // For a repeated number, the name is checked against the first
                            // occurrence. Example: rows Alice X, Bob X, Alice X. Bob's row adds X
                            // again because Alice differs, while the second Alice row adds
                            // nothing.
                            int pos = dcheck.contact_numbers.indexOf(phone.trim());
                            if (dcheck.contact_name_list.size() > 0 && dcheck.contact_numbers.size() > 0 && pos != -1) {
                                if (pos < dcheck.contact_name_list.size()) {
                                    if (!dcheck.contact_name_list.get(dcheck.contact_numbers.indexOf(phone.trim())).equals(d1.contact_name)) {
                                        dcheck.contact_numbers.add(phone);
                                        d1.contact_numbers.add(phone);
                                        dcheck.contact_name_list.add(d1.contact_name);
                                    }
                                }
                            }
                        }
                    }
                    // Every phone row is appended here, even when the duplicate check attached no
                    // number, so such entries carry an empty number list.
                    c.data.add(d1);
                }
            }
            // The cursor is closed once every row has been read.
            cursor.close();
        }
        // Device id, user id and time zone go on the contacts object, while the token, scope and
        // refresh token go on the outer request.
        c.device_id = Utility.getDeviceUniqueID(this);
        c.user_id = USER_ID;
        c.time_zone = DateTimeUtils.getCurrentTimeZone();
        cc.contacts = c;
        cc.access_token = mPreferences.getAccessTokan();
        cc.scope = mPreferences.getScope();
        cc.refresh_token = mPreferences.getRefreshTokan();
        return cc;
    }

    @Override
    public void onPause() {
        // Unregistering here matches the registration in onResume, so SMS arrive only while the
        // screen is in front.
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
            myReceiver = null;

        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (myReceiver == null) {
            myReceiver = new SMSReceiver();
            // Register for SMS receiver
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            // Listens for the SMS_RECEIVED broadcast only while the screen is resumed.
            registerReceiver(myReceiver, filter);
        }
    }

    /**
     * Parses incoming SMS PDUs and, for the expected sender, fills in the OTP field and
     * auto-submits it.
     */
    public class SMSReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            SmsMessage[] smsm = null;
            String sms_str = "", msgBody = "";
            if (bundle != null) {
                // Each PDU is decoded in turn. msgBody and senderAddress are overwritten on every
                // pass, so for an SMS split into several parts only the last part is checked.
                Object[] pdus = (Object[]) bundle.get("pdus");
                smsm = new SmsMessage[pdus.length];
                for (int i = 0; i < smsm.length; i++) {
                    smsm[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    sms_str += "Sent From: " + smsm[i].getOriginatingAddress();
                    sms_str += "\r\nMessage: ";
                    sms_str += smsm[i].getMessageBody().toString();
                    sms_str += "\r\n";
                    msgBody = smsm[i].getMessageBody().toString();
                    msgBody = smsm[i].getMessageBody().toString();
                    String Sender = smsm[i].getOriginatingAddress();
                    senderAddress = Sender;
                }
                // The sender must equal the fixed name exactly, the body must contain "OTP" as a
                // whole word, and the OTP dialog must have been built. Example: "YourOTP" fails
                // the word-boundary test.
                if (senderAddress.equals("MD-SDILSE")) {
                    if (msgBody.matches(".*\\bOTP\\b.*") && (et_otp != null)) {
                        // The code is taken as everything from index 23 onward, and the cursor is
                        // moved to its end.
                        et_otp.setText(msgBody.substring(23));
                        et_otp.setSelection(et_otp.getText().length());
                        // Pressing submit runs the same comparison as a manual tap, so a wrong
                        // code still shows the invalid-OTP toast.
                        if (GetnumberDialog.isShowing()) {

                            btn_save.performClick();
                        }
                    }
                }
            }

        }
    }

    /**
     * Checks READ_CONTACTS for type 16 and READ_SMS for type 18. Any other type returns false.
     */
    private boolean checkPermission(int type) {
        boolean checkResult = false;
        switch (type) {
            case 16:
                // The int result declared under case 16 is in scope for the whole switch and hides
                // the String field named result.
                int result = ContextCompat.checkSelfPermission(ActivityLogin.this, "android.permission.READ_CONTACTS");
                checkResult = result == PackageManager.PERMISSION_GRANTED;
                break;
            case 18:
                result = ContextCompat.checkSelfPermission(ActivityLogin.this, "android.permission.READ_SMS");
                checkResult = result == PackageManager.PERMISSION_GRANTED;
                break;
        }
        return checkResult;
    }

    /**
     * A dialog that cannot be cancelled, explaining the SMS permission. On API 23 and above, OK
     * requests READ_SMS with code 18, and onRequestPermissionsResult then calls
     * gettokanbeforelogin. Below 23, OK only closes the dialog, while Cancel calls
     * gettokanbeforelogin directly.
     */
    public void showAlert(@NonNull Context context, @NonNull String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] perms = {"android.permission.READ_SMS"};
                    requestPermissions(perms, 18);
                }
                dialogInterface.dismiss();

            }
        });
        alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gettokanbeforelogin();
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * A dialog that cannot be cancelled, explaining the contacts permission. On API 23 and above,
     * OK requests READ_CONTACTS with code 16. Cancel opens the main list as a fresh task and adds
     * the welcome card when isFirstTime is true and card_url is not empty.
     */
    public void showAlertContact(@NonNull Context context, @NonNull String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] perms = {"android.permission.READ_CONTACTS"};
                    requestPermissions(perms, 16);
                }
                dialogInterface.dismiss();

            }
        });
        alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(ActivityLogin.this, ActivityMainCategoryList.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                if (isFirstTime && Utility.isNotNull(card_url)) {
                    Intent intSplash = new Intent(getApplicationContext(), ActivityWelcomeCard.class);
                    intSplash.putExtra("card_url", card_url);
                    startActivity(intSplash);
                }
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                finish();
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }
}
