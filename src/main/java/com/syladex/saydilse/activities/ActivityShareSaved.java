/*
 * Shows a swipeable pager of the saved or sent cards handed over in the intent, starting at the
 * given index, and builds a pinned-header list of the people who saw or were sent the selected
 * card. When the "type" extra is present, the LoadData task runs on a background thread and turns
 * the card's seen JSON, or its comma-separated user ids, into header and contact rows. A tap on
 * share-now flips the card area to the share panel, loads the card image and runs saveimage, which
 * downloads a temporary copy and decodes a bitmap. The four share icons stay unclickable until
 * that image has loaded. They then hand the file to Facebook, WhatsApp, the system chooser or the
 * in-app contact screen, and all of them are guarded by one shared four-second tap lock.
 * current_position, shareFileName, imageFile and myBitmap are shared by the listeners and tasks
 * and change as the page or the share state changes.
 */
package com.syladex.saydilse.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syladex.saydilse.R;
import com.syladex.saydilse.adapter.Mysave_adapter;
import com.syladex.saydilse.adapter.PinnedHeaderSeenAdapter;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.FlipAnimation;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.common.Utils;
import com.syladex.saydilse.data.Saved_card;
import com.syladex.saydilse.widgets.MyDialog;
import com.syladex.saydilse.widgets.PinnedHeaderSeenListView;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Of the animation callbacks, only onAnimationEnd has a body.
 */
