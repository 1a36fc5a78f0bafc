package com.syladex.saydilse.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syladex.saydilse.R;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.DateTimeUtils;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.RestApi;
import com.syladex.saydilse.common.StringConverterFactory;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.common.Utils;
import com.syladex.saydilse.interfaces.ApiList;
import com.syladex.saydilse.webservices.ScheduledShareMaltipleWSRetrofit;
import com.syladex.saydilse.widgets.MyDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * "Frame" cards: the user picks a photo from the gallery or takes one (CameraActivity), filters
 * it (FilterActivity, which leaves the result in file_path), and sees it inside the card's frame.
 * "Share now" saves the framed photo, uploads it with upload_special_card and then either sends it
 * straight back to sender_id or opens the share panel (WhatsApp, Facebook, more, Say Dil Se).
 */
public class ActivityPhotoCardShare extends AppCompatActivity {

    /**
     * Path of the filtered photo, written by FilterActivity.
     */
    public static String file_path;
    private static final int REQUEST_GALLERY = 2;
    private PreferencesUtils mPreferences;
    private String card_id, card_name, card_url, card_thumb_url, subcat_id, subcat_name, hex, editor_type, sender_id;
    private String uploaded_url;
    private int color_hex = Color.BLACK;
    private RelativeLayout rl_photo_frame;
    private ImageView iv_photo;
    private LinearLayout ll_photo_actions, ll_share_options;
    private TextView tital;
    private SimpleDraweeView iv_back, iv_menu;
    private File imageFile;
    private MyDialog myDialog;
    private boolean menu_flag = true, share_locked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_card_share);
        file_path = null;
        mPreferences = new PreferencesUtils(this);
        DBHelper dbHelper = new DBHelper(this);
        CommonClass cc = new CommonClass(this);
        myDialog = new MyDialog(this);

        card_id = getIntent().getStringExtra("card_id");
        card_name = getIntent().getStringExtra("card_name");
        card_url = getIntent().getStringExtra("card_url");
        card_thumb_url = getIntent().getStringExtra("card_thumb_url");
        subcat_id = getIntent().getStringExtra("subcat_id");
        subcat_name = getIntent().getStringExtra("subcat_name");
        hex = getIntent().getStringExtra("hex");
        editor_type = getIntent().getStringExtra("editor_type");
        sender_id = getIntent().getStringExtra("sender_id");
        if (Utility.isNotNull(hex)) {
            color_hex = Color.parseColor(hex);
        }

        tital = (TextView) findViewById(R.id.title);
        tital.setText(subcat_name);
        tital.setTypeface(cc.nexa_book());
        tital.setTextColor(color_hex);

        iv_back = (SimpleDraweeView) findViewById(R.id.iv_back);
        iv_menu = (SimpleDraweeView) findViewById(R.id.iv_menu);
        DraweeController controllerBack = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(dbHelper.getBackResource(mPreferences.getPrefTheme()))).setAutoPlayAnimations(true).build();
        iv_back.setController(controllerBack);
        iv_back.setColorFilter(color_hex);
        DraweeController controllerMenu = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(dbHelper.getMenuResource(mPreferences.getPrefTheme()))).setAutoPlayAnimations(true).build();
        iv_menu.setController(controllerMenu);
        iv_menu.setColorFilter(color_hex);

        // The frame keeps the card's shape: landscape 1.3081396, square 1, portrait 0.7644445.
        rl_photo_frame = (RelativeLayout) findViewById(R.id.rl_photo_frame);
        String orientation = getIntent().getStringExtra("orientation");
        float ratio = 0.7644445f;
        if ("landscape".equalsIgnoreCase(orientation)) {
            ratio = 1.3081396f;
        } else if ("square".equalsIgnoreCase(orientation)) {
            ratio = 1f;
        }
        int frame_width = Utility.getDeviceWidth(this) * 500 / 540;
        int frame_height = (int) (frame_width / ratio);
        if (frame_height > Utility.getDeviceHeight(this) * 700 / 960) {
            frame_height = Utility.getDeviceHeight(this) * 700 / 960;
            frame_width = (int) (frame_height * ratio);
        }
        RelativeLayout.LayoutParams params_frame = (RelativeLayout.LayoutParams) rl_photo_frame.getLayoutParams();
        params_frame.width = frame_width;
        params_frame.height = frame_height;
        rl_photo_frame.setLayoutParams(params_frame);

        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        SimpleDraweeView iv_frame = (SimpleDraweeView) findViewById(R.id.iv_frame);
        if (Utility.isNotNull(card_url)) {
            DraweeController controllerFrame = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(card_url.replace(" ", "%20"))).setAutoPlayAnimations(true).build();
            iv_frame.setController(controllerFrame);
        }

        ll_photo_actions = (LinearLayout) findViewById(R.id.ll_photo_actions);
        ll_share_options = (LinearLayout) findViewById(R.id.ll_share_options);
        ll_share_options.setVisibility(View.GONE);
        int[] buttons = {R.id.tv_gallery, R.id.tv_camera, R.id.tv_share_now, R.id.tv_share_whatsapp, R.id.tv_share_facebook, R.id.tv_share_more, R.id.tv_share_app};
        for (int id : buttons) {
            TextView button = (TextView) findViewById(id);
            button.setTypeface(cc.nexa_book());
            button.setTextColor(color_hex);
            button.setOnClickListener(clickListener);
        }
        iv_back.setOnClickListener(clickListener);
        iv_menu.setOnClickListener(clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (file_path != null && new File(file_path).exists()) {
            iv_photo.setImageBitmap(BitmapFactory.decodeFile(file_path));
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_back) {
                onBackPressed();
            } else if (id == R.id.iv_menu) {
                if (menu_flag) {
                    menu_flag = false;
                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("From", "Photo_Card");
                    FlurryAgent.logEvent("Menu", articleParams);
                    startActivity(new Intent(ActivityPhotoCardShare.this, ActivityMenu.class));
                    overridePendingTransition(R.anim.push_down, R.anim.push_up);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        menu_flag = true;
                    }
                }, 1300);
            } else if (id == R.id.tv_gallery) {
                if (hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Intent gintent = new Intent(Intent.ACTION_GET_CONTENT);
                    gintent.setType("image/*");
                    startActivityForResult(Intent.createChooser(gintent, "Choose a Picture"), REQUEST_GALLERY);
                }
            } else if (id == R.id.tv_camera) {
                if (hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                    Intent intent = new Intent(ActivityPhotoCardShare.this, CameraActivity.class);
                    intent.putExtra("hex", hex);
                    startActivity(intent);
                }
            } else if (id == R.id.tv_share_now) {
                shareNow();
            } else if (!share_locked) {
                // One share at a time; the lock is lifted after 4 s.
                share_locked = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        share_locked = false;
                    }
                }, 4000);
                if (id == R.id.tv_share_whatsapp) {
                    shareTo("com.whatsapp", "SDS_TO_WHATSAPP", "Whatsapp is not installed in your phone");
                } else if (id == R.id.tv_share_facebook) {
                    shareTo("com.facebook.katana", "SDS_TO_FB", "Facebook is not installed in your phone");
                } else if (id == R.id.tv_share_more) {
                    shareTo(null, "SDS_TO_More", null);
                } else if (id == R.id.tv_share_app) {
                    FlurryAgent.logEvent("SDS_TO_SDS", flurryParams());
                    Intent intent = new Intent(ActivityPhotoCardShare.this, ActivityMainContact.class);
                    intent.putExtra("key", "share");
                    intent.putExtra("act", "noedit");
                    intent.putExtra("hex", hex);
                    intent.putExtra("file_name", imageFile.getAbsolutePath());
                    intent.putExtra("subcat_name", subcat_name);
                    intent.putExtra("subcat_id", subcat_id);
                    intent.putExtra("card_name", card_name);
                    intent.putExtra("card_thumb_url", card_thumb_url);
                    intent.putExtra("card_id", card_id);
                    intent.putExtra("card_url", Utility.isNotNull(uploaded_url) ? uploaded_url : card_url);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Asks for the missing permissions (request 15) and says whether all are granted already.
     */
    private boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 15);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The picked picture is copied to a file, which FilterActivity reads in gallery mode.
            try {
                File picked = new File(Utility.SAVED_IMAGE_PATH, "gallerysdsimage.jpg");
                picked.getParentFile().mkdirs();
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = null;
                try {
                    out = new FileOutputStream(picked);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    try {
                        if (in != null) in.close();
                    } finally {
                        if (out != null) out.close();
                    }
                }
                Intent intent = new Intent(this, FilterActivity.class);
                intent.putExtra("type", "gallery");
                intent.putExtra("imageFile", picked.getAbsolutePath());
                intent.putExtra("hex", hex);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Utility.showToast(this, R.string.msg_try_again);
            }
        }
    }

    /**
     * Saves the framed photo as SAVED_IMAGE_PATH/image<card_id>.png and uploads it.
     */
    private void shareNow() {
        if (!mPreferences.isLogin() && !mPreferences.isVerfy()) {
            Utility.showToast(this, "You must login First");
            Intent it = new Intent(this, ActivityLogin.class);
            it.putExtra("activity", "editedcard");
            startActivity(it);
            return;
        }
        if (file_path == null || !new File(file_path).exists()) {
            Utility.showToast(this, R.string.screens_select_photo);
            return;
        }
        if (!hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        try {
            rl_photo_frame.setDrawingCacheEnabled(true);
            rl_photo_frame.buildDrawingCache(true);
            Bitmap bitmap = Bitmap.createBitmap(rl_photo_frame.getDrawingCache());
            rl_photo_frame.setDrawingCacheEnabled(false);
            imageFile = new File(Utility.SAVED_IMAGE_PATH + "image" + card_id + ".png");
            imageFile.getParentFile().mkdirs();
            if (imageFile.exists()) {
                imageFile.delete();
            }
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            Utility.showToast(this, R.string.img_not_saved);
            return;
        }
        if (Utility.isOnline(this)) {
            specialshare();
        } else {
            Utility.customshowAlertwithOneButtonNoInternet(this, R.string.msg_no_internet, "Ok");
        }
    }

    private void specialshare() {
        if (!isFinishing())
            myDialog.show();
        String newFileName = (card_name + "_" + DateTimeUtils.getCurrentDateTimeMix() + "_" + mPreferences.getPrefUserId() + ".png").replace(" ", "_");
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image_name", newFileName, requestFile);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RestApi.WS_URL)
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        Call<ResponseBody> objupload = retrofit.create(ApiList.class).specialshare(mPreferences.getPrefUserId(), body);
        objupload.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (myDialog != null && myDialog.isShowing())
                        myDialog.dismiss();
                } catch (IllegalArgumentException e) {
                }
                String result = "";
                try {
                    result = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!Utility.isNotNull(result)) {
                    Utility.customshowAlertwithOneButtonNoInternet(ActivityPhotoCardShare.this, R.string.msg_try_again, "Ok");
                    return;
                }
                if (result.equals("NOCONNECTION")) {
                    Utility.customshowAlertwithOneButtonNoInternet(ActivityPhotoCardShare.this, R.string.msg_no_internet, "Ok");
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(result);
                    if (jo.optBoolean("maintenance_break")) {
                        startActivity(new Intent(ActivityPhotoCardShare.this, ActivityMaintenance.class));
                        finish();
                    } else if (jo.optBoolean("sign_up")) {
                        Toast.makeText(ActivityPhotoCardShare.this, jo.optString("errorMessage"), Toast.LENGTH_LONG).show();
                        Utility.redirectafterdelete(ActivityPhotoCardShare.this);
                    } else if (jo.optBoolean("login")) {
                        mPreferences.setAccessTokan("");
                        mPreferences.setScope("");
                        Toast.makeText(ActivityPhotoCardShare.this, R.string.session_expired, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(ActivityPhotoCardShare.this, ActivityLogin.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        if (jo.optBoolean("tokenUpdated")) {
                            JSONObject joauth = jo.getJSONObject("oauth");
                            mPreferences.setAccessTokan(joauth.optString("access_token"));
                            mPreferences.setScope(joauth.optString("scope"));
                            mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
                        }
                        if (jo.optInt("errorCode") == 1) {
                            uploaded_url = jo.optString("card_url");
                            if (sender_id != null) {
                                // A reply goes straight back to the sender.
                                ArrayList<String> rec_user_id = new ArrayList<String>();
                                rec_user_id.add(sender_id);
                                new ScheduledShareMaltipleWSRetrofit(ActivityPhotoCardShare.this, mPreferences.getPrefUserId(), rec_user_id, uploaded_url, "", "", "", DateTimeUtils.getCurrentTimeZone(), subcat_id, subcat_name, "1", card_id, editor_type);
                            } else {
                                ll_photo_actions.setVisibility(View.GONE);
                                ll_share_options.setVisibility(View.VISIBLE);
                                tital.setText("SHARE");
                            }
                        } else {
                            Utility.showToast(ActivityPhotoCardShare.this, jo.optString("errorMessage"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    if (myDialog != null && myDialog.isShowing())
                        myDialog.dismiss();
                } catch (IllegalArgumentException e) {
                }
                t.printStackTrace();
                Utility.customshowAlertwithOneButtonNoInternet(ActivityPhotoCardShare.this, R.string.msg_try_again, "Ok");
            }
        });
    }

    private Map<String, String> flurryParams() {
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("Card_URL", card_url);
        articleParams.put("User_ID", mPreferences.getPrefUserId());
        articleParams.put("Image_type", "Image_Card");
        return articleParams;
    }

    /**
     * Sends the saved card to one app (pkg) or, with pkg null, through the system chooser.
     */
    private void shareTo(String pkg, String event, String notInstalled) {
        FlurryAgent.logEvent(event, flurryParams());
        if (pkg != null && !Utility.isInstalled(this, pkg)) {
            Utility.showToast(this, notInstalled);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (Build.VERSION.SDK_INT > 23) {
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.syladex.saydilse.provider", imageFile));
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
        }
        if (pkg != null) {
            intent.setPackage(pkg);
            startActivity(intent);
        } else {
            startActivity(Intent.createChooser(intent, "Share Card!"));
        }
    }

    @Override
    public void onBackPressed() {
        if (ll_share_options.getVisibility() == View.VISIBLE) {
            ll_share_options.setVisibility(View.GONE);
            ll_photo_actions.setVisibility(View.VISIBLE);
            tital.setText(subcat_name);
            return;
        }
        try {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("From", "Photo_Card");
            FlurryAgent.logEvent("Back", articleParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        iv_back.clearColorFilter();
        iv_menu.clearColorFilter();
        Utility.deleteTempFolder();
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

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
}
