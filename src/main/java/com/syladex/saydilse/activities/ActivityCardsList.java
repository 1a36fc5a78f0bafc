/*
 * Shows a scrolling grid of greeting cards for one subcategory. The cards come either from the web
 * service or, in favourites mode, from a list passed in the launching intent, where a long press
 * offers to delete a card from the local database. For the "simple" editor type, onCreate first
 * loads filter criteria, and the first page of cards is requested only from that reply's callback;
 * other editor types request cards straight away. Before a request, the caller checks the stored
 * access token: with no token, or a guest token near its expiry, getGuestOauth fetches a new one
 * and then replays the request named in web_call_id ("1" cards, "2" criteria, "3" filter). The
 * grid asks for more pages through loadDataFromGrid. start carries the next offset, and flag
 * decides whether a reply builds a new adapter or appends. The static fields all_carditem,
 * subAdapter, crad_count and towhom_id are shared by every instance of this screen.
 */
package com.syladex.saydilse.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syladex.saydilse.R;
import com.syladex.saydilse.adapter.CardsAdapter;
import com.syladex.saydilse.adapter.FilterToWhomImageAdapter;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.DateTimeUtils;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.RestApi;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.common.Utils;
import com.syladex.saydilse.data.AllCards;
import com.syladex.saydilse.data.Canvas;
import com.syladex.saydilse.data.ToWhoms;
import com.syladex.saydilse.data.Tones;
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
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements CustomGridView.CustomGridListener so the grid can ask for more cards through
 * loadDataFromGrid, but only after setdata has registered this activity as the listener. The
 * Retrofit callbacks here touch views and fields directly; on Android, Retrofit delivers callbacks
 * on the main thread by default, so they run between lifecycle calls rather than alongside them.
 */
public class ActivityCardsList extends AppCompatActivity implements CustomGridView.CustomGridListener {

    /**
     * Holds the cards of the latest reply only, not the whole grid: each cards or filter reply
     * replaces it with a new list. In favourites mode it is the full list from the intent.
     * showConfirmDialog indexes it by grid position, which matches only in favourites mode, where
     * the list and the grid hold the same items.
     */
    public static ArrayList<com.syladex.saydilse.data.AllCards> all_carditem;
    /**
     * Read from the "from_menu" intent extra at the very end of onCreate. onBackPressed then
     * chooses between a plain finish and a fresh main-category task. Because it is static, it
     * keeps the value set by the most recently created instance.
     */
    private static boolean from_menu = false;
    /**
     * crad_count is the server's total card count, kept as text and parsed by loadDataFromGrid to
     * stop paging. towhom_id is null when no recipient filter is active; when it is set, paging
     * goes through applyfilter instead of the plain cards request. Both are static, which is why
     * onBackPressed clears towhom_id before leaving.
     */
    public static String crad_count, towhom_id = null;
    /**
     * Tap guard for the menu icon. A tap opens the menu only while this is true, sets it false,
     * and posts a reset 1300 ms later, so a burst of taps inside that window opens the menu once.
     */
    public boolean menu_flag = true;
    /**
     * Rebuilt when the first page arrives, when favourites are shown, and after a delete.
     * applyfilter1 calls updatecardsList on it, so it must already exist when a filter reply
     * succeeds.
     */
    public static CardsAdapter subAdapter;
    /**
     * Set to "favlongclick" in favourites mode and to "" when cards are fetched online. Being
     * static, the value stays after this screen closes until another instance sets it.
     */
    public static String fav = "";
    private DBHelper dbHelper;
    private RecyclerView recyclerview;
    private LinearLayout filter_criteria_layout;
    private CustomGridView customgridview;
    /**
     * These are copied from intent extras in onCreate. editor_type must be present, because
     * onCreate calls equalsIgnoreCase on it without a null check. Sub_Card_cat_id is the
     * subcategory sent with every request.
     */
    private String Cat_id, Cat_name, Sub_Card_cat_id, Sub_Cat_name, Sub_Cat_image, editor_type, sender_id;
    /**
     * tone_id and canvas_id are kept alongside towhom_id so getGuestOauth can replay applyfilter
     * with the same arguments. color_hex takes the hex colour of the first card of the latest
     * non-empty page.
     */
    private String dataURL, tone_id, canvas_id, color_hex;
    private SimpleDraweeView iv_back, iv_menu;
    private TextView tital;
    /**
     * to_whoms, tones and canvases are filled from the criteria reply. Only to_whoms drives the
     * interface here: it feeds the horizontal recipient strip.
     */
    private ArrayList<ToWhoms> to_whoms;
    private ArrayList<Tones> tones;
    private ArrayList<Canvas> canvases;
    /**
     * Sent unchanged as the tone and canvas lists of both filter requests. Nothing in this class
     * adds to them.
     */
    private ArrayList<String> listselectedtones;
    private ArrayList<String> listselectedcanvas;
    private FilterToWhomImageAdapter filterToWhomImageAdapter;
    private MyDialog myDialog;
    private PreferencesUtils mPreferences;
    /**
     * start is the offset of the next page, counted in cards. It is seeded from the grid in
     * onCreate, advanced by each cards reply and set outright by applyfilter1. flag stays 0 until
     * setdata runs; after that, cards replies append to the grid instead of replacing its adapter.
     */
    private int start = 0, flag = 0;
    /**
     * fromFav equals "fav" only when the intent asked for favourites mode. web_call_id names the
     * request that getGuestOauth replays once a token arrives: "1" cards, "2" criteria, "3"
     * filter.
     */
    private String fromFav = "", web_call_id = "1";
    /**
     * Reply state shared by all the request callbacks. applyfilter, applyfilter1 and
     * getallfiltercriteria reset errorCode to 0 before sending. If a reply then fails to parse,
     * errorCode stays 0 and the reply takes the failure branch instead of reusing an earlier
     * success code.
     */
    private String result = "", errorMessage = "";
    private int errorCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called straight after super.onCreate so the slide-in and fade-out animation applies to
        // the transition that opened this screen.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_fade_out);
        setContentView(R.layout.activity_cards_list);
        // Starts empty and stays empty here; it still has to be a list because the filter requests
        // pass it along.
        listselectedtones = new ArrayList<>();
        // Used only to get the typeface for the title.
        CommonClass cc = new CommonClass(this);
        dbHelper = new DBHelper(this);
        mPreferences = new PreferencesUtils(this);

