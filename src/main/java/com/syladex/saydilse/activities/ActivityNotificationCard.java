/*
 * Shows one card that arrived as a notification, along with its sender and a formatted time, and
 * offers thank-you and reply buttons that open card lists. onCreate and every later onResume run
 * callCard, which reads the intent into fields, wires the views and loads the image. The image
 * comes from a saved local file when one exists. Otherwise, when online, it loads from card_url
 * and then saves a local copy with DownloadImage. That save happens either at once or after
 * notificationinfo has queried the server and storage permission is granted. DownloadImage's
 * onPostExecute records the download and the saved path through dbHelper.
 */
package com.syladex.saydilse.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syladex.saydilse.R;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.RestApi;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.common.Utils;
import com.syladex.saydilse.interfaces.ApiList;
import com.syladex.saydilse.widgets.MyDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.flurry.android.FlurryAgent;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the card's intent extras in fields. The click listeners, image listeners and DownloadImage
 * task, all created in callCard, read these same values later, so callCard must run before any of
 * them.
 */
public class ActivityNotificationCard extends Activity {
    private static final String TAG = "ActNotificationCard";

    /**
     * False until the first onResume. onCreate has already called callCard, so only later resumes
     * reload the card. onRequestPermissionsResult sets it back to false.
     */
    private boolean resumeHasRun = false;
    private SimpleDraweeView img_close;
    private TextView txtNotificationDate;
    String fromActivity;
    private DBHelper dbHelper;
    private PreferencesUtils mPreferences;
    private CommonClass cc;
    SimpleDraweeView imgMenuC;
    ImageView imgInboxGridC;
    TextView txtSenderC;
    private String sendername, reply, subcat_id, subcat_name, thankyou_id;
    private String card_url, card_id, card_thumb_url, sender_id, sender_idreply, main_cat_id, main_cat_name,
            main_cat_bg_image, nt_id, nt_notification_sds_card = "true", nt_card_orientation;
    /**
     * From the "special" extra. When true, both the thank-you and reply buttons open the card list
     * of subcat_id instead of the thank-you category.
     */
    private boolean special = false;
    /**
     * Debounce for the menu button: cleared by the tap that opens the menu and set back by a
     * delayed reset that every tap schedules.
     */
    private boolean menu_flag = true;
    /**
     * Static pointer to the latest instance that ran callCard. onDestroy clears it only when it
     * still points at the instance being destroyed.
     */
    public static ActivityNotificationCard actnotcard;
    /**
     * Local copy of the card, named notification<card_id>.png under Utility.SAVED_IMAGE_PATH_TK.
     * callCard tests its size, and onPostExecute stores its absolute path.
     */
    private File imageFile;
    private MyDialog myDialog;
    /**
     * Raw body of the last notificationinfo response.
     */
    private String result = "";
    /**
     * Parsed from the response's errorCode field, or set to 902 or 903 when handling the response
     * throws.
     */
    private int errorCode = 1;
    private TextView tv_thanku, tv_reply;
    private SimpleDraweeView iv_full_notifimage;
    LinearLayout thankuContainerC, replyContainerC;
    /**
     * The nt_date extra. callCard expects yyyy-MM-dd before the first space and HH:mm after it.
     */
    private String notiDate;
    /**
     * -1 when the extra is absent. A value above zero shows the inbox button in place of the menu
     * button.
     */
    int unreadCountFromIntent;

