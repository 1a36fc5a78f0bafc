/*
 * Shows the app's dashboard: a scrolling list of categories read first from the local database and
 * then refreshed from the web service, with a header holding a logo, a search field that slides
 * in, and a notification inbox badge. onCreate and onResume pick between getGuestOauth and
 * getallcategories depending on the stored token, and getGuestOauth uses web_call_id to know
 * whether to resume getallcategories or updateDeviceInfo once a token is stored. A successful
 * category response rewrites the cached rows, rebuilds the adapter and may open the rate-us, email
 * or location dialogs. isSearchOpen is shared by every click handler, so while search is open any
 * tap first closes it. onResume also recounts unread notifications, refreshes the list after ten
 * minutes away, and shows at most one pending general-notification dialog.
 */
package com.syladex.saydilse.activities;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syladex.saydilse.R;
import com.syladex.saydilse.adapter.AutoCompleteAdapter;
import com.syladex.saydilse.adapter.CategoryAdapter;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.DateTimeUtils;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.RestApi;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.common.Utils;
import com.syladex.saydilse.data.Category;
import com.syladex.saydilse.interfaces.ApiList;
import com.syladex.saydilse.widgets.MyDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityMainCategoryList extends AppCompatActivity {

    private ImageView img_logo;
    private SimpleDraweeView iv_search, iv_notification;
    private TextView tv_notifcount;
    private RecyclerView recyclerView;

    private LinearLayoutManager llm;
    /**
     * overallXScroll adds up the vertical dy of each scroll event, and totalOffsetSize holds the
     * scrollable distance (range minus extent) recomputed on every scroll.
     */
    private int overallXScroll = 0, totalOffsetSize = 0;
    /**
     * Header background alpha derived from scroll position, from 0 (transparent) to 255 (opaque).
     */
    private int transparencyRange = 0;
    private Animation animationFadeOut, animationFadeIn;
    /**
     * isSearchOpen is set as soon as an open or close animation starts, not when it ends.
     * is_data_available is true once a cached list was shown or a timed refresh begins, and then
     * no loading dialog is shown. is_update_theme comes from the launching intent and, together
     * with cached data, skips the network refresh in onCreate.
     */
    private boolean isSearchOpen = false, is_data_available = false, is_update_theme = false;
    /**
     * Debounce for the menu button: false for 1300 ms after the menu is opened, so repeated taps
     * in that window are ignored.
     */
    private boolean menu_flag = true;
    /**
     * Both hold CommonClass instances used only to get typefaces here; CC is created in onCreate
     * and again in otpdialog, cc in the email and rate-us dialogs.
     */
    private CommonClass cc, CC;
    /**
     * Distance the search container is shifted left while hidden; searchCloseMenu slides it back
     * by this amount, so it has to match the field's real right edge.
     */
    private int nt_unread_counts, width_for_anim;
    private AutoCompleteTextView et_search;
    /**
     * web_call_id selects what getGuestOauth does after storing a token: "1" calls
     * getallcategories, any other value calls updateDeviceInfo. msg is the text that otpdialog
     * puts in its header, so it must be set before that dialog is built.
     */
    private String Search, msg, errorMessage = "", result = "", web_call_id = "1";
    private DBHelper dbHelper;
    /**
     * Status parsed from the server's errorCode string; 1 is treated as success by both
     * getallcategories and submitemailaddress.
     */
    private int errorCode = 0;
    /**
     * GetnumberDialog is reused by both openrateusdialog and otpdialog, so opening one replaces
     * the reference to the other; GetnumberDialog2 is the email prompt.
     */
    private AlertDialog GetnumberDialog, GetnumberDialog2;
    /**
     * Loading dialog shared by getallcategories and submitemailaddress; each call makes a new
     * instance and overwrites the field.
     */
    private MyDialog allcatdialog;
    private RelativeLayout rel_header, myrelative, frameNotification;
    private PreferencesUtils mPreferences;
    /**
     * Backs the current adapter. The click listeners read it by position, so a refresh replaces
     * the whole list and then installs a new adapter built on the new list.
     */
    private List<Category> items;

    /**
     * Registered in onResume for the "sharecard" action and unregistered in onPause, so it only
     * updates the badge while the screen is in the foreground.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            // Counts unread rows in the database instead of reading anything from the broadcast
            // intent.
            nt_unread_counts = dbHelper.getunreaddata().size();

            if (nt_unread_counts == 0) {
                tv_notifcount.setVisibility(View.INVISIBLE);
                frameNotification.setClickable(true);
                frameNotification.setFocusable(true);
            } else {
                tv_notifcount.setVisibility(View.VISIBLE);
                frameNotification.setClickable(true);
                frameNotification.setFocusable(true);
                // The badge caps at two digits: 7 unread shows "7", 150 unread shows "99+".
                if (nt_unread_counts > 99) {
                    tv_notifcount.setText(String.format(Locale.getDefault(), "%d+", 99));
                } else {
                    tv_notifcount.setText(String.format(Locale.getDefault(), "%d", nt_unread_counts));
                }

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_category_list);

        // The screen stays awake while this activity is shown; isAppActive is set true here and in
        // onResume, and false on back.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Utility.isAppActive = true;
        CC = new CommonClass(this);
        mPreferences = new PreferencesUtils(this);
        dbHelper = new DBHelper(this);
        // 1 marks "no pause recorded yet". onResume skips the ten-minute refresh check while the
        // value is 1, and onPause overwrites it with the current time.
        mPreferences.setDashboardRefreshTime(1);

        // A non-null "msg" extra means the screen was opened from a notification; from a cold
        // start it is only handled when the device is online.
        msg = getIntent().getStringExtra("msg");
        is_update_theme = getIntent().getBooleanExtra("is_update_theme", false);

        if (msg != null && Utility.isOnline(ActivityMainCategoryList.this)) {
            String data = "";
            // data is read before the delete call, so if deleting fails the dialog still gets the
            // payload; any exception here is swallowed and otpdialog still runs.
            try {
                String notify_id = getIntent().getStringExtra("notify_id");
                data = getIntent().getStringExtra("data");
                dbHelper.deleteGeneralNotification(notify_id);
            } catch (Exception ignored) {
            }
            otpdialog(data);
        }

        myrelative = (RelativeLayout) findViewById(R.id.myrelative);
        rel_header = (RelativeLayout) findViewById(R.id.rel_header);
        // The header starts fully transparent; the scroll listener raises the alpha as the list
        // moves.
        rel_header.getBackground().setAlpha(0);
        rel_header.setClickable(true);
        rel_header.setFocusable(true);
        frameNotification = (RelativeLayout) findViewById(R.id.frameNotification);
        iv_search = (SimpleDraweeView) findViewById(R.id.imgSearch);
        iv_notification = (SimpleDraweeView) findViewById(R.id.imgNotification);
        img_logo = (ImageView) findViewById(R.id.img_logo);
        et_search = (AutoCompleteTextView) findViewById(R.id.et_search);
        tv_notifcount = (TextView) findViewById(R.id.count);

        // Initial unread count for the badge; the same logic runs again in the receiver, onResume
        // and onPause.
        nt_unread_counts = dbHelper.getunreaddata().size();

        tv_notifcount.setTypeface(CC.nexa_book());
        if (nt_unread_counts == 0) {
            tv_notifcount.setVisibility(View.INVISIBLE);
            frameNotification.setClickable(true);
            frameNotification.setFocusable(true);
        } else {
            frameNotification.setVisibility(View.VISIBLE);
            tv_notifcount.setVisibility(View.VISIBLE);
            iv_notification.setVisibility(View.VISIBLE);
            frameNotification.setClickable(true);
            frameNotification.setFocusable(true);
            if (nt_unread_counts > 99) {
                tv_notifcount.setText(String.format(Locale.getDefault(), "%d+", 99));
            } else {
                tv_notifcount.setText(String.format(Locale.getDefault(), "%d", nt_unread_counts));
            }

        }


        // The search icon image comes from a URI stored in the database for the current theme, and
        // Fresco auto-plays it if it is animated.
        Uri imageUriSearch = Uri.parse(dbHelper.getSearchResource(mPreferences.getPrefTheme()));
        DraweeController controllerSearch = Fresco.newDraweeControllerBuilder()
                .setUri(imageUriSearch)
                .setAutoPlayAnimations(true)
                .build();
        iv_search.setController(controllerSearch);

        Uri imageUriNotification = Uri.parse(dbHelper.getInboxResource(mPreferences.getPrefTheme()));
        DraweeController controllerNotification = Fresco.newDraweeControllerBuilder()
                .setUri(imageUriNotification)
                .setAutoPlayAnimations(true)
                .build();
        iv_notification.setController(controllerNotification);





        // Measuring these views now gives iv_search a measured width to use in the estimate below,
        // before the first layout pass.
        myrelative.measure(Utility.getDeviceWidth(ActivityMainCategoryList.this) * -2 / 540, Utility.getDeviceHeight(ActivityMainCategoryList.this) * -2 / 960);
        iv_notification.measure(Utility.getDeviceWidth(ActivityMainCategoryList.this) * -2 / 540, Utility.getDeviceHeight(ActivityMainCategoryList.this) * -2 / 960);
        et_search.measure(Utility.getDeviceWidth(ActivityMainCategoryList.this) * -2 / 540, Utility.getDeviceHeight(ActivityMainCategoryList.this) * -2 / 960);
        et_search.measure(Utility.getDeviceWidth(ActivityMainCategoryList.this) * -2 / 540, Utility.getDeviceHeight(ActivityMainCategoryList.this) * -2 / 960);



        // 50 dp in pixels; for example 150 px on a 3x density screen.
        int smaple=Utility.intToDP(ActivityMainCategoryList.this,50);
        // First estimate of the hidden offset, scaling to a 540 px reference width. Example:
        // device width 1080, measured icon width 100, smaple 150 gives 1080 − (100·1080/540 +
        // 1080·150/540) = 1080 − (200 + 300) = 580.
        width_for_anim = (int) (Utility.getDeviceWidth(ActivityMainCategoryList.this) - ((iv_search.getMeasuredWidth() * Utility.getDeviceWidth(ActivityMainCategoryList.this) / 540) + (Utility.getDeviceWidth(ActivityMainCategoryList.this) * smaple) / 540));


        // Runs after layout, when et_search has real bounds; its right edge replaces the estimate
        // so the whole field sits off the left side of the screen.
        iv_search.post(new Runnable() {
            @Override
            public void run() {

                width_for_anim = et_search.getRight();
                myrelative.setX(-width_for_anim);
            }
        });

        // Applies the estimate at once so the container is already shifted before the posted
        // runnable corrects it.
        myrelative.setX(-width_for_anim);
        myrelative.requestLayout();
        myrelative.refreshDrawableState();
        et_search.setVisibility(View.INVISIBLE);
        et_search.setTypeface(CC.nexa_book());

        img_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // While search is open a tap on the logo only closes search; otherwise it opens
                // the menu screen, at most once per 1300 ms.
                if (isSearchOpen) {
                    searchCloseMenu();

                } else {
                    if (menu_flag) {


                        menu_flag = false;

                        Map<String, String> articleParams = new HashMap<String, String>();
                        articleParams.put("From", "Dashboard");
                        FlurryAgent.logEvent("Menu", articleParams);


                        Intent iMenu = new Intent(ActivityMainCategoryList.this, ActivityMenu.class);
                        startActivity(iMenu);
                        overridePendingTransition(R.anim.push_down, R.anim.push_up);
                        // Resets the debounce after 1.3 s; taps before then find menu_flag false
                        // and do nothing.
                        Handler hnd = new Handler();
                        hnd.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                menu_flag = true;

                            }
                        }, 1300);
                    }
                }
            }
        });

        animationFadeIn = AnimationUtils.loadAnimation(ActivityMainCategoryList.this, R.anim.anim_fade_in);
        animationFadeOut = AnimationUtils.loadAnimation(ActivityMainCategoryList.this, R.anim.anim_fade_out);

        // A view animation does not change real visibility, so the listeners set it when each fade
        // ends: hidden after fading out and shown after fading in.
        animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                img_logo.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                img_logo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        frameNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the logo, a tap while search is open just closes search and does not
                // open the inbox.
                if (isSearchOpen) {
                    searchCloseMenu();
                } else {
                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("User_ID", mPreferences.getPrefUserId());
                    articleParams.put("From", "Dashboard");

                    FlurryAgent.logEvent("Card_inbox", articleParams);

                    Intent i = new Intent(ActivityMainCategoryList.this, ActivityNotificationNew.class);
                    startActivity(i);
                }
            }
        });


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Tells the RecyclerView that item changes do not change its own size, so it can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);

        llm = new LinearLayoutManager(ActivityMainCategoryList.this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(llm);



        // Maps scroll position to header opacity. Example: range minus extent = 2000 px and offset
        // = 500 px gives div 0.25 and alpha round(63.75) = 64; at the bottom the alpha reaches
        // 255.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalOffsetSize = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
                // Lists that can scroll 20 px or less never change the header alpha, which also
                // avoids dividing by zero when nothing can scroll.
                if (totalOffsetSize > 20) {
                    float div = ((float) recyclerView.computeVerticalScrollOffset() / totalOffsetSize);
                    transparencyRange = Math.round(div * 255);
                    overallXScroll = overallXScroll + dy;

                    rel_header.getBackground().setAlpha(transparencyRange);
                }
            }
        });





        // The same icon both opens and closes search; searchOpenMenu and searchCloseMenu swap its
        // image between the search and cancel resources.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!isSearchOpen){
                    searchOpenMenu();
                }else {
                    searchCloseMenu();
                }

            }
        });


        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME "done" action starts a search. The field is cleared first, blank
                // input shows a toast, and any other text opens ActivitySearch with it as the
                // "search" extra.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Search = et_search.getText().toString();
                    et_search.setText("");
                    if (Utility.isNull(Search)) {
                        Utility.showToast(getApplicationContext(), R.string.search_text_error);
                    } else {
                        Intent i = new Intent(ActivityMainCategoryList.this, ActivitySearch.class);
                        i.putExtra("search", Search);
                        startActivity(i);

                    }
                }
                // Returning false lets the editor also run its default handling for the action.
                return false;
            }
        });


        // Guests never see the inbox icon or badge and cannot click the frame; logged-in users
        // always see the icon, and the badge only when unread > 0.
        if (!mPreferences.isLogin()) {

            frameNotification.setVisibility(View.INVISIBLE);
            iv_notification.setVisibility(View.INVISIBLE);
            tv_notifcount.setVisibility(View.INVISIBLE);
            frameNotification.setClickable(false);
            frameNotification.setFocusable(false);
        } else {

            frameNotification.setVisibility(View.VISIBLE);
            iv_notification.setVisibility(View.VISIBLE);

            if (nt_unread_counts > 0) {

                tv_notifcount.setVisibility(View.VISIBLE);
            } else {
                tv_notifcount.setVisibility(View.INVISIBLE);
            }
            frameNotification.setClickable(true);
            frameNotification.setFocusable(true);
        }

        // Stops parent views from intercepting touches that start on the header; returning false
        // still lets the header's own children handle the event.
        rel_header.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });


        try {

            // The cached dashboard rows each hold a base "path" and a JSON "data" string; a row
            // whose JSON fails to parse is skipped and the rest are kept.
            ArrayList<HashMap<String, String>> listdashcat = new DBHelper(ActivityMainCategoryList.this).getdashcatitem();

            if (listdashcat.size() > 0) {

                is_data_available = true;

                items = new ArrayList<>(listdashcat.size());

                for (int i = 0; i < listdashcat.size(); i++) {
                    HashMap<String, String> map = listdashcat.get(i);
                    try {
                        Category item = new Category(map.get("path"), new JSONObject(map.get("data")));
                        items.add(item);
                    } catch (Exception ignored) {
                    }
                }



                // The first category's background colour sets the header style: "dark" gives white
                // icons on a black bar, anything else black icons on a white bar. In both cases
                // the alpha is reset to 0 because setBackgroundColor replaces the drawable.
                if (items.get(0).getCat_bg_color().equalsIgnoreCase("dark")) {
                    img_logo.setColorFilter(Color.parseColor("#FFFFFF"));
                    iv_search.setColorFilter(Color.parseColor("#FFFFFF"));
                    iv_notification.setColorFilter(Color.parseColor("#FFFFFF"));
                    rel_header.setBackgroundColor(Color.BLACK);
                    rel_header.getBackground().setAlpha(0);
                } else {
                    img_logo.setColorFilter(Color.parseColor("#000000"));
                    iv_search.setColorFilter(Color.parseColor("#000000"));
                    iv_notification.setColorFilter(Color.parseColor("#000000"));
                    rel_header.setBackgroundColor(Color.WHITE);
                    rel_header.getBackground().setAlpha(0);
                }

                // Builds the adapter from the cached list so the screen has content before the
                // network refresh finishes.
                CategoryAdapter adapter = new CategoryAdapter(ActivityMainCategoryList.this, items, R.layout.row_dashboard_category);
                adapter.setCategoryClickListener(new CategoryAdapter.CategoryClickListener() {
                    @Override
                    public void onClick(int position) {

                        if (isSearchOpen) {
                            searchCloseMenu();
                        } else {

                            // Guards against a position outside the list, for example a stale
                            // position after the list was replaced.
                            if (items.size() > 0 && position < items.size()) {
                                Map<String, String> articleParams = new HashMap<String, String>();
                                articleParams.put("Category_name", items.get(position).getCat_name());
                                articleParams.put("Category_ID", items.get(position).getCatId());
                                articleParams.put("user_id", mPreferences.getPrefUserId());
                                FlurryAgent.logEvent("Category", articleParams);
                                // A sub-category id of "0" means the category has sub-categories
                                // to choose from, so it opens ActivitySubCategoryList with spaces
                                // in the image URL encoded as %20; any other id opens that
                                // sub-category's cards directly.
                                if (items.get(position).getSubCatId().equals("0")) {
                                    Intent i = new Intent(ActivityMainCategoryList.this, ActivitySubCategoryList.class);
                                    i.putExtra("Cat_Id", items.get(position).getCatId());
                                    i.putExtra("Cat_Name", items.get(position).getCat_name());
                                    i.putExtra("Cat_image", items.get(position).getCat_image().replace(" ", "%20"));


                                    startActivity(i);

                                } else {
                                    Intent i = new Intent(ActivityMainCategoryList.this, ActivityCardsList.class);
                                    i.putExtra("Sub_Cat_id", items.get(position).getSubCatId());
                                    i.putExtra("Sub_Cat_Name", items.get(position).getSubCatName());
                                    i.putExtra("Cat_image", items.get(position).getCat_image());
                                    i.putExtra("cat_id", items.get(position).getCatId());
                                    i.putExtra("editor_type", items.get(position).getEditor_type());
                                    i.putExtra("sender_id", "");
                                    i.putExtra("Cat_name", items.get(position).getCat_name());
                                    startActivity(i);
                                }
                            }
                        }
                    }
                });

                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(llm);


            } else {
                // With nothing cached, the stored update date is cleared, and getallcategories
                // then sends it blank.
                mPreferences.setDashUpdateDate("");
            }

        } catch (Exception ignored) {

        }



        if (Utility.isOnline(ActivityMainCategoryList.this)) {
            // Refreshes unless this launch was a theme update and cached data is already on
            // screen.
            if (!is_update_theme || !is_data_available) {
                // An empty token means none was ever stored or it was cleared on session expiry,
                // so a guest token is fetched first and getallcategories follows from it.
                if (mPreferences.getAccessTokan().equals("")) {
                    web_call_id = "1";
                    getGuestOauth();
                } else {
                    // User id "-1" is a guest. Its token is reused only while more than 8 s of its
                    // lifetime remain. Example: expires_in "3600" and fetched 3595 s ago gives
                    // 3595 + 8 = 3603, which is not < 3600, so a new guest token is fetched.
                    if (mPreferences.getPrefUserId().equals("-1")) {
                        long time = mPreferences.getTokanGetTime();
                        long diff = System.currentTimeMillis() - time;
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                        if (!(mPreferences.getTokanExpireTime().equals("")) && (seconds + 8) < Long.parseLong(mPreferences.getTokanExpireTime())) {
                            getallcategories(mPreferences.getPrefUserId());
                        } else {
                            web_call_id = "1";
                            getGuestOauth();
                        }
                    } else {
                        // Logged-in users call straight through; the response may carry refreshed
                        // tokens under "tokenUpdated", or ask for a guest token.
                        getallcategories(mPreferences.getPrefUserId());
                    }
                }
            }
        } else {
            Utility.customshowAlertwithOneButtonNoInternet(ActivityMainCategoryList.this, R.string.msg_no_internet, "Ok");
        }

        dbHelper.TableNotExists();

    }


    /**
     * Fetches a guest OAuth token and stores the access token, scope, expires_in (kept as a string
     * of seconds) and the time it was fetched, then continues according to web_call_id. Errors
     * show a retry alert only on the dashboard path ("1"); after a device-info retry they fail
     * silently.
     */
    private void getGuestOauth() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL).addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient()).build();

        final Call<ResponseBody> objlogin = retrofit.create(ApiList.class)
                .getGuestOauth("android", "YOUR_CLIENT_SECRET");
        objlogin.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String result = response.body().string();
                    JSONObject jsonresult = new JSONObject(result);

                    // A maintenance flag in any response replaces this screen with
                    // ActivityMaintenance, and no token is stored.
                    if (jsonresult.optBoolean("maintenance_break")) {
                        Intent in = new Intent(ActivityMainCategoryList.this, ActivityMaintenance.class);
                        startActivity(in);
                        finish();
                    }else {
                        JSONObject jo = jsonresult.getJSONObject("data");
                        PreferencesUtils preferencesUtils = new PreferencesUtils(ActivityMainCategoryList.this);
                        preferencesUtils.setAccessTokan(jo.optString("access_token"));
                        preferencesUtils.setScope(jo.optString("scope"));
                        preferencesUtils.setTokanExpireTime(jo.optString("expires_in"));
                        preferencesUtils.setTokanGetTime(System.currentTimeMillis());

                        // Resumes the call that needed a token: "1" refreshes the categories, any
                        // other value repeats the device-info upload.
                        if (web_call_id.equals("1")) {
                            getallcategories(mPreferences.getPrefUserId());
                        } else {
                            updateDeviceInfo();
                        }
                    }
                } catch (Exception ignored) {
                    if (web_call_id.equals("1")) {
                        Utility.customshowAlertwithOneButtonNoInternet(ActivityMainCategoryList.this, R.string.msg_try_again, "Ok");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (web_call_id.equals("1")) {
                    Utility.customshowAlertwithOneButtonNoInternet(ActivityMainCategoryList.this, R.string.msg_try_again, "Ok");
                }
            }
        });

    }


    /**
     * Slides the search container into view over 600 ms. isSearchOpen is set before the animation,
     * so a tap during it already counts as "close".
     */
    private void searchOpenMenu() {

        isSearchOpen = true;
        myrelative.animate().translationX(0).setDuration(600).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The field is shown at the start so it is visible while sliding in; suggestions
                // are reloaded from the database on each open.
                et_search.setVisibility(View.VISIBLE);

                final ArrayList<String> searchArrayList = dbHelper.getsearchkeywords();
                // Suggestions appear only after two characters are typed.
                et_search.setThreshold(2);
                AutoCompleteAdapter adapter = new AutoCompleteAdapter(ActivityMainCategoryList.this, R.layout.list_item, R.id.textView1, searchArrayList);
                et_search.setAdapter(adapter);
                et_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Utility.hideKeyboard(ActivityMainCategoryList.this, et_search);
                        // When a suggestion is picked, AutoCompleteTextView has already put it in
                        // the field, so the text is read back from the field rather than from the
                        // adapter.
                        Search = et_search.getText().toString();
                        et_search.setText("");
                        if (Utility.isNull(Search)) {
                            Utility.showToast(getApplicationContext(), R.string.search_text_error);
                        } else {
                            Intent i = new Intent(ActivityMainCategoryList.this, ActivitySearch.class);
                            i.putExtra("search", Search);
                            startActivity(i);

                        }
                    }
                });

                img_logo.startAnimation(animationFadeOut);

                et_search.requestFocus();

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // At the end the field is brought to the front, the search icon switches to the
                // cancel image, and the keyboard is forced open.
                et_search.setVisibility(View.VISIBLE);

                et_search.bringToFront();

                Uri imageUriSearch = Uri.parse(dbHelper.getCencelResource(mPreferences.getPrefTheme()));
                DraweeController controllerSearch = Fresco.newDraweeControllerBuilder()
                        .setUri(imageUriSearch)
                        .setAutoPlayAnimations(true)
                        .build();
                iv_search.setController(controllerSearch);




                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Reverses searchOpenMenu: slides the container back to −width_for_anim, fades the logo in,
     * and clears any typed text at the start.
     */
    private void searchCloseMenu() {

        isSearchOpen = false;


        myrelative.animate().translationX(-width_for_anim).setDuration(600).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                et_search.setVisibility(View.VISIBLE);
                et_search.setText("");
                img_logo.startAnimation(animationFadeIn);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hidden only after the slide ends so the field stays visible while moving; the
                // icon goes back to the search image and the keyboard is hidden.
                et_search.setVisibility(View.INVISIBLE);


                Uri imageUriSearch = Uri.parse(dbHelper.getSearchResource(mPreferences.getPrefTheme()));
                DraweeController controllerSearch = Fresco.newDraweeControllerBuilder()
                        .setUri(imageUriSearch)
                        .setAutoPlayAnimations(true)
                        .build();
                iv_search.setController(controllerSearch);



                hideKeyboard(ActivityMainCategoryList.this, et_search);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }


    /**
     * Uses the given view's window token; with null, a new detached View supplies the token.
     */
    public static void hideKeyboard(Activity activity, View view) {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        //Without a given view, create a new one just to grab a window token from it.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Fetches the dashboard categories and everything that comes with them, then finishes with
     * updateDeviceInfo unless a branch returns early. The loading dialog is shown only when no
     * cached list is on screen.
     */
    private void getallcategories(String userid) {
        // Default message, replaced by the server's errorMessage when a response is parsed.
        errorMessage = getString(R.string.msg_try_again);
        allcatdialog = new MyDialog(this, android.R.style.Theme_Dialog);
        if (allcatdialog != null && !allcatdialog.isShowing() && !isFinishing() && !is_data_available) {
            allcatdialog.show();
        }

        PreferencesUtils mPreferences = new PreferencesUtils(ActivityMainCategoryList.this);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL).addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient()).build();
        ApiList restInterface = retrofit.create(ApiList.class);
        // Sends the app version, density, network type and speed, time zone, both stored dashboard
        // dates and the current tokens with the request.
        final Call<ResponseBody> objlogin = restInterface.getalldashboardcategories(Utility.getAppVersionName(ActivityMainCategoryList.this), userid, "android", Utility.getDeiceDensity(ActivityMainCategoryList.this), mPreferences.getPrefNetworkType(), mPreferences.getPrefNetworkSpeed(), DateTimeUtils.getCurrentTimeZone(), mPreferences.getDashCatLastUpdatedDate(), mPreferences.getDashUpdateDate(), mPreferences.getAccessTokan(), mPreferences.getScope(), mPreferences.getRefreshTokan());
        objlogin.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (allcatdialog != null && allcatdialog.isShowing() && !isFinishing() && !is_data_available) {
                        allcatdialog.dismiss();
                    }
                } catch (IllegalArgumentException ignored) {
                }

                // Reset before each read; if the body cannot be read, result stays "" and the "try
                // again" alert is shown below.
                result = "";
                try {
                    result = response.body().string();
                } catch (Exception ignored) {
                }

                try {
                    if (result != null) {
                        if (!result.equals("")) {
                            // The literal body "NOCONNECTION" is handled as a no-internet response
                            // rather than parsed as JSON.
                            if (!result.equals("NOCONNECTION")) {

                                JSONObject objRes = new JSONObject(result);

                                // Flags are checked in a fixed order: maintenance, then sign_up,
                                // then login (session expired), then errorCode. The first three
                                // return at once and skip updateDeviceInfo.
                                if (objRes.optBoolean("maintenance_break")) {
                                    Intent in = new Intent(ActivityMainCategoryList.this, ActivityMaintenance.class);
                                    startActivity(in);
                                    finish();
                                    return;
                                } else if (objRes.optBoolean("sign_up")) {
                                    Toast.makeText(ActivityMainCategoryList.this, objRes.optString("errorMessage"), Toast.LENGTH_LONG).show();
                                    Utility.redirectafterdelete(ActivityMainCategoryList.this);
                                    return;
                                } else {
                                    // On session expiry the stored token and scope are cleared,
                                    // and the login screen opens as the only task.
                                    if (objRes.optBoolean("login")) {
                                        mPreferences.setAccessTokan("");
                                        mPreferences.setScope("");
                                        Toast.makeText(ActivityMainCategoryList.this, R.string.session_expired, Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(ActivityMainCategoryList.this, ActivityLogin.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                        finish();
                                        return;
                                    } else {
                                        // Integer.parseInt on a missing "errorCode" gets "" and
                                        // throws, and the outer catch then skips the rest,
                                        // including updateDeviceInfo.
                                        errorCode = Integer.parseInt(objRes.optString("errorCode"));
                                        errorMessage = objRes.optString("errorMessage");
                                        // New tokens are saved before the status is checked, so
                                        // they are kept even when errorCode is not 1.
                                        if (objRes.optBoolean("tokenUpdated")) {
                                            JSONObject joauth = objRes.getJSONObject("oauth");
                                            mPreferences.setAccessTokan(joauth.optString("access_token"));
                                            mPreferences.setScope(joauth.optString("scope"));
                                            mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                                        }

                                        if (errorCode == 1) {


                                            boolean email_required = objRes.optBoolean("email_required");

                                            String data = objRes.optString("data");
                                            // The last-updated date is stored on every success,
                                            // even when the list itself did not change.
                                            mPreferences.setDashCatLastUpdatedDate(objRes.optString("last_updated_dt"));
                                            String path = objRes.optString("url");

                                            // Only an "updated" response rebuilds the list and
                                            // rewrites the cache; otherwise the cached list on
                                            // screen stays.
                                            if (objRes.optBoolean("updated")) {
                                                JSONArray dataArray = new JSONArray(data);
                                                items = new ArrayList<>(dataArray.length());
                                                ArrayList<HashMap<String, String>> listdashcat = new ArrayList<>();
                                                for (int i = 0; i < dataArray.length(); i++) {
                                                    JSONObject objDashboard = dataArray.getJSONObject(i);
                                                    Category item = new Category(path, objDashboard);
                                                    HashMap<String, String> map = new HashMap<>();
                                                    map.put("path", path);
                                                    map.put("data", objDashboard.toString());
                                                    // getString throws when "main_category_id" is
                                                    // missing; the whole update is then abandoned before
                                                    // anything is written to the database.
                                                    map.put("category_id", objDashboard.getString("main_category_id"));
                                                    listdashcat.add(map);
                                                    items.add(item);
                                                }

                                                DBHelper db = new DBHelper(ActivityMainCategoryList.this);
                                                db.adddashcatitem(listdashcat);
                                                mPreferences.setDashUpdateDate(objRes.optString("date"));

                                                // Same header styling rule as for the cached list in
                                                // onCreate, applied to the new first item.
                                                if (items.get(0).getCat_bg_color().equalsIgnoreCase("dark")) {
                                                    img_logo.setColorFilter(Color.parseColor("#FFFFFF"));
                                                    iv_search.setColorFilter(Color.parseColor("#FFFFFF"));
                                                    iv_notification.setColorFilter(Color.parseColor("#FFFFFF"));
                                                    rel_header.setBackgroundColor(Color.BLACK);
                                                    rel_header.getBackground().setAlpha(0);
                                                } else {
                                                    img_logo.setColorFilter(Color.parseColor("#000000"));
                                                    iv_search.setColorFilter(Color.parseColor("#000000"));
                                                    iv_notification.setColorFilter(Color.parseColor("#000000"));
                                                    rel_header.setBackgroundColor(Color.WHITE);
                                                    rel_header.getBackground().setAlpha(0);
                                                }

                                                CategoryAdapter adapter = new CategoryAdapter(ActivityMainCategoryList.this, items, R.layout.row_dashboard_category);
                                                // Same routing as the cached-list listener, plus a
                                                // slide transition; this listener does not check the
                                                // position against the list size.
                                                adapter.setCategoryClickListener(new CategoryAdapter.CategoryClickListener() {
                                                    @Override
                                                    public void onClick(int position) {

                                                        if (isSearchOpen) {
                                                            searchCloseMenu();
                                                        } else {

                                                            Map<String, String> articleParams = new HashMap<String, String>();
                                                            articleParams.put("Category_name", items.get(position).getCat_name());
                                                            articleParams.put("Category_ID", items.get(position).getCatId());
                                                            articleParams.put("user_id", mPreferences.getPrefUserId());
                                                            FlurryAgent.logEvent("Category", articleParams);
                                                            if (items.get(position).getSubCatId().equals("0")) {
                                                                Intent i = new Intent(ActivityMainCategoryList.this, ActivitySubCategoryList.class);
                                                                i.putExtra("Cat_Id", items.get(position).getCatId());
                                                                i.putExtra("Cat_Name", items.get(position).getCat_name());
                                                                i.putExtra("Cat_image", items.get(position).getCat_image().replace(" ", "%20"));


                                                                startActivity(i);
                                                                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_slide_out);
                                                            } else {
                                                                Intent i = new Intent(ActivityMainCategoryList.this, ActivityCardsList.class);
                                                                i.putExtra("Sub_Cat_id", items.get(position).getSubCatId());
                                                                i.putExtra("Sub_Cat_Name", items.get(position).getSubCatName());
                                                                i.putExtra("Cat_image", items.get(position).getCat_image());
                                                                i.putExtra("cat_id", items.get(position).getCatId());
                                                                i.putExtra("editor_type", items.get(position).getEditor_type());
                                                                i.putExtra("sender_id", "");
                                                                i.putExtra("Cat_name", items.get(position).getCat_name());
                                                                startActivity(i);
                                                                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_slide_out);
                                                            }
                                                        }
                                                    }
                                                });

                                                recyclerView.setAdapter(adapter);
                                                recyclerView.setLayoutManager(llm);

                                            }


                                            // Rate-us prompt. A user who has not rated, with the
                                            // stored version equal to vname, who has not cancelled
                                            // and has shared 10 or more times, sees it when the
                                            // remind time is still 1 or at least 24 h have passed.
                                            // Example: "remind later" at T and now T+25 h gives 25
                                            // ≥ 24, so it is shown.
                                            try {
                                                String vname = "2.2";
                                                String pref_vname = mPreferences.getAppVersion();
                                                boolean cancel_rateus = mPreferences.isCancelRateUs();
                                                boolean rated = mPreferences.isRated();
                                                long time = mPreferences.getRemindTime();
                                                if (!rated) {
                                                    if (pref_vname.equals(vname)) {
                                                        if (!cancel_rateus) {
                                                            int cnt = mPreferences.getShareCount();
                                                            if (cnt >= 10) {
                                                                if (time == 1) {
                                                                    openrateusdialog();
                                                                } else {
                                                                    long diff = System.currentTimeMillis() - time;
                                                                    if (TimeUnit.MILLISECONDS.toHours(diff) >= 24) {
                                                                        openrateusdialog();
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        if (cancel_rateus) {
                                                            mPreferences.setShareCount(0);
                                                        }
                                                        mPreferences.setAppVersion(vname);
                                                        mPreferences.setCancelRateUs(false);
                                                    }
                                                }
                                            } catch (Exception ignored) {

                                            }


                                            try {

                                                // Keywords flagged is_deleted "1" only have their
                                                // ids collected, joined with ", " (e.g. "4, 9"); the
                                                // rest are stored as id/keyword pairs. The
                                                // JSONException from a missing "keywords" array is
                                                // swallowed.
                                                JSONArray jaKeywords = objRes.getJSONArray("keywords");
                                                ArrayList<HashMap<String, String>> list_keywords = new ArrayList<>();
                                                ArrayList<String> list_ids = new ArrayList<>();

                                                for (int i = 0; i < jaKeywords.length(); i++) {
                                                    JSONObject jo = jaKeywords.getJSONObject(i);
                                                    HashMap<String, String> map = new HashMap<>();
                                                    map.put("keyword_id", jo.optString("keyword_id"));
                                                    map.put("keyword", jo.optString("keyword"));

                                                    if (jo.optString("is_deleted").equals("1")) {
                                                        list_ids.add(jo.optString("keyword_id"));
                                                    } else {
                                                        list_keywords.add(map);
                                                    }
                                                }
                                                dbHelper.addsearchkeywords(list_keywords, TextUtils.join(", ", list_ids));

                                            } catch (Exception ignored) {
                                            }


                                            // The email prompt opens only for logged-in users and
                                            // only when the server asks for it.
                                            if (mPreferences.isLogin() && email_required) {
                                                dialogforemail();
                                            }


                                            // The location dialog needs API 23 or higher, fine
                                            // location not yet granted, and a server
                                            // "gps_required" flag.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                if (ContextCompat.checkSelfPermission(ActivityMainCategoryList.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                                    if (objRes.optBoolean("gps_required")) {
                                                        displayGpsDialog(objRes.getString("gps_message"));
                                                    }
                                                }
                                            }

                                        } else {
                                            // A failed status with "guestOauthToken" fetches a new
                                            // guest token and then repeats this call; returning
                                            // here skips updateDeviceInfo until that repeat.
                                            if (objRes.optBoolean("guestOauthToken")) {
                                                web_call_id = "1";
                                                getGuestOauth();
                                                return;
                                            } else {
                                                Utility.showToast(getApplication(), errorMessage);
                                            }

                                        }
                                    }
                                }
                            } else {
                                Utility.customshowAlertwithOneButtonNoInternet(ActivityMainCategoryList.this, R.string.msg_no_internet, "Ok");
                            }
                        } else {
                            Utility.customshowAlertwithOneButtonNoInternet(ActivityMainCategoryList.this, R.string.msg_try_again, "Ok");
                        }
                    } else {
                        Utility.customshowAlertwithOneButtonNoInternet(ActivityMainCategoryList.this, R.string.msg_try_again, "Ok");
                    }

                    // Reached after a success, an error toast or any of the alerts above, so
                    // device info is also sent after empty or unreachable responses.
                    updateDeviceInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // On a network failure the dialog is dismissed without checking is_data_available,
                // and no alert is shown.
                t.printStackTrace();
                try {
                    if (allcatdialog != null && allcatdialog.isShowing() && !isFinishing()) {
                        allcatdialog.dismiss();
                    }
                } catch (IllegalArgumentException ignored) {
                }

            }
        });
    }


    /**
     * Asks the user with the server's message; only the OK button asks for fine location, using
     * request code 12, and the dialog cannot be dismissed by tapping outside or pressing back.
     */
    private void displayGpsDialog(String msg) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityMainCategoryList.this);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
                    requestPermissions(perms, 12);
                }
                dialogInterface.dismiss();

            }
        });
        alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only request code 14 has a case, and its branch takes no action either way.
        switch (requestCode) {
            case 14: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            }

        }
    }


    /**
     * Prompts for an email address. Save checks, in order, that the device is online, that the
     * trimmed text is not empty and that Utility.checkEmail accepts it; each failure shows its own
     * toast and leaves the dialog open.
     */
    private void dialogforemail() {
        cc = new CommonClass(ActivityMainCategoryList.this);

        View dialogView = LayoutInflater.from(ActivityMainCategoryList.this).inflate(R.layout.dialog_get_email, null, false);
        GetnumberDialog2 = new AlertDialog.Builder(ActivityMainCategoryList.this).create();
        GetnumberDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        GetnumberDialog2.setView(dialogView);
        GetnumberDialog2.setCanceledOnTouchOutside(false);

        TextView header = (TextView) dialogView.findViewById(R.id.tv_titledialog);
        final EditText et_email = (EditText) dialogView.findViewById(R.id.et_email);
        Button btn_cancel = (Button) dialogView.findViewById(R.id.cancel);
        Button btn_save = (Button) dialogView.findViewById(R.id.submmit);


        header.setTypeface(cc.nunito_regular());
        et_email.setTypeface(cc.nunito_regular());
        btn_cancel.setTypeface(cc.nunito_regular());
        btn_save.setTypeface(cc.nunito_regular());

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Utility.hideKeyboard(ActivityMainCategoryList.this, et_email);
                } catch (Exception ignored) {
                }
                GetnumberDialog2.dismiss();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.isOnline(ActivityMainCategoryList.this)) {

                    if (Utility.isNotNull(et_email.getText().toString().trim())) {
                        if (Utility.checkEmail(et_email.getText().toString().trim())) {
                            // The dialog closes before the request is sent; a failed submission
                            // shows a toast but does not reopen it.
                            GetnumberDialog2.dismiss();
                            submitemailaddress(et_email.getText().toString().trim());
                        } else {
                            Utility.showToast(ActivityMainCategoryList.this, R.string.valid_email);
                        }
                    } else {

                        Utility.showToast(ActivityMainCategoryList.this, R.string.email_not_fill);
                    }

                } else {
                    Utility.showToast(ActivityMainCategoryList.this, R.string.msg_no_internet);

                }
            }
        });

        if (!GetnumberDialog2.isShowing()) {
            GetnumberDialog2.show();
        }

    }


    /**
     * Sends the email with the current tokens. The loading dialog follows the same
     * is_data_available rule as getallcategories, and the outer catch stops any setup error from
     * reaching the caller.
     */
    private void submitemailaddress(String email_address) {


        try {

            allcatdialog = new MyDialog(ActivityMainCategoryList.this, android.R.style.Theme_Dialog);
            if (allcatdialog != null && !allcatdialog.isShowing() && !isFinishing() && !is_data_available) {
                allcatdialog.show();
            }



            PreferencesUtils mPreferences = new PreferencesUtils(ActivityMainCategoryList.this);


            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(RestApi.WS_URL).addConverterFactory(GsonConverterFactory.create())
                    .client(Utils.gethttpclient()).build();

            ApiList restInterface = retrofit.create(ApiList.class);
            final Call<ResponseBody> objlogin = restInterface.updateEmailAddress(mPreferences.getPrefUserId(), email_address, mPreferences.getAccessTokan(), mPreferences.getScope(), mPreferences.getRefreshTokan());

            objlogin.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {

                        JSONObject objRes = new JSONObject(response.body().string());

                        if (objRes.optBoolean("maintenance_break")) {
                            Intent in = new Intent(ActivityMainCategoryList.this, ActivityMaintenance.class);
                            startActivity(in);
                            finish();
                        } else if (objRes.optBoolean("sign_up")) {
                            Toast.makeText(ActivityMainCategoryList.this, objRes.optString("errorMessage"), Toast.LENGTH_LONG).show();
                            Utility.redirectafterdelete(ActivityMainCategoryList.this);
                        } else {
                            // The loading dialog is dismissed only on this path; after maintenance
                            // or sign_up the screen is left or redirected instead.
                            try {
                                if (allcatdialog != null && allcatdialog.isShowing() && !isFinishing() && !is_data_available) {
                                    allcatdialog.dismiss();
                                }
                            } catch (IllegalArgumentException ignored) {
                            }
                            if (objRes.optBoolean("login")) {
                                mPreferences.setAccessTokan("");
                                mPreferences.setScope("");
                                Toast.makeText(ActivityMainCategoryList.this, R.string.session_expired, Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(ActivityMainCategoryList.this, ActivityLogin.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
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
                                // Status 1 shows the server's "message", anything else its
                                // "errorMessage"; a missing code throws and is swallowed with no
                                // toast.
                                errorCode = Integer.parseInt(objRes.optString("errorCode"));
                                if (errorCode == 1) {

                                    Utility.showToast(getApplication(), objRes.optString("message"));

                                } else {
                                    Utility.showToast(getApplication(), objRes.optString("errorMessage"));
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    t.printStackTrace();
                    try {
                        if (allcatdialog != null && allcatdialog.isShowing() && !isFinishing()) {
                            allcatdialog.dismiss();
                        }
                    } catch (IllegalArgumentException ignored) {
                    }

                }
            });
        } catch (Exception ignored) {


        }

    }


    /**
     * Sends OS version, manufacturer and model only when the stored OS version differs from the
     * running one. The stored version is updated after any non-maintenance, non-sign_up,
     * non-guestOauthToken response,
     * so this normally happens once per OS upgrade.
     */
    private void updateDeviceInfo() {

        try {

            PreferencesUtils mPreferences = new PreferencesUtils(ActivityMainCategoryList.this);

            // Compares against the stored OS version, so nothing is sent on launches where the
            // version has not changed.
            if (!mPreferences.getOsVersion().equals(Build.VERSION.RELEASE)) {

                JSONObject json = new JSONObject();
                json.put("os_version", Build.VERSION.RELEASE);
                json.put("device_manufacturer", Build.MANUFACTURER);
                json.put("device_model", Build.MODEL);

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(RestApi.WS_URL).addConverterFactory(GsonConverterFactory.create())
                        .client(Utils.gethttpclient()).build();

                ApiList restInterface = retrofit.create(ApiList.class);
                final Call<ResponseBody> objlogin = restInterface.updateDeviceInfo(mPreferences.getPrefUserId(), Utility.getDeviceUniqueID(ActivityMainCategoryList.this), "android", json.toString(), mPreferences.getAccessTokan(), mPreferences.getScope(), mPreferences.getRefreshTokan());


                objlogin.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {

                            JSONObject objRes = new JSONObject(response.body().string());

                            if (objRes.optBoolean("maintenance_break")) {
                                Intent in = new Intent(ActivityMainCategoryList.this, ActivityMaintenance.class);
                                startActivity(in);
                                finish();
                            } else if (objRes.optBoolean("sign_up")) {
                                Toast.makeText(ActivityMainCategoryList.this, objRes.optString("errorMessage"), Toast.LENGTH_LONG).show();
                                Utility.redirectafterdelete(ActivityMainCategoryList.this);
                            } else {
                                // Sets web_call_id to "2" so getGuestOauth calls this method again
                                // once the guest token is stored, not getallcategories.
                                if (objRes.optBoolean("guestOauthToken")) {
                                    web_call_id = "2";
                                    getGuestOauth();
                                } else {
                                    // Stored only on this branch; after maintenance, sign_up, a
                                    // guest-token retry or a failure the version stays different
                                    // and the upload is tried again next time.
                                    mPreferences.setOsVersion(Build.VERSION.RELEASE);
                                    if (objRes.optBoolean("tokenUpdated")) {
                                        JSONObject joauth = objRes.getJSONObject("oauth");
                                        mPreferences.setAccessTokan(joauth.optString("access_token"));
                                        mPreferences.setScope(joauth.optString("scope"));
                                        mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                        t.printStackTrace();

                    }
                });

            }
        } catch (Exception ignored) {

        }
    }


    /**
     * Builds the rate-us dialog, which cannot be cancelled, with three choices: each logs a
     * "rate_us" event and then changes the preferences that the check in getallcategories reads.
     */
    private void openrateusdialog() {

        cc = new CommonClass(ActivityMainCategoryList.this);

        View dialogView = LayoutInflater.from(ActivityMainCategoryList.this).inflate(R.layout.dialog_rate_us, null, false);

        TextView tv_titledialog, tv_textdialog, tv_ratenow, tv_remindlater, tv_cancel;

        tv_titledialog = (TextView) dialogView.findViewById(R.id.tv_titledialog);
        tv_textdialog = (TextView) dialogView.findViewById(R.id.tv_textdialog);
        tv_ratenow = (TextView) dialogView.findViewById(R.id.tv_ratenow);
        tv_remindlater = (TextView) dialogView.findViewById(R.id.tv_remindlater);
        tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);

        GetnumberDialog = new AlertDialog.Builder(ActivityMainCategoryList.this).create();
        GetnumberDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        GetnumberDialog.setView(dialogView);
        GetnumberDialog.setCancelable(false);
        GetnumberDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        tv_titledialog.setTypeface(cc.nunito_regular());
        tv_textdialog.setTypeface(cc.nunito_light());
        tv_ratenow.setTypeface(cc.nunito_light());
        tv_remindlater.setTypeface(cc.nunito_light());
        tv_cancel.setTypeface(cc.nunito_light());


        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("rate_us_action", "Cancel");
                    articleParams.put("user_id", mPreferences.getPrefUserId());
                    articleParams.put("app_version", "2.2");
                    FlurryAgent.logEvent("rate_us", articleParams);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Cancel suppresses the prompt until the stored app version changes.
                mPreferences.setCancelRateUs(true);
                GetnumberDialog.dismiss();
            }
        });
        tv_ratenow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("rate_us_action", "Rate Now");
                    articleParams.put("user_id", mPreferences.getPrefUserId());
                    articleParams.put("app_version", "2.2");
                    FlurryAgent.logEvent("rate_us", articleParams);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                GetnumberDialog.dismiss();
                mPreferences.setRated(true);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(i);

            }
        });
        tv_remindlater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("rate_us_action", "Remind me Later");
                    articleParams.put("user_id", mPreferences.getPrefUserId());
                    articleParams.put("app_version", "2.2");
                    FlurryAgent.logEvent("rate_us", articleParams);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Storing the current time starts the 24-hour wait before the prompt can reappear.
                mPreferences.setRemindTime(System.currentTimeMillis());
                GetnumberDialog.dismiss();
            }
        });

        if (!GetnumberDialog.isShowing()) {
            GetnumberDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back deletes the temp folder and clears isAppActive before anything else, so this
        // happens even when the press only closes search.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Utility.deleteTempFolder();
            Utility.isAppActive = false;

            if (isSearchOpen) {
                searchCloseMenu();
            } else {

                try {
                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("From", "Dashboard");
                    articleParams.put("user_id", mPreferences.getPrefUserId());
                    FlurryAgent.logEvent("Back", articleParams);


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            // Finishes the notification-card activity through its static reference, if set, before
            // this activity finishes and the process ends.
            if (ActivityNotificationCard.actnotcard != null) {
                ActivityNotificationCard.actnotcard.finish();
            }
            finish();
            System.exit(0);

        }

        // Back is consumed here. Other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        Utility.isAppActive = true;
        // Search is always closed when the screen comes back.
        if (isSearchOpen) {
            searchCloseMenu();
        }

        nt_unread_counts = dbHelper.getunreaddata().size();

        if (nt_unread_counts == 0) {
            tv_notifcount.setVisibility(View.INVISIBLE);
            frameNotification.setClickable(true);
            frameNotification.setFocusable(true);
        } else {
            tv_notifcount.setVisibility(View.VISIBLE);
            frameNotification.setClickable(true);
            frameNotification.setFocusable(true);
            if (nt_unread_counts > 99) {
                tv_notifcount.setText(String.format(Locale.getDefault(), "%d+", 99));
            } else {
                tv_notifcount.setText(String.format(Locale.getDefault(), "%d", nt_unread_counts));
            }

        }

        // Redraws the existing rows, without refetching, whenever the adapter has items.
        try {
            if (recyclerView != null) {
                if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (!mPreferences.isLogin()) {

            frameNotification.setVisibility(View.INVISIBLE);
            iv_notification.setVisibility(View.INVISIBLE);
            tv_notifcount.setVisibility(View.INVISIBLE);
            frameNotification.setClickable(false);
            frameNotification.setFocusable(false);
        } else {

            frameNotification.setVisibility(View.VISIBLE);
            iv_notification.setVisibility(View.VISIBLE);

            if (nt_unread_counts == 0) {

                tv_notifcount.setVisibility(View.INVISIBLE);
            } else {
                tv_notifcount.setVisibility(View.VISIBLE);
            }

            frameNotification.setClickable(true);
            frameNotification.setFocusable(true);
        }
        try {

            // Refreshes only when a pause time was recorded and at least ten whole minutes have
            // passed. Example: paused at 12:00 and resumed at 12:11 gives 11 ≥ 10, so it
            // refreshes; 9 min 59 s truncates to 9 and does not.
            if (mPreferences.getDashboardRefreshTime() != 1) {
                long timei = mPreferences.getDashboardRefreshTime();
                long time2i = System.currentTimeMillis();
                long diffi = time2i - timei;

                if (TimeUnit.MILLISECONDS.toMinutes(diffi) >= 10) {

                    if (Utility.isOnline(ActivityMainCategoryList.this)) {
                        // Set so getallcategories shows no loading dialog over the list already on
                        // screen; token handling matches onCreate.
                        is_data_available = true;


                        if (mPreferences.getAccessTokan().equals("")) {
                            web_call_id = "1";
                            getGuestOauth();
                        } else {
                            if (mPreferences.getPrefUserId().equals("-1")) {
                                long time = mPreferences.getTokanGetTime();
                                long diff = System.currentTimeMillis() - time;
                                long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                                if (!(mPreferences.getTokanExpireTime().equals("")) && (seconds + 8) < Long.parseLong(mPreferences.getTokanExpireTime())) {
                                    getallcategories(mPreferences.getPrefUserId());
                                } else {
                                    web_call_id = "1";
                                    getGuestOauth();
                                }
                            } else {
                                getallcategories(mPreferences.getPrefUserId());
                            }
                        }
                    } else {
                        Utility.customshowAlertwithOneButtonNoInternet(ActivityMainCategoryList.this, R.string.msg_no_internet, "Ok");
                    }
                }

            }


        } catch (Exception ignored) {
        }

        try {
            // Shows the first general notification whose JSON parses, if its expired_date is still
            // in the future, then deletes it either way; break limits this to one per resume.
            // Entries that fail to parse are skipped and left in the database.
            ArrayList<HashMap<String, String>> list = new DBHelper(ActivityMainCategoryList.this).getGeneralNotifications();

            for (int i = 0; i < list.size(); i++) {
                HashMap<String, String> map = list.get(i);
                try {

                    JSONObject jo = new JSONObject(map.get("gn_data"));

                    String str_date = jo.getString("expired_date");

                    long current = System.currentTimeMillis();
                    // The expiry string is parsed as "yyyy-MM-dd HH:mm:ss" in the device's default
                    // time zone.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    Date expireddate = df.parse(str_date);

                    if ((new Date(current)).before(expireddate)) {
                        try {
                            // msg must be set before otpdialog because the dialog header reads the
                            // field, not the payload.
                            msg = jo.getString("message");
                        } catch (Exception ignored) {
                        }
                        otpdialog(map.get("gn_data"));
                    }
                    dbHelper.deleteGeneralNotification(map.get("gn_notification_id"));
                    break;

                } catch (Exception ignored) {
                }
            }

        } catch (Exception ignored) {
        }


        // The receiver is registered after the badge has been recounted above, and unregistered
        // again in onPause.
        super.onResume();
        registerReceiver(mMessageReceiver, new IntentFilter("sharecard"));

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same handling as in onCreate for a notification delivered while the activity already
        // exists, except that there is no online check here.
        msg = intent.getStringExtra("msg");
        if (msg != null) {
            String data = "";
            try {
                String notify_id = intent.getStringExtra("notify_id");
                data = intent.getStringExtra("data");
                dbHelper.deleteGeneralNotification(notify_id);
            } catch (Exception ignored) {
            }
            otpdialog(data);
        }

    }

    /**
     * Adds the left offsets of the view and its ancestors up to the child of the root. Example: a
     * view at left 10 inside a parent at left 30 whose parent is the root gives 10 + 30 = 40.
     */
    private int getRelativeLeft(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());
    }

    /**
     * Shows a general message dialog whose header comes from the msg field. The button labels come
     * from neg_button and pos_button in the data JSON; an empty pos_button hides OK, and
     * unparsable data (null or "") keeps "Cancel" and "Ok".
     */
    public void otpdialog(final String data) {

        CC = new CommonClass(ActivityMainCategoryList.this);

        View dialogview = LayoutInflater.from(ActivityMainCategoryList.this).inflate(R.layout.dialog_general, null, false);

        TextView header = (TextView) dialogview.findViewById(R.id.tv_titledialog);
        header.setTypeface(CC.nexa_book());
        header.setText(msg);


        GetnumberDialog = new AlertDialog.Builder(ActivityMainCategoryList.this).create();
        GetnumberDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        GetnumberDialog.setView(dialogview);
        GetnumberDialog.setCancelable(false);

        GetnumberDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;


        TextView btn_cancel = (TextView) dialogview.findViewById(R.id.btn_cancel);
        final TextView btn_ok = (TextView) dialogview.findViewById(R.id.btn_ok);
        btn_cancel.setText("Cancel");
        btn_ok.setText("Ok");


        btn_cancel.setTypeface(CC.nexa_book());
        btn_ok.setTypeface(CC.nexa_book());

        try {
            JSONObject jo = new JSONObject(data);
            String cancel_text = jo.optString("neg_button");
            String ok_text = jo.optString("pos_button");
            // neg_button is applied as given, so an empty value leaves the cancel button without a
            // label.
            btn_cancel.setText(cancel_text);
            if (ok_text.trim().length() > 0) {
                btn_ok.setText(ok_text);
            } else {
                btn_ok.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            btn_cancel.setText("Cancel");
            btn_ok.setText("Ok");
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first; then "category" opens the sub-category list, "special"
                // opens the cards list with a blank editor type, and "update" opens the store
                // listing. Any other type, or unparsable data, only closes it.
                GetnumberDialog.dismiss();
                try {

                    JSONObject jo = new JSONObject(data);
                    String type = jo.optString("type");
                    if (type.equals("category")) {
                        Intent i = new Intent(ActivityMainCategoryList.this, ActivitySubCategoryList.class);
                        i.putExtra("Cat_Id", jo.optString("main_category_id"));
                        i.putExtra("Cat_Name", jo.optString("main_category_name"));
                        i.putExtra("Cat_image", jo.optString("main_category_bg_image"));
                        startActivity(i);
                    } else if (type.equals("special")) {
                        Intent i = new Intent(ActivityMainCategoryList.this, ActivityCardsList.class);
                        i.putExtra("Sub_Cat_id", jo.optString("sub_category_id"));
                        i.putExtra("Sub_Cat_Name", jo.optString("sub_category_name"));
                        i.putExtra("Cat_image", jo.optString("main_category_bg_image"));
                        i.putExtra("cat_id", jo.optString("main_category_id"));
                        i.putExtra("editor_type", "");
                        i.putExtra("sender_id", "");
                        i.putExtra("Cat_name", jo.optString("main_category_name"));
                        startActivity(i);
                    } else if (type.equals("update")) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(i);
                    }

                } catch (Exception ignored) {

                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetnumberDialog.dismiss();
            }
        });

        // The dialog is built fresh and stored in GetnumberDialog, so the check only prevents
        // showing this new instance twice.
        if (!GetnumberDialog.isShowing()) {
            GetnumberDialog.show();
        }

    }

    @Override
    protected void onPause() {
        // The try block also catches unregistering a receiver that is not registered; if that
        // happens, the pause time below is not stored.
        super.onPause();

        try {
            unregisterReceiver(mMessageReceiver);
            // The time stored here is what onResume measures the ten-minute refresh interval
            // against.
            mPreferences.setDashboardRefreshTime(System.currentTimeMillis());
            nt_unread_counts = dbHelper.getunreaddata().size();
            if (nt_unread_counts == 0) {
                tv_notifcount.setVisibility(View.INVISIBLE);
                frameNotification.setClickable(true);
                frameNotification.setFocusable(true);
            } else {
                tv_notifcount.setVisibility(View.VISIBLE);
                frameNotification.setClickable(true);
                frameNotification.setFocusable(true);
                if (nt_unread_counts > 99) {
                    tv_notifcount.setText(String.format(Locale.getDefault(), "%d+", 99));
                } else {
                    tv_notifcount.setText(String.format(Locale.getDefault(), "%d", nt_unread_counts));
                }

            }
        } catch (Exception ignored) {
        }


    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
