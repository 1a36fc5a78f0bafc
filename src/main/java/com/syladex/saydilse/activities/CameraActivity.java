package com.syladex.saydilse.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;

import com.syladex.saydilse.common.Utility;

import java.io.File;

/**
 * Takes a photo with the phone's camera and hands it to FilterActivity (FilterActivity.bmpSrc).
 * The filter screen finishes this one through activity_camera once the photo is done; backing out
 * of the filter screen comes back here for another shot.
 */
public class CameraActivity extends AppCompatActivity {

    public static Activity activity_camera;
    private File photoFile;
    private String hex;
    private boolean filterStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity_camera = this;
        hex = getIntent().getStringExtra("hex");
        if (savedInstanceState != null) {
            photoFile = new File(Utility.SAVED_IMAGE_PATH, "camerasdsimage.jpg");
            if (savedInstanceState.getBoolean("filterStarted"))
                takePhoto();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 13);
        } else {
            takePhoto();
        }
    }

    private void takePhoto() {
        photoFile = new File(Utility.SAVED_IMAGE_PATH, "camerasdsimage.jpg");
        photoFile.getParentFile().mkdirs();
        if (photoFile.exists())
            photoFile.delete();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT > 23) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.syladex.saydilse.provider", photoFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        }
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 1);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && photoFile.exists()) {
            FilterActivity.bmpSrc = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
            filterStarted = true;
            Intent intent = new Intent(this, FilterActivity.class);
            intent.putExtra("type", "camera");
            intent.putExtra("hex", hex);
            startActivity(intent);
        } else {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("filterStarted", filterStarted);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the filter screen without a photo: take another one.
        if (filterStarted) {
            filterStarted = false;
            takePhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 13 && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            finish();
        }
    }
}
