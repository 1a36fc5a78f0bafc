/*
 * Shows a card image with a single-line text field and a sender signature over it, then saves the
 * composed card as an image file and opens the edited-card screen. onCreate reads card, category
 * and position extras from the launching Intent, tints the controls with the card colour and loads
 * the card through Fresco. Once the final image is set, the text field appears, takes focus and
 * the keyboard is shown. The done button checks the storage write permission and then calls
 * takeScreenshot. Back either asks to erase typed text or leaves after clearing the temp folder.
 */
package com.syladex.saydilse.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

/**
 * Screen state lives in fields filled in onCreate and read later by the click, touch and back
 * handlers. isKeyboardShown is shared by showKeyboard, hideKeyboard, the delayed focus task and
 * the card's touch listener.
 */
public class ActivityEditor extends Activity {

    Button popupButton, insidePopupButton;
    RelativeLayout rootEditorC;
    LinearLayout textColorMainContainerC;
    /**
     * String extras copied from the launching Intent. takeScreenshot forwards each of these
     * unchanged to the edited-card screen.
     */
    private String card_id, card_name, card_url, hex, cat_name, cat_image, card_thumb_url, editor_type, cat_id, calling_screen_name;
    private CommonClass cc;
    private PreferencesUtils mPreferences;
    /**
     * Pixel offsets from the Intent, each defaulting to 0. to_left and to_top place the text
     * field, and from_right and from_bottom place the signature. from_right, from_bottom and
     * from_bottom_orgnl are passed on to the next screen.
     */
    private int to_left, to_top, to_top_orgnl, to_right, to_bottom, from_right, from_bottom, from_bottom_orgnl;
    private DBHelper dbHelper;
    /**
     * orientation picks the card's aspect ratio and margin set in onPostExecute. It is compared
     * with equalsIgnoreCase, so it must be non-null there.
     */
    private String sub_name, subcat_name, orientation, subcat_id;
    private SimpleDraweeView iv_back, iv_done, imgEdit;
    private EditText edtText;
    private TextView tvFrom;
    /**
     * Bitmap placement inside imgEdit, recomputed on every window focus change.
     */
    private int[] pos;
    private RelativeLayout iv_card_lay;
    /**
     * Parsed from hex and used to tint the title, icons and buttons. It stays 0 when hex is
     * absent, and 0 as an ARGB colour is fully transparent.
     */
    private int color_hex;
    /**
     * Used as-is only when card_id is missing. Otherwise takeScreenshot replaces it with a path
     * under Utility.SAVED_IMAGE_PATH.
     */
    private String shareFileName = "image.png";
    /**
     * Only the Erase button clears this flag, so the next onBackPressed call skips the confirm
     * dialog and leaves.
     */
    private boolean isSaveRequire = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same enter/exit animation pair is used again in takeScreenshot and onBackPressed.
        overridePendingTransition(R.anim.anim_from_middle, R.anim.anim_to_middle);
        setContentView(R.layout.layout_editor_simple);
        cc = new CommonClass(this);
        mPreferences = new PreferencesUtils(this);
        dbHelper = new DBHelper(this);
        final TextView tv_share = (TextView) findViewById(R.id.tv_share);
        TextView tv_priview = (TextView) findViewById(R.id.tv_preview);
        tvFrom = (TextView) findViewById(R.id.txtFromSE);
        imgEdit = (SimpleDraweeView) findViewById(R.id.imgEdit);
        iv_card_lay = (RelativeLayout) findViewById(R.id.iv_card_lay);

        subcat_id = getIntent().getStringExtra("subcat_id");
        subcat_name = getIntent().getStringExtra("subcat_name");
        hex = getIntent().getStringExtra("hex");
        editor_type = getIntent().getStringExtra("editor_type");
        card_thumb_url = getIntent().getStringExtra("card_thumb_url");
        cat_id = getIntent().getStringExtra("cat_id");
        cat_image = getIntent().getStringExtra("cat_image");
        cat_name = getIntent().getStringExtra("cat_name");
        sub_name = getIntent().getStringExtra("sub_name");
        calling_screen_name = getIntent().getStringExtra("screen_name");
        orientation = getIntent().getStringExtra("orientation");
        // hex is parsed only when Utility.isNotNull accepts it. Otherwise color_hex keeps its
        // default of 0.
        if (Utility.isNotNull(hex)) {
            color_hex = Color.parseColor(hex);
        }
        iv_back = (SimpleDraweeView) findViewById(R.id.iv_back);
        iv_done = (SimpleDraweeView) findViewById(R.id.iv_menu);
        edtText = (EditText) findViewById(R.id.edtText);
        rootEditorC = (RelativeLayout)findViewById(R.id.rootEditor);

