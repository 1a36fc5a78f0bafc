/*
 * Shows a contacts screen whose ViewPager holds two or three tabs, depending on the static key
 * read from the launching intent: "share" and "share_later" give the two-tab layout, and any other
 * value gives three tabs. onCreate sets up the custom action bar and checks the READ_CONTACTS
 * permission. Once access is granted, callData builds the pager, wires the tab views and attaches
 * a page-change listener. Tab clicks and page swipes keep the static pos in step with the visible
 * page, and the add and refresh buttons use pos and key to choose which fragment method to call.
 * Request code 16 marks the runtime permission request and 19 the trip through the app settings
 * screen, while a stored preference flag records a permanent denial. onPause and onResume save and
 * restore the adapter's static list of checked items.
 */
package com.syladex.saydilse.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syladex.saydilse.Fragments.ActivityBroadcast;
import com.syladex.saydilse.Fragments.ActivitySDSContacts;
import com.syladex.saydilse.R;
import com.syladex.saydilse.adapter.Contact_Pager_Adapter;
import com.syladex.saydilse.adapter.PinnedHeaderSDSAdapter;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.widgets.MyDialog;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivityMainContact extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to true only by callData in the three-tab mode and reset in onStop, so it is true only
     * while the full contacts screen is running.
     */
    public static boolean isCtAct = false;
    /**
     * Both this field and act_main_act point to the running instance, set in onCreate; being
     * static, they let other classes reach the activity.
     */
    public static Activity actmainct;
    /**
     * Static so other classes can reach these views; img_refresh_ct is assigned in callData and
     * clicked from the delayed runnables, so callData must run before those fire.
     */
    public static ImageView img_refresh_ct, img_add_ct, img_back_ct_header;

    public static EditText edtSearchViewCT;
    public ImageView img_send;
    private LinearLayout ll_sds_cont_tab, ll_broadcast_tab, ll_all_contact_tab, ll_div1, ll_div2;
    private ImageView img_sds_contact_tab, img_all_contact_tab, img_broadcast_tab;
    private Contact_Pager_Adapter pagerAdapter;
    private ViewPager pager;
    /**
     * Number of pages handed to Contact_Pager_Adapter: 2 in the share modes, 3 otherwise.
     */
    private int pager_count;
    private PreferencesUtils mPreferences;
    private TextView txt_ab_cont_title;
    private CommonClass cc;
    public static Activity act_main_act;
    /**
     * Copy of the checked items taken in onPause, so onResume can put them back into the adapter's
     * shared static list.
     */
    private ArrayList<String> lst_sel_cnt_re;
    private MyDialog myDialog;
    /**
     * Taken from the "key" extra in onCreate. The values "share" and "share_later" select the
     * two-tab layout with no all-contacts page. Being static, it keeps the last value across
     * instances when an intent carries no extras.
     */
    public static String key;
    /**
     * Index of the tab last chosen, used by onClick to route add and refresh. Its meaning depends
     * on key: 1 is broadcast in the share modes but all contacts otherwise, and 2 occurs only with
     * three tabs.
     */
    private static int pos;
    boolean from_menu = false;
    private ImageView img_back, iv_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry animation; onBackPressed plays the mirror pair on the way out.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_fade_out);
        setContentView(R.layout.activity_main_contacts);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeAsUpIndicator(R.drawable.back_icon);
        actionbar.setElevation(0);
        View view = getLayoutInflater().inflate(R.layout.custom_title, null);
        actionbar.setCustomView(view);
        // The custom view is placed inside the support Toolbar, so its parent is the Toolbar,
        // which is tinted to match the contact background.
        Toolbar parent = (Toolbar) view.getParent();
        parent.setBackgroundColor(getResources().getColor(R.color.contact_bg));

        TextView txtTitle = (TextView) findViewById(R.id.title);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        txtTitle.setLayoutParams(params);
        txtTitle.setText("Contacts");

        img_back = (ImageView) findViewById(R.id.iv_back);
        img_back.setVisibility(View.GONE);
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.GONE);

        RelativeLayout rl_tital = (RelativeLayout) findViewById(R.id.rl_tital);
        rl_tital.setBackgroundColor(getResources().getColor(R.color.contact_bg));

        mPreferences = new PreferencesUtils(this);
        actmainct = this;
        cc = new CommonClass(this);

        Bundle Ibundle = getIntent().getExtras();

        // key is only overwritten when extras are present; otherwise the static value left by an
        // earlier launch is kept.
        if (!Ibundle.isEmpty()) {
            key = Ibundle.get("key").toString();
        }

        act_main_act = this;

        edtSearchViewCT = (EditText) findViewById(R.id.edtSearchViewCT);
        pager = (ViewPager) findViewById(R.id.contact_view_pager);

        // From API 23 on, contact access is a runtime permission, so the pager is only built once
        // it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int permissionCheckReadContacts = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);

            // Three outcomes: not granted and not yet blocked triggers the system request (code
            // 16); not granted but recorded as blocked shows the dialog leading to app settings
            // (code 19); granted builds the screen at once.
            if (permissionCheckReadContacts != PackageManager.PERMISSION_GRANTED && !mPreferences.isReadContactsBlocked()) {
                String[] perms = {Manifest.permission.READ_CONTACTS};
                requestPermissions(perms, 16);
            } else if (permissionCheckReadContacts != PackageManager.PERMISSION_GRANTED && mPreferences.isReadContactsBlocked()) {
                showAlertBlockedPerm(this, R.string.read_contact_state_settings, 19);
            } else {
                callData();
            }
        } else {
            // Below API 23 the permission was granted at install, so the pager is built straight
            // away.
            callData();
            final Handler h = new Handler();
            myDialog = new MyDialog(this, android.R.style.Theme_Dialog);
            // If the contact list of the first tab has not been loaded yet, a dialog is shown for
            // one second and then the refresh button is clicked, which runs the first tab's
            // refresh because callData has just set pos to 0.
            if (ActivitySDSContacts.mContactsList == null) {
                if (myDialog == null) {
                    myDialog = new MyDialog(this, android.R.style.Theme_Dialog);
                }
                // isFinishing guards against showing a dialog on a window that is closing.
                if (myDialog != null && !isFinishing()) {
                    myDialog.show();
                }

                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        img_refresh_ct.performClick();
                        if (myDialog != null) {
                            myDialog.dismiss();
                        }
                    }
                }, 1000);
            }
        }

        // Read after setup; onBackPressed uses it to decide where back leads.
        from_menu = getIntent().getBooleanExtra("from_menu", false);
    }

    @Override
    public void onBackPressed() {
        // When opened from the menu, back starts the category list in a fresh task, clearing this
        // and any other activities in it, instead of returning to the previous screen.
        if (from_menu) {
            Intent intent = new Intent(this, ActivityMainCategoryList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();

            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_slide_out_right);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_slide_out_right);
        }
    }


    /**
     * Handles the tab views, add button and refresh button registered in callData; back is routed
     * here for R.id.iv_back, though onCreate hides that view.
     */
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_back:
                Utility.hideKeyboard(ActivityMainContact.this, edtSearchViewCT);
                onBackPressed();
                break;
            case R.id.img_add_ct:
                Utility.hideKeyboard(ActivityMainContact.this, edtSearchViewCT);
                // pos selects the target, e.g. pos 0 always means the first tab, whatever the key.
                if (pos == 0) {
                    ActivitySDSContacts fragment = new ActivitySDSContacts();
                    fragment.callAddCTSDS();
                }

                // With pos 1 in the share modes the visible page is broadcast (page 1 of 2), so
                // the broadcast create action runs; otherwise page 1 is all contacts.
                if (pos == 1) {
                    if (key.equals("share") || key.equals("share_later")) {
                        ActivityBroadcast frag_br = new ActivityBroadcast();
                        frag_br.callBr_Create();
                    } else {
                        com.syladex.saydilse.Fragments.ActivityContacts frag = new com.syladex.saydilse.Fragments.ActivityContacts();
                        frag.callAddCT();
                    }
                }
                // Only reachable in the three-tab mode, where page 2 is broadcast.
                if (pos == 2) {
                    ActivityBroadcast frag_br = new ActivityBroadcast();
                    frag_br.callBr_Create();
                }
                break;
            case R.id.img_refresh_ct:
                Utility.hideKeyboard(ActivityMainContact.this, edtSearchViewCT);
                if (pos == 0) {
                    // The analytics event carries the user id. Any exception is swallowed so that
                    // an analytics failure never stops the refresh that follows.
                    try {
                        Map<String, String> articleParams = new HashMap<>();
                        articleParams.put("User_ID", mPreferences.getPrefUserId());
                        FlurryAgent.logEvent("Contact-SDS-Refresh", articleParams);
                    } catch (Exception e) {
                    }
                    ActivitySDSContacts fragment = new ActivitySDSContacts();
                    fragment.callRefreshSDSCT();
                }

                if (pos == 1) {

                    if (key.equals("share") || key.equals("share_later")) {
                        ActivityBroadcast br_frag = new ActivityBroadcast();
                        br_frag.callRefreshBr();
                    } else {
                        try {
                            Map<String, String> articleParams = new HashMap<>();
                            articleParams.put("User_ID", mPreferences.getPrefUserId());
                            FlurryAgent.logEvent("Contact-All-Refresh", articleParams);
                        } catch (Exception e) {
                        }
                        com.syladex.saydilse.Fragments.ActivityContacts frag = new com.syladex.saydilse.Fragments.ActivityContacts();
                        frag.callRefreshCT();
                    }

                }
                if (pos == 2) {
                    ActivityBroadcast br_frag = new ActivityBroadcast();
                    br_frag.callRefreshBr();
                }
                break;
            case R.id.ll_sds_cont_tab:
                try {
                    Map<String, String> articleParams = new HashMap<>();
                    articleParams.put("User_ID", mPreferences.getPrefUserId());
                    FlurryAgent.logEvent("Contact-SDS", articleParams);
                } catch (Exception e) {
                }
                // The chosen tab icon is tinted white and the others in the contact background
                // color, then the pager moves. A swipe reaches here through onPageSelected, and
                // setting the page that is already current fires no new onPageSelected, so the two
                // do not loop.
                img_sds_contact_tab.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                img_all_contact_tab.setColorFilter(getResources().getColor(R.color.contact_bg), PorterDuff.Mode.SRC_ATOP);
                img_broadcast_tab.setColorFilter(getResources().getColor(R.color.contact_bg), PorterDuff.Mode.SRC_ATOP);
                pager.setCurrentItem(0);
                break;
            case R.id.ll_all_contact_tab:
                try {
                    Map<String, String> articleParams = new HashMap<>();
                    articleParams.put("User_ID", mPreferences.getPrefUserId());
                    FlurryAgent.logEvent("Contact-All", articleParams);
                } catch (Exception e) {
                }
                // In the share modes the all-contacts tab is hidden and this branch is empty, so a
                // click only logs the event.
                if (key.equals("share") || key.equals("share_later")) {

                } else {
                    img_sds_contact_tab.setColorFilter(getResources().getColor(R.color.contact_bg), PorterDuff.Mode.SRC_ATOP);
                    img_all_contact_tab.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    img_broadcast_tab.setColorFilter(getResources().getColor(R.color.contact_bg), PorterDuff.Mode.SRC_ATOP);
                    pager.setCurrentItem(1);
                }
                break;
            case R.id.ll_broadcast_tab:
                try {
                    Map<String, String> articleParams = new HashMap<>();
                    articleParams.put("User_ID", mPreferences.getPrefUserId());
                    FlurryAgent.logEvent("Contact-broadcast", articleParams);
                } catch (Exception e) {
                }
                // The broadcast page is index 1 when there are two tabs and index 2 when there are
                // three.
                if (key.equals("share") || key.equals("share_later")) {
                    img_sds_contact_tab.setColorFilter(getResources().getColor(R.color.contact_bg), PorterDuff.Mode.SRC_ATOP);
                    img_all_contact_tab.setColorFilter(getResources().getColor(R.color.contact_bg), PorterDuff.Mode.SRC_ATOP);
                    img_broadcast_tab.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    pager.setCurrentItem(1);
                } else {
                    img_sds_contact_tab.setColorFilter(getResources().getColor(R.color.contact_bg), PorterDuff.Mode.SRC_ATOP);
                    img_all_contact_tab.setColorFilter(getResources().getColor(R.color.contact_bg), PorterDuff.Mode.SRC_ATOP);
                    img_broadcast_tab.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    pager.setCurrentItem(2);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 1 reloads the first tab's contact list through the fragment's
        // contactlist method.
        if (requestCode == 1) {
            ActivitySDSContacts fragment = new ActivitySDSContacts();
            fragment.contactlist();
        }
        // Code 19 is the return from the app settings screen opened by showAlertBlockedPerm. The
        // permission is checked again with the same three-way test as onCreate; if now granted,
        // the pager is built and a refresh is clicked after one second.
        if (requestCode == 19) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                int permissionCheckReadContacts = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);

                if (permissionCheckReadContacts != PackageManager.PERMISSION_GRANTED && !mPreferences.isReadContactsBlocked()) {
                    String[] perms = {Manifest.permission.READ_CONTACTS};
                    requestPermissions(perms, 16);
                } else if (permissionCheckReadContacts != PackageManager.PERMISSION_GRANTED && mPreferences.isReadContactsBlocked()) {
                    showAlertBlockedPerm(this, R.string.read_contact_state_settings, 19);
                } else if (permissionCheckReadContacts == PackageManager.PERMISSION_GRANTED) {
                    callData();
                    final Handler h = new Handler();

                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            img_refresh_ct.performClick();
                        }
                    }, 1000);
                }
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cleared once the screen is no longer visible, so the flag reflects only a running
        // three-tab screen.
        isCtAct = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restores the selection saved in onPause. The saved entries replace the adapter's static
        // list (a screen opened over this one may have left its own), which is created first if it is null.
        if (lst_sel_cnt_re != null) {

            if (PinnedHeaderSDSAdapter.cheakitem != null) {
                PinnedHeaderSDSAdapter.cheakitem.clear();
                PinnedHeaderSDSAdapter.cheakitem.addAll(lst_sel_cnt_re);
            } else {
                PinnedHeaderSDSAdapter.cheakitem = new ArrayList<String>();
                PinnedHeaderSDSAdapter.cheakitem.addAll(lst_sel_cnt_re);
            }

        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // A new list is made on each pause. If the adapter returns null, the list stays empty, and
        // onResume then clears the adapter's list. Example: with items a and b checked at pause, a
        // screen opened over this one may leave c in the shared list, and resume restores a and b.
        lst_sel_cnt_re = new ArrayList<String>();
        if (PinnedHeaderSDSAdapter.getChecabledata() != null) {
            lst_sel_cnt_re.addAll(PinnedHeaderSDSAdapter.getChecabledata());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the code 16 request is handled; other codes fall through with no action.
        switch (requestCode) {
            case 16: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant the pager is built and, after one second, the refresh click loads
                    // the first tab, since callData sets pos to 0.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        callData();
                        final Handler h = new Handler();

                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                img_refresh_ct.performClick();
                            }
                        }, 1000);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Only READ_CONTACTS is requested with code 16, so this loop normally
                        // checks a single entry.
                        final int len = permissions.length;
                        for (int i = 0; i < len; i++) {
                            String permission = permissions[i];
                            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                                // After a denial, a false rationale means the system will no
                                // longer show the request dialog, so asking again would do
                                // nothing.
                                boolean showRationale = shouldShowRequestPermissionRationale(permission);
                                if (!showRationale) {
                                    // user  pressed Never ask again
                                    int permissionCheckReadContacts = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);

                                    // If the block was already recorded, the user is sent toward
                                    // settings. On the first permanent denial the flag is still
                                    // false, so the second test sets it and closes the screen; the
                                    // next launch then takes the settings path in onCreate. Both
                                    // tests read the flag before it is set, so only one of them
                                    // acts per call.
                                    if (mPreferences.isReadContactsBlocked()) {
                                        showAlertBlockedPerm(this, R.string.read_contact_state_settings, 19);
                                    }

                                    if (permissionCheckReadContacts != PackageManager.PERMISSION_GRANTED && !mPreferences.isReadContactsBlocked()) {
                                        mPreferences.setIsReadContactsBlocked(true);
                                        finish();
                                    }
                                } else {
                                    // A plain denial that can still be asked again: explain why
                                    // contacts are needed, then showAlert offers to request once
                                    // more.
                                    if (Manifest.permission.READ_CONTACTS.equals(permission)) {
                                        showAlert(this, R.string.read_contact_state);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Non-cancelable, so the user must pick a button. Settings opens this app's details page and
     * returns to onActivityResult with requestCode, which callers pass as 19. Cancel finishes the
     * screen, which requires context to be an Activity; every caller passes this.
     */
    public void showAlertBlockedPerm(@NonNull final Context context, @NonNull int message, @NonNull final int requestCode) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(R.string.dialog_btn_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, requestCode);
                dialogInterface.dismiss();
            }
        });
        alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // finish current activity
                ((Activity) context).finish();
            }
        });
        android.support.v7.app.AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Non-cancelable with OK as the only button. OK requests the permission again on API 23 and
     * up, unless it has been granted or recorded as blocked in the meantime.
     */
    public void showAlert(@NonNull final Context context, @NonNull int message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    int permissionCheckReadContacts = ContextCompat.checkSelfPermission(ActivityMainContact.this, Manifest.permission.READ_CONTACTS);

                    if (permissionCheckReadContacts != PackageManager.PERMISSION_GRANTED && !mPreferences.isReadContactsBlocked()) {
                        String[] perms = {Manifest.permission.READ_CONTACTS};
                        requestPermissions(perms, 16);
                    }
                }
                dialogInterface.dismiss();
            }
        });
        android.support.v7.app.AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Needs pager and edtSearchViewCT, found in onCreate, and a non-null key. It builds the
     * adapter, finds the tab views, sets the layout for two or three tabs, and selects the first
     * tab.
     */
    public void callData() {
        FragmentManager manager = getSupportFragmentManager();

        if (key.equalsIgnoreCase("share") || key.equalsIgnoreCase("share_later")) {
            pager_count = 2;
        } else {
            isCtAct = true;
            pager_count = 3;
        }
        // The adapter is given the page count, so page indexes in the listeners below must match 2
        // or 3 pages.
        pagerAdapter = new Contact_Pager_Adapter(manager, pager_count);

        pager.setAdapter(pagerAdapter);

        txt_ab_cont_title = (TextView) findViewById(R.id.txt_ab_cont_title);
        txt_ab_cont_title.setText("Contacts");

        edtSearchViewCT.setTypeface(cc.nunito_light());
        // Text size in pixels scales with screen width at 21 per 540. For example, a 1080 px wide
        // screen gives 1080 * 21 / 540 = 42 px, using integer division.
        edtSearchViewCT.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(this) * 21) / 540);

        ll_broadcast_tab = (LinearLayout) findViewById(R.id.ll_broadcast_tab);
        ll_all_contact_tab = (LinearLayout) findViewById(R.id.ll_all_contact_tab);

        ll_sds_cont_tab = (LinearLayout) findViewById(R.id.ll_sds_cont_tab);

        ll_div1 = (LinearLayout) findViewById(R.id.div1);
        ll_div2 = (LinearLayout) findViewById(R.id.div2);

        img_all_contact_tab = (ImageView) findViewById(R.id.img_all_contact_tab);

        img_sds_contact_tab = (ImageView) findViewById(R.id.img_sds_contact_tab);
        img_broadcast_tab = (ImageView) findViewById(R.id.img_broadcast_tab);
        img_send = (ImageView) findViewById(R.id.img_send);
        img_send.setVisibility(View.GONE);
        img_refresh_ct = (ImageView) findViewById(R.id.img_refresh_ct);
        img_back_ct_header = (ImageView) findViewById(R.id.img_back_ct_header);
        img_back_ct_header.setVisibility(View.GONE);
        img_add_ct = (ImageView) findViewById(R.id.img_add_ct);

        // Initial tint: first tab white, others black. Later tab clicks tint inactive tabs in the
        // contact background color instead.
        img_sds_contact_tab.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        img_all_contact_tab.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        img_broadcast_tab.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

        ll_broadcast_tab.setOnClickListener(this);

        // In the share modes the all-contacts tab is removed from layout and each tab gets weight
        // 0.503. The dividers keep their layout values from the XML in this mode.
        if (key.equalsIgnoreCase("share") || key.equalsIgnoreCase("share_later")) {
            ll_all_contact_tab.setVisibility(View.GONE);

            LinearLayout.LayoutParams params_tab = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, (float) 0.503);

            ll_sds_cont_tab.setLayoutParams(params_tab);
            ll_all_contact_tab.setLayoutParams(params_tab);
            ll_broadcast_tab.setLayoutParams(params_tab);

        } else {
            // Only the three-tab mode makes the all-contacts tab clickable and gives the tabs
            // weight 0.67 with the two dividers at weight 1.0.
            ll_all_contact_tab.setOnClickListener(this);

            LinearLayout.LayoutParams params_tab = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, (float) 0.67);
            LinearLayout.LayoutParams params_tab_div = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, (float) 1.0);

            ll_sds_cont_tab.setLayoutParams(params_tab);
            ll_all_contact_tab.setLayoutParams(params_tab);
            ll_broadcast_tab.setLayoutParams(params_tab);

            ll_div1.setLayoutParams(params_tab_div);
            ll_div2.setLayoutParams(params_tab_div);

        }

        ll_sds_cont_tab.setOnClickListener(this);

        img_add_ct.setOnClickListener(this);
        img_refresh_ct.setOnClickListener(this);

        // Starts on page 0 with pos 0 and the matching hint. The click applies the first tab's
        // tint and logs its event through onClick.
        pager.setCurrentItem(0);
        pos = 0;
        edtSearchViewCT.setHint("Search Say Dil Se Contacts");
        ll_sds_cont_tab.performClick();

        if (key.equalsIgnoreCase("share") || key.equalsIgnoreCase("share_later")) {
            mPreferences = new PreferencesUtils(this);

            // Two-tab listener: page 0 is the first contacts tab and page 1 is broadcast. Clicking
            // the tab view keeps the tint in step with a swipe, while the hint and pos are set
            // here.
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Called repeatedly during a swipe, so the keyboard is hidden as soon as the
                    // page starts moving.
                    Utility.hideKeyboard(ActivityMainContact.this, edtSearchViewCT);
                }

                @Override
                public void onPageSelected(int position) {
                    if (position == 0) {
                        ll_sds_cont_tab.performClick();
                        edtSearchViewCT.setHint("Search Say Dil Se Contacts");
                        pos = 0;
                    }
                    if (position == 1) {
                        ll_broadcast_tab.performClick();
                        edtSearchViewCT.setHint("Search Broadcast");
                        pos = 1;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

            });
        } else {
            // Three-tab listener. It checks key again on each selection, so a key changed later by
            // another launch switches it to the two-page mapping.
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    Utility.hideKeyboard(ActivityMainContact.this, edtSearchViewCT);
                }

                @Override
                public void onPageSelected(int position) {
                    // key is static and may have changed since this listener was attached
                    if (key.equals("share") || key.equals("share_later")) {
                        mPreferences = new PreferencesUtils(ActivityMainContact.this);
                        if (position == 0) {
                            ll_sds_cont_tab.performClick();
                            edtSearchViewCT.setHint("Search Say Dil Se Contacts");
                            pos = 0;
                        }
                        if (position == 1) {
                            ll_broadcast_tab.performClick();
                            edtSearchViewCT.setHint("Search Broadcast");
                            pos = 1;
                        }
                    } else {
                        // Page-to-tab mapping for three tabs: 0 first contacts tab, 1 all
                        // contacts, 2 broadcast. pos stores the same index, which onClick uses to
                        // route add and refresh.
                        if (position == 0) {
                            ll_sds_cont_tab.performClick();
                            edtSearchViewCT.setHint("Search Say Dil Se Contacts");
                            pos = 0;
                        }
                        if (position == 1) {
                            ll_all_contact_tab.performClick();
                            edtSearchViewCT.setHint("Search All Contacts");
                            pos = 1;
                        }
                        if (position == 2) {
                            ll_broadcast_tab.performClick();
                            edtSearchViewCT.setHint("Search Broadcast");
                            pos = 2;
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

            });
        }
    }
}
