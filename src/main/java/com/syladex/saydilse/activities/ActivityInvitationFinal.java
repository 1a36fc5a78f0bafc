/*
 * Lets the user fill an invitation's title, date and time, host and venue over a pager of card
 * images, then save the card to the gallery or share it. onCreate reads the card list and theme
 * color from the launching Intent and wires the pager, icons and share targets. Each field popup
 * writes its Done result into the vertical text views. Their placeholder texts also mark a field
 * as unfilled for the save, share and back checks. Sharing renders the current page plus text into
 * imageFile through takeScreenshot, and the share buttons then send that file. Download captures
 * rl_inv_screenshot and writes it from an AsyncTask.
 */
package com.syladex.saydilse.activities;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syladex.saydilse.R;
import com.syladex.saydilse.common.BitmapUtility;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.FlipAnimation;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.data.AllCards;
import com.syladex.saydilse.data.CharacterPickerView;
import com.syladex.saydilse.data.OptionsWindowHelper;
import com.syladex.saydilse.widgets.MyDialog;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The field popups, the pager adapter and the share listeners all share state through the fields
 * below, so changing what one field means affects every one of them.
 */
public class ActivityInvitationFinal extends AppCompatActivity
{
    /**
     * Shows one page per card. Its current item chooses which page takeScreenshot captures and
     * whose load state the save and share checks read.
     */
    private ViewPager mViewPager;
    /**
     * Holds the latest date picker popup. showView builds a new one on each call, and the Done,
     * Cancel and Next handlers dismiss it through this field.
     */
    private PopupWindow popupWindowDatePicker;
    /**
     * popupWindowTimePicker is the time picker from showView(2), replaced on each call.
     * popupWindowDateTime is the date-and-time editor from eventDateTimeClick, and its dismissal
     * resets datePopupOpen.
     */
    private PopupWindow popupWindowTimePicker, popupWindowDateTime;
    /**
     * venueAddressLine2ContainerC is shown only when the venue's second line is filled. The share
     * containers are made unclickable while the pager scrolls.
     */
    private LinearLayout mainEventContainerC, middleEventLayoutContianerC, eventTimeContainerVerticleC, invitationDetailContainerC, datePopupContainerC, timePopupContainerC, shareNowContainerC, shareLaterContainerC, venueAddressLine2ContainerC, venueCityStateZipContainerC;
    private TextView txtEventTitleC, txtEventDateAndTimeC, txtHostC, txtVenueC, txtEventTitleVerticleC, txtEventDateVerticleC, txtEventTimeVerticleC, txtHostVerticleC, txtAddressLine1C, txtAddressLine2C, txtCityStateZipC, txtShareNowC,
            txtShareLaterC, txtDatePopupC, txtTimePopupC;
    /**
     * imgEdit receives the composed bitmap from takeScreenshot, and imgDownloadC starts the
     * gallery save.
     */
    private ImageView imgEdit, imgDownloadC;
    /**
     * showView reuses this for the picker's layout params. onCreate declares a local of the same
     * name instead.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * shareLayout is the share face and mainEventContainerC the editing face. mainRel runs the
     * flip animation between them.
     */
    private RelativeLayout shareLayout, mainRel;
    /**
     * The event...Final values are the latest picker choices. datePopupOpen is 1 while the
     * date-and-time editor is open, and in that state myClickMethod ignores taps on the fields.
     * monthInInt is written by eventDateTosetFunction.
     */
    private int eventDayFinal, eventYearFinal, eventHourFinal, eventMinutesFinal, datePopupOpen = 0, monthInInt = 0;
    /**
     * dateToSet and timeToSet keep the latest picker strings. The date-and-time Done handler
     * declares locals of the same names and reads the popup views instead. maxMonthLimitName holds
     * the abbreviation of the month three after the current one.
     */
    private String dateToSet, timeToSet, eventMonthFinal, eventAMPMFinal, maxMonthLimitName = "";
    private InputMethodManager imm;
    /**
     * A successful Done sets this to 1 so the highlight moves on to the next field label. A
     * rejected input sets it to 0.
     */
    private int txtTempBlinkEffect;
    /**
     * dateClicked is set when the date picker opens or an existing date is loaded, and the Done
     * handler validates a date only while it is true. timeClicked is set when the time picker
     * opens.
     */
    private boolean dateClicked = false, timeClicked = false;
    private SimpleDraweeView iv_back;
    private SimpleDraweeView iv_menu;
    private TextView title, tv_cancelBtn;
    /**
     * These card and category values come from the launching Intent and are passed on unchanged to
     * the contact screen and the analytics events.
     */
    private String  card_id, subcat_id,
            subcat_name, hex, sub_name, card_name;
    /**
     * Share targets on the share face. Three send imageFile to another app and one passes it to
     * the contact screen.
     */
    private ImageView ivWhatsappI, ivApptoAppI, ivFacebbokI, ivMoreI;
    /**
     * Loaded from the zoom in and out animation resource and started on a field label to mark the
     * one being edited. Losing focus clears it.
     */
    private Animation animCrossFadeIn;
    private CommonClass cc;
    /**
     * False for up to 1300 ms after a menu tap, so taps within that window do not open the menu
     * screen a second time.
     */
    private boolean menu_flag = true;
    private DBHelper dbHelper;
    /**
     * The latest please-wait toast, kept so the pager listener can cancel it when scrolling stops.
     */
    private Toast t;
    private MyDialog dialog;
    /**
     * Limits the please-wait toast to one showing until the pager next becomes idle, where the
     * count is reset to 0.
     */
    private int toastCount;
    /**
     * Written by takeScreenshot and set to null when rendering fails. shareNowClick and
     * shareLaterClick stop when it is null, and the share listeners send it.
     */
    private File imageFile;
    /**
     * Captured on the UI thread before a download and read by downloadInvitation on the worker
     * thread. It is null when the capture failed.
     */
    private Bitmap downloadBitmap;
    /**
     * Index of the card to show in search mode, copied from position in onCreate.
     */
    public int positionForSearch;
    /**
     * Equals "yes" when the screen was opened from search. The adapter then shows a single page
     * built from positionForSearch. It starts as "" and is only replaced by a non-null extra, so
     * equals calls on it cannot fail.
     */
    public String fromSearchIntent="";

    /**
     * The area captured for the gallery download. takeScreenshot captures the pager page and
     * invitationDetailContainerC instead.
     */
    RelativeLayout rl_inv_screenshot;
    private ArrayList<AllCards> allCardArrayList;
    /**
     * Output path for takeScreenshot. When card_id is set, it becomes a path under
     * Utility.SAVED_IMAGE_PATH named after card_id; otherwise it keeps this bare name.
     */
    private String shareFileName = "image.png";
    /**
     * The start page from the "position" extra, 0 when absent. In search mode the pager has one
     * page, and ViewPager clamps a larger value to that page.
     */
    private int position;
    private PreferencesUtils mPreferences;
    /**
     * Shared by the four share listeners. Each tap sets it and posts a reset 4000 ms later, and
     * taps made while it is set skip the share, so a burst of taps sends one share.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * The parsed "hex" extra. 0 means no theme color and skips every tint, so a color whose int
     * value is 0 is treated the same as none.
     */
    private int color_hex = 0;
    /**
     * From the "card_url" extra. It goes into the analytics events and the contact screen extras,
     * while the pages load their images from the card list.
     */
    private String card_url;
    private CustomPagerAdapter mCustomPagerAdapter;
    /**
     * Points at the image view of the page instantiated last, because every instantiateItem call
     * overwrites it.
     */
    SimpleDraweeView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //keep the keyboard hidden when the activity starts
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Every findViewById below needs this layout in place first.
        setContentView(R.layout.activity_invite_layout_final);

        dbHelper = new DBHelper(ActivityInvitationFinal.this);
        mPreferences = new PreferencesUtils(this);

        // Extras are read before the views are set up, so the adapter and title logic below can
        // use them. Absent string extras stay null.
        card_url = getIntent().getStringExtra("card_url");
        position = getIntent().getIntExtra("position",0);
        positionForSearch = this.position;
        card_id = getIntent().getStringExtra("card_id");
        card_name = getIntent().getStringExtra("card_name");
        subcat_id = getIntent().getStringExtra("subcat_id");
        subcat_name = getIntent().getStringExtra("subcat_name");
        hex = getIntent().getStringExtra("hex");
        sub_name = getIntent().getStringExtra("sub_name");
        // The "parse" list must be present. The adapter constructor calls size() on it and would
        // throw NullPointerException on null.
        allCardArrayList = (ArrayList<AllCards>) getIntent().getSerializableExtra("parse");
        // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
        // IllegalArgumentException for text it cannot read.
        if(Utility.isNotNull(hex))
        {
            color_hex = Color.parseColor(hex);
        }
        // Without this extra, fromSearchIntent keeps "" and the pager shows every card.
        if (getIntent().getStringExtra("fromsearch") != null) {
            fromSearchIntent = getIntent().getStringExtra("fromsearch");
        }

        mainEventContainerC = (LinearLayout) findViewById(R.id.mainEventContainer);
        middleEventLayoutContianerC = (LinearLayout) findViewById(R.id.middleEventLayoutContianer);
        rl_inv_screenshot = (RelativeLayout)findViewById(R.id.rl_inv_screenshot);
        eventTimeContainerVerticleC = (LinearLayout) findViewById(R.id.eventTimeContainerVerticle);

        //TextView Initialization
        txtEventTitleC = (TextView) findViewById(R.id.txtEventTitle);
        txtEventDateAndTimeC = (TextView) findViewById(R.id.txtEventDateAndTime);
        txtHostC = (TextView) findViewById(R.id.txtHost);
        txtVenueC = (TextView) findViewById(R.id.txtVenue);

        txtEventTitleVerticleC = (TextView) findViewById(R.id.txtEventTitleVerticle);
        txtEventDateVerticleC = (TextView) findViewById(R.id.txtEventDateVerticle);
        txtEventTimeVerticleC = (TextView) findViewById(R.id.txtEventTimeVerticle);
        txtHostVerticleC = (TextView) findViewById(R.id.txtHostVerticle);
        venueAddressLine2ContainerC = (LinearLayout) findViewById(R.id.venueAddressLine2Container);
        venueCityStateZipContainerC = (LinearLayout) findViewById(R.id.venueCityStateZipContainer);
        shareNowContainerC = (LinearLayout) findViewById(R.id.shareNowContainer);
        shareLaterContainerC = (LinearLayout) findViewById(R.id.shareLaterContainer);
        txtAddressLine1C = (TextView) findViewById(R.id.txtAddressLine1);
        txtAddressLine2C = (TextView) findViewById(R.id.txtAddressLine2);
        txtCityStateZipC = (TextView) findViewById(R.id.txtCityStateZip);

        shareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
        mainRel = (RelativeLayout) findViewById(R.id.mainRel);
        imgEdit = (ImageView) findViewById(R.id.imgEdit_share);
        txtShareNowC = (TextView) findViewById(R.id.txtShareNow);
        txtShareLaterC = (TextView) findViewById(R.id.txtShareLater);
        imgDownloadC = (ImageView) findViewById(R.id.imgDownload);

        // cc returns the typefaces applied to the labels, the card text and the dialogs.
        cc = new CommonClass(this);
        mPreferences = new PreferencesUtils(this);

        txtShareNowC.setTypeface(cc.nexa_book());
        txtShareLaterC.setTypeface(cc.nexa_book());

        ivMoreI = (ImageView) findViewById(R.id.ivMoreI);
        ivMoreI.setOnClickListener(onclicklistener);
        txtEventTitleC.setTypeface(cc.nexa_book());
        txtEventDateAndTimeC.setTypeface(cc.nexa_book());
        txtHostC.setTypeface(cc.nexa_book());
        txtVenueC.setTypeface(cc.nexa_book());

        txtEventTitleVerticleC.setTypeface(cc.caliban_std());
        txtEventDateVerticleC.setTypeface(cc.caliban_std());
        txtEventTimeVerticleC.setTypeface(cc.caliban_std());
        txtHostVerticleC.setTypeface(cc.caliban_std());
        txtAddressLine1C.setTypeface(cc.caliban_std());
        txtAddressLine2C.setTypeface(cc.caliban_std());
        txtCityStateZipC.setTypeface(cc.caliban_std());


