/*
 * Sign-up screen that gathers name, email, password, phone number and birth date, either from its
 * own form or from Facebook, Google or Twitter sign-in, then validates them and posts them to the
 * registration web service. Every attempt goes through gettokanbeforeregister, which reuses a
 * stored guest OAuth token while it is still valid or fetches a new one with getGuestOauth before
 * registerusermethod sends the request. The str_* fields are the shared payload: each sign-in path
 * and the phone/birth date dialog writes them, and registerusermethod reads them. After a
 * successful registration the profile is stored in PreferencesUtils and an unverified account gets
 * the OTP dialog, where the code can be typed or filled in by SMSReceiver; verifyuser then
 * confirms it and gotoDashboard picks the next screen.
 */
package com.syladex.saydilse.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syladex.saydilse.R;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.DateTimeUtils;
import com.syladex.saydilse.common.GPSTracker;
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
import com.google.android.gms.gcm.GoogleCloudMessaging;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityRegister extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Facebook callback manager created in onCreate. onActivityResult hands every result to it,
     * which is how the login callback registered in facebookSignIn receives its outcome. Being
     * static, it is shared by all instances of this activity and replaced each time one is
     * created.
     */
    public static CallbackManager callbackmanager;
    private GoogleCloudMessaging gcm;
    /**
     * Request code for the country list screen. The picker is started with the literal 2 in two
     * places, and both land in this case of onActivityResult.
     */
    private static final int REQUEST_COUNTRY = 2;
    /**
     * Request code for the Google sign-in intent, used by googleSignIn and by the permission
     * callback for code 11.
     */
    private static final int REQUEST_G_LOGIN = 0;

    private TextView tvSkip;
    private String message;
    Context mContext;


    private TextView tvName, tvEmail, tvPwd, tvBday, tvSignUp, tvOr, tvPhone, txt_login;
    private EditText ed_firstname, et_email, et_password, et_bday, et_phone, sp_phone;
    private SignInButton signInButton;
    /**
     * Registration payload shared by every sign-up path. The form, dialog(), Twitter, Facebook and
     * Google handlers each overwrite some of these, and registerusermethod reads all of them when
     * it builds the request, so they must be filled before gettokanbeforeregister runs. The
     * empty-string defaults send unused ids as empty text; str_country_code, str_phone and regId
     * start null.
     */
    private String str_country_code, str_phone, regId, str_name = "", str_email = "", str_password = "", str_bdate = "", str_fb_id = "", str_g_id = "", str_t_id = "";
    private String activityName;
    private boolean isFirstTime;
    /**
     * Shared by the response handlers: result holds the raw body, errorMessage the text shown on
     * failure, and card_url the welcome card address, which only verifyuser assigns.
     */
    private String result = "", errorMessage = "", card_url;

    /**
     * Status read from the server's errorCode field. 1 means success, while 902 and 903 are set
     * locally when reading or parsing the response throws.
     */
    private int errorCode = 0;
    /**
     * Filled from GPSTracker in onCreate only when a location is available; otherwise both stay
     * 0.0 and are sent as the text "0.0".
     */
    private double longitude, latitude;
    private CommonClass cc;
    private GoogleApiClient mGoogleApiClient;
    private TwitterAuthClient mTwitterAuthClient;
    /**
     * Holds whichever dialog was built last, the phone/birth date dialog or the OTP dialog, since
     * dialog() and otpdialog() both reassign it. verifyuser and SMSReceiver act on its current
     * value.
     */
    private AlertDialog GetnumberDialog;
    /**
     * Country code field inside dialog(). It is null until that dialog is built; after that,
     * onActivityResult also writes the chosen code into it.
     */
    private EditText et_contrycode;
    /**
     * myCalendar keeps the last date picked in a date picker. myCalendar1 is the time this
     * activity was created; it serves as the upper limit for birth dates and as the source of
     * currentMonth and currentYear.
     */
    private Calendar myCalendar = Calendar.getInstance();
    private Calendar myCalendar1 = Calendar.getInstance();

    /**
     * Display format for picked birth dates, e.g. 7 April 1990 becomes "07-04-1990"; the server is
     * sent yyyy/MM/dd instead.
     */
    private SimpleDateFormat sdfFrom = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    private PreferencesUtils mPreferences;
    private MyDialog mLoader, regdialog, myResDialog, mouthLoader;
    private RelativeLayout rel_signup;

    private EditText edtDayC, edtMonthC, edtYearC;
    private int birth_year;
    private int current_year;

    MyDialog myDialog;
    private DBHelper dbHelper;

    /**
     * Taken from Calendar, so currentMonth is zero-based (January is 0), while the month fields
     * hold 1 to 12. In May, currentMonth is 4.
     */
    private int currentMonth, currentYear;

    private TextView txtByAgreeC, txtTermsC, txtAndC, txtPrivacyPolicyC;
    /**
     * Birth date field of the phone dialog. It is null until dialog() runs, and updateLabel checks
     * for that before writing to it.
     */
    private EditText et_diabdate;


    /**
     * Non-null exactly while the SMS receiver is registered: onResume creates and registers it,
     * and onPause unregisters it and resets it to null.
     */
    private BroadcastReceiver myReceiver = null;
    /**
     * Originating address of the last message part read by SMSReceiver. It is compared with the
     * expected sender before any OTP is filled in.
     */
    private String senderAddress = "";
    /**
     * Age in whole years from Utility.getAge. Both submit paths require at least 18, and after a
     * successful registration the value is passed to FlurryAgent.setAge.
     */
    private int diffYear = 0;
    /**
     * Matches digits only. It also matches the empty string, so the watchers treat a cleared field
     * as valid and do nothing further with it.
     */
    private String regexStr = "^[0-9]*$";
    /**
     * When "1", getGuestOauth goes on to registerusermethod after it stores the new token. Every
     * caller here sets it to "1" before fetching.
     */
    private String web_call_id = "1";
    private String USER_ID = null;

    /**
     * Analytics parameters. The Google, Facebook and Twitter handlers put the sign-up source under
     * "Signup", and registerusermethod logs the map with the Signup event once registration
     * succeeds.
     */
    private Map<String, String> articleParams;

    /**
     * Builds the form, wires the validation watchers and the three social sign-in buttons, starts
     * push registration and pre-fills the country code. Order matters in places: Fabric and the
     * Facebook SDK are initialised before their clients are created, and the Google client is
     * built with auto-management tied to this activity's lifecycle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Twitter kit is registered with Fabric here, before the TwitterAuthClient further
        // down is created, because that client relies on the initialised kit.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(getString(R.string.consumerKey), getString(R.string.consumerSecret));
        Fabric.with(this, new Twitter(authConfig));
        // Created before the layout so the location is ready to read at the end of this method,
        // where it decides whether the country code is pre-filled.
        GPSTracker gps = new GPSTracker(this);
        setContentView(R.layout.activity_register);

        articleParams = new HashMap<String, String>();
        // cc supplies the custom typefaces used throughout. mPreferences is the store for tokens,
        // flags and the signed-up profile, and every web call reads from it.
        cc = new CommonClass(this);

        mPreferences = new PreferencesUtils(this);


        dbHelper = new DBHelper(this);


        ed_firstname = (EditText) findViewById(R.id.edt_first);
        et_email = (EditText) findViewById(R.id.edt_email);
        et_password = (EditText) findViewById(R.id.edt_password);
        et_bday = (EditText) findViewById(R.id.edt_bdate);
        et_phone = (EditText) findViewById(R.id.edt_phone);
        sp_phone = (EditText) findViewById(R.id.sp_country);

        tvSkip = (TextView) findViewById(R.id.tvSkip);
        tvName = (TextView) findViewById(R.id.txtName);
        tvEmail = (TextView) findViewById(R.id.txtEmail);
        tvPwd = (TextView) findViewById(R.id.txtPwd);
        tvBday = (TextView) findViewById(R.id.txtBday);
        tvSignUp = (TextView) findViewById(R.id.txtSignUp);
        tvOr = (TextView) findViewById(R.id.txtOr);
        tvPhone = (TextView) findViewById(R.id.txtPhone);
        txt_login = (TextView) findViewById(R.id.txt_login);

        rel_signup = (RelativeLayout) findViewById(R.id.rel_signup);
        edtDayC = (EditText) findViewById(R.id.edtDay);
        edtMonthC = (EditText) findViewById(R.id.edtMonth);
        edtYearC = (EditText) findViewById(R.id.edtYear);


        /////////////////////// Initialize All TextView, EditText to Set custom font

        tvName.setTypeface(cc.nunito_regular());
        tvEmail.setTypeface(cc.nunito_regular());
        tvPwd.setTypeface(cc.nunito_regular());
        tvBday.setTypeface(cc.nunito_regular());
        tvSignUp.setTypeface(cc.nunito_regular());
        tvOr.setTypeface(cc.nunito_regular());
        tvSkip.setTypeface(cc.nunito_regular());
        tvPhone.setTypeface(cc.nunito_regular());
        txt_login.setTypeface(cc.nunito_regular());

        ed_firstname.setTypeface(cc.nunito_regular());
        et_email.setTypeface(cc.nunito_regular());
        et_password.setTypeface(cc.nunito_regular());
        et_bday.setTypeface(cc.nunito_regular());
        et_phone.setTypeface(cc.nunito_regular());
        sp_phone.setTypeface(cc.nunito_regular());


        // The single birth date field is hidden. The date is typed into separate day, month and
        // year fields instead, and the watchers below validate each part as it is entered.
        et_bday.setVisibility(View.GONE);

        // Made focusable in touch mode so the watchers can move the cursor from day to month to
        // year with requestFocus once a part is complete.
        edtDayC.setFocusableInTouchMode(true);
        edtDayC.setFocusable(true);
        edtMonthC.setFocusableInTouchMode(true);
        edtMonthC.setFocusable(true);

        edtYearC.setFocusable(true);
        edtYearC.setFocusableInTouchMode(true);


        ImageView iv_fblogin = (ImageView) findViewById(R.id.iv_fb);
        ImageView iv_twelogin = (ImageView) findViewById(R.id.iv_tweet);
        ImageView iv_google = (ImageView) findViewById(R.id.iv_google);

        activityName = getIntent().getStringExtra("activity");

        txtByAgreeC = (TextView) findViewById(R.id.txtByAgree);
        txtTermsC = (TextView) findViewById(R.id.txtTerms);
        txtAndC = (TextView) findViewById(R.id.txtAnd);
        txtPrivacyPolicyC = (TextView) findViewById(R.id.txtPrivacyPolicy);

        txtByAgreeC.setTypeface(cc.nunito_light());
        txtTermsC.setTypeface(cc.nunito_light());
        txtAndC.setTypeface(cc.nunito_light());
        txtPrivacyPolicyC.setTypeface(cc.nunito_light());

        // Text size scales with screen width at 18 pixels per 540 pixels of width; a
        // 1080-pixel-wide screen gives 1080 * 18 / 540 = 36 px.
        txtByAgreeC.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getDeviceWidth(this) * 18 / 540);
        txtTermsC.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getDeviceWidth(this) * 18 / 540);
        txtAndC.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getDeviceWidth(this) * 18 / 540);
        txtPrivacyPolicyC.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getDeviceWidth(this) * 18 / 540);

        // The terms and privacy links open the in-app help screen, passing the static page address
        // and a title.
        txtTermsC.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityRegister.this, ActivityHelp.class);
                intent.putExtra("url", RestApi.STATIC_PAGE_PREFIX + "terms.html");
                intent.putExtra("name", "TERMS");
                startActivity(intent);
            }
        });
        txtPrivacyPolicyC.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityRegister.this, ActivityHelp.class);
                intent.putExtra("url", RestApi.STATIC_PAGE_PREFIX + "privacy_policy.html");
                intent.putExtra("name", "PRIVACY POLICY");
                startActivity(intent);
            }
        });

        // Snapshots taken once at creation; the month and year watchers compare typed values
        // against them.
        currentMonth = myCalendar1.get(Calendar.MONTH);
        currentYear = myCalendar1.get(Calendar.YEAR);

        // The name watcher warns when the text reaches 16 characters. It only shows a toast on
        // each change at that length and leaves the text as typed.
        ed_firstname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 16) {
                    Toast.makeText(ActivityRegister.this, R.string.char_limit_name, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Day watcher: it rejects non-digits, and once two digits are present it checks the range
        // 1 to 31 and then the limit for the month already typed, moving focus to the month when
        // the value fits.
        edtDayC.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A non-digit clears the field. The setText("") call re-enters this watcher with
                // empty text, which matches the pattern and has length 0, so nothing more happens.
                if (s.toString().trim().matches(regexStr)) {

                    // More than two digits only shows a toast; the text is left in place.
                    if (s.length() > 2) {
                        Toast.makeText(ActivityRegister.this,
                                R.string.char_limit_day,
                                Toast.LENGTH_SHORT).show();

                    } else if (s.length() == 2) {
                        // Two digits outside 1 to 31 are cleared, e.g. "32" or "00". Any value
                        // inside the range moves focus to the month field.
                        if (Integer.parseInt(s.toString()) > 31) {
                            Toast.makeText(ActivityRegister.this,
                                    R.string.char_limit_31,
                                    Toast.LENGTH_SHORT).show();
                            edtDayC.setText("");
                        } else if (Integer.parseInt(s.toString()) < 1) {
                            Toast.makeText(ActivityRegister.this,
                                    R.string.char_limit_1,
                                    Toast.LENGTH_SHORT).show();
                            edtDayC.setText("");
                        } else
                            edtMonthC.requestFocus();


                        if (!edtMonthC.getText().toString().equals("")) {

                            // February is recognised whether typed as "2" or "02". With a year
                            // present, the limit comes from year % 4: 1999 % 4 = 3 allows 28 days,
                            // so "29" is cleared, while 2000 % 4 = 0 allows 29.
                            if (edtMonthC.getText().toString().equals("2") || edtMonthC.getText().toString().equals("02")) {
                                if (!edtYearC.getText().toString().equals("")) {
                                    int y = Integer.parseInt(edtYearC.getText().toString()) % 4;
                                    if (y != 0) {
                                        if (!edtDayC.getText().toString().equals("")) {
                                            if (Integer.parseInt(edtDayC.getText().toString()) > 28) {
                                                Toast.makeText(ActivityRegister.this, R.string.char_limit_28, Toast.LENGTH_SHORT).show();
                                                edtDayC.setText("");
                                            } else
                                                edtMonthC.requestFocus();
                                        }
                                    } else {
                                        if (!edtDayC.getText().toString().equals("")) {
                                            if (Integer.parseInt(edtDayC.getText().toString()) > 29) {
                                                Toast.makeText(ActivityRegister.this, R.string.char_limit_29, Toast.LENGTH_SHORT).show();
                                                edtDayC.setText("");
                                            } else
                                                edtMonthC.requestFocus();
                                        }
                                    }


                                } else {
                                    // With no year typed yet, February gets the looser limit of
                                    // 29. The year watcher later clears day 29 when the year is
                                    // not a multiple of 4.
                                    if (!edtDayC.getText().toString().equals("")) {
                                        if (Integer.parseInt(edtDayC.getText().toString()) > 29) {
                                            Toast.makeText(ActivityRegister.this, R.string.char_limit_29, Toast.LENGTH_SHORT).show();
                                            edtDayC.setText("");
                                        } else
                                            edtMonthC.requestFocus();
                                    }
                                }


                            }

                            // The 30-day months are matched only in two-digit form. A month typed
                            // as "4" counts here only after the month focus listener pads it to
                            // "04".
                            if ((edtMonthC.getText().toString().equals("04") ||
                                    edtMonthC.getText().toString().equals("06") ||
                                    edtMonthC.getText().toString().equals("09") ||
                                    edtMonthC.getText().toString().equals("11"))) {
                                if (!edtDayC.getText().toString().equals("")) {
                                    if (Integer.parseInt(edtDayC.getText().toString()) > 30) {
                                        Toast.makeText(ActivityRegister.this, R.string.char_limit_30, Toast.LENGTH_SHORT).show();
                                        edtDayC.setText("");
                                    } else
                                        edtMonthC.requestFocus();
                                }
                            }
                        }

                    }
                } else {
                    // Any non-digit input, such as a pasted letter, clears the whole day field.
                    Toast.makeText(ActivityRegister.this,
                            R.string.char_limit_dayv, Toast.LENGTH_SHORT).show();
                    edtDayC.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Pads a single-digit day to two digits when focus leaves, e.g. "7" becomes "07", so the
        // ddMMyyyy parse on submit gets fixed-width parts.
        edtDayC.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!edtDayC.getText().toString().equals("")) {
                        if (edtDayC.getText().toString().length() == 1) {
                            edtDayC.setText("0" + edtDayC.getText().toString());
                        }
                    }

                }
            }
        });

        // Same padding for the month, e.g. "4" becomes "04". This also lets the two-digit
        // comparisons with "04", "06", "09" and "11" match.
        edtMonthC.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!edtMonthC.getText().toString().equals("")) {
                        if (edtMonthC.getText().toString().length() == 1) {
                            edtMonthC.setText("0" + edtMonthC.getText().toString());
                        }
                    }

                }
            }
        });

        // A year of fewer than four digits is cleared with a toast when focus leaves, since the
        // range check in the year watcher only runs at four digits.
        edtYearC.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!edtYearC.getText().toString().equals("")) {
                        if (edtYearC.getText().toString().length() < 4) {
                            Toast.makeText(ActivityRegister.this, R.string.char_limit_4, Toast.LENGTH_SHORT).show();
                            edtYearC.setText("");
                        }

                    }

                }
            }
        });

        // Month watcher: it rejects non-digits, checks 1 to 12 at two digits, and re-checks an
        // already typed day against the new month. It also blocks a month not earlier than
        // currentMonth when the year is the current one or later.
        edtMonthC.addTextChangedListener(
                new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString().trim().matches(regexStr)) {
                            // The day watcher only judges two-digit values, so a lone "0" left in
                            // the day field is caught here as soon as month typing begins.
                            if (edtDayC.getText().toString().equals("0")) {
                                Toast.makeText(ActivityRegister.this, R.string.char_limit_0, Toast.LENGTH_SHORT).show();
                                edtDayC.requestFocus();
                                edtDayC.setText("");
                            }
                            if (s.length() > 2) {
                                Toast.makeText(ActivityRegister.this,
                                        R.string.char_limit_2,
                                        Toast.LENGTH_SHORT).show();

                            } else if (s.length() == 2) {
                                // Two-digit months outside 1 to 12 are cleared, e.g. "13" or "00";
                                // a valid one moves focus to the year.
                                if (Integer.parseInt(s.toString()) > 12) {
                                    Toast.makeText(ActivityRegister.this,
                                            R.string.char_limit_12,
                                            Toast.LENGTH_SHORT).show();
                                    edtMonthC.setText("");
                                } else if (Integer.parseInt(s.toString()) < 1) {
                                    Toast.makeText(ActivityRegister.this,
                                            R.string.char_limit_1,
                                            Toast.LENGTH_SHORT).show();
                                    edtMonthC.setText("");
                                } else
                                    edtYearC.requestFocus();
                            }
                            // Re-checks the day against the month just typed: February clears days
                            // of 30 or more, and the 30-day months clear 31. The stricter 28-day
                            // February rule is applied by the year watcher.
                            if (!edtDayC.getText().toString().equals("")) {
                                if (s.toString().equals("02")) {
                                    if (Integer.parseInt(edtDayC.getText().toString()) >= 30) {
                                        Toast.makeText(ActivityRegister.this, R.string.char_limit_29, Toast.LENGTH_SHORT).show();
                                        edtDayC.setText("");
                                    }
                                }
                                if ((s.toString().equals("04") ||
                                        s.toString().equals("06") ||
                                        s.toString().equals("09") ||
                                        s.toString().equals("11"))) {

                                    if (Integer.parseInt(edtDayC.getText().toString()) > 30) {
                                        Toast.makeText(ActivityRegister.this, R.string.char_limit_30, Toast.LENGTH_SHORT).show();
                                        edtDayC.setText("");
                                    }
                                }
                            }


                            // Compares the typed month (1 to 12) with the zero-based currentMonth.
                            // In May (currentMonth 4) with the current year typed, "04" gives 4 >=
                            // 4 and is cleared, while "03" passes.
                            if (!edtYearC.getText().toString().equals("") && !edtMonthC.getText().toString().equals("")) {

                                if (Integer.parseInt(edtYearC.getText().toString()) >= currentYear) {
                                    if (Integer.parseInt(edtMonthC.getText().toString()) >= currentMonth) {
                                        Toast.makeText(ActivityRegister.this, R.string.char_limit_month, Toast.LENGTH_SHORT).show();
                                        edtMonthC.setText("");
                                    } else
                                        edtYearC.requestFocus();

                                }

                            }


                        } else {
                            Toast.makeText(ActivityRegister.this,
                                    R.string.char_limit_monthv, Toast.LENGTH_SHORT).show();
                            edtMonthC.setText("");
                        }

                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    public void afterTextChanged(Editable s) {

                    }
                });

        // Year watcher: it rejects non-digits and, at exactly four digits, keeps years from 1926
        // up to but not including currentYear. It then re-checks February 29 against the year.
        edtYearC.addTextChangedListener(
                new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        if (s.toString().trim().matches(regexStr)) {
                            if (!edtYearC.getText().toString().equals("")) {

                                // Computed before the length test; y is the remainder by 4, used
                                // for the February rule below.
                                int y = Integer.parseInt(edtYearC.getText().toString()) % 4;

                                if (s.length() > 4) {
                                    Toast.makeText(ActivityRegister.this,
                                            R.string.char_limit_4y,
                                            Toast.LENGTH_SHORT).show();

                                }
                                if (s.length() == 4) {
                                    int date = 0;
                                    int month = 0;
                                    // A missing day or month is counted as 0, so the checks below
                                    // compare against 0 and do not fire.
                                    date = edtDayC.getText().toString().equals("") ? 0 : Integer.parseInt(edtDayC.getText().toString());
                                    month = edtMonthC.getText().toString().equals("") ? 0 : Integer.parseInt(edtMonthC.getText().toString());

                                    // In 2024, "1925" and "2024" are both cleared and "2023" is
                                    // kept. The age check on submit still requires 18 years.
                                    if (Integer.parseInt(s.toString()) < 1926) {
                                        Toast.makeText(ActivityRegister.this, R.string.char_limit_1926, Toast.LENGTH_SHORT).show();
                                        edtYearC.setText("");
                                    } else if (Integer.parseInt(s.toString()) >= currentYear) {
                                        Toast.makeText(ActivityRegister.this, R.string.char_limit_2016, Toast.LENGTH_SHORT).show();
                                        edtYearC.setText("");
                                    } else {
                                        if (Integer.parseInt(s.toString()) == currentYear && y == 0 && month > currentMonth) {
                                            Toast.makeText(ActivityRegister.this, R.string.char_limit_month, Toast.LENGTH_SHORT).show();
                                            edtMonthC.setText("");
                                        }

                                        // For a year that is not a multiple of 4, a February day
                                        // above 28 is cleared; e.g. 29/02/2001 loses its day.
                                        if (y != 0) {
                                            if ((month == 2 || month == 2) && date > 28) {
                                                Toast.makeText(ActivityRegister.this, R.string.char_limit_28, Toast.LENGTH_SHORT).show();
                                                edtDayC.setText("");
                                            }
                                        }
                                    }
                                }


                            }
                        } else {
                            // A non-digit in the year clears the field with a toast.
                            Toast.makeText(ActivityRegister.this,
                                    R.string.char_limit_year, Toast.LENGTH_SHORT).show();
                            edtYearC.setText("");
                        }

                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    public void afterTextChanged(Editable s) {

                    }
                });


        ///////////////////Redirerct to LoginActivity//////////////
        txt_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes on the caller's name so the login screen can return to the same flow;
                // this screen then finishes.
                Intent intent = new Intent(ActivityRegister.this, ActivityLogin.class);
                intent.putExtra("activity", activityName);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_from_middle, R.anim.anim_to_middle);
                finish();
            }
        });


        // / Setup GoogleSignInOptions & configure googleapi client
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // The Google button is icon-only and carries the email scope. The client also adds Plus so
        // handleSignInResult can read the display name and birthday, and enableAutoManage ties
        // connecting and disconnecting to this activity.
        signInButton = (SignInButton) findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_ICON_ONLY);
        signInButton.setScopes(gso.getScopeArray());
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).addApi(Plus.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        // The image sits over the real SignInButton. Tapping the image brings the button forward
        // and clicks it, so both routes run the same handler.
        iv_google.bringToFront();
        signInButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Needs network and Google Play services. When Utility.servicesConnected is false
                // this handler does nothing more; only the offline case shows a toast.
                if (Utility.isOnline(ActivityRegister.this)) {
                    if (Utility.servicesConnected(ActivityRegister.this)) {
                        googleSignIn();
                        // The source is recorded for the Signup analytics event logged after
                        // registration succeeds.
                        articleParams.put("Signup", "Google");


                    }
                } else
                    Utility.showToast(ActivityRegister.this, R.string.msg_no_internet);
            }
        });
        iv_google.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                signInButton.bringToFront();
                signInButton.performClick();
            }
        });


        // // facebook Sign up and log in ///////////////////////
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Created after the SDK is initialised; facebookSignIn registers its login callback
        // against this manager.
        callbackmanager = CallbackManager.Factory.create();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        // Facebook sign-in needs network; otherwise a toast is shown.
        iv_fblogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utility.isOnline(ActivityRegister.this)) {
                    facebookSignIn();
                    articleParams.put("Signup", "FB");
                } else
                    Utility.showToast(ActivityRegister.this, R.string.msg_no_internet);
            }
        });

        // end of fb login

        // //  Twitter Sign up and log in ///////////////////////

        mTwitterAuthClient = new TwitterAuthClient();
        // Twitter sign-in: after authorising, it asks for the account email, then either registers
        // at once or opens the phone dialog.
        iv_twelogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utility.isOnline(ActivityRegister.this)) {
                    mTwitterAuthClient.authorize(ActivityRegister.this, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
                        @Override
                        public void success(Result<TwitterSession> result) {

                            // The numeric account id becomes the Twitter id and the handle becomes
                            // the name. The password is emptied because social sign-ups are sent
                            // without one.
                            str_t_id = result.data.getId() + "";
                            str_name = result.data.getUserName();
                            str_password = "";
                            // The email request uses the session just opened. On failure the flow
                            // continues the same way, only without an email.
                            mTwitterAuthClient.requestEmail(Twitter.getSessionManager().getActiveSession(), new com.twitter.sdk.android.core.Callback<String>() {
                                @Override
                                public void success(Result<String> result) {
                                    str_email = result.data;

                                    // Registration goes ahead directly only when str_phone and
                                    // str_bdate already pass the Utility.isNull checks from an
                                    // earlier attempt in this activity and the birth date is
                                    // non-empty; otherwise dialog() collects them.
                                    if (!Utility.isNull(str_phone) && !Utility.isNull(str_bdate)) {
                                        if (str_bdate.equals(""))
                                            dialog();
                                        else {
                                            articleParams.put("Signup", "Twitter");
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                // On Android 6 and later, READ_SMS (check code 18)
                                                // must be granted first. If it is not, showAlert
                                                // explains and asks, and either button there still
                                                // continues to registration.
                                                if (checkPermission(18))
                                                    gettokanbeforeregister();
                                                else
                                                    showAlert(ActivityRegister.this, "SMS permission will let Say Dil Se autofill OTP and verify your device.");
                                            } else {
                                                gettokanbeforeregister();
                                            }
                                        }
                                    } else
                                        dialog();
                                }

                                @Override
                                public void failure(TwitterException e) {
                                    if (!Utility.isNull(str_phone) && !Utility.isNull(str_bdate)) {
                                        if (str_bdate.equals(""))
                                            dialog();
                                        else {
                                            articleParams.put("Signup", "Twitter");
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                if (checkPermission(18))
                                                    gettokanbeforeregister();
                                                else
                                                    showAlert(ActivityRegister.this, "SMS permission will let Say Dil Se autofill OTP and verify your device.");
                                            } else {
                                                gettokanbeforeregister();
                                            }
                                        }
                                    } else
                                        dialog();
                                }
                            });
                        }

                        @Override
                        public void failure(TwitterException e) {
                            // A failed Twitter authorisation is only printed; no message is shown.
                            e.printStackTrace();
                        }
                    });
                } else
                    Utility.showToast(ActivityRegister.this, R.string.msg_no_internet);

            }
        });

        // end of Twitter login


        /////Skip Button TextView///////////

        tvSkip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // With a stored phone number and a scope other than guest, the access token is
                // cleared, so the next registration from this screen fetches a guest token.
                if (mPreferences.getPrefUserPhoneNo().length() != 0 && !mPreferences.getScope().equalsIgnoreCase("guest"))
                    mPreferences.setAccessTokan("");


                FlurryAgent.logEvent("Signup_Skip");
                Map<String, String> articleParams = new HashMap<>();
                articleParams.put("Skipped", "registration");
                // Skipping marks the session as skipped and logged out, with an empty user name.
                mPreferences.setIsLoginSkiped(true);
                mPreferences.setIsLogin(false);
                mPreferences.setPrefUserName("");

                // When opened from one of these editor or share flows, the screen simply closes so
                // the user returns there.
                if (Utility.isNotNull(activityName) && (activityName.equals("editedcard") || activityName.equals("noeditedcard") || activityName.equals("sharesaved") || activityName.equals("optionaleditor")
                        || activityName.equals("simpleeditor") || activityName.equals("invitationeditor"))) {
                    finish();
                } else if (mPreferences.isIsFirsttime2()) {
                    mPreferences.setIsFirsttime2(false);
                    Intent intent = new Intent(ActivityRegister.this, QuickTourActivity.class);
                    overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                    intent.putExtra("type", "splash");
                    startActivity(intent);
                    finish();

                } else {
                    // Otherwise goes to the main screen; false means no welcome card is shown.
                    gotoDashboard(false, "");
                }
            }
        });


        /////////Signup Button Click///////
        rel_signup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // get value on click of button


                if (v != null) {
                    // Hides the keyboard before the checks below show their toasts.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                // Only the country code is trimmed; phone, name, email and password are used as
                // typed.
                str_country_code = sp_phone.getText().toString().trim();
                str_phone = et_phone.getText().toString();
                str_name = ed_firstname.getText().toString();
                str_email = et_email.getText().toString();
                str_password = et_password.getText().toString();

                // Name, password and phone are required. Email is checked further down, depending
                // on the country code.
                if (Utility.isNotNull(str_name) && Utility.isNotNull(str_password) && Utility.isNotNull(str_phone)) {
                    if (Utility.isNotNull(str_name)) {
                        // Passwords shorter than 6 characters are refused.
                        if (str_password.length() >= 6) {             ///for password validation length should be >=6
                            if (Utility.isOnline(ActivityRegister.this)) {
                                try {
                                    String day = edtDayC.getText().toString();
                                    String month = edtMonthC.getText().toString();
                                    String year = edtYearC.getText().toString();
                                    // All three date parts must be present and the year must have
                                    // four digits. The following day and month length checks
                                    // repeat conditions already covered by the first test.
                                    if (day.length() == 0 || month.length() == 0 || year.length() == 0) {
                                        Toast.makeText(ActivityRegister.this, R.string.char_limit_date, Toast.LENGTH_SHORT).show();
                                    } else if (year.length() < 4) {
                                        Toast.makeText(ActivityRegister.this, R.string.char_limit_year, Toast.LENGTH_SHORT).show();
                                    } else if (day.length() <= 0) {
                                        Toast.makeText(ActivityRegister.this, R.string.char_limit_dayv, Toast.LENGTH_SHORT).show();
                                    } else if (month.length() <= 0) {
                                        Toast.makeText(ActivityRegister.this, R.string.char_limit_monthv, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Joins the parts and reformats them for the server: "07"
                                        // + "04" + "1990" gives "07041990", which is parsed as
                                        // ddMMyyyy and written as "1990/04/07". This depends on
                                        // day and month being two digits, which the focus
                                        // listeners provide.
                                        String dob = edtDayC.getText().toString() + edtMonthC.getText().toString() + edtYearC.getText().toString();
                                        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy");
                                        Date date = formatter.parse(dob);
                                        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy/MM/dd");
                                        str_bdate = formatter1.format(date);


                                        // The numeric parts of the typed date, not the parsed one,
                                        // feed the age check.
                                        diffYear = Utility.getAge(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));

                                        if (Utility.isNotNull(str_bdate)) {
                                            if (diffYear >= 18) {
                                                if (Utility.isNotNull(str_phone)) {

                                                    // A code that is empty or just "+" is refused.
                                                    if (Utility.isNotNull(str_country_code) && !str_country_code.trim().equals("+")) {
                                                        // The form path clears the social ids, so ids from
                                                        // an earlier social attempt in this activity are not
                                                        // sent with a form sign-up.
                                                        str_fb_id = "";
                                                        str_g_id = "";
                                                        str_t_id = "";


                                                        // Outside +91, an email is required and must pass
                                                        // Utility.checkEmail. For +91 an email is optional
                                                        // but, if entered, must still be valid.
                                                        if (!str_country_code.equals("+91")) {
                                                            if (Utility.isNotNull(str_email)) {
                                                                if (Utility.checkEmail(str_email)) {
                                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                                        if (checkPermission(18))
                                                                            gettokanbeforeregister();
                                                                        else
                                                                            showAlert(ActivityRegister.this, "SMS permission will let Say Dil Se autofill OTP and verify your device.");
                                                                    } else
                                                                        gettokanbeforeregister();
                                                                } else
                                                                    Utility.showToast(ActivityRegister.this, R.string.valid_email);
                                                            } else
                                                                Utility.showToast(ActivityRegister.this, R.string.email_not_fill);
                                                        } else {
                                                            if (Utility.isNotNull(str_email)) {
                                                                if (Utility.checkEmail(str_email)) {
                                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                                        if (checkPermission(18)) {
                                                                            gettokanbeforeregister();
                                                                        } else
                                                                            showAlert(ActivityRegister.this, "SMS permission will let Say Dil Se autofill OTP and verify your device.");
                                                                    } else {
                                                                        gettokanbeforeregister();
                                                                    }
                                                                } else
                                                                    Utility.showToast(ActivityRegister.this, R.string.valid_email);
                                                            } else {

                                                                // +91 with no email goes straight to the permission
                                                                // check and registration.
                                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                                    if (checkPermission(18)) {
                                                                        gettokanbeforeregister();
                                                                    } else
                                                                        showAlert(ActivityRegister.this, "SMS permission will let Say Dil Se autofill OTP and verify your device.");
                                                                } else {
                                                                    gettokanbeforeregister();
                                                                }
                                                            }

                                                        }
                                                    } else
                                                        Utility.showToast(getApplicationContext(), R.string.blank_country_code);
                                                } else
                                                    Utility.showToast(getApplicationContext(), R.string.blank_phone_num);
                                            } else {
                                                Utility.showToast(ActivityRegister.this, R.string.msg_birthday_not_valid);
                                                // Under 18: the formatted birth date is dropped
                                                // again.
                                                str_bdate = null;
                                            }
                                        } else {
                                            Utility.showToast(ActivityRegister.this, R.string.birthday_not_fill);
                                        }
                                    }
                                } catch (ParseException e) {
                                    // A parse failure is only printed; the user gets no message.
                                    e.printStackTrace();
                                }
                            } else {
                                Utility.showToast(ActivityRegister.this, R.string.msg_no_internet);
                            }
                        } else
                            Utility.showToast(getApplicationContext(), R.string.pass_limit);
                    } else
                        Utility.showToast(ActivityRegister.this, R.string.name_not_fill);
                } else
                    Utility.showToast(ActivityRegister.this, R.string.all_fields_mendatory);

            }
        });


        /////////DatePicker Dialog/////////////
        et_bday.setOnClickListener(new OnClickListener() {
            // Date picker for the hidden birth date field. It opens at the last picked date,
            // initially today, and limits selection to today.
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();

                calendar.add(Calendar.DAY_OF_MONTH, +0);


                DatePickerDialog pickerDialog = new DatePickerDialog(ActivityRegister.this, R.style.AlertDialog_AdJavis, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

                pickerDialog.setTitle(null);
                pickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                pickerDialog.show();
            }

        });



        // Starts push registration early so regId can be ready for the registration request. If
        // the background registration has not finished, regId may not yet hold a key when the
        // request is sent.
        RegisterWithGCM(this);

        // get current location
        if (gps.canGetLocation()) {
            // The coordinates are kept for the registration request.
            this.latitude = gps.getLatitude();
            this.longitude = gps.getLongitude();

            try {

                new Geocoder(this, Locale.getDefault());
                // The dialing code from Utility.GetCountryZipCode is shown with a "+" prefix. Any
                // failure here is swallowed and leaves the field as it was.
                sp_phone.setText(String.format("+%s", Utility.GetCountryZipCode(this)));

            } catch (Exception e) {
            }

        }

        sp_phone.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The country code field acts as a button: a touch down opens the country list
                // with request code 2. Returning true consumes all touch events, so the field
                // never takes focus or shows a keyboard.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    Intent intent = new Intent(ActivityRegister.this, ActivityCountryList.class);
                    startActivityForResult(intent, 2);


                }
                return true;
            }
        });


    }


    ////////////////Method for Set Selected Date to Edit Text///////////////////////////////////


    final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        // Shared by both date pickers. A date after the activity's creation time is refused with a
        // toast; otherwise updateLabel checks the age and writes the text.
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            if (myCalendar.after(myCalendar1)) {
                Utility.showToast(getApplication(), R.string.msg_birthday_not_valid);
            } else
                updateLabel();


        }

    };

    /**
     * Age here is only the difference in years: a birth year 18 years before the current one
     * passes even if the birthday has not yet come that year.
     */
    private void updateLabel() {
        String myFormat = "yyyy/MM/dd";
        Calendar c = Calendar.getInstance();
        current_year = c.get(Calendar.YEAR);

        birth_year = myCalendar.get(Calendar.YEAR);

        if ((current_year - birth_year) >= 18) {
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            // Writes the dd-MM-yyyy text to the hidden form field and, once the phone dialog has
            // been built, to its birth date field.
            et_bday.setText(sdfFrom.format(myCalendar.getTime()));
            try {
                if (et_diabdate != null) {
                    et_diabdate.setText(sdfFrom.format(myCalendar.getTime()));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Utility.showToast(ActivityRegister.this, R.string.msg_birthday_not_valid);
        }
    }
    ///////////////////////////////////////////////////////////////////

    ////////////// webservice for Register a User ///////////////////////

    private void gettokanbeforeregister() {
        // A guest token is needed before registering. A fresh one is fetched when none is stored
        // or the stored scope is not "guest"; otherwise the stored one is reused if it is still
        // within its lifetime.
        if (mPreferences.getAccessTokan().equals("") || !mPreferences.getScope().equalsIgnoreCase("guest")) {
            web_call_id = "1";
            getGuestOauth();
        } else {
            // The seconds elapsed since the token was fetched, plus a 5-second margin, must stay
            // below expires_in. With expires_in 3600, a token fetched 3590 s ago gives 3595 < 3600
            // and is reused; one fetched 3596 s ago gives 3601 and is replaced.
            long time1 = mPreferences.getTokanGetTime();
            long time2 = System.currentTimeMillis();
            long diff = time2 - time1;
            long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
            if (!mPreferences.getTokanExpireTime().equals("") && ((seconds + 5) < Long.parseLong(mPreferences.getTokanExpireTime()))) {
                registerusermethod();
            } else {
                web_call_id = "1";
                getGuestOauth();
            }
        }
    }

    /**
     * Fetches a guest OAuth token and stores it in preferences with its scope, lifetime and fetch
     * time. It then continues to registerusermethod when web_call_id is "1".
     */
    private void getGuestOauth() {
        mouthLoader = new MyDialog(this);
        // The loader is shown only while the activity is alive, and it is dismissed in every
        // outcome below.
        if (!isFinishing())
            mouthLoader.show();

        // A new Retrofit client is built for each call against RestApi.WS_URL, with Gson
        // conversion and the HTTP client from Utils.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient()).build();

        ApiList restInterface = retrofit.create(ApiList.class);

        Call<ResponseBody> objlogin = restInterface.getGuestOauth("android", "CLIENT_SECRET_PLACEHOLDER");

        objlogin.enqueue(new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit gives a null body for unsuccessful HTTP responses, so such a reply
                    // throws here and ends in the catch below with a retry toast.
                    String result = response.body().string();
                    JSONObject jsonresult = new JSONObject(result);
                    // A maintenance flag from the server replaces this screen with the maintenance
                    // screen.
                    if (jsonresult.optBoolean("maintenance_break")) {
                        Intent in = new Intent(ActivityRegister.this, ActivityMaintenance.class);
                        startActivity(in);
                        finish();
                    } else {


                        JSONObject jo = jsonresult.getJSONObject("data");

                        PreferencesUtils preferencesUtils = new PreferencesUtils(ActivityRegister.this);
                        // These four values are what gettokanbeforeregister reads to decide
                        // whether the token can be reused. The fetch time is recorded here so
                        // expires_in is counted from now.
                        preferencesUtils.setAccessTokan(jo.optString("access_token"));
                        preferencesUtils.setScope(jo.optString("scope"));
                        preferencesUtils.setTokanExpireTime(jo.optString("expires_in"));
                        preferencesUtils.setTokanGetTime(System.currentTimeMillis());

                        if (mouthLoader != null && mouthLoader.isShowing()) {
                            mouthLoader.dismiss();


                        }

                        // Continues the pending registration only after the token is stored, since
                        // registerusermethod sends the stored token and scope.
                        if (web_call_id.equals("1")) {
                            registerusermethod();
                        }
                    }
                } catch (Exception e) {
                    // A malformed or empty reply closes the loader and asks the user to retry.
                    e.printStackTrace();
                    try {
                        if (mouthLoader != null && mouthLoader.isShowing()) {
                            mouthLoader.dismiss();
                        }
                    } catch (IllegalArgumentException ignore) {
                    }
                    Utility.showToast(ActivityRegister.this, R.string.msg_try_again);
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                try {
                    if (mouthLoader != null && mouthLoader.isShowing()) {
                        mouthLoader.dismiss();
                    }
                } catch (IllegalArgumentException ignore) {
                }
                // Network failure is handled the same way as a bad reply.
                Utility.showToast(ActivityRegister.this, R.string.msg_try_again);
            }
        });
    }

    /**
     * Sends the shared str_* fields, location, device id, push id and stored token to the register
     * endpoint, then handles the reply. Success stores the profile and leads to the OTP dialog or
     * the next screen. A guest-token request retries through getGuestOauth, and other errors show
     * the server message.
     */
    private void registerusermethod() {

        // Default message in case the reply cannot be read.
        errorMessage = getString(R.string.msg_try_again);


        regdialog = new MyDialog(this, android.R.style.Theme_Dialog);
        regdialog.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient()).build();


        ApiList restInterface = retrofit.create(ApiList.class);


        // The parameter order must match ApiList.registeruser. Latitude and longitude are sent as
        // text, e.g. "0.0" when no location was read.
        Call<ResponseBody> objlogin = restInterface.registeruser(str_name, str_email, str_bdate, str_fb_id, str_g_id, str_password, str_t_id, latitude + "", longitude + "", Utility.getDeviceUniqueID(this), regId, str_phone, str_country_code, "android", mPreferences.getAccessTokan(), mPreferences.getScope());


        // Enquing the webservice
        objlogin.enqueue(new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    // The progress dialog is closed first, so every branch below runs with it
                    // gone.
                    if (regdialog != null && regdialog.isShowing()) {
                        regdialog.dismiss();

                    }
                } catch (IllegalArgumentException ignore) {
                }
                // Kept null when reading fails, so the guest-token retry check further down is
                // skipped for unreadable replies.
                JSONObject jsonresult = null;
                try {


                    result = response.body().string();

                    jsonresult = new JSONObject(result);
                    //
                    if (jsonresult.optBoolean("maintenance_break")) {
                        Intent in = new Intent(ActivityRegister.this, ActivityMaintenance.class);
                        startActivity(in);
                        finish();
                        return;
                    } else {
                        // A missing or non-numeric errorCode makes parseInt throw, which lands in
                        // the generic catch and sets 903.
                        errorCode = Integer.parseInt(jsonresult.optString("errorCode"));
                        errorMessage = jsonresult.optString("errorMessage");
                        // When the server returns an oauth object, its token, scope and refresh
                        // token replace the guest token in preferences.
                        JSONObject joauth = jsonresult.optJSONObject("oauth");

                        if (joauth != null) {
                            mPreferences.setAccessTokan(joauth.optString("access_token"));
                            mPreferences.setScope(joauth.optString("scope"));
                            mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                        }
                    }
                } catch (ConnectException e) {
                    // A connection error while reading the body maps to code 902 and the timeout
                    // message.
                    errorCode = 902;
                    errorMessage = getString(R.string.msg_request_timeout);
                    e.printStackTrace();
                } catch (Exception e) {
                    errorCode = 903;
                    errorMessage = getString(R.string.msg_try_again);
                    e.printStackTrace();
                }
                // Success needs result to pass Utility.isNotNull and errorCode to be 1. Every
                // other case, including the local codes 902 and 903, goes to the else branch.
                if (Utility.isNotNull(result) && errorCode == 1) {

                    try {
                        FlurryAgent.logEvent("Signup", articleParams);
                        try {
                            // Before the new profile is stored, local data is removed: all
                            // database tables, the category update date, and the files directly
                            // inside the two saved-image folders and the public invitations
                            // folder. Failures here are ignored, so the rest of the success path
                            // still runs.
                            DBHelper dbhelper = new DBHelper(ActivityRegister.this);
                            dbhelper.clearalltables();
                            mPreferences.setDashCatLastUpdatedDate("");
                            File f = new File(Utility.SAVED_IMAGE_PATH);
                            File f1 = new File(Utility.SAVED_IMAGE_PATH_TK);
                            File f2 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SayDilse Invitations");

                            if (f.exists()) {
                                String[] children = f.list();
                                for (int i = 0; i < children.length; i++) {
                                    File childFile = new File(f, children[i]);
                                    boolean ss = childFile.delete();
                                }
                            }
                            if (f1.exists()) {
                                String[] children = f1.list();
                                for (int i = 0; i < children.length; i++) {
                                    File childFile = new File(f1, children[i]);
                                    boolean ss = childFile.delete();
                                }
                            }
                            if (f2.exists()) {
                                String[] children = f2.list();
                                for (int i = 0; i < children.length; i++) {
                                    File childFile = new File(f2, children[i]);
                                    boolean ss = childFile.delete();
                                }
                            }
                        } catch (Exception ignore) {

                        }
                        // If the reply has no data object, the first call on it throws and the
                        // outer catch shows errorMessage instead of continuing.
                        JSONObject jsonData = jsonresult.optJSONObject("data");

                        // Stores the new profile. The OTP from the server is kept so that
                        // otpdialog can compare what the user types against it.
                        mPreferences.setIsLogin(true);

                        mPreferences.setPrefUserBday(jsonData.optString("user_birthdate"));
                        mPreferences.setPrefUserEmail(jsonData.optString("user_email"));
                        mPreferences.setPrefUserName(jsonData.optString("user_name"));
                        mPreferences.setPreffbId(jsonData.optString("user_fb_id"));
                        mPreferences.setPrefgId(jsonData.optString("user_g_id"));
                        mPreferences.setPreftId(jsonData.optString("user_t_id"));
                        mPreferences.setPrefUserId(jsonData.optString("user_id"));

                        mPreferences.setPrefUserPhoneNo(jsonData.optString("user_phone_no"));
                        mPreferences.setPrefOtp(jsonData.optString("otp"));
                        mPreferences.setIs_verified(jsonData.optString("is_verified"));


                        Map<String, Object> articleParams = new HashMap<String, Object>();

                        articleParams.put("User_Email", jsonData.optString("user_email"));
                        articleParams.put("User_Phone_Number", jsonData.optString("user_phone_no"));
                        articleParams.put("User_Birthdate", jsonData.optString("user_birthdate"));

                        if (jsonData.optString("user_fb_id") != null && jsonData.optString("user_fb_id").length() != 0)
                            articleParams.put("User_Facebook_Id", jsonData.optString("user_fb_id"));
                        else if (jsonData.optString("user_g_id") != null && jsonData.optString("user_g_id").length() != 0)
                            articleParams.put("User_Google_Id", jsonData.optString("user_g_id"));

                        else if (jsonData.optString("user_t_id") != null && jsonData.optString("user_t_id").length() != 0)
                            articleParams.put("User_Twitter_Id", jsonData.optString("user_t_id"));

                        // An unverified account ("0") opens the OTP dialog. Otherwise the flow
                        // goes on as a first-time entry with card_url, which only verifyuser sets.
                        if (mPreferences.getIs_verified().equals("0")) {
                            otpdialog();

                        } else {
                            gotoDashboard(true, card_url);
                        }

                    } catch (Exception e) {
                        Utility.showToast(getApplication(), errorMessage);
                    }
                    // Runs on every success path, including one where storing the profile threw.
                    FlurryAgent.setAge(diffYear);
                } else {

                    // The server can ask for a fresh guest token. One is fetched and, because
                    // web_call_id is "1", registration is retried with it.
                    if (jsonresult != null && jsonresult.optBoolean("guestOauthToken")) {

                        web_call_id = "1";
                        getGuestOauth();
                    } else {
                        Utility.showToast(ActivityRegister.this, errorMessage);

                        // For an unverified account that the server reports as already registered,
                        // the OTP dialog is opened so verification can still finish. This relies
                        // on the exact server message text.
                        if (mPreferences.getIs_verified().equals("0") && errorMessage.equals("User already registered")) {
                            otpdialog();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                try {

                    if (regdialog != null && regdialog.isShowing()) {
                        regdialog.dismiss();

                    }
                } catch (IllegalArgumentException ignore) {
                }
                // Network failure: the dialog is closed and a retry message shown.
                Utility.showToast(ActivityRegister.this, R.string.msg_try_again);
            }
        });

    }

    /**
     * Confirms the account after the OTP matched. The server can report maintenance, a sign_up or
     * login flag, or an error code, and it may send refreshed tokens.
     */
    private void verifyuser() {

        // Resets the shared result fields so values from the registration reply are not mistaken
        // for this one.
        result = "";
        errorMessage = getString(R.string.msg_try_again);
        errorCode = 0;
        mLoader = new MyDialog(this);
        if (!isFinishing())
            mLoader.show();


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient()).build();


        ApiList restInterface = retrofit.create(ApiList.class);

        // Sends the stored user id with the access token, scope and refresh token.
        Call<ResponseBody> objlogin = restInterface.verifyuser(mPreferences.getPrefUserId(), mPreferences.getAccessTokan(), mPreferences.getScope(), mPreferences.getRefreshTokan());

        objlogin.enqueue(new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {

                    if (mLoader != null && mLoader.isShowing()) {
                        mLoader.dismiss();

                    }
                } catch (IllegalArgumentException ignore) {
                }
                try {


                    result = response.body().string();


                    JSONObject jsonresult = new JSONObject(result);
                    //
                    if (jsonresult.optBoolean("maintenance_break")) {
                        Intent in = new Intent(ActivityRegister.this, ActivityMaintenance.class);
                        startActivity(in);
                        finish();
                        return;
                    } else if (jsonresult.optBoolean("sign_up")) {
                        Toast.makeText(ActivityRegister.this, jsonresult.optString("errorMessage"), Toast.LENGTH_LONG).show();
                        Utility.redirectafterdelete(ActivityRegister.this);
                        return;
                    } else if (jsonresult.optBoolean("login")) {

                        // A login flag clears the token and scope, so the next call starts from a
                        // guest token, and the login screen then replaces the whole task.
                        mPreferences.setAccessTokan("");
                        mPreferences.setScope("");
                        Toast.makeText(ActivityRegister.this, R.string.session_expired, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(ActivityRegister.this, ActivityLogin.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                        finish();
                        return;
                    } else {
                        // A refreshed token set must replace the stored one before any later call.
                        if (jsonresult.optBoolean("tokenUpdated")) {
                            JSONObject joauth = jsonresult.getJSONObject("oauth");
                            mPreferences.setAccessTokan(joauth.optString("access_token"));
                            mPreferences.setScope(joauth.optString("scope"));
                            mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                        }
                        errorCode = Integer.parseInt(jsonresult.optString("errorCode"));
                        errorMessage = jsonresult.optString("errorMessage");


                        if (errorCode == 1) {
                            // The welcome card address is read only on success and is passed on to
                            // gotoDashboard.
                            card_url = jsonresult.optString("welcome_card_url");
                        }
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

                if (errorCode == 1) {
                    // Marks the user verified and closes the current dialog. A failure while
                    // dismissing is ignored, so navigation still happens.
                    mPreferences.setIsVerfy(true);
                    try {
                        if (GetnumberDialog.isShowing()) {
                            GetnumberDialog.dismiss();
                        }
                    } catch (Exception ignore) {
                    }
                    gotoDashboard(true, card_url);
                } else {
                    // Every other code, including server errors that carry their own message,
                    // shows only the generic retry text.
                    Utility.showToast(ActivityRegister.this, R.string.msg_try_again);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                try {
                    if (mLoader != null && mLoader.isShowing()) {
                        mLoader.dismiss();
                    }
                } catch (IllegalArgumentException ignore) {
                }
                Utility.showToast(ActivityRegister.this, R.string.msg_try_again);
            }
        });

    }

    /**
     * Maps a local check code to a permission: 18 is READ_SMS and 16 is READ_CONTACTS; any other
     * code returns false.
     */
    private boolean checkPermission(int checkCode) {
        boolean ret = false;
        switch (checkCode) {
            case 18:
                ret = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
                break;
            case 16:
                ret = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
                break;
        }

        return ret;
    }

    /**
     * Asks for the permission under the same code only when the system says no rationale is
     * needed; when a rationale should be shown, it does nothing.
     */
    private void requestPermission(String[] perms, int requestCode) {

        switch (requestCode) {

            case 18:
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_SMS))
                    ActivityCompat.requestPermissions(this, perms, 18);
                break;

            case 16:
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS))
                    ActivityCompat.requestPermissions(this, perms, 16);
                break;


        }
    }

    /**
     * Chooses the next screen: the welcome card when isFirstTime is true and card_url is set,
     * otherwise the quick tour once, otherwise the main category list. The push-up transition and
     * finish after the branches apply to every case.
     */
    private void gotoDashboard(boolean isFirstTime, String card_url) {
        Intent i;
        if (isFirstTime && Utility.isNotNull(card_url)) {
            Intent intSplash = new Intent(getApplicationContext(), ActivityWelcomeCard.class);
            intSplash.putExtra("card_url", card_url);
            intSplash.putExtra("activity", activityName);
            startActivity(intSplash);
            finish();
        } else {
            // The quick tour flag is cleared before the tour starts, so it appears only once, as
            // on the skip path.
            if (mPreferences.isIsFirsttime2()) {
                mPreferences.setIsFirsttime2(false);
                Intent intent = new Intent(ActivityRegister.this, QuickTourActivity.class);
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                intent.putExtra("type", "splash");
                startActivity(intent);
                finish();
            } else {
                i = new Intent(this, ActivityMainCategoryList.class);
                startActivity(i);
                finish();

            }
        }
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        finish();

    }

    /**
     * Required by View.OnClickListener; the views use their own listeners instead.
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * GET_ACCOUNTS must be granted before the Google sign-in intent starts. When it is missing,
     * the request uses code 11, and onRequestPermissionsResult starts the intent after a grant.
     */
    private void googleSignIn() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, 11);
        } else {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            startActivityForResult(signInIntent, REQUEST_G_LOGIN);
        }
    }

    /**
     * Logs out of any cached Facebook session first so the login starts fresh, then asks for
     * profile and email. The result arrives through onActivityResult and callbackmanager.
     */
    private void facebookSignIn() {


        try {
            // Errors from logging out are ignored, since there may be no session.
            LoginManager.getInstance().logOut();
        } catch (Exception ignore) {
        }

        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));

        LoginManager.getInstance().registerCallback(callbackmanager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                //     fetching user information by graph api with the help access token
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    // Runs when the Graph profile request finishes; only a response without an
                    // error is used.
                    @Override
                    public void onCompleted(JSONObject json, GraphResponse response) {

                        try {
                            if (response.getError() == null) {
                                try {
                                    // optString turns any missing field into an empty string. The
                                    // birthday is kept in the form Facebook returns it, not
                                    // reformatted to yyyy/MM/dd as on the form path.
                                    str_email = json.optString("email");
                                    str_fb_id = json.optString("id");
                                    str_name = json.optString("name");
                                    str_bdate = json.optString("birthday");
                                    str_password = "";
                                    // Same gate as the other social paths: it registers at once
                                    // only when phone and birth date are already held, and
                                    // otherwise opens the phone dialog.
                                    if (!Utility.isNull(str_phone) && !Utility.isNull(str_bdate)) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            if (checkPermission(18)) {

                                                gettokanbeforeregister();
                                            } else
                                                showAlert(ActivityRegister.this, "SMS permission will let Say Dil Se autofill OTP and verify your device.");
                                        } else {
                                            gettokanbeforeregister();
                                        }
                                    } else
                                        dialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            // Unexpected errors show the retry text with the exception appended.
                            Utility.showToast(getApplication(), getString(R.string.msg_try_again) + " " + e.toString());
                        }

                    }
                });
                Bundle parameters = new Bundle();
                // Only these profile fields are requested, and the request runs asynchronously;
                // its callback above does the rest.
                parameters.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // A cancelled or failed Facebook login is ignored silently.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Flurry sessions are opened in onStart and closed in onStop, so each visible period of
        // the screen forms one session.
        FlurryAgent.onStartSession(this, MyApplication.MY_FLURRY_APIKEY);

    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);

    }

    /**
     * Uses a successful Google result to fill name, id and email. When the client is connected
     * with Plus, the Plus profile's display name and birthday replace them. A failed result does
     * nothing.
     */
    private void handleSignInResult(GoogleSignInResult result ) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            str_name = acct.getDisplayName();
            str_g_id = acct.getId();
            str_email = acct.getEmail();
            str_password = "";
            if (mGoogleApiClient.isConnected()) {
                if (mGoogleApiClient.hasConnectedApi(Plus.API)) {
                    Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                    if (currentPerson != null) {
                        str_name = currentPerson.getDisplayName();
                        str_bdate = currentPerson.getBirthday();
                    }
                }
            }
            // An empty birth date, such as when Plus gave none, also leads to the phone and birth
            // date dialog.
            if (!Utility.isNull(str_phone) && !Utility.isNull(str_bdate)) {
                if (str_bdate.equals(""))
                    dialog();
                else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkPermission(18))
                            gettokanbeforeregister();
                        else
                            showAlert(ActivityRegister.this, "SMS permission will let Say Dil Se autofill OTP and verify your device.");
                    } else {
                        gettokanbeforeregister();
                    }
                }
            } else
                dialog();
        }
    }

    ////////// User Back Button Click event ///////////////
    @Override
    public void onBackPressed() {
        // Logs the back press with the current user id. Any error here is caught, so back
        // navigation still happens.
        try {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("From", "Register");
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
    ///////// Button Back Event handled////////////////

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Every result goes to the Facebook and Twitter handlers first, whatever its request code,
        // because both SDKs complete their login flows through onActivityResult.
        callbackmanager.onActivityResult(requestCode, responseCode, intent);
        mTwitterAuthClient.onActivityResult(requestCode, responseCode, intent);
        switch (requestCode) {
            case REQUEST_G_LOGIN:
                // Only RESULT_OK reaches the Google result parser; a cancelled sign-in shows a
                // retry toast.
                if (responseCode == RESULT_OK) {
                    GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
                    handleSignInResult(result);
                } else
                    Utility.showToast(getApplication(), R.string.msg_try_again);
                break;
            case REQUEST_COUNTRY:

                // The returned dialing code is written with a "+" prefix into the main form and,
                // once the phone dialog exists, into its country code field.
                message = intent.getStringExtra("MESSAGE");

                sp_phone.setText("+" + message);

                try {
                    if (et_contrycode != null) {
                        et_contrycode.setText("+" + message);
                    }
                } catch (Exception e) {
                }

                break;

            default:
                break;
        }

    }

    private static final String TAG_IMP = "ContactWebserviceIMP";

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }


    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Code 11 continues Google sign-in only when granted. Code 18 continues registration
        // whether or not READ_SMS was granted; the permission only lets the OTP be filled in from
        // a message.
        switch (requestCode) {
            case 11:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    startActivityForResult(signInIntent, REQUEST_G_LOGIN);
                } else
                    Utility.showToast(this, R.string.msg_permission_denied);
                break;

            case 18:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    gettokanbeforeregister();
                else
                    gettokanbeforeregister();

                break;
        }


    }

    /**
     * Non-cancellable prompt shown before registration when READ_SMS is missing. OK asks for the
     * permission with code 18, after which onRequestPermissionsResult registers; Cancel registers
     * directly. Either button leads to one registration attempt.
     */
    public void showAlert(@NonNull Context context, @NonNull String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String[] perms;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    perms = new String[]{Manifest.permission.READ_SMS};
                    requestPermissions(perms, 18);
                }
                dialogInterface.dismiss();
            }
        });
        alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                gettokanbeforeregister();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Reuses the push key cached by GcmMessageHandler. If there is none, it registers in the
     * background; otherwise it stores the same key back.
     */
    private void RegisterWithGCM(Context context) {
        gcm = GoogleCloudMessaging.getInstance(this);
        regId = GcmMessageHandler.getSessionPushKey(context);
        if (!Utility.isNotNull(regId))
            registerInBackground();
        else
            GcmMessageHandler.setSessionPushKey(this, regId);
    }

    private void registerInBackground() {
        // gcm.register is a blocking network call, so it runs on a background thread. The new key
        // is written to regId and cached, and the returned message is not used further.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                    // Uses the sender id from resources. On failure regId keeps its previous
                    // value, which may be null.
                    regId = gcm.register(getString(R.string.gcm_sender_id));
                    msg = "Device registered, registration ID=" + regId;
                    GcmMessageHandler.setSessionPushKey(ActivityRegister.this, regId);
                } catch (Exception ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                super.onPostExecute(msg);
            }
        }.execute(null, null, null);

    }

    /**
     * Builds the dialog that collects phone number, birth date and email for social sign-ups that
     * lack them, with the same day, month and year checks as the main form. Saving fills the
     * shared fields and starts registration. Each run reassigns et_diabdate, et_contrycode and
     * GetnumberDialog.
     */
    public  void dialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_phone_number, null, false);
        TextView header = (TextView) dialogView.findViewById(R.id.tv_titledialog);

        final TextView txtBday = (TextView) dialogView.findViewById(R.id.txtBday);
        final TextView txtEmail = (TextView) dialogView.findViewById(R.id.txtEmail);
        final Button btn_cancel = (Button) dialogView.findViewById(R.id.cancel);
        final Button btn_save = (Button) dialogView.findViewById(R.id.submmit);

        et_diabdate = (EditText) dialogView.findViewById(R.id.et_diabday);
        final EditText edtDay = (EditText) dialogView.findViewById(R.id.edtDay);
        final EditText edtMonth = (EditText) dialogView.findViewById(R.id.edtMonth);
        final EditText edtYear = (EditText) dialogView.findViewById(R.id.edtYear);

        final EditText et_email = (EditText) dialogView.findViewById(R.id.et_email);

        header.setTypeface(cc.nunito_regular());
        GetnumberDialog = new AlertDialog.Builder(this).create();
        // A colour of 0 is fully transparent, so only the inflated layout's own background is
        // visible.
        GetnumberDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        GetnumberDialog.setView(dialogView);

        GetnumberDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation; //style id



        et_contrycode = (EditText) dialogView.findViewById(R.id.sp_dialog_country);
        final EditText number = (EditText) dialogView.findViewById(R.id.et_phone);
        et_contrycode.setTypeface(cc.nunito_regular());
        number.setTypeface(cc.nunito_regular());
        btn_cancel.setTypeface(cc.nunito_regular());
        btn_save.setTypeface(cc.nunito_regular());
        et_diabdate.setTypeface(cc.nunito_regular());
        txtBday.setTypeface(cc.nunito_regular());
        txtEmail.setTypeface(cc.nunito_regular());
        edtDay.setTypeface(cc.nunito_regular());
        edtMonth.setTypeface(cc.nunito_regular());
        edtYear.setTypeface(cc.nunito_regular());

        et_email.setTypeface(cc.nunito_regular());
        // Pre-fills the email returned by the social provider. The user can edit it, and the
        // edited text is what gets sent.
        et_email.setText(str_email);

        et_bday.setTypeface(cc.nunito_regular());

        et_contrycode.setText(String.format("+%s", Utility.GetCountryZipCode(this)));


        // Same rules as the main day watcher, except that there is no digits-only test before
        // parsing.
        edtDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 2) {
                    Toast.makeText(ActivityRegister.this, R.string.char_limit_2, Toast.LENGTH_SHORT).show();
                } else if (s.length() == 2) {
                    if (Integer.parseInt(s.toString()) > 31) {
                        Toast.makeText(ActivityRegister.this, R.string.char_limit_31, Toast.LENGTH_SHORT).show();
                        edtDay.setText("");
                    } else if (Integer.parseInt(s.toString()) < 1) {
                        Toast.makeText(ActivityRegister.this, R.string.char_limit_1, Toast.LENGTH_SHORT).show();
                        edtDay.setText("");
                    } else
                        edtMonth.requestFocus();

                    // February limit: 28 for a year not divisible by 4, and 29 otherwise or when
                    // no year is typed. The 30-day months cap at 30.
                    if (!edtMonth.getText().toString().equals("")) {

                        if (edtMonth.getText().toString().equals("2") || edtMonth.getText().toString().equals("02")) {
                            if (!edtYear.getText().toString().equals("")) {
                                int y = Integer.parseInt(edtYear.getText().toString()) % 4;
                                if (y != 0) {
                                    if (!edtDay.getText().toString().equals("")) {
                                        if (Integer.parseInt(edtDay.getText().toString()) > 28) {
                                            Toast.makeText(ActivityRegister.this, R.string.char_limit_28, Toast.LENGTH_SHORT).show();
                                            edtDay.setText("");
                                        } else
                                            edtMonth.requestFocus();
                                    }
                                } else {
                                    if (!edtDay.getText().toString().equals("")) {
                                        if (Integer.parseInt(edtDay.getText().toString()) > 29) {
                                            Toast.makeText(ActivityRegister.this, R.string.char_limit_29, Toast.LENGTH_SHORT).show();
                                            edtDay.setText("");
                                        } else
                                            edtMonth.requestFocus();
                                    }
                                }

                            } else {
                                if (!edtDay.getText().toString().equals("")) {
                                    if (Integer.parseInt(edtDay.getText().toString()) > 29) {
                                        Toast.makeText(ActivityRegister.this, R.string.char_limit_29, Toast.LENGTH_SHORT).show();
                                        edtDay.setText("");
                                    } else
                                        edtMonth.requestFocus();
                                }
                            }

                        }

                        if ((edtMonth.getText().toString().equals("04") ||
                                edtMonth.getText().toString().equals("06") ||
                                edtMonth.getText().toString().equals("09") ||
                                edtMonth.getText().toString().equals("11"))) {
                            if (!edtDay.getText().toString().equals("")) {
                                if (Integer.parseInt(edtDay.getText().toString()) > 30) {
                                    Toast.makeText(ActivityRegister.this, R.string.char_limit_30, Toast.LENGTH_SHORT).show();
                                    edtDay.setText("");
                                } else
                                    edtMonth.requestFocus();
                            }
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Pads one-digit day and month values on focus loss, e.g. "9" becomes "09", so the joined
        // date parses as ddMMyyyy.
        edtDay.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!edtDay.getText().toString().equals("")) {
                        if (edtDay.getText().toString().length() == 1) {
                            edtDay.setText("0" + edtDay.getText().toString());
                        }
                    }
                }
            }
        });

        edtMonth.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!edtMonth.getText().toString().equals("")) {
                        if (edtMonth.getText().toString().length() == 1) {
                            edtMonth.setText("0" + edtMonth.getText().toString());
                        }
                    }

                }
            }
        });

        edtYear.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!edtYear.getText().toString().equals("")) {
                        // A year of under four digits is cleared when focus leaves.
                        if (edtYear.getText().toString().length() < 4) {
                            Toast.makeText(ActivityRegister.this, R.string.char_limit_4, Toast.LENGTH_SHORT).show();
                            edtYear.setText("");
                        }

                    }
                }
            }
        });

        edtMonth.addTextChangedListener(
                new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // A day left as "0" is cleared once month typing begins.
                        if (edtDay.getText().toString().equals("0")) {
                            Toast.makeText(ActivityRegister.this, R.string.char_limit_0, Toast.LENGTH_SHORT).show();
                            edtDay.requestFocus();
                            edtDay.setText("");
                        }
                        if (s.length() > 2) {
                            Toast.makeText(ActivityRegister.this,
                                    R.string.char_limit_2,
                                    Toast.LENGTH_SHORT).show();

                        } else if (s.length() == 2) {
                            // Months outside 1 to 12 are cleared at two digits; a valid month
                            // moves focus to the year.
                            if (Integer.parseInt(s.toString()) > 12) {
                                Toast.makeText(ActivityRegister.this,
                                        R.string.char_limit_12,
                                        Toast.LENGTH_SHORT).show();
                                edtMonth.setText("");
                            } else if (Integer.parseInt(s.toString()) < 1) {
                                Toast.makeText(ActivityRegister.this,
                                        R.string.char_limit_1,
                                        Toast.LENGTH_SHORT).show();
                                edtMonth.setText("");
                            } else
                                edtYear.requestFocus();
                        }
                        // Re-checks an already typed day against the new month: February clears 30
                        // or more, and the 30-day months clear 31.
                        if (!edtDay.getText().toString().equals("")) {
                            if (s.toString().equals("02")) {
                                if (Integer.parseInt(edtDay.getText().toString()) >= 30) {
                                    Toast.makeText(ActivityRegister.this, R.string.char_limit_29, Toast.LENGTH_SHORT).show();
                                    edtDay.setText("");
                                }
                            }
                            if ((s.toString().equals("04") ||
                                    s.toString().equals("06") ||
                                    s.toString().equals("09") ||
                                    s.toString().equals("11"))) {

                                if (Integer.parseInt(edtDay.getText().toString()) > 30) {
                                    Toast.makeText(ActivityRegister.this, R.string.char_limit_30, Toast.LENGTH_SHORT).show();
                                    edtDay.setText("");
                                }
                            }
                        }


                        // In the current year or later, a month not below the zero-based
                        // currentMonth is cleared; in May (currentMonth 4), month "04" is cleared
                        // and "03" kept.
                        if (!edtYear.getText().toString().equals("") && !edtMonth.getText().toString().equals("")) {

                            if (Integer.parseInt(edtYear.getText().toString()) >= currentYear) {
                                if (Integer.parseInt(edtMonth.getText().toString()) >= currentMonth) {
                                    Toast.makeText(ActivityRegister.this, R.string.char_limit_month, Toast.LENGTH_SHORT).show();
                                    edtMonth.setText("");
                                } else
                                    edtYear.requestFocus();

                            }

                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void afterTextChanged(Editable s) {
                    }


                });

        // Year watcher for the dialog. Unlike the main form, it accepts the current year itself;
        // the age check on save still refuses anyone under 18.
        edtYear.addTextChangedListener(
                new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        if (!edtYear.getText().toString().equals("")) {

                            int date = 0;
                            int month = 0;
                            int y = Integer.parseInt(edtYear.getText().toString()) % 4;
                            if (s.length() > 4) {
                                Toast.makeText(ActivityRegister.this,
                                        R.string.char_limit_4y,
                                        Toast.LENGTH_SHORT).show();

                            }
                            if (s.length() == 4) {

                                date = edtDay.getText().toString().equals("") ? 0 : Integer.parseInt(edtDay.getText().toString());
                                month = edtMonth.getText().toString().equals("") ? 0 : Integer.parseInt(edtMonth.getText().toString());

                                // In 2024, "1925" and "2025" are cleared and "2024" is kept.
                                if (Integer.parseInt(s.toString()) < 1926) {
                                    Toast.makeText(ActivityRegister.this, R.string.char_limit_1926, Toast.LENGTH_SHORT).show();
                                    edtYear.setText("");
                                } else if (Integer.parseInt(s.toString()) > currentYear) {
                                    Toast.makeText(ActivityRegister.this, R.string.char_limit_2016, Toast.LENGTH_SHORT).show();
                                    edtYear.setText("");
                                } else {
                                    // When the typed year is the current year and a multiple of 4,
                                    // a month later than currentMonth is cleared.
                                    if (Integer.parseInt(s.toString()) == currentYear && y == 0 && month > currentMonth) {
                                        Toast.makeText(ActivityRegister.this, R.string.char_limit_month, Toast.LENGTH_SHORT).show();
                                        edtMonth.setText("");
                                    }

                                    // For a year not divisible by 4, February days above 28 are
                                    // cleared.
                                    if (y != 0) {
                                        if ((month == 2 || month == 2) && date > 28) {
                                            Toast.makeText(ActivityRegister.this, R.string.char_limit_28, Toast.LENGTH_SHORT).show();
                                            edtDay.setText("");
                                        }
                                    }
                                }
                            }

                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void afterTextChanged(Editable s) {
                    }


                });

        et_contrycode.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(ActivityRegister.this, ActivityCountryList.class);
                // Same request code as the main form, so onActivityResult writes the pick into
                // both country code fields.
                startActivityForResult(intent, 2);
            }
        });

        et_diabdate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the shared date listener, so updateLabel writes the picked date into this
                // dialog's birth date field.
                new DatePickerDialog(ActivityRegister.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }

        });

        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancelling only closes the dialog; the social data already read stays in the
                // shared fields.
                GetnumberDialog.dismiss();


            }
        });
        btn_save.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reads the country code, phone and possibly edited email into the shared fields
                // that registerusermethod sends.
                str_country_code = et_contrycode.getText().toString();
                str_phone = number.getText().toString();
                str_email = et_email.getText().toString();

                // Country code and phone are required, and a bare "+" is refused.
                if (Utility.isNotNull(str_country_code) && Utility.isNotNull(str_phone)) {
                    if (!str_country_code.trim().equals("+")) {

                        str_country_code = et_contrycode.getText().toString();
                        str_phone = number.getText().toString();

                        try {
                            String day = edtDay.getText().toString();
                            String month = edtMonth.getText().toString();
                            String year = edtYear.getText().toString();
                            // Same date checks as the main form; the following day and month
                            // length checks repeat conditions already covered.
                            if (day.length() == 0 || month.length() == 0 || year.length() == 0) {
                                Toast.makeText(ActivityRegister.this, R.string.char_limit_date, Toast.LENGTH_SHORT).show();
                            } else if (year.length() < 4) {
                                Toast.makeText(ActivityRegister.this, R.string.char_limit_year, Toast.LENGTH_SHORT).show();
                            } else if (day.length() <= 0) {
                                Toast.makeText(ActivityRegister.this, R.string.char_limit_day, Toast.LENGTH_SHORT).show();
                            } else if (month.length() <= 0) {
                                Toast.makeText(ActivityRegister.this, R.string.char_limit_month, Toast.LENGTH_SHORT).show();
                            } else {
                                // Same conversion as on the form: "07" + "04" + "1990" is parsed
                                // as ddMMyyyy and stored as "1990/04/07".
                                String dob = edtDay.getText().toString() + edtMonth.getText().toString() + edtYear.getText().toString();
                                SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy");
                                Date date = formatter.parse(dob);
                                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy/MM/dd");
                                str_bdate = formatter1.format(date);

                                diffYear = Utility.getAge(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
                                // Under 18, the birth date is dropped and processing stops here;
                                // the dialog stays open for correction.
                                if (diffYear < 18) {
                                    Utility.showToast(ActivityRegister.this, R.string.msg_birthday_not_valid);
                                    str_bdate = null;
                                } else {

                                    // Email rules match the form: required and valid outside +91,
                                    // and optional but validated when entered for +91.
                                    if (!str_country_code.equals("+91")) {

                                        if (Utility.isNotNull(str_email)) {
                                            if (Utility.checkEmail(str_email)) {

                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    if (checkPermission(18))
                                                        gettokanbeforeregister();
                                                    else
                                                        showAlert(ActivityRegister.this, "SMS permission will let Say Dil Se autofill OTP and verify your device.");
                                                } else
                                                    gettokanbeforeregister();
                                            } else
                                                Utility.showToast(ActivityRegister.this, R.string.valid_email);
                                        } else
                                            Utility.showToast(ActivityRegister.this, R.string.email_not_fill);
                                    } else {
                                        if (Utility.isNotNull(str_email)) {
                                            if (Utility.checkEmail(str_email)) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    if (checkPermission(18)) {
                                                        gettokanbeforeregister();
                                                    } else
                                                        showAlert(ActivityRegister.this, "SMS permission will let Say Dil Se autofill OTP and verify your device.");
                                                } else {
                                                    gettokanbeforeregister();
                                                }
                                            } else
                                                Utility.showToast(ActivityRegister.this, R.string.valid_email);
                                        } else {

                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                if (checkPermission(18)) {
                                                    gettokanbeforeregister();
                                                } else
                                                    showAlert(ActivityRegister.this, "SMS permission will let Say Dil Se autofill OTP and verify your device.");
                                            } else {
                                                gettokanbeforeregister();
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (ParseException e) {

                            // A parse failure is only printed; no message reaches the user.
                            e.printStackTrace();
                        }
                    } else {
                        Utility.showToast(ActivityRegister.this, "Country code are requerd");
                    }
                } else
                    Utility.showToast(ActivityRegister.this, R.string.all_fields_mendatory);
            }
        });
        // Shows the dialog unless it is already visible.
        if (!GetnumberDialog.isShowing()) {
            GetnumberDialog.show();
        }

    }

    /**
     * Shows the OTP dialog. The entry field and buttons are stored in fields so SMSReceiver can
     * fill in the code and press submit. Touches outside the dialog do not close it.
     */
    public void otpdialog() {

        View dialogview = LayoutInflater.from(this).inflate(R.layout.dialog_otp_login, null, false);
        TextView header = (TextView) dialogview.findViewById(R.id.tv_titledialog);
        header.setTypeface(cc.nunito_regular());
        GetnumberDialog = new AlertDialog.Builder(this).create();
        GetnumberDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        GetnumberDialog.setView(dialogview);
        GetnumberDialog.setCanceledOnTouchOutside(false);

        GetnumberDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation; //style id

        et_otp = (EditText) dialogview.findViewById(R.id.et_otp);
        btn_save = (TextView) dialogview.findViewById(R.id.submmit);
        btn_cancle = (TextView) dialogview.findViewById(R.id.cancel_otp);

        btn_cancle.setTypeface(cc.nexa_book());

        btn_save.setTypeface(cc.nunito_regular());
        et_otp.setTypeface(cc.nunito_regular());

        btn_save.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The typed code must equal the OTP held in preferences before the server is asked
                // to verify the account.
                if (et_otp.getText().toString().equals(mPreferences.getOtp())) {
                    verifyuser();
                } else {
                    Utility.showToastCenter(getApplicationContext(), "Please Enter Valid OTP Code.");
                }
            }
        });
        btn_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling sets the OTP-cancel flag to false and closes the dialog; the account
                // stays unverified.
                mPreferences.setIsOtpCancel(false);
                GetnumberDialog.dismiss();
            }
        });
        if (!GetnumberDialog.isShowing()) {
            GetnumberDialog.show();
        }
    }

    /**
     * Null until otpdialog has run; SMSReceiver checks this before filling in a code.
     */
    private EditText et_otp;

    private TextView btn_save, btn_cancle;

    /**
     * Builds a contacts upload request from the device's phone and email data rows, keeping each
     * number once per name. It also adds the device id, user id, time zone and stored tokens.
     */
    private contactRequest arrayData() {

        contactRequest cc = new contactRequest();
        contactRequest.contacts c = new contactRequest.contacts();
        final ArrayList<ContactRequest> cr_list = new ArrayList<>();
        contactRequest.data dcheck = new contactRequest.data();

        final contactRequest.data d;
        // Phone.NUMBER and Email.ADDRESS are both the DATA1 column, so this one column holds the
        // number for phone rows and the address for email rows.
        String[] projection = new String[]{
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.Data._ID,

        };
        // Only email and phone rows are returned, sorted by the alternative sort key.
        String selection = ContactsContract.Data.MIMETYPE + " in (?, ?)";
        String[] selectionArgs = {
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
        };


        String sortOrder = ContactsContract.Contacts.SORT_KEY_ALTERNATIVE;
        Uri uri = ContactsContract.Data.CONTENT_URI;

        d = new contactRequest.data();

        Cursor cursor = getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        String data;
        int mimeTypeIdx = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
        int idIdx = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
        int nameIdx = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
        int dataIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        int typeIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
        int phonebook_id = cursor.getColumnIndex(ContactsContract.Data._ID);
        while (cursor.moveToNext()) {
            ContactRequest cr = new ContactRequest();
            long id = cursor.getLong(idIdx);
            String data1 = cursor.getString(dataIdx);
            String mimeType = cursor.getString(mimeTypeIdx);
            // Email rows keep their address on the ContactRequest but leave data empty, so only
            // phone numbers reach the upload entries below.
            if (mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                data = "";
                cr.setContact_email(data1);
            } else {
                data = data1;
                cr.setContact_number(data1);
            }

            cr.setContact_id(id +"");
            cr.setContact_name(cursor.getString(nameIdx));
            cr.setContact_type(mimeType);
            cr.setPhonebook_id(cursor.getString(phonebook_id));
            cr_list.add(cr);
            contactRequest.data d1 = new contactRequest.data();
            d1.contact_name = cr.getContact_name();
            d1.device_contact_id = cr.getPhonebook_id();
            if (Utility.isNotNull(data)) {
                // Keeps only "+" and digits: "(555) 010-2345" becomes "5550102345".
                String filterPhone = data.replaceAll("[^+0-9]", "");
                // dcheck holds parallel lists of the numbers seen and the name first stored with
                // each. A repeated number is added again only when the name at its first position
                // differs: "5550102345" under "Ann" twice is kept once, while under "Ann" and then
                // "Bob" it is kept twice.
                if (dcheck != null) {
                    if (!dcheck.contact_numbers.contains(filterPhone.trim())) {
                        dcheck.contact_numbers.add(filterPhone);
                        d1.contact_numbers.add(filterPhone);
                        dcheck.contact_name_list.add(d1.contact_name);
                    } else {
                        int pos = dcheck.contact_numbers.indexOf(filterPhone.trim());
                        if (dcheck.contact_name_list.size() > 0 && dcheck.contact_numbers.size() > 0 && pos != -1 && pos < dcheck.contact_name_list.size()) {
                            if (!dcheck.contact_name_list.get(dcheck.contact_numbers.indexOf(filterPhone.trim())).equals(d1.contact_name)) {
                                dcheck.contact_numbers.add(filterPhone);
                                d1.contact_numbers.add(filterPhone);
                                dcheck.contact_name_list.add(d1.contact_name);
                            }
                        }
                    }
                }
                // Every phone row adds an entry; a row whose number was a duplicate adds one with
                // no numbers.
                if (c != null && d1 != null)
                    c.data.add(d1);
            }

        }

        // Closed after all rows have been read.
        cursor.close();

        c.device_id = Utility.getDeviceUniqueID(this);
        c.user_id = USER_ID;
        c.time_zone = DateTimeUtils.getCurrentTimeZone();


        cc.contacts = c;
        cc.access_token = mPreferences.getAccessTokan();
        cc.scope = mPreferences.getScope();
        cc.refresh_token = mPreferences.getRefreshTokan();

        return cc;
    }

    /**
     * Same prompt style for contacts. OK asks for READ_CONTACTS with code 16; Cancel opens the
     * main category list, adds the welcome card when isFirstTime is true and card_url is set, and
     * closes this screen.
     */
    public void showAlertContact(@NonNull Context context, @NonNull String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String[] perms;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    perms = new String[]{Manifest.permission.READ_CONTACTS};
                    requestPermissions(perms, 16);
                }
                dialogInterface.dismiss();
            }
        });
        alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(ActivityRegister.this, ActivityMainCategoryList.class);
                startActivity(intent);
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

    @Override
    public void onPause() {
        // Unregisters while the screen is not in front, so the receiver is active only during the
        // visible period. Resetting to null lets onResume register a new one.
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
            myReceiver = null;

        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The null check prevents registering a second receiver.
        if (myReceiver == null) {

            myReceiver = new SMSReceiver();
            // Listens for incoming text messages so an OTP can be filled in automatically while
            // this screen is shown.
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            registerReceiver(myReceiver, filter);
        }
    }

    /**
     * Reads the incoming message parts and keeps the body and sender of the last part. When the
     * sender matches the expected one and the body contains OTP as a whole word, it fills the OTP
     * field and submits if the dialog is showing.
     */
    public class SMSReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();
            SmsMessage[] msgs;
            String sms_str = "";
            String msgBody = "";
            if (bundle != null) {

                //---retrieve the SMS message received---
                Object[] pdus = (Object[]) bundle.get("pdus");
                // One SmsMessage per PDU; a long message can arrive split across several parts.
                msgs = new SmsMessage[pdus.length];

                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);


                    sms_str += "Sent From: " + msgs[i].getOriginatingAddress();
                    sms_str += "\r\nMessage: ";
                    sms_str += msgs[i].getMessageBody().toString();
                    sms_str += "\r\n";
                    msgBody = msgs[i].getMessageBody().toString();
                    String address = msgs[i].getOriginatingAddress();
                    // Overwritten for every part, so the check below uses the sender of the last
                    // part.
                    senderAddress = address;

                }


                // \b marks word edges, so "OTP" must stand as its own word, not inside a longer
                // one.
                if ((senderAddress.equals("MD-SDILSE")) && (msgBody.matches(".*\\bOTP\\b.*"))) {
                    // fill in the OTP and submit it if the OTP dialog is open
                    if (et_otp != null) {
                        // The code is taken as everything from index 23 of the body to its end,
                        // and the cursor is placed after it.
                        et_otp.setText(msgBody.substring(23));
                        et_otp.setSelection(et_otp.getText().length());
                        if (GetnumberDialog.isShowing()) {
                            // Submitting this way runs the same comparison with the stored OTP as
                            // a manual tap.
                            btn_save.performClick();
                        }
                    }
                }
            }
        }
    }
}