        // Unit 0 is pixels, and the size is 32/540 of the screen width. For example, on a 1080
        // px-wide screen the size is 1080*32/540 = 64 px, and the text field below uses the same
        // size.
        tvFrom.setTextSize(0, (Utility.getDeviceWidth(this) * 32) / 540);
        edtText.setTextSize(0, (Utility.getDeviceWidth(this) * 32) / 540);


        edtText.setFocusable(true);

        TextView tital = (TextView) findViewById(R.id.title);
        // The title falls back to sub_name when subcat_name is missing or empty.
        if (Utility.isNotNull(subcat_name)) {
            tital.setText(subcat_name);
        } else {
            tital.setText(sub_name);
        }
        tital.setTypeface(cc.nexa_book());
        tital.setTextColor(color_hex);


        // The icon URIs come from DBHelper for the theme stored in preferences. Each icon is then
        // tinted with the card colour.
        Uri imageUriBack = Uri.parse(dbHelper.getBackResource(mPreferences.getPrefTheme()));
        DraweeController controllerBack = Fresco.newDraweeControllerBuilder()
                .setUri(imageUriBack)
                .setAutoPlayAnimations(true)
                .build();
        iv_back.setController(controllerBack);
        iv_back.setColorFilter(color_hex);

        Uri imageDone = Uri.parse(dbHelper.getSaveResource(mPreferences.getPrefTheme()));
        DraweeController controllerDone = Fresco.newDraweeControllerBuilder()
                .setUri(imageDone)
                .setAutoPlayAnimations(true)
                .build();
        iv_done.setController(controllerDone);
        iv_done.setColorFilter(color_hex);
        // setOnClickListener on the next line makes the view clickable again, so the listener
        // still receives taps.
        iv_done.setClickable(false);
        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 15 must match the case in onRequestPermissionsResult, which calls
                // takeScreenshot once the permission is granted.
                if (ContextCompat.checkSelfPermission(ActivityEditor.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(ActivityEditor.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            15
                    );

                } else {
                    // Analytics failures are swallowed so they can never stop the save.
                    try {
                        Map<String, String> articleParams1 = new HashMap<String, String>();
                        articleParams1.put("Sub_Category_name", subcat_name);
                        // The field starts as a single space. Because of the trim, an untouched
                        // field is logged as "No".
                        if (edtText.getText().toString().trim().length() > 0) {
                            articleParams1.put("Is_Text_Added", "Yes");
                        } else {
                            articleParams1.put("Is_Text_Added", "No");
                        }
                        articleParams1.put("user_id", mPreferences.getPrefUserId());
                        FlurryAgent.logEvent("Added_Text", articleParams1);
                    } catch (Exception e) {
                    }
                    takeScreenshot();
                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A missing extra gives 0. A to_top of 0 or less later selects the fallback text margins.
        to_left = getIntent().getIntExtra("to_left", 0);
        to_top = getIntent().getIntExtra("to_top", 0);
        to_top_orgnl = getIntent().getIntExtra("to_top_orgnl", 0);
        to_right = getIntent().getIntExtra("to_right", 0);
        to_bottom = getIntent().getIntExtra("to_bottom", 0);
        from_right = getIntent().getIntExtra("from_right", 0);
        from_bottom = getIntent().getIntExtra("from_bottom", 0);
        from_bottom_orgnl = getIntent().getIntExtra("from_bottom_orgnl", 0);
        card_id = getIntent().getStringExtra("card_id");
        card_name = getIntent().getStringExtra("card_name");
        card_url = getIntent().getStringExtra("card_url");


        // The text field stays hidden until the card's final image is set, so the user cannot type
        // over an empty frame.
        edtText.setVisibility(View.GONE);
        edtText.setTypeface(cc.caliban_std());
        // A single space counts as empty after the trim in onBackPressed, so leaving without
        // typing skips the erase dialog.
        edtText.setText(" ");
        tvFrom.setVisibility(View.GONE);
        // The signature becomes "- name " only when a user name is stored. Otherwise the layout's
        // own text stays.
        if(Utility.isNotNull(mPreferences.getPrefUserName())){
            tvFrom.setText( String.format ("- %s", mPreferences.getPrefUserName()+ " "));
        }
        tvFrom.setTypeface(cc.caliban_std());
        tvFrom.setVisibility(View.VISIBLE);
        tvFrom.setTextColor(Color.WHITE);
        edtText.setTextColor(Color.WHITE);
        // Single-line mode turns Enter into an editor action, which the listener below handles.
        edtText.setSingleLine();
        edtText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // IME_NULL covers the Enter key as well as the Done action. Returning true
                // consumes the action after the keyboard is hidden.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    hideKeyboard(ActivityEditor.this, edtText);
                    handled = true;
                }
                return handled;
            }
        });


        // Tapping the card toggles the keyboard on finger-up, based on isKeyboardShown. Returning
        // true for every event claims the whole gesture, so ACTION_UP is delivered here.
        imgEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (!isKeyboardShown) {
                        showKeyboard(ActivityEditor.this, edtText);
                    } else {
                        hideKeyboard(ActivityEditor.this, edtText);
                    }
                }
                return true;
            }
        });
        // MULTIPLY tints both button backgrounds with the card colour.
        tv_share.getBackground().setColorFilter(color_hex, PorterDuff.Mode.MULTIPLY);
        tv_priview.getBackground().setColorFilter(color_hex, PorterDuff.Mode.MULTIPLY);
        tv_share.setTypeface(cc.nexa_book());
        tv_priview.setTypeface(cc.nexa_book());


        // The text field's own layout params are changed in place by the orientation branch below
        // and then set back on the field.
        final RelativeLayout.LayoutParams params_text = (RelativeLayout.LayoutParams) edtText.getLayoutParams();
        new Handler();
        // doInBackground does no work. The task shows the loading dialog in onPreExecute, then
        // builds the image request and layout in onPostExecute on the UI thread. The dialog stays
        // up until the final image arrives or loading fails.
        final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            MyDialog dialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new MyDialog(ActivityEditor.this, android.R.style.Theme_Dialog);
                // The dialog is not shown once the activity is finishing.
                if (!ActivityEditor.this.isFinishing()) {
                    dialog.show();
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void dummy) {
                try {
                    // Progressive rendering lets the image draw while it downloads. Intermediate
                    // images are ignored by the listener, so the text stays hidden until the final
                    // one.
                    Uri imageUri = Uri.parse(card_url);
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
                            // The text field and signature are revealed, focused and given the
                            // keyboard only when a final image with info has been set.
                            if (imageInfo != null) {
                                imageInfo.getQualityInfo();
                                edtText.setVisibility(View.VISIBLE);
                                tvFrom.setVisibility(View.VISIBLE);
                                edtText.setCursorVisible(true);
                                edtText.requestFocus();
                                // Show the soft keyboard shortly after the card image is displayed
                                TimerTask tt = new TimerTask() {
                                    @Override
                                    public void run() {
                                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.showSoftInput(edtText, InputMethodManager.SHOW_IMPLICIT);
                                        isKeyboardShown = true;
                                        edtText.setCursorVisible(true);
                                    }
                                };
                                // The task runs on the UI thread, 200 ms after the focus request.
                                edtText.postDelayed(tt, 200);
                                // The dialog is dismissed here on success and in onFailure on
                                // error. In both cases it is checked first, so a dialog that was
                                // never shown is left alone.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                            }
                        }

                        @Override
                        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    };
                    // setOldController hands the view's current controller to the builder.
                    // Tap-to-retry lets a failed load be retried by tapping.
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setOldController(imgEdit.getController())
                            .setControllerListener(controllerListener)
                            .setTapToRetryEnabled(true)
                            .build();
                    imgEdit.setController(controller);
                    // The three branches differ only in aspect ratio and margin offsets. Aspect
                    // ratio is width over height. With a 1080 px-wide image, landscape gives about
                    // 826 px of height, square 1080 px and the last case about 1413 px.
                    if ((orientation).equalsIgnoreCase("landscape")) {
                        RelativeLayout.LayoutParams pager_layout_params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        pager_layout_params.addRule(RelativeLayout.CENTER_VERTICAL);
                        imgEdit.setLayoutParams(pager_layout_params);
                        imgEdit.setAspectRatio(1.3081396f);

                        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.imgEdit);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        // The signature is pinned to the card's bottom-right corner. Its bottom
                        // margin is from_bottom minus 45/960 of the screen height, so on a 1920
                        // px-high screen that subtracts 90 px.
                        params.setMargins(0, 0, from_right, (from_bottom) - (Utility.getDeviceHeight(ActivityEditor.this) * 45) / 960);

                        tvFrom.setLayoutParams(params);

                        params_text.addRule(RelativeLayout.ALIGN_TOP, R.id.imgEdit);

                        // A to_top of 0 or less means no position was given. The field then sits
                        // 30/960 of the screen height from the left and 20/960 from the top, which
                        // is 60 px and 40 px on a 1920 px-high screen.
                        if (to_top <= 0) {
                            to_top = 0;
                            params_text.setMargins(((Utility.getDeviceHeight(ActivityEditor.this) * 30) / 960),
                                    to_top + ((Utility.getDeviceHeight(ActivityEditor.this) * 20) / 960), 0, 0);
                        } else {
                            // A given position is shifted up by 45/960 of the screen height here,
                            // and by 40/960 and 35/960 in the other two branches.
                            params_text.setMargins(to_left, to_top - (Utility.getDeviceHeight(ActivityEditor.this) * 45) / 960, 0, 0);
                        }
                        edtText.setLayoutParams(params_text);
                    } else if ((orientation).equalsIgnoreCase("square")) {

                        RelativeLayout.LayoutParams pager_layout_params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        pager_layout_params.addRule(RelativeLayout.CENTER_VERTICAL);
                        imgEdit.setLayoutParams(pager_layout_params);
                        imgEdit.setAspectRatio(1.0f);

                        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.imgEdit);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        // Square cards lift the signature by 35/960 of the screen height, which is
                        // 70 px on a 1920 px-high screen.
                        params.setMargins(0, 0, from_right, (from_bottom) - (Utility.getDeviceHeight(ActivityEditor.this) * 35) / 960);

                        tvFrom.setLayoutParams(params);

                        params_text.addRule(RelativeLayout.ALIGN_TOP, R.id.imgEdit);

                        if (to_top <= 0) {
                            to_top = 0;
                            params_text.setMargins(((Utility.getDeviceHeight(ActivityEditor.this) * 30) / 960),
                                    to_top + ((Utility.getDeviceHeight(ActivityEditor.this) * 20) / 960), 0, 0);
                        } else {
                            params_text.setMargins(to_left, to_top - (Utility.getDeviceHeight(ActivityEditor.this) * 40) / 960, 0, 0);
                        }
                        edtText.setLayoutParams(params_text);
                    } else {
                        RelativeLayout.LayoutParams pager_layout_params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        pager_layout_params.addRule(RelativeLayout.CENTER_VERTICAL);
                        imgEdit.setLayoutParams(pager_layout_params);
                        imgEdit.setAspectRatio(0.7644445f);

                        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.imgEdit);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        // The last case, for any orientation other than landscape or square, uses
                        // the same 35/960 lift as square.
                        params.setMargins(0, 0, from_right, (from_bottom) - (Utility.getDeviceHeight(ActivityEditor.this) * 35) / 960);
                        tvFrom.setLayoutParams(params);

                        params_text.addRule(RelativeLayout.ALIGN_TOP, R.id.imgEdit);

                        if (to_top <= 0) {
                            to_top = 0;
                            params_text.setMargins(((Utility.getDeviceHeight(ActivityEditor.this) * 30) / 960),
                                    to_top + ((Utility.getDeviceHeight(ActivityEditor.this) * 20) / 960), 0, 0);
                        } else {
                            params_text.setMargins(to_left,
                                    to_top - (Utility.getDeviceHeight(ActivityEditor.this) * 35) / 960, 0, 0);
                        }
                        edtText.setLayoutParams(params_text);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };


        // The task is started once, from onCreate.
        task.execute();
    }

    /**
     * Captures iv_card_lay, with the typed text and signature drawn over the card, into an image
     * file. It then opens ActivityEditedCard and finishes this screen. Both callers, the done
     * click and a granted permission, reach this method only after write permission is in place.
     */
    private void takeScreenshot() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Require more than 1 MB of free space
        if (((blockSize * availableBlocks) / 1048576) > 1) {
            // The cursor is hidden so it does not appear in the capture. It is restored only on
            // failure, because on success the activity finishes.
            edtText.setCursorVisible(false);
            try {
                View rootView = iv_card_lay;
                // The drawing cache gives a bitmap of the layout as it is currently rendered, and
                // createBitmap builds the saved bitmap from that cache.
                rootView.setDrawingCacheEnabled(true);
                rootView.buildDrawingCache();
                rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());

                // The file name becomes SAVED_IMAGE_PATH + "image" + card_id + ".png", for example
                // "image42.png" when card_id is "42".
                if (Utility.isNotNull(card_id)) {
                    shareFileName = Utility.SAVED_IMAGE_PATH + "image" + card_id + ".png";
                }
                File imageFile = new File(shareFileName);
                // Any earlier file with the same name is deleted first, and in that case
                // Utility.callBroadCast is called with this activity.
                if (imageFile.exists()) {
                    imageFile.delete();
                    Utility.callBroadCast(this);
                }
                imageFile.createNewFile();
                FileOutputStream outputStream = new FileOutputStream(imageFile);
                int quality;
                int width = Utility.getDeviceWidth(this);
                // JPEG quality falls as the screen width grows. Widths up to 480 get 100, 481 to
                // 800 get 80, 801 to 960 get 60, and anything wider gets 30. For example, a 720 px
                // screen gives 80.
                if (width <= 480) {
                    quality = 100;
                } else if (width <= 800 && width > 480) {
                    quality = 80;
                } else if (width <= 960 && width > 800) {
                    quality = 60;
                } else if (width <= 1080 && width > 960) {
                    quality = 30;
                } else {
                    quality = 30;
                }

                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
                outputStream.close();

            } catch (Throwable e) {
                e.printStackTrace();
                edtText.setCursorVisible(true);
                return;
            }
            // The card, category and position extras are forwarded, together with file_name as an
            // empty string and from_preview set to 0.
            Intent i = new Intent(ActivityEditor.this, ActivityEditedCard.class);
            i.putExtra("card_id", card_id);
            i.putExtra("file_name", "");
            i.putExtra("card_name", card_name);
            i.putExtra("card_url", card_url);

            i.putExtra("card_thumb_url", card_thumb_url);
            i.putExtra("subcat_id", subcat_id);
            i.putExtra("subcat_name", subcat_name);

            i.putExtra("sub_name", sub_name);
            i.putExtra("from_preview", 0);
            i.putExtra("hex", hex);
            i.putExtra("cat_name", cat_name);
            i.putExtra("cat_image", cat_image);
            i.putExtra("editor_type", editor_type);
            i.putExtra("cat_id", cat_id);
            i.putExtra("from_right", from_right);
            i.putExtra("from_bottom", from_bottom);
            i.putExtra("from_bottom_orgnl", from_bottom_orgnl);
            i.putExtra("screen_name",calling_screen_name);
            startActivity(i);
            // finish removes this editor from the back stack, so going back from the edited card
            // does not return here.
            finish();
            overridePendingTransition(R.anim.anim_from_middle, R.anim.anim_to_middle);
        } else {
            // Shown when free space is below the 2 whole megabytes the check requires.
            Toast.makeText(this, R.string.insufficent_storage, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Only request code 15 is handled. A grant continues the save, and a denial or cancelled
     * request shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 15: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takeScreenshot();
                } else {
                    Utility.showToast(ActivityEditor.this, R.string.msg_permission_denied);
                }
                return;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public void init() {

    }

    int keyboardHeight;

    /**
     * Builds the "Erase Text?" dialog. Cancel only closes it. Erase clears the temp folder and
     * isSaveRequire and then calls onBackPressed again, which now takes the leaving path.
     */
    public void showConfirmDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_alert, null, false);
        final AlertDialog confirmDialog = new AlertDialog.Builder(this).create();
        // The transparent window background leaves the inflated layout as the dialog's only
        // visible shape.
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirmDialog.setView(dialogView);
        confirmDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        // The dialog is shown before its views are filled in. The second show at the end is
        // skipped when this one already succeeded.
        if (!confirmDialog.isShowing() && !ActivityEditor.this.isFinishing()) {
            confirmDialog.show();
        }
        TextView header = (TextView) dialogView.findViewById(R.id.tv_titledialog);
        TextView tv_titlemain = (TextView) dialogView.findViewById(R.id.tv_titlemain);
        tv_titlemain.setVisibility(View.VISIBLE);
        header.setText(R.string.editedcard_onback_message);
        tv_titlemain.setText("Erase Text?");

        header.setTypeface(cc.nexa_book());
        tv_titlemain.setTypeface(cc.nunito_regular());

        //Text Size
        header.setTextSize(0, (Utility.getDeviceWidth(this) * 28) / 540);
        // The title is 34/540 of the screen width, which is 68 px on a 1080 px-wide screen.
        tv_titlemain.setTextSize(0, (Utility.getDeviceWidth(this) * 34) / 540);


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
                confirmDialog.dismiss();

                Utility.deleteTempFolder();
                // The flag must be cleared before onBackPressed runs, or the dialog would open
                // again.
                isSaveRequire = false;
                onBackPressed();
            }
        });
        if (!confirmDialog.isShowing() && !ActivityEditor.this.isFinishing()) {
            confirmDialog.show();
        }
    }

    /**
     * Set by showKeyboard and the delayed focus task, and cleared by hideKeyboard. It decides what
     * the card's touch listener does.
     */
    boolean isKeyboardShown = false;

    /**
     * The keyboard is always hidden first. Non-blank text while isSaveRequire is set opens the
     * erase dialog. Otherwise the method logs the event, clears the temp folder and finishes.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard(ActivityEditor.this, edtText);
        if (!edtText.getText().toString().trim().equalsIgnoreCase("") && isSaveRequire) {
            showConfirmDialog();
        } else {
            try {
                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("From", "Card_Editor");
                articleParams.put("user_id", mPreferences.getPrefUserId());
                FlurryAgent.logEvent("Back", articleParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The tint is removed 700 ms later, after super.onBackPressed has already started
            // finishing the activity.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //Remove Color Filter from Back Button
                    iv_back.clearColorFilter();
                    iv_done.clearColorFilter();
                }
            }, 700);
            Utility.deleteTempFolder();
            super.onBackPressed();
            overridePendingTransition(R.anim.anim_from_middle, R.anim.anim_to_middle);
        }
    }

    /**
     * When v1 is null, a new View that is not attached to any window is used, so its window token
     * is null. isKeyboardShown is cleared either way.
     */
    public void hideKeyboard(Activity act, View v1){
        InputMethodManager imm = (InputMethodManager) act.getSystemService(INPUT_METHOD_SERVICE);
        View view = null;
        if(v1 == null) {
            view = new View(act);
        }else{
            view = v1;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        isKeyboardShown = false;
    }
    /**
     * toggleSoftInput flips the keyboard's current state rather than forcing it open, while
     * isKeyboardShown is set to true regardless.
     */
    public void showKeyboard(Activity act, View v1){
        isKeyboardShown = true;
        InputMethodManager imm = (InputMethodManager) act.getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    }
    /**
     * Each onStart opens an analytics session, which the matching onStop closes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, MyApplication.MY_FLURRY_APIKEY);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Runs on both gaining and losing focus, so pos always reflects the latest layout of imgEdit.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        pos = Utility.getBitmapPositionInsideImageView(imgEdit);
    }
}
