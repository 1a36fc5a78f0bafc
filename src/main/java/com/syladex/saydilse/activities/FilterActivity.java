/*
 * Lets the user pick one of 15 GPUImage filters for a photo and saves the filtered result as a
 * JPEG. The photo comes from the file path in the "imageFile" extra when type is "gallery";
 * otherwise it comes from the static bmpSrc bitmap that the camera screen sets before launching.
 * loadTextures builds small filtered previews for a horizontal strip and puts the full image into
 * the GPUImageView, and tapping a preview applies the filter with the same index to that view. The
 * done button captures the view, writes it to a fixed file under SAVED_IMAGE_PATH, and passes the
 * path to ActivityPhotoCardShare through a static field. It then closes this screen and, for
 * camera input, the camera screen as well.
 */
package com.syladex.saydilse.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syladex.saydilse.R;
import com.syladex.saydilse.adapter.RecyclerSurfaceAdapter;
import com.syladex.saydilse.camera.ItemClickSupport;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.common.Utils;
import com.flurry.android.FlurryAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class FilterActivity extends AppCompatActivity {

    private GPUImageView img_display;
    private ImageView iv_back, iv_done;
    private CommonClass cc;
    /**
     * Full-size image shown in the GPUImageView, scaled to the screen for gallery input.
     */
    private Bitmap bitmapsr;
    /**
     * type selects the source: "gallery" reads a file, and any other value uses bmpSrc and the
     * CameraActivity instance.
     */
    private String type = "camera", hex;
    private File imageFile;
    private int mImageWidth, mImageHeight;
    /**
     * Name logged with Filter_Applied; it follows the last tapped preview and stays "none" if the
     * user saves without choosing one.
     */
    private String f_name="none";
    /**
     * Static hand-off from the camera screen; for non-gallery input it must be set before this
     * activity starts, or loadTextures finishes at once.
     */
    public static Bitmap bmpSrc = null;
    RecyclerView gallery;
    RelativeLayout rl_main;

    RecyclerSurfaceAdapter gallerySurfaceAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the full-screen style applies to the
        // window.
        setTheme(R.style.CameraFullScreenTheme);
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_filter_layout);


        hex = getIntent().getStringExtra("hex");
        type = getIntent().getStringExtra("type");



        cc = new CommonClass(FilterActivity.this);

        Display disp = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        disp.getSize(point);
        rl_main = (RelativeLayout)findViewById(R.id.rl_main);
        rl_main.setBackgroundColor(Color.parseColor("#000000"));

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_done = (ImageView) findViewById(R.id.img_done);
        img_display = (GPUImageView) findViewById(R.id.img_display);

        iv_back.setColorFilter(Color.parseColor("#ffffff"));
        iv_done.setColorFilter(Color.parseColor("#ffffff"));
        TextView title=(TextView)findViewById(R.id.title);
        title.setTypeface(cc.nexa_book());
        title.setTextColor(Color.parseColor("#ffffff"));
        // Storage permission is needed in every mode because the result is written to a file;
        // camera permission is checked only when the image did not come from the gallery.
        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            finish();
        } else if (!type.equals("gallery") && ContextCompat.checkSelfPermission(this, CAMERA) != PackageManager.PERMISSION_GRANTED) {
            finish();
        } else {

            iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try
                    {
                        Map<String, String> articleParams = new HashMap<String, String>();
                        PreferencesUtils mPreferences = new PreferencesUtils(FilterActivity.this);
                        articleParams.put("From", "FilterPage");
                        articleParams.put("user_id", mPreferences.getPrefUserId());
                        FlurryAgent.logEvent("Back", articleParams);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                        finish();

                }
            });


            iv_done.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        // Analytics errors are swallowed here so they cannot stop the save.
                        try
                        {
                            PreferencesUtils mPreferences = new PreferencesUtils(FilterActivity.this);
                            Map<String, String> articleParams1 = new HashMap<String, String>();
                            articleParams1.put("filter_name", f_name);
                            articleParams1.put("user_id", mPreferences.getPrefUserId());
                            FlurryAgent.logEvent("Filter_Applied", articleParams1);
                        }
                        catch (Exception e){

                        }
                    // capture() reads back the view with the chosen filter applied, so the saved
                    // image matches what is on screen.
                    Bitmap inBitmap = img_display.capture();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Quality 100 keeps JPEG loss as low as the format allows; the bytes are
                    // buffered in memory first and then written in one call.
                    inBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    Date sdf = new Date();
                    // The file name is fixed, so each save overwrites the previous filtered image.
                    imageFile = new File(Utility.SAVED_IMAGE_PATH + "filtersdsimage.jpg");
                    imageFile.createNewFile();
                    FileOutputStream fout = new FileOutputStream(imageFile);
                    // The inner finally closes the stream even if the write throws; the outer
                    // catch then shows the retry toast.
                    try {
                        fout.write(bos.toByteArray());
                    } finally {
                        fout.close();
                    }
                    // Static hand-off read by ActivityPhotoCardShare, set only after the file
                    // write has succeeded.
                    ActivityPhotoCardShare.file_path = imageFile.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                    Utility.showToast(FilterActivity.this, R.string.msg_try_again);
                    // Returning here keeps the screen open so the user can try again.
                    return;
                }
                    // For camera input the camera screen is closed too, so back navigation after
                    // saving does not return to it.
                    if(!type.equals("gallery")) {
                        CameraActivity.activity_camera.finish();
                    }
                    finish();
                }
            });

            loadTextures();
        }
    }

    @Override
    public void onBackPressed() {

        try{
            Map<String, String> articleParams = new HashMap<String, String>();
            PreferencesUtils mPreferences=new PreferencesUtils(FilterActivity.this);
            articleParams.put("From", "FilterPage");
            articleParams.put("user_id", mPreferences.getPrefUserId());
            FlurryAgent.logEvent("Back", articleParams);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs again after the user may have changed permissions in settings, so the
        // checks repeat here. Losing a needed permission closes this screen and, for camera input,
        // the camera screen.
        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if(!type.equals("gallery")) {
                CameraActivity.activity_camera.finish();
            }
            finish();
        } else if (ContextCompat.checkSelfPermission(this, CAMERA) != PackageManager.PERMISSION_GRANTED && !type.equals("gallery")) {
            CameraActivity.activity_camera.finish();
            finish();
        }
    }


    /**
     * Builds the preview strip first and then shows the main image; a missing source bitmap at
     * either stage finishes the activity.
     */
    private void loadTextures() {
        Intent i = getIntent();
        Bitmap bitmap2 = null;
        if(type.equals("gallery")){
            String filepath=i.getStringExtra("imageFile");
            BitmapFactory.Options bmOptions2 = new BitmapFactory.Options();
            // inSampleSize 8 decodes at one eighth of each side, so a 4000x3000 photo becomes
            // 500x375; that is enough for previews and much lighter when running 15 filters.
            bmOptions2.inSampleSize = 8;
            bitmap2 = BitmapFactory.decodeFile(filepath, bmOptions2);
        }
        else{
            Matrix matrix2 = new Matrix();
            // Camera input is scaled by 0.25 per side instead, so 1920x1080 becomes 480x270.
            matrix2.postScale((float)0.25, (float)0.25);
            if(bmpSrc == null) {
                finish();
                return;
            }
            bitmap2 = Bitmap.createBitmap(bmpSrc, 0, 0, bmpSrc.getWidth(), bmpSrc.getHeight(), matrix2, false);
        }
        // decodeFile returns null for an unreadable or non-image path, and that case also ends the
        // screen.
        if(bitmap2 == null) {
            finish();
            return;
        }
        final ArrayList<Bitmap> bitmaps =new ArrayList<Bitmap>();
        ArrayList<GPUImageFilter> filters = getfilters();
            // The bitmaps list is final so the anonymous listener can add each filtered result to
            // it; the adapter shows the previews in the order they were added.
            GPUImage.getBitmapForMultipleFilters(bitmap2, filters, new GPUImage.ResponseListener<Bitmap>() {
                @Override
                public void response(Bitmap item) {
                    bitmaps.add(item);
                }
            });

        gallerySurfaceAdapter = new RecyclerSurfaceAdapter(this, bitmaps );
        gallery = (RecyclerView) findViewById(R.id.images_preview);
        LinearLayoutManager lm_Category = new LinearLayoutManager( getApplication(), LinearLayout.HORIZONTAL, false);
        gallery.setLayoutManager(lm_Category);
        gallery.setAdapter(gallerySurfaceAdapter);
        ItemClickSupport.addTo(gallery).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(
                            RecyclerView recyclerView, final int position, View v) {

                        // Maps the tapped position to the analytics name. Positions 1 to 8 log f7
                        // to f14 and positions 9 to 14 log f1 to f6, while the displayed filter
                        // comes from Utility.getfilters with the raw position. For example,
                        // tapping position 9 logs "f1" and applies getfilters(this, 9). A position
                        // outside 0 to 14 keeps the previous name.
                        if(position == 0) {
                            f_name = "none";
                        }
                        else  if(position == 1) {
                            f_name = "f7";
                        }
                        else  if(position == 2) {
                            f_name = "f8";
                        }
                        else  if(position == 3) {
                            f_name = "f9";
                        }
                        else  if(position == 4) {
                            f_name = "f10";
                        }
                        else  if(position == 5) {
                            f_name = "f11";
                        }
                        else  if(position == 6) {
                            f_name = "f12";
                        }
                        else  if(position == 7) {
                            f_name = "f13";
                        }
                        else  if(position == 8) {
                            f_name = "f14";
                        }
                        else  if(position == 9) {
                            f_name = "f1";
                        }
                        else  if(position == 10) {
                            f_name = "f2";
                        }
                        else  if(position == 11) {
                            f_name = "f3";
                        }
                        else  if(position == 12) {
                            f_name = "f4";
                        }
                        else  if(position == 13) {
                            f_name = "f5";
                        }
                        else  if(position == 14) {
                            f_name = "f6";
                        }
                        // A new filter object is built for the tap instead of reusing the one made
                        // for the preview.
                        img_display.setFilter(com.syladex.saydilse.common.Utility.getfilters(FilterActivity.this, position));
                    }
                }
        );
        try {
            // The gallery image is decoded at full size here, unlike the sampled preview source.
            if(type.equals("gallery")) {
                bitmapsr = BitmapFactory.decodeFile(i.getStringExtra("imageFile"));
            }
            else {
                bitmapsr = bmpSrc;
            }
            mImageWidth = bitmapsr.getWidth();
            mImageHeight = bitmapsr.getHeight();
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int device_width = metrics.widthPixels;
            int device_height = metrics.heightPixels;
            Matrix matrix = new Matrix();
            if(type.equals("gallery")) {
                // Utils.getScaleSize gets both image and screen sizes and returns one factor used
                // for both axes, which keeps the aspect ratio. Camera input keeps an identity
                // matrix, so it is copied at its own size.
                float scale_size = Utils.getScaleSize(mImageHeight, mImageWidth, device_height, device_width);
                matrix.postScale(scale_size, scale_size);

            }
            // RECREATE THE NEW BITMAP
            bitmapsr = Bitmap.createBitmap(bitmapsr, 0, 0, bitmapsr.getWidth(), bitmapsr.getHeight(), matrix, false);

            img_display.setImage(bitmapsr);
        } catch (OutOfMemoryError e1) {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inSampleSize = 4;
            bitmapsr = BitmapFactory.decodeFile(i.getStringExtra("imageFile"), bmOptions);
            if(bitmapsr == null) {
                finish();
                return;
            }
            img_display.setImage(bitmapsr);
        }

        // The view's layout size is set to the final bitmap's pixel size; rounding through double
        // leaves those integer values unchanged.
        mImageWidth = bitmapsr.getWidth();
        mImageHeight = bitmapsr.getHeight();
        double dh = mImageHeight; // height of image after resize
        double dw = mImageWidth; // width of image after resize
        int ih = (int) Math.round(dh);
        int iw = (int) Math.round(dw);
        img_display.getLayoutParams().height = ih;
        img_display.getLayoutParams().width = iw;
        img_display.requestLayout();

    }

    /**
     * Builds the filters for positions 0 to 14 from Utility.getfilters. This count matches the tap
     * mapping above, so each preview has a name.
     */
    private ArrayList<GPUImageFilter> getfilters() {

        ArrayList<GPUImageFilter> bitmaps = new ArrayList<GPUImageFilter>();

        for (int position = 0; position < 15; position++) {

            bitmaps.add(com.syladex.saydilse.common.Utility.getfilters(this, position));

        }

        return bitmaps;
    }
}
