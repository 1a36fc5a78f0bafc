/*
 * Shows a web page in a WebView, taking both the page URL and the header title from the launching
 * intent's url and name extras. onCreate tints the theme's back and menu icons black on a white
 * header bar, clears cookies, history, form data and cache, then loads the URL with JavaScript
 * enabled. The menu icon opens ActivityMenu, logging a Flurry event tagged by the title and
 * ignoring repeat taps for 1300 ms. Back either restarts the main category list as a new task or
 * returns normally, depending on the from_menu extra, and a Flurry session runs from onStart to
 * onStop.
 */
package com.syladex.saydilse.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syladex.saydilse.R;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.PreferencesUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class ActivityHelp extends AppCompatActivity {

    private SimpleDraweeView iv_back;
    private CommonClass cc;
    /**
     * Both come straight from intent extras and stay null when the extras are missing.
     */
    private String url, name;
    private WebView webView;
    private DBHelper dbHelper;
    private PreferencesUtils mPreferences;
    private boolean menu_flag = true;
    private SimpleDraweeView iv_menu;
    private boolean from_menu = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_fade_out);
        setContentView(R.layout.activity_about_us);

        cc = new CommonClass(this);
        mPreferences = new PreferencesUtils(this);
        dbHelper = new DBHelper(this);

        url = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("name");


        iv_back = (SimpleDraweeView) findViewById(R.id.iv_back);
        iv_menu = (SimpleDraweeView) findViewById(R.id.iv_menu);


        // Unlike the favourites screen, the stored theme preference is read as it is, without
        // being overwritten first.
        Uri imageUri_back = Uri.parse(dbHelper.getBackResource(mPreferences.getPrefTheme()));

        DraweeController controller_back = Fresco
                .newDraweeControllerBuilder()
                .setUri(imageUri_back)
                .setAutoPlayAnimations(true)
                .build();

        iv_back.setController(controller_back);
        iv_back.setColorFilter(Color.BLACK);

        Uri imageUri_menu = Uri.parse(dbHelper.getMenuResource(mPreferences.getPrefTheme()));

        DraweeController controller_menu = Fresco
                .newDraweeControllerBuilder()
                .setUri(imageUri_menu)
                .setAutoPlayAnimations(true)
                .build();

        iv_menu.setController(controller_menu);
        iv_menu.setColorFilter(Color.BLACK);

        ((RelativeLayout) findViewById(R.id.close_img)).setBackgroundColor(Color.WHITE);

        TextView tital = (TextView) findViewById(R.id.title);
        tital.setText(name);
        tital.setTypeface(cc.nexa_book());
        tital.setTextColor(Color.BLACK);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu_flag) {
                    menu_flag = false;
                    Map<String, String> articleParams = new HashMap<String, String>();
                    // Only these four titles add a From entry; any other title logs Menu with an
                    // empty map. name must be non-null here, or equals throws a
                    // NullPointerException.
                    if (name.equals("SUPPORT")) {
                        articleParams.put("From", "SUPPORT");
                    } else if (name.equals("ABOUT US")) {
                        articleParams.put("From", "ABOUT US");
                    } else if (name.equals("PRIVACY POLICY")) {
                        articleParams.put("From", "PRIVACY POLICY");
                    } else if (name.equals("TERMS")) {
                        articleParams.put("From", "TERMS");
                    }


                    FlurryAgent.logEvent("Menu", articleParams);

                    Intent imenu = new Intent(ActivityHelp.this, ActivityMenu.class);
                    startActivity(imenu);
                    overridePendingTransition(R.anim.push_down, R.anim.push_up);
                }
                // Each tap schedules its own reset of the guard 1300 ms later, including taps that
                // were ignored.
                Handler hnd = new Handler();
                hnd.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        menu_flag = true;


                    }
                }, 1300);


            }
        });

        webView = (WebView) findViewById(R.id.web1);
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes every cookie in the app's shared WebView cookie store, not only those of this
        // page; createInstance on the line above prepares the sync manager first.
        cookieManager.removeAllCookie();

        // History and form data are wiped before loading, so the page opens with no back stack and
        // no remembered form entries.
        webView.clearHistory();
        webView.clearFormData();

        // Clears the RAM cache; passing true also clears the disk cache.
        webView.clearCache(true);

        webView.getSettings().setJavaScriptEnabled(true);
        // A null url, when the extra is missing, is passed straight to loadUrl.
        webView.loadUrl(url);
        from_menu = getIntent().getBooleanExtra("from_menu",false);

    }

    @Override
    public void onBackPressed() {
        try {
            // Logging is wrapped so an exception from Flurry is printed and navigation below still
            // runs.
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("From", "Support");
            FlurryAgent.logEvent("Back", articleParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        iv_back.clearColorFilter();
        iv_menu.clearColorFilter();
        // When opened from the menu, back restarts the main category list in a cleared task
        // instead of returning to the previous screen.
        if (from_menu){
            Intent intent = new Intent(this, ActivityMainCategoryList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            finish();

            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_slide_out_right);
        }
        else{
            super.onBackPressed();

            // Called after super.onBackPressed so this pair replaces the default exit animation.
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_slide_out_right);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.gc only requests a collection; the runtime may ignore it.
        System.gc();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The session is tied to onStart and onStop, so events logged while this screen is visible
        // fall inside it.
        FlurryAgent.onStartSession(this, MyApplication.MY_FLURRY_APIKEY);
    }

    @Override
    protected void onStop() {
        // The session ends before super.onStop runs.
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

}