    /**
     * Sets up the views that do not depend on the intent, then loads the card. Later resumes
     * reload it through onResume instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifcard_new);
        cc = new CommonClass(this);
        img_close = (SimpleDraweeView) findViewById(R.id.close_img);
        imgInboxGridC = (ImageView) findViewById(R.id.imgInboxGrid);
        imgMenuC = (SimpleDraweeView) findViewById(R.id.imgMenu);

        // cc.scaleImage receives the measured width, so the view is measured here because layout
        // has not run yet.
        imgInboxGridC.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cc.scaleImage(imgInboxGridC, imgInboxGridC.getMeasuredWidth());

        callCard();
    }

    /**
     * Dismisses the progress dialog so it is not left showing over a window that is going away.
     * notificationinfo shows it again on the next request.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }

    }

    /**
     * The first resume follows onCreate, which already loaded the card, so it only sets the flag.
     * Each later resume reloads through callCard from getIntent, which onNewIntent may have
     * replaced.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!resumeHasRun) {
            resumeHasRun = true;

        } else {
            callCard();
        }

    }

    /**
     * Reads every extra into fields, themes the buttons and formats the notification time. It then
     * loads the card image, starts the matching background work and wires the click listeners.
     * Calling it again rebuilds the controllers and listeners from the current intent.
     */
    public void callCard() {
        actnotcard = this;
        Intent intent = getIntent();
        // The helpers and the dialog are created anew on each call, so every reload gets its own
        // progress dialog.
        mPreferences = new PreferencesUtils(ActivityNotificationCard.this);
        dbHelper = new DBHelper(ActivityNotificationCard.this);
        myDialog = new MyDialog(ActivityNotificationCard.this);

        // card_id names the local file and is sent to the server. When the "cardid" extra is
        // missing it is null, and the file name becomes notificationnull.png.
        card_id = "";
        card_id = intent.getStringExtra("cardid");
        card_url = intent.getStringExtra("cardurl");
        card_thumb_url = intent.getStringExtra("card_thumb_url");
        sendername = intent.getStringExtra("sendername");
        subcat_id = intent.getStringExtra("subcat_id");
        subcat_name = intent.getStringExtra("subcat_name");
        thankyou_id = intent.getStringExtra("thankyou_id");
        special = intent.getBooleanExtra("special", false);
        nt_id = intent.getStringExtra("nt_id");
        nt_notification_sds_card = intent.getStringExtra("nt_notification_sds_card");
        nt_card_orientation = intent.getStringExtra("nt_card_orientation");
        sender_id = intent.getStringExtra("sender_id");
        reply = intent.getStringExtra("reply");
        main_cat_id = intent.getStringExtra("main_cat_id");
        main_cat_name = intent.getStringExtra("main_cat_name");
        main_cat_bg_image = intent.getStringExtra("main_cat_image");
        notiDate=intent.getStringExtra("nt_date");
        unreadCountFromIntent=intent.getIntExtra("unreadcountfromintent",-1);
        fromActivity=intent.getStringExtra("activity");

        tv_thanku = (TextView) findViewById(R.id.tv_thanku_name);
        iv_full_notifimage = (SimpleDraweeView) findViewById(R.id.iv_notif_fullimage);
        tv_reply = (TextView) findViewById(R.id.tv_reply);
        tv_reply.setText("Reply");
        tv_reply.setTypeface(cc.nexa_book());

        // A missing or empty extra falls back to "true", which selects the server-first path
        // further down.
        if (nt_notification_sds_card == null || nt_notification_sds_card.equals("")) {
            nt_notification_sds_card = "true";
        }

        // When opened from GcmMessageHandler, the top-left button shows the theme's cancel image,
        // otherwise the back image. Both images come from dbHelper for the current preference
        // theme, and both buttons call onBackPressed.
        if(fromActivity.equals("GcmMessageHandler")){
            Uri imageUriClose = Uri.parse(dbHelper.getCencelResource(mPreferences.getPrefTheme()));
            DraweeController controllerClose = Fresco.newDraweeControllerBuilder()
                    .setUri(imageUriClose)
                    .setAutoPlayAnimations(true)
                    .build();
            img_close.setController(controllerClose);
            img_close.setColorFilter(Color.BLACK);
        }else {
            Uri imageUriBack = Uri.parse(dbHelper.getBackResource(mPreferences.getPrefTheme()));
            DraweeController controllerBack = Fresco.newDraweeControllerBuilder()
                    .setUri(imageUriBack)
                    .setAutoPlayAnimations(true)
                    .build();
            img_close.setController(controllerBack);
            img_close.setColorFilter(Color.BLACK);
        }
        Uri imageUriMenu = Uri.parse(dbHelper.getMenuResource(mPreferences.getPrefTheme()));
        DraweeController controllerMenu = Fresco.newDraweeControllerBuilder()
                .setUri(imageUriMenu)
                .setAutoPlayAnimations(true)
                .build();
        imgMenuC.setController(controllerMenu);
        imgMenuC.setColorFilter(Color.BLACK);
        imgInboxGridC.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);