        mViewPager = (ViewPager) findViewById(R.id.pagerInvitation);
        invitationDetailContainerC = (LinearLayout) findViewById(R.id.invitationDetailContainer);

        // Margins scale from a 540 by 960 reference. On a 1080 by 1920 screen, 20 * 1080 / 540
        // gives 40 px on the sides and 20 * 1920 / 960 gives 40 px on top. The local layoutParams
        // hides the field of the same name.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.2f);
        layoutParams.setMargins((Utility.getDeviceWidth(this) * 20) / 540, (Utility.getDeviceHeight(this) * 20) / 960, (Utility.getDeviceWidth(this) * 20) / 540, 0);
        middleEventLayoutContianerC.setLayoutParams(layoutParams);


        // Text sizes are pixel values proportional to screen width. At 1080 px wide, 25 * 1080 /
        // 540 gives 50 px, and the vertical title's 41 gives 82 px. Integer division drops any
        // fraction.
        txtEventTitleC.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(this) * 25) / 540);
        txtEventDateAndTimeC.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(this) * 25) / 540);
        txtHostC.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(this) * 25) / 540);
        txtVenueC.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(this) * 25) / 540);

        txtEventTitleVerticleC.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(this) * 41) / 540);
        txtHostVerticleC.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(this) * 27) / 540);
        txtEventDateVerticleC.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(this) * 27) / 540);
        txtEventTimeVerticleC.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(this) * 27) / 540);

        txtAddressLine1C.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(this) * 25) / 540);
        txtAddressLine2C.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(this) * 25) / 540);
        txtCityStateZipC.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(this) * 25) / 540);

        // The adapter reads allCardArrayList and fromSearchIntent, both set above, so this must
        // come after the extras are read.
        mCustomPagerAdapter = new CustomPagerAdapter(ActivityInvitationFinal.this, allCardArrayList);
        mViewPager.setAdapter(mCustomPagerAdapter);
        // setCurrentItem runs after setAdapter because the pager needs the page count to place the
        // item.
        mViewPager.setCurrentItem(position);
        mViewPager.setSelected(true);
        // Keeps one page on each side of the current one instantiated. Pages further away are
        // removed through destroyItem.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setPageMargin(Utility.intToDP(this, 8));
        // While a swipe is in progress the share and download controls cannot be clicked, so a tap
        // cannot act on a page that is leaving the screen. The idle state restores them.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                shareNowContainerC.setClickable(true);
                shareLaterContainerC.setClickable(true);
                imgDownloadC.setClickable(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    shareNowContainerC.setClickable(true);
                    shareLaterContainerC.setClickable(true);
                    imgDownloadC.setClickable(true);
                    // Reset together with the cancel below, so the next tap on a page whose image
                    // has not loaded shows the please-wait toast again.
                    toastCount = 0;
                    if (t != null)
                        t.cancel();
                }
                else {
                    shareNowContainerC.setClickable(false);
                    shareLaterContainerC.setClickable(false);
                    imgDownloadC.setClickable(false);
                }
            }
        });

        animCrossFadeIn = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.zoomin_zoomout);

        // The title label starts with the highlight because it is the first field to fill.
        txtEventTitleC.requestFocus();
        if (txtEventTitleC.isFocused()) {
            txtEventTitleC.setTypeface(cc.nexa_book(), Typeface.BOLD);
            txtEventTitleC.startAnimation(animCrossFadeIn);
        }

        // The four focus listeners only undo the highlight. The bold typeface and the animation
        // are applied by whichever handler moves focus to the next label.
        txtEventTitleC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isfocused) {
                if (!isfocused) {
                    txtEventTitleC.setTypeface(cc.nexa_book(), Typeface.NORMAL);
                    txtEventTitleC.clearAnimation();
                }
            }
        });
        txtEventDateAndTimeC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isfocused) {
                if (!isfocused) {
                    txtEventDateAndTimeC.setTypeface(cc.nexa_book(), Typeface.NORMAL);
                    txtEventDateAndTimeC.clearAnimation();
                }
            }
        });
        txtHostC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isfocused) {
                if (!isfocused) {
                    txtHostC.setTypeface(cc.nexa_book(), Typeface.NORMAL);
                    txtHostC.clearAnimation();
                }
            }
        });
        txtVenueC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isfocused) {
                if (!isfocused) {
                    txtVenueC.setTypeface(cc.nexa_book(), Typeface.NORMAL);
                    txtVenueC.clearAnimation();
                }
            }
        });


        iv_back = (SimpleDraweeView) findViewById(R.id.iv_back);
        iv_menu = (SimpleDraweeView) findViewById(R.id.iv_menu);
        // The back and menu icons load from URIs that DBHelper returns for the stored theme.
        // Auto-play lets an animated image run without a tap.
        Uri imageUri8 = Uri.parse(dbHelper.getBackResource(mPreferences.getPrefTheme()));
        DraweeController draweeController4 = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri8)
                .setAutoPlayAnimations(true)
                .build();
        iv_back.setController(draweeController4);

        Uri imageUri9 = Uri.parse(dbHelper.getMenuResource(mPreferences.getPrefTheme()));
        DraweeController draweeController5 = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri9)
                .setAutoPlayAnimations(true)
                .build();
        iv_menu.setController(draweeController5);



        title = (TextView) findViewById(R.id.title);
        // The title uses subcat_name if it is non-empty, otherwise sub_name if present, otherwise
        // "Invitations". The sub_name field already holds the same extra.
        if(getIntent().getStringExtra("subcat_name")!=null&&!getIntent().getStringExtra("subcat_name").equals(""))
        {
            title.setText(subcat_name);
        }
        else if(getIntent().getStringExtra("sub_name")!=null)
        {
            sub_name=getIntent().getStringExtra("sub_name");
            title.setText(sub_name);
        }
        else
        {
            title.setText("Invitations");
        }
        title.setTypeface(cc.nexa_book());

        // The title is tinted only when a theme color was given.
        if(color_hex!=0) {
            title.setTextColor(color_hex);
        }


        // From the share face, this icon flips back to the editing face. From the editing face it
        // acts like the back key and goes through backMethod's confirmation check.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shareLayout.getVisibility()==View.VISIBLE)
                {
                    FlipAnimation flipAnimation = new FlipAnimation(shareLayout, mainEventContainerC);

                    if (shareLayout.getVisibility() == View.GONE)
                        flipAnimation.reverse();
                    // The title text changes 300 ms after the flip starts. It falls back to
                    // sub_name when the Utility.isNotNull check on subcat_name fails.
                    Handler hnd3=new Handler();
                    hnd3.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(Utility.isNotNull(subcat_name))
                            {
                                title.setText(subcat_name);
                            }
                            else
                            {
                                title.setText(sub_name);
                            }
                        }
                    },300);
                    // bringToFront puts the editing face above the share face, and the title label
                    // takes the highlight again as the first field.
                    mainRel.startAnimation(flipAnimation);
                    mainEventContainerC.bringToFront();
                    txtEventTitleC.requestFocus();
                    txtEventTitleC.startAnimation(animCrossFadeIn);
                    txtEventTitleC.setTypeface(cc.nexa_book(), Typeface.BOLD);
                }
                else {
                    backMethod();
                }
            }
        });

        // Cancel finishes at once, without the erase confirmation that backMethod shows.
        tv_cancelBtn = (TextView) findViewById(R.id.tv_cancelBtn);
        tv_cancelBtn.setTypeface(cc.nexa_book());
        // The cancel button's background is tinted by multiplying with color_hex; like the other
        // tints this runs only when color_hex is not 0.
        if(color_hex!=0)
            tv_cancelBtn.getBackground().setColorFilter(color_hex,PorterDuff.Mode.MULTIPLY);
        tv_cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tints the icons and recolours the share buttons. The share containers' backgrounds must
        // be GradientDrawable shapes, or the casts throw ClassCastException.
        if(color_hex!=0) {
            iv_back.setColorFilter(color_hex);
            iv_menu.setColorFilter(color_hex);
            GradientDrawable bgShapeSharenow = (GradientDrawable) shareNowContainerC.getBackground();
            bgShapeSharenow.setColor(color_hex);
            GradientDrawable bgShapeSharelater = (GradientDrawable) shareLaterContainerC.getBackground();
            bgShapeSharelater.setColor(color_hex);
            ivMoreI.setColorFilter(color_hex);
            imgDownloadC.setColorFilter(color_hex);
        }


        // The checks run in this order: login, all four card fields filled, the current page's
        // image loaded, then the storage permission. Only when all pass does the AsyncTask capture
        // and save.
        imgDownloadC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The user counts as signed in when either isLogin or isVerfy is true. Otherwise
                // the login screen opens with the "invitationeditor" marker and nothing is saved.
                if (!mPreferences.isLogin() && !mPreferences.isVerfy()) {
                    Utility.showToast(ActivityInvitationFinal.this, "You must login First");
                    Intent it = new Intent(ActivityInvitationFinal.this, ActivityLogin.class);
                    it.putExtra("activity","invitationeditor");
                    startActivity(it);
                } else {

                    // An analytics failure is swallowed so it cannot stop the download.
                    try {
                        Map<String, String> articleParams = new HashMap<String, String>();
                        articleParams.put("user_id", mPreferences.getPrefUserId());
                        articleParams.put("card_url", card_url);
                        articleParams.put("card_id", card_id);
                        articleParams.put("editor_type", "invitation");
                        FlurryAgent.logEvent("Invitation_Download", articleParams);
                    } catch (Exception e) {
                    }
                    // Null until the current page's final image has loaded, because array_pos is
                    // filled only in that page's onFinalImageSet.
                    int[] posFromAdp = ((CustomPagerAdapter) mViewPager.getAdapter()).getposOfCurrentImage(mViewPager.getCurrentItem());
                    if(!txtEventTitleVerticleC.getText().toString().equals("Event Title")
                            && !txtEventDateVerticleC.getText().toString().equals("Date & Time")
                            && !txtHostVerticleC.getText().toString().equals("Host")
                            && !txtAddressLine1C.getText().toString().equals("Address Line 1"))
                    {
                        if (posFromAdp != null) {

                            // Without the permission on API 23 and up, a runtime request with code
                            // 15 goes out when the rationale check is true. Otherwise the settings
                            // dialog opens with code 19.
                            if (ContextCompat.checkSelfPermission(ActivityInvitationFinal.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ActivityInvitationFinal.this.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        ActivityCompat.requestPermissions(ActivityInvitationFinal.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 15);
                                    } else {
                                        showAlertBlockedPerm(ActivityInvitationFinal.this, R.string.write_ext_storage_settings, 19);
                                    }
                                }
                            } else {
                                // onPreExecute and onPostExecute run on the UI thread and
                                // doInBackground on a worker thread. As an anonymous inner class,
                                // the task holds a reference to the activity until it ends.
                                new AsyncTask<Void, Void, Boolean>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // The progress dialog is shown only while the activity is
                                        // not finishing, and onPostExecute dismisses it only if it
                                        // is showing.
                                        dialog = new MyDialog(ActivityInvitationFinal.this, android.R.style.Theme_Dialog);
                                        if (!isFinishing())
                                            dialog.show();
                                        // The view is captured here on the UI thread; only the
                                        // file writing runs in the background.
                                        try {
                                            // Measuring with UNSPECIFIED specs sizes
                                            // rl_inv_screenshot to its content before its drawing
                                            // cache is built for the capture.
                                            View v1 = rl_inv_screenshot;
                                            v1.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                                            v1.setDrawingCacheEnabled(true);
                                            v1.buildDrawingCache(true);
                                            downloadBitmap = Bitmap.createBitmap(v1.getDrawingCache());
                                            v1.setDrawingCacheEnabled(false);
                                        } catch (Throwable e) {
                                            // Any Throwable, out-of-memory included, leaves
                                            // downloadBitmap null. downloadInvitation then fails
                                            // on compress inside its own catch and returns false,
                                            // so the user sees the not-saved toast.
                                            e.printStackTrace();
                                            downloadBitmap = null;
                                        }
                                    }

                                    @Override
                                    protected Boolean doInBackground(Void... params) {
                                        return downloadInvitation();
                                    }

                                    @Override
                                    protected void onPostExecute(Boolean is_success) {

                                        // is_success comes from downloadInvitation, which returns
                                        // false when the folder or the image could not be written.
                                        if (is_success) {

                                            Toast.makeText(ActivityInvitationFinal.this, R.string.invitation_save, Toast.LENGTH_SHORT).show();

                                        } else {
                                            Toast.makeText(ActivityInvitationFinal.this.getBaseContext(), R.string.img_not_saved, Toast.LENGTH_SHORT).show();
                                        }
                                        if (dialog != null && dialog.isShowing())
                                            dialog.dismiss();
                                        // Asks for a new layout pass after the capture, which
                                        // measured rl_inv_screenshot outside the normal layout.
                                        mViewPager.requestLayout();

                                    }
                                }.execute();

                            }

                        } else {
                            // Shown once until the pager next goes idle, even if the user taps
                            // repeatedly while the page image loads.
                            if (toastCount <= 0) {
                                t = Toast.makeText(ActivityInvitationFinal.this, R.string.plz_wait, Toast.LENGTH_SHORT);
                                t.show();
                                toastCount++;

                            }
                        }
                    }else
                        {
                            // Any placeholder still in the card text blocks the download.
                            Toast.makeText(ActivityInvitationFinal.this, R.string.card_detail_download, Toast.LENGTH_SHORT).show();
                        }
                }
            }
        });

        // Every tap posts a reset 1300 ms later, so fast taps open the menu screen only once per
        // window.
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu_flag)
                {
                    menu_flag = false;
                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("From", "Invitation Detail");
                    FlurryAgent.logEvent("Menu", articleParams);
                    Intent imenu = new Intent(ActivityInvitationFinal.this, ActivityMenu.class);
                    startActivity(imenu);
                    overridePendingTransition(R.anim.push_down, R.anim.push_up);
                }

                final Handler hnd = new Handler();
                hnd.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        menu_flag = true;
                    }
                }, 1300);


            }
        });
        ivFacebbokI = (ImageView) findViewById(R.id.ivFacebbokI);
        ivFacebbokI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 4000 ms lock is shared with the other share listeners, so a tap here right
                // after any share is ignored.
                if(!doubleBackToExitPressedOnce) {
                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("Card_URL", card_url);
                    articleParams.put("User_ID", mPreferences.getPrefUserId());
                    articleParams.put("Image_type", "Image_Card");
                    FlurryAgent.logEvent("SDS_TO_FB", articleParams);

                    // The first installed package wins, in the order checked. When neither is
                    // installed, only a toast is shown.
                    if (Utility.isInstalled(ActivityInvitationFinal.this, "com.facebook.android")) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        share.setType("image/*");
                        share.setPackage("com.facebook.android");
                        if (Build.VERSION.SDK_INT > 23) {
                            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ActivityInvitationFinal.this, "com.syladex.saydilse.provider", imageFile));
                        } else {
                            Uri uri = Uri.fromFile(imageFile);
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                        }
                        startActivity(share);
                    } else if (Utility.isInstalled(ActivityInvitationFinal.this, "com.facebook.katana")) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        share.setType("image/*");
                        share.setPackage("com.facebook.katana");
                        if (Build.VERSION.SDK_INT > 23) {
                            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ActivityInvitationFinal.this, "com.syladex.saydilse.provider", imageFile));
                        } else {
                            Uri uri = Uri.fromFile(imageFile);
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                        }
                        startActivity(share);
                    } else {
                        Utility.showToast(ActivityInvitationFinal.this, "Facebook is not installed in your phone");
                    }
                }
                doubleBackToExitPressedOnce = true;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 4000);

            }
        });

        ivWhatsappI = (ImageView) findViewById(R.id.ivWhatsappI);
        ivWhatsappI.setOnClickListener(whatsappshare);

        ivApptoAppI = (ImageView) findViewById(R.id.ivApptoAppI);
        ivApptoAppI.setOnClickListener(apptoappshare);

        // Initializes the Facebook SDK with this activity once the views are wired.
        FacebookSdk.sdkInitialize(ActivityInvitationFinal.this);


    }

    /**
     * Sends imageFile straight to one messaging package, under the shared 4000 ms share lock. A
     * toast is shown when that package is missing.
     */
    View.OnClickListener whatsappshare = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!doubleBackToExitPressedOnce) {
                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("Card_URL", card_url);
                articleParams.put("User_ID", mPreferences.getPrefUserId());
                articleParams.put("Image_type", "Image_Card");
                FlurryAgent.logEvent("SDS_TO_WHATSAPP", articleParams);

                if (Utility.isInstalled(ActivityInvitationFinal.this, "com.whatsapp")) {
                    try {
                        imageFile.setReadable(true, false);

                        Utility.refreshGallery(ActivityInvitationFinal.this, imageFile);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // setFlags replaces every flag set so far, including the read grant added
                        // on the line before. The grant is added again on the next line.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setPackage("com.whatsapp");

                        intent.setType("image/*");
                        if (Build.VERSION.SDK_INT > 23) {
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ActivityInvitationFinal.this, "com.syladex.saydilse.provider", imageFile));
                        } else {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                        }

                        startActivity(intent);
                    } catch (Exception e) {
                        // Any exception, such as one from a null imageFile, is only logged, and no
                        // share starts.
                        e.printStackTrace();
                    }

                } else {
                    Utility.showToast(ActivityInvitationFinal.this, "Whatsapp is not installed in your phone");
                }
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
     * Opens the in-app contact screen to send the card to contacts, under the shared 4000 ms share
     * lock.
     */
    View.OnClickListener apptoappshare = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!doubleBackToExitPressedOnce) {

                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("Card_URL", card_url);
                articleParams.put("User_ID", mPreferences.getPrefUserId());
                articleParams.put("Image_type", "Image_Card");
                FlurryAgent.logEvent("SDS_TO_SDS", articleParams);

                // A second event records that the contact screen was opened from a card share.
                Map<String, String> articleParams2 = new HashMap<String, String>();
                articleParams2.put("User_ID", mPreferences.getPrefUserId());
                articleParams2.put("From", "Card_share");
                FlurryAgent.logEvent("Contact", articleParams2);

                // The contact screen gets the "share" key and imageFile itself. File is
                // Serializable, so putExtra stores it as a serializable extra.
                Intent intent = new Intent(ActivityInvitationFinal.this, ActivityMainContact.class);
                intent.putExtra("key", "share");
                intent.putExtra("hex", hex);
                intent.putExtra("subcat_name", subcat_name);
                intent.putExtra("subcat_id", subcat_id);
                intent.putExtra("card_name", card_name);
                intent.putExtra("card_id", card_id);
                intent.putExtra("card_url", card_url);
                intent.putExtra("image_path", imageFile);
                startActivity(intent);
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
     * Builds one page per card, or a single page in search mode. For each card it records the
     * loaded drawable and the image position inside its view. These records, indexed by card
     * position, are what the save and share checks read through getposOfCurrentImage.
     */
    public class CustomPagerAdapter extends PagerAdapter {
        String TAG = "CustompagerAdapterSimpleEditor";
        int count = 0;
        private Context mContext;
        private LayoutInflater mLayoutInflater;
        /**
         * The card list from the Intent, shared with the activity. setCat_dwnld_flag marks a card
         * whose image has loaded.
         */
        private List<AllCards> myitems;
        /**
         * drawables and array_pos run parallel to myitems. Entry i stays null until card i's final
         * image is set, and it stays set after the page is destroyed.
         */
        ArrayList<Drawable> drawables;
        ArrayList<int[]> array_pos;
        CommonClass CC;
        String screen_name;
        int width, height;

        /**
         * The constructor also replaces the activity's mPreferences with a new PreferencesUtils on
         * the same context.
         */
        public CustomPagerAdapter(Context context, List<AllCards> myitems) {
            count++;
            mContext = context;
            mLayoutInflater = LayoutInflater.from(mContext);
            this.myitems = myitems;
            CC = new CommonClass(mContext);
            mPreferences = new PreferencesUtils(mContext);
            drawables = new ArrayList<>();
            array_pos = new ArrayList<>();
            // Both lists are filled with nulls up to the card count, because ArrayList.set throws
            // for an index at or past the current size.
            for (int i = 0; i < myitems.size(); i++) {
                drawables.add(null);
                array_pos.add(null);
            }
        }

        @Override
        public int getCount() {
            // Read on each call. fromSearchIntent is set in onCreate before the adapter is
            // attached.
            return fromSearchIntent.equals("yes") ? 1 : myitems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page root must be a RelativeLayout, since object is cast before the identity
            // check.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Inflated with attachToRoot false. The page is added to the container by hand below.
            final View itemView = mLayoutInflater.inflate(R.layout.invitation_pager_item, container, false);
            final SimpleDraweeView pageImageView = (SimpleDraweeView) itemView.findViewById(R.id.imageView);
            imageView = pageImageView;
            // The tag holds the page position as an Integer, which takeScreenshot matches with
            // findViewWithTag(mViewPager.getCurrentItem()).
            imageView.setTag(position);
            if (fromSearchIntent.equals("yes")) {
                // Spaces in the card URL become %20 before parsing, and no other character is
                // escaped. In search mode the page shows the card at positionForSearch whatever
                // position the pager passes, which is always 0 with a count of 1.
                Uri imageUri = Uri.parse(myitems.get(positionForSearch).getCard_url().replace(" ", "%20"));
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri)
                        .setProgressiveRenderingEnabled(true)
                        .build();
                // This listener reads the imageView field, which points at the page instantiated
                // last. In search mode there is one page, so that field is this page.
                ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(
                            String id,
                            @Nullable ImageInfo imageInfo,
                            @Nullable Animatable anim) {
                        // An animated image starts as soon as it is set.
                        if (anim != null) {
                            anim.start();
                        }
                        // Only a final image with info counts as loaded. Intermediate progressive
                        // frames and failures leave the records null, so the save and share
                        // actions keep showing the please-wait toast.
                        if (imageInfo != null) {
                            imageInfo.getQualityInfo();

                            Drawable d = imageView.getDrawable();
                            drawables.set(positionForSearch, d);
                            int[] pos = Utility.getBitmapPositionInsideImageViewF(imageView);
                            array_pos.set(positionForSearch, pos);

                            myitems.get(positionForSearch).setCat_dwnld_flag(true);
                            invitationDetailContainerC.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                    }
                };
                // setOldController lets Fresco reuse this view's previous controller. Tap-to-retry
                // lets the user reload an image that failed.
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(controllerListener)
                        .setImageRequest(request)
                        .setOldController(imageView.getController())
                        .setControllerListener(controllerListener).setTapToRetryEnabled(true)
                        .build();
                imageView.setController(controller);
                container.addView(itemView);
            } else {
                Uri imageUri = Uri.parse(myitems.get(position).getCard_url().replace(" ", "%20"));
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri)
                        .setProgressiveRenderingEnabled(true)
                        .build();
                ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(
                            String id,
                            @Nullable ImageInfo imageInfo,
                            @Nullable Animatable anim) {
                        if (anim != null) {
                            anim.start();
                        }
                        if (imageInfo != null) {
                            imageInfo.getQualityInfo();

                            // The text overlay becomes visible once any page image has loaded.
                            invitationDetailContainerC.setVisibility(View.VISIBLE);

                            // Uses this page's own view through pageImageView, not the imageView
                            // field that later pages overwrite.
                            Drawable d = pageImageView.getDrawable();
                            drawables.set(position, d);
                            int[] pos = Utility.getBitmapPositionInsideImageViewF(pageImageView);
                            array_pos.set(position, pos);

                            myitems.get(position).setCat_dwnld_flag(true);
                        }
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
                        .setOldController(imageView.getController())
                        .setControllerListener(controllerListener).setTapToRetryEnabled(true)
                        .build();
                imageView.setController(controller);
                container.addView(itemView);
            }

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed. The records in drawables and array_pos stay, so a card
            // that loaded once still counts as loaded when its page is rebuilt.
            container.removeView((RelativeLayout) object);
        }

        /**
         * Returns the record for the shown card, or null when it has not loaded. In search mode
         * the pager position is ignored.
         */
        public int[] getposOfCurrentImage(int pos) {
            return fromSearchIntent.equals("yes") ? array_pos.get(positionForSearch) : array_pos.get(pos);
        }


        /**
         * The same lookup as getposOfCurrentImage, but returning the loaded drawable.
         */
        public Drawable getCurrentDrawable(int pos) {
            return fromSearchIntent.equals("yes") ? drawables.get(positionForSearch) : drawables.get(pos);
        }
    }

    /**
     * Asks the user to grant the storage permission on the app's settings page. The dialog cannot
     * be dismissed by back or an outside touch. The settings button opens the app details page
     * with startActivityForResult and the given code, and Cancel closes this screen.
     */
    public void showAlertBlockedPerm(@NonNull Context context, @NonNull int message, @NonNull final int requestCode) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(R.string.dialog_btn_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package URI points the settings screen at this app's own entry.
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
                ActivityInvitationFinal.this.finish();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, except from the settings page (request code 19), makes
        // ActivityMainCategoryList the root of a fresh task and closes this screen.
        if (requestCode != 19 && resultCode != RESULT_OK) {
            Intent ingoHome = new Intent(ActivityInvitationFinal.this, ActivityMainCategoryList.class);

            ComponentName cn = ingoHome.getComponent();
            Intent mainIntent = Intent.makeRestartActivityTask(cn);
            startActivity(mainIntent);

            finish();
        }
    }
    /**
     * Click handler for the card's field views and share buttons, matched by view id. While the
     * date-and-time editor is open (datePopupOpen 1), taps on every field are ignored; the share
     * buttons are not gated.
     */
    public void myClickMethod(View v) {
        switch (v.getId()) {
            // Each field opens from both its label container and its vertical text views. The date
            // text and the time text both open the same date-and-time editor.
            case R.id.eventTitleContainer:
                if (datePopupOpen == 0)
                    eventTitleClick();
                break;
            case R.id.eventDateTimeContainer:
                if (datePopupOpen == 0)
                    eventDateTimeClick();
                break;
            case R.id.eventHostContainer:
                if (datePopupOpen == 0)
                    eventHostClick();
                break;
            case R.id.eventVenueContainer:
                if (datePopupOpen == 0)
                    eventVenueClick();
                break;
            case R.id.txtEventTitleVerticle:
                if (datePopupOpen == 0)
                    eventTitleClick();
                break;
            case R.id.txtEventDateVerticle:
                if (datePopupOpen == 0)
                    eventDateTimeClick();
                break;
            case R.id.txtEventTimeVerticle:
                if (datePopupOpen == 0)
                    eventDateTimeClick();
                break;
            case R.id.txtHostVerticle:
                if (datePopupOpen == 0)
                    eventHostClick();
                break;
            case R.id.txtAddressLine1:
                if (datePopupOpen == 0)
                    eventVenueClick();
                break;
            case R.id.txtAddressLine2:
                if (datePopupOpen == 0)
                    eventVenueClick();
                break;
            case R.id.txtCityStateZip:
                if (datePopupOpen == 0)
                    eventVenueClick();
                break;

            case R.id.shareNowContainer:
                shareNowClick();
                break;
            case R.id.shareLaterContainer:
                shareLaterClick();
                break;
        }
    }

    /**
     * Highlights the title label and opens a popup below the title bar to edit the event title.
     * The popup is 251/960 of the screen height, 502 px on a 1920 px screen. Done writes the text
     * into txtEventTitleVerticleC and moves the highlight to the date label.
     */
    public void eventTitleClick() {
        txtEventTitleC.requestFocus();
        if (txtEventTitleC.isFocused()) {
            txtEventTitleC.setTypeface(cc.nexa_book(), Typeface.BOLD);
            txtEventTitleC.startAnimation(animCrossFadeIn);
        }

        LayoutInflater layoutInflater
                = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout params are dropped and the PopupWindow
        // sets the size instead.
        View popupView = layoutInflater.inflate(R.layout.popup_event, null);
        if (color_hex != 0)
            popupView.setBackgroundColor(color_hex);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                (Utility.getDeviceHeight(this) * 251) / 960);
        popupWindow.setAnimationStyle(R.style.AnimationPopup);
        popupWindow.setOutsideTouchable(true);
        // A focusable popup takes key input, so its EditText can receive the keyboard. With
        // outside touch enabled, a tap outside dismisses it.
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown((View) (title));

        TextView txtHostName = (TextView)popupView.findViewById(R.id.txtHostName);
        txtHostName.setText("Enter Event Title");

        final EditText edtEventTitle = (EditText) popupView.findViewById(R.id.edtHostName);
        // Forces the soft keyboard open for the popup's text field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        edtEventTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(this) * 25) / 540);
        // The stored text has a space on each side, so trim recovers what the user typed. The
        // cursor is then put at the end.
        if (!txtEventTitleVerticleC.getText().toString().equals("Event Title")) {
            edtEventTitle.setText(txtEventTitleVerticleC.getText().toString().trim());
            edtEventTitle.setSelection(edtEventTitle.getText().length());
        } else {
            edtEventTitle.setText(null);
            edtEventTitle.setHint("Event Title");
        }

        final LinearLayout btnDonePopup = (LinearLayout) popupView.findViewById(R.id.doneContainer);
        LinearLayout btnCanelPopup = (LinearLayout) popupView.findViewById(R.id.cancelContainer);

        edtEventTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // This only warns. Every change at 25 or more characters shows the toast, and the
                // text itself is not shortened here.
                if (charSequence.length() >= 25) {
                    Toast.makeText(ActivityInvitationFinal.this, R.string.char_limit, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The keyboard's Done key clicks the popup's Done button, so both paths share the checks
        // below.
        doneOfEditText(edtEventTitle, btnDonePopup);
        btnCanelPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.hideKeyboard(ActivityInvitationFinal.this, v);
                popupWindow.dismiss();
            }
        });
        btnDonePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty title is rejected and the popup stays open.
                if (!edtEventTitle.getText().toString().equals(""))
                {
                    txtTempBlinkEffect = 1;
                    Utility.hideKeyboard(ActivityInvitationFinal.this, v);
                    popupWindow.dismiss();

                    String titleToSet = edtEventTitle.getText().toString();
                    // The spaces on each side are part of the stored text, and they are trimmed
                    // again when the popup reopens.
                    txtEventTitleVerticleC.setText(" " + titleToSet + " ");

                }
                else
                {
                    txtTempBlinkEffect = 0;
                    Toast.makeText(ActivityInvitationFinal.this, R.string.enter_event_title, Toast.LENGTH_SHORT).show();
                }


                // After a successful Done the highlight moves to the date-and-time label. After a
                // rejected one, focus stays where it is.
                if (txtTempBlinkEffect == 1) {
                    txtEventTitleC.clearFocus();
                    txtEventDateAndTimeC.requestFocus();
                }
                if (txtEventDateAndTimeC.isFocused()) {
                    txtEventDateAndTimeC.setTypeface(cc.nexa_book(), Typeface.BOLD);
                    txtEventDateAndTimeC.startAnimation(animCrossFadeIn);
                }

            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Opens the date-and-time editor below the title bar and the date picker at the bottom of the
     * screen. datePopupOpen stays 1 until the editor closes, which blocks the other field editors.
     * Done checks the chosen date against today and a limit three months ahead before writing date
     * and time into the card.
     */
    public void eventDateTimeClick() {
        datePopupOpen = 1;

        txtEventDateAndTimeC.requestFocus();
        if (txtEventDateAndTimeC.isFocused()) {
            txtEventDateAndTimeC.setTypeface(cc.nexa_book(), Typeface.BOLD);
            txtEventDateAndTimeC.startAnimation(animCrossFadeIn);
        }

        LayoutInflater layoutInflater
                = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_date_time, null);
        if (color_hex != 0)
            popupView.setBackgroundColor(color_hex);
        popupWindowDateTime = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                (Utility.getDeviceHeight(this) * 251) / 960);

        datePopupContainerC = (LinearLayout) popupView.findViewById(R.id.datePopupContainer);
        txtDatePopupC = (TextView) popupView.findViewById(R.id.txtDatePopup);
        datePopupContainerC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showView(1);
            }
        });

        timePopupContainerC = (LinearLayout) popupView.findViewById(R.id.timePopupContainer);
        txtTimePopupC = (TextView) popupView.findViewById(R.id.txtTimePopup);

        // Loads an earlier date back. The card text " <weekday>, <month> <day>, <year> " splits by
        // commas into three parts. The middle part " <month> <day>" splits by spaces into "",
        // month and day, hence indexes 1 and 2.
        if (!txtEventDateVerticleC.getText().equals("Date & Time")) {
            dateClicked = true;
            String[] dateFormatToChange = txtEventDateVerticleC.getText().toString().split(",");
            String[] monthAndDate = dateFormatToChange[1].split(" ");
            String day = monthAndDate[2];
            String month = monthAndDate[1];
            String year = dateFormatToChange[2].trim();
            // The tag rebuilds the picker's "day-Month-year" form, which the Done handler reads.
            String dateToConvert = day + "-" + month + "-" + year;
            txtDatePopupC.setText(txtEventDateVerticleC.getText().toString());
            txtDatePopupC.setTag(dateToConvert);
            // The card time reads "hh:mm XM Onwards", so its first 8 characters are the time. A
            // shorter text would make substring throw.
            txtTimePopupC.setText(txtEventTimeVerticleC.getText().toString().substring(0, 8).trim());
        }

        timePopupContainerC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showView(2);
            }
        });

        popupWindowDateTime.setAnimationStyle(R.style.AnimationPopup);
        popupWindowDateTime.setOutsideTouchable(true);
        popupWindowDateTime.showAsDropDown((View) (title));

        // Opening the date picker also sets dateClicked, so Done validates unless Cancel or an
        // earlier Done has cleared it.
        showView(1);

        final LinearLayout btnDonePopup = (LinearLayout) popupView.findViewById(R.id.doneContainer);
        LinearLayout btnCanelPopup = (LinearLayout) popupView.findViewById(R.id.cancelContainer);

        btnCanelPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the card text unchanged and closes the editor and any open picker.
                if (dateClicked)
                    dateClicked = false;
                if (timeClicked)
                    dateClicked = false;
                popupWindowDateTime.dismiss();

                datePopupOpen = 0;

                final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.3f);
                param.setMargins((Utility.getDeviceWidth(ActivityInvitationFinal.this) * 26) / 540, (Utility.getDeviceHeight(ActivityInvitationFinal.this) * 26) / 960, (Utility.getDeviceWidth(ActivityInvitationFinal.this) * 26) / 540, (Utility.getDeviceHeight(ActivityInvitationFinal.this) * 26) / 960);
                if (popupWindowDatePicker != null) {
                    if (popupWindowDatePicker.isShowing())
                        popupWindowDatePicker.dismiss();
                }
                if (popupWindowTimePicker != null) {
                    if (popupWindowTimePicker.isShowing())
                        popupWindowTimePicker.dismiss();
                }
            }
        });

        // Runs on every dismissal, including outside touches, so field taps are accepted again
        // afterwards.
        popupWindowDateTime.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                datePopupOpen = 0;
            }
        });

        // Done has three outcomes. A checked date is written to the card; or the editor closes
        // without change when a popup text is empty or dateClicked is false; or a toast appears
        // and the editor stays open.
        btnDonePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String resultOfDateCompare = null;
                // Both popup texts must be filled. They come from the picker listeners in showView
                // or from the existing card date.
                if (dateClicked) {
                    if (!txtDatePopupC.getText().toString().equals("") && !txtTimePopupC.getText().toString().equals("")) {
                        txtTempBlinkEffect = 1;
                        final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.3f);
                        param.setMargins((Utility.getDeviceWidth(ActivityInvitationFinal.this) * 16) / 540, (Utility.getDeviceHeight(ActivityInvitationFinal.this) * 16) / 960, (Utility.getDeviceWidth(ActivityInvitationFinal.this) * 16) / 540, (Utility.getDeviceHeight(ActivityInvitationFinal.this) * 16) / 960);

                        // The tag holds "day-Month-year" with the full month name.
                        // eventDateTosetFunction turns it into the card's display form.
                        String dateToSet = txtDatePopupC.getTag().toString();
                        String timeToSet = txtTimePopupC.getText().toString();
                        String finalEventDate = eventDateTosetFunction(dateToSet);


                        // The formatter reads month abbreviations in English, matching the
                        // current-date strings from the English Date.toString(). A
                        // ParseException is only logged, leaves resultOfDateCompare null and ends
                        // in the invalid-date toast.
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

                        // Date.toString() gives "EEE MMM dd HH:mm:ss zzz yyyy" in English. The
                        // tokens are therefore weekday, month, day, time, zone and year at indexes
                        // 0 to 5.
                        String[] currentDateWhole = Calendar.getInstance().getTime().toString().split(" ");
                        String dayCurrent = currentDateWhole[2];
                        String monthCurrent = currentDateWhole[1];
                        String yearCurrent = currentDateWhole[5];
                        String dateToCompare1 = dayCurrent + "-" + monthCurrent + "-" + yearCurrent;
                        String[] timeFromCurrent = currentDateWhole[3].split(":");
                        String currentHour = timeFromCurrent[0];
                        String currentMinutes = timeFromCurrent[1];
                        // The popup time has the fixed form "hh:mm XM". For example, "07:05 PM"
                        // gives hour "07", minutes "05" and "PM".
                        String setHour = txtTimePopupC.getText().toString().substring(0, 2);
                        String setMinutes = txtTimePopupC.getText().toString().substring(3, 5);
                        String setAMPM = txtTimePopupC.getText().toString().substring(6);
                        String ampmCurrent;
                        // The current hour is on the 24-hour clock, so 12 or more counts as PM.
                        if (Integer.parseInt(currentHour) >= 12)
                            ampmCurrent = "pm";
                        else
                            ampmCurrent = "am";

                        String currentRequireHours = "";
                        // The first three letters of the full month name match the MMM pattern, so
                        // "March" becomes "Mar".
                        String[] setDateWhole = txtDatePopupC.getTag().toString().split("-");
                        String daySet = setDateWhole[0];
                        String monthSet = setDateWhole[1].substring(0, 3);
                        String yearSet = setDateWhole[2];
                        String dateToCompare2 = daySet + "-" + monthSet + "-" + yearSet;
                        // The upper limit is the month three after the current one. From October
                        // on it falls in the next year, so yearCurrent is raised. dateToCompare1
                        // was built above, so the raise only affects dateToCompareMax.
                        switch (monthCurrent) {
                            case "Jan":
                                maxMonthLimitName = "Apr";
                                break;
                            case "Feb":
                                maxMonthLimitName = "May";
                                break;
                            case "Mar":
                                maxMonthLimitName = "Jun";
                                break;
                            case "Apr":
                                maxMonthLimitName = "Jul";
                                break;
                            case "May":
                                maxMonthLimitName = "Aug";
                                break;
                            case "Jun":
                                maxMonthLimitName = "Sep";
                                break;
                            case "Jul":
                                maxMonthLimitName = "Oct";
                                break;
                            case "Aug":
                                maxMonthLimitName = "Nov";
                                break;
                            case "Sep":
                                maxMonthLimitName = "Dec";
                                break;
                            case "Oct":
                                maxMonthLimitName = "Jan";
                                yearCurrent = String.valueOf(Integer.parseInt(yearCurrent.toString()) + 1);
                                break;
                            case "Nov":
                                maxMonthLimitName = "Feb";
                                yearCurrent = String.valueOf(Integer.parseInt(yearCurrent.toString()) + 1);
                                break;
                            case "Dec":
                                maxMonthLimitName = "Mar";
                                yearCurrent = String.valueOf(Integer.parseInt(yearCurrent.toString()) + 1);
                                break;
                        }

                        // Hours 13 to 23 become 12-hour strings. Hours 00 to 12 match no case and
                        // leave currentRequireHours empty; the comparison below replaces it with
                        // currentHour, so "09" stays 9.
                        switch (currentHour) {
                            case "13":
                                currentRequireHours = "01";
                                break;
                            case "14":
                                currentRequireHours = "02";
                                break;
                            case "15":
                                currentRequireHours = "03";
                                break;
                            case "16":
                                currentRequireHours = "04";
                                break;
                            case "17":
                                currentRequireHours = "05";
                                break;
                            case "18":
                                currentRequireHours = "06";
                                break;
                            case "19":
                                currentRequireHours = "07";
                                break;
                            case "20":
                                currentRequireHours = "08";
                                break;
                            case "21":
                                currentRequireHours = "09";
                                break;
                            case "22":
                                currentRequireHours = "10";
                                break;
                            case "23":
                                currentRequireHours = "11";
                                break;
                            case "24":
                                currentRequireHours = "00";
                                break;
                        }

                        // The limit keeps today's day number in the later month. SimpleDateFormat
                        // is lenient by default, so a day number the month lacks rolls over into
                        // the following month.
                        String dateToCompareMax = dayCurrent + "-" + maxMonthLimitName + "-" + yearCurrent;
                        try {
                            Date dateCurrent = formatter.parse(dateToCompare1);
                            Date dateSelected = formatter.parse(dateToCompare2);
                            Date dateMax = formatter.parse(dateToCompareMax);

                            // A date equal to today is decided by comparing 12-hour hours. A
                            // larger or smaller chosen hour passes unless it is now PM
                            // and the choice is AM. With an equal hour, earlier chosen minutes
                            // fail, and otherwise the same PM/AM rule applies.
                            if (dateCurrent.compareTo(dateSelected) == 0) {
                                // Example: at 15:40 currentRequireHours is "03" and it is PM.
                                // Choosing "03:30 PM" hits the equal-hour branch and fails because
                                // 30 is below 40, while "03:50 PM" passes.
                                if (currentRequireHours.equals("")) {
                                    currentRequireHours = currentHour;
                                }
                                if (Integer.parseInt(currentRequireHours) < Integer.parseInt(setHour) && !(ampmCurrent.equalsIgnoreCase("pm") && setAMPM.equalsIgnoreCase("am"))) {
                                    resultOfDateCompare = "Valid";
                                } else if (Integer.parseInt(currentRequireHours) > Integer.parseInt(setHour)) {
                                    if (ampmCurrent.equalsIgnoreCase("pm") && setAMPM.equalsIgnoreCase("am")) {
                                        resultOfDateCompare = "Not Valid";
                                    } else {
                                        resultOfDateCompare = "Valid";
                                    }
                                } else {
                                    if (Integer.parseInt(setMinutes) < Integer.parseInt(currentMinutes)) {
                                        resultOfDateCompare = "Not Valid";
                                    } else {
                                        if (ampmCurrent.equalsIgnoreCase("pm") && setAMPM.equalsIgnoreCase("am")) {
                                            resultOfDateCompare = "Not Valid";
                                        } else {
                                            resultOfDateCompare = "Valid";
                                        }
                                    }
                                }
                            } else if (dateCurrent.after(dateSelected) || dateSelected.after(dateMax)) {

                                // Reached for dates other than today. A date before today or after
                                // the limit fails. A date equal to the limit passes, since after()
                                // is false for equal dates.
                                resultOfDateCompare = "Not Valid";
                            } else {
                                resultOfDateCompare = "Valid";
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();

                        }
                        // A null result, left by a parse failure, is treated as not valid.
                        if (resultOfDateCompare != null && resultOfDateCompare.equals("Valid")) {
                            eventTimeContainerVerticleC.setVisibility(View.VISIBLE);
                            // The date is stored with a space on each side and the time with "
                            // Onwards". These are the forms the reopening code above parses.
                            txtEventDateVerticleC.setText(" " + finalEventDate + " ");
                            txtEventTimeVerticleC.setText(timeToSet + " Onwards");

                            if (dateClicked)
                                dateClicked = false;
                            popupWindowDateTime.dismiss();
                            if (popupWindowDatePicker != null) {
                                if (popupWindowDatePicker.isShowing())
                                    popupWindowDatePicker.dismiss();
                            }
                            if (popupWindowTimePicker != null) {
                                if (popupWindowTimePicker.isShowing())
                                    popupWindowTimePicker.dismiss();
                            }
                            datePopupOpen = 0;
                        } else {
                            // After a rejected date the editor stays open for another choice.
                            Toast.makeText(ActivityInvitationFinal.this, R.string.select_proper_date, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Reached when a popup text is empty. The editor closes without changing
                        // the date, and a chosen time, if any, is copied to the card's time text.
                        txtTempBlinkEffect = 0;
                        final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.3f);
                        param.setMargins((Utility.getDeviceWidth(ActivityInvitationFinal.this) * 26) / 540, (Utility.getDeviceHeight(ActivityInvitationFinal.this) * 26) / 960, (Utility.getDeviceWidth(ActivityInvitationFinal.this) * 26) / 540, (Utility.getDeviceHeight(ActivityInvitationFinal.this) * 26) / 960);
                        if (dateClicked)
                            dateClicked = false;
                        if (timeClicked) {
                            txtEventTimeVerticleC.setText(txtTimePopupC.getText().toString());
                            timeClicked = false;
                        }


                        if (popupWindowDatePicker != null) {
                            if (popupWindowDatePicker.isShowing())
                                popupWindowDatePicker.dismiss();
                        }
                        if (popupWindowTimePicker != null) {
                            if (popupWindowTimePicker.isShowing())
                                popupWindowTimePicker.dismiss();
                        }
                        popupWindowDateTime.dismiss();
                        if (popupWindowDatePicker != null) {
                            if (popupWindowDatePicker.isShowing())
                                popupWindowDatePicker.dismiss();
                        }
                        if (popupWindowTimePicker != null) {
                            if (popupWindowTimePicker.isShowing())
                                popupWindowTimePicker.dismiss();
                        }
                        datePopupOpen = 0;
                    }
                }
                else {

                    // Without dateClicked the editor closes with no change, and the highlight
                    // still moves on to the host label.
                    txtTempBlinkEffect = 1;
                    datePopupOpen = 0;
                    dateClicked = false;

                    if (popupWindowDatePicker != null) {
                        if (popupWindowDatePicker.isShowing())
                            popupWindowDatePicker.dismiss();
                    }

                    if (popupWindowTimePicker != null) {
                        if (popupWindowTimePicker.isShowing())
                            popupWindowTimePicker.dismiss();
                    }

                    popupWindowDateTime.dismiss();
                    if (popupWindowDatePicker != null) {
                        if (popupWindowDatePicker.isShowing())
                            popupWindowDatePicker.dismiss();
                    }

                    if (popupWindowTimePicker != null) {
                        if (popupWindowTimePicker.isShowing())
                            popupWindowTimePicker.dismiss();
                    }

                }
                // When a branch above left txtTempBlinkEffect at 1, the highlight moves to the
                // host label.
                if (txtTempBlinkEffect == 1) {
                    txtEventDateAndTimeC.clearFocus();
                    txtHostC.requestFocus();
                }
                if (txtHostC.isFocused()) {
                    txtHostC.setTypeface(cc.nexa_book(), Typeface.BOLD);
                    txtHostC.startAnimation(animCrossFadeIn);
                }

            }
        });
    }

    /**
     * Highlights the host label and opens a one-field popup to edit the host name. Done stores the
     * name with the "Hosted By: " prefix and moves the highlight to the venue label.
     */
    public void eventHostClick() {
        txtHostC.requestFocus();
        if (txtHostC.isFocused()) {
            txtHostC.setTypeface(cc.nexa_book(), Typeface.BOLD);
            txtHostC.startAnimation(animCrossFadeIn);
        }


        LayoutInflater layoutInflater
                = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_event, null);
        if (color_hex != 0)
            popupView.setBackgroundColor(color_hex);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                (Utility.getDeviceHeight(this) * 251) / 960);
        popupWindow.setAnimationStyle(R.style.AnimationPopup);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown((View) (title));

        TextView txtHostName = (TextView)popupView.findViewById(R.id.txtHostName);
        txtHostName.setText("Enter Host Name");

        final EditText edtHostName = (EditText) popupView.findViewById(R.id.edtHostName);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        edtHostName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(this) * 25) / 540);
        if (!txtHostVerticleC.getText().toString().equals("Host")) {
            // Removes the 11 characters of "Hosted By: " that Done adds, then trims the trailing
            // space.
            edtHostName.setText(txtHostVerticleC.getText().toString().substring(11).trim());
            edtHostName.setSelection(edtHostName.getText().length());
        } else {
            edtHostName.setText(null);
            edtHostName.setHint("Host Name");
        }

        edtHostName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Warns at 25 or more characters. The text itself is not shortened here.
                if (charSequence.length() >= 25) {
                    Toast.makeText(ActivityInvitationFinal.this, R.string.char_limit_host_name, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        final LinearLayout btnDonePopup = (LinearLayout) popupView.findViewById(R.id.doneContainer);
        LinearLayout btnCanelPopup = (LinearLayout) popupView.findViewById(R.id.cancelContainer);

        doneOfEditText(edtHostName, btnDonePopup);
        btnCanelPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.hideKeyboard(ActivityInvitationFinal.this, v);
                popupWindow.dismiss();
            }
        });
        btnDonePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!edtHostName.getText().toString().equals(""))
                {
                    txtTempBlinkEffect = 1;
                    Utility.hideKeyboard(ActivityInvitationFinal.this, v);
                    popupWindow.dismiss();
                    // The prefix must keep its length of 11, because reopening the popup cuts
                    // exactly that many characters.
                    txtHostVerticleC.setText("Hosted By: " + edtHostName.getText().toString() + " ");
                }else {
                    txtTempBlinkEffect = 0;
                    Toast.makeText(ActivityInvitationFinal.this, R.string.enter_host_name, Toast.LENGTH_SHORT).show();
                }
                // Only a successful Done moves the highlight on to the venue label.
                if (txtTempBlinkEffect == 1) {
                    txtHostC.clearFocus();
                    txtVenueC.requestFocus();
                }
                if (txtVenueC.isFocused()) {
                    txtVenueC.setTypeface(cc.nexa_book(), Typeface.BOLD);
                    txtVenueC.startAnimation(animCrossFadeIn);
                }

            }
        });
    }

    public void eventVenueClick() {
        txtVenueC.requestFocus();
        if (txtVenueC.isFocused()) {
            txtVenueC.setTypeface(cc.nexa_book(), Typeface.BOLD);
            txtVenueC.startAnimation(animCrossFadeIn);
        }

        LayoutInflater layoutInflater
                = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_venue, null);
        if (color_hex != 0)
            popupView.setBackgroundColor(color_hex);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                (Utility.getDeviceHeight(this) * 351) / 960);
        popupWindow.setAnimationStyle(R.style.AnimationPopup);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown((View) (title));

        final EditText edtAddressLine1 = (EditText) popupView.findViewById(R.id.edtAddressLine1);
        final EditText edtAddressLine2 = (EditText) popupView.findViewById(R.id.edtAddressLine2);
        final EditText edtCity = (EditText) popupView.findViewById(R.id.edtCity);
        final EditText edtState = (EditText) popupView.findViewById(R.id.edtState);
        final EditText edtZip = (EditText) popupView.findViewById(R.id.edtZip);

        edtAddressLine1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(this) * 25) / 540);
        edtAddressLine2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(this) * 25) / 540);
        edtCity.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(this) * 25) / 540);
        edtState.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(this) * 25) / 540);
        edtZip.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(this) * 25) / 540);

        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        edtAddressLine1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Address lines warn at 40 or more characters, city and state above 15, and zip at
                // 9 or more. None of these watchers shortens the text.
                if (charSequence.length() >= 40) {
                    Toast.makeText(ActivityInvitationFinal.this, R.string.char_limit_address, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edtAddressLine2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence.length() >= 40) {
                    Toast.makeText(ActivityInvitationFinal.this, R.string.char_limit_address, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edtCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence.length() > 15)
                    Toast.makeText(ActivityInvitationFinal.this, R.string.char_limit_city, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edtState.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence.length() > 15)
                    Toast.makeText(ActivityInvitationFinal.this, R.string.char_limit_state, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edtZip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence.length() >= 9)
                    Toast.makeText(ActivityInvitationFinal.this, R.string.char_limit_zipcode, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Reloads a filled venue. The card's city line " City, State, Zip " splits at commas and
        // each token is trimmed. At least two tokens are needed, and the zip is read only when a
        // third exists, so " City, State " gives an empty zip.
        if (!txtAddressLine1C.getText().toString().equals("Address Line 1")) {
            StringTokenizer st = new StringTokenizer(txtCityStateZipC.getText().toString(), ",");
            ArrayList<String> lst_city_state_zip = new ArrayList<>();
            while (st.hasMoreTokens()) {
                lst_city_state_zip.add(st.nextToken().trim());
            }

            String cityToDisplay = lst_city_state_zip.get(0);
            String stateToDisplay = lst_city_state_zip.get(1);
            String zipToDisplay = lst_city_state_zip.size() > 2 ? lst_city_state_zip.get(2) : "";

            edtAddressLine1.setText(txtAddressLine1C.getText().toString().trim());
            edtAddressLine2.setText(txtAddressLine2C.getText().toString().trim());
            edtCity.setText(cityToDisplay);
            edtState.setText(stateToDisplay);
            if(zipToDisplay!=null) {
                if(!zipToDisplay.equals("")) {
                    edtZip.setText(zipToDisplay);
                }
                else {
                    edtZip.setText("");
                }
            }
            else {
                edtZip.setText("");
            }

            edtAddressLine1.setSelection(edtAddressLine1.getText().length());
            edtAddressLine2.setSelection(edtAddressLine2.getText().length());
            edtCity.setSelection(edtCity.getText().length());
            edtState.setSelection(edtState.getText().length());
            edtZip.setSelection(edtZip.getText().length());
        }


        final LinearLayout btnDonePopup = (LinearLayout) popupView.findViewById(R.id.doneContainer);
        LinearLayout btnCanelPopup = (LinearLayout) popupView.findViewById(R.id.cancelContainer);
        // The keyboard's Done key on any of the five fields clicks the popup's Done button.
        doneOfEditText(edtAddressLine1, btnDonePopup);
        doneOfEditText(edtAddressLine2, btnDonePopup);
        doneOfEditText(edtCity, btnDonePopup);
        doneOfEditText(edtState, btnDonePopup);
        doneOfEditText(edtZip, btnDonePopup);

        btnCanelPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.hideKeyboard(ActivityInvitationFinal.this, v);
                popupWindow.dismiss();
            }
        });
        btnDonePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!edtAddressLine1.getText().toString().equals("") && !edtCity.getText().toString().equals("") && !edtState.getText().toString().equals(""))
                {
                    txtTempBlinkEffect = 0;
                    if (!edtAddressLine2.getText().toString().equals(""))
                        venueAddressLine2ContainerC.setVisibility(View.VISIBLE);
                    else
                        venueAddressLine2ContainerC.setVisibility(View.GONE);

                    Utility.hideKeyboard(ActivityInvitationFinal.this, v);
                    popupWindow.dismiss();
                    venueCityStateZipContainerC.setVisibility(View.VISIBLE);
                    txtAddressLine1C.setText(" " + edtAddressLine1.getText().toString() + " ");
                    txtAddressLine2C.setText(" " + edtAddressLine2.getText().toString() + " ");
                    String cityStateZipToDisplay = null;
                    if (edtZip.getText() != null) {
                        if (!edtZip.getText().toString().equals("")) {
                            // The city line reads "City, State, Zip" or "City, State", the
                            // comma-separated form that reopening the popup splits.
                            cityStateZipToDisplay = edtCity.getText().toString() + ", " + edtState.getText().toString() + ", " + edtZip.getText().toString();
                        } else {
                            cityStateZipToDisplay = edtCity.getText().toString() + ", " + edtState.getText().toString();
                        }
                    }

                    if (cityStateZipToDisplay != null)
                        txtCityStateZipC.setText(" " + cityStateZipToDisplay + " ");

                }else {
                    txtTempBlinkEffect = 0;
                    if (edtAddressLine1.getText().toString().equals(""))
                        Toast.makeText(ActivityInvitationFinal.this, R.string.enter_host_address, Toast.LENGTH_SHORT).show();
                    else if (edtCity.getText().toString().equals("")) {
                        Toast.makeText(ActivityInvitationFinal.this, R.string.enter_host_city, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ActivityInvitationFinal.this, R.string.enter_host_state, Toast.LENGTH_SHORT).show();
                    }
                }

                // Both branches above leave txtTempBlinkEffect at 0, so focus is not moved from
                // here. The title label gets the highlight only if it already has focus.
                if (txtTempBlinkEffect == 1) {
                    txtVenueC.clearFocus();
                    txtEventTitleC.requestFocus();
                }
                if (txtEventTitleC.isFocused()) {
                    txtEventTitleC.setTypeface(cc.nexa_book(), Typeface.BOLD);
                    txtEventTitleC.startAnimation(animCrossFadeIn);
                }
            }
        });

    }

    /**
     * Shows the date picker (pos 1) or the time picker (pos 2) as a new popup at the bottom of the
     * editing face, after dismissing any picker already shown. Each picker has a strip on top with
     * "Next" or "Done", and Next moves from date to time. Picker changes go into the editor's text
     * views, which Done in eventDateTimeClick reads.
     */
    private void showView(int pos) {
        final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
        param.setMargins((Utility.getDeviceWidth(this) * 16) / 540, (Utility.getDeviceHeight(this) * 16) / 960, (Utility.getDeviceWidth(this) * 16) / 540, (Utility.getDeviceHeight(this) * 16) / 960);

        if (pos == 1) {
            if (popupWindowTimePicker != null) {
                if (popupWindowTimePicker.isShowing())
                    popupWindowTimePicker.dismiss();
            }
            if (popupWindowDatePicker != null) {
                if (popupWindowDatePicker.isShowing())
                    popupWindowDatePicker.dismiss();
            }

            dateClicked = true;
            final LinearLayout dateLayout = new LinearLayout(this);
            dateLayout.setOrientation(LinearLayout.VERTICAL);

            // The button strip is 75/960 of the screen height, 150 px on a 1920 px screen.
            LinearLayout.LayoutParams layoutParamsForNextBackground = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (Utility.getDeviceHeight(this) * 75) / 960);
            LinearLayout nextBackground = new LinearLayout(this);
            nextBackground.setLayoutParams(layoutParamsForNextBackground);
            nextBackground.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            nextBackground.setBackgroundColor(Color.parseColor("#F2ffffff"));

            dateLayout.addView(nextBackground);

            LinearLayout.LayoutParams layoutParamsForNext = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsForNext.setMargins(0, 0, 21, 0);
            TextView txtNextPicker = new TextView(this);
            txtNextPicker.setTextColor(Color.parseColor("#4E6978"));
            txtNextPicker.setTextSize(18);
            txtNextPicker.setLayoutParams(layoutParamsForNext);
            nextBackground.addView(txtNextPicker);


            //Character Picker View
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            final CharacterPickerView pickerView = new CharacterPickerView(this);
            dateLayout.addView(pickerView, layoutParams);
            OptionsWindowHelper.setPickerData(pickerView, 1);

            txtNextPicker.setText("Next");
            LayoutInflater layoutInflater
                    = (LayoutInflater) getBaseContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.popup_event, null);
            if (color_hex != 0)
                popupView.setBackgroundColor(color_hex);

            // The picker popup is 351/960 of the screen height, 672 px on a 1920 px screen, and is
            // anchored to the bottom of the window through mainEventContainerC.
            popupWindowDatePicker = new PopupWindow(
                    dateLayout,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (Utility.getDeviceHeight(this) * 351) / 960);
            popupWindowDatePicker.setAnimationStyle(R.style.AnimationDatepicker);
            popupWindowDatePicker.setOutsideTouchable(true);
            popupWindowDatePicker.showAtLocation(mainEventContainerC, Gravity.BOTTOM, 0, 0);


            // Next opens the time picker, and showView(2) also closes this one.
            txtNextPicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showView(2);
                    popupWindowDatePicker.dismiss();
                }
            });

            // Each change stores day, month name and year, sets the tag to "day-Month-year" and
            // shows the weekday form. Day 5 with "March" gives a tag starting "5-March-".
            pickerView.setOnOptionChangedListener(new CharacterPickerView.OnOptionChangedListener() {
                @Override
                public void onOptionChanged(CharacterPickerView characterPickerView, int option1, String option2, int option3) {
                    eventDayFinal = option1;
                    eventMonthFinal = option2;
                    eventYearFinal = option3;
                    String finalDateToSet = "" + eventDayFinal + "-" + eventMonthFinal + "-" + eventYearFinal;
                    dateToSet = finalDateToSet;
                    txtDatePopupC.setTag(dateToSet);
                    txtDatePopupC.setText(eventDateTosetFunction(dateToSet));
                }

                @Override
                public void onOptionChanged(CharacterPickerView characterPickerView, int option1, int option2, String option3) {
                }
            });


        }

        if (pos == 2) {
            if (popupWindowDatePicker != null) {
                if (popupWindowDatePicker.isShowing())
                    popupWindowDatePicker.dismiss();
            }
            if (popupWindowTimePicker != null) {
                if (popupWindowTimePicker.isShowing())
                    popupWindowTimePicker.dismiss();
            }

            // The time picker reuses the same layout. Its strip reads "Done" and only closes the
            // picker, keeping the values already stored.
            timeClicked = true;
            LinearLayout dateLayout = new LinearLayout(this);
            dateLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams layoutParamsForNextBackground = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (Utility.getDeviceHeight(this) * 75) / 960);
            LinearLayout nextBackground = new LinearLayout(this);
            nextBackground.setLayoutParams(layoutParamsForNextBackground);
            nextBackground.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            nextBackground.setBackgroundColor(Color.parseColor("#F2ffffff"));
            dateLayout.addView(nextBackground);

            LinearLayout.LayoutParams layoutParamsForNext = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsForNext.setMargins(0, 0, 21, 0);
            TextView txtNextPicker = new TextView(this);
            txtNextPicker.setTextColor(Color.parseColor("#4E6978"));
            txtNextPicker.setTextSize(18);
            txtNextPicker.setLayoutParams(layoutParamsForNext);
            nextBackground.addView(txtNextPicker);

            //Character Picker View
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            final CharacterPickerView pickerView = new CharacterPickerView(this);
            dateLayout.addView(pickerView, layoutParams);
            OptionsWindowHelper.setPickerData(pickerView, 2);

            txtNextPicker.setText("Done");
            LayoutInflater layoutInflater
                    = (LayoutInflater) getBaseContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.popup_event, null);
            if (color_hex != 0)
                popupView.setBackgroundColor(color_hex);

            popupWindowTimePicker = new PopupWindow(
                    dateLayout,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (Utility.getDeviceHeight(this) * 351) / 960);
            popupWindowTimePicker.setAnimationStyle(R.style.AnimationDatepicker);
            popupWindowTimePicker.setOutsideTouchable(true);
            popupWindowTimePicker.showAtLocation(mainEventContainerC, Gravity.BOTTOM, 0, 0);


            txtNextPicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowTimePicker.dismiss();
                }
            });

            pickerView.setOnOptionChangedListener(new CharacterPickerView.OnOptionChangedListener() {
                @Override
                public void onOptionChanged(CharacterPickerView characterPickerView, int option1, String option2, int option3) {
                }

                @Override
                public void onOptionChanged(CharacterPickerView characterPickerView, int option1, int option2, String option3) {
                    eventHourFinal = option1;
                    eventMinutesFinal = option2;
                    eventAMPMFinal = option3;
                    String s1;
                    // The third choice "0" means AM; any other value means PM.
                    if (eventAMPMFinal.equals("0"))
                        s1 = "AM";
                    else
                        s1 = "PM";

                    String finalTimeToSet;
                    // Hours and minutes below 10 get a leading zero, so the text is always "hh:mm
                    // XM"; hour 7 and minute 5 give "07:05 PM". eventDateTimeClick cuts this text
                    // at fixed positions.
                    if (eventHourFinal < 10 && eventMinutesFinal < 10) {
                        finalTimeToSet = "0" + option1 + ":0" + option2 + " " + s1;
                    } else if (eventHourFinal < 10) {
                        finalTimeToSet = "0" + option1 + ":" + option2 + " " + s1;
                    } else if (eventMinutesFinal < 10) {
                        finalTimeToSet = "" + option1 + ":0" + option2 + " " + s1;
                    } else {
                        finalTimeToSet = "" + option1 + ":" + option2 + " " + s1;
                    }
                    timeToSet = finalTimeToSet;
                    txtTimePopupC.setText(timeToSet);
                }
            });

        }
    }

    /**
     * Turns "day-MonthName-year" into "Weekday, MonthName day, year". The month must be a full
     * English name, and an unmatched name leaves monthInInt at its previous value. Day and year
     * must be integers, or parseInt throws NumberFormatException.
     */
    public String eventDateTosetFunction(String dateToset) {
        String[] arr = dateToset.split("-");
        String dayToDisplay = arr[0];
        String monthToDisplay = arr[1];
        String yearToDisplay = arr[2];
        if (monthToDisplay.equals("January")) {
            monthInInt = 0;
        }
        if (monthToDisplay.equals("February")) {
            monthInInt = 1;
        }
        if (monthToDisplay.equals("March")) {
            monthInInt = 2;
        }
        if (monthToDisplay.equals("April")) {
            monthInInt = 3;
        }
        if (monthToDisplay.equals("May")) {
            monthInInt = 4;
        }
        if (monthToDisplay.equals("June")) {
            monthInInt = 5;
        }
        if (monthToDisplay.equals("July")) {
            monthInInt = 6;
        }
        if (monthToDisplay.equals("August")) {
            monthInInt = 7;
        }
        if (monthToDisplay.equals("September")) {
            monthInInt = 8;
        }
        if (monthToDisplay.equals("October")) {
            monthInInt = 9;
        }
        if (monthToDisplay.equals("November")) {
            monthInInt = 10;
        }
        if (monthToDisplay.equals("December")) {
            monthInInt = 11;
        }

        // Calendar months count from 0, so January is 0. The calendar is lenient by default, so a
        // day past the month's end moves into the next month when the weekday is computed.
        Calendar calendar = new GregorianCalendar(Integer.parseInt(yearToDisplay), monthInInt, Integer.parseInt(dayToDisplay));
        int result = calendar.get(Calendar.DAY_OF_WEEK);
        String dayOfWeek = "";
        switch (result) {
            case Calendar.MONDAY:
                dayOfWeek = "Monday";
                break;
            case Calendar.TUESDAY:
                dayOfWeek = "Tuesday";
                break;
            case Calendar.WEDNESDAY:
                dayOfWeek = "Wednesday";
                break;
            case Calendar.THURSDAY:
                dayOfWeek = "Thursday";
                break;
            case Calendar.FRIDAY:
                dayOfWeek = "Friday";
                break;
            case Calendar.SATURDAY:
                dayOfWeek = "Saturday";
                break;
            case Calendar.SUNDAY:
                dayOfWeek = "Sunday";
                break;
        }
        // Day and year keep the picker's text unpadded, so the day shows as "5", not "05".
        String finalDateToDisplay = dayOfWeek + ", " + monthToDisplay + " " + dayToDisplay + ", " + yearToDisplay;
        return finalDateToDisplay;
    }

    /**
     * Renders the current pager page and the text overlay into one bitmap, shows it in imgEdit and
     * writes it as JPEG to shareFileName, setting imageFile. Any failure, such as no page carrying
     * the current item's tag, sets imageFile to null, which the callers check.
     */
    private void takeScreenshot() {
        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        try {
            // Finds the page by the position tag set in instantiateItem.
            View v1 = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
            v1.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v1.setDrawingCacheEnabled(true);
            v1.buildDrawingCache(true);

            View v2 = invitationDetailContainerC;
            v2.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v2.setDrawingCacheEnabled(true);
            v2.buildDrawingCache(true);

            if (Utility.isNotNull(card_id))
                shareFileName = (Utility.SAVED_IMAGE_PATH + "image" + card_id + ".png");
            Bitmap mbitmap = Bitmap.createBitmap(v1.getDrawingCache());
            Bitmap mbitmap_text = Bitmap.createBitmap(v2.getDrawingCache());

            Bitmap.createBitmap(mbitmap.getWidth(), mbitmap.getHeight(), mbitmap.getConfig());
            final Bitmap bmpImage;
            final Bitmap bmpText;
            bmpImage = Bitmap.createScaledBitmap(mbitmap, mbitmap.getWidth(), mbitmap.getHeight(), false);
            // The text capture is scaled to the page size, so both bitmaps draw from the same
            // origin.
            bmpText = BitmapUtility.scaleBitmap(mbitmap_text, bmpImage.getWidth(), bmpImage.getHeight());


            // draw the card text on top of the card image
            Bitmap bitmap1 = Bitmap.createBitmap(bmpImage.getWidth(),bmpImage.getHeight(), bmpImage.getConfig());
            // The image is drawn first and the text second, so the text lies over the card.
            Canvas canvas = new Canvas(bitmap1);
            canvas.drawBitmap(bmpImage, new Matrix(), null);
            canvas.drawBitmap(bmpText, 0, 0, null);

            // bitmap1 stays alive for imgEdit, so it is not recycled below.
            imgEdit.setImageBitmap(bitmap1);
            imageFile = new File(shareFileName);
            // Any earlier file at the same path is replaced.
            if (imageFile.exists()) {
                imageFile.delete();
            }
            imageFile.createNewFile();
            FileOutputStream fout = new FileOutputStream(imageFile);

            // A 720 px wide screen writes at quality 80, a 1080 px one at 30, and anything wider
            // also at 30.
            int size1 = Utility.getDeviceWidth(this);
            int quality;

            // JPEG quality by screen width
            if (size1 <= 480) {
                quality = 100;
            } else if (size1 <= 800 && size1 > 480) {
                quality = 80;
            } else if (size1 <= 960 && size1 > 800) {
                quality = 60;
            } else if (size1 <= 1080 && size1 > 960) {
                quality = 30;
            } else {

                quality = 30;
            }
            // The stream is closed even when compress throws. The exception then reaches the outer
            // catch, which sets imageFile to null.
            try {
                bitmap1.compress(Bitmap.CompressFormat.JPEG, quality, fout);
                fout.flush();
            } finally {
                fout.close();
            }

            // The intermediate bitmaps are freed once the file is written.
            bmpImage.recycle();
            bmpText.recycle();
            mbitmap.recycle();
            mbitmap_text.recycle();
            v1.setDrawingCacheEnabled(false);
            v2.setDrawingCacheEnabled(false);
        } catch (Throwable e) {
            e.printStackTrace();
            imageFile = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 15: {

                // A grant for request 15 starts nothing here. The save or share runs on the user's
                // next tap, when the permission check passes.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
            }
        }
    }

    /**
     * Renders the card and flips to the share face. It first runs the same login, filled-fields,
     * loaded-image and permission checks as the download.
     */
    public void shareNowClick() {

        if (!mPreferences.isLogin() && !mPreferences.isVerfy()) {
            Utility.showToast(ActivityInvitationFinal.this, "You must login First");
            Intent it = new Intent(ActivityInvitationFinal.this, ActivityLogin.class);
            it.putExtra("activity","invitationeditor");
            startActivity(it);
        } else {
            int[] posFromAdp = ((CustomPagerAdapter) mViewPager.getAdapter()).getposOfCurrentImage(mViewPager.getCurrentItem());
            if(!txtEventTitleVerticleC.getText().toString().equals("Event Title")
                    && !txtEventDateVerticleC.getText().toString().equals("Date & Time")
                    && !txtHostVerticleC.getText().toString().equals("Host")
                    && !txtAddressLine1C.getText().toString().equals("Address Line 1")) {
                if (posFromAdp != null) {

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ActivityInvitationFinal.this.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                ActivityCompat.requestPermissions(ActivityInvitationFinal.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 15);
                            } else {
                                showAlertBlockedPerm(ActivityInvitationFinal.this, R.string.write_ext_storage_settings, 19);
                            }
                        }
                    } else {
                        // takeScreenshot runs on the UI thread and the flip waits for it. A failed
                        // render leaves the editing face in place.
                        takeScreenshot();
                        shareNowContainerC.setClickable(true);
                        shareLaterContainerC.setClickable(true);
                        if (imageFile == null)
                            return;
                        FlipAnimation flipAnimation = new FlipAnimation(shareLayout, mainEventContainerC);
                        if (shareLayout.getVisibility() == View.GONE) {
                            flipAnimation.reverse();
                        }
                        Handler hnd3 = new Handler();
                        // The title switches to "SHARE" 300 ms into the flip.
                        hnd3.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                title.setText("SHARE");
                            }
                        }, 300);
                        mainRel.startAnimation(flipAnimation);
                        // The share face is brought above the editing face so its share buttons
                        // receive taps.
                        shareLayout.bringToFront();
                    }
                } else {
                    if (toastCount <= 0) {
                        t = Toast.makeText(this, R.string.plz_wait, Toast.LENGTH_SHORT);
                        t.show();
                        toastCount++;
                    }
                }
            }
            else
            {
                Toast.makeText(this, R.string.card_detail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Renders the card and opens the contact screen with the "share_later" key. It first runs the
     * same checks as shareNowClick.
     */
    public void shareLaterClick() {

        if (!mPreferences.isLogin() && !mPreferences.isVerfy()) {
            Utility.showToast(ActivityInvitationFinal.this, "You must login First");
            Intent it = new Intent(ActivityInvitationFinal.this, ActivityLogin.class);
            it.putExtra("activity","invitationeditor");
            startActivity(it);
        } else {
            int[] posFromAdp = ((CustomPagerAdapter) mViewPager.getAdapter()).getposOfCurrentImage(mViewPager.getCurrentItem());
            if(!txtEventTitleVerticleC.getText().toString().equals("Event Title")
                    && !txtEventDateVerticleC.getText().toString().equals("Date & Time")
                    && !txtHostVerticleC.getText().toString().equals("Host")
                    && !txtAddressLine1C.getText().toString().equals("Address Line 1")) {
                if (posFromAdp != null) {

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ActivityInvitationFinal.this.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                ActivityCompat.requestPermissions(ActivityInvitationFinal.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 15);
                            } else {
                                showAlertBlockedPerm(ActivityInvitationFinal.this, R.string.write_ext_storage_settings, 19);
                            }
                        }
                    } else {
                        Intent intent = new Intent(this, ActivityMainContact.class);
                        // The card is rendered to shareFileName before the screen opens. The
                        // extras carry the card values and an empty editor type.
                        takeScreenshot();
                        shareLaterContainerC.setClickable(true);
                        shareNowContainerC.setClickable(true);
                        if (imageFile == null)
                            return;
                        intent.putExtra("key", "share_later");
                        intent.putExtra("hex", hex);
                        intent.putExtra("subcat_name", subcat_name);
                        intent.putExtra("subcat_id", subcat_id);
                        intent.putExtra("card_name", card_name);
                        intent.putExtra("card_id", card_id);
                        intent.putExtra("card_url", card_url);
                        intent.putExtra("editor_type", "");
                        startActivity(intent);
                    }
                } else {
                    if (toastCount <= 0) {
                        t = Toast.makeText(this, "Please Wait...", Toast.LENGTH_SHORT);
                        t.show();
                        toastCount++;
                    }
                }
            }
            else
            {
                Toast.makeText(this, R.string.card_detail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Saves rl_inv_screenshot as a JPEG under Pictures/"SayDilse Invitations" and registers it
     * with MediaStore. Returns false when the folder cannot be created or writing the image
     * fails; the failure is logged.
     */
    private boolean downloadInvitation(){
        boolean is_success = true;
        String state = Environment.getExternalStorageState();
        File mediaFile;
        // Either storage state leads to the same public Pictures subfolder.
        if (state.contains(Environment.MEDIA_MOUNTED)) {
            mediaFile = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "SayDilse Invitations");
        } else {
            mediaFile = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "SayDilse Invitations");
        }
        // Create directory if not exists
        if (!mediaFile.exists()) {
            is_success = mediaFile.mkdirs();
        }
        // is_success stays true when the folder already existed; otherwise the result of mkdirs
        // decides whether saving goes on.
        if (is_success) {

            // Uses the same Date.toString() tokens as the date check: month at index 1, day at 2
            // and year at 5.
            String[] currentDateWhole = Calendar.getInstance().getTime().toString().split(" ");
            String dayCurrent = currentDateWhole[2];
            String monthCurrent = currentDateWhole[1];
            String yearCurrent = currentDateWhole[5];
            String dateForFileStorage;
            //get the current date
            Calendar c = Calendar.getInstance();
            int eventSeconds = c.get(Calendar.SECOND);
            int eventMilliSeconds = c.get(Calendar.MILLISECOND);

            // The name joins day, month, year, second and millisecond. Second 7 and millisecond
            // 250 make it end in "-7-250Image.jpg".
            dateForFileStorage = dayCurrent+"-"+monthCurrent+"-"+yearCurrent+"-"+eventSeconds+"-"+eventMilliSeconds;

            File pictureFile = new File(mediaFile.getAbsolutePath() + File.separator + dateForFileStorage+"Image.jpg");

            try {
                if (pictureFile.exists()) {
                    pictureFile.delete();
                } else {
                    pictureFile.createNewFile();
                }

                int size1 = Utility.getDeviceWidth(this);
                int quality;

                // Captured on the UI thread in onPreExecute.
                Bitmap mbitmap = downloadBitmap;
                FileOutputStream fout = new FileOutputStream(pictureFile);

                // JPEG quality by screen width
                if (size1 <= 480) {
                    quality = 100;
                } else if (size1 <= 800 && size1 > 480) {
                    quality = 80;
                } else if (size1 <= 960 && size1 > 800) {
                    quality = 60;
                } else if (size1 <= 1080 && size1 > 960) {
                    quality = 30;
                } else {

                    quality = 30;
                }
                try {
                    // The result of compress becomes the return value. The gallery entry below is
                    // inserted either way.
                    is_success = mbitmap.compress(Bitmap.CompressFormat.JPEG, quality, fout);
                    fout.flush();
                } finally {
                    fout.close();
                }

                // register the saved image with the gallery
                ContentValues values = new ContentValues();

                values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // DATA carries the file path for the gallery entry.
                values.put(MediaStore.Images.Media.DATA, pictureFile.getAbsolutePath());

                ContentResolver contentResolver = getContentResolver();
                try {
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } catch (RuntimeException e) {
                    // The file is saved even when the gallery refuses the entry.
                    e.printStackTrace();
                }
            }catch(Throwable e){
                e.printStackTrace();
                is_success = false;
            }
        }
        return  is_success;
    }
    /**
     * Makes the keyboard's Done action click btnDone. Returning false lets the editor's default
     * handling of the action run as well.
     */
    public void doneOfEditText(EditText edtTxt, final LinearLayout btnDone) {

        edtTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btnDone.performClick();
                }
                return false;
            }
        });
    }
    /**
     * Leaves at once when every card field still shows its placeholder, and otherwise asks before
     * discarding the text. The date test uses contains("Date"), while the save and share checks
     * compare with "Date & Time".
     */
    private void backMethod(){
        if ((txtEventTitleVerticleC.getText().toString().equals("Event Title"))&&(txtEventDateVerticleC.getText().toString().contains("Date"))&&
            txtHostVerticleC.getText().toString().equals("Host")&&txtAddressLine1C.getText().toString().equals("Address Line 1")){

            finish();
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        }
        else {
            showConfirmDialog();
        }
    }

    /**
     * Shows the erase confirmation. Erase finishes the screen and discards the card text; Cancel
     * only closes the dialog.
     */
    public void showConfirmDialog(){

        LayoutInflater inflater = LayoutInflater.from(ActivityInvitationFinal.this);
        View dialogView = inflater.inflate(R.layout.dialog_alert, null,
                false);

        final AlertDialog confirmDialog = new AlertDialog.Builder(ActivityInvitationFinal.this)
                .create();
        // A transparent window background lets the custom layout's own shape show.
        confirmDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        confirmDialog.setView(dialogView);
        confirmDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        // Shown only while the activity is not finishing. The views are looked up after show; they
        // belong to dialogView, which was inflated above.
        if(!confirmDialog.isShowing()&&!isFinishing())
            confirmDialog.show();


        TextView  header = (TextView) dialogView.findViewById(R.id.tv_titledialog);
        TextView tv_titlemain = (TextView) dialogView.findViewById(R.id.tv_titlemain);
        tv_titlemain.setVisibility(View.VISIBLE);
        header.setText(R.string.editedcard_onback_message);
        tv_titlemain.setText("Erase Text?");
        header.setTypeface(cc.nexa_book());
        tv_titlemain.setTypeface(cc.nunito_regular());
        // Header 28 and title 34 scale with width like the rest of the screen, giving 56 px and 68
        // px at 1080 px wide.
        header.setTextSize(TypedValue.COMPLEX_UNIT_PX,(Utility.getDeviceWidth(ActivityInvitationFinal.this)*28)/540);
        tv_titlemain.setTextSize(TypedValue.COMPLEX_UNIT_PX,(Utility.getDeviceWidth(ActivityInvitationFinal.this)*34)/540);

        TextView btnCancel = (TextView) dialogView.findViewById(R.id.cancel);
        btnCancel.setText("Cancel");
        btnCancel.setTypeface(cc.nexa_book());
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();

            }
        });

        TextView btnSave = (TextView) dialogView.findViewById(R.id.submmit);
        btnSave.setText("Erase");
        btnSave.setTypeface(cc.nexa_book());
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            }
        });
    }

    /**
     * Shares imageFile through the system chooser to any app that accepts images, under the same
     * 4000 ms lock as the other share buttons.
     */
    View.OnClickListener onclicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!doubleBackToExitPressedOnce) {
                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("Card_URL", card_url);
                articleParams.put("User_ID", mPreferences.getPrefUserId());
                articleParams.put("Image_type", "Image_Card");
                FlurryAgent.logEvent("SDS_TO_More", articleParams);

                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.setType("image/*");
                    if (Build.VERSION.SDK_INT > 23) {
                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ActivityInvitationFinal.this, "com.syladex.saydilse.provider", imageFile));
                    } else {
                        Uri uri = Uri.fromFile(imageFile);
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                    // The chooser lets the user pick the receiving app. Any exception, such as one
                    // from a null file, is only logged.
                    startActivity(Intent.createChooser(share, "Share Card!"));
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
            }, 4000);

        }
    };

    /**
     * Back from the share face flips to the editing face like the back icon, but without making
     * the title label bold. From the editing face, back goes through backMethod.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(shareLayout.getVisibility()==View.VISIBLE)
            {
                FlipAnimation flipAnimation = new FlipAnimation(shareLayout, mainEventContainerC);

                if (shareLayout.getVisibility() == View.GONE)
                    flipAnimation.reverse();
                Handler hnd3=new Handler();
                hnd3.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(Utility.isNotNull(subcat_name))
                        {
                            title.setText(subcat_name);
                        }
                        else
                        {
                            title.setText(sub_name);
                        }
                    }
                },300);
                mainRel.startAnimation(flipAnimation);
                mainEventContainerC.bringToFront();
                txtEventTitleC.requestFocus();
                txtEventTitleC.startAnimation(animCrossFadeIn);
            }
            else {
                backMethod();
            }
        }
        // BACK is consumed, so its default handling never runs; BACK is handled entirely above.
        // Other keys go on to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }



}
