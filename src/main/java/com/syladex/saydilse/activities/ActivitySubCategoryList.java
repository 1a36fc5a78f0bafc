/*
 * Shows one category's sub-categories as stacked rows. Each row has a header with the sub-category
 * name and an optional see-all link, then a horizontal list of cards. Rows are drawn first from
 * the local database cache and are rebuilt from the server when the server marks its data as
 * updated. onCreate draws the cached rows and then checks connectivity and the stored access
 * token. It either calls getGuestOauth, which stores a token and then calls getsubcategories, or
 * it calls getsubcategories directly; getsubcategories can in turn call getGuestOauth when the
 * server asks for a guest token. The cached and network paths share catlist, is_data_available and
 * the preferences, and the see-all listener finds its sub-category through the row index stored in
 * each header's tag.
 */
package com.syladex.saydilse.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syladex.saydilse.R;
import com.syladex.saydilse.adapter.SubCategoryAdapter;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.DateTimeUtils;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.RestApi;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.common.Utils;
import com.syladex.saydilse.data.AllCards;
import com.syladex.saydilse.data.SubCategory;
import com.syladex.saydilse.interfaces.ApiList;
import com.syladex.saydilse.widgets.MyDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

public class ActivitySubCategoryList extends AppCompatActivity {

    private CommonClass CC;
    private TextView tital, tv_see_all;
    /**
     * Raw "data" string from the last successful server response. It is parsed into rows only when
     * that response also carries "updated".
     */
    private String data;

    private DBHelper dbHelper;
    private RecyclerView recyclerView;
    /**
     * Sub-categories in row order. The integer tag on each header is a position in this list, so
     * the list is replaced whenever the rows are rebuilt.
     */
    private List<SubCategory> catlist;
    private ImageView iv_background;

    /**
     * ll_main and see_all_card are reassigned for every row that is built, so after a build they
     * hold only the last row's views.
     */
    private LinearLayout linear_scroll, ll_main, see_all_card;
    /**
     * Reassigned to a fresh params object for each header child, so the 0.70 and 0.30 weights do
     * not share one instance.
     */
    private LinearLayout.LayoutParams Linear;
    private SubCategoryAdapter adapter_suggested;
    /**
     * Card list for the row being built. A new list is created per row and handed to that row's
     * adapter, so each adapter keeps its own list.
     */
    private List<AllCards> obj_subcategory;
    private PreferencesUtils mPreferences;
    /**
     * Static, so it outlives this activity. Each onCreate resets it to "no", and the "fromrepmode"
     * extra replaces that value only when the extra is present.
     */
    public static String fromRep = "no";
    /**
     * optional_id comes from the lower-case "cat_id" extra. When it is set, it takes precedence
     * over Cat_id when loading the cache, sending the request and launching the card list.
     */
    private String c_name, optional_id, bc_image, Cat_name, Cat_id, Cat_image, sender_id;
    private SimpleDraweeView iv_back, iv_menu;

    /**
     * Static flag set by the scroll listener of rows built from a server response. It is true
     * while such a row is dragged or settling and false once the row is idle.
     */
    public static boolean flagScrolling = false;
    private JSONObject objCategory;
    /**
     * Guards the menu icon against repeated opens. A click clears it, and every click posts a task
     * that sets it again after 1300 ms.
     */
    private boolean menu_flag = true;

    /**
     * diff holds the request round trip in milliseconds. It is measured from start, which
     * getsubcategories sets just before sending the call.
     */
    long diff;
    long start;
    /**
     * Progress dialog, created again for each request and shown only when no cached rows were
     * drawn.
     */
    private MyDialog subdialog;
    /**
     * Body text of the last subcategory response. It is set to "" when the body cannot be read.
     */
    private String result = "";
    private String errorMessage = "";
    /**
     * Status taken from the response, where 1 means success. The value 903 is set locally when the
     * body cannot be read.
     */
    private int errorCode = 0;