        txtNotificationDate=(TextView)findViewById(R.id.txtTimeNotified);
        txtNotificationDate.setTypeface(cc.nunito_regular());
        // Unit 0 is pixels, and the size scales with device width. For a width of 1080 the text is
        // 1080*21/540 = 42 px, with integer division truncating.
        txtNotificationDate.setTextSize(0,Utility.getDeviceWidth(ActivityNotificationCard.this)*21/540);
        thankuContainerC = (LinearLayout) findViewById(R.id.thankuContainer);
        replyContainerC = (LinearLayout) findViewById(R.id.replyContainer);

        txtSenderC = (TextView) findViewById(R.id.txtSender);
        txtSenderC.setText(sendername);
        txtSenderC.setTypeface(cc.nexa_book());

        // When the sender has unread items, the inbox button shows and the menu hides. The -1 from
        // a missing extra counts as none.
        if(unreadCountFromIntent>0){
            imgInboxGridC.setVisibility(View.VISIBLE);
            imgMenuC.setVisibility(View.GONE);
        }else{
            imgMenuC.setVisibility(View.VISIBLE);
            imgInboxGridC.setVisibility(View.GONE);
        }

        // Opens the sender's notification list and closes this card. CLEAR_TOP with SINGLE_TOP
        // brings back an existing list instance in the task instead of stacking a new one. The
        // static list adapter is refreshed when it exists.
        imgInboxGridC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i= new Intent(ActivityNotificationCard.this,ActivityDetailNotifications.class);
                i.removeExtra("senderid");
                i.removeExtra("sendername");
                i.removeExtra("act_name");
                i.putExtra("senderid",sender_id);
                i.putExtra("sendername",sendername);
                i.putExtra("act_name","ActivityNotificationCard");
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_slide_out);
                if(ActivityNotificationNew.notifdapterNew!=null){
                    ActivityNotificationNew.notifdapterNew.notifyDataSetChanged();
                }
            }
        });

        imgMenuC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap schedules a reset. The first reset fires 1300 ms after the tap that
                // opened the menu and re-enables the button, so taps in between are ignored.
                if (menu_flag) {
                    menu_flag = false;
                    Map<String, String> articleParams = new HashMap<>();
                    articleParams.put("From", "Notification Card");
                    FlurryAgent.logEvent("Menu", articleParams);
                    Intent imenu = new Intent(ActivityNotificationCard.this, ActivityMenu.class);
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

        // Builds today's date from Date.toString(), whose form is "EEE MMM dd HH:mm:ss zzz yyyy",
        // so tokens 2, 1 and 5 are the day, month name and year. Any failure in this block is
        // logged and leaves the time text unchanged.
        try {
            final SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            String currentDate = Calendar.getInstance().getTime().toString();
            String[] currentDateWhole = currentDate.split(" ");
            String dayCurrent = currentDateWhole[2];
            String monthToDisplay = currentDateWhole[1];
            String yearCurrent = currentDateWhole[5];
            // Month abbreviation to number. It stays 0 when the abbreviation matches none of
            // these.
            int monthInInt = 0;
            if (monthToDisplay.equalsIgnoreCase("Jan")) {
                monthInInt = 1;
            }
            if (monthToDisplay.equalsIgnoreCase("Feb")) {
                monthInInt = 2;
            }
            if (monthToDisplay.equalsIgnoreCase("Mar")) {
                monthInInt = 3;
            }
            if (monthToDisplay.equalsIgnoreCase("Apr")) {
                monthInInt = 4;
            }
            if (monthToDisplay.equalsIgnoreCase("May")) {
                monthInInt = 5;
            }
            if (monthToDisplay.equalsIgnoreCase("Jun")) {
                monthInInt = 6;
            }
            if (monthToDisplay.equalsIgnoreCase("Jul")) {
                monthInInt = 7;
            }
            if (monthToDisplay.equalsIgnoreCase("Aug")) {
                monthInInt = 8;
            }
            if (monthToDisplay.equalsIgnoreCase("Sep")) {
                monthInInt = 9;
            }
            if (monthToDisplay.equalsIgnoreCase("Oct")) {
                monthInInt = 10;
            }
            if (monthToDisplay.equalsIgnoreCase("Nov")) {
                monthInInt = 11;
            }
            if (monthToDisplay.equalsIgnoreCase("Dec")) {
                monthInInt = 12;
            }

            // The month is not zero-padded here (for example 3 rather than 03), and the dd-MM-yyyy
            // parser accepts either.
            String dateToCompare1 = dayCurrent + "-" + monthInInt + "-" + yearCurrent;

            // notiDate is split at spaces. The first part, yyyy-MM-dd, is reordered into
            // dd-MM-yyyy, and the second part holds the time.
            String[] notifDateWhole = notiDate.split(" ");
            String[] notifDateWholeSplit = notifDateWhole[0].split("-");
            String dayNotif = notifDateWholeSplit[2];
            String monthNotif = notifDateWholeSplit[1];
            String yearNotif = notifDateWholeSplit[0];

            String dateToCompare2 = dayNotif + "-" + monthNotif + "-" + yearNotif;

            Date date1 = formatter.parse(dateToCompare1);
            Date date2 = formatter.parse(dateToCompare2);

            // Whole days between the two dates. Each millisecond value is divided by 86,400,000
            // and truncated before subtracting, so today being ten days after the notification
            // gives 10. Both dates are parsed by the same formatter in the default time zone.
            int difference = (int) (date1.getTime() / (24 * 60 * 60 * 1000) - date2.getTime() / (24 * 60 * 60 * 1000));
            Calendar c = Calendar.getInstance();
            c.setTime(date2);
            int dayOfWeekint = c.get(Calendar.DAY_OF_WEEK);
            String dayOfWeek = "";
            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
            switch (dayOfWeekint) {
                case 1:
                    dayOfWeek = "Sunday";
                    break;
                case 2:
                    dayOfWeek = "Monday";
                    break;
                case 3:
                    dayOfWeek = "Tuesday";
                    break;
                case 4:
                    dayOfWeek = "Wednesday";
                    break;
                case 5:
                    dayOfWeek = "Thursday";
                    break;
                case 6:
                    dayOfWeek = "Friday";
                    break;
                case 7:
                    dayOfWeek = "Saturday";
                    break;
            }

            // Turns the 24-hour hour into a 12-hour label. 13 to 23 map to 01 to 11, while 00 and
            // 12 stay as they are. An hour not written with two digits leaves the label empty. For
            // example "14:05" becomes "02:05 PM" and "00:15" becomes "00:15 AM".
            String[] timeToDisplayArray = notifDateWhole[1].toString().split(":");
            String hours = "";

            if (timeToDisplayArray[0].equals("01") || timeToDisplayArray[0].equals("13")) {
                hours = "01";
            }
            if (timeToDisplayArray[0].equals("02") || timeToDisplayArray[0].equals("14")) {
                hours = "02";
            }
            if (timeToDisplayArray[0].equals("03") || timeToDisplayArray[0].equals("15")) {
                hours = "03";
            }
            if (timeToDisplayArray[0].equals("04") || timeToDisplayArray[0].equals("16")) {
                hours = "04";
            }
            if (timeToDisplayArray[0].equals("05") || timeToDisplayArray[0].equals("17")) {
                hours = "05";
            }
            if (timeToDisplayArray[0].equals("06") || timeToDisplayArray[0].equals("18")) {
                hours = "06";
            }
            if (timeToDisplayArray[0].equals("07") || timeToDisplayArray[0].equals("19")) {
                hours = "07";
            }
            if (timeToDisplayArray[0].equals("08") || timeToDisplayArray[0].equals("20")) {
                hours = "08";
            }
            if (timeToDisplayArray[0].equals("09") || timeToDisplayArray[0].equals("21")) {
                hours = "09";
            }
            if (timeToDisplayArray[0].equals("10") || timeToDisplayArray[0].equals("22")) {
                hours = "10";
            }
            if (timeToDisplayArray[0].equals("11") || timeToDisplayArray[0].equals("23")) {
                hours = "11";
            }
            if (timeToDisplayArray[0].equals("12")) {
                hours = "12";
            }
            if (timeToDisplayArray[0].equals("00")) {
                hours = "00";
            }

            String AMorPM;
            // Hours 12 to 23 are PM and 00 to 11 are AM. parseInt throws on a non-numeric hour,
            // and the catch below absorbs it.
            if (Integer.parseInt(timeToDisplayArray[0]) >= 12) {
                AMorPM = "PM";
            } else {
                AMorPM = "AM";
            }

            String timeToDisplay = hours + ":" + timeToDisplayArray[1] + " " + AMorPM;

            // A notification under 7 days old shows its weekday, as in "Monday, 02:05 PM". Older
            // ones show the dd-MM-yyyy date. A notification dated after today gives a negative
            // difference and so also shows the weekday.
            if (difference < 7) {
                txtNotificationDate.setText(dayOfWeek + "," + " " + timeToDisplay);
            } else {
                txtNotificationDate.setText(dateToCompare2 + "," + " " + timeToDisplay);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        String download_flag;
        // This is the same name downloadnotifImage writes, so a copy saved on an earlier visit is
        // found here.
        imageFile = new File(Utility.SAVED_IMAGE_PATH_TK, "notification" + card_id + ".png");
        // A file of 12 bytes or less is treated as not downloaded
        if (imageFile.exists()) {
            if (imageFile.length() <= 12) {
                download_flag = "0";
            } else {
                download_flag = "1";
            }
        } else {
            download_flag = "0";
        }

        // Used for the local file: once the final image is set, visiblethankyou chooses which
        // buttons show.
        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                if (anim != null) {
                    anim.start();
                }

                if (imageInfo != null) {
                    visiblethankyou();
                }
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

            }

            @Override
            public void onFailure(String id, Throwable throwable) {

            }
        };

        // With a local copy, the card is shown from it and no network work starts. Otherwise, and
        // only when online, the card loads from card_url and a local copy is fetched. That fetch
        // starts directly when nt_notification_sds_card is "false", or after notificationinfo has
        // asked the server.
        if (download_flag.equals("1")) {
            if (!isFinishing()) {
                Uri imageUri = Uri.fromFile(imageFile);
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(controllerListener)
                        .setUri(imageUri)
                        .setOldController(iv_full_notifimage.getController())
                        .setControllerListener(controllerListener)
                        .setTapToRetryEnabled(true)
                        .build();
                iv_full_notifimage.setController(controller);
            }
        } else {
            if (Utility.isOnline(this)) {
                if (!isFinishing()) {
                    Uri imageUri = Uri.parse(card_url);

                    // The remote image may arrive progressively. The progress dialog is dismissed
                    // only once a full-quality image is set, while visiblethankyou runs on any
                    // final image.
                    ControllerListener onlineControllerListener = new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                            if (anim != null) {
                                anim.start();
                            }

                            if (imageInfo != null) {
                                QualityInfo qualityInfo = imageInfo.getQualityInfo();
                                if (qualityInfo.isOfFullQuality()) {
                                    // Dialog.dismiss can throw IllegalArgumentException once its
                                    // window is detached, and that exception is absorbed here.
                                    try {
                                        if (myDialog != null && myDialog.isShowing()) {
                                            myDialog.dismiss();
                                        }
                                    } catch (IllegalArgumentException e) {
                                    }
                                }
                                visiblethankyou();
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
                            .setControllerListener(onlineControllerListener)
                            .setUri(imageUri)
                            .setOldController(iv_full_notifimage.getController())
                            .setControllerListener(onlineControllerListener)
                            .setTapToRetryEnabled(true)
                            .build();
                    iv_full_notifimage.setController(controller);

                }
                // This branch runs even when the activity is finishing, since only the image load
                // above checks isFinishing.
                if (nt_notification_sds_card.equals("false")) {
                    DownloadImage dv = new DownloadImage();
                    dv.execute();
                } else {
                    notificationinfo();
                }

            } else {
                // Offline with no local copy, nothing loads and visiblethankyou never runs, so the
                // buttons keep their layout visibility.
                Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();

            }
        }
        tv_thanku.setTypeface(cc.nexa_book());
        tv_thanku.setText(String.format(Locale.getDefault(), "Send thank you card"));

        img_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });


        // Logs the event, then opens the card list. Special cards open their own subcategory, with
        // spaces in the category image URL encoded as %20. Other cards open the thank-you
        // subcategory thankyou_id with editor_type "No". sender_id is passed in both cases.
        tv_thanku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Map<String, String> articleParams1 = new HashMap<>();
                    articleParams1.put("user_id", mPreferences.getPrefUserId());
                    FlurryAgent.logEvent("Send_Thank_you_card_reply", articleParams1);
                } catch (Exception e) {

                }

                if (special) {
                    Intent i = new Intent(ActivityNotificationCard.this,
                            ActivityCardsList.class);
                    i.putExtra("Sub_Cat_id", subcat_id);
                    i.putExtra("Sub_Cat_Name", subcat_name);
                    i.putExtra("Cat_image", main_cat_bg_image.replace(" ", "%20"));
                    i.putExtra("cat_id", main_cat_id);
                    i.putExtra("editor_type", "");
                    i.putExtra("sender_id", sender_id);
                    i.putExtra("Cat_name", main_cat_name);
                    startActivity(i);
                    overridePendingTransition(0, R.anim.anim_slide_in);
                } else {
                    Intent i = new Intent(ActivityNotificationCard.this,
                            ActivityCardsList.class);
                    i.putExtra("Sub_Cat_id", thankyou_id);
                    i.putExtra("Sub_Cat_Name", "Thank You");
                    i.putExtra("editor_type", "No");
                    i.putExtra("Cat_image", main_cat_bg_image);
                    i.putExtra("sender_id", sender_id);
                    startActivity(i);
                    overridePendingTransition(0, R.anim.anim_slide_in);
                }

            }
        });

        tv_reply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // For special cards this behaves like the thank-you button. Otherwise it opens the
                // subcategory list of main_cat_id in reply mode, with fromrepmode set to "yes".
                if (special) {
                    try {
                        Map<String, String> articleParams1 = new HashMap<>();
                        articleParams1.put("user_id", mPreferences.getPrefUserId());
                        FlurryAgent.logEvent("Send_specail_category_reply", articleParams1);
                    } catch (Exception e) {

                    }
                    Intent i = new Intent(ActivityNotificationCard.this,
                            ActivityCardsList.class);
                    i.putExtra("Sub_Cat_id", subcat_id);
                    i.putExtra("Sub_Cat_Name", subcat_name);
                    i.putExtra("Cat_image", main_cat_bg_image.replace(" ", "%20"));
                    i.putExtra("cat_id", main_cat_id);
                    i.putExtra("editor_type", "");
                    i.putExtra("sender_id", sender_id);
                    i.putExtra("Cat_name", main_cat_name);
                    startActivity(i);
                    overridePendingTransition(0, R.anim.anim_slide_in);
                } else {
                    try {
                        Map<String, String> articleParams1 = new HashMap<>();
                        articleParams1.put("user_id", mPreferences.getPrefUserId());
                        FlurryAgent.logEvent("Reply_Clicked", articleParams1);
                    } catch (Exception e) {

                    }

                    // For the Quotes category, the static position in
                    // ActivityCardsPreviewOptionalEditorFinal is reset to 0 before the list opens.
                    if (main_cat_name.equals("Quotes")) {
                        ActivityCardsPreviewOptionalEditorFinal.curruntposition = 0;
                    }

                    Intent i = new Intent(ActivityNotificationCard.this,
                            ActivitySubCategoryList.class);
                    i.putExtra("Sub_Cat_id", thankyou_id);
                    i.putExtra("Sub_Cat_Name", "Thank You");
                    i.putExtra("Cat_Id", main_cat_id);
                    i.putExtra("Cat_Name", main_cat_name);
                    i.putExtra("Cat_image", main_cat_bg_image.replace(" ", "%20"));
                    i.putExtra("sender_id", sender_id);
                    i.putExtra("fromrepmode", "yes");
                    startActivity(i);
                    overridePendingTransition(0, R.anim.anim_slide_in);
                }


            }
        });


        // Reply is hidden when dbHelper reports main_cat_id unavailable. visiblethankyou repeats
        // this check because it can make reply visible again after the image loads.
        if (!dbHelper.isdashCatAvailable(main_cat_id)) {
            tv_reply.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Chooses the action shown once an image is set. A thankyou_id other than "0" or "" wins and
     * shows only the thank-you button. Otherwise a reply other than "0" or "" shows only the reply
     * button, and if neither applies no button shows. GONE frees the space while INVISIBLE keeps
     * it. thankyou_id and reply must be non-null here.
     */
    private void visiblethankyou() {
        if (thankyou_id.equals("0") || thankyou_id.equals("")) {
            if (reply.equals("0") || reply.equals("")) {
                replyContainerC.setVisibility(View.INVISIBLE);
                thankuContainerC.setVisibility(View.GONE);
                tv_reply.setVisibility(View.INVISIBLE);
                tv_thanku.setVisibility(View.GONE);
            } else {
                replyContainerC.setVisibility(View.VISIBLE);
                thankuContainerC.setVisibility(View.GONE);
                tv_reply.setVisibility(View.VISIBLE);
                tv_thanku.setVisibility(View.GONE);
            }
        } else {
            thankuContainerC.setVisibility(View.VISIBLE);
            replyContainerC.setVisibility(View.GONE);
            tv_thanku.setVisibility(View.VISIBLE);
            tv_reply.setVisibility(View.GONE);
        }

        if (!dbHelper.isdashCatAvailable(main_cat_id)) {
            replyContainerC.setVisibility(View.INVISIBLE);
            tv_reply.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the progress dialog and sends the user id, card_id and stored tokens to the
     * notificationinfo endpoint. The response may send the user to maintenance, to sign-up or to
     * login, and processing stops there. Otherwise refreshed tokens are saved and the card
     * download starts when storage permission is held. Without the permission, it asks for it and
     * leaves the download to onRequestPermissionsResult.
     */
    private void notificationinfo() {
        if (!isFinishing()) {
            if (myDialog != null && !myDialog.isShowing()) {
                myDialog.show();
            }
        }

        Retrofit retrofit = new Retrofit.Builder().baseUrl(RestApi.WS_URL)
                .addConverterFactory(GsonConverterFactory.create()).client(Utils.gethttpclient()).build();

        ApiList restInterface = retrofit.create(ApiList.class);
        Call<ResponseBody> objlogin = restInterface.notificationinfo(mPreferences.getPrefUserId(), card_id,mPreferences.getAccessTokan(), mPreferences.getScope(),mPreferences.getRefreshTokan());

        objlogin.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit's body() is null for a non-2xx response, so an error status ends in
                    // the generic catch with errorCode 903.
                    result = response.body().string();
                    JSONObject jsonresult = new JSONObject(result);
                    // These checks run in order, and the first match returns: maintenance, then
                    // sign_up, then an expired login.
                    if (!jsonresult.isNull("maintenance_break") && jsonresult.optBoolean("maintenance_break") == true) {

                        Intent in = new Intent(ActivityNotificationCard.this, ActivityMaintenance.class);
                        startActivity(in);
                        finish();
                        return;
                    }
                    if (jsonresult.optBoolean("sign_up")) {
                        Toast.makeText(ActivityNotificationCard.this, jsonresult.optString("errorMessage"), Toast.LENGTH_LONG).show();
                        Utility.redirectafterdelete(ActivityNotificationCard.this);
                        return;
                    }
                    // Expired session: clears the access token and scope but keeps the refresh
                    // token, then restarts at login in a fresh task.
                    if(!jsonresult.isNull("login") && jsonresult.optBoolean("login")) {
                        mPreferences.setAccessTokan("");
                        mPreferences.setScope("");
                        Toast.makeText(ActivityNotificationCard.this, R.string.session_expired, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(ActivityNotificationCard.this, ActivityLogin.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                        finish();
                        return;
                    }
                    // When the server has rotated the tokens, all three are replaced before the
                    // next request reads them.
                    if(jsonresult.optBoolean("tokenUpdated")){
                        JSONObject joauth=jsonresult.getJSONObject("oauth");
                        mPreferences.setAccessTokan(joauth.optString("access_token"));
                        mPreferences.setScope(joauth.optString("scope"));
                        mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                    }

                    // A missing errorCode gives an empty string, and parseInt then throws into the
                    // generic catch, which sets 903.
                    errorCode = Integer.parseInt(jsonresult.optString("errorCode"));

                    // Request code 15 must match the case in onRequestPermissionsResult, which
                    // starts the download once the user answers.
                    // The progress dialog is dismissed because the download now waits on the user.
                    if (ContextCompat.checkSelfPermission(ActivityNotificationCard.this,
                            "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ActivityNotificationCard.this,
                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 15);
                        try {
                            if (myDialog != null && myDialog.isShowing()) {
                                myDialog.dismiss();
                            }
                        } catch (IllegalArgumentException e) {
                        }
                    } else {
                        DownloadImage dv = new DownloadImage();
                        dv.execute();
                    }
                } catch (ConnectException e) {
                    errorCode = 902;
                    e.printStackTrace();
                } catch (Exception e) {
                    errorCode = 903;
                    e.printStackTrace();
                }

                // This runs after every parsed or failed body, but not after the early returns
                // above; onFailure shows it as well.
                txtNotificationDate.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                try {
                    if (myDialog != null && myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                }
                txtNotificationDate.setVisibility(View.VISIBLE);
                Toast.makeText(ActivityNotificationCard.this, getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void onBackPressed() {

        try {
            Map<String, String> articleParams = new HashMap<>();
            articleParams.put("From", "Inbox_Card");
            articleParams.put("user_id", mPreferences.getPrefUserId());
            FlurryAgent.logEvent("Back", articleParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Utility.isAppActive) {
            if(ActivityNotificationNew.notifdapterNew!=null) {
                ActivityNotificationNew.notifdapterNew.notifyDataSetChanged();
            }
        }else{
            if (Utility.isOnline(ActivityNotificationCard.this)) {
                Intent i = new Intent(this, ActivityMainCategoryList.class);
                ComponentName cn = i.getComponent();
                Intent mainIntent = Intent.makeRestartActivityTask(cn);
                startActivity(mainIntent);
            }
        }
        finish();
        if(fromActivity.equals("GcmMessageHandler")){
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);

        }else{
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_slide_out_right);

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 15:
                resumeHasRun = false;
                if (grantResults.length > 0
                        && grantResults[0] == 0) {
                    DownloadImage dv = new DownloadImage();
                    dv.execute();
                } else {
                    Utility.showToast(ActivityNotificationCard.this,R.string.msg_permission_denied);
                    finish();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Saves a local copy of the card off the main thread, then records the outcome through
     * dbHelper on the main thread. It reads card_url, card_id, nt_id and imageFile from the
     * activity, so it must start after callCard has set them.
     */
    public class DownloadImage extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // GIF cards are not saved. Success is reported at once, so onPostExecute stores the
            // thumbnail URL instead of a file path.
            if (card_url.contains(".gif")) {
                return true;
            } else {
                return downloadnotifImage(card_url);
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The download flag update and cancelAll run whether or not the download worked, and
            // only the saved path depends on the result. cancelAll removes every notification this
            // app has posted.
            dbHelper.Notif_download_flag_update(nt_id);
            String ns = Context.NOTIFICATION_SERVICE;
            NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(ns);
            nMgr.cancelAll();
            if (result == true) {
                if (card_url.contains(".gif")) {
                    dbHelper.saveReadeableflag(card_thumb_url, card_id);
                } else {
                    dbHelper.saveReadeableflag(imageFile.getAbsolutePath(), card_id);
                }
            }
        }
    }

    /**
     * Blocking call that streams the card into the file callCard checks. It returns true once
     * every byte is written and false on any exception. In the false case, the partly written file
     * is deleted so a later callCard does not load it as downloaded. It must not run on the main
     * thread.
     */
    public Boolean downloadnotifImage(String url_dwnld) {
        File file = null;
        FileOutputStream fileOutput = null;
        InputStream inputStream = null;

        try {
            // Spaces become %20 so the URL parses. The connection is cast to HttpsURLConnection,
            // so a plain http URL throws ClassCastException and ends as false.
            URL url = new URL(url_dwnld.replaceAll(" ", "%20"));
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            String filename = "notification" + card_id + ".png";
            file = new File(Utility.SAVED_IMAGE_PATH_TK, filename);
            // createNewFile returns false when the file already exists. FileOutputStream then
            // truncates it, so an older copy is overwritten.
            if (file.createNewFile()) {
                file.createNewFile();
            }
            fileOutput = new FileOutputStream(file);
            inputStream = urlConnection.getInputStream();
            byte[] buffer = new byte[1024];
            int bufferLength = 0;

            // read returns -1 at the end of the stream, which ends the loop. Each chunk is at most
            // 1024 bytes.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
            }
            fileOutput.close();

            return true;
        } catch (Exception e) {
            try {
                e.printStackTrace();
                closeQuietly(fileOutput);
                if (file != null) {
                    file.delete();
                }
                return false;
            } catch (Exception e1) {
                e1.printStackTrace();
                return false;
            }
        } finally {
            // Closes both streams on every path, including the successful return and the failure
            // path.
            closeQuietly(fileOutput);
            closeQuietly(inputStream);
        }
    }

    /**
     * Logs an IOException instead of throwing it, so cleanup in a finally block cannot replace the
     * method's result. A null argument is skipped.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
        if (actnotcard == this) {
            actnotcard = null;
        }
        System.gc();
    }

    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
        super.onNewIntent(intent);

    }
}
