/*
 * Shows a two-part screen: a ViewPager filled by PageAdapter1 and bound to a TabLayout, under a
 * header with themed back and menu icons. Icon URIs come from DBHelper for the theme stored in
 * PreferencesUtils and are loaded through Fresco. The menu icon opens ActivityMenu, guarded
 * against repeated taps. Back behaviour depends on the "from_menu" intent extra read at the end of
 * onCreate. Flurry events are logged inside a session opened in onStart and closed in onStop.
 */
package com.syladex.saydilse.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syladex.saydilse.R;
import com.syladex.saydilse.adapter.PageAdapter1;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.PreferencesUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ScheduleSentWithTab extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager pager;

    public static ArrayList<String> list_card_names = new ArrayList<String>();

    private SimpleDraweeView iv_back, iv_menu;
    /**
     * True while a menu tap may launch ActivityMenu; a tap clears it and a delayed task restores
     * it.
     */
    private boolean menu_flag = true;
    private CommonClass CC;
    private PreferencesUtils mPreferences;
    /**
     * Chooses the back path in onBackPressed; false unless the launching intent set the extra.
     */
    private boolean from_menu = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_fade_out);
        setContentView(R.layout.tab_pager);
        CC = new CommonClass(ScheduleSentWithTab.this);
        DBHelper db = new DBHelper(this);
        mPreferences = new PreferencesUtils(ScheduleSentWithTab.this);
        RelativeLayout rl_close = (RelativeLayout) findViewById(R.id.close_img);
        // -0x1 is the ARGB int 0xFFFFFFFF, opaque white; -0x1000000 below is 0xFF000000, opaque
        // black.
        rl_close.setBackgroundColor(-0x1);

        TextView tital = (TextView) findViewById(R.id.title);
        tital.setTypeface(CC.nexa_book());
        tital.setText(R.string.title_my_card_Sent);
        tital.setTextColor(-0x1000000);


        // Initializing the ViewPager Object
        pager = (ViewPager) findViewById(R.id.view_pager);

        // Initializing the TabLayout Object
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // Initializing the PageAdapter1 Object
        FragmentManager manager = getSupportFragmentManager();
        PageAdapter1 adapter = new PageAdapter1(manager);
        // Adding the Adapter to the ViewPager
        pager.setAdapter(adapter);

        // Opens on the first page, index 0.
        pager.setCurrentItem(0);

        // bind the viewPager with the TabLayout.
        tabLayout.setupWithViewPager(pager);
        tabLayout.setBackgroundColor(-0x1);
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));


        tabLayout.setTabsFromPagerAdapter(adapter);

        iv_back = (SimpleDraweeView) findViewById(R.id.iv_back);
        iv_menu = (SimpleDraweeView) findViewById(R.id.iv_menu);

        Uri imageUriBack;
        // The stored theme preference selects the back-icon URI string from the database, and
        // Fresco loads it from the parsed Uri; auto-play makes an animated image start without a
        // separate call.
        imageUriBack = Uri.parse(db.getBackResource(mPreferences.getPrefTheme()));

        final DraweeController controllerBack = Fresco.newDraweeControllerBuilder()
                .setUri(imageUriBack)
                .setAutoPlayAnimations(true)
                .build();
        iv_back.setController(controllerBack);
        final Uri imageUriMenu;
        imageUriMenu = Uri.parse(db.getMenuResource(mPreferences.getPrefTheme()));
        final DraweeController controllerMenu = Fresco.newDraweeControllerBuilder()
                .setUri(imageUriMenu)
                .setAutoPlayAnimations(true)
                .build();
        iv_menu.setController(controllerMenu);

        // Both icons are tinted black here and the tint is cleared in onBackPressed before
        // leaving.
        iv_back.setColorFilter(-0x1000000);
        iv_menu.setColorFilter(-0x1000000);


        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the launch is guarded; a reset is posted on every tap. Example: a tap at 0
                // ms opens the menu and clears the flag, a tap at 500 ms is ignored but posts
                // another reset, and the flag turns true at 1300 ms and again at 1800 ms.
                if (menu_flag) {
                    menu_flag = false;

                    Map<String, String> articleParams = new HashMap<>();
                    articleParams.put("From", "Sent Cards");
                    FlurryAgent.logEvent("Menu", articleParams);

                    Intent imenu = new Intent(ScheduleSentWithTab.this, ActivityMenu.class);
                    startActivity(imenu);
                    overridePendingTransition(R.anim.push_down, R.anim.push_up);
                }
                // Re-enable the menu button after a short delay to prevent double taps
                Handler hnd = new Handler();
                // Created on the UI thread, this Handler runs the reset on the main looper, so
                // menu_flag is only touched from that thread.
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
            public void onClick(View view) {
                onBackPressed();

            }
        });
        // Read last, but onBackPressed cannot run before onCreate returns, so the value is always
        // set in time.
        from_menu = getIntent().getBooleanExtra("from_menu",false);
    }


    @Override
    public void onBackPressed() {

        // A logging failure is caught and printed so it cannot stop the navigation below.
        try {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("From", "Sent Cards");
            FlurryAgent.logEvent("Back", articleParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        iv_back.clearColorFilter();
        iv_menu.clearColorFilter();
        // Coming from the menu, back starts ActivityMainCategoryList in a new task and clears the
        // old one, so no earlier screen is left to return to. Otherwise the default back handling
        // finishes this activity.
        if (from_menu)
        {
            Intent intent = new Intent(ScheduleSentWithTab.this, ActivityMainCategoryList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_slide_out_right);
        }
        else
        {
            super.onBackPressed();
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_slide_out_right);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only asks the VM for a collection; the VM may ignore it.
        System.gc();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Flurry session spans onStart to onStop, so the Menu and Back events are logged while
        // it is open.
        FlurryAgent.onStartSession(ScheduleSentWithTab.this, MyApplication.MY_FLURRY_APIKEY);
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(ScheduleSentWithTab.this);
		super.onStop();
    }

}
