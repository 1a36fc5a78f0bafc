/*
 * Shows the cards passed in the launching intent in a swipeable pager, tints the screen with each
 * card's colour, and lets the user share the card on screen. For an image card, the share-now
 * button captures the visible page into a file under SAVED_IMAGE_PATH. It then does one of two
 * things: if no sender_id was passed, it flips to a share panel whose buttons hand that file to
 * other apps; otherwise it uploads the file and forwards the returned URL to sender_id through
 * ScheduledShareMaltipleWSRetrofit. A GIF card is previewed straight from its URL, and DownloadGif
 * fetches it only when a share button is tapped. Listeners and AsyncTasks share
 * current_pager_position, shareFileName, imageFile, card_url and the click-guard flags. The share
 * buttons are made non-clickable in onCreate and are re-enabled only after a capture or GIF
 * preview exists.
 */
package com.syladex.saydilse.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syladex.saydilse.R;
import com.syladex.saydilse.adapter.CustompagerAdapterSimpleEditor;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.DateTimeUtils;
import com.syladex.saydilse.common.FlipAnimation;
import com.syladex.saydilse.common.InternetUtil;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.RestApi;
import com.syladex.saydilse.common.StringConverterFactory;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.common.Utils;
import com.syladex.saydilse.data.AllCards;
import com.syladex.saydilse.interfaces.ApiList;
import com.syladex.saydilse.webservices.ScheduledShareMaltipleWSRetrofit;
import com.syladex.saydilse.widgets.MyDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.flurry.android.FlurryAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityNoEditorShare extends AppCompatActivity{

    private ViewPager mViewPager;
    private int position;
    /**
     * Static, so one value is shared by every instance. isClickedShare gates the share-now
     * handler: it is cleared while a finger is down on the pager and while a capture is pending.
     * isMoreClicked makes the next share-now run skip the flip animation once, then resets itself.
     */
    public static boolean isClickedShare = true, isMoreClicked = false;
    private ArrayList<AllCards> allCardArrayList;
    public static TextView tv_share_now;
    private SimpleDraweeView imgEdit_share, iv_back, iv_menu, ivMoreI;
    private CustompagerAdapterSimpleEditor mCustomPagerAdapter;
    private RelativeLayout mail_rl, iv_card_lay, shareOptnRel, shareLayout;
    private TextView tital, txtAppToApp, txtFacebook, txtWhtsapp, txtMore;
    /**
     * Starts as a bare name. onCreate changes it to "image<card_id>.png", for example
     * "image42.png". The capture tasks then replace it with a full path under SAVED_IMAGE_PATH,
     * and screenshortapp_to_app replaces it with imageFile's absolute path. uploadcard builds its
     * File from whatever value is current.
     */
    private String shareFileName="image.png", card_id, editortype;
    private ImageView ivApptoAppI,ivFacebbokI,ivWhatsappI;
    /**
     * color_hex is the ARGB tint taken from the current card's hex string. posFromAdp caches the
     * adapter's getHeightSize result; share-now treats any nonzero value as meaning the page is
     * ready to capture.
     */
    private int color_hex, posFromAdp, from_left, from_right, from_top, from_bottom, from_bottom_orgnl, to_bottom, to_top, to_right, to_left;
    private String card_url,cardName, subcat_id, subcat_name, hex, calling_activity,sub_name;
    /**
     * t and toastcount limit the "please wait" toast to one per idle period of the pager. Both are
     * reset when the pager returns to the idle scroll state.
     */
    private Toast t;
    private int toastcount = 0;
    /**
     * Debounce flag for the share buttons. Each accepted tap sets it, and a delayed runnable
     * clears it two seconds later (four for the app-to-app button), so taps inside that window do
     * nothing.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Debounce flag for the menu button; it is re-armed 1300 ms after each tap.
     */
    boolean menu_flag = true;
    public static int positionForSearch;
    /**
     * sender_id decides what share-now does. When it is null, the user previews the card and picks
     * an app. When it is set, the card is sent to that user id. It is static, so it is replaced on
     * every onCreate from the intent extra, which may be null.
     */
    public static String fromSearchIntent = "", sender_id;
    private PreferencesUtils mPreferences;
    /**
     * Size of the captured file in whole kilobytes, using integer division by 1024.
     */
    private long imagesize;
    /**
     * upcdialog covers the upload in uploadcard; loaderDialog covers a GIF download.
     */
    private MyDialog upcdialog, loaderDialog;
    /**
     * Raw response body of the last upload, kept for parsing in the callback.
     */
    String result = "";
    /**
     * Index of the page on screen, set from the intent and then by onPageSelected. It indexes both
     * allCardArrayList and the adapter's myitems, so the two lists must stay in the same order.
     */
    private static int current_pager_position;
    private boolean isClickedShare2= true;
    private int hight_diff_bottom_margin = 0;
    private TextView tv_cancelBtn;

    /**
     * Logs a Flurry event, then, if the messaging app's package is installed, shares the card with
     * it. A GIF card is downloaded first by DownloadGif with share_type "whatsapp". An image card
     * sends imageFile, which must already have been written by the screenshort task.
     */
    View.OnClickListener whatsappshare = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(!doubleBackToExitPressedOnce) {
                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("Card_URL", card_url);
                articleParams.put("User_ID", mPreferences.getPrefUserId());
                // Substring test on the whole card_url. Share-now tests for ".gif" instead, so the
                // two checks agree for URLs ending in ".gif". card_url is overwritten by the
                // capture tasks, so after a capture this test runs on the formatted upload URI.
                if(card_url.contains("gif")) {
                    articleParams.put("Image_type", "Gif_Card");
                } else {
                    articleParams.put("Image_type", "Image_Card");
                }

                FlurryAgent.logEvent("SDS_TO_WHATSAPP", articleParams);
                if (Utility.isInstalled(ActivityNoEditorShare.this, "com.whatsapp")) {
                    try {
                        if(card_url.contains("gif")) {
                            share_type = "whatsapp";
                            DownloadGif gif = new DownloadGif();
                            gif.execute();
                        }else{
                            Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);
                            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            if (Build.VERSION.SDK_INT > 23) {
                                whatsappIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ActivityNoEditorShare.this, "com.syladex.saydilse.provider", imageFile));
                            } else {
                                whatsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                            }


                            whatsappIntent.setType("image/png");
                            // Setting the package sends the intent straight to that app with no
                            // chooser. startActivity throws if that app has no matching activity,
                            // and the catch below handles it.
                            whatsappIntent.setPackage("com.whatsapp");
                            startActivity(whatsappIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Utility.showToast(ActivityNoEditorShare.this, "Whatsapp is not installed in your phone");
                }
            }
            // Set even when the tap was blocked. Every tap posts its own reset, so the window
            // counts from the first accepted tap. For example, taps at 0 s and 1.5 s both post
            // resets, and the one posted at 0 s clears the flag at 2 s.
            doubleBackToExitPressedOnce = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    };

    /**
     * Opens the contact picker through screenshortapp_to_app and logs two Flurry events. It uses a
     * longer, four-second debounce window.
     */
    View.OnClickListener apptoappshare = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!doubleBackToExitPressedOnce) {
                new screenshortapp_to_app().execute();

                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("Card_URL", card_url);
                articleParams.put("User_ID", mPreferences.getPrefUserId());
                if(card_url.contains("gif")) {
                    articleParams.put("Image_type", "Gif_Card");
                } else {
                    articleParams.put("Image_type", "Image_Card");
                }

                FlurryAgent.logEvent("SDS_TO_SDS", articleParams);

                // A fresh map is used so that the second event does not carry the card parameters
                // of the first.
                articleParams = new HashMap<String, String>();
                articleParams.put("User_ID", mPreferences.getPrefUserId());
                articleParams.put("From", "Card_share");
                FlurryAgent.logEvent("Contact", articleParams);
            }
            doubleBackToExitPressedOnce = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 4000);
        }
    };

    /**
     * Attached to the "more" button. It sets isMoreClicked so that the next share-now run skips
     * the flip. A GIF is downloaded with share_type "others"; an image card goes to a system
     * chooser titled "Share Card!". Unlike the other buttons, it arms the debounce only when the
     * tap is accepted.
     */
    View.OnClickListener onclicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!doubleBackToExitPressedOnce) {
                if (v.getId()==R.id.ivMoreI) {
                    isMoreClicked = true;
                } else {
                    isMoreClicked = false;
                }
                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("Card_URL", card_url);
                articleParams.put("User_ID", mPreferences.getPrefUserId());
                if(card_url.contains("gif")) {
                    articleParams.put("Image_type", "Gif_Card");
                } else {
                    articleParams.put("Image_type", "Image_Card");
                }

                FlurryAgent.logEvent("SDS_TO_More", articleParams);

                try {

                    if(card_url.contains("gif")) {
                        share_type = "others";
                        DownloadGif gif = new DownloadGif();
                        gif.execute();

                    }else{
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        share.setType("image/*");
                        if (Build.VERSION.SDK_INT > 23) {
                            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ActivityNoEditorShare.this, "com.syladex.saydilse.provider", imageFile));
                        } else {
                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                        }
                        startActivity(Intent.createChooser(share, "Share Card!"));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                doubleBackToExitPressedOnce = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    };
    /**
     * The file the share buttons send. It is first set to SAVED_IMAGE_PATH/shareFileName in
     * onCreate, then replaced by each capture task with the file it just wrote.
     */
    private File imageFile;

    /**
     * Reads the card list and display data from the intent, builds the pager and the share panel,
     * loads themed icons with Fresco, and wires every listener. The four share buttons are made
     * non-clickable after their listeners are set, because setting a click listener makes a view
     * clickable.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_editor_share);
        // Static fields outlive any one instance, so the search marker is cleared before the
        // intent is read again.
        fromSearchIntent = "";

        CommonClass CC = new CommonClass(this);
        DBHelper dbHelper = new DBHelper(ActivityNoEditorShare.this);
        mPreferences = new PreferencesUtils(this);
        // The "parse" extra must be a serialized ArrayList of AllCards. The position extra
        // defaults to 0. Both are used later to read a card's hex, so an empty list or an
        // out-of-range position throws IndexOutOfBoundsException here in onCreate.
        allCardArrayList = (ArrayList<AllCards>) getIntent().getSerializableExtra("parse");
        position = getIntent().getIntExtra("position", 0);
        positionForSearch = position;
        editortype = getIntent().getStringExtra("editor_type");
        card_id = getIntent().getStringExtra("card_id");
        cardName = getIntent().getStringExtra("card_name");
        subcat_id = getIntent().getStringExtra("subcat_id");
        subcat_name = getIntent().getStringExtra("subcat_name");
        hex = getIntent().getStringExtra("hex");
        calling_activity = getIntent().getStringExtra("calling_activity");
        sub_name = getIntent().getStringExtra("sub_name");
        // hex is optional; without it color_hex stays 0 (fully transparent) until the card's own
        // hex is read below. Color.parseColor throws IllegalArgumentException for a malformed
        // string.
        if (Utility.isNotNull(hex)) {
            color_hex = Color.parseColor(hex);
        }
        if(null != getIntent().getStringExtra("fromsearch")){
            fromSearchIntent = getIntent().getStringExtra("fromsearch");

        }
        card_url = getIntent().getStringExtra("card_url");
        sender_id = getIntent().getStringExtra("sender_id");

        current_pager_position = position;
        if (Utility.isNotNull(card_id)) {
            // Gives each card its own file name, for example card_id "42" gives "image42.png".
            shareFileName = "image" + card_id + ".png";
        }

        iv_back = (SimpleDraweeView) findViewById(R.id.iv_back);
        iv_menu = (SimpleDraweeView) findViewById(R.id.iv_menu);
        tital = (TextView) findViewById(R.id.title);
        iv_card_lay = (RelativeLayout) findViewById(R.id.iv_card_lay);
        // FILL_PARENT is the older name of MATCH_PARENT. The card area fills the screen above the
        // share-now button.
        final RelativeLayout.LayoutParams params_margin = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        params_margin.addRule(RelativeLayout.ABOVE, R.id.tv_share_now);
        // Margins are scaled from a 540×960 reference layout. A 15 px margin becomes 30 px on a
        // 1080×1920 screen, and 20 px horizontally on a 720-wide screen (15 × 720 / 540).
        params_margin.setMargins((Utility.getDeviceWidth(this) * 15) / 540, (Utility.getDeviceHeight(this) * 15) / 960, (Utility.getDeviceWidth(this) * 15) / 540, (Utility.getDeviceHeight(this) * 15) / 960);
        iv_card_lay.setLayoutParams(params_margin);


        if (Utility.isNotNull(subcat_name)) {
            tital.setText(subcat_name);
        } else {
            tital.setText(sub_name);
        }
        tital.setTypeface(CC.nexa_book());
        tital.setTextColor(color_hex);

        mViewPager = (ViewPager) findViewById(R.id.iv_card_pager);
        // The adapter receives the same list the titles and colours are read from, plus
        // calling_activity.
        mCustomPagerAdapter = new CustompagerAdapterSimpleEditor(this, allCardArrayList, calling_activity);
        mViewPager.setAdapter(mCustomPagerAdapter);
        mViewPager.setCurrentItem(position);
        mViewPager.setSelected(true);
        // Keeps the pages next to the current one alive. The capture tasks look up the current
        // page by tag, so that page must be instantiated when share-now is tapped.
        mViewPager.setOffscreenPageLimit(1);
        System.out.println("position from act === " + position);
        // Gap of 8 dp between pages while swiping.
        mViewPager.setPageMargin(Utility.intToDP(this, 8));

        tv_share_now = (TextView) findViewById(R.id.tv_share_now);
        tv_share_now.setClickable(true);
        tv_cancelBtn = (TextView) findViewById(R.id.tv_cancelBtn);
        shareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
        shareOptnRel = (RelativeLayout) findViewById(R.id.shareOptnRel);
        imgEdit_share = (SimpleDraweeView) findViewById(R.id.imgEdit_share);

        ivMoreI = (SimpleDraweeView) findViewById(R.id.ivMoreI);
        ivMoreI.setOnClickListener(onclicklistener);

        mail_rl = (RelativeLayout) findViewById(R.id.mail_rl);
        txtAppToApp = (TextView) findViewById(R.id.tvApptoAppI);
        txtFacebook = (TextView) findViewById(R.id.tvFacebbokI);
        txtWhtsapp = (TextView) findViewById(R.id.tvWhatsappI);
        txtMore = (TextView) findViewById(R.id.tvMoreI);
        txtAppToApp.setTypeface(CC.Helvetica());
        txtFacebook.setTypeface(CC.Helvetica());
        txtWhtsapp.setTypeface(CC.Helvetica());
        txtMore.setTypeface(CC.Helvetica());
        ivFacebbokI = (ImageView) findViewById(R.id.ivFacebbokI);
        // Shares with the social app. It checks one package name first and falls back to a second.
        // A GIF card goes through DownloadGif with share_type "facebook", and that task targets a
        // fixed package.
        ivFacebbokI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!doubleBackToExitPressedOnce) {
                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("Card_URL", card_url);
                    articleParams.put("User_ID", mPreferences.getPrefUserId());
                    if(card_url.contains("gif")) {
                        articleParams.put("Image_type", "Gif_Card");
                    } else {
                        articleParams.put("Image_type", "Image_Card");
                    }

                    FlurryAgent.logEvent("SDS_TO_FB", articleParams);

                    if (Utility.isInstalled(ActivityNoEditorShare.this, "com.facebook.android")) {

                        if(card_url.contains("gif")) {
                            share_type = "facebook";
                            DownloadGif gif = new DownloadGif();
                            gif.execute();

                        }else{
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.setType("image/*");
                            share.setPackage("com.facebook.android");
                            if (Build.VERSION.SDK_INT > 23) {
                                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ActivityNoEditorShare.this, "com.syladex.saydilse.provider", imageFile));
                            } else {
                                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                            }

                            startActivity(share);
                        }
                    } else if (Utility.isInstalled(ActivityNoEditorShare.this, "com.facebook.katana")) {

                        if(card_url.contains("gif")) {
                            share_type = "facebook";
                            DownloadGif gif = new DownloadGif();
                            gif.execute();

                        }else{
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.setType("image/*");
                            share.setPackage("com.facebook.katana");
                            if (Build.VERSION.SDK_INT > 23) {
                                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ActivityNoEditorShare.this, "com.syladex.saydilse.provider", imageFile));
                            } else {
                                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                            }
                            startActivity(share);
                        }
                    } else {
                        Utility.showToast(ActivityNoEditorShare.this, "Facebook is not installed in your phone");
                    }
                }
                doubleBackToExitPressedOnce = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        });
        ivWhatsappI = (ImageView) findViewById(R.id.ivWhatsappI);
        ivWhatsappI.setOnClickListener(whatsappshare);
        ivApptoAppI = (ImageView) findViewById(R.id.ivApptoAppI);
        ivApptoAppI.setOnClickListener(apptoappshare);

        // The back, menu and more icons are themed assets. DBHelper returns their URIs for the
        // theme stored in preferences, and autoplay lets animated assets run.
        Uri imageUriBack = Uri.parse(dbHelper.getBackResource(mPreferences.getPrefTheme()));
        DraweeController controllerBack = Fresco.newDraweeControllerBuilder()
                .setUri(imageUriBack)
                .setAutoPlayAnimations(true)
                .build();
        iv_back.setController(controllerBack);
        iv_back.setColorFilter(color_hex);

        Uri imageUriMenu = Uri.parse(dbHelper.getMenuResource(mPreferences.getPrefTheme()));
        DraweeController controllerMenu = Fresco.newDraweeControllerBuilder()
                .setUri(imageUriMenu)
                .setAutoPlayAnimations(true)
                .build();
        iv_menu.setController(controllerMenu);
        iv_menu.setColorFilter(color_hex);

        Uri imageUriMore = Uri.parse(dbHelper.GetsharemoreResource(mPreferences.getPrefTheme()));
        DraweeController controllerMore = Fresco.newDraweeControllerBuilder()
                .setUri(imageUriMore)
                .setAutoPlayAnimations(true)
                .build();
        ivMoreI.setController(controllerMore);
        ivMoreI.setColorFilter(color_hex);

        // Default path the share buttons would send before any capture has replaced imageFile.
        imageFile = new File(Utility.SAVED_IMAGE_PATH, shareFileName);

        // Until a capture or GIF preview is ready there is nothing to send, so the buttons ignore
        // taps.
        ivApptoAppI.setClickable(false);
        ivFacebbokI.setClickable(false);
        ivWhatsappI.setClickable(false);
        ivMoreI.setClickable(false);

        // Opens the menu screen at most once per 1300 ms window. The reset is posted on every tap,
        // so the window counts from the first tap.
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menu_flag) {
                    menu_flag = false;
                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("From", "Card_Detail");
                    FlurryAgent.logEvent("Menu", articleParams);
                    Intent imenu = new Intent(ActivityNoEditorShare.this, ActivityMenu.class);
                    startActivity(imenu);
                    overridePendingTransition(R.anim.push_down, R.anim.push_up);
                }
                Handler hnd = new Handler();
                hnd.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        menu_flag = true;
                    }
                }, 1300);
            }
        });

        // Back has two stages. While the share panel is visible, it flips back to the card,
        // restores the subcategory title after 300 ms and clears the preview after 600 ms.
        // Otherwise it deletes the temp folder, removes the icon tints and closes the screen with
        // a fade.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isClickedShare = true;
                tv_share_now.setClickable(true);
                // Re-enabling share-now here lets the user capture again after leaving the share
                // panel.
                if (shareLayout.getVisibility() == View.VISIBLE) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Utility.isNotNull(subcat_name)) {
                                tital.setText(subcat_name);
                            } else {
                                tital.setText(sub_name);
                            }
                        }
                    }, 300);

                    FlipAnimation flipAnimation = new FlipAnimation(shareLayout, shareOptnRel);

                    if (shareLayout.getVisibility() == View.GONE)
                        flipAnimation.reverse();
                    mail_rl.startAnimation(flipAnimation);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the preview bitmap once the flip has had time to play, so an
                            // old card is not shown the next time the panel opens.
                            imgEdit_share.setImageBitmap(null);
                        }
                    }, 600);
                    imgEdit_share.refreshDrawableState();
                    imgEdit_share.requestLayout();
                } else {
                    Utility.deleteTempFolder();
                    iv_back.clearColorFilter();
                    iv_menu.clearColorFilter();
                    finish();
                    overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                }
            }
        });

        // Share-now is sized from the same 540×960 reference, for example 170×50 becomes 340×100
        // on a 1080×1920 screen.
        RelativeLayout.LayoutParams params_tv_share_now = new RelativeLayout.LayoutParams((Utility.getDeviceWidth(this) * 170) / 540, (Utility.getDeviceHeight(this) * 50) / 960);
        params_tv_share_now.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params_tv_share_now.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params_tv_share_now.setMargins((Utility.getDeviceWidth(this) * 5) / 540, (Utility.getDeviceHeight(this) * 15) / 960, 0, (Utility.getDeviceHeight(this) * 15) / 960);
        tv_share_now.setLayoutParams(params_tv_share_now);
        tv_share_now.bringToFront();
        // Main share flow. A user who is neither logged in nor verified is sent to login. A GIF
        // card is previewed or sent directly. An image card passes the download-flag, click-guard,
        // free-space and storage-permission checks, then runs a capture task after a 200 ms delay.
        tv_share_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Both checks must fail for login to be required, so a verified user who is not
                // logged in may still share.
                if (!mPreferences.isLogin() && !mPreferences.isVerfy()) {
                    Utility.showToast(ActivityNoEditorShare.this, "You must login First");
                    Intent it = new Intent(ActivityNoEditorShare.this, ActivityLogin.class);
                    it.putExtra("activity","editedcard");
                    startActivity(it);
                } else {
                    //SHARING GIFCARD
                    if (mCustomPagerAdapter.myitems.get(current_pager_position).getCard_url().contains(".gif")) {
                        // sending not selected(Share now)
                        if (sender_id == null) {
                            // Uri.parse does not encode spaces, so they are replaced by hand, for
                            // example "happy day.gif" becomes "happy%20day.gif".
                            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(mCustomPagerAdapter.myitems.get(current_pager_position).getCard_url().replace(" ", "%20")))
                                    .setProgressiveRenderingEnabled(true)
                                    .build();

                            // Starts the GIF animation once the final image is set. Until then,
                            // each intermediate image points the preview at the same card's URL
                            // taken from allCardArrayList.
                            ControllerListener controllerListener =
                                    new BaseControllerListener<ImageInfo>() {
                                        @Override
                                        public void onFinalImageSet(
                                                String id,
                                                @Nullable ImageInfo imageInfo,
                                                @Nullable Animatable anim) {
                                            if (anim != null) {
                                                anim.start();
                                            }
                                        }

                                        @Override
                                        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                                            Uri image_thumbUri3 = Uri.parse(allCardArrayList.get(current_pager_position).getCard_url().replace(" ", "%20"));
                                            imgEdit_share.setImageURI(image_thumbUri3);

                                        }

                                        @Override
                                        public void onFailure(String id, Throwable throwable) {
                                        }
                                    };
                            // setOldController lets Fresco reuse the preview's existing controller
                            // instead of allocating a new one. Tap-to-retry lets the user reload
                            // after a failed fetch.
                            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(request)
                                    .setOldController(imgEdit_share.getController())
                                    .setControllerListener(controllerListener)
                                    .setTapToRetryEnabled(true)
                                    .build();
                            imgEdit_share.setController(controller);

                            // A GIF share downloads its own file in DownloadGif, so the buttons
                            // can be enabled without a capture.
                            ivApptoAppI.setClickable(true);
                            ivFacebbokI.setClickable(true);
                            ivWhatsappI.setClickable(true);
                            ivMoreI.setClickable(true);

                            // Flips to the share panel unless the last share came from the "more"
                            // button. The title changes to "SHARE" 300 ms after the flip starts,
                            // and only when the panel was hidden.
                            if (!isMoreClicked) {
                                FlipAnimation flipAnimation = new FlipAnimation(shareLayout, shareOptnRel);
                                if (shareLayout.getVisibility() == View.GONE) {
                                    flipAnimation.reverse();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tital.setText("SHARE");
                                        }
                                    }, 300);
                                }
                                mail_rl.startAnimation(flipAnimation);
                            } else {
                                isMoreClicked = false;
                            }

                        } else {
                            //MAKE REQUEST FOR SHARING GIF TO RECEPIENT
                            String sen_user_id = mPreferences.getPrefUserId();
                            // For a GIF sent to a user, the card's own URL is sent as it is, with
                            // no upload. The single recipient is sender_id, the schedule, email
                            // and phone fields are empty, and share_now is "1". Building the
                            // ScheduledShareMaltipleWSRetrofit object is the only step; nothing
                            // keeps a reference to it.
                            ArrayList<String> rec_user_id = new ArrayList<String>();
                            rec_user_id.add(sender_id);
                            String share_date_time = "";
                            String rec_email_id = "";
                            String rec_phone_no = "";
                            String time_zone = DateTimeUtils.getCurrentTimeZone();
                            String share_now = "1";
                            ScheduledShareMaltipleWSRetrofit shareIt = new ScheduledShareMaltipleWSRetrofit(ActivityNoEditorShare.this, sen_user_id, rec_user_id, mCustomPagerAdapter.myitems.get(current_pager_position).getCard_url(), share_date_time, rec_email_id, rec_phone_no, time_zone, subcat_id, subcat_name, share_now, card_id, editortype);

                        }

                    } else {
                        //SHARING IMAGECARD
                        if (!mCustomPagerAdapter.myitems.get(current_pager_position).isCat_dwnld_flag()) {
                            // The card's download flag is false, so capturing would catch an
                            // unfinished image. At most one wait toast is shown until the pager
                            // next goes idle.
                            if (toastcount <= 0) {
                                t = Toast.makeText(ActivityNoEditorShare.this, R.string.plz_wait, Toast.LENGTH_SHORT);
                                t.show();
                                toastcount++;
                            }
                        } else {
                            // Both guards must be true. isClickedShare is cleared at once so a
                            // second tap cannot start a second capture. On the low-space and
                            // missing-permission paths it is not restored here; a touch-up on the
                            // pager, the back button or an upload callback sets it again.
                            if (isClickedShare && isClickedShare2 == true) {
                                isClickedShare = false;
                                tv_share_now.setClickable(false);
                                // Free space on the data partition in whole MB. For example, a
                                // 4096-byte block size with 1000 available blocks gives 4,096,000
                                // / 1,048,576 = 3 MB. The check needs more than 1, so at least 2
                                // MB after rounding down.
                                File root = Environment.getDataDirectory();
                                StatFs stat = new StatFs(root.getPath());
                                long block = stat.getBlockSize();
                                long avblocks = stat.getAvailableBlocks();
                                long freespace = (block * avblocks) / (1024 * 1024);
                                if (freespace > 1) {
                                    // Capture files are written under SAVED_IMAGE_PATH, and this
                                    // storage permission is checked before writing. Below API 23 a
                                    // missing grant simply does nothing.
                                    if (ContextCompat.checkSelfPermission(ActivityNoEditorShare.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        if (Build.VERSION.SDK_INT >= 23) {  // Marshmallow+
                                            // shouldShowRequestPermissionRationale is true only
                                            // after an earlier denial without "don't ask again".
                                            // In that case the request is repeated with code 15.
                                            // On the very first request, and after a permanent
                                            // denial, the settings dialog is shown with code 19
                                            // instead.
                                            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                ActivityCompat.requestPermissions(ActivityNoEditorShare.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 15);
                                            } else {
                                                // Show OS Settings Intent
                                                showAlertBlockedPerm(ActivityNoEditorShare.this, R.string.write_ext_storage_settings, 19);
                                            }
                                        }
                                    } else {


                                        // sending not selected(Share now)
                                        if (sender_id == null) {
                                            // A nonzero cached height means the page was already
                                            // measured, so the capture runs after 200 ms.
                                            // Otherwise the adapter is asked for the current
                                            // item's height, and a zero answer only shows the wait
                                            // toast.
                                            if (posFromAdp != 0) {
                                                Handler handler = new Handler();

                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        new ActivityNoEditorShare.screenshort().execute();
                                                        isClickedShare = true;
                                                        tv_share_now.setClickable(true);
                                                    }
                                                }, 200);
                                            } else {
                                                // The cached height is not reset on page change, so
                                                // once nonzero it lets later pages skip this lookup.
                                                posFromAdp = ((CustompagerAdapterSimpleEditor) mViewPager.getAdapter()).getHeightSize(mViewPager.getCurrentItem());
                                                if (posFromAdp != 0) {
                                                    Handler handler = new Handler();
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            new ActivityNoEditorShare.screenshort().execute();
                                                            isClickedShare = true;
                                                            tv_share_now.setClickable(true);
                                                        }
                                                    }, 200);

                                                } else {
                                                    if (toastcount <= 0) {
                                                        t = Toast.makeText(ActivityNoEditorShare.this, R.string.plz_wait, Toast.LENGTH_SHORT);
                                                        t.show();
                                                        toastcount++;
                                                    }
                                                }

                                            }
                                        } else {
                                            // sending(in case of sending orignal card)
                                            isClickedShare = false;
                                            // Sending to a user needs a loaded drawable on the
                                            // current page, one that is not null and not the
                                            // placeholder instance. Otherwise nothing happens and
                                            // isClickedShare stays false.
                                            if (((CustompagerAdapterSimpleEditor) mViewPager.getAdapter()).getCurrentDrawable(mViewPager.getCurrentItem()) != null && ((CustompagerAdapterSimpleEditor) mViewPager.getAdapter()).getCurrentDrawable(mViewPager.getCurrentItem()) != getResources().getDrawable(R.drawable.image_placeholder)) {
                                                if (from_bottom_orgnl != 0) {
                                                }
                                                if (posFromAdp != 0) {
                                                    Handler handler = new Handler();
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // screenshortShare captures the page and uploads it.
                                                            // isClickedShare is restored by the upload
                                                            // callbacks, not here.
                                                            new screenshortShare().execute();

                                                            tv_share_now.setClickable(true);
                                                        }
                                                    }, 200);

                                                } else {
                                                    posFromAdp = ((CustompagerAdapterSimpleEditor) mViewPager.getAdapter()).getHeightSize(mViewPager.getCurrentItem());
                                                    if (posFromAdp != 0) {
                                                        Handler handler = new Handler();
                                                        handler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                new screenshortShare().execute();
                                                                tv_share_now.setClickable(true);
                                                            }
                                                        }, 200);

                                                    } else {
                                                        Toast.makeText(ActivityNoEditorShare.this, R.string.plz_wait, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Less than 2 MB free after rounding, so nothing is written.
                                    Toast.makeText(ActivityNoEditorShare.this, R.string.insufficent_storage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            }
        });
        tv_cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                shareLayout.setVisibility(View.GONE);
                shareOptnRel.setVisibility(View.VISIBLE);
            }
        });

        // The colour is taken from the card now on screen, replacing any hex from the intent. A
        // malformed card hex throws IllegalArgumentException.
        color_hex = Color.parseColor(allCardArrayList.get(position).getHex());

        iv_menu.setColorFilter(color_hex);
        iv_back.setColorFilter(color_hex);
        tital.setTextColor(color_hex);
        ivMoreI.setColorFilter(color_hex);
        // Title precedence is the intent's subcat_name, then the card's own subcategory name, then
        // the intent's sub_name.
        if (Utility.isNotNull(subcat_name)) {
            tital.setText(subcat_name);
        } else if (Utility.isNotNull(allCardArrayList.get(position).getSub_category_name())) {
            tital.setText(allCardArrayList.get(position).getSub_category_name());
        } else {
            tital.setText(sub_name);
        }
        // MULTIPLY blends the button backgrounds with the card colour, so a white drawable takes
        // exactly that colour.
        tv_share_now.getBackground().setColorFilter(color_hex, PorterDuff.Mode.MULTIPLY);
        tv_cancelBtn.getBackground().setColorFilter(color_hex, PorterDuff.Mode.MULTIPLY);

        // Returning false leaves swipe handling to the pager. Clearing isClickedShare while a
        // finger is down keeps share-now from capturing a page mid-drag.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isClickedShare = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isClickedShare = true;
                        break;
                }
                return false;
            }
        });
        // Keeps the tint, the title and current_pager_position in step with the page on screen.
        // The scroll state re-enables share-now only when the pager is idle.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                System.out.println("onPageSelected Called");
                tv_share_now.setClickable(true);
                // Every task and share path reads this index, so it must be updated before any
                // share runs on the new page.
                current_pager_position = position;
                color_hex = Color.parseColor(allCardArrayList.get(position).getHex());
                iv_menu.setColorFilter(color_hex);
                iv_back.setColorFilter(color_hex);
                tital.setTextColor(color_hex);
                ivMoreI.setColorFilter(color_hex);
                if (Utility.isNotNull(subcat_name)) {
                    tital.setText(subcat_name);
                } else if (Utility.isNotNull(allCardArrayList.get(position).getSub_category_name())) {
                    tital.setText(allCardArrayList.get(position).getSub_category_name());
                } else {
                    tital.setText(sub_name);
                }
                tv_share_now.getBackground().setColorFilter(color_hex, PorterDuff.Mode.MULTIPLY);
                tv_cancelBtn.getBackground().setColorFilter(color_hex, PorterDuff.Mode.MULTIPLY);


            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // State 0 is ViewPager.SCROLL_STATE_IDLE. Dragging and settling disable share-now.
                // Going idle re-enables it, resets the toast counter and cancels any wait toast
                // still showing.
                if (i == 0) {
                    tv_share_now.setClickable(true);
                    toastcount = 0;
                    if (t != null) {
                        t.cancel();
                    }
                } else {
                    tv_share_now.setClickable(false);
                }
            }
        });

        tv_share_now.getBackground().setColorFilter(color_hex, PorterDuff.Mode.MULTIPLY);
        tv_share_now.setTypeface(CC.nexa_book());
        tv_cancelBtn.getBackground().setColorFilter(color_hex, PorterDuff.Mode.MULTIPLY);
        tv_cancelBtn.setTypeface(CC.nexa_book());
        // Cancel leaves the screen the same way back does when the share panel is hidden, but
        // without the fade transition.
        tv_cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.deleteTempFolder();
                iv_back.clearColorFilter();
                iv_menu.clearColorFilter();
                finish();
            }
        });

    }

    /**
     * Non-cancellable dialog explaining that storage access is blocked. "Settings" opens this
     * app's details page; "Cancel" closes the whole screen.
     */
    public void showAlertBlockedPerm(@NonNull final Context context, @NonNull int message, @NonNull final int requestCode) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(R.string.dialog_btn_settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Builds a "package:" URI for this app, which is what
                // ACTION_APPLICATION_DETAILS_SETTINGS needs to open the right page.
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                // The result returns with requestCode (19 from share-now). onActivityResult does
                // nothing with it, so the user must tap share-now again after granting.
                startActivityForResult(intent, requestCode);
                dialog.dismiss();

            }
        });
        alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Uploads the captured file as multipart and, on success, sends the returned URL to sender_id.
     * The progress dialog and click guards are restored in both callbacks.
     */
    private void uploadcard(){
        upcdialog = new MyDialog(ActivityNoEditorShare.this,
                android.R.style.Theme_Dialog);
        if(upcdialog != null && !upcdialog.isShowing()) {
            upcdialog.show();
        }
        String extension = ".png";
        // Upload name is card name, date-time stamp and user id with spaces turned into
        // underscores. For example, a card named "Happy Day" becomes
        // "Happy_Day_<stamp>_<user>.png".
        String newFileName = cardName + "_" + DateTimeUtils.getCurrentDateTimeMix() + "_" + mPreferences.getPrefUserId() + extension;
        newFileName = newFileName.replace(" ", "_");

        // shareFileName holds the full path written by screenshortShare at this point. The
        // multipart part's file name is newFileName, not this path.
        File file = new File(shareFileName);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image_name", newFileName, requestFile);

        // Retrofit tries converter factories in the order they are added, so the string converter
        // handles types it supports before Gson is consulted.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        // prepare call in Retrofit 2.0
        ApiList restInterface = retrofit.create(ApiList.class);

        // The user id, multipart body and the stored OAuth access token, scope and refresh token
        // go with every upload.
        Call<ResponseBody> objlogin = restInterface.uploadcard(mPreferences.getPrefUserId(), body, mPreferences.getAccessTokan(),  mPreferences.getScope(), mPreferences.getRefreshTokan());


        // enqueue runs the call off the main thread; on Android, Retrofit delivers both callbacks
        // on the main thread, so views can be touched inside them.
        objlogin.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // dismiss can throw IllegalArgumentException once the dialog's window is detached,
                // and it is swallowed. The click guards are restored only when the dialog was
                // still showing.
                try{
                    if(upcdialog != null && upcdialog.isShowing()) {
                        upcdialog.dismiss();
                        isClickedShare = true;
                        tv_share_now.setClickable(true);
                    }
                }catch (IllegalArgumentException e){
                }

                try {
                    // Retrofit returns a null body for non-2xx responses. The resulting
                    // NullPointerException lands in the outer catch, and no share is sent.
                    result = response.body().string();
                    String card_url = null;
                    try{
                        if(Utility.isNotNull(result)) {
                            JSONObject resultObj = new JSONObject(result);
                            // Server flags are checked in order: maintenance, sign_up, login. Each
                            // one leaves this screen or redirects and returns before card_url is
                            // read.
                            if (resultObj.optBoolean("maintenance_break")) {
                                Intent in = new Intent(ActivityNoEditorShare.this, ActivityMaintenance.class);
                                startActivity(in);
                                finish();
                                return;
                            } else if(resultObj.optBoolean("sign_up")) {
                                Toast.makeText(ActivityNoEditorShare.this, resultObj.optString("errorMessage"), Toast.LENGTH_LONG).show();
                                Utility.redirectafterdelete(ActivityNoEditorShare.this);
                                return;
                            } else if (resultObj.optBoolean("login")) {
                                mPreferences.setAccessTokan("");
                                mPreferences.setScope("");
                                Toast.makeText(ActivityNoEditorShare.this, R.string.session_expired, Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(ActivityNoEditorShare.this, ActivityLogin.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                finish();
                                return;
                            }
                            // Refreshed OAuth values are saved before card_url is read, so they
                            // are kept even if the response lacks card_url.
                            if (resultObj.optBoolean("tokenUpdated")) {

                                JSONObject joauth = resultObj.getJSONObject("oauth");
                                mPreferences.setAccessTokan(joauth.optString("access_token"));
                                mPreferences.setScope(joauth.optString("scope"));
                                mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                            }
                            // getString throws JSONException when card_url is missing. The inner
                            // catch then skips the share.
                            card_url = resultObj.getString("card_url");

                        }


                    // This card_url is a local that shadows the field. It is the uploaded image's
                    // URL, and it is sent to sender_id only when both it and card_id are
                    // non-empty.
                    if(Utility.isNotNull(card_url) && Utility.isNotNull(card_id)){

                        String sen_user_id = mPreferences.getPrefUserId();
                        ArrayList<String> rec_user_id = new ArrayList<String>();
                        rec_user_id.add(sender_id);
                        String share_date_time = "";
                        String rec_email_id = "";
                        String rec_phone_no = "";
                        String time_zone = DateTimeUtils.getCurrentTimeZone();
                        String share_now = "1";
                        ScheduledShareMaltipleWSRetrofit shareIt = new ScheduledShareMaltipleWSRetrofit(ActivityNoEditorShare.this, sen_user_id, rec_user_id, card_url, share_date_time, rec_email_id, rec_phone_no, time_zone, subcat_id, subcat_name, share_now, card_id, editortype);
                    }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            // Network or conversion failure: closes the dialog, re-enables share-now and asks the
            // user to retry.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                try{
                    if(upcdialog != null && upcdialog.isShowing()) {
                        upcdialog.dismiss();
                    }
                }catch (IllegalArgumentException e){
                }
                isClickedShare = true;
                tv_share_now.setClickable(true);
                Toast.makeText(ActivityNoEditorShare.this, R.string.msg_try_again_later, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Handles the storage request made with code 15. A cancelled request gives empty arrays, hence
     * the length check. A grant starts nothing, so the user taps share-now again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 15: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                }
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * A Flurry session runs while the screen is visible, opened in onStart and ended in onStop
     * before the superclass call.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, MyApplication.MY_FLURRY_APIKEY);
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    /**
     * Back mirrors the back icon: the first press leaves the share panel, the next one closes the
     * screen. Returning true stops the framework's default back handling, and every other key goes
     * to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isClickedShare = true;
            tv_share_now.setClickable(true);
            try {
                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("From", "No_Editor_Share");
                FlurryAgent.logEvent("Back", articleParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (shareLayout.getVisibility() == View.VISIBLE) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Utility.isNotNull(subcat_name)) {
                            tital.setText(subcat_name);
                        } else {
                            tital.setText(sub_name);
                        }
                    }
                }, 300);

                FlipAnimation flipAnimation = new FlipAnimation(shareLayout, shareOptnRel);
                if (shareLayout.getVisibility() == View.GONE)
                    flipAnimation.reverse();
                mail_rl.startAnimation(flipAnimation);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imgEdit_share.setImageBitmap(null);
                    }
                }, 600);
                imgEdit_share.refreshDrawableState();
                imgEdit_share.requestLayout();
            } else {
                Utility.deleteTempFolder();
                iv_back.clearColorFilter();
                iv_menu.clearColorFilter();
                finish();
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Refreshes the adapter on every resume, including the return from login or the contact
     * picker.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mCustomPagerAdapter.refresh();
    }

    /**
     * Shows a dialog, does no background work, then opens the contact screen with the current
     * card's details. The image path is passed whether or not a capture has been written there.
     */
    private class screenshortapp_to_app extends AsyncTask<Void, Void, Void> {

        MyDialog myDialog = new MyDialog(ActivityNoEditorShare.this);

        @Override
        protected void onPreExecute() {

            myDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (myDialog != null && myDialog.isShowing()) {
                myDialog.dismiss();
            }
            // shareFileName becomes imageFile's absolute path, which is the file name the contact
            // screen receives.
            shareFileName = imageFile.getAbsolutePath();
            Intent intent = new Intent(ActivityNoEditorShare.this, ActivityMainContact.class);
            intent.putExtra("key", "share");
            intent.putExtra("act", "noedit");//for storing whether card is edited or not
            intent.putExtra("hex", hex);                  //storing hex of the card
            intent.putExtra("file_name", shareFileName); //saved file name
            intent.putExtra("key", "share");
            if (Utility.isNotNull(subcat_name)) {
                intent.putExtra("subcat_name", subcat_name);
            } else {
                intent.putExtra("subcat_name", sub_name);
            }
            intent.putExtra("subcat_id", subcat_id);
            // Name, thumbnail and id come from the card at current_pager_position. card_url is the
            // field, so after a capture it holds the formatted upload URI, not the intent's card
            // URL.
            intent.putExtra("card_name", allCardArrayList.get(current_pager_position).getCard_name());
            intent.putExtra("card_thumb_url", allCardArrayList.get(current_pager_position).getCard_thumb_url());
            intent.putExtra("card_id", allCardArrayList.get(current_pager_position).getCard_id());
            intent.putExtra("card_url", card_url);
            startActivity(intent);
        }
    }

    /**
     * Captures the current page to a JPEG-compressed file, then uploads it through uploadcard if
     * the device is online and the file is larger than 12 KB.
     */
    private class screenshortShare extends AsyncTask<Void, Void, Void> {

        MyDialog myDialog = new MyDialog(ActivityNoEditorShare.this);

        @Override
        protected void onPreExecute() {

            if (myDialog != null) {
                myDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {


            // View work must run on the UI thread, so the capture is posted there. It is queued on
            // the main looper before the task's result message, so it finishes before
            // onPostExecute runs.
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            System.out.println("position from act current_pager_position=== " + current_pager_position + " card_id == " + card_id);

                            // Relies on the adapter tagging each page view with its Integer
                            // position. A null result throws inside the try, no new file is
                            // written, and any earlier file is still used.
                            View view = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
                            view.setDrawingCacheEnabled(true);
                            // The view is measured unconstrained before building its drawing
                            // cache.
                            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            view.buildDrawingCache(true);

                            int size;
                            size = Utility.getDeviceWidth(ActivityNoEditorShare.this);
                            // The cache bitmap is copied before the cache is disabled, because
                            // disabling the cache frees it.
                            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
                            view.setDrawingCacheEnabled(false); // clear drawing cache
                            if (Utility.isNotNull(card_id)) {
                                // The path comes from the id of the card on screen, for example
                                // SAVED_IMAGE_PATH + "image7.png". The bytes written are JPEG
                                // under that .png name.
                                shareFileName = Utility.SAVED_IMAGE_PATH +"image" + allCardArrayList.get(current_pager_position).getCard_id() + ".png";

                            }
                            imageFile = new File(shareFileName);
                            // An old capture is deleted first so that a stale file is never
                            // reused.
                            if (imageFile.exists()) {
                                imageFile.delete();
                            }
                            imageFile.createNewFile();
                            FileOutputStream outputStream = new FileOutputStream(imageFile);
                            // Wider screens get lower quality: width 480 gives 100, 720 gives 80,
                            // 900 gives 60, and 1080 or wider gives 30.
                            int quality = 0;
                            if (size <= 480) {
                                quality = 100;
                            } else if (size <= 800 && size > 480) {
                                quality = 80;
                            } else if (size <= 960 && size > 800) {
                                quality = 60;
                            } else if (size <= 1080 && size > 960) {
                                quality = 30;
                            } else {
                                quality = 30;
                            }
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);

                            outputStream.flush();
                            outputStream.close();

                            // The copy is recycled once compressed, freeing its pixels.
                            if (bitmap != null) {
                                bitmap.recycle();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (myDialog != null && myDialog.isShowing()) {
                myDialog.dismiss();
            }
            // Uses the pager's current item rather than current_pager_position; the two match once
            // onPageSelected has run.
            if (Utility.isNotNull(allCardArrayList.get(mViewPager.getCurrentItem()).getCard_id())) {
                shareFileName = Utility.SAVED_IMAGE_PATH + "image" + allCardArrayList.get(mViewPager.getCurrentItem()).getCard_id() + ".png";
            }
            File file = new File(shareFileName);
            if (file.exists()) {
                if (file.exists()) {

                    // card_url is replaced by the upload endpoint formatted with the file path.
                    // Later gif tests, analytics and intent extras read this value.
                    card_url = String.format(RestApi.createURI("/ServicesV5/upload_card"), shareFileName);
                    InternetUtil InternetUtil = new InternetUtil(ActivityNoEditorShare.this);
                    if (InternetUtil.isNetworkAvailableSimple()) {
                        // Whole kilobytes must exceed 12. For example, a 12,800-byte file gives 12
                        // and shows the retry toast, while 13,312 bytes gives 13 and uploads.
                        imagesize = imageFile.length() / (1024);
                        if (imagesize > 12) {
                            uploadcard();

                        } else {
                            Toast.makeText(ActivityNoEditorShare.this, R.string.msg_try_again_later, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Utility.showToast(ActivityNoEditorShare.this, R.string.msg_no_internet);
                    }
                } else {
                    Utility.showToast(ActivityNoEditorShare.this, "file does not exist");
                }
            }

        }
    }

    /**
     * Same capture as screenshortShare, but the result is shown as a preview in the share panel.
     * The share buttons are then enabled so they can send imageFile.
     */
    private class screenshort extends AsyncTask<Void, Void, Void> {

        MyDialog myDialog = new MyDialog(ActivityNoEditorShare.this);

        @Override
        protected void onPreExecute() {
            if (myDialog != null) {
                myDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            System.out.println("position from act current_pager_position=== " + current_pager_position + " card_id == " + card_id);
                            View view = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
                            view.setDrawingCacheEnabled(true);
                            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            view.buildDrawingCache(true);

                            int size;
                            size = Utility.getDeviceWidth(ActivityNoEditorShare.this);
                            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
                            view.setDrawingCacheEnabled(false); // clear drawing cache
                            if (Utility.isNotNull(card_id)) {
                                shareFileName = Utility.SAVED_IMAGE_PATH  +"image"+  allCardArrayList.get(current_pager_position).getCard_id() + ".png";

                            }
                            imageFile = new File(shareFileName);
                            if (imageFile.exists()) {
                                imageFile.delete();
                            }
                            imageFile.createNewFile();
                            FileOutputStream outputStream = new FileOutputStream(imageFile);
                            int quality = 0;
                            if (size <= 480) {
                                quality = 100;
                            } else if (size <= 800 && size > 480) {
                                quality = 80;
                            } else if (size <= 960 && size > 800) {
                                quality = 60;
                            } else if (size <= 1080 && size > 960) {
                                quality = 30;
                            } else {
                                quality = 30;
                            }
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                            outputStream.flush();
                            outputStream.close();

                            if (bitmap != null) {
                                bitmap.recycle();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (myDialog != null && myDialog.isShowing()) {
                myDialog.dismiss();
            }
            // Uses current_pager_position, the same index the capture used, so the checked path
            // matches the file just written.
            if (Utility.isNotNull(allCardArrayList.get(current_pager_position).getCard_id())) {
                shareFileName = Utility.SAVED_IMAGE_PATH + "image" + allCardArrayList.get(current_pager_position).getCard_id() + ".png";
            }
            File file = new File(shareFileName);
            if (file.exists()) {
                if (file.exists()) {
                    card_url = String.format(RestApi.createURI("/ServicesV5/upload_card"), shareFileName);
                    imageFile = file;
                    Uri imageUri = Uri.fromFile(imageFile);
                    DraweeController controllerOne = Fresco.newDraweeControllerBuilder()
                            .setUri(imageUri)
                            .setOldController(imgEdit_share.getController())
                            .build();
                    imgEdit_share.setController(controllerOne);

                    ivApptoAppI.setClickable(true);
                    ivFacebbokI.setClickable(true);
                    ivWhatsappI.setClickable(true);
                    ivMoreI.setClickable(true);
                } else {
                    Utility.showToast(ActivityNoEditorShare.this, "file does not exist");
                }
                // Flips to the share panel unless the "more" button asked to skip it once. The
                // title becomes "SHARE" 300 ms in, and only when the panel was hidden.
                if (!isMoreClicked) {
                    FlipAnimation flipAnimation = new FlipAnimation(shareLayout, shareOptnRel);
                    if (shareLayout.getVisibility() == View.GONE) {
                        flipAnimation.reverse();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tital.setText("SHARE");
                            }
                        }, 300);
                    }
                    mail_rl.startAnimation(flipAnimation);
                } else {
                    isMoreClicked = false;
                }
            } else {
                Utility.showToast(ActivityNoEditorShare.this, "file does not exist");
            }
        }
    }

    /**
     * Which app DownloadGif's onPostExecute targets: "whatsapp", "facebook" or "others". Each
     * button sets it just before starting the task; any other value sends nothing.
     */
    private String share_type = "";
    /**
     * This downloads the current card's URL as a GIF into SAVED_IMAGE_PATH and hands it to the
     * app picked by share_type.
     */
    private class DownloadGif extends AsyncTask<Void,Void,Boolean> {
        /**
         * gifUrl and gifId are copied on the UI thread in onPreExecute, so a page change during
         * the download cannot change which file is fetched or shared.
         */
        private String gifUrl, gifId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            gifUrl = allCardArrayList.get(current_pager_position).getCard_url().replace(" ", "%20");
            gifId = String.valueOf(allCardArrayList.get(current_pager_position).getCard_id());
            loaderDialog = new MyDialog(ActivityNoEditorShare.this,
                    android.R.style.Theme_Dialog);
            // Showing a dialog on a finishing activity can throw WindowManager.BadTokenException,
            // so the dialog is skipped then.
            if(!loaderDialog.isShowing() && !isFinishing()){
                loaderDialog.show();
            }

        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            // A GIF already on disk under this name is shared without downloading it again. The
            // name uses the current card's id.
            File tempFile = new File(Utility.SAVED_IMAGE_PATH+"image"+gifId+".gif");
            if(tempFile.exists()) return true;
            else{

                boolean is_downloaded= false;
                InputStream input = null;
                OutputStream output = null;
                try {
                    // Plain URLConnection with default timeouts. The stream is read through an 8
                    // KB buffer and copied in 1 KB chunks until read returns -1.
                    URL url = new URL(gifUrl);
                    URLConnection conection = url.openConnection();
                    conection.connect();

                    input = new BufferedInputStream(conection.getInputStream(), 8192);

                    output = new FileOutputStream(Utility.SAVED_IMAGE_PATH+"image"+gifId+".gif");

                    byte data[] = new byte[1024];
                    int count;

                    while ((count = input.read(data)) != -1) {

                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();
                    is_downloaded = true;
                } catch (Exception e) {
                } finally {
                    try { if (input != null) input.close(); } catch (Exception e) {}
                    try { if (output != null) output.close(); } catch (Exception e) {}
                    // A failed download leaves no partial file. Otherwise the exists check would
                    // later share a truncated GIF.
                    if (!is_downloaded) tempFile.delete();
                }
                return is_downloaded;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try{
                if(loaderDialog != null && loaderDialog.isShowing() && !isFinishing()) loaderDialog.dismiss();
            }catch (IllegalArgumentException e){}

            // false means the download failed, so only the retry toast is shown.
            if (!aBoolean) {
                Toast.makeText(ActivityNoEditorShare.this, R.string.msg_try_again_later, Toast.LENGTH_SHORT).show();
                return;
            }

            Uri uri;
            // This uses the same API 24 split. The path must match the one written in
            // doInBackground: SAVED_IMAGE_PATH + "image" + gifId + ".gif".
            if (Build.VERSION.SDK_INT > 23) {
                uri = FileProvider.getUriForFile(ActivityNoEditorShare.this, "com.syladex.saydilse.provider", new File(Utility.SAVED_IMAGE_PATH + "image" + gifId + ".gif"));
            } else {
                uri = Uri.fromFile(new File(Utility.SAVED_IMAGE_PATH + "image" + gifId +".gif"));
            }



            // For the chooser path on API 24 and later, read and write access to the URI is
            // granted to every activity that matches a bare ACTION_SEND. The query runs before the
            // type and extra are set.
            if(share_type.equals("others")){
                Intent share = new Intent(Intent.ACTION_SEND);
                if (Build.VERSION.SDK_INT > 23) {
                    final PackageManager pm = getPackageManager();
                    List<ResolveInfo> resInfoList =
                            pm.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName,  uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }
                share.setType("image/gif");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // Request code 1 comes back to onActivityResult, which ignores it.
                startActivityForResult(Intent.createChooser(share, "Share Card!"), 1);

            }else if(share_type.equals("whatsapp")){
                Intent share = new Intent(Intent.ACTION_SEND);
                if (Build.VERSION.SDK_INT > 23) {
                    // These intents carry no grant flag, so on API 24 and later access to the
                    // content URI is granted to the target package explicitly.
                    grantUriPermission("com.whatsapp", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setType("image/gif");
                share.setPackage("com.whatsapp");
                startActivity(share);
            }else if(share_type.equals("facebook")){
                // The GIF path always targets the katana package, whichever package the button's
                // install check matched.
                Intent share = new Intent(Intent.ACTION_SEND);
                if (Build.VERSION.SDK_INT > 23) {
                    grantUriPermission("com.facebook.katana", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                share.setType("image/gif");
                share.setPackage("com.facebook.katana");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(share);
            }
        }
    }

}
