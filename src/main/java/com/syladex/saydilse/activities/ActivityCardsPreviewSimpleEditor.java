/*
 * Shows the cards passed in through the launching Intent as a swipeable pager, tints the header
 * and buttons with each card's colour, and sends the user from the visible card to a text editor,
 * to a share screen, or through a download step to a saved or edited card screen. onCreate reads
 * the Intent extras, styles the header, builds the pager adapter and wires every listener.
 * onPageSelected then keeps current_pager_position, color_hex, the title and the action button's
 * label in step with the card on screen, and every click handler reads the card at
 * current_pager_position. The public static view fields are re-bound in onStart and cleared in
 * onDestroy only when they still belong to this instance. The preview button runs saveimage, whose
 * onPostExecute picks ActivityShareSaved or gotoEditedCard depending on editor_type.
 */
package com.syladex.saydilse.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syladex.saydilse.R;
import com.syladex.saydilse.adapter.CustompagerAdapterSimpleEditorWithText;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.data.AllCards;
import com.syladex.saydilse.widgets.CustomGridView;
import com.syladex.saydilse.widgets.MyDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the launching Intent to carry a serializable card list under "parse" and a "position"
 * that indexes into it, because the title, the action label and the click handlers read
 * allCardArrayList.get(current_pager_position).
 */
public class ActivityCardsPreviewSimpleEditor extends AppCompatActivity {

    /**
     * Public and static, so it is reachable without an instance; onDestroy clears it only when its
     * context is this activity, so destroying an older instance leaves a newer instance's pager in
     * place.
     */
    public static ViewPager mViewPager;
    private TextView tital;
    private Toast t;
    private SimpleDraweeView iv_menu, iv_back;
    private String cat_name, cat_image;
    private int position;
    /**
     * Copied unchanged from the incoming Intent and forwarded in the Intents built for the editor,
     * share and edited card screens; each is null when its extra is absent.
     */
    private String subcat_id, subcat_name, sub_name, hex, cat_id, editortype, calling_screen_name, to_whom_name;
    /**
     * Adapter pages are built from this same list, so a pager position is also an index into it.
     */
    private ArrayList<AllCards> allCardArrayList;
    /**
     * current_pager_position is the selected card's index, set from "position" and updated in
     * onPageSelected; toastCount lets the "please wait" toast show once until the next scroll
     * state change; color_hex stays 0 when the "hex" extra does not pass Utility.isNotNull.
     */
    private int current_pager_position, toastCount, color_hex;
    private FrameLayout iv_card_pager_lay;
    private FrameLayout.LayoutParams params1;
    /**
     * Re-bound from the layout in onStart and set to null in onDestroy; they are static, so code
     * outside this instance can read them.
     */
    public static TextView tvFrom, tv_add_text, tv_priview;
    /**
     * Holds the starting position only; swiping does not update it.
     */
    public static int positionForSearch;
    private PreferencesUtils mPreferences;
    /**
     * Cleared on the first menu tap and set back by a delayed Runnable, so only one ActivityMenu
     * launch goes through per delay window.
     */
    private boolean menu_flag = true;
    private View customHeader;