        // The extras are read before any request, since every request and adapter constructor
        // below takes these values.
        Sub_Card_cat_id = getIntent().getStringExtra("Sub_Cat_id");
        Sub_Cat_name = getIntent().getStringExtra("Sub_Cat_Name");
        Sub_Cat_image = getIntent().getStringExtra("Cat_image");
        editor_type = getIntent().getStringExtra("editor_type");
        Cat_id = getIntent().getStringExtra("cat_id");
        sender_id = getIntent().getStringExtra("sender_id");
        Cat_name = getIntent().getStringExtra("Cat_name");

        // A missing "fromfavrite" extra becomes "", so later fromFav.equals checks never see null.
        if (getIntent().getStringExtra("fromfavrite") != null)
            fromFav = getIntent().getStringExtra("fromfavrite");
        else
            fromFav = "";

        // Shared progress dialog. Each request shows it and each callback dismisses it, so
        // overlapping requests share one dialog.
        myDialog = new MyDialog(this);
        customgridview = (CustomGridView) findViewById(R.id.gridView1);
        iv_back = (SimpleDraweeView) findViewById(R.id.iv_back);
        iv_menu = (SimpleDraweeView) findViewById(R.id.iv_menu);
        filter_criteria_layout = (LinearLayout) findViewById(R.id.filter_criteria_layout);
        // The recipient strip stays hidden until a criteria reply returns at least one to-whom
        // entry.
        filter_criteria_layout.setVisibility(View.GONE);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerView);

        // The recipient strip scrolls horizontally. Its adapter is set only in
        // getallfiltercriteria.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ActivityCardsList.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(linearLayoutManager);

        // The back and menu icons come from resource URIs that DBHelper looks up for the current
        // theme. They load through Fresco with animations auto-playing and are tinted white;
        // onBackPressed clears the tint before leaving.
        Uri imageUriBack = Uri.parse(dbHelper.getBackResource(mPreferences.getPrefTheme()));
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(imageUriBack)
                .setAutoPlayAnimations(true)
                .build();
        iv_back.setController(controller);
        iv_back.setColorFilter(Color.WHITE);

        Uri imageUriMenu = Uri.parse(dbHelper.getMenuResource(mPreferences.getPrefTheme()));
        DraweeController controllerMenu = Fresco.newDraweeControllerBuilder()
                .setUri(imageUriMenu)
                .setAutoPlayAnimations(true)
                .build();
        iv_menu.setController(controllerMenu);
        iv_menu.setColorFilter(Color.WHITE);

        tital = (TextView) findViewById(R.id.title);
        tital.setText(Sub_Cat_name);
        tital.setTypeface(cc.nexa_book());
        tital.setTextColor(getResources().getColor(R.color.color_white));
        // Opens the menu screen and logs a "Menu" analytics event with "Subcategory" as its
        // origin, within the 1300 ms tap guard.
        iv_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menu_flag) {

                    menu_flag = false;

                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("From", "Subcategory");
                    FlurryAgent.logEvent("Menu", articleParams);
                    Intent imenu = new Intent(ActivityCardsList.this, ActivityMenu.class);
                    startActivity(imenu);
                    overridePendingTransition(R.anim.push_down, R.anim.push_up);
                }
                // The reset is posted on every tap, including ignored ones, so the last tap sets
                // the timer that re-enables the menu.
                Handler hnd = new Handler();
                hnd.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        menu_flag = true;
                    }
                }, 1300);

            }
        });

        // The back icon follows the same path as the system back button, including the analytics
        // event and the towhom_id reset.
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Seeds the page offset from the items the grid already holds. This becomes the offset of
        // the first cards request.
        start = customgridview.getCount();

        // For "simple" editors, criteria load first. getallfiltercriteria's callback then starts
        // the cards load, or shows favourites, so the grid is filled after the strip. When offline
        // this branch sends nothing.
        if (editor_type.equalsIgnoreCase("simple")) {
            if (Utility.isOnline(ActivityCardsList.this)) {
                // An empty stored token means no session: fetch a guest token and replay the
                // criteria request ("2").
                if (mPreferences.getAccessTokan().equals("")) {
                    web_call_id = "2";
                    getGuestOauth();
                } else {
                    // Only the user id "-1" gets the expiry check. Any other id uses the stored
                    // token as it is, and relies on the server's tokenUpdated, login or
                    // guestOauthToken flags in the reply.
                    if (mPreferences.getPrefUserId().equals("-1")) {
                        long time = mPreferences.getTokanGetTime();
                        long diff = System.currentTimeMillis() - time;
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                        // expires_in is stored as text in seconds, and the token is reused only
                        // while the elapsed seconds plus an 8-second margin stay below it. For
                        // example, with expires_in "3600" and 3590 s elapsed, 3598 < 3600, so the
                        // token is reused; at 3593 s, 3601 is not below 3600, so a new guest token
                        // is fetched. An empty expiry always refetches.
                        if ((!mPreferences.getTokanExpireTime().equals("")) && (seconds + 8) < Long.parseLong(mPreferences.getTokanExpireTime())) {
                            getallfiltercriteria();
                        } else {
                            web_call_id = "2";
                            getGuestOauth();
                        }
                    } else {
                        getallfiltercriteria();
                    }
                }

            }
        } else {

            // Favourites mode makes no network request. The cards come from the serializable
            // "parse" extra, and the title is taken from the first card, so the list must hold at
            // least one card or get(0) throws.
            if (fromFav.equals("fav")) {
                fav = "favlongclick";
                all_carditem = (ArrayList<AllCards>) getIntent().getSerializableExtra("parse");
                subAdapter = new CardsAdapter(ActivityCardsList.this, ActivityCardsList.this, all_carditem, R.layout.custom_sub_cetegory, editor_type, Sub_Cat_name, Sub_Card_cat_id, Cat_id, sender_id, "CardsAdapter", Cat_name);
                // The loading footer is set before the adapter. Clearing the adapter with null
                // first makes the grid drop any earlier adapter before it takes the new one.
                customgridview.setLoadingView(R.layout.row_load_more_footer);
                customgridview.setAdapter(null);
                customgridview.setAdapter(subAdapter);
                tital.setText(all_carditem.get(0).getSub_category_name());
                // A long press asks whether to remove the card from the saved list. Returning true
                // consumes the press so no click follows.
                customgridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   int position, long id) {
                        showConfirmDialog(position);
                        return true;

                    }
                });
                // Sets flag and registers the grid listener, so paging calls reach
                // loadDataFromGrid.
                setdata();
            } else {
                // Other editor types skip the criteria and request the first page of cards
                // straight away, with the same token check as the simple branch but replaying as
                // "1".
                if (Utility.isOnline(ActivityCardsList.this)) {
                    fav = "";
                    if (mPreferences.getAccessTokan().equals("")) {
                        web_call_id = "1";
                        getGuestOauth();
                    } else {
                        if (mPreferences.getPrefUserId().equals("-1")) {
                            long time = mPreferences.getTokanGetTime();
                            long diff = System.currentTimeMillis() - time;
                            long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                            if ((!mPreferences.getTokanExpireTime().equals("")) && (seconds + 8) < Long.parseLong(mPreferences.getTokanExpireTime())) {
                                getallcardsbysubcategory(Sub_Card_cat_id, String.valueOf(start));

                            } else {
                                web_call_id = "1";
                                getGuestOauth();
                            }

                        } else {
                            getallcardsbysubcategory(Sub_Card_cat_id, String.valueOf(start));

                        }
                    }

                } else {
                    // Offline: clears fav and only shows a toast; the grid stays empty.
                    fav = "";
                    Utility.showToast(ActivityCardsList.this, R.string.msg_no_internet);
                }
            }

        }
        // Read last, after any requests were queued. Those callbacks run later on the main thread,
        // so none of them can see the old value.
        from_menu = getIntent().getBooleanExtra("from_menu", false);

    }

    /**
     * Fetches a guest token and stores token, scope, expires_in and the receive time. It then
     * resumes the request named by web_call_id. On failure or any exception nothing is resumed and
     * a try-again message is shown.
     */
    private void getGuestOauth() {
        // A new Retrofit instance is built for each call, using the Gson converter and the shared
        // OkHttp client from Utils. All requests here use the same base URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        ApiList restInterface = retrofit.create(ApiList.class);

        Call<ResponseBody> objlogin = restInterface.getGuestOauth("android", "YOUR_CLIENT_SECRET");

        objlogin.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    // For a non-success HTTP reply, Retrofit's body() is null, so string() throws.
                    // That exception, and any missing "data" object, lands in the catch below and
                    // only shows the try-again toast.
                    String result = response.body().string();
                    JSONObject jsonresult = new JSONObject(result);
                    // A maintenance_break flag sends the user to the maintenance screen and closes
                    // this one instead of storing a token.
                    if (jsonresult.optBoolean("maintenance_break")) {
                        Intent in = new Intent(ActivityCardsList.this, ActivityMaintenance.class);
                        startActivity(in);
                        ActivityCardsList.this.finish();
                    } else {
                        JSONObject jo = jsonresult.getJSONObject("data");
                        PreferencesUtils preferencesUtils = new PreferencesUtils(ActivityCardsList.this);
                        preferencesUtils.setAccessTokan(jo.optString("access_token"));
                        preferencesUtils.setScope(jo.optString("scope"));
                        preferencesUtils.setTokanExpireTime(jo.optString("expires_in"));
                        // The receive time is stored in milliseconds. The expiry checks subtract
                        // it from System.currentTimeMillis() and convert the difference to seconds
                        // before comparing it with expires_in.
                        preferencesUtils.setTokanGetTime(System.currentTimeMillis());

                        // The replay reads the current fields: start for cards, and towhom_id,
                        // tone_id and canvas_id for the filter. Whatever they hold when the token
                        // arrives is what gets sent. Any other web_call_id value stores the token
                        // and sends nothing.
                        if (web_call_id.equals("1")) {

                            getallcardsbysubcategory(Sub_Card_cat_id, String.valueOf(start));
                        } else if (web_call_id.equals("2")) {
                            getallfiltercriteria();
                        } else if (web_call_id.equals("3")) {
                            applyfilter(Sub_Card_cat_id, towhom_id, tone_id, canvas_id);
                        }


                    }
                } catch (Exception e) {
                    dismissAndWarn();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissAndWarn();
            }
        });
    }

    @Override
    public void loadDataFromGrid() {
        // Tells the grid the previous load is done before deciding whether to fetch more. This
        // happens even when offline or when paging has ended.
        customgridview.completeData();
        if (Utility.isOnline(ActivityCardsList.this)) {
            // start is 0 only before any page has advanced it, for example in favourites mode or
            // after applyfilter1 resets it. In that case no request is sent; the else branch below
            // just moves start past the cards already held.
            if (start != 0) {


                // Paging stops once the offset reaches the server total, and favourites never
                // page. For example, with crad_count "45" and pages of 20, offsets 20 and 40 are
                // requested; after the 5-card last page start is 45, and 45 < 45 is false.
                if (!fromFav.equals("fav") && start < Integer.parseInt(crad_count)) {
                    // No recipient filter means plain paging by subcategory. A set filter sends
                    // the next load through applyfilter, replayed as "3" if a guest token is
                    // needed first.
                    if (towhom_id == null) {
                        if (mPreferences.getAccessTokan().equals("")) {
                            web_call_id = "1";
                            getGuestOauth();
                        } else {
                            if (mPreferences.getPrefUserId().equals("-1")) {
                                long time = mPreferences.getTokanGetTime();
                                long time2 = System.currentTimeMillis();
                                long diff = time2 - time;
                                long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                                if ((!mPreferences.getTokanExpireTime().equals("")) && (seconds + 8) < Long.parseLong(mPreferences.getTokanExpireTime())) {
                                    getallcardsbysubcategory(Sub_Card_cat_id, String.valueOf(start));
                                } else {
                                    web_call_id = "1";
                                    getGuestOauth();
                                }

                            } else {
                                getallcardsbysubcategory(Sub_Card_cat_id, String.valueOf(start));
                            }
                        }
                    } else {
                        if (mPreferences.getAccessTokan().equals("")) {
                            web_call_id = "3";
                            getGuestOauth();
                        } else {
                            if (mPreferences.getPrefUserId().equals("-1")) {
                                long time = mPreferences.getTokanGetTime();
                                long time2 = System.currentTimeMillis();
                                long diff = time2 - time;
                                long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                                if ((!mPreferences.getTokanExpireTime().equals("")) && (seconds + 8) < Long.parseLong(mPreferences.getTokanExpireTime())) {
                                    applyfilter(Sub_Card_cat_id, towhom_id, tone_id, canvas_id);
                                } else {
                                    web_call_id = "3";
                                    getGuestOauth();
                                }

                            } else {
                                applyfilter(Sub_Card_cat_id, towhom_id, tone_id, canvas_id);
                            }
                        }

                    }
                }
            } else


                start = start + all_carditem.size();
        } else

        {
            // Offline: the grid keeps what it has and only a toast is shown.
            Utility.showToast(ActivityCardsList.this, R.string.msg_no_internet);
        }

    }

    /**
     * Requests one page of cards at the given offset, with the page size from preferences, and
     * builds AllCards items from the reply. The first reply (flag 0) installs a new adapter and
     * calls setdata; later replies are appended through addNewData. Either way, start then moves
     * forward by the page size.
     */
    private void getallcardsbysubcategory(final java.lang.String sub_cat_id, String offset) {
        // The default message, kept if the reply carries no errorMessage of its own.
        errorMessage = getString(R.string.msg_try_again);

        // A dialog shown on a finishing activity has no valid window, so the progress dialog is
        // skipped in that case.
        if (!(ActivityCardsList.this).isFinishing())
            myDialog.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        ApiList restInterface = retrofit.create(ApiList.class);

        // The offset is a string, and the limit comes from preferences, so page size is set
        // outside this class. The three token values identify the session.
        Call<ResponseBody> objlogin = restInterface.getallcardsbysubcategory(
                Utility.getAppVersionName(ActivityCardsList.this),
                mPreferences.getPrefUserId(),
                sub_cat_id,
                mPreferences.getPrefUserDeviceResolution(),
                mPreferences.getPrefNetworkType(),
                mPreferences.getPrefNetworkSpeed(),
                offset,
                mPreferences.getPrefListWSLimit(),
                DateTimeUtils.getCurrentTimeZone(),
                mPreferences.getAccessTokan(),
                mPreferences.getScope(),
                mPreferences.getRefreshTokan()
        );

        objlogin.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // A dialog whose window is already detached throws IllegalArgumentException on
                // dismiss. That is ignored because the dialog is gone either way.
                if (myDialog != null && myDialog.isShowing()) {
                    try {
                        myDialog.dismiss();
                    } catch (IllegalArgumentException e) {
                    }
                }
                // Cleared first, so a body that is null or fails to read leaves "" and leads to
                // the try-again alert below.
                result = "";

                try {
                    result = response.body().string();

                } catch (Exception e) {
                }
                if (result != null) {
                    if (!result.equals("")) {
                        // The literal "NOCONNECTION" as the whole body is treated as a no-internet
                        // reply rather than JSON.
                        if (!result.equals("NOCONNECTION")) {
                            try {

                                JSONObject objRes = new JSONObject(result);
                                if (objRes.optBoolean("maintenance_break")) {
                                    Intent in = new Intent(ActivityCardsList.this, ActivityMaintenance.class);
                                    startActivity(in);
                                    ActivityCardsList.this.finish();
                                } else {
                                    // A sign_up flag shows the server's message and hands control
                                    // to Utility.redirectafterdelete; no cards are processed.
                                    if (objRes.optBoolean("sign_up")) {
                                        Toast.makeText(ActivityCardsList.this, objRes.optString("errorMessage"), Toast.LENGTH_LONG).show();
                                        Utility.redirectafterdelete(ActivityCardsList.this);
                                    } else if (objRes.optBoolean("login")) {
                                        mPreferences.setAccessTokan("");
                                        mPreferences.setScope("");
                                        Toast.makeText(ActivityCardsList.this, R.string.session_expired, Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(ActivityCardsList.this, ActivityLogin.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        ActivityCardsList.this.startActivity(intent);
                                        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                        ActivityCardsList.this.finish();
                                    } else {
                                        // A refreshed token pair is stored before the data is
                                        // handled, so any request sent from the branches below
                                        // already uses it.
                                        if (objRes.optBoolean("tokenUpdated")) {
                                            JSONObject joauth = objRes.getJSONObject("oauth");
                                            mPreferences.setAccessTokan(joauth.optString("access_token"));
                                            mPreferences.setScope(joauth.optString("scope"));
                                            mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                                        }
                                        // errorCode arrives as text and is parsed here. 1 means
                                        // the data block holds cards; any other value falls to the
                                        // guest-token or message branches.
                                        errorCode = Integer.parseInt(objRes.optString("errorCode"));
                                        errorMessage = objRes.optString("errorMessage");
                                        String path = objRes.optString("url");
                                        if (errorCode == 1) {
                                            String data = objRes.optString("data");
                                            JSONObject jcard = new JSONObject(data);
                                            // The total across all pages, which loadDataFromGrid
                                            // compares with start to decide whether another page
                                            // exists.
                                            crad_count = jcard.optString("total_cards_count");

                                            JSONArray dataArray = jcard.optJSONArray("cards");
                                            // Each reply replaces the shared list with only this
                                            // page's cards, so all_carditem never holds earlier
                                            // pages.
                                            all_carditem = new ArrayList<>(dataArray.length());

                                            if (all_carditem != null) {
                                                all_carditem.clear();
                                            }
                                            // hex, margin, rgb and editor_type are read once from
                                            // the data object and given to every card of the page.
                                            // A missing key throws JSONException, which is only
                                            // logged, leaving the grid unchanged.
                                            String hex = jcard.getString("hex");
                                            String margin = jcard.getJSONObject("margin").toString();
                                            String rgb = jcard.getString("rgb");
                                            for (int i = 0; i < dataArray.length(); i++) {
                                                JSONObject objDashboard = dataArray.getJSONObject(i);
                                                AllCards item = new AllCards(path, objDashboard, hex, margin, rgb);
                                                item.setEditorType(jcard.getString("editor_type"));
                                                all_carditem.add(item);
                                            }

                                            // flag is still 0 only for the first page, which
                                            // installs the adapter and, through setdata, sets flag
                                            // to 1. Every later page is appended to the grid's
                                            // existing data.
                                            if (flag == 0) {
                                                subAdapter = new CardsAdapter(ActivityCardsList.this, ActivityCardsList.this, all_carditem, R.layout.custom_sub_cetegory, editor_type, Sub_Cat_name, Sub_Card_cat_id, Cat_id, sender_id, "CardsAdapter", Cat_name);
                                                customgridview.setLoadingView(R.layout.row_load_more_footer);
                                                customgridview.setAdapter(null);
                                                customgridview.setAdapter(subAdapter);
                                                setdata();
                                            } else {
                                                customgridview.addNewData(all_carditem);
                                            }
                                            // This moves the offset to the next page. For example,
                                            // start 20 plus a 20-card page gives 40 for the next
                                            // request.
                                            start = start + all_carditem.size();
                                            // Set only when the page holds at least one card.
                                            if (!all_carditem.isEmpty())
                                                color_hex = all_carditem.get(0).getHex();
                                        } else if (objRes.optBoolean("guestOauthToken")) {
                                            web_call_id = "1";
                                            getGuestOauth();
                                        } else {
                                            Utility.showToast(ActivityCardsList.this, errorMessage);
                                        }

                                    }
                                }

                            } catch (JSONException e) {
                                // A JSON parse failure is only logged. The dialog is already
                                // closed and nothing tells the user.
                                e.printStackTrace();
                            }

                        } else {
                            // No-internet alert for the sentinel body; the two alerts below cover
                            // an empty or null body.
                            Utility.customshowAlertwithOneButtonNoInternet(ActivityCardsList.this, R.string.msg_no_internet, "Ok");
                        }
                    } else {
                        Utility.customshowAlertwithOneButtonNoInternet(ActivityCardsList.this, R.string.msg_try_again, "Ok");
                    }
                } else {
                    Utility.customshowAlertwithOneButtonNoInternet(ActivityCardsList.this, R.string.msg_try_again, "Ok");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                dismissAndWarn();
            }
        });

    }

    /**
     * Sends the recipient filter without an offset and parses the cards it returns. On success it
     * then calls applyfilter1 with offset 0 and the reported total, and that second reply is the
     * one that reaches the grid. A guest-token reply replays this method through web_call_id "3".
     */
    private void applyfilter(final String sub_cat_id, String towhom_id1, String tone_id1, String canvas_id1) {
        errorMessage = getString(R.string.msg_try_again);
        errorCode = 0;
        result = "";
        // The arguments are copied into fields first, so a guest-token replay and the follow-up
        // applyfilter1 call use the same values.
        towhom_id = towhom_id1;
        tone_id = tone_id1;
        canvas_id = canvas_id1;

        if (!(ActivityCardsList.this).isFinishing())
            myDialog.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        ApiList restInterface = retrofit.create(ApiList.class);

        // Sends both selection lists, the subcategory and the recipient, with no offset or limit.
        Call<ResponseBody> objlogin = restInterface.applyfilter0(
                Utility.getAppVersionName(ActivityCardsList.this),
                mPreferences.getPrefUserId(),
                listselectedcanvas,
                sub_cat_id,
                listselectedtones,
                towhom_id,
                DateTimeUtils.getCurrentTimeZone(),
                mPreferences.getAccessTokan(),
                mPreferences.getScope(),
                mPreferences.getRefreshTokan()
        );

        objlogin.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    if (myDialog != null && myDialog.isShowing())
                        myDialog.dismiss();
                } catch (IllegalArgumentException e) {
                }

                try {
                    result = response.body().string();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // objRes stays null unless the body parsed. The guest-token check below tests for
                // null because the failure alerts fall through to it.
                JSONObject objRes = null;
                String path = "";
                if (result != null) {
                    if (!result.equals("")) {
                        if (!result.equals("NOCONNECTION")) {
                            try {
                                objRes = new JSONObject(result);
                                if (objRes.optBoolean("maintenance_break")) {
                                    Intent in = new Intent(ActivityCardsList.this, ActivityMaintenance.class);
                                    startActivity(in);
                                    ActivityCardsList.this.finish();
                                    // These returns skip the errorCode handling below, because
                                    // this activity is leaving.
                                    return;
                                } else {
                                    if (objRes.optBoolean("sign_up")) {
                                        Toast.makeText(ActivityCardsList.this, objRes.optString("errorMessage"), Toast.LENGTH_LONG).show();
                                        Utility.redirectafterdelete(ActivityCardsList.this);
                                        return;
                                    } else if (objRes.optBoolean("login")) {
                                        mPreferences.setAccessTokan("");
                                        mPreferences.setScope("");
                                        Toast.makeText(ActivityCardsList.this, R.string.session_expired, Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(ActivityCardsList.this, ActivityLogin.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        ActivityCardsList.this.startActivity(intent);
                                        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                        ActivityCardsList.this.finish();
                                        return;
                                    } else {
                                        if (objRes.optBoolean("tokenUpdated")) {
                                            JSONObject joauth = objRes.getJSONObject("oauth");
                                            mPreferences.setAccessTokan(joauth.optString("access_token"));
                                            mPreferences.setScope(joauth.optString("scope"));
                                            mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                                        }
                                        errorCode = Integer.parseInt(objRes.optString("errorCode"));
                                        errorMessage = objRes.optString("errorMessage");
                                        path = objRes.optString("url");

                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Utility.customshowAlertwithOneButtonNoInternet(ActivityCardsList.this, R.string.msg_no_internet, "Ok");
                        }
                    } else {
                        Utility.customshowAlertwithOneButtonNoInternet(ActivityCardsList.this, R.string.msg_try_again, "Ok");
                    }
                } else {
                    Utility.customshowAlertwithOneButtonNoInternet(ActivityCardsList.this, R.string.msg_try_again, "Ok");
                }

                // errorCode is 1 only after a successful parse, so objRes is non-null inside this
                // block.
                if (errorCode == 1) {
                    try {
                        String data = objRes.optString("data");

                        JSONObject jcard = new JSONObject(data);
                        crad_count = jcard.optString("total_cards_count");

                        JSONArray dataArray = jcard.optJSONArray("cards");
                        // The old list is emptied before a new one is assigned. The adapter is not
                        // told here; applyfilter1 updates it.
                        if (all_carditem != null) {
                            all_carditem.clear();
                        }
                        all_carditem = new ArrayList<>(dataArray.length());
                        String hex = jcard.getString("hex");
                        String margin = jcard.getJSONObject("margin").toString();
                        String rgb = jcard.getString("rgb");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject objDashboard = dataArray.getJSONObject(i);
                            AllCards item = new AllCards(path, objDashboard,hex,margin,rgb);
                            item.setEditorType(jcard.getString("editor_type"));
                            all_carditem.add(item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even if building the list threw. It passes the stored fields and the
                    // total just read, repeating the same filter at offset 0.
                    applyfilter1(Sub_Card_cat_id, towhom_id, tone_id, canvas_id, 0, crad_count);


                } else if (objRes != null && objRes.optBoolean("guestOauthToken")) {
                    web_call_id = "3";
                    getGuestOauth();
                } else {
                    // Any other outcome, including an unparsable reply where errorCode stayed 0,
                    // shows the no-cards toast.
                    Utility.showToast(ActivityCardsList.this, R.string.msg_no_cards);

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                dismissAndWarn();
            }
        });
    }

    /**
     * Sends the filter with an offset and the total count, then swaps the returned cards into the
     * existing adapter with updatecardsList instead of rebuilding it. start is set to start1 and
     * is not advanced after the reply.
     */
    private void applyfilter1(final String sub_cat_id, String towhom_id1, String tone_id1, String canvas_id1, final int start1, String cardcount) {

        // The dialog opens before the fields are overwritten. The reset errorCode guards the
        // success check below the same way as in applyfilter.
        if (!(ActivityCardsList.this).isFinishing())
            myDialog.show();
        errorMessage = getString(R.string.msg_try_again);
        errorCode = 0;
        result = "";
        towhom_id = towhom_id1;
        tone_id = tone_id1;
        canvas_id = canvas_id1;
        // applyfilter passes 0, so after a filter the next loadDataFromGrid call sees start == 0
        // and only adds the list size instead of requesting.
        start = start1;

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        ApiList restInterface = retrofit.create(ApiList.class);

        Call<ResponseBody> objlogin = restInterface.applyfilter10(
                Utility.getAppVersionName(ActivityCardsList.this),
                mPreferences.getPrefUserId(),
                listselectedcanvas,
                sub_cat_id,
                listselectedtones,
                towhom_id,
                DateTimeUtils.getCurrentTimeZone(),
                String.valueOf(start),
                crad_count,
                mPreferences.getAccessTokan(),
                mPreferences.getScope(),
                mPreferences.getRefreshTokan()
        );

        objlogin.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    if (myDialog != null && myDialog.isShowing())
                        myDialog.dismiss();
                } catch (IllegalArgumentException e) {
                }

                try {
                    result = response.body().string();

                } catch (Exception e) {
                }
                String path = "";
                JSONObject objRes = null;
                if (result != null) {
                    if (!result.equals("")) {
                        if (!result.equals("NOCONNECTION")) {
                            try {
                                objRes = new JSONObject(result);
                                if (objRes.optBoolean("maintenance_break")) {
                                    Intent in = new Intent(ActivityCardsList.this, ActivityMaintenance.class);
                                    startActivity(in);
                                    ActivityCardsList.this.finish();
                                    return;
                                } else {
                                    if (objRes.optBoolean("sign_up")) {
                                        Toast.makeText(ActivityCardsList.this, objRes.optString("errorMessage"), Toast.LENGTH_LONG).show();
                                        Utility.redirectafterdelete(ActivityCardsList.this);
                                        return;
                                    } else if (objRes.optBoolean("login")) {
                                        mPreferences.setAccessTokan("");
                                        mPreferences.setScope("");
                                        Toast.makeText(ActivityCardsList.this, R.string.session_expired, Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(ActivityCardsList.this, ActivityLogin.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        ActivityCardsList.this.startActivity(intent);
                                        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                        ActivityCardsList.this.finish();
                                        return;
                                    } else {
                                        if (objRes.optBoolean("tokenUpdated")) {
                                            JSONObject joauth = objRes.getJSONObject("oauth");
                                            mPreferences.setAccessTokan(joauth.optString("access_token"));
                                            mPreferences.setScope(joauth.optString("scope"));
                                            mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                                        }
                                        errorCode = Integer.parseInt(objRes.optString("errorCode"));
                                        errorMessage = objRes.optString("errorMessage");
                                        path = objRes.optString("url");
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Utility.customshowAlertwithOneButtonNoInternet(ActivityCardsList.this, R.string.msg_no_internet, "Ok");
                        }
                    } else {
                        Utility.customshowAlertwithOneButtonNoInternet(ActivityCardsList.this, R.string.msg_try_again, "Ok");
                    }
                } else {
                    Utility.customshowAlertwithOneButtonNoInternet(ActivityCardsList.this, R.string.msg_try_again, "Ok");
                }

                if (errorCode == 1) {
                    try {
                        String data = objRes.optString("data");

                        JSONObject jcard = new JSONObject(data);
                        crad_count = jcard.optString("total_cards_count");

                        JSONArray dataArray = jcard.optJSONArray("cards");
                        if (all_carditem != null) {
                            all_carditem.clear();
                        }
                        all_carditem = new ArrayList<>(dataArray.length());
                        String hex = jcard.getString("hex");
                        String margin = jcard.getJSONObject("margin").toString();
                        String rgb = jcard.getString("rgb");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject objDashboard = dataArray.getJSONObject(i);
                            AllCards item = new AllCards(path, objDashboard,hex,margin,rgb);
                            item.setEditorType(jcard.getString("editor_type"));
                            all_carditem.add(item);
                        }
                        // Replaces the adapter's data in place. subAdapter must already exist,
                        // that is, a first page or favourites list must have been shown before a
                        // filter reply succeeds.
                        subAdapter.updatecardsList(all_carditem);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (objRes != null && objRes.optBoolean("guestOauthToken")) {
                    web_call_id = "3";
                    getGuestOauth();
                } else {
                    Utility.showToast(ActivityCardsList.this, R.string.msg_no_cards);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                dismissAndWarn();
            }
        });
    }

    /**
     * Loads the recipient, tone and canvas criteria and shows the recipient strip when any
     * recipients come back. Whatever the result, it then goes on to load the cards or show
     * favourites. That chained load is skipped only by the early returns for maintenance, sign_up,
     * login and guest-token replies.
     */
    private void getallfiltercriteria() {
        errorMessage = getString(R.string.msg_try_again);
        errorCode = 0;
        result = "";

        // Shown with no isFinishing check, unlike the other requests.
        myDialog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        ApiList restInterface = retrofit.create(ApiList.class);

        // The user id fills two parameters, and device density is sent along with the resolution
        // and network values from preferences.
        Call<ResponseBody> objlogin = restInterface.getallfiltercriteria(
                mPreferences.getPrefUserId(),
                Sub_Card_cat_id,
                mPreferences.getPrefUserId(),
                mPreferences.getPrefUserDeviceResolution(),
                mPreferences.getPrefNetworkType(),
                mPreferences.getPrefNetworkSpeed(),
                DateTimeUtils.getCurrentTimeZone(),
                Utility.getDeiceDensity(ActivityCardsList.this),
                mPreferences.getAccessTokan(),
                mPreferences.getScope(),
                mPreferences.getRefreshTokan()
        );
        objlogin.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    if (myDialog != null && myDialog.isShowing())
                        myDialog.dismiss();
                } catch (IllegalArgumentException e) {
                }

                try {
                    result = response.body().string();

                } catch (Exception e) {
                }

                // A single try wraps parsing and list building, so a missing array, a non-object
                // element or an unparsable errorCode all land in the catch below.
                JSONObject objRes = null;
                try {
                    String path = "";
                    if (result != null) {
                        if (!result.equals("")) {
                            if (!result.equals("NOCONNECTION")) {

                                objRes = new JSONObject(result);
                                if (objRes.optBoolean("maintenance_break")) {
                                    Intent in = new Intent(ActivityCardsList.this, ActivityMaintenance.class);
                                    startActivity(in);
                                    ActivityCardsList.this.finish();
                                    return;
                                } else {
                                    if (objRes.optBoolean("sign_up")) {
                                        Toast.makeText(ActivityCardsList.this, objRes.optString("errorMessage"), Toast.LENGTH_LONG).show();
                                        Utility.redirectafterdelete(ActivityCardsList.this);
                                        return;
                                    } else if (objRes.optBoolean("login")) {
                                        mPreferences.setAccessTokan("");
                                        mPreferences.setScope("");
                                        Toast.makeText(ActivityCardsList.this, R.string.session_expired, Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(ActivityCardsList.this, ActivityLogin.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        ActivityCardsList.this.startActivity(intent);
                                        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                        ActivityCardsList.this.finish();
                                        return;
                                    } else {
                                        if (objRes.optBoolean("tokenUpdated")) {
                                            JSONObject joauth = objRes.getJSONObject("oauth");
                                            mPreferences.setAccessTokan(joauth.optString("access_token"));
                                            mPreferences.setScope(joauth.optString("scope"));
                                            mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                                        }
                                        errorCode = Integer.parseInt(objRes.optString("errorCode"));
                                        errorMessage = objRes.optString("errorMessage");
                                        path = objRes.optString("url");
                                    }
                                }
                            } else {
                                Utility.customshowAlertwithOneButtonNoInternet(ActivityCardsList.this, R.string.msg_no_internet, "Ok");
                            }
                        } else {
                            Utility.customshowAlertwithOneButtonNoInternet(ActivityCardsList.this, R.string.msg_try_again, "Ok");
                        }
                    } else {
                        Utility.customshowAlertwithOneButtonNoInternet(ActivityCardsList.this, R.string.msg_try_again, "Ok");
                    }

                    // Success branch: errorCode 1 is only set after objRes has parsed, so
                    // optString on it is safe here.
                    if (errorCode == 1) {
                        String data = objRes.optString("data");

                        // "data" holds a JSON array as text, and its first element carries all
                        // three criteria arrays. If one is missing, optJSONArray returns null and
                        // length() throws, which the outer catch absorbs.
                        JSONArray dataJSONArray = new JSONArray(data);
                        JSONObject dataJObject = dataJSONArray.getJSONObject(0);
                        JSONArray to_whomsJArray = dataJObject.optJSONArray("to_whoms");
                        JSONArray tonesJArray = dataJObject.optJSONArray("tones");
                        JSONArray canvasJArray = dataJObject.optJSONArray("canvases");

                        to_whoms = new ArrayList<>(to_whomsJArray.length());
                        tones = new ArrayList<>(tonesJArray.length());
                        canvases = new ArrayList<>(canvasJArray.length());

                        // Each element is cast to JSONObject. A different element type throws
                        // ClassCastException, which the outer catch also absorbs.
                        for (int i = 0; i < to_whomsJArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) to_whomsJArray.get(i);
                            ToWhoms to_whom = new ToWhoms(path, jsonObject);
                            to_whoms.add(to_whom);
                        }
                        for (int i = 0; i < tonesJArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) tonesJArray.get(i);
                            Tones tone = new Tones(jsonObject);
                            tones.add(tone);
                        }
                        for (int i = 0; i < canvasJArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) canvasJArray.get(i);
                            Canvas canvas = new Canvas(jsonObject);
                            canvases.add(canvas);
                        }
                        // The horizontal to-whom strip is shown only when at least one to-whom
                        // entry came back. Its filter sends no page size (all of a recipient's cards):
                        // this grid's total comes after the criteria; crad_count may be another grid's.
                        if (to_whoms != null && to_whoms.size() > 0) {
                            // The adapter gets the subcategory identity and image, so choosing a
                            // recipient can act without this activity. The strip is shown only
                            // when it is not already visible.
                            filterToWhomImageAdapter = new FilterToWhomImageAdapter(to_whoms, editor_type, ActivityCardsList.this, Sub_Cat_image,
                                    Sub_Card_cat_id, Sub_Cat_name, null);
                            recyclerview.setAdapter(filterToWhomImageAdapter);
                            if (!filter_criteria_layout.isShown())
                                filter_criteria_layout.setVisibility(View.VISIBLE);
                        } else {
                            filter_criteria_layout.setVisibility(View.GONE);
                        }
                    } else {
                        // A guest-token reply stores nothing. It replays this criteria request
                        // ("2") and returns, so the chained card load runs only after the replayed
                        // reply.
                        if (objRes.optBoolean("guestOauthToken")) {
                            web_call_id = "2";
                            getGuestOauth();
                            return;
                        } else {
                            Utility.showToast(ActivityCardsList.this, errorMessage);
                        }
                    }

                } catch (Exception e) {
                    // Any failure while parsing or building records the try-again state but shows
                    // nothing. Control still reaches the card loading below.
                    errorCode = 903;
                    errorMessage = getString(R.string.msg_try_again);
                    e.printStackTrace();
                }

                // Repeats onCreate's non-simple branch. For "simple" editors the grid is filled
                // only from here, after the criteria reply.
                if (fromFav.equals("fav")) {
                    fav = "favlongclick";
                    all_carditem = (ArrayList<AllCards>) getIntent().getSerializableExtra("parse");
                    subAdapter = new CardsAdapter(ActivityCardsList.this, ActivityCardsList.this, all_carditem, R.layout.custom_sub_cetegory,
                            editor_type, Sub_Cat_name, Sub_Card_cat_id, Cat_id, sender_id, "CardsAdapter", Cat_name);
                    customgridview.setLoadingView(R.layout.row_load_more_footer);
                    customgridview.setAdapter(null);
                    customgridview.setAdapter(subAdapter);
                    tital.setText(all_carditem.get(0).getSub_category_name());
                    customgridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                       int position, long id) {
                            showConfirmDialog(position);
                            return true;

                        }
                    });
                    setdata();
                } else {
                    if (Utility.isOnline(ActivityCardsList.this)) {
                        fav = "";
                        if (mPreferences.getAccessTokan().equals("")) {
                            web_call_id = "1";
                            getGuestOauth();
                        } else {
                            // The same guest-token expiry check as in onCreate. The token may have
                            // aged while the criteria request was in flight.
                            if (mPreferences.getPrefUserId().equals("-1")) {
                                long time = mPreferences.getTokanGetTime();
                                long diff = System.currentTimeMillis() - time;
                                long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                                if ((!mPreferences.getTokanExpireTime().equals("")) && (seconds + 8) < Long.parseLong(mPreferences.getTokanExpireTime())) {
                                    getallcardsbysubcategory(Sub_Card_cat_id, String.valueOf(start));
                                } else {
                                    web_call_id = "1";
                                    getGuestOauth();
                                }

                            } else {
                                getallcardsbysubcategory(Sub_Card_cat_id, String.valueOf(start));
                            }

                        }
                    } else {
                        // Offline after the criteria reply: only a toast, and the grid stays
                        // empty.
                        fav = "";
                        Utility.showToast(ActivityCardsList.this, R.string.msg_no_internet);
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                dismissAndWarn();
            }
        });
    }

    /**
     * Closes the progress dialog if shown and tells the user to try again.
     */
    private void dismissAndWarn() {
        // Ignores IllegalArgumentException for the same detached-window case as the request
        // callbacks, so the toast still shows.
        try {
            if (myDialog != null && myDialog.isShowing())
                myDialog.dismiss();
        } catch (IllegalArgumentException e) {
        }
        Utility.showToast(ActivityCardsList.this, R.string.msg_try_again);
    }

    /**
     * Marks the first page as installed, so later cards replies append, and registers this
     * activity as the grid's paging listener. It runs after setAdapter in every caller, so the
     * first paging call finds an adapter in place.
     */
    private void setdata() {
        flag = 1;
        customgridview.setListener(ActivityCardsList.this);
        customgridview.requestLayout();
        customgridview.refreshDrawableState();
    }

    @Override
    public void onBackPressed() {

        // The analytics event sits in its own try, so a logging failure cannot block navigation.
        try {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("From", "ActivityCardsList");
            FlurryAgent.logEvent("Back", articleParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        iv_back.clearColorFilter();
        iv_menu.clearColorFilter();
        // towhom_id is static, so it must be cleared here or the next instance of this screen
        // would page through the filter.
        towhom_id = null;
        // Opened from the menu: start a new task at the main category list, with NEW_TASK and
        // CLEAR_TASK removing the old back stack. Otherwise this screen just finishes.
        if (from_menu) {
            Intent intent = new Intent(this, ActivityMainCategoryList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.anim_fade_in,
                    R.anim.anim_slide_out_right);
        } else {
            finish();
            overridePendingTransition(R.anim.anim_fade_in,
                    R.anim.anim_slide_out_right);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.gc only asks the runtime to collect, and it may do nothing.
        System.gc();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each analytics session opened here is closed in onStop, so a session covers only the
        // time the screen is visible.
        FlurryAgent.onStartSession(ActivityCardsList.this, MyApplication.MY_FLURRY_APIKEY);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(ActivityCardsList.this);
    }

    /**
     * Builds a yes/no dialog from a custom layout with a transparent window background and a
     * custom animation. "Yes" deletes the card at position from the local saved list, removes it
     * from all_carditem and rebuilds the grid. position must be a valid index into all_carditem.
     */
    public void showConfirmDialog(final int position) {
        CommonClass CC = new CommonClass(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_alert, null, false);
        final AlertDialog confirmDialog = new AlertDialog.Builder(this).create();
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirmDialog.setView(dialogView);
        confirmDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        TextView header = (TextView) dialogView.findViewById(R.id.tv_titledialog);
        header.setText(getString(R.string.my_saves_dialog_message));
        header.setTypeface(CC.nexa_book());
        TextView btnCancel = (TextView) dialogView.findViewById(R.id.cancel);
        btnCancel.setText(android.R.string.no);
        btnCancel.setTypeface(CC.nexa_book());
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });

        TextView btnSave = (TextView) dialogView.findViewById(R.id.submmit);
        btnSave.setText(android.R.string.yes);
        btnSave.setTypeface(CC.nexa_book());
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                // The database row is removed first, by card id, while the list still holds that
                // card. Removing from the list first would shift the index to another card.
                dbHelper.deleteFavcard(all_carditem.get(position).getCard_id());
                all_carditem.remove(position);
                invalidate();
            }
        });
        // The dialog is only shown while the activity is running, so no window is attached to a
        // finishing activity.
        if (!confirmDialog.isShowing() && !(ActivityCardsList.this).isFinishing()) {
            confirmDialog.show();
        }
    }

    /**
     * Rebuilds the adapter from the current all_carditem and reattaches it, dropping the old one
     * first. The long-click listener belongs to the grid, so it stays in place.
     */
    public void invalidate() {
        subAdapter = new CardsAdapter(ActivityCardsList.this, ActivityCardsList.this, all_carditem, R.layout.custom_sub_cetegory, editor_type, Sub_Cat_name, Sub_Card_cat_id, Cat_id, sender_id, "CardsAdapter", Cat_name);
        customgridview.setAdapter(null);
        customgridview.setAdapter(subAdapter);
    }
}
