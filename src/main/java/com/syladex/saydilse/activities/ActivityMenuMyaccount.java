/*
 * Shows and edits the signed-in user's account. On open it fetches the profile from the web
 * service, stores name, email, phone, birthday and image URL in PreferencesUtils, and then fills
 * the form from those stored values. Save does one of two things: if the details changed, it sends
 * them through editprofile; if they match the stored ones, it uploads a locally picked photo. That
 * photo comes from a bottom action sheet offering delete, gallery or camera, whose results pass
 * through onActivityResult into filePath. Every request is an asynchronous Retrofit call. Each
 * callback writes the shared result, errorMessage and errorCode fields, checks the same server
 * flags first, and only then reads errorCode, where 1 means success.
 */
package com.syladex.saydilse.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syladex.saydilse.R;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.RestApi;
import com.syladex.saydilse.common.StringConverterFactory;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.common.Utils;
import com.syladex.saydilse.interfaces.ApiList;
import com.syladex.saydilse.widgets.CircleTransform;
import com.syladex.saydilse.widgets.MyDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityMenuMyaccount extends AppCompatActivity {

    private TextView tv_addphoto, tv_my_name, tv_my_email, tv_my_pass, tv_my_bday, tv_resetpassword, tv_save;
    private TextView tital, tv_terms, tv_privacy;
    private EditText et_my_name, et_myemail, et_my_pass, et_my_bday;
    /**
     * One loader per kind of request, so a callback dismisses only the dialog its own call opened.
     * getpfmLoader is the exception: both the profile fetch and the account deletion use it.
     */
    private MyDialog getpfmLoader, editpfmLoader, rpassmLoader, delpcmyDialog, uppDialog;
    private CommonClass CC;
    private ImageView iv_myimg;
    private SimpleDraweeView iv_back,iv_menu;
    /**
     * Snapshot of the form taken when Save is pressed. editprofile sends these values, not the
     * live EditText contents, so they must be set before it is called.
     */
    private String str_name = "", str_email = "", str_bdate = "";

    /**
     * Both formats use the same server pattern. Parsing with sdfFrom and formatting with sdf turns
     * 1990-04-25 back into 1990-04-25, and that result becomes the birthday field's tag.
     */
    private SimpleDateFormat sdfFrom = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. They must
     * stay distinct from each other.
     */
    private static final int ACTION_REQUEST_GALLERY = 0;

    private static final int ACTION_REQUEST_CAMERA = 1;

    /**
     * Absolute path of a locally chosen picture that has not been uploaded yet. The gallery and
     * camera results set it, Save and the delete-photo row read it, and it is set to null after a
     * successful upload or a local delete.
     */
    private String filePath = "";
    /**
     * Content URI created in MediaStore before the camera starts. The camera writes the picture
     * there, and onActivityResult reads this field back instead of the result intent.
     */
    private Uri initialURI;

    private DBHelper dbHelper;
    private PreferencesUtils mPreferences;

    /**
     * Holds 1 while the photo action sheet is showing and 0 otherwise. callUserActionSheet builds
     * nothing while it is 1.
     */
    private int ifACSPopupOpen = 0;

    /**
     * Every callback in this class shares these fields and each response overwrites them, so they
     * only describe the most recent response handled.
     */
    private String result="", errorMessage="";
    private int errorCode = 0;

    /**
     * Builds the screen, wires every listener and starts the profile fetch. The form stays empty
     * until that fetch succeeds, and Save depends on it because the birthday tag is set there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_fade_out);
        setContentView(R.layout.activity_myaccount);

        // These helpers need a Context, so they are created before any lookup that reads the theme
        // or the user id.
        CC = new CommonClass(this);
        dbHelper = new DBHelper(this);
        mPreferences= new PreferencesUtils(this);

        iv_back = (SimpleDraweeView) findViewById(R.id.iv_back);
        iv_menu = (SimpleDraweeView) findViewById(R.id.iv_menu);

        // The back and menu icons are loaded by Fresco from URI strings that DBHelper picks for
        // the stored theme. Auto-play lets animated images run.
        Uri imageUriBack = Uri.parse(dbHelper.getBackResource(mPreferences.getPrefTheme()));
        DraweeController controllerBack = Fresco.newDraweeControllerBuilder()
                .setUri(imageUriBack)
                .setAutoPlayAnimations(true)
                .build();
        iv_back.setController(controllerBack);

        Uri imageUriMenu = Uri.parse(dbHelper.getMenuResource(mPreferences.getPrefTheme()));
        DraweeController controllerMenu = Fresco.newDraweeControllerBuilder()
                .setUri(imageUriMenu)
                .setAutoPlayAnimations(true)
                .build();
        iv_menu.setController(controllerMenu);

        // custom title bar
        tital = (TextView) findViewById(R.id.title);
        tital.setText(R.string.title_my_account);
        tital.setTypeface(CC.nexa_book());

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to onBackPressed, so the icon and the system back key share the same
                // analytics event and navigation reset.
                onBackPressed();
            }
        });

        iv_menu.setVisibility(View.VISIBLE);
        iv_menu.setClickable(true);
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the menu logs a Flurry "Menu" event tagged with this screen, then starts
                // ActivityMenu. This activity stays on the stack underneath it.
                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("From", "My_Account");
                FlurryAgent.logEvent("Menu", articleParams);

                Intent imenu = new Intent(ActivityMenuMyaccount.this, ActivityMenu.class);
                startActivity(imenu);
                overridePendingTransition(R.anim.push_down, R.anim.push_up);
            }
        });

        //  java- xml integration
        iv_myimg = (ImageView) findViewById(R.id.iv_my_prof_pic);
        tv_my_name = (TextView) findViewById(R.id.txtName_myac);
        tv_my_email = (TextView) findViewById(R.id.txtEmail_myac);
        tv_my_pass = (TextView) findViewById(R.id.txtPwd_myac);
        tv_my_bday = (TextView) findViewById(R.id.txtBday_myac);
        tv_terms = (TextView) findViewById(R.id.tv_terms);
        tv_privacy = (TextView) findViewById(R.id.tv_Privacypolycy);
        tv_addphoto = (TextView) findViewById(R.id.tv_addphoto);
        tv_resetpassword = (TextView) findViewById(R.id.tv_resetpassword);
        tv_save = (TextView) findViewById(R.id.txtSave);
        tv_save.setTypeface(CC.nexa_book());

        et_my_name = (EditText) findViewById(R.id.edt_first_myac);
        et_myemail = (EditText) findViewById(R.id.edt_email_myac);
        et_my_pass = (EditText) findViewById(R.id.edt_password_myac);
        et_my_bday = (EditText) findViewById(R.id.edt_bdate_myac);
        // Single-line mode stops Enter from inserting line breaks in the name and email fields.
        et_my_name.setSingleLine(true);
        et_myemail.setSingleLine(true);
        tv_my_name.setTypeface(CC.nexa_book());
        tv_my_email.setTypeface(CC.nexa_book());
        tv_my_pass.setTypeface(CC.nexa_book());
        tv_my_bday.setTypeface(CC.nexa_book());
        tv_terms.setTypeface(CC.nexa_book());
        // OR-ing in the underline flag keeps the paint flags already set on the view, so the link
        // styling is added without clearing the others.
        tv_terms.setPaintFlags(tv_terms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_privacy.setTypeface(CC.nexa_book());
        tv_privacy.setPaintFlags(tv_privacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_addphoto.setTypeface(CC.nexa_book());
        tv_resetpassword.setTypeface(CC.nexa_book());
        tv_resetpassword.setPaintFlags(tv_resetpassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        et_my_name.setTypeface(CC.nexa_book());
        et_myemail.setTypeface(CC.nexa_book());
        et_my_pass.setTypeface(CC.nexa_book());
        et_my_bday.setTypeface(CC.nexa_book());

        // Warns on each change while the name is longer than 16 characters. The input is not cut,
        // so typing an 18th character toasts again, and the long name can still be saved.
        et_my_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 16) {
                    Toast.makeText(ActivityMenuMyaccount.this, R.string.char_limit_name, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Reset Password //////
        tv_resetpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the stored user id straight away; no confirmation is asked before the
                // request starts.
                resetpassword(mPreferences.getPrefUserId());
            }
        });

        // TEXTVIEW CLICK LISTENERS

        //privacy page details
        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both legal links open ActivityHelp with a page URL built from
                // RestApi.STATIC_PAGE_PREFIX and a heading passed as the name extra.
                Intent i = new Intent(ActivityMenuMyaccount.this, ActivityHelp.class);
                i.putExtra("url", RestApi.STATIC_PAGE_PREFIX + "privacy_policy.html");
                i.putExtra("name", "PRIVACY POLICY");
                startActivity(i);
            }
        });

        tv_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityMenuMyaccount.this, ActivityHelp.class);
                i.putExtra("url", RestApi.STATIC_PAGE_PREFIX + "terms.html");
                i.putExtra("name", "TERMS");
                startActivity(i);
            }
        });

        //  CLICK LISTERNERS
        iv_myimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list order defines the ids of the sheet rows: index 0 deletes, 1 opens the
                // gallery and 2 opens the camera. The switch in callUserActionSheet must change
                // together with this order.
                ArrayList<String> text = new ArrayList<>();
                text.add("Delete Photo");
                text.add("Gallery");
                text.add("Camera");
                callUserActionSheet(ActivityMenuMyaccount.this, text);
            }
        });

        // Check internet ////////////
        if (Utility.isOnline(ActivityMenuMyaccount.this)) {
            getprofileinfo(mPreferences.getPrefUserId());
        } else {
            Utility.showToast(this, R.string.msg_no_internet);
        }

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save checks in order: name not blank, then birthday tag not blank, then chooses
                // between uploading only the photo and editing the details.
                str_name = et_my_name.getText().toString();
                str_email = et_myemail.getText().toString();
                // The tag, not the visible text, holds the server-format date such as 1990-04-25.
                // Both the profile fetch and editprofile set it, so Save reads the form the server
                // sent.
                str_bdate = et_my_bday.getTag().toString();

                if (!str_name.equals("")) {
                    if (!str_bdate.equals("")) {

                        // unchanged profile details: only upload a newly picked photo
                        if (str_name.equalsIgnoreCase(mPreferences.getPrefUserName()) && str_email.equalsIgnoreCase(mPreferences.getPrefUserEmail()) &&
                                str_bdate.equalsIgnoreCase(mPreferences.getPrefUserBday())) {

                            // The comparison above ignores case, so a case-only change to name,
                            // email or birthday counts as unchanged. In this branch only a pending
                            // photo is handled; with no picked file, or a file that no longer
                            // exists, Save does nothing visible.
                            if (Utility.isNotNull(filePath)) {
                                File file = new File(filePath);

                                if (file.exists()) {
                                    String fileUrl = "/ServicesV5/upload_profile_photo";
                                    // createURI is called with the upload path before
                                    // uploadprofilepic builds its request.
                                    RestApi.createURI(fileUrl);

                                    if (Utility.isOnline(ActivityMenuMyaccount.this)) {
                                        uploadprofilepic();

                                    }else{
                                        Utility.showToast(ActivityMenuMyaccount.this, R.string.msg_no_internet);
                                    }
                                }
                            }
                        } else {
                            // A non-empty email must pass Utility.checkEmail. An empty email skips
                            // both the format check and the online check and goes straight to
                            // editprofile. When details changed, the picked photo is not uploaded
                            // in the same save.
                            if (Utility.isNotNull(str_email)) {
                                if (Utility.checkEmail(str_email)) {
                                    if (Utility.isOnline(ActivityMenuMyaccount.this)) {
                                        editprofile();
                                    } else {
                                        Utility.showToast(ActivityMenuMyaccount.this, R.string.msg_no_internet);
                                    }
                                } else {
                                    // Registered Email

                                    Utility.showToast(getApplicationContext(), "Invalid e-mail");
                                }
                            } else {
                                editprofile();
                            }
                        }
                    } else {
                        // Registered BirthDate

                        Utility.showToast(getApplicationContext(), "Birthday should not be blank.");
                    }
                } else {
                    // Registered Name

                    Utility.showToast(getApplicationContext(), "Name should not be blank.");
                }
            }
        });
    }

    /**
     * Requests deletion of the whole account, sending the user id, phone number and tokens. On
     * success it shows the server message and hands navigation to Utility.redirectafterdelete. It
     * reuses getpfmLoader, so it shares that dialog slot with the profile fetch.
     */
    private void calldeletemethod() {
        errorMessage = getString(R.string.msg_try_again);
        getpfmLoader = new MyDialog(ActivityMenuMyaccount.this);
        // The loader is shown only while the activity is not finishing, because showing a dialog
        // on a closing window can fail.
        if (!isFinishing()) {
            getpfmLoader.show();
        }
        // prepare call in Retrofit 2.0
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        // A new Retrofit instance is built for each call, using the Gson converter and the OkHttp
        // client returned by Utils. The ApiList method maps these arguments onto the request.
        ApiList restInterface = retrofit.create(ApiList.class);
        Call<ResponseBody> objlogin = restInterface.deleteaccount(mPreferences.getPrefUserId(), mPreferences.getPrefUserPhoneNo(),mPreferences.getAccessTokan(),mPreferences.getScope(), mPreferences.getRefreshTokan());


        objlogin.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Dismissing can throw IllegalArgumentException when the dialog's window is no
                    // longer attached, for example after the activity was destroyed mid-request.
                    // The exception is swallowed so the response is still handled.
                    if (getpfmLoader != null && getpfmLoader.isShowing()) {
                        getpfmLoader.dismiss();
                    }
                } catch (final IllegalArgumentException e) {

                }

                try {
                    // A null body, as Retrofit gives for an unsuccessful HTTP status, or a read
                    // failure lands in the catch. That sets result to null, which leads to the
                    // retry alert.
                    result = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
                if (result != null) {
                    if (!result.equals("")) {
                        // A body that is exactly NOCONNECTION is treated as a no-internet reply.
                        // An empty body or a null result both show the retry alert instead.
                        if (!result.equals("NOCONNECTION")) {
                            try {
                                JSONObject objRes = new JSONObject(result);

                                // Server flags are checked in a fixed order and the first true one
                                // wins. maintenance_break opens ActivityMaintenance; sign_up shows
                                // the server message and redirects; login clears the access token
                                // and scope and restarts at ActivityLogin as a fresh task. Only
                                // when none is set does the code look at tokens and errorCode.
                                if (objRes.optBoolean("maintenance_break")) {
                                    Intent in = new Intent(ActivityMenuMyaccount.this, ActivityMaintenance.class);
                                    startActivity(in);
                                    finish();
                                } else if (objRes.optBoolean("sign_up")) {
                                    Toast.makeText(ActivityMenuMyaccount.this, objRes.optString("errorMessage"), Toast.LENGTH_LONG).show();
                                    Utility.redirectafterdelete(ActivityMenuMyaccount.this);
                                } else if (objRes.optBoolean("login")) {
                                    mPreferences.setAccessTokan("");
                                    mPreferences.setScope("");
                                    Toast.makeText(ActivityMenuMyaccount.this, R.string.session_expired, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(ActivityMenuMyaccount.this, ActivityLogin.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                    finish();
                                } else {


                                    // When tokenUpdated is true, the access token, scope and
                                    // refresh token from the oauth object replace the stored ones
                                    // before errorCode is read, so the next request uses them. A
                                    // missing oauth object throws JSONException, which skips the
                                    // rest of the handling.
                                    if (objRes.optBoolean("tokenUpdated")) {
                                        JSONObject joauth = objRes.getJSONObject("oauth");
                                        mPreferences.setAccessTokan(joauth.optString("access_token"));
                                        mPreferences.setScope(joauth.optString("scope"));
                                        mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                                    }


                                    // errorCode arrives as a string and is parsed to an int, where
                                    // 1 means success. For example, "errorCode":"1" shows the
                                    // message field and redirects, while "errorCode":"0" toasts
                                    // errorMessage.
                                    errorCode = Integer.parseInt(objRes.optString("errorCode"));
                                    errorMessage = objRes.optString("errorMessage");
                                    if (errorCode == 1) {
                                        Toast.makeText(ActivityMenuMyaccount.this, objRes.optString("message"), Toast.LENGTH_LONG).show();

                                        Utility.redirectafterdelete(ActivityMenuMyaccount.this);
                                    } else {
                                        Utility.showToast(ActivityMenuMyaccount.this, errorMessage);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Utility.customshowAlertwithOneButtonNoInternet(ActivityMenuMyaccount.this, R.string.msg_no_internet, "Ok");
                        }
                    } else {
                        Utility.customshowAlertwithOneButtonNoInternet(ActivityMenuMyaccount.this, R.string.msg_try_again, "Ok");
                    }
                } else {
                    Utility.customshowAlertwithOneButtonNoInternet(ActivityMenuMyaccount.this, R.string.msg_try_again, "Ok");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures such as no connection or a timeout end here. The loader is
                // closed with the same guard and a retry alert is shown; nothing is retried
                // automatically.
                t.printStackTrace();
                try {
                    if (getpfmLoader != null && getpfmLoader.isShowing()) {
                        getpfmLoader.dismiss();
                    }
                } catch (final IllegalArgumentException e) {
                }
                Utility.customshowAlertwithOneButtonNoInternet(ActivityMenuMyaccount.this, R.string.msg_try_again, "Ok");
            }
        });
    }

    /*
     * CALL GET PROFILE INFO AND POPULATE IN LAYOUT and setTAG of bday edittext for updations
     *
     */
    private void getprofileinfo(String user_id) {
        // Sends the user id plus the stored device resolution, network type, network speed and
        // tokens. The response is written to preferences first and the form is then filled from
        // preferences.
        errorMessage = getString(R.string.msg_try_again);
        getpfmLoader = new MyDialog(ActivityMenuMyaccount.this);
        if (!isFinishing()) {
            getpfmLoader.show();
        }
        // prepare call in Retrofit 2.0
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        ApiList restInterface = retrofit.create(ApiList.class);
        Call<ResponseBody> objlogin = restInterface.getprofileinfo(user_id, mPreferences.getPrefUserDeviceResolution(), mPreferences.getPrefNetworkType(), mPreferences.getPrefNetworkSpeed(), mPreferences.getAccessTokan(),mPreferences.getScope(), mPreferences.getRefreshTokan());


        objlogin.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (getpfmLoader != null && getpfmLoader.isShowing()) {
                        getpfmLoader.dismiss();
                    }
                } catch (final IllegalArgumentException e) {

                }

                try {
                    result = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
                if (result != null) {
                    if (!result.equals("")) {
                        if (!result.equals("NOCONNECTION")) {
                            try {
                                JSONObject objRes = new JSONObject(result);

                                // Same flag order and token refresh as calldeletemethod. Only
                                // errorCode 1 goes on to fill the form.
                                if (objRes.optBoolean("maintenance_break")) {
                                    Intent in = new Intent(ActivityMenuMyaccount.this, ActivityMaintenance.class);
                                    startActivity(in);
                                    finish();
                                } else if (objRes.optBoolean("sign_up")) {
                                    Toast.makeText(ActivityMenuMyaccount.this, objRes.optString("errorMessage"), Toast.LENGTH_LONG).show();
                                    Utility.redirectafterdelete(ActivityMenuMyaccount.this);
                                } else if (objRes.optBoolean("login")) {
                                    mPreferences.setAccessTokan("");
                                    mPreferences.setScope("");
                                    Toast.makeText(ActivityMenuMyaccount.this, R.string.session_expired, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(ActivityMenuMyaccount.this, ActivityLogin.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                    finish();
                                } else {


                                    if (objRes.optBoolean("tokenUpdated")) {
                                        JSONObject joauth = objRes.getJSONObject("oauth");
                                        mPreferences.setAccessTokan(joauth.optString("access_token"));
                                        mPreferences.setScope(joauth.optString("scope"));
                                        mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                                    }


                                    errorCode = Integer.parseInt(objRes.optString("errorCode"));
                                    errorMessage = objRes.optString("errorMessage");
                                    if (errorCode == 1) {
                                        //populate here
                                        String data = objRes.optString("data");
                                        // data is read as a string and re-parsed as an array. Each
                                        // element overwrites the same preference keys, so with
                                        // several entries the last one wins, and an empty array
                                        // leaves the previous values in place.
                                        JSONArray dataArray = new JSONArray(data);

                                        for (int i = 0; i < dataArray.length(); i++) {

                                            JSONObject objCategory = dataArray.getJSONObject(i);
                                            mPreferences.setPrefUserName(objCategory.optString("user_name"));
                                            mPreferences.setPrefUserEmail(objCategory.optString("user_email"));
                                            mPreferences.setPrefUserPhoneNo(objCategory.optString("user_phone_no"));
                                            mPreferences.setPrefUserBday(objCategory.optString("user_birthdate"));
                                            mPreferences.setPrefUserImageUrl(objCategory.optString("profile_image"));

                                        }

                                        // Fields are filled from preferences, not directly from
                                        // the JSON, so the screen shows exactly what Save later
                                        // compares against.
                                        et_my_name.setText(mPreferences.getPrefUserName());

                                        if ((et_my_name != null) && (!et_my_name.equals(""))) {
                                            // Moves the cursor to the end of the loaded name so
                                            // typing continues after it.
                                            et_my_name.setSelection(et_my_name.getText().length());
                                        }

                                        // to show set phone number
                                        et_my_pass.setText(mPreferences.getPrefUserPhoneNo());

                                        et_myemail.setText(mPreferences.getPrefUserEmail());
                                        try {
                                            // The stored birthday is parsed and reformatted into
                                            // the tag, and split on hyphens to build
                                            // day/month/year text: 1990-04-25 gives tag 1990-04-25
                                            // and text 25/04/1990. A value that does not parse
                                            // throws ParseException before the tag is set, so the
                                            // previous tag stays.
                                            Date bday = sdfFrom.parse(mPreferences.getPrefUserBday());
                                            String data1 = sdf.format(bday);
                                            String[] str_d = mPreferences.getPrefUserBday().split("-");
                                            et_my_bday.setTag(data1);
                                            et_my_bday.setText(str_d[2] + "/" + str_d[1] + "/" + str_d[0]);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        // A non-empty image URL is loaded as a circle, using the
                                        // placeholder while loading and on error, and the label
                                        // switches to Edit Photo. The delete row reads this label
                                        // to decide whether a server photo exists.
                                        if (Utility.isNotNull(mPreferences.getPrefUserImageUrl())) {
                                            String img = mPreferences.getPrefUserImageUrl();
                                            Picasso.with(ActivityMenuMyaccount.this).load(img).placeholder(R.drawable.ic_profile_picture_back)
                                                    .error(R.drawable.ic_profile_picture_back).transform(new CircleTransform()).into(iv_myimg);
                                            tv_addphoto.setText("Edit Photo");
                                        } else {
                                            Picasso.with(ActivityMenuMyaccount.this).load(R.drawable.ic_profile_picture_back).transform(new CircleTransform()).into(iv_myimg);
                                            tv_addphoto.setText("Add Photo");
                                        }
                                    } else {
                                        Utility.showToast(ActivityMenuMyaccount.this, errorMessage);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Utility.customshowAlertwithOneButtonNoInternet(ActivityMenuMyaccount.this, R.string.msg_no_internet, "Ok");
                        }
                    } else {
                        Utility.customshowAlertwithOneButtonNoInternet(ActivityMenuMyaccount.this, R.string.msg_try_again, "Ok");
                    }
                } else {
                    Utility.customshowAlertwithOneButtonNoInternet(ActivityMenuMyaccount.this, R.string.msg_try_again, "Ok");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                try {
                    if (getpfmLoader != null && getpfmLoader.isShowing()) {
                        getpfmLoader.dismiss();
                    }
                } catch (final IllegalArgumentException e) {
                }
                Utility.customshowAlertwithOneButtonNoInternet(ActivityMenuMyaccount.this, R.string.msg_try_again, "Ok");
            }
        });
    }

    // **** EDIT PROFILE ********
    private void editprofile() {
        // Sends the Save snapshot (str_name, str_email, str_bdate) with device and network values
        // and tokens. On success the returned data object replaces the stored profile, the form is
        // refreshed, and the user is sent to ActivityMainCategoryList as a new task, closing this
        // screen.
        errorMessage = getString(R.string.msg_try_again);
        editpfmLoader = new MyDialog(ActivityMenuMyaccount.this);
        if (!isFinishing()) {
            editpfmLoader.show();
        }
        // prepare call in Retrofit 2.0
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        ApiList restInterface = retrofit.create(ApiList.class);
        Call<ResponseBody> objlogin = restInterface.editprofile(mPreferences.getPrefUserId(), str_name, str_email, str_bdate, mPreferences.getPrefUserDeviceResolution(), mPreferences.getPrefNetworkSpeed(), mPreferences.getPrefNetworkType(), mPreferences.getAccessTokan(),mPreferences.getScope(), mPreferences.getRefreshTokan());


        objlogin.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (editpfmLoader != null && editpfmLoader.isShowing()) {
                        editpfmLoader.dismiss();
                    }
                } catch (final IllegalArgumentException e) {

                }

                try {
                    result = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
                if (result != null) {
                    if (!result.equals("")) {
                        if (!result.equals("NOCONNECTION")) {
                            try {
                                JSONObject jsonresult = new JSONObject(result);

                                if (jsonresult.optBoolean("maintenance_break")) {
                                    Intent in = new Intent(ActivityMenuMyaccount.this, ActivityMaintenance.class);
                                    startActivity(in);
                                    finish();
                                } else if (jsonresult.optBoolean("sign_up")) {
                                    Toast.makeText(ActivityMenuMyaccount.this, jsonresult.optString("errorMessage"), Toast.LENGTH_LONG).show();
                                    Utility.redirectafterdelete(ActivityMenuMyaccount.this);
                                } else if (jsonresult.optBoolean("login")) {
                                    mPreferences.setAccessTokan("");
                                    mPreferences.setScope("");
                                    Toast.makeText(ActivityMenuMyaccount.this, R.string.session_expired, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(ActivityMenuMyaccount.this, ActivityLogin.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                    finish();
                                } else {


                                    if (jsonresult.optBoolean("tokenUpdated")) {
                                        JSONObject joauth = jsonresult.getJSONObject("oauth");
                                        mPreferences.setAccessTokan(joauth.optString("access_token"));
                                        mPreferences.setScope(joauth.optString("scope"));
                                        mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                                    }


                                    errorCode = Integer.parseInt(jsonresult.optString("errorCode"));
                                    errorMessage = jsonresult.optString("errorMessage");

                                    if (errorCode == 1) {
                                        try {
                                            // Here data is an object, unlike the array the profile
                                            // fetch receives. If it is missing, optJSONObject
                                            // returns null, the first read throws, and the catch
                                            // below stops before navigation, leaving the user on
                                            // this screen.
                                            JSONObject jsonData = jsonresult.optJSONObject("data");

                                            // Marks the session as logged in before the stored
                                            // profile is overwritten with the server's copy.
                                            mPreferences.setIsLogin(true);
                                            mPreferences.setPrefUserBday(jsonData.optString("user_birthdate"));
                                            mPreferences.setPrefUserEmail(jsonData.optString("user_email"));
                                            mPreferences.setPrefUserName(jsonData.optString("user_name"));
                                            mPreferences.setPrefUserPhoneNo(jsonData.optString("user_phone_no"));
                                            mPreferences.setPrefUserImageUrl(jsonData.optString("profile_image"));

                                            et_my_name.setText(mPreferences.getPrefUserName());
                                            if ((et_my_name != null) && (!et_my_name.equals(""))) {
                                                et_my_name.setSelection(et_my_name.getText().length());
                                            }

                                            et_my_pass.setText(mPreferences.getPrefUserPhoneNo());
                                            try {
                                                // A birthday with fewer than three hyphen parts
                                                // still sets the tag but throws when building the
                                                // text, which keeps its old value. The exception is
                                                // ignored.
                                                String[] str_d = mPreferences.getPrefUserBday().split("-");
                                                et_my_bday.setTag(mPreferences.getPrefUserBday());
                                                et_my_bday.setText(str_d[2] + "/" + str_d[1] + "/" + str_d[0]);
                                            } catch (Exception ignored) {

                                            }
                                            et_myemail.setText(mPreferences.getPrefUserEmail());

                                            // Only a non-empty URL is loaded; an empty one leaves
                                            // the current image in place.
                                            if (!mPreferences.getPrefUserImageUrl().equals("")) {
                                                Picasso.with(ActivityMenuMyaccount.this).load(mPreferences.getPrefUserImageUrl()).error(R.drawable.ic_profile_picture_back).transform(new CircleTransform()).into(iv_myimg);
                                            }
                                            Utility.showToast(getApplication(), R.string.profile_info_updated);
                                            // Success leaves this screen for
                                            // ActivityMainCategoryList with a cleared task, so the
                                            // refreshed form is only visible briefly.
                                            Intent intent = new Intent(ActivityMenuMyaccount.this, ActivityMainCategoryList.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                            finish();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Unlike the other requests, a non-success code here shows
                                        // a generic try-later alert rather than the server's
                                        // errorMessage.
                                        Utility.customshowAlertwithOneButtonNoInternet(ActivityMenuMyaccount.this, R.string.msg_try_again_later, "Ok");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Utility.customshowAlertwithOneButtonNoInternet(ActivityMenuMyaccount.this, R.string.msg_no_internet, "Ok");
                        }
                    } else {
                        Utility.customshowAlertwithOneButtonNoInternet(ActivityMenuMyaccount.this, R.string.msg_try_again, "Ok");
                    }
                } else {
                    Utility.customshowAlertwithOneButtonNoInternet(ActivityMenuMyaccount.this, R.string.msg_try_again, "Ok");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                try {
                    if (editpfmLoader != null && editpfmLoader.isShowing()) {
                        editpfmLoader.dismiss();
                    }
                } catch (final IllegalArgumentException e) {
                }
                Utility.customshowAlertwithOneButtonNoInternet(ActivityMenuMyaccount.this, R.string.msg_try_again, "Ok");
            }
        });
    }

    /**
     * Handles both picture sources. Each path ends in decodeFile, which only previews the image;
     * the upload waits for Save.
     */
    @Override
    protected void onActivityResult(int requestType, int resultCode, Intent data) {
        switch (requestType) {
            case ACTION_REQUEST_GALLERY:
                // The gallery branch does not check resultCode. A cancelled pick gives null data,
                // opening the stream throws, the catch prints the error, and filePath keeps its
                // old value.
                try {

                	/*GALLERY CALL */
                    InputStream inputStream = getContentResolver().openInputStream(data.getData());
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 2 decodes at half the width and height, which is a quarter of
                    // the pixels: a 4000x3000 image becomes 2000x1500.
                    options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    inputStream.close();
                    // The bitmap is recompressed by getBytesFromBitmap and written to one fixed
                    // file in app-private storage, replacing any earlier pick. On this path
                    // filePath names that app-owned copy, not the gallery source.
                    byte[] bitmapdata = getBytesFromBitmap(bitmap);
                    //Save bitmap on FileOutputStream
                    File f = new File(this.getFilesDir().getAbsolutePath(), "imagename.png");
                    if (!f.exists()) {
                        // createNewFile runs only when the file is missing. An existing file is
                        // truncated by the FileOutputStream that follows.
                        f.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(f);
                    fos.write(bitmapdata);
                    fos.close();
                    filePath = f.getAbsolutePath();
                    if (filePath != null) {
                        decodeFile(filePath);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
                break;

            case ACTION_REQUEST_CAMERA:
                // The camera result intent is not read; the image is expected at initialURI, where
                // the capture intent was told to save it. Any result other than OK shows the same
                // toast.
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedImageUri = initialURI;
                    uploadImagePre(selectedImageUri);

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Utility.showToastCenter(getApplicationContext(), "Picture was not taken.");
                } else {
                    Utility.showToastCenter(getApplicationContext(), "Picture was not taken.");
                }
                break;
        }
    }

    /**
     * Turns a content URI into a file path. It tries the MediaStore data column via getPath first,
     * then falls back to the URI's own path. Any exception, such as querying a URI that lacks that
     * column, shows a toast asking for a gallery image.
     */
    private void uploadImagePre(Uri selectedImageUri) {
        String selectedImagePath;
        try {
            if (selectedImageUri != null) {
                String filemanagerstring = selectedImageUri.getPath();
                selectedImagePath = getPath(selectedImageUri);
                if (selectedImagePath != null) {
                    filePath = selectedImagePath;
                } else if (filemanagerstring != null) {
                    filePath = filemanagerstring;
                } else {
                    Utility.showToastCenter(getApplicationContext(), "Unknown path.");
                }
                if (filePath != null) {
                    decodeFile(filePath);
                }
            }
        } catch (Exception E) {
            Utility.showToastCenter(getApplicationContext(), "You can't use this picture, Please select another image from gallery.");
        }
    }

    /**
     * Queries the image data column through managedQuery, which ties the cursor to this activity's
     * lifecycle, and returns the first row's value. A null cursor returns null, so the caller
     * falls back to the URI path.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else {
            return null;
        }
    }

    /**
     * Picasso's cache entry for the file is invalidated before loading. The gallery path reuses
     * one file name, and without this the previous picture could be shown.
     */
    public void decodeFile(String filePath) {
        Picasso.with(ActivityMenuMyaccount.this).invalidate(new File(filePath));
        Picasso.with(ActivityMenuMyaccount.this)
                .load(new File(filePath))
                .error(R.drawable.ic_profile_picture_back)
                .placeholder(R.drawable.ic_profile_picture_back)
                .transform(new CircleTransform()).into(iv_myimg);
    }

    // convert from bitmap to byte array
    public byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 70 out of 100, which gives up some detail for fewer bytes
        // to store and upload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        return stream.toByteArray();
    }

    /**
     * Uploads the file at filePath as a multipart part named image_name, under a generated file
     * name. Success is errorCode "1" in the parsed reply: the returned profile_image is shown, the
     * label becomes Edit Photo, and filePath is cleared.
     */
    private void uploadprofilepic() {
        uppDialog = new MyDialog(ActivityMenuMyaccount.this);
        // This loader is shown without the isFinishing check that the other requests use.
        uppDialog.show();

        // The name is "android_", the current time string, an underscore, the user id and ".png",
        // with spaces then turned into underscores. For user id 42 and time text "A B", the result
        // is android_A_B_42.png.
        String newFileName = "android_" + Utility.getCurrentDateTime() + "_" + mPreferences.getPrefUserId() + ".png";
        newFileName = newFileName.replace(" ", "_");
        File file = new File(filePath);
        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image_name", newFileName, requestFile);

        // prepare call in Retrofit 2.0
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        // Retrofit tries converters in the order they were added, so StringConverterFactory gets
        // the first chance before Gson.
        ApiList restInterface = retrofit.create(ApiList.class);
        Call<ResponseBody> objlogin = restInterface.uploadprofilepic(mPreferences.getPrefUserId(), body, mPreferences.getAccessTokan(),mPreferences.getScope(), mPreferences.getRefreshTokan());


        objlogin.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (uppDialog != null && uppDialog.isShowing()) {
                        uppDialog.dismiss();
                    }
                } catch (final IllegalArgumentException e) {

                }

                // jphoto stays null if reading or parsing the body fails, which leads to the
                // try-later alert below.
                JSONObject jphoto = null;
                try {
                    result = response.body().string();
                    jphoto = new JSONObject(result);

                    if (jphoto.optBoolean("maintenance_break")) {
                        Intent in = new Intent(ActivityMenuMyaccount.this, ActivityMaintenance.class);
                        startActivity(in);
                        finish();
                        // Each redirect branch returns, so the success check below does not run
                        // after the screen is left.
                        return;
                    } else if (jphoto.optBoolean("sign_up")) {
                        Toast.makeText(ActivityMenuMyaccount.this, jphoto.optString("errorMessage"), Toast.LENGTH_LONG).show();
                        Utility.redirectafterdelete(ActivityMenuMyaccount.this);
                        return;
                    } else if (jphoto.optBoolean("login")) {
                        mPreferences.setAccessTokan("");
                        mPreferences.setScope("");
                        Toast.makeText(ActivityMenuMyaccount.this, R.string.session_expired, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(ActivityMenuMyaccount.this, ActivityLogin.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                        finish();
                        return;
                    } else {


                        if (jphoto.optBoolean("tokenUpdated")) {
                            JSONObject joauth = jphoto.getJSONObject("oauth");
                            mPreferences.setAccessTokan(joauth.optString("access_token"));
                            mPreferences.setScope(joauth.optString("scope"));
                            mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                        }

                        // The returned image URL is stored whatever errorCode is; only the display
                        // below depends on code 1.
                        String imagepath = jphoto.optString("profile_image");
                        mPreferences.setPrefUserImageUrl(imagepath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // errorCode is compared as the string "1" rather than parsed, so a missing code
                // simply counts as failure.
                if (jphoto != null && jphoto.optString("errorCode").equals("1")) {
                    Picasso.with(ActivityMenuMyaccount.this).load(mPreferences.getPrefUserImageUrl()).transform(new CircleTransform()).into(iv_myimg);
                    tv_addphoto.setText("Edit Photo");
                    Utility.showToast(getApplicationContext(), R.string.My_account_succes);
                    // Clearing the path makes the delete row treat the photo as a server image
                    // rather than an unsent local pick.
                    filePath = null;
                } else {
                    Utility.customshowAlertwithOneButtonNoInternet(ActivityMenuMyaccount.this, R.string.msg_try_again_later, "Ok");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                try {
                    if (uppDialog != null && uppDialog.isShowing()) {
                        uppDialog.dismiss();
                    }
                } catch (final IllegalArgumentException e) {
                }
                Utility.customshowAlertwithOneButtonNoInternet(ActivityMenuMyaccount.this, R.string.msg_try_again, "Ok");
            }
        });
    }

    /**
     * Asks the server to reset the password for the given user id. Response flags are checked in
     * the same order as the other requests.
     */
    private void resetpassword(String userid) {
        errorMessage = getString(R.string.msg_try_again);
        rpassmLoader = new MyDialog(ActivityMenuMyaccount.this);
        if (!isFinishing()) {
            rpassmLoader.show();
        }
        // prepare call in Retrofit 2.0
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        ApiList restInterface = retrofit.create(ApiList.class);
        Call<ResponseBody> objlogin = restInterface.resetpassword(userid, mPreferences.getAccessTokan(),mPreferences.getScope(), mPreferences.getRefreshTokan());

        objlogin.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (rpassmLoader != null && rpassmLoader.isShowing()) {
                        rpassmLoader.dismiss();
                    }
                } catch (final IllegalArgumentException e) {

                }

                try {
                    result = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
                if (result != null) {
                    if (!result.equals("")) {
                        if (!result.equals("NOCONNECTION")) {
                            try {
                                JSONObject objRes = new JSONObject(result);

                                if (objRes.optBoolean("maintenance_break")) {
                                    Intent in = new Intent(ActivityMenuMyaccount.this, ActivityMaintenance.class);
                                    startActivity(in);
                                    finish();
                                } else if (objRes.optBoolean("sign_up")) {
                                    Toast.makeText(ActivityMenuMyaccount.this, objRes.optString("errorMessage"), Toast.LENGTH_LONG).show();
                                    Utility.redirectafterdelete(ActivityMenuMyaccount.this);
                                } else if (objRes.optBoolean("login")) {
                                    mPreferences.setAccessTokan("");
                                    mPreferences.setScope("");
                                    Toast.makeText(ActivityMenuMyaccount.this, R.string.session_expired, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(ActivityMenuMyaccount.this, ActivityLogin.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                    finish();
                                } else {


                                    if (objRes.optBoolean("tokenUpdated")) {
                                        JSONObject joauth = objRes.getJSONObject("oauth");
                                        mPreferences.setAccessTokan(joauth.optString("access_token"));
                                        mPreferences.setScope(joauth.optString("scope"));
                                        mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                                    }


                                    errorCode = Integer.parseInt(objRes.optString("errorCode"));
                                    errorMessage = objRes.optString("errorMessage");
                                    // On success a fixed alert text from resources is shown; on
                                    // failure the server's errorMessage appears as a toast built
                                    // on the application context.
                                    if (errorCode == 1) {
                                        Utility.customshowAlertwithOneButtonNoInternet(ActivityMenuMyaccount.this, R.string.rest_msg, "Ok");
                                    } else {
                                        Utility.showToast(getApplication(), errorMessage);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Utility.customshowAlertwithOneButtonNoInternet(ActivityMenuMyaccount.this, R.string.msg_no_internet, "Ok");
                        }
                    } else {
                        Utility.customshowAlertwithOneButtonNoInternet(ActivityMenuMyaccount.this, R.string.msg_try_again, "Ok");
                    }
                } else {
                    Utility.customshowAlertwithOneButtonNoInternet(ActivityMenuMyaccount.this, R.string.msg_try_again, "Ok");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                try {
                    if (rpassmLoader != null && rpassmLoader.isShowing()) {
                        rpassmLoader.dismiss();
                    }
                } catch (final IllegalArgumentException e) {
                }
                Utility.customshowAlertwithOneButtonNoInternet(ActivityMenuMyaccount.this, R.string.msg_try_again, "Ok");
            }
        });
    }

    /**
     * Back never simply pops to the previous screen. It logs a Flurry "Back" event with the user
     * id, hides the keyboard, and starts ActivityMainCategoryList as a new task, clearing
     * everything below.
     */
    @Override
    public void onBackPressed() {

        try {
            // Logging is wrapped in a try so an analytics exception cannot stop the navigation
            // that follows.
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("From", "My_Account");
            articleParams.put("user_id", mPreferences.getPrefUserId());
            FlurryAgent.logEvent("Back", articleParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        iv_back.clearColorFilter();
        iv_menu.clearColorFilter();

        // The window token of each field is passed so the soft keyboard closes before the activity
        // is replaced.
        hideKeyboard(ActivityMenuMyaccount.this, et_my_bday);
        hideKeyboard(ActivityMenuMyaccount.this, et_my_name);
        hideKeyboard(ActivityMenuMyaccount.this, et_my_pass);
        hideKeyboard(ActivityMenuMyaccount.this, et_myemail);
        Intent intent = new Intent(this, ActivityMainCategoryList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_slide_out_right);
    }

    /**
     * A null view is replaced by a new, unattached View. Its window token is null, so the hide
     * request has no window to act on.
     */
    public static void hideKeyboard(Activity activity, View view) {
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The Flurry session opens in onStart and ends in onStop, so each visible period of this
        // screen counts as one session.
        FlurryAgent.onStartSession(this, MyApplication.MY_FLURRY_APIKEY);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }


    /**
     * Builds a bottom sheet with one centred row per string, plus a cancel button. Each row's id
     * is its index in textValue, and the click handler switches on that id.
     */
    public void callUserActionSheet(Context mContext, ArrayList<String> textValue) {

        int counter;

        if (ifACSPopupOpen == 0) {
            final Dialog popupWindowUser = new Dialog(ActivityMenuMyaccount.this, R.style.CustomTheme);
            popupWindowUser.getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
            popupWindowUser.setContentView(R.layout.pop_up_userid);
            popupWindowUser.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            LinearLayout linlayout = (LinearLayout) popupWindowUser.findViewById(R.id.llUserPopup);

            LinearLayout.LayoutParams params_linlayout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linlayout.setLayoutParams(params_linlayout);
            linlayout.setGravity(Gravity.CENTER);

            for (counter = 0; counter < textValue.size(); counter++) {

                // Row height and text size scale from reference dimensions. On a 1920 px tall,
                // 1080 px wide screen, a row is 1920*65/960 = 130 px high and its text 1080*24/540
                // = 48 px.
                LinearLayout.LayoutParams params_txtUserName = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, Utility.getDeviceHeight(ActivityMenuMyaccount.this) * 65 / 960);
                TextView txtUserName = new TextView(mContext);

                // Every row except the last gets the grey bottom border, so borders separate rows
                // without one under the final row.
                if (counter < (textValue.size() - 1)) {
                    txtUserName.setBackgroundResource(R.drawable.bottom_grey_border);
                }
                txtUserName.setLayoutParams(params_txtUserName);
                txtUserName.setText(textValue.get(counter));
                txtUserName.setTextColor(mContext.getResources().getColor(android.R.color.black));
                txtUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(ActivityMenuMyaccount.this) * 24) / 540);
                txtUserName.setTypeface(CC.nexa_book());
                txtUserName.setGravity(Gravity.CENTER);
                // The id set here is the row index, which v.getId returns in the click handler.
                txtUserName.setId(counter);
                txtUserName.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int pos = v.getId();

                        // No row action runs offline, the gallery included; only a toast appears,
                        // and the sheet still closes.
                        if(CC.isOnline()) {
                            switch (pos) {
                                case 0://delete photo
                                    if (tv_addphoto != null) {

                                        // A pending local pick is discarded without any request.
                                        // Only when there is none does the label decide: "Add
                                        // Photo" means there is no server image; otherwise
                                        // deleteprofilepic removes it.
                                        if (filePath != null && filePath.length() != 0) {
                                            filePath = null;
                                            Picasso.with(ActivityMenuMyaccount.this)
                                                    .load(R.drawable.ic_profile_picture_back)
                                                    .error(R.drawable.ic_profile_picture_back)
                                                    .placeholder(R.drawable.ic_profile_picture_back)
                                                    .transform(new CircleTransform()).into(iv_myimg);
                                        } else {
                                            if (tv_addphoto.getText().toString().trim().equals("Add Photo")) {

                                                Toast.makeText(ActivityMenuMyaccount.this, R.string.no_img, Toast.LENGTH_SHORT).show();

                                            } else {
                                                deleteprofilepic();
                                            }
                                        }
                                    }
                                    break;


                                case 1://gallery
                                    // Asks for any image type with ACTION_GET_CONTENT through a
                                    // chooser. The result comes back under ACTION_REQUEST_GALLERY.
                                    Intent gintent = new Intent();
                                    gintent.setType("image/*");
                                    gintent.setAction(Intent.ACTION_GET_CONTENT);
                                    Intent chooser = Intent.createChooser(gintent, "Choose a Picture");
                                    startActivityForResult(chooser, ACTION_REQUEST_GALLERY);
                                    break;

                                case 2://camera
                                    // Capture needs both camera and external storage permission.
                                    // If either is missing, both are requested and the capture is
                                    // not started on this tap.
                                    if ((ContextCompat.checkSelfPermission(ActivityMenuMyaccount.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                                            && (ContextCompat.checkSelfPermission(ActivityMenuMyaccount.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                                        String fileName = "new-photo-name.jpg";
                                        ContentValues values = new ContentValues();
                                        values.put(MediaStore.Images.Media.TITLE, fileName);
                                        values.put(MediaStore.Images.Media.DESCRIPTION, "Image captured by camera");
                                        // An empty MediaStore entry is created first so its URI
                                        // can be handed to the camera as the output target and
                                        // read back in onActivityResult.
                                        initialURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        intent1.putExtra(MediaStore.EXTRA_OUTPUT, initialURI);
                                        intent1.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                        startActivityForResult(intent1, ACTION_REQUEST_CAMERA);
                                    } else {

                                        ActivityCompat.requestPermissions(ActivityMenuMyaccount.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 13);
                                    }
                                    break;
                            }
                        }else{
                            Utility.showToast(getApplicationContext(),R.string.msg_no_internet);
                        }

                        // Every row tap closes the sheet and resets the flag, whatever the
                        // outcome.
                        popupWindowUser.dismiss();
                        ifACSPopupOpen = 0;
                    }
                });

                linlayout.addView(txtUserName);
            }

            popupWindowUser.getWindow().setGravity(Gravity.BOTTOM);
            popupWindowUser.show();
            // Outside taps and the back key do not close the sheet, so the cancel button and the
            // row taps are the only ways to reset ifACSPopupOpen.
            popupWindowUser.setCanceledOnTouchOutside(false); //handle dissmis on touch outside of popup
            popupWindowUser.setCancelable(false);
            ifACSPopupOpen = 1;

            Button btnDismiss = (Button) popupWindowUser.findViewById(R.id.btnCancelUAS);
            // The cancel text scales the same way as the rows: on a 1080 px wide screen it is
            // 1080*32/540 = 64 px.
            btnDismiss.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(ActivityMenuMyaccount.this) * 32) / 540);
            btnDismiss.setTypeface(CC.nexa_book());
            btnDismiss.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindowUser.dismiss();
                    ifACSPopupOpen = 0;
                }
            });
        }
    }

    /**
     * Deletes the stored server photo. Whenever the response is not a maintenance, sign-up or
     * login redirect, the placeholder is shown, the label reverts to Add Photo and the stored URL
     * is cleared, without checking errorCode.
     */
    private void deleteprofilepic() {
        errorMessage = getString(R.string.msg_try_again);
        delpcmyDialog = new MyDialog(ActivityMenuMyaccount.this);
        if (!isFinishing()) {
            delpcmyDialog.show();
        }
        // prepare call in Retrofit 2.0
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        ApiList restInterface = retrofit.create(ApiList.class);
        Call<ResponseBody> objlogin = restInterface.deleteprofilepic(mPreferences.getPrefUserId(), mPreferences.getAccessTokan(),mPreferences.getScope(), mPreferences.getRefreshTokan());


        objlogin.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (delpcmyDialog != null && delpcmyDialog.isShowing()) {
                        delpcmyDialog.dismiss();
                    }
                } catch (final IllegalArgumentException e) {

                }

                try {
                    result = response.body().string();
                    JSONObject jsonresult = new JSONObject(result);

                    if (jsonresult.optBoolean("maintenance_break")) {
                        Intent in = new Intent(ActivityMenuMyaccount.this, ActivityMaintenance.class);
                        startActivity(in);
                        finish();
                        // These returns skip the reset below, since the screen is being left.
                        return;
                    } else if (jsonresult.optBoolean("sign_up")) {
                        Toast.makeText(ActivityMenuMyaccount.this, jsonresult.optString("errorMessage"), Toast.LENGTH_LONG).show();
                        Utility.redirectafterdelete(ActivityMenuMyaccount.this);
                        return;
                    } else if (jsonresult.optBoolean("login")) {
                        mPreferences.setAccessTokan("");
                        mPreferences.setScope("");
                        Toast.makeText(ActivityMenuMyaccount.this, R.string.session_expired, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(ActivityMenuMyaccount.this, ActivityLogin.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                        finish();
                        return;
                    } else {


                        if (jsonresult.optBoolean("tokenUpdated")) {
                            JSONObject joauth = jsonresult.getJSONObject("oauth");
                            mPreferences.setAccessTokan(joauth.optString("access_token"));
                            mPreferences.setScope(joauth.optString("scope"));
                            mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The reset also runs when reading or parsing failed, so the screen shows no photo
                // whenever the server answered at all.
                Picasso.with(ActivityMenuMyaccount.this).load(R.drawable.ic_profile_picture_back).placeholder(R.drawable.ic_profile_picture_back).error(R.drawable.ic_profile_picture_back)
                        .transform(new CircleTransform()).into(iv_myimg);
                tv_addphoto.setText("Add Photo");
                mPreferences.setPrefUserImageUrl("");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                try {
                    if (delpcmyDialog != null && delpcmyDialog.isShowing()) {
                        delpcmyDialog.dismiss();
                    }
                } catch (final IllegalArgumentException e) {
                }
                // A transport failure leaves the image, label and stored URL unchanged and only
                // shows the retry alert.
                Utility.customshowAlertwithOneButtonNoInternet(ActivityMenuMyaccount.this, R.string.msg_try_again, "Ok");
            }
        });
    }
}
