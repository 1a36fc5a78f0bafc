/*
 * Shows a maintenance notice screen. It sizes the two images from integer resources, sets fonts
 * from CommonClass, lets the OK label close the app, and ignores the Back key.
 */
package com.syladex.saydilse.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syladex.saydilse.R;
import com.syladex.saydilse.common.CommonClass;

public class ActivityMaintenance extends AppCompatActivity {
    private ImageView img_broken_heart, img_logo;
    private TextView tv_oops, tv_message, tv_ok;
    private CommonClass cc;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);

        cc = new CommonClass(this);
        img_broken_heart = (ImageView) findViewById(R.id.img_broken_heart);
        img_logo = (ImageView) findViewById(R.id.img_logo);
        tv_oops = (TextView) findViewById(R.id.tv_oops);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_ok = (TextView) findViewById(R.id.tv_ok);

        // Integer resources are assigned as raw pixel sizes on the existing layout params, and
        // requestLayout is needed so the changed size is measured again.
        img_broken_heart.getLayoutParams().height = getResources().getInteger(R.integer.broken_heart_height);
        img_broken_heart.getLayoutParams().width = getResources().getInteger(R.integer.broken_heart_width);
        img_broken_heart.requestLayout();

        img_logo.getLayoutParams().height = getResources().getInteger(R.integer.app_logo_height);
        img_logo.getLayoutParams().width = getResources().getInteger(R.integer.app_logo_width);
        img_logo.requestLayout();

        tv_oops.setTypeface(cc.nunito_light());
        tv_message.setTypeface(cc.nunito_light());
        tv_ok.setTypeface(cc.nunito_regular());

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity exists from API 16, so above 15 it closes this activity and those
                // below it in the task. Older versions finish only this one and then end the
                // process with System.exit.
                if (Build.VERSION.SDK_INT > 15) {
                    finishAffinity();
                } else {
                    finish();
                    System.exit(0);
                }
            }
        });
    }

    /**
     * Back is swallowed, so the OK label is the only way off this screen.
     */
    @Override
    public void onBackPressed() {
    }

}
