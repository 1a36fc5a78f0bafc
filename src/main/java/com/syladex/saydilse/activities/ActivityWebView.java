package com.syladex.saydilse.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.syladex.saydilse.R;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.RestApi;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.common.Utils;
import com.syladex.saydilse.interfaces.ApiList;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shows the page the splash screen was told about. For "legal" the user accepts the new terms,
 * which is posted to update_legal_version before the app goes on as the splash would. For
 * "update" it offers the store page of the app.
 */
public class ActivityWebView extends AppCompatActivity {

    private PreferencesUtils mPreferences;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        mPreferences = new PreferencesUtils(this);
        CommonClass cc = new CommonClass(this);

        String url = getIntent().getStringExtra("url");
        type = getIntent().getStringExtra("type");

        TextView title = (TextView) findViewById(R.id.title);
        TextView tv_web_action = (TextView) findViewById(R.id.tv_web_action);
        title.setTypeface(cc.nexa_book());
        tv_web_action.setTypeface(cc.nexa_book());

        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (Utility.isNotNull(url)) {
            webView.loadUrl(url);
        }

        if ("legal".equals(type)) {
            title.setText(R.string.screens_legal_title);
            tv_web_action.setText(R.string.screens_legal_accept);
            tv_web_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utility.isOnline(ActivityWebView.this)) {
                        if (mPreferences.getAccessTokan().equals("")) {
                            getGuestOauth();
                        } else {
                            legalupdate();
                        }
                    } else {
                        Utility.customshowAlertwithOneButtonNoInternet(ActivityWebView.this, R.string.msg_no_internet, "Ok");
                    }
                }
            });
        } else {
            title.setText(R.string.screens_update_title);
            tv_web_action.setText(R.string.screens_update_now);
            tv_web_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }
            });
        }
    }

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
                    JSONObject jsonresult = new JSONObject(response.body().string());
                    if (jsonresult.optBoolean("maintenance_break")) {
                        startActivity(new Intent(ActivityWebView.this, ActivityMaintenance.class));
                        finish();
                    } else {
                        JSONObject jo = jsonresult.getJSONObject("data");
                        mPreferences.setAccessTokan(jo.optString("access_token"));
                        mPreferences.setScope(jo.optString("scope"));
                        mPreferences.setTokanExpireTime(jo.optString("expires_in"));
                        mPreferences.setTokanGetTime(System.currentTimeMillis());
                        legalupdate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utility.customshowAlertwithOneButtonNoInternet(ActivityWebView.this, R.string.msg_try_again, "Ok");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                Utility.customshowAlertwithOneButtonNoInternet(ActivityWebView.this, R.string.msg_try_again, "Ok");
            }
        });
    }

    /**
     * Tells the server that this user accepted the current legal version.
     */
    private void legalupdate() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        Call<ResponseBody> objlegal = retrofit.create(ApiList.class).legalupdate(mPreferences.getPrefUserId(),
                mPreferences.getAccessTokan(), mPreferences.getScope(), mPreferences.getRefreshTokan(),
                "Android", Utility.getDeviceUniqueID(ActivityWebView.this));
        objlegal.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String result = "";
                try {
                    result = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!Utility.isNotNull(result)) {
                    Utility.customshowAlertwithOneButtonNoInternet(ActivityWebView.this, R.string.msg_try_again, "Ok");
                    return;
                }
                if (result.equals("NOCONNECTION")) {
                    Utility.customshowAlertwithOneButtonNoInternet(ActivityWebView.this, R.string.msg_no_internet, "Ok");
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(result);
                    if (jo.optBoolean("maintenance_break")) {
                        startActivity(new Intent(ActivityWebView.this, ActivityMaintenance.class));
                        finish();
                    } else if (jo.optBoolean("sign_up")) {
                        Toast.makeText(ActivityWebView.this, jo.optString("errorMessage"), Toast.LENGTH_LONG).show();
                        Utility.redirectafterdelete(ActivityWebView.this);
                    } else if (jo.optBoolean("login")) {
                        mPreferences.setAccessTokan("");
                        mPreferences.setScope("");
                        Toast.makeText(ActivityWebView.this, R.string.session_expired, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(ActivityWebView.this, ActivityLogin.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else if (jo.optBoolean("guestOauthToken")) {
                        getGuestOauth();
                    } else {
                        if (jo.optBoolean("tokenUpdated")) {
                            JSONObject joauth = jo.getJSONObject("oauth");
                            mPreferences.setAccessTokan(joauth.optString("access_token"));
                            mPreferences.setScope(joauth.optString("scope"));
                            mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                        }
                        if (jo.optInt("errorCode") == 1) {
                            goOn();
                        } else {
                            Utility.showToast(ActivityWebView.this, jo.optString("errorMessage"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utility.customshowAlertwithOneButtonNoInternet(ActivityWebView.this, R.string.msg_try_again, "Ok");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                Utility.customshowAlertwithOneButtonNoInternet(ActivityWebView.this, R.string.msg_try_again, "Ok");
            }
        });
    }

    /**
     * The rest of the splash screen's route once the legal update is out of the way.
     */
    private void goOn() {
        Intent intent;
        if (Utility.isNotNull(mPreferences.getOtp()) && (!mPreferences.isVerfy())) {
            intent = new Intent(ActivityWebView.this, ActivityLogin.class);
        } else if (!mPreferences.isLogin() && !mPreferences.isIsLoginSkiped()) {
            intent = new Intent(ActivityWebView.this, ActivityRegister.class);
        } else if (mPreferences.isIsFirsttime2()) {
            mPreferences.setIsFirsttime2(false);
            intent = new Intent(ActivityWebView.this, QuickTourActivity.class);
            intent.putExtra("type", "splash");
        } else {
            intent = new Intent(ActivityWebView.this, ActivityMainCategoryList.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }
}