    /**
     * Draws the cached rows synchronously before deciding whether a token is needed, so cached
     * content is on screen while any network call is pending.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_fade_out);
        setContentView(R.layout.activity_subcategory_list);
        fromRep = "no";

        dbHelper = new DBHelper(this);
        mPreferences = new PreferencesUtils(this);
        CC = new CommonClass(this);

        linear_scroll = (LinearLayout) findViewById(R.id.line_scroll);
        ll_main = new LinearLayout(this);

        iv_back = (SimpleDraweeView) findViewById(R.id.iv_back);
        iv_menu = (SimpleDraweeView) findViewById(R.id.iv_menu);

        // The theme preference is overwritten with "Default Theme" on every start, so both icon
        // lookups below use that theme's resources.
        mPreferences.setPrefTheme("Default Theme");
        // The database maps the theme name to an image URI string. Fresco loads it with animations
        // auto-playing, and the white color filter tints the icon.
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

        // Extras from the launching screen. "Cat_Id" and the lower-case "cat_id" are separate
        // keys; when "cat_id" is non-null, it decides which category this screen loads.
        Cat_name = getIntent().getStringExtra("Cat_Name");
        Cat_image = getIntent().getStringExtra("Cat_image");
        Cat_id = getIntent().getStringExtra("Cat_Id");
        optional_id = getIntent().getStringExtra("cat_id");
        bc_image = getIntent().getStringExtra("bc_image");
        c_name = getIntent().getStringExtra("c_name");
        sender_id = getIntent().getStringExtra("sender_id");

        // "fromrepmode" replaces the reset value only when the extra is present, so a launch
        // without it keeps "no".
        if (getIntent().getStringExtra("fromrepmode") != null) {
            fromRep = getIntent().getStringExtra("fromrepmode");

        }

        tital = (TextView) findViewById(R.id.title);
        // The title falls back to c_name when Cat_name is missing, which covers launches that pass
        // only the lower-case key set.
        if (Utility.isNotNull(Cat_name)) {
            tital.setText(Cat_name);
        } else {
            tital.setText(c_name);
        }
        tital.setTypeface(CC.nexa_book());
        tital.setTextColor(getResources().getColor(R.color.color_white));

        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap in a 1300 ms window opens the menu, logs the analytics event
                // and plays the push animation.
                if (menu_flag) {
                    menu_flag = false;
                    Map<String, String> articleParams = new HashMap<>();
                    articleParams.put("From", "Catrgory");
                    FlurryAgent.logEvent("Menu", articleParams);
                    Intent imenu = new Intent(ActivitySubCategoryList.this, ActivityMenu.class);
                    startActivity(imenu);

                    overridePendingTransition(R.anim.push_down, R.anim.push_up);
                }
                // Re-enable the menu button after a short delay to avoid double opens
                Handler hnd = new Handler();
                // This runnable is posted on every tap, including taps ignored while the flag was
                // false, and each one sets the flag back to true.
                hnd.postDelayed(new Runnable() {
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

        Utility.intToDP(getApplicationContext(), 15);
        int textview_padding = Utility.intToDP(getApplicationContext(), 10);
        ArrayList<HashMap<String, String>> listsubcat;

        // Cached rows are keyed by category id. optional_id wins when it is non-null, matching the
        // choice made for the network request and the see-all launch.
        DBHelper db = new DBHelper(this);
        if (Utility.isNotNull(optional_id)) {
            listsubcat = db.getsubcatitem(optional_id);
        } else {
            listsubcat = db.getsubcatitem(Cat_id);
        }
        // With an empty cache, no rows are drawn, is_data_available stays false, and
        // getsubcategories will show its progress dialog.
        if (listsubcat.size() > 0) {
            // Set before any row is parsed, so the progress dialog stays hidden even if every
            // cached row later fails to parse.
            is_data_available = true;
            catlist = new ArrayList<>(listsubcat.size());
            for (int i = 0; i < listsubcat.size(); i++) {
                HashMap<String, String> map = listsubcat.get(i);
                try {
                    // Each cached map holds the sub-category JSON under "data" and the image base
                    // path under "path", the keys written by getsubcategories.
                    objCategory = new JSONObject(map.get("data"));
                    SubCategory item = new SubCategory(objCategory);
                    // The item is added to catlist before its cards are parsed. This keeps catlist
                    // positions equal to i for rows whose cards or styling then fail.
                    catlist.add(item);
                    // "cards" is a JSON array string. hex, margin and rgb are row styling passed
                    // to every card, and a missing key throws, which skips the whole row.
                    String Cards = objCategory.optString("cards");
                    JSONArray jacards = new JSONArray(Cards);
                    obj_subcategory = new ArrayList<>(jacards.length());
                    String hex = objCategory.getString("hex");
                    String margin = objCategory.getJSONObject("margin").toString();
                    String rgb = objCategory.getString("rgb");
                    for (int j = 0; j < jacards.length(); j++) {
                        JSONObject objCards = jacards.getJSONObject(j);
                        AllCards mydata = new AllCards(map.get("path"), objCards, hex, margin, rgb);
                        mydata.setEditorType(objCategory.getString("editor_type_name"));
                        obj_subcategory.add(mydata);
                    }
                    // Each row is a vertical container holding the header, the horizontal card
                    // list and a divider, in that order.
                    ll_main = new LinearLayout(this);
                    ll_main.setOrientation(LinearLayout.VERTICAL);
                    see_all_card = new LinearLayout(this);
                    LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(
                            LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT);
                    params.setMargins(0, 10, 0, 10);
                    // A weight sum of 1 with child weights 0.70 and 0.30 splits the header width.
                    // On a header 1000 px wide, the name gets 700 px and see all gets 300 px.
                    see_all_card.setWeightSum(1);
                    see_all_card.setOrientation(LinearLayout.HORIZONTAL);
                    see_all_card.setLayoutParams(params);

                    Linear = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                    Linear.weight = 0.70f;
                    textview_padding = Utility.intToDP(getApplicationContext(), 10);
                    int imageview_padding = Utility.intToDP(getApplicationContext(), 5);
                    int textview_paddingbottom = Utility.intToDP(getApplicationContext(), 10);

                    TextView tv_tital = new TextView(this);
                    tv_tital.setLayoutParams(Linear);
                    tv_tital.setPadding(0, imageview_padding, 0, textview_paddingbottom);
                    tv_tital.setText(String.format("%s", catlist.get(i).getSubCategoryName()));
                    tv_tital.setTextColor(getResources().getColor(R.color.color_white));
                    tv_tital.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    tv_tital.setGravity(Gravity.START);
                    tv_tital.setTypeface(CC.nexa_book());

                    tv_see_all = new TextView(this);
                    int margintop = Utility.intToDP(getApplicationContext(), 25);
                    int marginbottom = Utility.intToDP(getApplicationContext(), 5);
                    LinearLayout line = new LinearLayout(this);
                    // The divider is 2 px tall, with 25 dp of margin above it and 5 dp below.
                    LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                    LLParams.setMargins(0, margintop, 0, marginbottom);
                    line.setBackgroundColor(getResources().getColor(R.color.light_grey));
                    line.setLayoutParams(LLParams);

                    Linear = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                    Linear.weight = 0.30f;
                    tv_see_all.setLayoutParams(Linear);
                    tv_see_all.setText(R.string.btn_see_all);
                    tv_see_all.setSingleLine();
                    tv_see_all.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    tv_see_all.setPadding(textview_padding, imageview_padding, 0, textview_paddingbottom);
                    tv_see_all.setTextColor(getResources().getColor(R.color.color_white));
                    tv_see_all.setGravity(Gravity.END);
                    // This view's tag holds the sub-category id. The click listener sits on the
                    // header, however, and reads the header's row-index tag instead.
                    tv_see_all.setTag(catlist.get(i).getSubCategoryId());
                    tv_see_all.setTypeface(CC.nexa_book());
                    see_all_card.addView(tv_tital);
                    see_all_card.addView(tv_see_all);
                    // The header tag is the row index i, which onclicklistener parses back to an
                    // int to index catlist.
                    see_all_card.setTag(i);
                    // Rows whose editor type is "play" hide see all and get no listener, so
                    // tapping their header does nothing. Every other row opens the card list.
                    if (catlist.get(i).getEditorTypeName().equalsIgnoreCase("play")) {
                        tv_see_all.setVisibility(View.GONE);
                        see_all_card.setOnClickListener(null);
                    } else {
                        tv_see_all.setVisibility(View.VISIBLE);
                        see_all_card.setOnClickListener(onclicklistener);
                    }
                    LinearLayoutManager lm_Category = new LinearLayoutManager(getApplication(), LinearLayoutManager.HORIZONTAL, false);
                    recyclerView = new RecyclerView(this);
                    // View ids are the row index, so three rows get ids 0, 1 and 2.
                    recyclerView.setId(i);
                    recyclerView.setLayoutManager(lm_Category);
                    recyclerView.requestLayout();
                    // Each row gets its own adapter holding that row's cards, its editor type, and
                    // the category and sub-category context passed down to the cards.
                    adapter_suggested = new SubCategoryAdapter(obj_subcategory, catlist.get(i).getEditorTypeName(), this,
                            Cat_image, item.getSubCategoryId(), item.getSubCategoryName(), Cat_id, Cat_name, sender_id);
                    recyclerView.setAdapter(adapter_suggested);
                    adapter_suggested.notifyDataSetChanged();
                    ll_main.addView(see_all_card);
                    ll_main.addView(recyclerView);
                    ll_main.addView(line);

                    // The last row's divider is INVISIBLE, so it still takes its space. With three
                    // rows, dividers show under rows 0 and 1, and row 2's is hidden.
                    if (i < listsubcat.size() - 1) {
                        line.setVisibility(View.VISIBLE);

                    } else {
                        line.setVisibility(View.INVISIBLE);
                    }
                    // The row is attached only after every earlier step succeeded. An exception
                    // skips just this row, and the loop goes on to the next one.
                    linear_scroll.addView(ll_main);
                } catch (Exception ignored) {
                }
            }
        }
        // Decides how to reach the server: fetch a guest token first, or request subcategories
        // with the stored token.
        if (Utility.isOnline(ActivitySubCategoryList.this)) {
            // An empty access token means none has been stored or it was cleared after a login
            // response, so a guest token is requested before the data.
            if (mPreferences.getAccessTokan().equals("")) {
                getGuestOauth();

            } else {
                // User id "-1" marks a guest, whose token is checked for age. Other users request
                // the data directly and rely on the server to send a refreshed token or a login
                // response.
                if (mPreferences.getPrefUserId().equals("-1")) {
                    long time = mPreferences.getTokanGetTime();
                    long diff = System.currentTimeMillis() - time;
                    // Token age in seconds, with a 5 second margin. If expires_in is 3600 and the
                    // token is 3500 s old, 3505 < 3600, so the data is requested; at 3600 s old,
                    // 3605 fails and a guest token is fetched.
                    long tokansec = TimeUnit.MILLISECONDS.toSeconds(diff);
                    // An empty expiry string short-circuits before parseLong and leads to a new
                    // guest token.
                    if (!mPreferences.getTokanExpireTime().equals("") && tokansec + 5 < Long.parseLong(mPreferences.getTokanExpireTime())) {
                        if (Utility.isNotNull(optional_id)) {
                            getsubcategories(optional_id);
                        } else {
                            getsubcategories(Cat_id);
                        }
                    } else {
                        getGuestOauth();
                    }
                } else {
                    if (Utility.isNotNull(optional_id)) {
                        getsubcategories(optional_id);
                    } else {
                        getsubcategories(Cat_id);
                    }
                }
            }
        } else {
            // Offline, only a toast is shown, and the cached rows drawn above remain.
            Utility.showToast(ActivitySubCategoryList.this, R.string.msg_no_internet);
        }
    }

    /**
     * Requests a guest token. On success it stores the token with its scope, its lifetime and the
     * fetch time, then loads subcategories with it.
     */
    private void getGuestOauth() {
        // A new Retrofit instance is built for each call, using the OkHttp client from Utils and a
        // Gson converter, although the body is read as raw text.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        ApiList restInterface = retrofit.create(ApiList.class);

        Call<ResponseBody> objlogin = restInterface.getGuestOauth("android", "YOUR_CLIENT_SECRET");
        objlogin.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body, as Retrofit returns for an error status, throws here and
                    // reaches the catch, which shows the try again toast.
                    String result = response.body().string();
                    JSONObject jsonresult = new JSONObject(result);
                    // A maintenance flag sends the user to the maintenance screen and closes this
                    // one, so no token is stored.
                    if (jsonresult.optBoolean("maintenance_break")) {
                        Intent in = new Intent(ActivitySubCategoryList.this, ActivityMaintenance.class);
                        startActivity(in);
                        finish();
                    } else {
                        JSONObject jo = jsonresult.getJSONObject("data");
                        PreferencesUtils preferencesUtils = new PreferencesUtils(ActivitySubCategoryList.this);
                        preferencesUtils.setAccessTokan(jo.optString("access_token"));
                        preferencesUtils.setScope(jo.optString("scope"));
                        // expires_in is saved as a string of seconds. onCreate later parses it and
                        // compares it with the time elapsed since the saved fetch time.
                        preferencesUtils.setTokanExpireTime(jo.optString("expires_in"));
                        preferencesUtils.setTokanGetTime(System.currentTimeMillis());
                        // The same optional_id precedence picks which category is fetched with the
                        // new token.
                        if (Utility.isNotNull(optional_id)) {
                            getsubcategories(optional_id);
                        } else {
                            getsubcategories(Cat_id);
                        }
                    }
                } catch (Exception e) {
                    Utility.showToast(ActivitySubCategoryList.this, R.string.msg_try_again);
                }
            }

            // A failed token request shows a try again message, and the screen keeps whatever was
            // drawn from the cache.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utility.showToast(ActivitySubCategoryList.this, R.string.msg_try_again);
            }
        });
    }

    /**
     * Sends the subcategory request for catid along with device details, the last update date and
     * the tokens. The response can redirect, refresh tokens, trigger a guest token fetch, or
     * replace the rows and the cache.
     */
    private void getsubcategories(String catid) {
        // The date stays "" when the database lookup throws, so the request is then sent without a
        // last update date.
        String date = "";

        try {
            DBHelper db = new DBHelper(this);
            date = db.getSubCatDate(catid);
        } catch (Exception ignored) {
        }

        // Default message for failures that happen before the response is parsed.
        errorMessage = getString(R.string.msg_try_again);
        subdialog = new MyDialog(this, android.R.style.Theme_Dialog);
        start = System.currentTimeMillis();
        // The dialog is shown only while the activity is not finishing and no cached rows are on
        // screen.
        if (!isFinishing()) {
            if (!is_data_available) {
                subdialog.show();
            }
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        ApiList restInterface = retrofit.create(ApiList.class);
        // The date sent here is the update_date stored after the last rebuild, which lets the
        // server decide whether to mark its data as updated.
        Call<ResponseBody> objlogin = restInterface.getsubcategories(Utility.getAppVersionName(ActivitySubCategoryList.this), mPreferences.getPrefUserId(),
                catid, mPreferences.getPrefUserDeviceResolution(), mPreferences.getPrefNetworkType(),
                mPreferences.getPrefNetworkSpeed(), DateTimeUtils.getCurrentTimeZone(), Utility.getDeiceDensity(ActivitySubCategoryList.this)
                , date, mPreferences.getAccessTokan(), mPreferences.getScope(), mPreferences.getRefreshTokan());
        objlogin.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // This first dismiss applies only when no cached data was drawn. An
                    // IllegalArgumentException, which a dismiss can raise when the dialog's window
                    // is gone, is ignored.
                    if (subdialog != null && subdialog.isShowing()) {
                        if (!isFinishing() && !is_data_available) {
                            subdialog.dismiss();
                        }
                    }
                } catch (IllegalArgumentException ignored) {
                }
                try {
                    // If the body cannot be read, result is cleared to "", which leads to the
                    // try again later alert below.
                    result = response.body().string();
                } catch (Exception e) {
                    result = "";
                    errorCode = 903;
                    errorMessage = getString(R.string.msg_try_again);
                    e.printStackTrace();
                }
                diff = System.currentTimeMillis() - start;
                // A dialog still showing at this point is dismissed whatever the cache state.
                if (subdialog != null && subdialog.isShowing()) {
                    subdialog.dismiss();
                    disableConnectionReuseIfNecessary();
                }
                if (result != null) {
                    if (!result.equals("")) {
                        // A body of exactly "NOCONNECTION" is not parsed and shows the no internet
                        // alert instead.
                        if (!result.equals("NOCONNECTION")) {
                            try {
                                JSONObject objRes = new JSONObject(result);
                                // Response flags are checked in order: maintenance_break, then
                                // sign_up, then login. The first true one decides the outcome, and
                                // the rest of the body is ignored.
                                if (objRes.optBoolean("maintenance_break")) {
                                    Intent in = new Intent(ActivitySubCategoryList.this, ActivityMaintenance.class);
                                    startActivity(in);
                                    finish();
                                } else {
                                    // sign_up shows the server's message and hands control to
                                    // Utility.redirectafterdelete.
                                    if (objRes.optBoolean("sign_up")) {
                                        Toast.makeText(ActivitySubCategoryList.this, objRes.optString("errorMessage"), Toast.LENGTH_LONG).show();
                                        Utility.redirectafterdelete(ActivitySubCategoryList.this);
                                    } else if (objRes.optBoolean("login")) {
                                        mPreferences.setAccessTokan("");
                                        mPreferences.setScope("");
                                        Toast.makeText(ActivitySubCategoryList.this, R.string.session_expired, Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(ActivitySubCategoryList.this, ActivityLogin.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                        finish();
                                    } else {
                                        // Refreshed tokens are stored before errorCode is
                                        // examined, so they are kept whether or not the request
                                        // succeeded.
                                        if (objRes.optBoolean("tokenUpdated")) {
                                            JSONObject joauth = objRes.getJSONObject("oauth");
                                            mPreferences.setAccessTokan(joauth.optString("access_token"));
                                            mPreferences.setScope(joauth.optString("scope"));
                                            mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                                        }
                                        // errorCode arrives as a string and is parsed as an
                                        // integer. Only 1 counts as success.
                                        errorCode = Integer.parseInt(objRes.optString("errorCode"));
                                        errorMessage = objRes.optString("errorMessage");
                                        // "url" is the image base path. It is saved with every
                                        // cached row and passed to every card.
                                        String path = objRes.optString("url");
                                        if (errorCode == 1) {
                                            try {
                                                data = objRes.optString("data");
                                                DBHelper db = new DBHelper(ActivitySubCategoryList.this);
                                                // Without "updated", the server data is not parsed,
                                                // and the cached rows already drawn remain
                                                // unchanged.
                                                if (objRes.optBoolean("updated")) {
                                                    String date = objRes.getString("update_date");
                                                    // The new update date is stored once the cache is
                                                    // written. It is sent back as the date parameter on
                                                    // the next request for this category.
                                                    JSONArray dataArray = new JSONArray(data);
                                                    // catlist is replaced in the same pass that redraws
                                                    // the rows, so each new header's index tag matches
                                                    // the new list.
                                                    catlist = new ArrayList<>(dataArray.length());
                                                    ArrayList<HashMap<String, String>> listsubcat = new ArrayList<>();
                                                    try {
                                                        linear_scroll.removeAllViews();
                                                    } catch (Exception ignored) {
                                                    }
                                                    for (int i = 0; i < dataArray.length(); i++) {
                                                        objCategory = dataArray.getJSONObject(i);
                                                        SubCategory item = new SubCategory(objCategory);
                                                        HashMap<String, String> map = new HashMap<>();
                                                        // Each cache entry records the category id, the base
                                                        // path and the sub-category JSON, the keys onCreate
                                                        // reads back.
                                                        map.put("sc_id", catid);
                                                        map.put("path", path);
                                                        map.put("data", objCategory.toString());
                                                        listsubcat.add(map);
                                                        catlist.add(item);
                                                        String Cards = objCategory.optString("cards");
                                                        JSONArray jacards = new JSONArray(Cards);
                                                        obj_subcategory = new ArrayList<>(jacards.length());
                                                        String hex = objCategory.getString("hex");
                                                        String margin = objCategory.getJSONObject("margin").toString();
                                                        String rgb = objCategory.getString("rgb");
                                                        for (int j = 0; j < jacards.length(); j++) {
                                                            JSONObject objCards = jacards.getJSONObject(j);
                                                            AllCards mydata = new AllCards(path, objCards, hex, margin, rgb);
                                                            mydata.setEditorType(objCategory.getString("editor_type_name"));
                                                            obj_subcategory.add(mydata);
                                                        }
                                                        ll_main = new LinearLayout(ActivitySubCategoryList.this);
                                                        ll_main.setOrientation(LinearLayout.VERTICAL);
                                                        see_all_card = new LinearLayout(ActivitySubCategoryList.this);
                                                        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(
                                                                LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT);
                                                        params.setMargins(0, 10, 0, 10);
                                                        see_all_card.setWeightSum(1);
                                                        see_all_card.setOrientation(LinearLayout.HORIZONTAL);
                                                        see_all_card.setLayoutParams(params);
                                                        Linear = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                                        Linear.weight = 0.70f;
                                                        int textview_padding = Utility.intToDP(getApplicationContext(), 10);
                                                        int imageview_padding = Utility.intToDP(getApplicationContext(), 5);
                                                        int textview_paddingbottom = Utility.intToDP(getApplicationContext(), 10);
                                                        TextView tv_tital = new TextView(ActivitySubCategoryList.this);
                                                        tv_tital.setLayoutParams(Linear);
                                                        tv_tital.setPadding(0, imageview_padding, 0, textview_paddingbottom);
                                                        tv_tital.setText(String.format("%s", catlist.get(i).getSubCategoryName()));
                                                        tv_tital.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                                        tv_tital.setGravity(Gravity.START);
                                                        tv_tital.setTypeface(CC.nexa_book());
                                                        tv_tital.setTextColor(getResources().getColor(R.color.color_white));
                                                        tv_see_all = new TextView(ActivitySubCategoryList.this);
                                                        int margintop = Utility.intToDP(getApplicationContext(), 25);
                                                        int marginbottom = Utility.intToDP(getApplicationContext(), 5);
                                                        LinearLayout line = new LinearLayout(ActivitySubCategoryList.this);
                                                        LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                                                        LLParams.setMargins(0, margintop, 0, marginbottom);
                                                        line.setBackgroundColor(getResources().getColor(R.color.light_grey));
                                                        line.setLayoutParams(LLParams);
                                                        Linear = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                                        Linear.weight = 0.30f;
                                                        tv_see_all.setLayoutParams(Linear);
                                                        tv_see_all.setText(R.string.btn_see_all);
                                                        tv_see_all.setSingleLine();
                                                        tv_see_all.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                                        tv_see_all.setPadding(textview_padding, imageview_padding, 0, textview_paddingbottom);
                                                        tv_see_all.setTextColor(getResources().getColor(R.color.color_white));
                                                        tv_see_all.setGravity(Gravity.END);
                                                        tv_see_all.setTag(catlist.get(i).getSubCategoryId());
                                                        tv_see_all.setTypeface(CC.nexa_book());
                                                        see_all_card.addView(tv_tital);
                                                        see_all_card.addView(tv_see_all);
                                                        see_all_card.setTag(i);
                                                        if (catlist.get(i).getEditorTypeName().equalsIgnoreCase("play")) {
                                                            tv_see_all.setVisibility(View.GONE);
                                                            see_all_card.setOnClickListener(null);
                                                        } else {
                                                            tv_see_all.setVisibility(View.VISIBLE);
                                                            see_all_card.setOnClickListener(onclicklistener);
                                                        }
                                                        LinearLayoutManager lm_Category = new LinearLayoutManager(getApplication(), LinearLayoutManager.HORIZONTAL, false);
                                                        recyclerView = new RecyclerView(ActivitySubCategoryList.this);
                                                        recyclerView.setId(i);
                                                        recyclerView.setLayoutManager(lm_Category);
                                                        recyclerView.requestLayout();
                                                        // Only rows built from a server response install
                                                        // this listener. Rows drawn from the cache in
                                                        // onCreate leave flagScrolling untouched.
                                                        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                                                            @Override
                                                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                                super.onScrolled(recyclerView, dx, dy);
                                                            }

                                                            @Override
                                                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                                                super.onScrollStateChanged(recyclerView, newState);
                                                                // Any state other than idle, such as dragging or
                                                                // settling, sets the flag; reaching idle clears it.
                                                                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                                                    flagScrolling = false;
                                                                } else {
                                                                    flagScrolling = true;
                                                                }
                                                            }
                                                        });
                                                        adapter_suggested = new SubCategoryAdapter(obj_subcategory, catlist.get(i).getEditorTypeName(),
                                                                ActivitySubCategoryList.this, Cat_image, item.getSubCategoryId(), item.getSubCategoryName(), Cat_id, Cat_name, sender_id);
                                                        recyclerView.setAdapter(adapter_suggested);
                                                        adapter_suggested.notifyDataSetChanged();
                                                        ll_main.addView(see_all_card);
                                                        ll_main.addView(recyclerView);
                                                        ll_main.addView(line);
                                                        // Same divider rule as the cached rows: visible
                                                        // under every row but the last, which keeps the
                                                        // space but hides the line.
                                                        if (i < dataArray.length() - 1) {
                                                            line.setVisibility(View.VISIBLE);
                                                        } else {
                                                            line.setVisibility(View.INVISIBLE);
                                                        }
                                                        linear_scroll.addView(ll_main);
                                                    }
                                                    // The cache is written only after every row is
                                                    // built. An exception in any row stops the rebuild
                                                    // at that row and leaves the cache and date unwritten.
                                                    db.addsubcatitem(listsubcat, catid);
                                                    // Stores update_date for this category, which
                                                    // getsubcategories sends as the date parameter on
                                                    // the next request.
                                                    db.updateSubCatDate(date, catid);
                                                }
                                            } catch (Exception ignored) {
                                                // A rebuild failure shows a try again toast. Rows
                                                // attached before the failing one stay on screen,
                                                // and rows after it are not drawn.
                                                Utility.showToast(ActivitySubCategoryList.this, R.string.msg_try_again);
                                            }
                                        } else {
                                            // guestOauthToken asks for a new guest token.
                                            // getGuestOauth then calls this method again, so such
                                            // a response leads to two more requests.
                                            if (objRes.optBoolean("guestOauthToken")) {
                                                getGuestOauth();
                                            } else {
                                                // Any other non-success code shows the server's
                                                // errorMessage as a toast.
                                                Utility.showToast(ActivitySubCategoryList.this, errorMessage);
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            Utility.customshowAlertwithOneButtonNoInternet(ActivitySubCategoryList.this, R.string.msg_no_internet, "Ok");
                        }
                    } else {
                        // An empty result, including one cleared after a failed body read, shows
                        // the try again later alert.
                        Utility.customshowAlertwithOneButtonNoInternet(ActivitySubCategoryList.this, R.string.msg_try_again_later, "Ok");
                    }

                } else {
                    // A null result shows the same try again later alert as an empty one.
                    Utility.customshowAlertwithOneButtonNoInternet(ActivitySubCategoryList.this, R.string.msg_try_again_later, "Ok");
                }
            }

            // A transport failure dismisses the dialog if the activity is still alive and shows a
            // toast. Any cached rows stay on screen.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                if (subdialog != null && subdialog.isShowing() && !isFinishing()) {
                    subdialog.dismiss();
                }
                Utility.showToast(ActivitySubCategoryList.this, R.string.msg_try_again);
            }
        });
    }

    /**
     * Shared listener for every header whose editor type is not "play". The header's integer tag
     * picks the sub-category, and the listener logs analytics and opens the card list for it.
     */
    View.OnClickListener onclicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The tag is the row index set when the header was built, and it is parsed back to an
            // int to index catlist.
            int pos = Integer.parseInt(v.getTag().toString());

            // The first analytics event is wrapped in its own try, so a failure there does not
            // stop the second event or the launch.
            try {
                Map<String, String> articleParams = new HashMap<String, String>();

                articleParams.put("Sub_Category_name", Cat_name + "_" + catlist.get(pos).getSubCategoryName());
                articleParams.put("user_id", mPreferences.getPrefUserId());
                articleParams.put("sub_category_id", catlist.get(pos).getSubCategoryId());
                FlurryAgent.logEvent("See All", articleParams);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Sub_Categoryname", Cat_name + "_" + catlist.get(pos).getSubCategoryName());
            articleParams.put("Sub_Category_Id", catlist.get(pos).getSubCategoryId());
            articleParams.put("Main_Category_Id", Cat_id);
            articleParams.put("Main_Category_name", Cat_name);
            articleParams.put("user_id", mPreferences.getPrefUserId());
            FlurryAgent.logEvent("Sub_cat", articleParams);
            // When optional_id is set, the card list receives bc_image and optional_id; otherwise
            // it gets Cat_image and Cat_id. For example, a screen opened with "cat_id" 7 and
            // "Cat_Id" 3 passes 7.
            if (Utility.isNotNull(optional_id)) {
                Intent i = new Intent(ActivitySubCategoryList.this, ActivityCardsList.class);
                i.putExtra("Sub_Cat_id", catlist.get(pos).getSubCategoryId());
                i.putExtra("Sub_Cat_Name", catlist.get(pos).getSubCategoryName());
                i.putExtra("Cat_image", bc_image);
                i.putExtra("cat_id", optional_id);
                i.putExtra("editor_type", catlist.get(pos).getEditorTypeName());
                i.putExtra("sender_id", sender_id);
                i.putExtra("Cat_name", Cat_name);
                startActivity(i);
                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_fade_out);
            } else {
                Intent i = new Intent(ActivitySubCategoryList.this, ActivityCardsList.class);
                i.putExtra("Sub_Cat_id", catlist.get(pos).getSubCategoryId());
                i.putExtra("Sub_Cat_Name", catlist.get(pos).getSubCategoryName());
                i.putExtra("Cat_image", Cat_image);
                i.putExtra("cat_id", Cat_id);
                i.putExtra("editor_type", catlist.get(pos).getEditorTypeName());
                i.putExtra("sender_id", sender_id);
                i.putExtra("Cat_name", Cat_name);
                startActivity(i);
                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_fade_out);
            }
        }
    };


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu resource that holds action_menu, which onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.quatos_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home behaves like back. action_menu opens the menu screen without the menu_flag guard
        // used by the menu icon.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_menu:
                Intent i = new Intent(ActivitySubCategoryList.this, ActivityMenu.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_down, R.anim.push_up);
                // After opening the menu, the result comes from the superclass rather than
                // returning true.
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs the back event, clears the icon tints after a delay, then either finishes or restarts
     * the task at the main category list.
     */
    @Override
    public void onBackPressed() {

        try {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("From", "SubCategory List");
            articleParams.put("user_id", mPreferences.getPrefUserId());
            FlurryAgent.logEvent("Back", articleParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The white tint is removed 700 ms later. The runnable still runs after finish is called
        // because it is posted to a fresh Handler.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_back.clearColorFilter();
                iv_menu.clearColorFilter();
            }
        }, 700);
        // When Utility.isAppActive is true, the activity just finishes. Otherwise
        // makeRestartActivityTask builds an intent that clears the task and starts the main
        // category list as its root.
        if (Utility.isAppActive) {
            finish();
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_slide_out_right);
        } else {
            Intent i = new Intent(ActivitySubCategoryList.this, ActivityMainCategoryList.class);
            ComponentName cn = i.getComponent();
            Intent mainIntent = Intent.makeRestartActivityTask(cn);
            startActivity(mainIntent);
            finish();
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_slide_out_right);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session starts in onStart and ends in onStop, so each visible period of
        // this screen is one session.
        FlurryAgent.onStartSession(this, MyApplication.MY_FLURRY_APIKEY);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (iv_back != null && iv_menu != null) {
        }
    }

    private static
    void disableConnectionReuseIfNecessary() {
        if (Integer.parseInt(Build.VERSION.SDK)
                < Build.VERSION_CODES.FROYO) {
        }
    }

    /**
     * Set in onCreate when the cache returned at least one row. getsubcategories reads it to
     * decide whether to show and dismiss the progress dialog; network rebuilds do not change it.
     */
    private boolean is_data_available = false;
}
