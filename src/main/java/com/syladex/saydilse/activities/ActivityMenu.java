/*
 * Builds the app's side menu as a two-level expandable list of headers and child rows. Categories
 * come from the process-wide Global.MENUITEMS cache when it is filled. Otherwise they are fetched
 * from the web service, first getting a guest OAuth token when no token is stored or a guest token
 * has expired. Both paths feed each subcategory through addProduct, append fixed Favourites,
 * Inbox, Sent, Contacts and Settings groups depending on login state, and hand deptList to
 * MenuItemsAdapter. Server flags in a reply can instead open the maintenance or login screen, or a
 * fresh guest-token request.
 */
package com.syladex.saydilse.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syladex.saydilse.R;
import com.syladex.saydilse.adapter.MenuItemsAdapter;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.DateTimeUtils;
import com.syladex.saydilse.common.Global;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.RestApi;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.common.Utils;
import com.syladex.saydilse.data.Detailinfo;
import com.syladex.saydilse.data.HeaderInfo;
import com.syladex.saydilse.data.MenuItems;
import com.syladex.saydilse.data.MenuSubcategory;
import com.syladex.saydilse.data.Saved_card;
import com.syladex.saydilse.interfaces.ApiList;
import com.syladex.saydilse.widgets.MyDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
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

public class ActivityMenu extends AppCompatActivity {

    /**
     * These are public and static, so they are shared across instances. onBackPressed clears any
     * color filter on both before finishing.
     */
    public static SimpleDraweeView iv_back, iv_menu;
    private ExpandableListView myList;
    /**
     * The name-to-header map and deptList hold the same HeaderInfo objects. The map gives lookup
     * by name and the list gives display order, so addProduct must update both together.
     */
    private LinkedHashMap<String, HeaderInfo> myDepartments = new LinkedHashMap<>();
    private ArrayList<HeaderInfo> deptList = new ArrayList<>();
    private MenuItemsAdapter listAdapter;
    private ArrayList<MenuItems> menuItems;
    private List<Saved_card> dataForCatName;
    /**
     * Number of saved-card category names read from the database. It stays 0 when none were
     * loaded, which skips the favourites child rows.
     */
    private int count = 0;
    private DBHelper dbHelper;
    private PreferencesUtils mPreferences;
    private MyDialog menuitemdialog;
    /**
     * State of the last menu response. errorMessage is reset to the try-again text at the start of
     * each getmenuitem call and replaced by the server's message once a reply is parsed.
     */
    private String result = "", errorMessage = "";
    private int errorCode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        CommonClass CC = new CommonClass(this);
        mPreferences = new PreferencesUtils(this);
        dbHelper = new DBHelper(this);

        iv_back = (SimpleDraweeView) findViewById(R.id.iv_back);
        iv_menu = (SimpleDraweeView) findViewById(R.id.iv_menu);

        // set exp.list view (library)
        myList = (ExpandableListView) findViewById(R.id.myList);

        // set backgound image (library)
        Uri imageUriBack = Uri.parse(dbHelper.getBackResource(mPreferences.getPrefTheme()));
        DraweeController controllerBack = Fresco.newDraweeControllerBuilder()
                .setUri(imageUriBack)
                .setAutoPlayAnimations(true) // Describes if animated GIF/WEBP should start automatically. Default is false.
                .build();
        iv_back.setController(controllerBack);

        Uri imageUriMenu = Uri.parse(dbHelper.getMenuResource(mPreferences.getPrefTheme()));
        DraweeController controllerMenu = Fresco.newDraweeControllerBuilder()
                .setUri(imageUriMenu)
                .setAutoPlayAnimations(true) // Describes if animated GIF/WEBP should start automatically. Default is false.
                .build();
        iv_menu.setController(controllerMenu);