    /**
     * Static and reset in every onCreate, so it holds the "fromsearch" extra of the most recently
     * created instance, or "" when that instance had none.
     */
    public static String fromSearchIntent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_preview_card);
        // Reset before the extras are read so that an Intent without "fromsearch" does not keep
        // the value left by an earlier instance.
        fromSearchIntent = "";

        final CommonClass CC = new CommonClass(this);
        DBHelper dbHelper = new DBHelper(this);
        mPreferences = new PreferencesUtils(this);

        mViewPager = (ViewPager) findViewById(R.id.iv_card_pager);
        customHeader = findViewById(R.id.close_img);

        position = getIntent().getIntExtra("position", 0);
        positionForSearch = position;
        editortype = getIntent().getStringExtra("editor_type");
        subcat_id = getIntent().getStringExtra("subcat_id");
        subcat_name = getIntent().getStringExtra("subcat_name");
        hex = getIntent().getStringExtra("hex");
        sub_name = getIntent().getStringExtra("sub_name");
        cat_id = getIntent().getStringExtra("cat_id");
        cat_image = getIntent().getStringExtra("cat_image");
        cat_name = getIntent().getStringExtra("cat_name");
        calling_screen_name = getIntent().getStringExtra("screen_name");
        to_whom_name = getIntent().getStringExtra("to_whom_name");

        // Color.parseColor throws IllegalArgumentException for a string it cannot read; for
        // "#FF5722" it gives 0xFFFF5722, which is then used for every tint below.
        if (Utility.isNotNull(hex)) {
            color_hex = Color.parseColor(hex);
        }
        if ((getIntent().getStringExtra("fromsearch")) != null)
            fromSearchIntent = (getIntent().getStringExtra("fromsearch"));
        // Unchecked cast of the serialized extra; a missing "parse" extra leaves the list null and
        // the adapter receives null.
        allCardArrayList = (ArrayList) getIntent().getSerializableExtra("parse");
        tv_add_text = (TextView) findViewById(R.id.tv_add_text);
        tv_priview = (TextView) findViewById(R.id.tv_preview);

        // The preview button starts hidden, although its click listener is still set further down.
        tv_priview.setVisibility(View.GONE);
        tv_add_text.setClickable(false);

        tvFrom = (TextView) findViewById(R.id.txtFrom);
        tvFrom.setTypeface(CC.caliban_std());
        // Sizes the text as 32 px on a 540 px wide base layout; on a 1080 px wide screen this
        // gives 1080 * 32 / 540 = 64 px.
        tvFrom.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(ActivityCardsPreviewSimpleEditor.this) * 32) / 540);

        // Only an editor_type of "No", in any letter case, hides the add-text button; null or any
        // other value keeps it visible.
        if (Utility.isNotNull(editortype) && editortype.equalsIgnoreCase("No")) {
            tv_add_text.setVisibility(View.GONE);
        } else {
            tv_add_text.setVisibility(View.VISIBLE);
        }
        iv_card_pager_lay = (FrameLayout) findViewById(R.id.iv_card_pager_lay);

        RelativeLayout.LayoutParams params_main = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Applies 10-unit margins on a 540x960 base using integer division; on a 1080x1920 screen
        // each margin is 20 px.
        params_main.setMargins((Utility.getDeviceWidth(ActivityCardsPreviewSimpleEditor.this) * 10) / 540, (Utility.getDeviceHeight(ActivityCardsPreviewSimpleEditor.this) * 10) / 960, (Utility.getDeviceWidth(ActivityCardsPreviewSimpleEditor.this) * 10) / 540, (Utility.getDeviceHeight(ActivityCardsPreviewSimpleEditor.this) * 10) / 960);
        iv_card_pager_lay.setLayoutParams(params_main);

        iv_back = (SimpleDraweeView) findViewById(R.id.iv_back);
        iv_menu = (SimpleDraweeView) findViewById(R.id.iv_menu);

        // MULTIPLY blends the card colour into the existing button backgrounds instead of
        // replacing them.
        tv_priview.getBackground().setColorFilter(color_hex, PorterDuff.Mode.MULTIPLY);
        tv_add_text.getBackground().setColorFilter(color_hex, PorterDuff.Mode.MULTIPLY);

        tv_add_text.setTypeface(CC.nexa_book());
        tv_priview.setTypeface(CC.nexa_book());

        tital = (TextView) findViewById(R.id.title);
        // Keeps the header view drawn above the pager, which would otherwise overlap it.
        customHeader.bringToFront();

        // Chooses the title from the subcat_name extra, then the current card's sub category name,
        // then the sub_name extra; onPageSelected repeats the same order for each new card.
        if (Utility.isNotNull(subcat_name)) {
            tital.setText(subcat_name);
        } else if (Utility.isNotNull(allCardArrayList.get(position).getSub_category_name())) {
            tital.setText(allCardArrayList.get(position).getSub_category_name());
        } else {
            tital.setText(sub_name);
        }

        tital.setTypeface(CC.nexa_book());
        tital.setTextColor(color_hex);

        // The back icon URI comes from DBHelper and is keyed by the theme preference; Fresco's
        // autoplay flag makes an animated resource start on load.
        Uri imageUriBack = Uri.parse(dbHelper.getBackResource(mPreferences.getPrefTheme()));
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(imageUriBack)
                .setAutoPlayAnimations(true)
                .build();
        iv_back.setController(controller);
        iv_back.setColorFilter(color_hex);

        Uri imageUriMenu = Uri.parse(dbHelper.getMenuResource(mPreferences.getPrefTheme()));
        DraweeController controllerMenu = Fresco.newDraweeControllerBuilder()
                .setUri(imageUriMenu)
                .setAutoPlayAnimations(true)
                .build();
        iv_menu.setController(controllerMenu);
        iv_menu.setColorFilter(color_hex);

        // Logs a "Menu" event to FlurryAgent with the source "Card_Detail" before it opens
        // ActivityMenu with the push transition.
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu_flag) {
                    menu_flag = false;
                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("From", "Card_Detail");
                    FlurryAgent.logEvent("Menu", articleParams);
                    Intent imenu = new Intent(ActivityCardsPreviewSimpleEditor.this, ActivityMenu.class);
                    startActivity(imenu);
                    overridePendingTransition(R.anim.push_down, R.anim.push_up);
                }
                // re-enable the menu button after a short delay to block double taps
                Handler hnd = new Handler();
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

        // The grid stays hidden on this screen, but its touch listener is still attached below.
        CustomGridView gv_optional_editor = (CustomGridView) findViewById(R.id.gv_optional_editor);
        gv_optional_editor.setVisibility(View.GONE);

        CustompagerAdapterSimpleEditorWithText mCustomPagerAdapter = new CustompagerAdapterSimpleEditorWithText(this, this, allCardArrayList, hex);

        mViewPager.setAdapter(mCustomPagerAdapter);

        // Sets an 8-unit gap between pages, converted by Utility.intToDP.
        mViewPager.setPageMargin(Utility.intToDP(ActivityCardsPreviewSimpleEditor.this, 8));
        mViewPager.setCurrentItem(position);
        mViewPager.setSelected(true);
        // Keeps one page on each side of the current one alive in the pager.
        mViewPager.setOffscreenPageLimit(1);

        gv_optional_editor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true only for ACTION_MOVE consumes drags so the grid does not scroll,
                // while taps and other actions pass through.
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });

        // The page listener is attached only after setCurrentItem, so onPageSelected does not fire
        // for the starting card; this line seeds the index that every click handler reads.
        current_pager_position = position;

        tv_add_text.setOnClickListener(onclicklistener);

        try {
            // A card URL containing ".gif" shows "Share", anything else shows "Add Text";
            // onclicklistener picks its branch by comparing this text, so both strings must match
            // exactly. Any exception here, such as a null URL, leaves the layout's label.
            if (allCardArrayList.get(current_pager_position).getCard_url().contains(".gif")) {
                tv_add_text.setText("Share");
            } else {
                tv_add_text.setText("Add Text");
            }
        } catch (Exception e) {
        }

        // Keeps the header tint, title and action label matched to the card that is shown.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // color_hex follows the page that the scroll callbacks report, and onPageSelected
                // sets it from the selected card before applying it. Every card's getHex() must be a string
                // Color.parseColor accepts, or this callback throws mid-swipe.
                color_hex = Color.parseColor(allCardArrayList.get(position).getHex());

            }

            @Override
            public void onPageSelected(int position) {
                // Updates the index first, because the colour, title and label below, as well as
                // later clicks, all read the card at this position.
                current_pager_position = position;
                color_hex = Color.parseColor(allCardArrayList.get(position).getHex());
                iv_menu.setColorFilter(color_hex);
                iv_back.setColorFilter(color_hex);
                tital.setTextColor(color_hex);
                if (Utility.isNotNull(subcat_name)) {
                    tital.setText(subcat_name);
                } else if (Utility.isNotNull(allCardArrayList.get(position).getSub_category_name())) {
                    tital.setText(allCardArrayList.get(position).getSub_category_name());
                } else {
                    tital.setText(sub_name);
                }
                try {
                    if (allCardArrayList.get(position).getCard_url().contains(".gif")) {
                        tv_add_text.setText("Share");
                    } else {
                        tv_add_text.setText("Add Text");
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Each change of scroll state hides any toast still on screen and lets the next
                // "please wait" message show again.
                toastCount = 0;
                if (t != null) {
                    t.cancel();
                }
            }
        });
        params1 = (FrameLayout.LayoutParams) tvFrom.getLayoutParams();

        tv_priview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Continues only when the adapter reports a drawable for the current page;
                // otherwise it shows the wait toast once until the next scroll state change.
                if (((CustompagerAdapterSimpleEditorWithText) mViewPager.getAdapter()).getCurrentDrawable(mViewPager.getCurrentItem()) != null
                        && ((CustompagerAdapterSimpleEditorWithText) mViewPager.getAdapter()).getCurrentDrawable(mViewPager.getCurrentItem()) != getResources().getDrawable(R.drawable.image_placeholder)) {

                    // Without write permission the branch depends on the API level: from M onward
                    // it either asks again or sends the user to settings, and below M it goes
                    // straight to the free space check.
                    if (ContextCompat.checkSelfPermission(ActivityCardsPreviewSimpleEditor.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            // With code 15 it asks again; otherwise it shows a dialog that leads
                            // to the app settings using code 19.
                            // shouldShowRequestPermissionRationale returns false both before any
                            // request and after the user chose not to be asked again.
                            if (ActivityCardsPreviewSimpleEditor.this.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                ActivityCompat.requestPermissions(ActivityCardsPreviewSimpleEditor.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 15);
                            } else {

                                showAlertBlockedPerm(ActivityCardsPreviewSimpleEditor.this, R.string.write_ext_storage_settings, 19);
                            }
                        } else {

                            // Free space is counted in whole MiB by integer division: 4096-byte
                            // blocks times 600 free blocks is 2457600 bytes, which gives 2 and
                            // passes, while 300 blocks gives 1 and fails. At least 2 MiB must be
                            // free.
                            File path = Environment.getExternalStorageDirectory();
                            StatFs stat = new StatFs(path.getPath());
                            long blockSize = stat.getBlockSize();
                            long availableBlocks = stat.getAvailableBlocks();
                            long availableSize = blockSize * availableBlocks / 1048576;

                            if (availableSize > 1) {
                                new saveimage().execute();
                            } else {
                                Toast.makeText(ActivityCardsPreviewSimpleEditor.this, R.string.insufficent_storage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {

                        // Same free space check as the pre-M branch, used when the permission is
                        // already granted.
                        File path = Environment.getExternalStorageDirectory();
                        StatFs stat = new StatFs(path.getPath());
                        long blockSize = stat.getBlockSize();
                        long availableBlocks = stat.getAvailableBlocks();
                        long availableSize = blockSize * availableBlocks / 1048576;

                        if (availableSize > 1) {
                            new saveimage().execute();
                        } else {
                            Toast.makeText(ActivityCardsPreviewSimpleEditor.this, R.string.insufficent_storage, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Limits the wait message to one toast until onPageScrollStateChanged resets
                    // the count.
                    if (toastCount <= 0) {
                        t = Toast.makeText(ActivityCardsPreviewSimpleEditor.this, R.string.plz_wait, Toast.LENGTH_SHORT);
                        t.show();
                        toastCount++;
                    }
                }
            }
        });
    }

    /**
     * Handler for the add-text button. A user who is neither logged in nor verified goes to
     * ActivityLogin with "activity" set to "simpleeditor", and nothing else happens.
     */
    View.OnClickListener onclicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mPreferences.isLogin() && !mPreferences.isVerfy()) {
                Utility.showToast(ActivityCardsPreviewSimpleEditor.this, "You must login First");
                Intent it = new Intent(ActivityCardsPreviewSimpleEditor.this, ActivityLogin.class);
                it.putExtra("activity", "simpleeditor");
                startActivity(it);

            } else {
                // The label set from the card URL decides the path: "Share" opens
                // ActivityEditedCard directly, any other text opens ActivityEditor with the card's
                // text margins.
                if (tv_add_text.getText().toString().equals("Share")) {
                    // The share path needs no text placement, so it sends an empty file_name, zero
                    // for the margin extras and from_preview 0.
                    Intent i = new Intent(ActivityCardsPreviewSimpleEditor.this, ActivityEditedCard.class);
                    i.putExtra("card_id", allCardArrayList.get(current_pager_position).getCard_id());
                    i.putExtra("file_name", "");
                    i.putExtra("card_name", allCardArrayList.get(current_pager_position).getCard_name());
                    i.putExtra("card_url", allCardArrayList.get(current_pager_position).getCard_url());
                    i.putExtra("card_thumb_url", allCardArrayList.get(current_pager_position).getCard_thumb_url());

                    i.putExtra("subcat_id", subcat_id);
                    i.putExtra("subcat_name", subcat_name);
                    i.putExtra("sub_name", sub_name);
                    i.putExtra("from_preview", 0);
                    i.putExtra("hex", hex);
                    i.putExtra("cat_name", cat_name);
                    i.putExtra("cat_image", cat_image);
                    i.putExtra("editor_type", editortype);
                    i.putExtra("cat_id", cat_id);
                    i.putExtra("from_right", 0);
                    i.putExtra("from_bottom", 0);
                    i.putExtra("from_bottom_orgnl", 0);
                    i.putExtra("to_whom_name", to_whom_name);
                    i.putExtra("screen_name", calling_screen_name);
                    startActivity(i);
                } else {
                    try {

                        // card_margin must be JSON with "To" and "From" objects, each holding
                        // left, right, top and bottom margin strings. optString yields "" for a
                        // missing key, and Integer.parseInt then throws NumberFormatException,
                        // which this catch block does not handle.
                        JSONObject object = new JSONObject(allCardArrayList.get(current_pager_position).getCard_margin());

                        JSONObject object_to = object.getJSONObject("To");

                        int to_left = Integer.parseInt(object_to.optString("left_margin").trim());
                        int to_right = Integer.parseInt(object_to.optString("right_margin").trim());
                        int to_top = Integer.parseInt(object_to.optString("top_margin").trim());
                        // Keeps the unscaled base-layout top value, which is sent next to the
                        // scaled one.
                        int to_top_orgnl = to_top;
                        int to_bottom = Integer.parseInt(object_to.optString("bottom_margin").trim());

                        // margins are given for a 540x960 base layout and scaled to the device
                        to_left = (Utility.getDeviceWidth(ActivityCardsPreviewSimpleEditor.this) * to_left) / 540;
                        // For example, on a 1920 px tall screen a top margin of 100 becomes 1920 *
                        // 100 / 960 = 200 px.
                        to_right = (Utility.getDeviceWidth(ActivityCardsPreviewSimpleEditor.this) * to_right) / 540;
                        to_top = (Utility.getDeviceHeight(ActivityCardsPreviewSimpleEditor.this) * to_top) / 960;
                        to_bottom = (Utility.getDeviceHeight(ActivityCardsPreviewSimpleEditor.this) * to_bottom) / 960;

                        JSONObject object_from = object.getJSONObject("From");

                        int from_left = Integer.parseInt(object_from.optString("left_margin").trim());
                        int from_right = Integer.parseInt(object_from.optString("right_margin").trim());
                        int from_top = Integer.parseInt(object_from.optString("top_margin").trim());
                        int from_bottom = Integer.parseInt(object_from.optString("bottom_margin").trim());
                        // Keeps the unscaled base-layout bottom value before the device scaling
                        // below.
                        int from_bottom_orgnl = from_bottom;

                        from_left = (Utility.getDeviceWidth(ActivityCardsPreviewSimpleEditor.this) * from_left) / 540;
                        from_right = (Utility.getDeviceWidth(ActivityCardsPreviewSimpleEditor.this) * from_right) / 540;
                        from_top = (Utility.getDeviceHeight(ActivityCardsPreviewSimpleEditor.this) * from_top) / 960;
                        from_bottom = (Utility.getDeviceHeight(ActivityCardsPreviewSimpleEditor.this) * from_bottom) / 960;


                        // The editor opens only when the current page's image is loaded; until
                        // then the same one-time wait toast is used.
                        if (((CustompagerAdapterSimpleEditorWithText) mViewPager.getAdapter()).getCurrentDrawable(mViewPager.getCurrentItem()) != null && ((CustompagerAdapterSimpleEditorWithText) mViewPager.getAdapter()).getCurrentDrawable(mViewPager.getCurrentItem()) != getResources().getDrawable(R.drawable.image_placeholder)) {

                            Intent i = new Intent(ActivityCardsPreviewSimpleEditor.this, ActivityEditor.class);
                            i.putExtra("to_left", to_left);
                            i.putExtra("to_top", to_top);
                            i.putExtra("to_top_orgnl", to_top_orgnl);
                            i.putExtra("to_right", to_right);
                            i.putExtra("to_bottom", to_bottom);
                            i.putExtra("from_left", from_left);
                            i.putExtra("from_top", from_top);
                            i.putExtra("from_right", from_right);
                            i.putExtra("from_bottom", from_bottom);
                            i.putExtra("from_bottom_orgnl", from_bottom_orgnl);
                            i.putExtra("subcat_id", subcat_id);
                            i.putExtra("subcat_name", subcat_name);
                            i.putExtra("sub_name", sub_name);
                            i.putExtra("hex", hex);
                            i.putExtra("cat_name", cat_name);
                            i.putExtra("cat_image", cat_image);
                            i.putExtra("card_url", allCardArrayList.get(current_pager_position).getCard_url());
                            i.putExtra("card_id", allCardArrayList.get(current_pager_position).getCard_id());
                            i.putExtra("card_name", allCardArrayList.get(current_pager_position).getCard_name());
                            i.putExtra("cat_id", cat_id);
                            // The editor also receives the raw orientation string; it gets no
                            // orientation offsets, unlike gotoEditedCard.
                            i.putExtra("orientation", allCardArrayList.get(current_pager_position).getCar_oriantation());
                            i.putExtra("editor_type", editortype);
                            i.putExtra("screen_name", calling_screen_name);
                            i.putExtra("to_whom_name", to_whom_name);
                            startActivity(i);
                        } else {
                            if (toastCount <= 0) {
                                t = Toast.makeText(ActivityCardsPreviewSimpleEditor.this, R.string.plz_wait, Toast.LENGTH_SHORT);
                                t.show();
                                toastCount++;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Only request code 15 is checked here; any other code falls through the switch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 15:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
        }
    }

    /**
     * Builds a dialog that cannot be cancelled. Settings opens this app's details screen through a
     * "package" URI and startActivityForResult with the given code, and Cancel dismisses the
     * dialog and finishes this activity.
     */
    public void showAlertBlockedPerm(@NonNull final Context context, @NonNull int message, @NonNull final int requestCode) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);

        alertDialog.setPositiveButton(R.string.dialog_btn_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, requestCode);
                dialogInterface.dismiss();
            }
        });

        alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Logs a "Back" event to FlurryAgent, and any exception from that is printed and ignored so
     * the screen still closes. The tints are cleared before super.onBackPressed, and the fade
     * transition is set after it so it applies to the finish that call starts.
     */
    @Override
    public void onBackPressed() {
        try {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("From", "Card_detail");
            FlurryAgent.logEvent("Back", articleParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        iv_menu.clearColorFilter();
        iv_back.clearColorFilter();
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A preview opened on top may have cleared the shared views at its destroy.
        mViewPager = (ViewPager) findViewById(R.id.iv_card_pager);
        tvFrom = (TextView) findViewById(R.id.txtFrom);
        tv_add_text = (TextView) findViewById(R.id.tv_add_text);
        tv_priview = (TextView) findViewById(R.id.tv_preview);
        // Starts the FlurryAgent session that onStop ends, so every start is paired with one stop.
        FlurryAgent.onStartSession(ActivityCardsPreviewSimpleEditor.this, MyApplication.MY_FLURRY_APIKEY);
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(ActivityCardsPreviewSimpleEditor.this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared static views only while they still belong to this instance, so another
        // instance that re-bound them in its onStart keeps them.
        if (mViewPager != null && mViewPager.getContext() == this) {
            mViewPager = null;
            tvFrom = null;
            tv_add_text = null;
            tv_priview = null;
        }
        super.onDestroy();
    }

    /**
     * Shows a progress dialog, downloads the current card's image on a worker thread, then on the
     * UI thread opens the share screen or the edited card screen.
     */
    private class saveimage extends AsyncTask<Void, Void, Void> {

        /**
         * Created when the task is constructed, which happens inside the preview click handler on
         * the UI thread.
         */
        MyDialog myDialog = new MyDialog(ActivityCardsPreviewSimpleEditor.this);

        @Override
        protected void onPreExecute() {
            // Does not show the dialog once the activity is finishing, since the window may
            // already be going away.
            if (!ActivityCardsPreviewSimpleEditor.this.isFinishing()) {
                myDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if (myDialog != null && myDialog.isShowing()) {
                myDialog.dismiss();
            }
            // An editor_type of "No" goes to ActivityShareSaved with from_preview 1; any other
            // value goes through gotoEditedCard, which also passes margins.
            if (Utility.isNotNull(editortype) && editortype.equalsIgnoreCase("No")) {
                Intent i = new Intent(ActivityCardsPreviewSimpleEditor.this, ActivityShareSaved.class);
                i.putExtra("card_id", allCardArrayList.get(current_pager_position).getCard_id());
                i.putExtra("card_name", allCardArrayList.get(current_pager_position).getCard_name());
                i.putExtra("card_url", allCardArrayList.get(current_pager_position).getCard_url());
                i.putExtra("subcat_id", subcat_id);
                i.putExtra("cat_id", cat_id);
                i.putExtra("cat_image", cat_image);
                i.putExtra("cat_name", cat_name);

                i.putExtra("subcat_name", subcat_name);
                i.putExtra("from_preview", 1);
                i.putExtra("hex", hex);
                startActivity(i);
            } else {
                gotoEditedCard();
            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // doInBackground starts a separate thread and joins it, so onPostExecute runs only
            // after that thread ends. Exceptions are printed and swallowed, so navigation still
            // happens when the download fails.
            try {
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (ContextCompat.checkSelfPermission(ActivityCardsPreviewSimpleEditor.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(ActivityCardsPreviewSimpleEditor.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 15);
                            } else {
                                // The file name comes from the card id: an id of 42 gives
                                // "image42.png". Without write permission the thread asks for it
                                // with code 15 and skips the download.
                                String shareFileName = "image" + allCardArrayList.get(current_pager_position).getCard_id() + ".png";
                                Utility.downloadtempimage(allCardArrayList.get(current_pager_position).getCard_url(), shareFileName);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                th.start();
                th.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Parses and scales card_margin the same way as the add-text handler, adds offsets that depend
     * on orientation, and opens ActivityEditedCard with from_preview 1.
     */
    private void gotoEditedCard() {
        try {
            JSONObject object = new JSONObject(allCardArrayList.get(current_pager_position).getCard_margin());

            JSONObject object_to = object.getJSONObject("To");

            int to_left = Integer.parseInt(object_to.optString("left_margin").trim());
            int to_right = Integer.parseInt(object_to.optString("right_margin").trim());
            int to_top = Integer.parseInt(object_to.optString("top_margin").trim());
            int to_top_orgnl = to_top;
            int to_bottom = Integer.parseInt(object_to.optString("bottom_margin").trim());

            to_left = (Utility.getDeviceWidth(ActivityCardsPreviewSimpleEditor.this) * to_left) / 540;
            to_right = (Utility.getDeviceWidth(ActivityCardsPreviewSimpleEditor.this) * to_right) / 540;
            to_top = (Utility.getDeviceHeight(ActivityCardsPreviewSimpleEditor.this) * to_top) / 960;
            to_bottom = (Utility.getDeviceHeight(ActivityCardsPreviewSimpleEditor.this) * to_bottom) / 960;

            JSONObject object_from = object.getJSONObject("From");

            int from_left = Integer.parseInt(object_from.optString("left_margin").trim());
            int from_right = Integer.parseInt(object_from.optString("right_margin").trim());
            int from_top = Integer.parseInt(object_from.optString("top_margin").trim());
            int from_bottom = Integer.parseInt(object_from.optString("bottom_margin").trim());
            int from_bottom_orgnl = from_bottom;

            from_left = (Utility.getDeviceWidth(ActivityCardsPreviewSimpleEditor.this) * from_left) / 540;
            from_right = (Utility.getDeviceWidth(ActivityCardsPreviewSimpleEditor.this) * from_right) / 540;
            from_top = (Utility.getDeviceHeight(ActivityCardsPreviewSimpleEditor.this) * from_top) / 960;
            from_bottom = (Utility.getDeviceHeight(ActivityCardsPreviewSimpleEditor.this) * from_bottom) / 960;

            // Offsets apply on top of the device-scaled values. On a 1920 px tall screen,
            // "landscape" adds 310 to to_top and 400 to from_bottom, "square" adds 170 and 290,
            // and any other orientation adds only 100 to from_bottom. The comparison ignores
            // letter case.
            if (allCardArrayList.get(current_pager_position).getCar_oriantation().equalsIgnoreCase("landscape")) {
                to_top = to_top + (Utility.getDeviceHeight(ActivityCardsPreviewSimpleEditor.this) * 155) / 960;
                from_bottom = from_bottom + (Utility.getDeviceHeight(ActivityCardsPreviewSimpleEditor.this) * 200) / 960;
            } else if (allCardArrayList.get(current_pager_position).getCar_oriantation().equalsIgnoreCase("square")) {
                to_top = to_top + (Utility.getDeviceHeight(ActivityCardsPreviewSimpleEditor.this) * 85) / 960;
                from_bottom = from_bottom + (Utility.getDeviceHeight(ActivityCardsPreviewSimpleEditor.this) * 145) / 960;
            } else {
                from_bottom = from_bottom + (Utility.getDeviceHeight(ActivityCardsPreviewSimpleEditor.this) * 50) / 960;
            }

            // to_top_orgnl and from_bottom_orgnl still hold the raw base-layout values, taken
            // before both the scaling and these offsets.
            Intent i = new Intent(ActivityCardsPreviewSimpleEditor.this, ActivityEditedCard.class);
            i.putExtra("to_left", to_left);
            i.putExtra("to_top", to_top);
            i.putExtra("to_top_orgnl", to_top_orgnl);
            i.putExtra("to_right", to_right);
            i.putExtra("to_bottom", to_bottom);
            i.putExtra("from_left", from_left);
            i.putExtra("from_top", from_top);
            i.putExtra("from_right", from_right);
            i.putExtra("from_bottom", from_bottom);
            i.putExtra("from_bottom_orgnl", from_bottom_orgnl);
            i.putExtra("card_id", allCardArrayList.get(current_pager_position).getCard_id());
            i.putExtra("card_name", allCardArrayList.get(current_pager_position).getCard_name());
            i.putExtra("card_url", allCardArrayList.get(current_pager_position).getCard_url());

            i.putExtra("subcat_id", subcat_id);
            i.putExtra("cat_id", cat_id);

            i.putExtra("cat_name", cat_name);
            i.putExtra("cat_image", cat_image);

            i.putExtra("subcat_name", subcat_name);
            i.putExtra("sub_name", sub_name);
            i.putExtra("from_preview", 1);
            i.putExtra("hex", hex);
            i.putExtra("orientation", allCardArrayList.get(current_pager_position).getCar_oriantation());
            i.putExtra("editor_type", editortype);
            i.putExtra("screen_name", calling_screen_name);
            startActivity(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
