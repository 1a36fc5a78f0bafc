package com.syladex.saydilse.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syladex.saydilse.R;
import com.syladex.saydilse.adapter.CardsAdapter;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.DateTimeUtils;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.RestApi;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.common.Utils;
import com.syladex.saydilse.data.AllCards;
import com.syladex.saydilse.interfaces.ApiList;
import com.syladex.saydilse.widgets.CustomGridView;
import com.syladex.saydilse.widgets.MyDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The cards matching the keyword typed on the dashboard ("search" extra), paged in a grid like
 * ActivityCardsList. Results mix sub-categories, so each card keeps its own sub-category and
 * editor type.
 */
public class ActivitySearch extends AppCompatActivity implements CustomGridView.CustomGridListener {

    private CustomGridView customgridview;
    private SimpleDraweeView iv_back, iv_menu;
    private CardsAdapter subAdapter;
    private ArrayList<AllCards> all_carditem;
    private PreferencesUtils mPreferences;
    private MyDialog myDialog;
    private String keyword, crad_count = "0";
    private boolean menu_flag = true;
    /**
     * start is the offset of the next page; flag 0 means the grid adapter is not made yet.
     */
    private int start = 0, flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_fade_out);
        setContentView(R.layout.activity_cards_list);
        CommonClass cc = new CommonClass(this);
        DBHelper dbHelper = new DBHelper(this);
        mPreferences = new PreferencesUtils(this);
        myDialog = new MyDialog(this);

        keyword = getIntent().getStringExtra("search");

        customgridview = (CustomGridView) findViewById(R.id.gridView1);
        findViewById(R.id.filter_criteria_layout).setVisibility(View.GONE);
        iv_back = (SimpleDraweeView) findViewById(R.id.iv_back);
        iv_menu = (SimpleDraweeView) findViewById(R.id.iv_menu);

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(dbHelper.getBackResource(mPreferences.getPrefTheme())))
                .setAutoPlayAnimations(true)
                .build();
        iv_back.setController(controller);
        iv_back.setColorFilter(Color.WHITE);

        DraweeController controllerMenu = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(dbHelper.getMenuResource(mPreferences.getPrefTheme())))
                .setAutoPlayAnimations(true)
                .build();
        iv_menu.setController(controllerMenu);
        iv_menu.setColorFilter(Color.WHITE);

        TextView tital = (TextView) findViewById(R.id.title);
        tital.setText(keyword);
        tital.setTypeface(cc.nexa_book());
        tital.setTextColor(Color.WHITE);

        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu_flag) {
                    menu_flag = false;
                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("From", "Search");
                    FlurryAgent.logEvent("Menu", articleParams);
                    startActivity(new Intent(ActivitySearch.this, ActivityMenu.class));
                    overridePendingTransition(R.anim.push_down, R.anim.push_up);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        menu_flag = true;
                    }
                }, 1300);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loadPage();
    }

    /**
     * The token rule of the other card screens, then the next page of results.
     */
    private void loadPage() {
        if (!Utility.isOnline(ActivitySearch.this)) {
            Utility.showToast(ActivitySearch.this, R.string.msg_no_internet);
            return;
        }
        if (mPreferences.getAccessTokan().equals("")) {
            getGuestOauth();
        } else if (mPreferences.getPrefUserId().equals("-1")) {
            long seconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - mPreferences.getTokanGetTime());
            if ((!mPreferences.getTokanExpireTime().equals("")) && (seconds + 8) < Long.parseLong(mPreferences.getTokanExpireTime())) {
                getsearchresults();
            } else {
                getGuestOauth();
            }
        } else {
            getsearchresults();
        }
    }

    private void getGuestOauth() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        Call<ResponseBody> objlogin = retrofit.create(ApiList.class).getGuestOauth("android", "YOUR_CLIENT_SECRET");
        objlogin.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    JSONObject jsonresult = new JSONObject(response.body().string());
                    if (jsonresult.optBoolean("maintenance_break")) {
                        startActivity(new Intent(ActivitySearch.this, ActivityMaintenance.class));
                        ActivitySearch.this.finish();
                    } else {
                        JSONObject jo = jsonresult.getJSONObject("data");
                        mPreferences.setAccessTokan(jo.optString("access_token"));
                        mPreferences.setScope(jo.optString("scope"));
                        mPreferences.setTokanExpireTime(jo.optString("expires_in"));
                        mPreferences.setTokanGetTime(System.currentTimeMillis());
                        getsearchresults();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utility.showToast(ActivitySearch.this, R.string.msg_try_again);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                Utility.showToast(ActivitySearch.this, R.string.msg_try_again);
            }
        });
    }

    /**
     * Called by the grid at its end: the next page while fewer than the server's total are shown.
     */
    @Override
    public void loadDataFromGrid() {
        customgridview.completeData();
        if (start != 0 && start < Integer.parseInt(crad_count)) {
            loadPage();
        }
    }

    private void getsearchresults() {
        if (!isFinishing())
            myDialog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        Call<ResponseBody> objsearch = retrofit.create(ApiList.class).getsearchresults(
                Utility.getAppVersionName(ActivitySearch.this),
                mPreferences.getPrefUserId(),
                keyword,
                "Android",
                mPreferences.getPrefUserDeviceResolution(),
                mPreferences.getPrefNetworkType(),
                mPreferences.getPrefNetworkSpeed(),
                String.valueOf(start),
                mPreferences.getPrefListWSLimit(),
                DateTimeUtils.getCurrentTimeZone(),
                mPreferences.getAccessTokan(),
                mPreferences.getScope(),
                mPreferences.getRefreshTokan());
        objsearch.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    if (myDialog != null && myDialog.isShowing())
                        myDialog.dismiss();
                } catch (IllegalArgumentException e) {
                }
                String result = "";
                try {
                    result = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!Utility.isNotNull(result)) {
                    Utility.customshowAlertwithOneButtonNoInternet(ActivitySearch.this, R.string.msg_try_again, "Ok");
                    return;
                }
                if (result.equals("NOCONNECTION")) {
                    Utility.customshowAlertwithOneButtonNoInternet(ActivitySearch.this, R.string.msg_no_internet, "Ok");
                    return;
                }
                try {
                    JSONObject objRes = new JSONObject(result);
                    if (objRes.optBoolean("maintenance_break")) {
                        startActivity(new Intent(ActivitySearch.this, ActivityMaintenance.class));
                        ActivitySearch.this.finish();
                    } else if (objRes.optBoolean("sign_up")) {
                        Toast.makeText(ActivitySearch.this, objRes.optString("errorMessage"), Toast.LENGTH_LONG).show();
                        Utility.redirectafterdelete(ActivitySearch.this);
                    } else if (objRes.optBoolean("login")) {
                        mPreferences.setAccessTokan("");
                        mPreferences.setScope("");
                        Toast.makeText(ActivitySearch.this, R.string.session_expired, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(ActivitySearch.this, ActivityLogin.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        ActivitySearch.this.finish();
                    } else {
                        if (objRes.optBoolean("tokenUpdated")) {
                            JSONObject joauth = objRes.getJSONObject("oauth");
                            mPreferences.setAccessTokan(joauth.optString("access_token"));
                            mPreferences.setScope(joauth.optString("scope"));
                            mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                        }
                        if (objRes.optInt("errorCode") == 1) {
                            showPage(objRes.optString("url"), objRes.getJSONObject("data"));
                        } else if (objRes.optBoolean("guestOauthToken")) {
                            getGuestOauth();
                        } else {
                            Utility.showToast(ActivitySearch.this, objRes.optString("errorMessage"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    if (myDialog != null && myDialog.isShowing())
                        myDialog.dismiss();
                } catch (IllegalArgumentException e) {
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * Adds one page of results. A card's own hex, rgb, margin and editor_type win over the
     * page-level ones, since a search mixes sub-categories.
     */
    private void showPage(String path, JSONObject jcard) throws Exception {
        crad_count = jcard.optString("total_cards_count", "0");
        JSONArray dataArray = jcard.optJSONArray("cards");
        all_carditem = new ArrayList<>();
        for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
            JSONObject card = dataArray.getJSONObject(i);
            JSONObject margin = card.optJSONObject("margin") != null ? card.optJSONObject("margin") : jcard.optJSONObject("margin");
            AllCards item = new AllCards(path, card, card.optString("hex", jcard.optString("hex")),
                    margin != null ? margin.toString() : "", card.optString("rgb", jcard.optString("rgb")));
            if (!Utility.isNotNull(item.getEditorType())) {
                item.setEditorType(jcard.optString("editor_type"));
            }
            all_carditem.add(item);
        }
        if (all_carditem.size() == 0) {
            if (flag == 0)
                Utility.showToast(ActivitySearch.this, R.string.msg_no_cards);
            return;
        }
        if (flag == 0) {
            subAdapter = new CardsAdapter(ActivitySearch.this, ActivitySearch.this, all_carditem, R.layout.custom_sub_cetegory, "", "", "", "", "", "ActivitySearch", "", "yes");
            customgridview.setLoadingView(R.layout.row_load_more_footer);
            customgridview.setAdapter(null);
            customgridview.setAdapter(subAdapter);
            flag = 1;
            customgridview.setListener(ActivitySearch.this);
        } else {
            customgridview.addNewData(all_carditem);
        }
        start = start + all_carditem.size();
    }

    @Override
    public void onBackPressed() {
        try {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("From", "ActivitySearch");
            FlurryAgent.logEvent("Back", articleParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        iv_back.clearColorFilter();
        iv_menu.clearColorFilter();
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_slide_out_right);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(ActivitySearch.this, MyApplication.MY_FLURRY_APIKEY);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(ActivitySearch.this);
    }
}
