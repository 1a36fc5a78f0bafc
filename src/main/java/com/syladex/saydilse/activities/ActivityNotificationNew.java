/*
 * Shows an inbox of notification rows read from the local database in a RecyclerView, and deletes
 * entries when a row is swiped and the user confirms. onCreate clears the app's status-bar
 * notifications, loads theme-specific back and menu icons, fills the list and attaches the swipe
 * helper. While the screen is in the foreground, a "sharecard" broadcast rebuilds the adapter from
 * the database. A swipe stores the row position in position_to_delete, and the confirmation dialog
 * uses it to find the sender id and remove the matching rows. The adapter and delete icon are
 * public static fields, replaced on each reload and cleared in onDestroy.
 */
package com.syladex.saydilse.activities;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syladex.saydilse.R;
import com.syladex.saydilse.adapter.Recycler_View_Adapter;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.data.NotificationData;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Back navigation depends on the "from_menu" and "from_act" intent extras.
 */
public class ActivityNotificationNew extends AppCompatActivity {
    TextView tv_message;
    private AlertDialog.Builder alertDialog;
    private DBHelper dbHelper;
    private RelativeLayout close_img;
    private SimpleDraweeView iv_back, iv_menu;
    ArrayList<String> name;
    ArrayList<String> inboxCount;
    RecyclerView recyclerViewInboxC;
    private List<NotificationData> notifData = new ArrayList<>();
    /**
     * Holds the most recent list loaded from the database, and is what the adapter is built from;
     * the YES handler checks it to decide whether to show the empty message.
     */
    private List<NotificationData> data = new ArrayList<>();
    /**
     * Replaced by fillRecyclerView and by the broadcast receiver, so it always points to the
     * adapter last built; displayAlertForTimeSetting reads rows from it.
     */
    public static Recycler_View_Adapter notifdapterNew;
    public static ImageView delete_icon;
    /**
     * Written by onSwiped just before the dialog opens, then read both when the dialog is built
     * and again in its YES handler.
     */
    int position_to_delete;
    private Paint p = new Paint();
    /**
     * The first onResume comes right after onCreate has already filled the list, so reloading is
     * skipped only that once.
     */
    private boolean resumeHasRun = false;
    /**
     * Cleared on a menu tap and set back after 1300 ms, so repeated taps in that window do not
     * start ActivityMenu twice.
     */
    private boolean menu_flag = true;
    boolean from_menu = false;
    String from_act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_new);
        // Static flag on the adapter class; onCreate sets 1, while the receiver and the dialog
        // handlers set 0 before refreshing the list.
        Recycler_View_Adapter.animateOrNot = 1;
        try {
            String ns = Context.NOTIFICATION_SERVICE;
            // Removes every status-bar notification this app has posted, since the inbox is now
            // open; any exception is printed and ignored so the screen still loads.
            NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(ns);
            nMgr.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper = new DBHelper(this);
        close_img = (RelativeLayout) findViewById(R.id.close_img);
        recyclerViewInboxC = (RecyclerView) findViewById(R.id.recyclerviewInbox);
        name = new ArrayList<>();
        inboxCount = new ArrayList<>();
        CommonClass CC = new CommonClass(this);
        PreferencesUtils mPreferences = new PreferencesUtils(this);
        close_img.setBackgroundColor(Color.WHITE);

        iv_back = (SimpleDraweeView) findViewById(R.id.iv_back);
        iv_menu = (SimpleDraweeView) findViewById(R.id.iv_menu);
        delete_icon = (ImageView) findViewById(R.id.delete_icon);
        tv_message = (TextView) findViewById(R.id.tv_message);
        delete_icon.setVisibility(View.GONE);

        // The icon URIs are looked up in the database by the saved theme, and Fresco plays them if
        // they are animated.
        Uri imageUriBack = Uri.parse(dbHelper.getBackResource(mPreferences.getPrefTheme()));
        DraweeController controllerBack = Fresco.newDraweeControllerBuilder().setUri(imageUriBack).setAutoPlayAnimations(true).build();
        iv_back.setController(controllerBack);
        iv_back.setColorFilter(Color.BLACK);

        Uri imageUriMenu = Uri.parse(dbHelper.getMenuResource(mPreferences.getPrefTheme()));
        DraweeController controllerMenu = Fresco.newDraweeControllerBuilder().setUri(imageUriMenu).setAutoPlayAnimations(true).build();
        iv_menu.setController(controllerMenu);
        iv_menu.setColorFilter(Color.BLACK);

        TextView tital = (TextView) findViewById(R.id.title);
        tital.setText(R.string.title_card_inbox);
        tital.setTypeface(CC.nexa_book());
        tital.setTextColor(Color.BLACK);

        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delayed reset below is posted on every tap, including ignored ones, so the
                // flag comes back at most 1300 ms after the latest tap.
                if (menu_flag) {
                    menu_flag = false;
                    Map<String, String> articleParams;
                    articleParams = new HashMap<>();
                    articleParams.put("From", "Card_Inbox");
                    FlurryAgent.logEvent("Menu", articleParams);
                    Intent imenu = new Intent(ActivityNotificationNew.this, ActivityMenu.class);
                    startActivity(imenu);
                    overridePendingTransition(R.anim.push_down, R.anim.push_up);
                }

                // Re-enable the menu button after a short delay to block double taps
                Handler hnd = new Handler();
                hnd.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        menu_flag = true;
                    }
                }, 1300);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        dbHelper.getunreaddata();
        fillRecyclerView();
        initSwipe();

        // These extras are read only by onBackPressed.
        from_menu = getIntent().getBooleanExtra("from_menu", false);
        if (getIntent().getStringExtra("from_act") != null) {
            from_act = getIntent().getStringExtra("from_act");
        }
    }

    @Override
    public void onBackPressed() {
        try {
            Map<String, String> articleParams;
            articleParams = new HashMap<>();
            articleParams.put("From", "Notification");
            FlurryAgent.logEvent("Back", articleParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The black tint set in onCreate is removed before leaving the screen.
        iv_back.clearColorFilter();
        iv_menu.clearColorFilter();

        // When opened from the menu or from ActivityDetailNotifications, back clears the task and
        // starts ActivityMainCategoryList as the new root instead of returning to the previous
        // screen.
        if (from_menu || (from_act != null && from_act.equals("ActivityDetailNotifications"))) {
            Intent intent = new Intent(this, ActivityMainCategoryList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            this.finish();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so broadcasts arrive only while the screen
        // is in the foreground; the two calls must stay paired, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        registerReceiver(mMessageReceiver, new IntentFilter("sharecard"));
        if (!resumeHasRun) {
            resumeHasRun = true;
        } else {
            // Later resumes reload from the database so that changes made on other screens appear.
            fillRecyclerView();
        }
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

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected void onDestroy() {
        // The statics are cleared only if the icon still belongs to this instance; a newer copy of
        // this activity may already have replaced them with its own views.
        if (delete_icon != null && delete_icon.getContext() == this) {
            delete_icon = null;
            notifdapterNew = null;
        }
        super.onDestroy();
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the list at once with adapter mode 0 and animation off, in contrast to the
            // delayed, animated load in fillRecyclerView.
            Recycler_View_Adapter.animateOrNot = 0;
            Recycler_View_Adapter.fromBroadcast = 0;

            data = dbHelper.getNotificationdetail();
            notifdapterNew = new Recycler_View_Adapter(ActivityNotificationNew.this, data, 0);
            recyclerViewInboxC.setVisibility(View.VISIBLE);
            recyclerViewInboxC.setAdapter(notifdapterNew);
            recyclerViewInboxC.setLayoutManager(new LinearLayoutManager(ActivityNotificationNew.this));
            tv_message.setVisibility(View.GONE);
        }
    };

    private void initSwipe() {


        // A drag flag of 0 turns off reordering, so onMove is never used, and swipes are accepted
        // in both directions.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();

                // Both directions take the same path: remember the row and ask for confirmation.
                if (direction == ItemTouchHelper.LEFT) {
                    position_to_delete = position;
                    displayAlertForTimeSetting();
                } else {
                    position_to_delete = position;
                    displayAlertForTimeSetting();
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {


                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    // The icon is a square one third of the row height, inset one third from the
                    // edge, top and bottom. For a 90 px row, width is 30, so on a right swipe it
                    // covers left+30 to left+60 and top+30 to bottom-30.
                    float width = height / 3;

                    if (dX > 0) {

                        p.setColor(Color.parseColor("#D32F2F"));
                        // For a right swipe (dX > 0), a red strip is drawn from the row's left
                        // edge out to dX.
                        RectF background = new RectF((float) itemView.getLeft(), (float) itemView.getTop(), dX, (float) itemView.getBottom());
                        c.drawRect(background, p);
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.delete);
                        RectF icon_dest = new RectF((float) itemView.getLeft() + width, (float) itemView.getTop() + width, (float) itemView.getLeft() + 2 * width, (float) itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, p);

                    } else {

                        p.setColor(Color.parseColor("#D32F2F"));
                        // For a left swipe dX is negative, so right + dX is where the strip
                        // starts, and it runs to the row's right edge.
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, p);
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.delete);
                        RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, p);
                    }
                }
                // The superclass call moves the row by dX, so the strip appears in the space the
                // row leaves behind.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerViewInboxC);
    }

    public void displayAlertForTimeSetting() {
        // The sender id is captured before the dialog opens, and the database removes entries by
        // this sender id rather than by row.
        final String user_id_card_to_delete = notifdapterNew.getList().get(position_to_delete).getNt_sender_id();
        alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(R.string.delete_cards_for_user);
        // The dialog cannot be cancelled, so the user must press YES, which removes the row, or
        // NO, which redraws it.
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dbHelper.removenotificationMainNew(user_id_card_to_delete);
                notifdapterNew.removeItem(position_to_delete);
                // Animation is switched off before the refresh, so the remaining rows are not
                // animated again.
                Recycler_View_Adapter.animateOrNot = 0;
                notifdapterNew.notifyDataSetChanged();
                dialogInterface.dismiss();
                try {
                    // When no items are left in data, the empty-inbox message replaces the list;
                    // any exception in this step is ignored.
                    if (data.size() == 0) {
                        recyclerViewInboxC.setVisibility(View.GONE);
                        tv_message.setVisibility(View.VISIBLE);
                        tv_message.setText(R.string.msg_no_Inbox_found);
                    }
                } catch (Exception e) {
                }
            }

        });

        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                // Refresh so the swiped row is drawn back in place
                notifdapterNew.notifyDataSetChanged();
                // Reset after the refresh call, in the same way as in the YES handler.
                Recycler_View_Adapter.animateOrNot = 0;
                dialogInterface.dismiss();
            }

        });

        AlertDialog dialog = alertDialog.create();

        // The title is set on the built dialog, not on the builder.
        dialog.setTitle("Alert");

        dialog.show();

    }

    public void fillRecyclerView() {
        // Called from onCreate and from every onResume after the first, each time rebuilding the
        // adapter from a fresh database query.
        data = dbHelper.getNotificationdetail();
        if (data != null && data.size() > 0) {
            // Mode 1, unlike the receiver's mode 0; the animation flag at that point is whatever
            // was last set.
            notifdapterNew = new Recycler_View_Adapter(ActivityNotificationNew.this, data, 1);
            recyclerViewInboxC.setVisibility(View.VISIBLE);
            Handler handler = new Handler();
            // The adapter is attached 300 ms later, while the layout manager and visibility change
            // right away.
            handler.postDelayed(new Runnable() {
                public void run() {
                    recyclerViewInboxC.setAdapter(notifdapterNew);

                }
            }, 300);

            recyclerViewInboxC.setLayoutManager(new LinearLayoutManager(ActivityNotificationNew.this));
            tv_message.setVisibility(View.GONE);
        } else {
            // A null or empty result hides the list and shows the empty-inbox message.
            recyclerViewInboxC.setVisibility(View.GONE);
            tv_message.setVisibility(View.VISIBLE);
            tv_message.setText(R.string.msg_no_Inbox_found);
        }
    }
}