public class ActivityShareSaved extends AppCompatActivity implements Animation.AnimationListener {
    /**
     * Rebuilt by each LoadData run and set as the adapter of list_view_users.
     */
    PinnedHeaderSeenAdapter adapt2;
    /**
     * Rows for the recipient list. Data rows hold is_seen, date, name and schedule, plus a seen,
     * sent or schedule flag on the first row of a group. Header rows hold only a name, and for the
     * seen header also is_seen.
     */
    ArrayList<HashMap<String, String>> dataList;
    /**
     * One section label per row of dataList, kept in the same order and at the same length.
     */
    ArrayList<String> listItems;
    /**
     * Indexes in dataList of the header rows, for example [0, 3] when a "Seen By:" group of two is
     * followed by a "Sent To:" group.
     */
    ArrayList<Integer> listSectionPos;
    /**
     * Despite its name, this is the tap lock shared by all four share buttons. A tap that finds it
     * false acts, sets it true and posts a reset 4000 ms later. A tap inside that window does
     * nothing but still posts its own reset. For example, taps at 0 s and 2 s give one share, the
     * 4 s reset clears the flag, and a tap at 4.5 s shares again.
     */
    boolean doubleBackToExitPressedOnce = false;
    private ImageView ivFacebbokI, ivMoreI, ivWhatsappI, ivApptoAppI;
    private Mysave_adapter mCustomPagerAdapter;
    private ViewPager mViewPager;
    private PreferencesUtils mPreferences;
    /**
     * shareFileName is the name of the temporary share copy under Utility.SAVED_IMAGE_PATH,
     * rebuilt as "image" + id + ".png" (id "42" gives "image42.png"). type starts as "sent" but is
     * overwritten in onCreate by the intent extra, which may be null.
     */
    private String card_url, card_id, shareFileName = "image.png", type = "sent", card_name;
    private TextView tital, tv_share_now, tv_cancelBtn, tv_sent_time, tv_seen_time;
    private SimpleDraweeView iv_back, iv_menu;
    private DBHelper dbHelper;
    private RelativeLayout mail_rl, shareLayout, shareOptnRel;
    private SimpleDraweeView imgEdit_share;
    /**
     * Starts as <card name>.png under SAVED_IMAGE_PATH. A share-now tap replaces it with the
     * current card's own image path, and the WhatsApp share writes myBitmap into whatever file it
     * then points to.
     */
    private File imageFile;
    /**
     * Decoded by saveimage.onPostExecute. It stays null until that task has run and found
     * imageFile.
     */
    private Bitmap myBitmap;
    private CommonClass cc;
    private Animation animation1, animation2;
    /**
     * Index of the page now shown. onPageSelected updates it, while position keeps the index the
     * activity was opened with.
     */
    private int current_position;
    /**
     * Seen-status JSON of the current card, read by LoadData on its background thread.
     */
    private String data_seen = null;
    private PinnedHeaderSeenListView list_view_users;
    private int position;
    private RecyclerView recyclerView;
    private ArrayList<Saved_card> allCardArrayList;
    private CallbackManager callbackManager;
    /**
     * Share via the system chooser. It sends a file URI to the temporary copy named shareFileName
     * under SAVED_IMAGE_PATH and does not check that the file exists. Any exception is only
     * printed.
     */
    View.OnClickListener onclicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!doubleBackToExitPressedOnce) {
                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("Card_URL", card_url);
                articleParams.put("User_ID", mPreferences.getPrefUserId());
                FlurryAgent.logEvent("SDS_TO_More", articleParams);
                try {
                    File imageFileToShare = new File(Utility.SAVED_IMAGE_PATH, shareFileName);
                    Uri uri = Uri.fromFile(imageFileToShare);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(intent, "Share Card!"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            doubleBackToExitPressedOnce = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 4000L);

        }
    };
    /**
     * Share to WhatsApp. It first re-encodes myBitmap as a PNG at quality 100 into imageFile and
     * then makes that file world-readable, so the other app can open it through the file URI. If
     * myBitmap is still null, or any write fails, the exception is printed and nothing is sent.
     */
    View.OnClickListener whatsappshare = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!doubleBackToExitPressedOnce) {
                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("Card_URL", card_url);
                articleParams.put("User_ID", mPreferences.getPrefUserId());
                FlurryAgent.logEvent("SDS_TO_WHATSAPP", articleParams);
                // The install check uses the package name. When WhatsApp is missing, a toast is
                // shown instead, but the tap lock below is still set.
                if (Utility.isInstalled(ActivityShareSaved.this, "com.whatsapp")) {
                    try {
                        FileOutputStream fOut = new FileOutputStream(imageFile);
                        myBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.flush();
                        fOut.close();
                        imageFile.setReadable(true, false);
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                        email.setType("image/png");
                        email.setPackage("com.whatsapp");
                        startActivity(email);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Utility.showToast(ActivityShareSaved.this,"Whatsapp is not installed in your phone");
                }
            }
            doubleBackToExitPressedOnce = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 4000L);

        }
    };
    /**
     * Sends the card to contacts inside the app. It logs two Flurry events and opens
     * ActivityMainContact with the card details. The subcategory comes from allCardArrayList at
     * position, the index the activity opened with, while the card id, name and URL come from the
     * intent extras.
     */
    View.OnClickListener apptoappshare = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!doubleBackToExitPressedOnce) {
                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("Card_URL", card_url);
                articleParams.put("User_ID", mPreferences.getPrefUserId());
                FlurryAgent.logEvent("SDS_TO_SDS", articleParams);
                Map<String, String> articleParams1 = new HashMap<String, String>();
                articleParams1.put("User_ID", mPreferences.getPrefUserId());
                articleParams1.put("From", "Card_share");
                FlurryAgent.logEvent("Contact", articleParams1);

                Intent intent = new Intent(ActivityShareSaved.this, ActivityMainContact.class);
                intent.putExtra("key", "share");
                intent.putExtra("act", "sharesaved");
                intent.putExtra("subcat_name", allCardArrayList.get(position).getCa_subcat_name());
                intent.putExtra("subcat_id", allCardArrayList.get(position).getCa_subcat_id());
                intent.putExtra("card_name", card_name);
                intent.putExtra("card_id", card_id);
                intent.putExtra("card_url", card_url);
                startActivity(intent);
            }
            doubleBackToExitPressedOnce = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 4000L);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transition override is placed before setContentView so that the entering animation
        // applies to this launch.
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_fade_out);
        setContentView(R.layout.layout_saved_sent);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.close_img);
        relativeLayout.setBackgroundColor(Color.WHITE);
        cc = new CommonClass(this);
        mPreferences = new PreferencesUtils(ActivityShareSaved.this);
        dbHelper = new DBHelper(ActivityShareSaved.this);
        // The Facebook SDK is initialised before the CallbackManager is created. onActivityResult
        // later forwards results to that manager.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        card_id = getIntent().getStringExtra("card_id");
        card_name = getIntent().getStringExtra("card_name");
        card_url = getIntent().getStringExtra("card_url");
        // This replaces the "sent" default with the extra, which can be null. LoadData reads type,
        // but it is only started when this extra is non-null.
        type = getIntent().getStringExtra("type");
        tital = (TextView) findViewById(R.id.title);
        tital.setTextColor(Color.BLACK);
        tital.setTypeface(cc.nexa_book());
        if (getIntent().getStringExtra("texttitle") != null) {
            tital.setText(getIntent().getStringExtra("texttitle"));
        }
        // Unchecked cast of the Serializable extra. The caller must pass a list in which index
        // position exists, because many lines below call get(position) without a check.
        allCardArrayList = (ArrayList<Saved_card>) getIntent().getSerializableExtra("parse");
        position = getIntent().getIntExtra("position", 0);
        // The share file name becomes image<card_id>.png when Utility.isNotNull accepts the id;
        // otherwise it stays image.png.
        if (Utility.isNotNull(card_id))
            shareFileName = "image" + card_id + ".png";

        animation1 = AnimationUtils.loadAnimation(this, R.anim.anim_to_middle);
        animation1.setAnimationListener(this);
        animation2 = AnimationUtils.loadAnimation(this, R.anim.anim_from_middle);
        animation2.setAnimationListener(this);
        mail_rl = (RelativeLayout) findViewById(R.id.mail_rl);
        tv_share_now = (TextView) findViewById(R.id.tv_share_now);
        shareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
        shareOptnRel = (RelativeLayout) findViewById(R.id.shareOptnRel);
        shareOptnRel.setVisibility(View.VISIBLE);
        if (allCardArrayList.get(position).getCa_type().equalsIgnoreCase("Liked"))
            tv_share_now.setVisibility(View.VISIBLE);
        else if (allCardArrayList.get(position).getCa_type().equalsIgnoreCase("Saved"))
            tv_share_now.setVisibility(View.VISIBLE);
        else
            tv_share_now.setVisibility(View.INVISIBLE);
        tv_share_now.setVisibility(View.GONE);
        mViewPager = (ViewPager) findViewById(R.id.iv_card_pager);
        mCustomPagerAdapter = new Mysave_adapter(this, allCardArrayList);
        mViewPager.setAdapter(mCustomPagerAdapter);
        // The page is set before the change listener is added further down, so this first
        // selection does not fire onPageSelected. That is why the list load and the menu icon for
        // the first card are set up by hand in onCreate.
        mViewPager.setCurrentItem(position);

        mViewPager.setSelected(true);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        // An 8 dp gap between pages, converted to pixels by Utility.intToDP.
        mViewPager.setPageMargin(Utility.intToDP(this, 8));

        list_view_users = (PinnedHeaderSeenListView) findViewById(R.id.list_view_users);
        current_position = position;
        // The recipient list is built only for the sent or scheduled views, which pass a "type"
        // extra.
        if (getIntent().getStringExtra("type") != null) {

            tv_sent_time = (TextView) findViewById(R.id.tv_sent_time);
            tv_seen_time = (TextView) findViewById(R.id.tv_seen_time);
            tv_sent_time.setTypeface(cc.nunito_light());
            tv_seen_time.setTypeface(cc.nunito_light());
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            // LoadData reads data_seen and current_position from the fields, so both must be set
            // before execute.
            data_seen = allCardArrayList.get(position).getCa_seen_data();
            LoadData load = new LoadData();
            load.execute();
        }

        // On every page change this rebuilds the share name, the recipient list and the forward
        // icon for the new card.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page's parameter shadows the field position. Only current_position is
                // updated here, so the share-to-contacts button still uses the starting card.
                current_position = position;
                if (Utility.isNotNull(allCardArrayList.get(position).getCa_id()))
                    shareFileName = "image" + allCardArrayList.get(position).getCa_id() + ".png";
                if (getIntent().getStringExtra("type") != null) {
                    data_seen = allCardArrayList.get(current_position).getCa_seen_data();
                    LoadData load = new LoadData();
                    load.execute();
                }
                if (Utility.isNotNull(allCardArrayList.get(current_position).getCa_card_hex()) == false)
                    iv_menu.setVisibility(View.INVISIBLE);
                else {
                    Uri uri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(R.drawable.forward_icon)).build();
                    iv_menu.setImageURI(uri);
                    iv_menu.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ivFacebbokI = (ImageView) findViewById(R.id.ivFacebbokI);
        // Share to Facebook. It targets the com.facebook.android package first and then
        // com.facebook.katana, sending the temporary copy named shareFileName. If neither is
        // installed, it shows a toast.
        ivFacebbokI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!doubleBackToExitPressedOnce) {
                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("Card_URL", card_url);
                    articleParams.put("User_ID", mPreferences.getPrefUserId());
                    FlurryAgent.logEvent("SDS_TO_FB", articleParams);
                    if (Utility.isInstalled(ActivityShareSaved.this, "com.facebook.android")) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.setPackage("com.facebook.android");

                        File imageFileToShare = new File(Utility.SAVED_IMAGE_PATH, shareFileName);
                        Uri uri = Uri.fromFile(imageFileToShare);

                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(share);
                    } else if (Utility.isInstalled(ActivityShareSaved.this, "com.facebook.katana")) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.setPackage("com.facebook.katana");

                        File imageFileToShare = new File(Utility.SAVED_IMAGE_PATH, shareFileName);
                        Uri uri = Uri.fromFile(imageFileToShare);

                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(share);
                    } else {
                        Utility.showToast(ActivityShareSaved.this,"Facebook is not installed in your phone");
                    }
                }
                doubleBackToExitPressedOnce = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 4000L);

            }
        });
        ivMoreI = (ImageView) findViewById(R.id.ivMoreI);
        ivMoreI.setOnClickListener(onclicklistener);
        ivWhatsappI = (ImageView) findViewById(R.id.ivWhatsappI);
        ivWhatsappI.setOnClickListener(whatsappshare);
        ivApptoAppI = (ImageView) findViewById(R.id.ivApptoAppI);
        ivApptoAppI.setOnClickListener(apptoappshare);
        // These lines must stay after the setOnClickListener calls, because setOnClickListener
        // makes a view clickable again. The icons become clickable only in onFinalImageSet, once
        // the share image has loaded.
        ivApptoAppI.setClickable(false);
        ivFacebbokI.setClickable(false);
        ivWhatsappI.setClickable(false);
        ivMoreI.setClickable(false);

        imgEdit_share = (SimpleDraweeView) findViewById(R.id.imgEdit_share);
        tv_share_now = (TextView) findViewById(R.id.tv_share_now);
        tv_share_now.setTypeface(cc.nexa_book());
        tv_cancelBtn = (TextView) findViewById(R.id.tv_cancelBtn);
        iv_back = (SimpleDraweeView) findViewById(R.id.iv_back);
        iv_menu = (SimpleDraweeView) findViewById(R.id.iv_menu);
        // The back and menu icons come from per-theme resource URIs returned by dbHelper. Fresco
        // autoplays them if they are animated, and a black tint is then applied.
        Uri imageUriBack = Uri.parse(dbHelper.getBackResource(mPreferences.getPrefTheme()));

        DraweeController controllerBack = Fresco.newDraweeControllerBuilder()
                .setUri(imageUriBack)
                .setAutoPlayAnimations(true)
                .build();
        iv_back.setController(controllerBack);
        iv_back.setColorFilter(Color.BLACK);
        Uri imageUriMenu = Uri.parse(dbHelper.getMenuResource(mPreferences.getPrefTheme()));

        DraweeController controllerMenu = Fresco.newDraweeControllerBuilder()
                .setUri(imageUriMenu)
                .setAutoPlayAnimations(true)
                .build();
        iv_menu.setController(controllerMenu);
        iv_menu.setColorFilter(Color.BLACK);
        if (Utility.isNotNull(allCardArrayList.get(position).getCa_card_hex()) == false)
            iv_menu.setVisibility(View.INVISIBLE);
        else {
            Uri uri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(R.drawable.forward_icon)).build();
            iv_menu.setImageURI(uri);
            iv_menu.setVisibility(View.VISIBLE);
        }
        ivMoreI.setColorFilter(Color.BLACK);
        // Forward button. A card whose image path contains "gif" is always forwarded, passing that
        // path as both file_name and card_url together with its thumbnail. Any other card is
        // forwarded only when its image file exists locally and the type extra is "sent", and then
        // with an empty card_url. Otherwise the tap does nothing. The card_id extra carries the
        // card's category id.
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics failures are swallowed so that they never block forwarding.
                try {
                    Map<String, String> articleParams1 = new HashMap<String, String>();
                    articleParams1.put("user_id", mPreferences.getPrefUserId());
                    FlurryAgent.logEvent("Forward", articleParams1);
                } catch (Exception e) {

                }
                if (allCardArrayList.get(current_position).getCa_image_path().contains("gif")) {
                    Intent i = new Intent(ActivityShareSaved.this, ActivityCardForward.class);
                    i.putExtra("card_id", allCardArrayList.get(current_position).getCa_card_cat_id());
                    i.putExtra("subcat_id", allCardArrayList.get(current_position).getCa_subcat_id());
                    i.putExtra("subcat_name", allCardArrayList.get(current_position).getCa_subcat_name());
                    i.putExtra("file_name", allCardArrayList.get(current_position).getCa_image_path());
                    i.putExtra("card_name", allCardArrayList.get(current_position).getCa_card_name());
                    i.putExtra("card_url", allCardArrayList.get(current_position).getCa_image_path());
                    i.putExtra("card_thumb_url", allCardArrayList.get(current_position).getCa_image_thumb_url());
                    i.putExtra("hex", allCardArrayList.get(current_position).getCa_card_hex());
                    startActivity(i);
                } else {
                    File file = new File(allCardArrayList.get(current_position).getCa_image_path());
                    if (file.exists() && "sent".equals(getIntent().getStringExtra("type"))) {
                        Intent i = new Intent(ActivityShareSaved.this, ActivityCardForward.class);
                        i.putExtra("card_id", allCardArrayList.get(current_position).getCa_card_cat_id());
                        i.putExtra("subcat_id", allCardArrayList.get(current_position).getCa_subcat_id());
                        i.putExtra("subcat_name", allCardArrayList.get(current_position).getCa_subcat_name());
                        i.putExtra("file_name", allCardArrayList.get(current_position).getCa_image_path());
                        i.putExtra("card_name", allCardArrayList.get(current_position).getCa_card_name());
                        i.putExtra("card_url", "");
                        i.putExtra("hex", allCardArrayList.get(current_position).getCa_card_hex());
                        startActivity(i);
                    }
                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the share panel is showing, back flips to the options view instead of
                // closing. The flip direction is reversed when shareOptnRel is already gone.
                if (shareLayout.getVisibility() == View.VISIBLE) {
                    FlipAnimation flipAnimation = new FlipAnimation(shareOptnRel, shareLayout);
                    if (shareOptnRel.getVisibility() == View.GONE) {
                        flipAnimation.reverse();
                    }
                    mail_rl.startAnimation(flipAnimation);
                } else {
                    finish();
                    overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_slide_out_right);
                }
            }
        });

        // This is the initial guess at a local copy of the starting card. If it exists, it is
        // shown in imgEdit_share at the end of onCreate.
        imageFile = new File(Utility.SAVED_IMAGE_PATH, allCardArrayList.get(position).getCa_card_name() + ".png");

        tv_cancelBtn.setBackgroundResource(R.drawable.black_share);
        tv_share_now.setBackgroundResource(R.drawable.black_share);
        tv_share_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is neither logged in nor verified is sent to ActivityLogin, tagged
                // "sharesaved". Only other users get the share panel.
                if (mPreferences.isLogin() == false && mPreferences.isVerfy() == false) {
                    Intent intent = new Intent(ActivityShareSaved.this, ActivityLogin.class);
                    intent.putExtra("activity", "sharesaved");
                    startActivity(intent);
                } else {
                    // From here on, imageFile points at the current card's own image path.
                    // saveimage.onPostExecute decodes that path, and the WhatsApp share writes to
                    // it.
                    imageFile = new File(allCardArrayList.get(current_position).getCa_image_path());
                    // The dialog wraps a synchronous call on the UI thread, so it is dismissed as
                    // soon as saveImageFromPathTemp returns.
                    final MyDialog myDialog = new MyDialog(ActivityShareSaved.this);
                    myDialog.show();
                    Utility.saveImageFromPathTemp(imageFile, shareFileName);
                    myDialog.dismiss();

                    FlipAnimation flipAnimation = new FlipAnimation(shareLayout, shareOptnRel);
                    if (shareLayout.getVisibility() == View.GONE) {
                        flipAnimation.reverse();
                    }
                    mail_rl.startAnimation(flipAnimation);
                    // Spaces are encoded before parsing so that the path forms a valid URI; for
                    // example "/cards/my card.png" becomes "/cards/my%20card.png".
                    Uri imageUri = Uri.parse(allCardArrayList.get(current_position).getCa_image_path().replace(" ", "%20"));
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri)
                            .setProgressiveRenderingEnabled(true)
                            .build();
                    ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(
                                String id,
                                @Nullable ImageInfo imageInfo,
                                @Nullable Animatable anim) {
                            // Without image info the share icons stay unclickable, and they stay
                            // that way on failure too, because onFailure is empty.
                            if (imageInfo == null) {
                                return;
                            }
                            QualityInfo qualityInfo = imageInfo.getQualityInfo();
                            // The final image has loaded, so the four share icons are unlocked.
                            // Their tap lock still applies.
                            ivApptoAppI.setClickable(true);
                            ivFacebbokI.setClickable(true);
                            ivWhatsappI.setClickable(true);
                            ivMoreI.setClickable(true);

                        }

                        @Override
                        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                        }
                    };
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setControllerListener(controllerListener)
                            .setImageRequest(request)
                            .setOldController(imgEdit_share.getController())
                            .setControllerListener(controllerListener)
                            .setTapToRetryEnabled(true)
                            .setAutoPlayAnimations(true)
                            .build();
                    imgEdit_share.setController(controller);
                    // Downloads the temporary share copy for the current card and then decodes
                    // imageFile into myBitmap for display and the WhatsApp share.
                    new saveimage(allCardArrayList.get(current_position).getCa_image_path()).execute();

                    // After the first share tap, this replaces the cancel handler set in onCreate,
                    // so cancel flips back with the animation instead of just swapping visibility.
                    tv_cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FlipAnimation flipAnimation = new FlipAnimation(shareOptnRel, shareLayout);
                            if (shareOptnRel.getVisibility() == View.GONE) {
                                flipAnimation.reverse();
                            }
                            mail_rl.startAnimation(flipAnimation);
                        }
                    });
                }
            }
        });
        // Initial cancel handler, which hides the share panel without animation. A share-now tap
        // overrides it.
        tv_cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareLayout.setVisibility(View.GONE);
                shareOptnRel.setVisibility(View.VISIBLE);
            }
        });
        // The starting card is shown only when its local <card name>.png copy already exists.
        if (imageFile.exists()) {
            Uri imageUri = Uri.fromFile(imageFile);
            DraweeController controllerOne = Fresco.newDraweeControllerBuilder()
                    .setUri(imageUri)
                    .setOldController(imgEdit_share.getController())
                    .setAutoPlayAnimations(true)
                    .build();
            imgEdit_share.setController(controllerOne);
        }
        imgEdit_share.refreshDrawableState();
        imgEdit_share.requestLayout();
        tv_cancelBtn.setTypeface(cc.nexa_book());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the Facebook callback manager created in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The Flurry event is wrapped so that an analytics error cannot stop the back navigation.
        try {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("From", "Sent Card Detail");
            articleParams.put("user_id", mPreferences.getPrefUserId());
            FlurryAgent.logEvent("Back", articleParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The black tints set in onCreate are cleared before leaving.
        iv_back.clearColorFilter();
        iv_menu.clearColorFilter();
        // In both branches the activity leaves with the same fade-in and slide-out transition.
        // When the share panel is visible, the flip is started first and super.onBackPressed then
        // handles the exit.
        if (shareLayout.getVisibility() == View.VISIBLE) {
            FlipAnimation flipAnimation = new FlipAnimation(shareOptnRel, shareLayout);
            if (shareOptnRel.getVisibility() == View.GONE) {
                flipAnimation.reverse();
            }
            mail_rl.startAnimation(flipAnimation);
            super.onBackPressed();
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_slide_out_right);
        } else {
            finish();
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_slide_out_right);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Flurry session is tied to the visible lifetime and started with the application's
        // API key, and onStop closes it.
        FlurryAgent.onStartSession(ActivityShareSaved.this, MyApplication.MY_FLURRY_APIKEY);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(ActivityShareSaved.this);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation1 == animation2) {
            shareLayout.setAnimation(animation2);
            shareLayout.startAnimation(animation2);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Downloads the temporary share copy of a card image while a dialog is shown, then shows the
     * decoded image. dataUrl is the card's image path passed in by the share-now tap.
     */
    private class saveimage extends AsyncTask<Void, Void, Void> {
        private String dataUrl;
        MyDialog myDialog;

        saveimage(String dataUrl1) {
            myDialog = new MyDialog(ActivityShareSaved.this);
            dataUrl = dataUrl1;
        }

        @Override
        protected void onPreExecute() {
            myDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The decode below reads imageFile, which the share tap set to the card's own image
            // path, not the downloaded shareFileName copy.
            myDialog.dismiss();
            if (imageFile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 halves each dimension, so a 1080x1920 image decodes to
                // 540x960, a quarter of the pixels.
                options.inSampleSize = 2;

                myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                Bitmap imageWithBG = Bitmap.createBitmap(myBitmap.getWidth(), myBitmap.getHeight(), myBitmap.getConfig());// creating bitmap with width and height of currently added png image.
                imageWithBG.eraseColor(Color.TRANSPARENT);// set imageWithBG to transparent
                Canvas canvas = new Canvas(imageWithBG);//create a canvas
                canvas.drawBitmap(myBitmap, 0, 0, null);// drawing the image on canvas
                imgEdit_share.setBackgroundResource(R.drawable.background_trasparent);
                // myBitmap is kept in the field because the WhatsApp share re-encodes it later.
                imgEdit_share.setImageBitmap(myBitmap);
                imgEdit_share.refreshDrawableState();
                imgEdit_share.requestLayout();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The work runs on a separate thread that is joined straight away, so
                // doInBackground returns only after the permission check or the download has
                // finished.
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Without the storage permission, a request with code 15 is made and
                            // nothing is downloaded on this run.
                            if (ContextCompat.checkSelfPermission(ActivityShareSaved.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(ActivityShareSaved.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        15);
                            } else {
                                // Utility.downloadtempimage saves the image from dataUrl under
                                // shareFileName, the name read when the thread runs.
                                Utility.downloadtempimage(dataUrl, shareFileName);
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

    /*Load Data*/
    private class LoadData extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
        /**
         * Copies of the list references taken at the end of doInBackground, so onPostExecute
         * passes this run's lists even if a later run reassigns the fields.
         */
        private ArrayList<String> items;
        private ArrayList<Integer> sectionPos;
        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(Void... voids) {

            try {
                // When seen data exists, rows come from its "data" array. Otherwise they come from
                // the card's comma-separated user ids.
                if (data_seen != null && data_seen.length() != 0) {
                    JSONObject jo = new JSONObject(data_seen);
                    JSONArray ja = jo.getJSONArray("data");
                    dataList = new ArrayList<>();
                    listItems = new ArrayList<>();
                    listSectionPos = new ArrayList<>();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jj = ja.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        String time;
                        // The flag is inverted here: seen entries get is_seen "0" and unseen ones
                        // "1", so the ascending string sort puts seen people first ("0" < "1").
                        // Seen rows take their date from seen_date_time, and unseen rows take the
                        // card's sent time in epoch milliseconds.
                        if (jj.optString("is_seen").equals("1")) {
                            map.put("is_seen", "0");
                            time= Utils.returndate(jj.optString("seen_date_time"));

                        } else {
                            map.put("is_seen", "1");
                            // The pattern "hh ... a" gives a 12-hour time with an AM/PM marker,
                            // and Utils.returndate then turns that string into the displayed date.
                            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
                            String dateString = formatter.format(new Date(Long.parseLong(allCardArrayList.get(current_position).getCa_sent_time())));
                            time=Utils.returndate(dateString);
                        }
                        map.put("date",time );
                        // The display name is looked up locally from the entry's app_user_id.
                        map.put("name", dbHelper.getSDSContactsName(jj.optString("app_user_id")));
                        map.put("schedule", "0");
                        dataList.add(map);
                    }
                    // Collections.sort is stable, so each group keeps the order of the JSON array.
                    Collections.sort(dataList, new Comparator<HashMap<String, String>>() {
                        public int compare(HashMap<String, String> m1, HashMap<String, String> m2) {

                            String firstValue = m1.get("is_seen");
                            String secondValue = m2.get("is_seen");
                            return firstValue.compareTo(secondValue);
                        }
                    });
                    int kl = 0;
                    int k = 0;
                    boolean is = false;
                    // Walks the leading seen rows. The first gets seen "1", which marks the start
                    // of its group, and the rest get "0", each adding a "Seen By:" label. At the
                    // first unseen row, kl becomes its index and the loop stops. If every row is
                    // seen, kl stays 0.
                    for (int i = 0; i < dataList.size(); i++) {
                        HashMap<String, String> map = (HashMap<String, String>) dataList.get(i);

                        if (map.get("is_seen") != null) {
                            if (!map.get("is_seen").equals("0")) {
                                kl = i;
                                break;
                            } else {
                                if (i == 0) {
                                    dataList.get(i).put("seen", "1");
                                    listItems.add("Seen By:");
                                    is = true;
                                } else {
                                    dataList.get(i).put("seen", "0");
                                    listItems.add("Seen By:");
                                }
                            }
                        }
                    }
                    // The "Seen By:" header row is inserted at index 0 and kl moves up by one to
                    // keep pointing past the seen group. For example, sorted rows A, C (seen) and
                    // B (unseen) give kl 2, which becomes 3 after this insert.
                    if (is == true) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("name", "Seen By:");
                        map.put("is_seen", "0");
                        dataList.add(0, map);
                        listSectionPos.add(0);
                        listItems.add(0, "Seen By:");
                        kl++;
                    }
                    is = false;
                    // Labels the unseen rows "Sent To:", and k records where the group starts. In
                    // the example, B sits at 3, so k is 3.
                    for (int i = kl; i < dataList.size(); i++) {
                        HashMap<String, String> map = (HashMap<String, String>) dataList.get(i);
                        if (map.get("is_seen").equals("1")) {
                            if (i == kl) {
                                k = i;
                            }
                            dataList.get(i).put("sent", "1");
                            listItems.add("Sent To:");
                            is = true;
                        }

                    }
                    // This inserts the "Sent To:" header at k. In the example, the final rows are
                    // [Seen header, A, C, Sent header, B], with section positions [0, 3] and five
                    // labels in listItems.
                    if (is == true) {
                        listSectionPos.add(k);
                        listItems.add(k, "Sent To:");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("name", "Sent To:");
                        dataList.add(k, map);
                    }
                } else {
                    // For cards without seen data, every user id becomes a row. Splitting "5,9"
                    // gives two rows, and with the header inserted below there are three.
                    String users = allCardArrayList.get(current_position).getCa_user_ids();
                    String date = allCardArrayList.get(current_position).getCa_sent_time();
                    List<String> user_ids = Arrays.asList(users.split(","));
                    dataList = new ArrayList<>();
                    listItems = new ArrayList<>();
                    listSectionPos = new ArrayList<>();
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");

                    String dateString;
                    for (int i = 0; i < user_ids.size(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("is_seen", "0");
                        // A scheduled time is passed straight to Utils.returndate. A sent time is
                        // first read as epoch milliseconds and formatted with the pattern above.
                        if (type.equals("schedule")) {
                            dateString = Utils.returndate(date);
                            map.put("date", dateString);
                            listItems.add("Schedule To:");
                        } else {
                            dateString = formatter.format(new Date(Long.parseLong(date)));
                            dateString = Utils.returndate(dateString);
                            map.put("date", dateString);
                            listItems.add("Sent To:");
                        }
                        map.put("name", dbHelper.getSDSContactsName(user_ids.get(i)));
                        dataList.add(map);
                    }
                    // One header row, "Schedule To:" or "Sent To:", is inserted at index 0, and
                    // the first data row is flagged before the insert, so the flag ends up at
                    // index 1. listSectionPos is then [0].
                    if (type.equals("schedule")) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("name", "Schedule To:");
                        dataList.get(0).put("schedule", "1");
                        dataList.add(0, map);
                        listItems.add(0, "Schedule To:");
                    } else {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("name", "Sent To:");
                        dataList.get(0).put("sent", "1");
                        dataList.add(0, map);
                        listItems.add(0, "Sent To:");
                    }
                    listSectionPos.add(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                dataList = new ArrayList<>();
                listItems = new ArrayList<>();
                listSectionPos = new ArrayList<>();
            }
            items = listItems;
            sectionPos = listSectionPos;
            return dataList;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> hashMaps) {
            super.onPostExecute(hashMaps);
            // Each run builds a new adapter. It also serves as the scroll listener that drives the
            // pinned header and the preview view inflated below.
            adapt2 = new PinnedHeaderSeenAdapter(ActivityShareSaved.this, hashMaps, items, sectionPos);

            list_view_users.setAdapter(adapt2);

            View pinnedHeaderView = getLayoutInflater().inflate(R.layout.custom_seen_header, list_view_users, false);
            list_view_users.setPinnedHeaderView(pinnedHeaderView);
            View previewTextView = getLayoutInflater().inflate(R.layout.row_contact_preview_view, list_view_users, false);
            list_view_users.setPreviewView(previewTextView);
            list_view_users.setOnScrollListener(adapt2);
        }

    }
}
