package com.syladex.saydilse.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syladex.saydilse.R;
import com.syladex.saydilse.adapter.NotifDetailAdapter;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.data.NotificationData;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cards received from one sender ("senderid", "sendername"), in a grid. A long press on a
 * card starts selecting; the delete icon removes the checked cards. Back leads to the card inbox.
 */
public class ActivityDetailNotifications extends AppCompatActivity {

    /**
     * Shown by NotifDetailAdapter while cards are selected.
     */
    public static ImageView delete_icon;
    private DBHelper dbHelper;
    private GridView gv_detail_notif;
    private TextView tv_message;
    private NotifDetailAdapter adapter;
    private SimpleDraweeView iv_back, iv_menu;
    private String senderid;
    private boolean menu_flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_notifications);
        dbHelper = new DBHelper(this);
        PreferencesUtils mPreferences = new PreferencesUtils(this);
        CommonClass CC = new CommonClass(this);

        senderid = getIntent().getStringExtra("senderid");

        ((RelativeLayout) findViewById(R.id.close_img)).setBackgroundColor(Color.WHITE);
        gv_detail_notif = (GridView) findViewById(R.id.gv_detail_notif);
        tv_message = (TextView) findViewById(R.id.tv_message);
        delete_icon = (ImageView) findViewById(R.id.delete_icon);
        delete_icon.setImageResource(R.drawable.delete);
        delete_icon.setVisibility(View.GONE);

        iv_back = (SimpleDraweeView) findViewById(R.id.iv_back);
        iv_menu = (SimpleDraweeView) findViewById(R.id.iv_menu);
        DraweeController controllerBack = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(dbHelper.getBackResource(mPreferences.getPrefTheme()))).setAutoPlayAnimations(true).build();
        iv_back.setController(controllerBack);
        iv_back.setColorFilter(Color.BLACK);
        DraweeController controllerMenu = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(dbHelper.getMenuResource(mPreferences.getPrefTheme()))).setAutoPlayAnimations(true).build();
        iv_menu.setController(controllerMenu);
        iv_menu.setColorFilter(Color.BLACK);

        TextView tital = (TextView) findViewById(R.id.title);
        tital.setText(getIntent().getStringExtra("sendername"));
        tital.setTypeface(CC.nexa_book());
        tital.setTextColor(Color.BLACK);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu_flag) {
                    menu_flag = false;
                    Map<String, String> articleParams = new HashMap<>();
                    articleParams.put("From", "Card_Inbox_Detail");
                    FlurryAgent.logEvent("Menu", articleParams);
                    startActivity(new Intent(ActivityDetailNotifications.this, ActivityMenu.class));
                    overridePendingTransition(R.anim.push_down, R.anim.push_up);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        menu_flag = true;
                    }
                }, 1300);
            }
        });
        delete_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ActivityDetailNotifications.this)
                        .setMessage(R.string.screens_delete_selected_cards)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dbHelper.removenotification(adapter.getCheckedItems());
                                delete_icon.setVisibility(View.GONE);
                                fillGrid();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read flags change when a card is opened, so the grid is read again on every return.
        fillGrid();
    }

    private void fillGrid() {
        List<NotificationData> data = dbHelper.getNotif_user(senderid);
        adapter = new NotifDetailAdapter(this, data, R.layout.row_detail_notification, "");
        gv_detail_notif.setAdapter(adapter);
        delete_icon.setVisibility(View.GONE);
        if (data.size() == 0) {
            tv_message.setText(R.string.msg_no_Inbox_found);
            tv_message.setVisibility(View.VISIBLE);
        } else {
            tv_message.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        if (delete_icon != null && delete_icon.getContext() == this) {
            delete_icon = null;
        }
        super.onDestroy();
    }

    /**
     * Back leads to the card inbox, which then goes back to the dashboard.
     */
    @Override
    public void onBackPressed() {
        try {
            Map<String, String> articleParams = new HashMap<>();
            articleParams.put("From", "Notification_Detail");
            FlurryAgent.logEvent("Back", articleParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        iv_back.clearColorFilter();
        iv_menu.clearColorFilter();
        Intent intent = new Intent(this, ActivityNotificationNew.class);
        intent.putExtra("from_act", "ActivityDetailNotifications");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }
}
