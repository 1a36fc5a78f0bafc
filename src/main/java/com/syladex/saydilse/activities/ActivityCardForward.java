/*
 * Shows a share screen for one greeting card and sends its image to WhatsApp, Facebook, the system
 * chooser or an in-app contact screen. onCreate reads the card's details from the launching
 * Intent, tints the theme icons with the card colour and previews the card. A GIF is streamed from
 * the address in file_name, while any other file_name is read as a local file that also becomes
 * imageFile. Still images are shared straight from imageFile. GIFs go through DownloadGif, which
 * caches the file under Utility.SAVED_IMAGE_PATH and then reads share_type, set beforehand by the
 * clicked listener, to pick the target. The share buttons share doubleBackToExitPressedOnce, which
 * is set on a click and cleared four seconds later, so clicks in between are ignored.
 */
package com.syladex.saydilse.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syladex.saydilse.R;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.widgets.MyDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityCardForward extends AppCompatActivity {
    /**
     * Card details are copied from the launching Intent in onCreate and forwarded unchanged to the
     * contact screen by screenshortapp_to_app; hex also drives color_hex.
     */
    private String hex, file_name, card_name, subcat_name, card_thumb_url, card_id,subcat_id;
    /**
     * Static, so the user id read from preferences stays readable after this instance is gone;
     * each onCreate overwrites it.
     */
    public static String sender_id;
    /**
     * The file handed to the still-image shares and to the contact screen. It starts as
     * SAVED_IMAGE_PATH/shareFileName, and onCreate replaces it with the local file_name when the
     * card is not a GIF.
     */
    private File imageFile;
    /**
     * Becomes "image" + card_id + ".png" when a card id is present, so card 42 gives image42.png.
     * screenshortapp_to_app later overwrites it with imageFile's absolute path.
     */
    private String shareFileName = "image.png";
    private SimpleDraweeView iv_back;
    private SimpleDraweeView iv_menu;
    // Blocks repeated share clicks for a few seconds
    boolean doubleBackToExitPressedOnce = false;
    private TextView tital;
    private TextView tv_cancelBtn;
    private SimpleDraweeView imgEdit_share;
    private ImageView ivFacebbokI;
    private ImageView ivApptoAppI;
    private ImageView ivWhatsappI;
    private SimpleDraweeView ivMoreI;
    private TextView txtFacebook;
    private TextView txtWhtsapp;
    private TextView txtAppToApp;
    private TextView txtMore;
    private String card_url;
    /**
     * Parsed from hex in onCreate and used to tint the title, the three theme icons and the cancel
     * button.
     */
    private int color_hex;
    /**
     * Progress dialog owned by DownloadGif: it is created in onPreExecute and dismissed in
     * onPostExecute.
     */
    private MyDialog loaderDialog;
    private PreferencesUtils mPreferences;
    String result = "";
    /**
     * Static, so its value outlives this instance. Within this file the listener that sets it is
     * attached only to ivMoreI, so a click here always sets it to true.
     */
    public static boolean isMoreClicked = false;

    /**
     * Shares to the com.whatsapp package after logging the choice. A GIF is downloaded first and
     * sent by DownloadGif; any other card is sent at once from imageFile as image/png. Every
     * click, even an ignored one, sets the flag and posts another reset four seconds later.
     */
    View.OnClickListener whatsappshare = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!doubleBackToExitPressedOnce) {
                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("Card_URL", card_url);
                articleParams.put("User_ID", mPreferences.getPrefUserId());
                // This is a substring test, so a file_name containing "gif" anywhere, not only as
                // its extension, is handled as an animated card.
                if (file_name.contains("gif")) {
                    articleParams.put("Image_type", "Gif_Card");
                } else {
                    articleParams.put("Image_type", "Image_Card");
                }
                FlurryAgent.logEvent("SDS_TO_WHATSAPP", articleParams);
                if (Utility.isInstalled(ActivityCardForward.this, "com.whatsapp")) {
                    try {
                        if (file_name.contains("gif")) {
                            // share_type must be set before execute, because
                            // DownloadGif.onPostExecute reads it to choose the target app.
                            share_type = "whatsapp";
                            DownloadGif gif = new DownloadGif();
                            gif.execute();
                        } else {
                            final Intent intent = new Intent(Intent.ACTION_SEND);
                            // These flags start the target in a new task, clear that task first
                            // and keep it out of the recents list.
                            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // From API 24 on, a content URI from the app's FileProvider is used,
                            // and the read-grant flag above lets the receiver open it. Older
                            // releases get a plain file URI.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                                        ActivityCardForward.this,
                                        "com.syladex.saydilse.provider", imageFile));
                            } else
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                            intent.setType("image/png");
                            // Naming one package skips the chooser. If no activity in that package
                            // matches, startActivity throws ActivityNotFoundException, which the
                            // catch below only logs.
                            intent.setPackage("com.whatsapp");
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Utility.showToast(ActivityCardForward.this, "Whatsapp is not installed in your phone");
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
     * Starts screenshortapp_to_app, which opens the in-app contact screen with this card. It then
     * logs two analytics events: the share itself, and a contact-screen visit tagged as coming
     * from card sharing.
     */
    View.OnClickListener apptoappshare = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!doubleBackToExitPressedOnce) {
                new screenshortapp_to_app().execute();
                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("Card_URL", card_url);
                articleParams.put("User_ID", mPreferences.getPrefUserId());
                if (file_name.contains("gif")) {
                    articleParams.put("Image_type", "Gif_Card");
                } else {
                    articleParams.put("Image_type", "Image_Card");
                }
                FlurryAgent.logEvent("SDS_TO_SDS", articleParams);
                Map<String, String> articleParams1 = new HashMap<String, String>();
                articleParams1.put("User_ID", mPreferences.getPrefUserId());
                articleParams1.put("From", "Card_share");
                FlurryAgent.logEvent("Contact", articleParams1);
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
     * Attached only to ivMoreI in this file. Unlike the other share listeners, it sets the guard
     * flag and schedules its reset only when the click was accepted.
     */
    View.OnClickListener onclicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!doubleBackToExitPressedOnce) {
                if (v.getId() == R.id.ivMoreI) {
                    isMoreClicked = true;
                } else {
                    isMoreClicked = false;
                }
                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("Card_URL", card_url);
                articleParams.put("User_ID", mPreferences.getPrefUserId());
                if (file_name.contains("gif")) {
                    articleParams.put("Image_type", "Gif_Card");
                } else {
                    articleParams.put("Image_type", "Image_Card");
                }
                FlurryAgent.logEvent("SDS_TO_More", articleParams);
                try {
                    if (file_name.contains("gif")) {
                        share_type = "others";
                        DownloadGif gif = new DownloadGif();
                        gif.execute();
                    } else {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // A wildcard image type lets every image-capable app appear in the
                        // chooser.
                        share.setType("image/*");
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ActivityCardForward.this,
                                    "com.syladex.saydilse.provider", imageFile));
                        } else
                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                        // Started for a result with request code 1, so onActivityResult runs when
                        // the chooser returns.
                        startActivityForResult(Intent.createChooser(share, "Share Card!"), 1);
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
                }, 4000);
            }
        }
    };
    /**
     * Set by the last GIF share click to "whatsapp", "facebook" or "others". Any other value,
     * including this initial empty string, makes DownloadGif send nothing after downloading.
     */
    private String share_type = "";

    /**
     * requestCode is not checked. Both chooser launches use code 1 and end up here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK this screen stays. Any other result restarts
        // the task at ActivityMainCategoryList, clearing everything above it, and then finishes
        // this screen.
        if (resultCode == RESULT_OK) {
        } else {
            Intent ingoHome = new Intent(this, ActivityMainCategoryList.class);
            ComponentName cn = ingoHome.getComponent();
            Intent mainIntent = Intent.makeRestartActivityTask(cn);
            startActivity(mainIntent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_forward);
        // CommonClass supplies the typefaces. DBHelper maps the saved theme to the icon resource
        // URIs loaded below.
        CommonClass CC = new CommonClass(this);
        DBHelper dbHelper = new DBHelper(this);
        mPreferences = new PreferencesUtils(ActivityCardForward.this);
        card_id = getIntent().getStringExtra("card_id");
        card_thumb_url = getIntent().getStringExtra("card_thumb_url");
        subcat_id = getIntent().getStringExtra("subcat_id");
        subcat_name = getIntent().getStringExtra("subcat_name");
        hex = getIntent().getStringExtra("hex");
        // Falls back to black when Utility.isNotNull rejects the extra, so parseColor has a value
        // to read. parseColor still throws IllegalArgumentException for a malformed string such as
        // "#12345".
        if (!Utility.isNotNull(hex))
            hex = "#000000";
        file_name = getIntent().getStringExtra("file_name");
        card_name = getIntent().getStringExtra("card_name");
        if (Utility.isNotNull(hex))
            color_hex = Color.parseColor(hex);

        card_url = getIntent().getStringExtra("card_url");

        sender_id = mPreferences.getPrefUserId();

        if (Utility.isNotNull(card_id))
            shareFileName = "image" + card_id + ".png";
        iv_back = findViewById(R.id.iv_back);
        iv_menu = findViewById(R.id.iv_menu);
        tital = findViewById(R.id.title);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tital.setText("SHARE");
        tital.setTypeface(CC.nexa_book());
        tital.setTextColor(color_hex);

        tv_cancelBtn = findViewById(R.id.tv_cancelBtn);

        imgEdit_share = findViewById(R.id.imgEdit_share);

        ivMoreI = findViewById(R.id.ivMoreI);
        ivMoreI.setOnClickListener(onclicklistener);

        txtAppToApp = findViewById(R.id.tvApptoAppI);
        txtFacebook = findViewById(R.id.tvFacebbokI);
        txtWhtsapp = findViewById(R.id.tvWhatsappI);
        txtMore = findViewById(R.id.tvMoreI);
        txtAppToApp.setTypeface(CC.Helvetica());
        txtFacebook.setTypeface(CC.Helvetica());
        txtWhtsapp.setTypeface(CC.Helvetica());
        txtMore.setTypeface(CC.Helvetica());
        ivFacebbokI = findViewById(R.id.ivFacebbokI);
        // Tries com.facebook.android first, then com.facebook.katana, and shows a toast when
        // neither is installed. In either installed case a GIF goes through DownloadGif with
        // share_type "facebook".
        ivFacebbokI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!doubleBackToExitPressedOnce) {
                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("Card_URL", card_url);
                    articleParams.put("User_ID", mPreferences.getPrefUserId());
                    if (file_name.contains("gif")) {
                        articleParams.put("Image_type", "Gif_Card");
                    } else {
                        articleParams.put("Image_type", "Image_Card");
                    }
                    FlurryAgent.logEvent("SDS_TO_FB", articleParams);
                    if (Utility.isInstalled(ActivityCardForward.this, "com.facebook.android")) {
                        if (file_name.contains("gif")) {
                            share_type = "facebook";
                            DownloadGif gif = new DownloadGif();
                            gif.execute();
                        } else {
                            final Intent share = new Intent(Intent.ACTION_SEND);
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.setType("image/*");
                            share.setPackage("com.facebook.android");
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                                        ActivityCardForward.this, "com.syladex.saydilse.provider", imageFile));
                            } else {
                                Uri uri = Uri.fromFile(imageFile);
                                share.putExtra(Intent.EXTRA_STREAM, uri);
                            }
                            startActivity(share);
                        }
                    } else if (Utility.isInstalled(ActivityCardForward.this, "com.facebook.katana")) {
                        if (file_name.contains("gif")) {
                            share_type = "facebook";
                            DownloadGif gif = new DownloadGif();
                            gif.execute();
                        } else {
                            final Intent share = new Intent(Intent.ACTION_SEND);
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.setType("image/*");
                            share.setPackage("com.facebook.katana");
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                                        ActivityCardForward.this, "com.syladex.saydilse.provider", imageFile));
                            } else {
                                Uri uri = Uri.fromFile(imageFile);
                                share.putExtra(Intent.EXTRA_STREAM, uri);
                            }
                            startActivity(share);
                        }
                    } else {
                        Utility.showToast(ActivityCardForward.this, "Facebook is not installed in your phone");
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
        ivWhatsappI = findViewById(R.id.ivWhatsappI);
        ivWhatsappI.setOnClickListener(whatsappshare);
        ivApptoAppI = findViewById(R.id.ivApptoAppI);
        ivApptoAppI.setOnClickListener(apptoappshare);
        // Each icon URI comes from DBHelper, keyed by the saved theme preference. Every icon is
        // then tinted with the card colour.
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
        // The default share file; the still-card branch further down replaces it.
        imageFile = new File(Utility.SAVED_IMAGE_PATH,
                shareFileName);

        // The share buttons stay unclickable until the preview controller is set at the end of
        // onCreate.
        ivApptoAppI.setClickable(false);
        ivFacebbokI.setClickable(false);
        ivWhatsappI.setClickable(false);
        ivMoreI.setClickable(false);

        // Opens the menu screen with a push-down/push-up transition and logs that it was opened
        // from the card screen.
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("From", "Card_Detail");
                FlurryAgent.logEvent("Menu", articleParams);
                Intent imenu = new Intent(ActivityCardForward.this, ActivityMenu.class);
                startActivity(imenu);
                overridePendingTransition(R.anim.push_down, R.anim.push_up);
            }
        });
        // The back icon and the cancel button both clear the icon tint before finishing. The
        // hardware back key in onKeyDown does the same and also calls Utility.deleteTempFolder.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_back.clearColorFilter();
                iv_menu.clearColorFilter();
                finish();
            }
        });

        tv_cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_back.clearColorFilter();
                iv_menu.clearColorFilter();
                finish();
            }
        });

        tital.setTextColor(color_hex);
        // MULTIPLY scales the background drawable's pixels by the card colour, tinting the button
        // to match the title.
        tv_cancelBtn.getBackground().setColorFilter(color_hex, PorterDuff.Mode.MULTIPLY);
        tv_cancelBtn.getBackground().setColorFilter(color_hex, PorterDuff.Mode.MULTIPLY);
        tv_cancelBtn.setTypeface(CC.nexa_book());
        // The same "gif" substring test as the share buttons decides how file_name is read: as a
        // URI to stream from for GIFs, or as a local file path otherwise.
        if (file_name.contains("gif")) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(file_name))
                    .setProgressiveRenderingEnabled(true)
                    .build();

            // Starts the animation by hand once the final image is set, because this controller
            // does not enable auto-play. The intermediate and failure callbacks do nothing.
            ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(
                        String id,
                        @Nullable final ImageInfo imageInfo,
                        @Nullable Animatable anim) {
                    if (anim != null) {
                        anim.start();
                    }
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                }
            };

            // setOldController lets Fresco reuse the view's current controller instead of
            // allocating a new one.
            DraweeController controllerOne = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(imgEdit_share.getController())
                    .setControllerListener(controllerListener)
                    .build();
            imgEdit_share.setController(controllerOne);
        } else {
            File file = new File(file_name);
            // For still cards this local file becomes the file that every share sends.
            imageFile = file;
            Uri imageUri = Uri.fromFile(file);
            DraweeController controllerOne = Fresco.newDraweeControllerBuilder()
                    .setUri(imageUri)
                    .setOldController(imgEdit_share.getController())
                    .build();
            imgEdit_share.setController(controllerOne);
        }
        // The buttons are enabled once the preview has been requested; the image itself may still
        // be loading.
        ivApptoAppI.setClickable(true);
        ivFacebbokI.setClickable(true);
        ivWhatsappI.setClickable(true);
        ivMoreI.setClickable(true);


    }

    @Override
    protected void onStart() {
        super.onStart();
        // The session opened here is closed in onStop, so the events logged by the click listeners
        // fall inside a session.
        FlurryAgent.onStartSession(this, MyApplication.MY_FLURRY_APIKEY);
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so the default back handling does not run. It
        // deletes the temp folder before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utility.deleteTempFolder();
            iv_back.clearColorFilter();
            iv_menu.clearColorFilter();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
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
     * Shows a MyDialog, then on the UI thread dismisses it and opens ActivityMainContact with this
     * card's details.
     */
    private class screenshortapp_to_app extends AsyncTask<Void, Void, Void> {
        /**
         * Each click builds a new task, so each run gets its own dialog.
         */
        MyDialog myDialog = new MyDialog(ActivityCardForward.this);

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
            if (myDialog != null && myDialog.isShowing())
                myDialog.dismiss();

            // From here on shareFileName holds a full path. For a GIF card it is
            // SAVED_IMAGE_PATH/image42.png for card 42; for a still card it is the local
            // file_name. The contact screen receives it as file_name.
            shareFileName = imageFile.getAbsolutePath();

            Intent intent = new Intent(ActivityCardForward.this, ActivityMainContact.class);
            intent.putExtra("key", "share");
            intent.putExtra("act", "noedit");
            intent.putExtra("hex", hex);
            intent.putExtra("file_name", shareFileName);
            intent.putExtra("key", "share");
            intent.putExtra("subcat_name", subcat_name);
            intent.putExtra("subcat_id", subcat_id);
            intent.putExtra("card_name", card_name);
            intent.putExtra("card_id", card_id);
            intent.putExtra("card_url", card_url);
            intent.putExtra("card_thumb_url", card_thumb_url);
            startActivity(intent);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Downloads a GIF card to SAVED_IMAGE_PATH + "image" + card_id + ".gif", reusing a file
     * already there, then sends it to the target named by share_type. The parts are joined with no
     * separator added. Card 42 gives SAVED_IMAGE_PATH + "image42.gif", and a null card_id gives
     * "imagenull.gif".
     */
    private class DownloadGif extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is made on every run and stored in the shared field, so onPostExecute
            // dismisses the one from the latest run. The isFinishing check avoids showing it on a
            // closing activity.
            loaderDialog = new MyDialog(ActivityCardForward.this, android.R.style.Theme_Dialog);
            if (!loaderDialog.isShowing() && !isFinishing())
                loaderDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean is_downloaded = false;
            // The file counts as cached as soon as it exists; the failure path below deletes
            // partial files so this test stays meaningful.
            if (new File(Utility.SAVED_IMAGE_PATH + "image" + card_id + ".gif").exists())
                is_downloaded = true;
            else {
                InputStream input = null;
                OutputStream output = null;
                try {
                    URL url = new URL(file_name);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // Reads through an 8 KB buffered stream and copies in 1 KB chunks until read
                    // returns -1 at end of stream.
                    input = new BufferedInputStream(url.openStream(), 8 * 1024);
                    output = new FileOutputStream(Utility.SAVED_IMAGE_PATH + "image" + card_id + ".gif");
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
                    e.printStackTrace();
                    // Each close has its own try, so a failure closing output cannot skip closing
                    // input.
                    try {
                        if (output != null) output.close();
                    } catch (Exception ignored) {
                    }
                    try {
                        if (input != null) input.close();
                    } catch (Exception ignored) {
                    }
                    // Deleting the partial file keeps the existence check above from treating a
                    // broken download as cached on the next click.
                    new File(Utility.SAVED_IMAGE_PATH + "image" + card_id + ".gif").delete();
                }
            }
            return is_downloaded;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                // dismiss can throw IllegalArgumentException when the dialog's window is no longer
                // attached; that case is ignored.
                if (loaderDialog != null && loaderDialog.isShowing() && !isFinishing())
                    loaderDialog.dismiss();
            } catch (IllegalArgumentException ignored) {

            }
            // A null result counts as a failure, the same as false, and no share is started.
            if (aBoolean == null || !aBoolean) {
                Utility.showToast(ActivityCardForward.this, "Unable to download the card");
                return;
            }


            Uri uri;

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                uri = FileProvider.getUriForFile(
                        ActivityCardForward.this, "com.syladex.saydilse.provider",
                        new File(Utility.SAVED_IMAGE_PATH + "image" + card_id + ".gif"));
            } else
                uri = Uri.fromFile(new File(Utility.SAVED_IMAGE_PATH + "image" + card_id + ".gif"));
            // The URI is built only after the download succeeded, so it points at the cached
            // path.
            if (share_type.equals("others")) {
                Intent share = new Intent(Intent.ACTION_SEND);
                // On API 24 and later, the content URI is granted to every activity that resolves
                // a bare ACTION_SEND, because the chooser can hand it to any of them.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    List<ResolveInfo> resInfoList =
                            getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }
                share.setType("image/gif");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivityForResult(Intent.createChooser(share, "Share Card!"), 1);
            } else if (share_type.equals("whatsapp")) {
                // Only com.whatsapp receives the grant and the intent, so no chooser appears.
                Intent share = new Intent(Intent.ACTION_SEND);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                    grantUriPermission("com.whatsapp", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setType("image/gif");
                share.setPackage("com.whatsapp");
                startActivity(share);
            } else if (share_type.equals("facebook")) {
                Intent share = new Intent(Intent.ACTION_SEND);
                // The grant and the package both name com.facebook.katana, whichever Facebook
                // package the click detected.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                    grantUriPermission("com.facebook.katana", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                share.setType("image/gif");
                share.setPackage("com.facebook.katana");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(share);
            }
        }
    }
}
