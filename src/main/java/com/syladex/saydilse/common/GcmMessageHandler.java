/*
 * Receives GCM push messages, parses the JSON "message" payload and branches on its "subject".
 * Shared cards and unexpired general messages are stored through DBHelper, and a system
 * notification is posted for each. onMessageReceived picks a random notifyNo first, and the
 * display methods then read it as the notification id and the PendingIntent request code, so they
 * depend on being called after it is set. Static helpers keep a pending-notification flag in the
 * "myPref" preferences file and keep the push key in the default preferences.
 */
package com.syladex.saydilse.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;

import com.syladex.saydilse.R;
import com.syladex.saydilse.activities.ActivityMainCategoryList;
import com.syladex.saydilse.activities.ActivityNotificationCard;
import com.syladex.saydilse.data.NotificationData;
import com.google.android.gms.gcm.GcmListenerService;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmMessageHandler extends GcmListenerService {


    public static final String TAG = "GcmMessageHandler";
    /**
     * Holds the single card handed to DBHelper.addnotification. It is replaced on every share
     * message.
     */
    private List<NotificationData> notif_add ;
    /**
     * Chosen at random for each incoming message. Because it is both the notification id and the
     * PendingIntent request code, each message gets its own notification and its own intent extras
     * rather than updating an earlier one.
     */
    private int notifyNo = 0;
    /**
     * Reset to null at the start of every displayNotificationCard call, so a failed download never
     * shows a bitmap from an earlier card.
     */
    Bitmap remote_picture = null;
    private PreferencesUtils mPreferences;
    /**
     * The push key is kept in the default shared preferences, while the three PUSH_NOT_ keys below
     * are kept in the "myPref" file.
     */
    private static final String PUSH_KEY = "push_key";
    private static final String PUSH_NOT_SUBJECT = "notSubject";
    private static final String PUSH_NOT_MSG = "notMsg";
    private static final String PUSH_NOT_READ = "notRead";

    /**
     * Returns true only between an addNewNotification call and the next setNotificationRead.
     * Returns false when nothing was ever stored.
     */
    public static boolean checkPendingNotification(Context context){
        SharedPreferences preferences = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        return preferences.getBoolean(PUSH_NOT_READ, false);

    }

    /**
     * Only clears the pending flag and posts nothing, unlike the instance overload that takes a
     * message string.
     */
    public static void displayNotification(Context context){
        setNotificationRead(context);
    }

    public static void setNotificationRead(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
        editor.putBoolean(PUSH_NOT_READ, false);
        editor.apply();
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    public static void setSessionPushKey(Context context, String push_key) {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(PUSH_KEY, push_key);
        editor.apply();
    }

    /**
     * Returns null until a key has been stored.
     */
    public static String getSessionPushKey(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PUSH_KEY, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Recreated for each message. It supplies the user id stored on the card and the login
        // check that decides whether a card notification is shown.
        mPreferences = new PreferencesUtils(getApplicationContext());
        String message;
        DBHelper dbhandler = new DBHelper(this);
        Random rnd = new Random();
        // nextInt() covers the whole int range, so the id can be negative. The same value becomes
        // the notification id, the PendingIntent request code and the stored notification id for
        // this message.
        notifyNo = rnd.nextInt();
        message = data.getString("message");
        // When Utility.isNotNull rejects the payload, the message is dropped without storing or
        // showing anything.
        boolean notNull = Utility.isNotNull(message);
        try {
            if (notNull) {
                // A malformed payload throws JSONException here. The catch at the end of the
                // method then prints it, and nothing is shown.
                JSONObject jmessage = new JSONObject(message);
                // optString returns an empty string when "subject" is missing. An empty subject
                // matches no named branch and falls through to the plain notification.
                String msg_subject = jmessage.optString("subject");
                if (msg_subject.equalsIgnoreCase("share" )) {
                    // For shares, "data" is a JSON string nested inside the payload and is parsed
                    // a second time. Card fields missing from it become empty strings.
                    String msg = jmessage.optString("data");
                    JSONObject jnotif = new JSONObject(msg);
                    NotificationData notif = new NotificationData();
                    notif.setNt_user_id(mPreferences.getPrefUserId());
                    notif.setNt_sender_id(jnotif.optString("nt_sender_id"));
                    notif.setNt_sender_name(jnotif.optString("nt_sender_name"));
                    notif.setNt_share_id(jnotif.optString("nt_share_id"));
                    notif.setNt_card_url(jnotif.optString("nt_card_url"));
                    notif.setNt_thumb_card_url(jnotif.optString("nt_card_thumb_url"));
                    notif.setNt_date(jnotif.optString("nt_date"));
                    notif.setNt_sub_category_id(jnotif.optString("nt_sub_category_id"));
                    notif.setNt_sub_category_name(jnotif.optString("nt_sub_category_name"));
                    notif.setNt_thank_you(jnotif.optString("nt_thank_you"));
                    notif.setNt_thank_you_name(jnotif.optString("nt_thank_you_name"));
                    // New cards start unread and not downloaded.
                    notif.setNt_read_flag("Unread");
                    notif.setNt_download_flag("0");
                    notif.setMain_cat_id(jnotif.optString("main_category_id"));
                    notif.setMain_cat_name(jnotif.optString("main_category_name"));

                    notif.setReply(jnotif.optString("reply"));
                    notif.setMain_cat_image(jnotif.optString("main_category_bg_image"));
                    notif.setNt_notification_id(notifyNo + "");
                    notif.setSpecial(jnotif.optBoolean("special"));
                    // The default is true, so the flag is set unless the payload explicitly sends
                    // false.
                    notif.setSelected(jnotif.optBoolean("cheak",true));
                    // Stored as the text "true" or "false", defaulting to "true" when the key is
                    // absent.
                    notif.setNt_notification_sds_card(jnotif.optBoolean("nt_seen_call",true) + "");
                    notif.setNt_notification_display_count("1");
                    notif.setNt_notification_card_orientation(jnotif.optString("orientation_name"));
                    notif_add = new ArrayList<NotificationData>();

                    notif_add = new ArrayList<NotificationData>() ;
                    notif_add.add(notif);
                    // The card is saved before any notification is posted, so it reaches the
                    // database even when the user is logged out and no notification appears.
                    dbhandler.addnotification(notif_add);

                    if (mPreferences.isLogin()) {
                        displayNotificationCard(notif);
                    }
                    // The "sharecard" broadcast is sent whether or not a notification was posted.
                    updateMyActivity(getApplicationContext(), "sharecard");

                }
                else if(msg_subject.equalsIgnoreCase("register")){

                    // Here "data" must be a JSON object. getJSONObject and get throw JSONException
                    // when it, contact_id or server_id is missing, and the outer catch then skips
                    // both the update and the notification.
                    JSONObject dataObject = jmessage.getJSONObject("data");
                    String msg = dataObject.optString("message");
                    dbhandler.updateContactTable(dataObject.get("contact_id").toString(),dataObject.get("server_id").toString());
                    displayNotification(msg);
                }
                else if(msg_subject.equalsIgnoreCase("general_message")){

                    JSONObject dataObject = jmessage.getJSONObject("data");
                    try {
                        // The whole general-message path sits inside this try. A missing field or
                        // an unparsable date therefore only prints a stack trace, and nothing is
                        // stored or shown.
                        String str_date = dataObject.getString("expired_date");
                        long curDate = System.currentTimeMillis();
                        // The date is parsed in the device's default time zone, so the same string
                        // expires at different instants on devices set to different zones.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date expired_date = df.parse(str_date);
                        Date cur_date = new Date(curDate);
                        // Only unexpired messages are stored and shown. An expiry equal to the
                        // current millisecond counts as expired.
                        if(cur_date.before(expired_date)) {
                            try {
                                // Storage failures are swallowed so that the notification is still
                                // posted.
                                dbhandler.addGeneralNotification(dataObject.toString(), notifyNo + "", "1");

                            } catch (Exception e) {
                            }
                            String msg = dataObject.getString("message");
                            displayNotificationGeneral(msg,dataObject.toString());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // Any other subject, including a missing one, shows the "data" string as the
                    // text of a plain notification. Nothing is stored.
                    String msg = jmessage.optString("data");
                    displayNotification(msg);

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a text notification that opens the main category list, carrying the message text, the
     * raw data JSON and notifyNo as extras.
     */
    private void displayNotificationGeneral(String msg,String data) {


        Intent i = new Intent(getApplicationContext(),ActivityMainCategoryList.class);
        i.putExtra("msg",msg);
        i.putExtra("data",data);
        i.putExtra("notify_id",notifyNo + "");
        // A service has no activity task, so NEW_TASK is needed to start an activity from it.
        // CLEAR_TOP together with SINGLE_TOP reuses an existing list screen instead of stacking a
        // new one.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ding);
        // The per-message request code keeps each PendingIntent distinct. With a shared code,
        // FLAG_UPDATE_CURRENT would overwrite the extras of earlier, still-visible notifications.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notifyNo, i, PendingIntent.FLAG_UPDATE_CURRENT);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setSmallIcon(R.drawable.ic_noti);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(getApplicationContext().getResources().getString(R.string.app_name));
        builder.setContentText(msg);
        builder.setAutoCancel(true);
        builder.setTicker(msg);
        // Lights only. Unlike the card and plain notifications, this one does not vibrate.
        builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);


        // Plays the bundled ding sound resource, with the system default notification sound as the
        // fallback branch.
        if (soundUri == null) {
            builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        } else {
            builder.setSound(soundUri);

        }
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));


        int color = ContextCompat.getColor(getApplicationContext(), R.color.colorAccent);
        builder.setColor(color);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        notificationManager.notify(notifyNo, builder.build());

    }
    /**
     * Downloads the card image, builds a big-picture notification naming the sender, and opens
     * ActivityNotificationCard with the card's fields as extras. In this class it is reached only
     * for logged-in users, after the card is stored.
     */
    protected void displayNotificationCard(NotificationData notif) {


        NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
        BitmapFactory.Options options = null;
        options = new BitmapFactory.Options();
        // A sample size of 2 keeps every second pixel in each direction. For example, a 1200x800
        // image decodes to 600x400 and uses a quarter of the memory.
        options.inSampleSize = 2;
        remote_picture = null;
        InputStream in = null;
        try {
            // For GIF cards the thumbnail URL is fetched instead and decoded at full size. All
            // other cards use the full image at half size.
            if (notif.getNt_card_url().contains(".gif")) {
                in = (InputStream) new URL(notif.getNt_thumb_card_url()).getContent();
                remote_picture = BitmapFactory.decodeStream(in, null, null);
            } else {
                in = (InputStream) new URL(notif.getNt_card_url()).getContent();
                remote_picture = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on both success and failure.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if(remote_picture != null) {
            notiStyle.bigPicture(remote_picture);
        }




        DBHelper dbhandler = new DBHelper(this);
        // The unread count for this sender, passed to the card screen as unreadcountfromintent.
        int unreadcount = dbhandler.getnoticount(notif.getNt_sender_id());
        // Html.fromHtml interprets any markup contained in the sender name.
        notiStyle.setSummaryText(Html.fromHtml(notif.getNt_sender_name() + " sent you a Card...!"));


        Intent i = new Intent(getApplicationContext(), ActivityNotificationCard.class);
        i.putExtra("activity", "GcmMessageHandler");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);


        i.removeExtra("cardid");
        i.removeExtra("cardurl");
        i.removeExtra("card_thumb_url");
        i.removeExtra("sendername");
        i.removeExtra("subcat_id");
        i.removeExtra("subcat_name");
        i.removeExtra("thankyou_id");
        i.removeExtra("special");
        i.removeExtra("nt_id");
        i.removeExtra("nt_notification_sds_card");
        i.removeExtra("nt_card_orientation");
        i.removeExtra("sender_id");
        i.removeExtra("reply");
        i.removeExtra("main_cat_id");
        i.removeExtra("main_cat_name");
        i.removeExtra("main_cat_image");
        i.removeExtra("nt_date");
        i.removeExtra("unreadcountfromintent");

        i.putExtra("cardid", notif.getNt_share_id());
        i.putExtra("share_id", notif.getNt_share_id());
        // Cat_id is always sent empty from this path.
        i.putExtra("Cat_id", "");
        i.putExtra("sendername", notif.getNt_sender_name());
        i.putExtra("cardurl", notif.getNt_card_url());
        i.putExtra("card_thumb_url", notif.getNt_thumb_card_url());
        i.putExtra("subcat_id", notif.getNt_sub_category_id());
        i.putExtra("subcat_name", notif.getNt_sub_category_name());
        i.putExtra("thankyou_id", notif.getNt_thank_you());
        i.putExtra("nt_id", notif.getNt_id());
        i.putExtra("download_flag", notif.getNt_download_flag());
        i.putExtra("sender_id", notif.getNt_sender_id());
        i.putExtra("reply", notif.getReply());
        i.putExtra("main_cat_id", notif.getMain_cat_id());
        i.putExtra("main_cat_name", notif.getMain_cat_name());
        i.putExtra("main_cat_image", notif.getMain_cat_image());
        i.putExtra("special", notif.isSpecial());
        i.putExtra("nt_date", notif.getNt_date());
        i.putExtra("nt_notification_sds_card", notif.getNt_notification_sds_card());
        i.putExtra("unreadcountfromintent", unreadcount);
        i.putExtra("nt_card_orientation", notif.getNt_notification_card_orientation());
        // Uses the same per-message request code as the general notification, keeping each card's
        // extras separate.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notifyNo, i, PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        //Set sound to Notification
        final Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ding);


        builder.setSmallIcon(R.drawable.ic_noti);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(getApplicationContext().getResources().getString(R.string.app_name));
        builder.setContentText(Html.fromHtml(notif.getNt_sender_name() + " sent you a Card...!"));
        builder.setAutoCancel(true);
        builder.setTicker(Html.fromHtml(notif.getNt_sender_name() + " sent you a Card...!"));
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);


        if (soundUri == null) {
            builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        } else {
            builder.setSound(soundUri);

        }
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(notif.getNt_sender_name() + " sent you a Card...!")));


        // Groups notifications by sender id, so cards from one sender can be bundled together in
        // the notification shade.
        builder.setGroup(notif.getNt_sender_id());

        int color = ContextCompat.getColor(getApplicationContext(), R.color.colorAccent);
        builder.setColor(color);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        builder.setGroup(notif.getNt_sender_id());
        // Replaces the big-text style set above. Only the last setStyle call takes effect, so the
        // expanded view shows the downloaded picture with its summary text.
        builder.setStyle(notiStyle);
        builder.setGroup(notif.getNt_sender_id());
        // Every card notification marks itself as the summary of its sender's group.
        builder.setGroupSummary(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        notificationManager.notify(notifyNo, builder.build());



    }

    /**
     * Posts a text-only notification that opens the main category list. In this class it serves
     * the register subject and any unrecognised subject.
     */
    protected void displayNotification(String notificationMsg) {


        final Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ding);
        NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();

        Intent noteIntent = new Intent(getApplicationContext(), ActivityMainCategoryList.class);
        // This intent has no NEW_TASK flag, unlike the general-message intent.
        noteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notifyNo, noteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setSmallIcon(R.drawable.ic_noti);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(getApplicationContext().getResources().getString(R.string.app_name));
        builder.setContentText(Html.fromHtml(notificationMsg));
        builder.setAutoCancel(true);
        builder.setTicker(Html.fromHtml(notificationMsg));
        // Replaced further down by the big-text style, since only the last setStyle call is kept.
        builder.setStyle(notiStyle);
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);

        //Set Sound
        if (soundUri == null) {
            builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        } else {
            builder.setSound(soundUri);

        }


        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(notificationMsg)));
        int color = ContextCompat.getColor(getApplicationContext(), R.color.colorAccent);
        builder.setColor(color);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        notificationManager.notify(notifyNo, builder.build());

    }

    /**
     * Stores the subject and message in "myPref" and raises the flag that checkPendingNotification
     * reports. setNotificationRead lowers it again.
     */
    public void addNewNotification(Context context, String subject, String msg) {
        SharedPreferences.Editor editor = context.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
        editor.putString(PUSH_NOT_SUBJECT, subject);
        editor.putString(PUSH_NOT_MSG, msg);
        editor.putBoolean(PUSH_NOT_READ, true);
        editor.apply();
    }


    /**
     * Sends an implicit broadcast with action "sharecard". Any receiver registered for that action
     * gets the string in its "message" extra.
     */
    private static void updateMyActivity(Context context, String message) {

        Intent intent = new Intent("sharecard");

        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

}