        // Only the menu icon is active. The back icon stays in the layout but is hidden, and
        // tapping the menu icon closes the screen through onBackPressed.
        iv_back.setVisibility(View.INVISIBLE);
        TextView tital = (TextView) findViewById(R.id.title);
        tital.setText("MENU");
        tital.setTypeface(CC.nexa_book());

        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Called after all views are bound, because both of its paths end by setting the adapter
        // on myList.
        loadData();
    }

    /**
     * Fills the list from the cache, or else decides whether a guest token is needed before
     * requesting menu data. When offline and uncached, only a toast is shown and the list stays
     * empty.
     */
    private void loadData() {
        if (Global.MENUITEMS != null && Global.MENUITEMS.size() != 0) {

            dbHelper = new DBHelper(this);
            // Favourites category names are read before the list is built so that count is known
            // when the favourites children are added.
            if (!dbHelper.getsavedcard(mPreferences.getPrefUserId()).equals(null)) {
                dataForCatName = dbHelper.getsavedcardForMainCatName();
                count = dataForCatName.size();
            }

            menuItems = Global.MENUITEMS;
            // Each subcategory becomes a child row under its category's header. A category with no
            // subcategories adds no header at all.
            for (int i = 0; i < Global.MENUITEMS.size(); i++) {
                MenuItems menuItems = Global.MENUITEMS.get(i);
                for (int k = 0; k < menuItems.getSubCategories().size(); k++) {
                    addProduct(menuItems.getCat_name(), ((MenuSubcategory) menuItems.getSubCategories().get(k)).getSub_category_name());
                }
            }

            // addProduct with an empty product only creates the header. Inbox, Sent and Contacts
            // therefore show as headers without children, and Favourites gets one child per saved
            // category.
            if (mPreferences.isLogin()) {
                addProduct(getString(R.string.title_my_card_Favourites), "");
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        addProduct(getString(R.string.title_my_card_Favourites), dataForCatName.get(i).getCa_card_cat_name());
                    }
                }

                addProduct(getString(R.string.title_card_inbox), "");
                addProduct(getString(R.string.title_my_card_Sent), "");
                addProduct("Contacts", "");
                addProduct("Settings", getString(R.string.title_my_account));
                addProduct("Settings", "About Us");
                addProduct("Settings", "Feedback");
                addProduct("Settings", "Rate Us");
                addProduct("Settings", "Support");
                addProduct("Settings", "Getting Started");
                addProduct("Settings", "App Version");
            } else {
                addProduct("Settings", "Login");
                addProduct("Settings", "About Us");
                addProduct("Settings", "Feedback");
                addProduct("Settings", "Rate Us");
                addProduct("Settings", "Support");
                addProduct("Settings", "Getting Started");
                addProduct("Settings", "App Version");
            }

            // The adapter receives deptList for the rows, plus the raw categories and the
            // favourites names. The favourites list is null if it was never loaded.
            listAdapter = new MenuItemsAdapter(this, deptList, menuItems, dataForCatName);
            myList.setAdapter(listAdapter);

        } else {
            if (Utility.isOnline(this)) {
                dbHelper = new DBHelper(this);
                // No stored access token means a guest token must be fetched first, and that
                // request then calls getmenuitem itself.
                if (mPreferences.getAccessTokan().equals("")) {
                    getGuestOauth();
                } else if (mPreferences.getPrefUserId().equals("-1")) {
                    long time = mPreferences.getTokanGetTime();
                    long time2 = System.currentTimeMillis();
                    long diff = time2 - time;
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                    // The 5-second margin treats the token as expired slightly early. Example:
                    // with expires_in "3600" and a token fetched 3,000,000 ms ago, 3000 + 5 <
                    // 3600, so the menu is requested. At 3596 s, 3601 is not below 3600, so a new
                    // guest token is fetched.
                    if ((!mPreferences.getTokanExpireTime().equals("") && seconds + 5 < Long.parseLong(mPreferences.getTokanExpireTime()))) {
                        getmenuitem();
                    } else {
                        getGuestOauth();
                    }
                } else {
                    // Logged-in users request the menu directly, and the server can return
                    // refreshed tokens in that reply.
                    getmenuitem();
                }
            } else {
                Utility.showToast(this, R.string.msg_no_internet);
            }
        }

    }

    /**
     * Requests a guest OAuth token and stores access token, scope, expiry and fetch time in
     * preferences. It then chains into getmenuitem, which reads those values back.
     */
    private void getGuestOauth() {
        // webservice setting
        Retrofit retrofit = new Retrofit.Builder().baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create()).client(Utils.gethttpclient()).build();
        ApiList restInterface = retrofit.create(ApiList.class);
        Call<ResponseBody> objlogin = restInterface.getGuestOauth("android", "YOUR_GUEST_API_KEY");

        objlogin.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    JSONObject jsonresult = new JSONObject(result);
                    // A maintenance_break flag replaces this screen with the maintenance screen.
                    if (jsonresult.optBoolean("maintenance_break")) {
                        Intent in = new Intent(ActivityMenu.this, ActivityMaintenance.class);
                        startActivity(in);
                        finish();
                    } else {
                        JSONObject jo = jsonresult.getJSONObject("data");
                        PreferencesUtils preferencesUtils = new PreferencesUtils(ActivityMenu.this);
                        preferencesUtils.setAccessTokan(jo.optString("access_token"));
                        preferencesUtils.setScope(jo.optString("scope"));
                        preferencesUtils.setTokanExpireTime(jo.optString("expires_in"));
                        // Fetch time is stored in milliseconds and compared with expires_in, which
                        // is in seconds, by loadData's age check.
                        preferencesUtils.setTokanGetTime(System.currentTimeMillis());
                        getmenuitem();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utility.showToast(ActivityMenu.this, R.string.msg_try_again);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                Utility.showToast(ActivityMenu.this, R.string.msg_try_again);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The analytics call is wrapped so a logging error cannot stop the screen from closing.
        try {
            Map<String, String> articleParams = new HashMap<>();
            articleParams.put("From", "Menu");
            FlurryAgent.logEvent("Back", articleParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        iv_back.clearColorFilter();
        iv_menu.clearColorFilter();

        // overridePendingTransition right after finish sets the push-up exit animation for this
        // close.
        finish();
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    // method to add the department data into the Header List
    private int addProduct(String department, String product) {
        // Finds the header by name or creates one, appending it to both the map and deptList so
        // insertion order becomes display order.
        HeaderInfo headerInfo = this.myDepartments.get(department);
        if (headerInfo == null) {
            headerInfo = new HeaderInfo();
            headerInfo.setName(department);
            this.myDepartments.put(department, headerInfo);
            this.deptList.add(headerInfo);
        }

        // The child list is changed in place and set back on the header. Its sequence is the
        // current child count plus one, so a third child gets "3".
        ArrayList<Detailinfo> productList = headerInfo.getProductList();
        int listSize = productList.size();
        listSize++;

        // A null or empty product only makes sure the header exists. The returned header index is
        // not used by the callers here.
        if (product != null && !product.equalsIgnoreCase("")) {
            Detailinfo detailInfo = new Detailinfo();
            detailInfo.setSequence(String.valueOf(listSize));
            detailInfo.setName(product);
            productList.add(detailInfo);
            headerInfo.setProductList(productList);
        }
        return deptList.indexOf(headerInfo);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The group indicator is placed in the band from 130 px left of the list's right edge to
        // its width. For a list at x 0 with width 1080, that band is 950 to 1080. It runs on focus
        // change because the view sizes are known by then.
        myList.setIndicatorBounds(myList.getRight() - 130, myList.getWidth());
    }

    /**
     * Shows a progress dialog and posts app version, user id, time zone, platform, screen density
     * and the stored token, scope and refresh token. It then handles the reply on the callback.
     */
    private void getmenuitem() {
        errorMessage = getString(R.string.msg_try_again);
        menuitemdialog = new MyDialog(this, android.R.style.Theme_Dialog);
        // The dialog is shown only while the activity is not finishing, since showing a window for
        // a finishing activity can fail.
        if (menuitemdialog != null && !isFinishing()) {
            menuitemdialog.show();
        }

        // webservice setting
        Retrofit retrofit = new Retrofit.Builder().baseUrl(RestApi.WS_URL).addConverterFactory(GsonConverterFactory.create()).client(Utils.gethttpclient()).build();
        ApiList restInterface = retrofit.create(ApiList.class);
        Call<ResponseBody> objlogin = restInterface.getmenuitem(Utility.getAppVersionName(this), mPreferences.getPrefUserId(), DateTimeUtils.getCurrentTimeZone(), "android", Utility.getDeiceDensity(this), mPreferences.getAccessTokan(), mPreferences.getScope(), mPreferences.getRefreshTokan());

        objlogin.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The dialog is dismissed before parsing. IllegalArgumentException is ignored
                    // because dismiss can throw it once the dialog's window is no longer attached.
                    if (menuitemdialog != null && menuitemdialog.isShowing()) {
                        menuitemdialog.dismiss();
                    }
                } catch (IllegalArgumentException ignored) {
                }

                // result is reset so that a body that cannot be read leaves it empty, which leads
                // to the try-again alert below.
                result = "";
                try {
                    result = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result != null) {
                    if (!result.equals("")) {
                        // The literal "NOCONNECTION" reply is shown as a no-internet alert,
                        // distinct from an empty reply.
                        if (!result.equals("NOCONNECTION")) {
                            try {
                                JSONObject jsonresult = new JSONObject(result);
                                // Flags are checked in a fixed order: maintenance break, then
                                // sign_up, which shows the server message and redirects through
                                // Utility, then login. On login the session is treated as expired:
                                // token and scope are cleared and the login screen opens in a new,
                                // cleared task.
                                if (jsonresult.optBoolean("maintenance_break")) {
                                    Intent in = new Intent(ActivityMenu.this, ActivityMaintenance.class);
                                    startActivity(in);
                                    finish();
                                } else if (jsonresult.optBoolean("sign_up")) {
                                    Toast.makeText(ActivityMenu.this, jsonresult.optString("errorMessage"), Toast.LENGTH_LONG).show();
                                    Utility.redirectafterdelete(ActivityMenu.this);
                                } else if (jsonresult.optBoolean("login")) {
                                    mPreferences.setAccessTokan("");
                                    mPreferences.setScope("");

                                    Toast.makeText(ActivityMenu.this, R.string.session_expired, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(ActivityMenu.this, ActivityLogin.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                    finish();
                                } else {
                                    // Refreshed OAuth values are saved before the error code is
                                    // read, so they are kept whatever that code is.
                                    if (jsonresult.optBoolean("tokenUpdated")) {
                                        JSONObject joauth = jsonresult.getJSONObject("oauth");
                                        mPreferences.setAccessTokan(joauth.optString("access_token"));
                                        mPreferences.setScope(joauth.optString("scope"));
                                        mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                                    }
                                    // An error code of 1 marks success with a "data" array of
                                    // categories.
                                    errorCode = Integer.parseInt(jsonresult.optString("errorCode"));
                                    errorMessage = jsonresult.optString("errorMessage");
                                    if (errorCode == 1) {

                                        try {
                                            JSONArray jsonArray = jsonresult.optJSONArray("data");
                                            // Each array element is parsed into MenuItems. An
                                            // exception midway keeps the items parsed so far.
                                            menuItems = new ArrayList<>(jsonArray.length());
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                                MenuItems menuItem = new MenuItems(jsonObject);
                                                menuItems.add(menuItem);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // Only a non-empty list is cached in Global.MENUITEMS and
                                        // shown. An empty one leaves the list blank without a
                                        // message.
                                        if (menuItems.size() != 0) {
                                            Global.MENUITEMS = menuItems;
                                            for (int i = 0; i < Global.MENUITEMS.size(); i++) {
                                                MenuItems menuItems = Global.MENUITEMS.get(i);
                                                for (int k = 0; k < menuItems.getSubCategories().size(); k++) {
                                                    addProduct(menuItems.getCat_name(), ((MenuSubcategory) menuItems.getSubCategories().get(k)).getSub_category_name());
                                                }
                                            }

                                            // Same fixed groups as in loadData, except that here
                                            // the favourites names are read from the database
                                            // after their header is created.
                                            if (mPreferences.isLogin()) {
                                                addProduct(getString(R.string.title_my_card_Favourites), "");
                                                dbHelper = new DBHelper(ActivityMenu.this);
                                                if (!dbHelper.getsavedcard(mPreferences.getPrefUserId()).equals(null)) {
                                                    dataForCatName = dbHelper.getsavedcardForMainCatName();
                                                    count = dataForCatName.size();
                                                }
                                                if (count > 0) {
                                                    for (int i = 0; i < count; i++) {
                                                        addProduct(getString(R.string.title_my_card_Favourites), dataForCatName.get(i).getCa_card_cat_name());
                                                    }
                                                }

                                                addProduct(getString(R.string.title_card_inbox), "");
                                                addProduct(getString(R.string.title_my_card_Sent), "");
                                                addProduct("Contacts", "");
                                                addProduct("Settings", getString(R.string.title_my_account));
                                                addProduct("Settings", "About Us");
                                                addProduct("Settings", "Feedback");
                                                addProduct("Settings", "Rate Us");
                                                addProduct("Settings", "Support");
                                                addProduct("Settings", "Getting Started");
                                                addProduct("Settings", "App Version");
                                            } else {
                                                addProduct("Settings", "Login");
                                                addProduct("Settings", "About Us");
                                                addProduct("Settings", "Feedback");
                                                addProduct("Settings", "Rate Us");
                                                addProduct("Settings", "Support");
                                                addProduct("Settings", "Getting Started");
                                                addProduct("Settings", "App Version");
                                            }

                                            listAdapter = new MenuItemsAdapter(ActivityMenu.this, deptList, menuItems, dataForCatName);
                                            myList.setAdapter(listAdapter);

                                        }
                                    } else if (jsonresult.optBoolean("guestOauthToken")) {
                                        getGuestOauth();
                                    } else {
                                        // Any other error code shows the server's errorMessage as
                                        // a toast.
                                        Utility.showToast(ActivityMenu.this, errorMessage);
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed JSON reply is only logged, with no message shown to
                                // the user.
                                e.printStackTrace();
                            }
                        } else {
                            Utility.customshowAlertwithOneButtonNoInternet(ActivityMenu.this, R.string.msg_no_internet, "Ok");
                        }
                    } else {
                        Utility.customshowAlertwithOneButtonNoInternet(ActivityMenu.this, R.string.msg_try_again, "Ok");
                    }
                } else {
                    Utility.customshowAlertwithOneButtonNoInternet(ActivityMenu.this, R.string.msg_try_again, "Ok");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On network failure the dialog is dismissed the same guarded way and a try-again
                // toast is shown. The list keeps whatever it already had.
                t.printStackTrace();
                try {
                    if (menuitemdialog != null && menuitemdialog.isShowing()) {
                        menuitemdialog.dismiss();
                    }
                } catch (IllegalArgumentException ignored) {
                }
                Utility.showToast(ActivityMenu.this, R.string.msg_try_again);
            }
        });
    }

}
