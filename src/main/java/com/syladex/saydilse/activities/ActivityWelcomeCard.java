/*
 * Shows a greeting with the stored user name over a card image loaded from the "card_url" intent
 * extra, and routes the back arrow using the "activity" extra and a first-run preference. When the
 * caller passed one of the editor or share tags, the screen just closes and returns to that
 * caller. Otherwise, a first visit goes to the quick tour once and later visits go to the main
 * category list. The system back key only logs a Flurry event and closes.
 */
package com.syladex.saydilse.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syladex.saydilse.R;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.Utility;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class ActivityWelcomeCard extends Activity {

   /**
    * Caller tag from the "activity" extra, kept as a field because the back-arrow listener reads
    * it after onCreate has returned.
    */
   private String activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        CommonClass CC=new CommonClass(ActivityWelcomeCard.this);

        final PreferencesUtils mPreferences = new PreferencesUtils(ActivityWelcomeCard.this);

        SimpleDraweeView imgView=(SimpleDraweeView) findViewById(R.id.imgFullView);
        ImageView iv_back=(ImageView)findViewById(R.id.iv_back);

        TextView tv_welcome=(TextView)findViewById(R.id.tv_welcome);
        tv_welcome.setText("Hello, "+mPreferences.getPrefUserName());
        tv_welcome.setTypeface(CC.nexa_book());

        String card_url = getIntent().getStringExtra("card_url");
        activity = getIntent().getStringExtra("activity");
        Uri imageUriImageView = Uri.parse(card_url);
        // Auto-play starts an animated card as soon as Fresco has loaded it, so it plays without
        // any user action.
        DraweeController controllerImageView = Fresco.newDraweeControllerBuilder().setUri(imageUriImageView).setAutoPlayAnimations(true).build();
        imgView.setController(controllerImageView);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // isNotNull guards the equals calls; any of these tags means an editor or share
                // screen opened this one, so finishing returns there instead of starting a new
                // screen.
                if(Utility.isNotNull(activity) && (activity.equals("editedcard") || activity.equals("noeditedcard") || activity.equals("sharesaved") || activity.equals("optionaleditor") || activity.equals("simpleeditor") || activity.equals("invitationeditor")))
                {
                    overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
                    finish();
                }
                else if(mPreferences.isIsFirsttime2())
                {
                    mPreferences.setIsFirsttime2(false);
                    Intent i = new Intent(ActivityWelcomeCard.this, QuickTourActivity.class);
                    overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                    i.putExtra("type","splash");
                    startActivity(i);
                    finish();
                }
                else
                {
                    // finish() after starting the list keeps this welcome screen out of the back
                    // stack.
                    Intent i = new Intent(ActivityWelcomeCard.this,ActivityMainCategoryList.class);
                    startActivity(i);
                    finish();
                }

            }
        });

    }
    @Override
    public void onBackPressed() {
        // Logging or preference errors are caught and printed so that super.onBackPressed still
        // runs and the screen can always be left.
        try{
            PreferencesUtils mPreferences=new PreferencesUtils(ActivityWelcomeCard.this);
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("From", "Welcome_Card");
            articleParams.put("user_id", mPreferences.getPrefUserId());
            FlurryAgent.logEvent("Back", articleParams);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        super.onBackPressed();
    }
}
