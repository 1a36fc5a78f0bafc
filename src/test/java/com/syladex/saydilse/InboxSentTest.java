package com.syladex.saydilse;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.os.SystemClock;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.syladex.saydilse.Fragments.ScheduleFragment;
import com.syladex.saydilse.Fragments.SentFragment;
import com.syladex.saydilse.activities.ActivityCardForward;
import com.syladex.saydilse.activities.ActivityMainContact;
import com.syladex.saydilse.activities.ActivityMenu;
import com.syladex.saydilse.activities.ActivityShareSaved;
import com.syladex.saydilse.activities.ScheduleSentWithTab;
import com.syladex.saydilse.data.Saved_card;

import org.robolectric.shadows.ShadowToast;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.GridView;

import com.google.android.gms.gcm.GcmReceiver;
import com.syladex.saydilse.activities.ActivityDetailNotifications;
import com.syladex.saydilse.activities.ActivityMainCategoryList;
import com.syladex.saydilse.activities.ActivityNotificationNew;
import com.syladex.saydilse.activities.ActivitySubCategoryList;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.data.NotificationData;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import com.syladex.saydilse.activities.ActivityCardsList;
import com.syladex.saydilse.activities.ActivityNoEditorShare;
import com.syladex.saydilse.activities.ActivityNotificationCard;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.GcmMessageHandler;
import com.syladex.saydilse.common.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import com.syladex.saydilse.Flows.Other;

import launcher.AppDriver;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Receiving cards and the card inbox. The other users are on other devices and talk to the
 * backend stand-in over HTTP, with the fields the app sends.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxSentTest {

    /** The other phone sends: upload_card with a catalogue picture, then schedule_share_multiple to the receivers. */
    static JSONObject send(Other from, String file, String cardId, String subId, String subName, String shareNow, String when,
                           String... receivers) throws Exception {
        byte[] bytes = Files.readAllBytes(new File("stubs/data/images", file).toPath());
        MultipartBody.Builder m = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("user_id", from.id)
                .addFormDataPart("image_name", "android_" + System.nanoTime() + "_" + from.id + ".png",
                        RequestBody.create(MediaType.parse("multipart/form-data"), bytes))
                .addFormDataPart("access_token", from.access).addFormDataPart("scope", from.scope)
                .addFormDataPart("refresh_token", from.refresh);
        String cardUrl = call("upload_card", m.build()).getString("card_url");
        FormBody.Builder f = new FormBody.Builder().add("sender_user_id", from.id).add("card_url", cardUrl)
                .add("share_date_time", when).add("receipent_email_id", "").add("time_zone", "UTC")
                .add("sub_category_id", subId).add("sub_category_name", subName).add("share_now", shareNow)
                .add("card_id", cardId).add("device_unique_key", "other-" + from.id)
                .add("access_token", from.access).add("scope", from.scope).add("refresh_token", from.refresh);
        for (String receiver : receivers) {
            f.add("reciver_user_ids[]", receiver);
        }
        return post("schedule_share_multiple", f);
    }

    /** The other phone opens every card pushed to it, as its app does: notification_seen for each share. */
    static int seeAll(Other o) throws Exception {
        JSONArray queued = Flows.pushes(o.pushKey);
        for (int i = 0; i < queued.length(); i++) {
            JSONObject m = new JSONObject(queued.getJSONObject(i).getString("message"));
            post("notification_seen", new FormBody.Builder().add("user_id", o.id)
                    .add("share_id", m.getJSONObject("data").getString("nt_share_id"))
                    .add("access_token", o.access).add("scope", o.scope).add("refresh_token", o.refresh));
        }
        return queued.length();
    }

    static JSONObject post(String service, FormBody.Builder form) throws Exception {
        return call(service, form.build());
    }

    static JSONObject call(String service, RequestBody body) throws Exception {
        String url = System.getProperty("saydilse.server") + "index.php/ServicesV5/" + service;
        okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute();
        JSONObject json = new JSONObject(r.body().string());
        assertEquals(json.toString(), "1", json.optString("errorCode"));
        return json;
    }

    static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** What the sender's Sent tab learns from schedule_share_info: is_seen of the card's one receiver. */
    static String seenBy(Other o, String cardName) throws Exception {
        JSONArray data = post("schedule_share_info", new FormBody.Builder().add("user_id", o.id).add("card_name[]", cardName)
                .add("access_token", o.access).add("scope", o.scope).add("refresh_token", o.refresh)).getJSONArray("data");
        return data.getJSONObject(0).getJSONArray("data").getJSONObject(0).getString("is_seen");
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void sentCardsNewestFirstTaggedSeenAndDeletedBySelection() throws Exception {
        Other lia = new Other("Lia Moon"), max = new Other("Max Nash");
        Flows.User me = phoneWith(lia, max);
        sendNow(me, "Lia Moon");
        sendNow(me, "Max Nash");
        assertEquals(1, seeAll(lia));

        Activity tabs = sentCards(me.screen);
        final GridView sent = grid(tabs, SentFragment.class);
        Flows.waitFor("both cards, the first one seen", new Callable<Boolean>() {
            public Boolean call() {
                return sent.getChildCount() == 2 && "1".equals(card(sent, 1).getCa_is_seen());
            }
        });
        assertEquals(max.id, card(sent, 0).getCa_user_ids());
        assertEquals("0", card(sent, 0).getCa_is_seen());
        assertEquals(lia.id, card(sent, 1).getCa_user_ids());

        // A long press selects Lia's card; the delete icon removes it, here and in the database.
        sent.getChildAt(1).findViewById(R.id.saved_card).performLongClick();
        View delete = ((ViewGroup) sent.getParent()).findViewById(R.id.delete_icon);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        awaitCount(sent, 1);
        assertEquals(max.id, card(sent, 0).getCa_user_ids());
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals(1, new DBHelper(tabs).getsavedcardForSent().size());
    }

    @Test
    public void scheduledCardIsCancelledWithALongPressAndYes() throws Exception {
        Other nia = new Other("Nia Oak");
        Flows.User me = phoneWith(nia);
        ActivityMainContact screen = Flows.sharedLater(me);
        tick(screen, "Nia Oak");
        shadowOf(screen).clickMenuItem(R.id.action_send);
        ShadowDialog.getLatestDialog().findViewById(R.id.submmit).performClick();
        Flows.pickDateTime(System.currentTimeMillis() + 3 * 3600000L);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flows.awaitToast("Card scheduled");
        screen.onBackPressed();
        String cardName = new DBHelper(screen).getsavedcardForScheduled(me.id).get(0).getCa_sch_card_name();
        assertEquals(1, sharedTo(screen, cardName));

        Activity tabs = sentCards(me.screen);
        ((TabLayout) tabs.findViewById(R.id.tab_layout)).getTabAt(1).select();
        final GridView scheduled = grid(tabs, ScheduleFragment.class);
        awaitCount(scheduled, 1);
        assertEquals(nia.id, card(scheduled, 0).getCa_user_ids());
        scheduled.getChildAt(0).performLongClick();
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals(tabs.getString(R.string.my_saves_dialog_message), ((TextView) question.findViewById(R.id.tv_titledialog)).getText().toString());
        question.findViewById(R.id.submmit).performClick();
        Flows.waitFor("the card cancelled on the backend", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return sharedTo(AppDriver.app(), cardName) == 0;
            }
        });
        assertEquals(View.GONE, scheduled.getVisibility());
        assertEquals(0, new DBHelper(tabs).getsavedcardForScheduled(me.id).size());
    }

    @Test
    public void sentCardShowsWhoSawItAndWhoNotAndIsForwarded() throws Exception {
        Other lia = new Other("Lia Moon"), max = new Other("Max Nash");
        Flows.User me = phoneWith(lia, max);
        sendNow(me, "Lia Moon", "Max Nash");
        assertEquals(1, seeAll(lia));

        // One of two has seen it: the card is tagged not seen; its page lists Lia as seen, Max as sent to.
        Activity tabs = sentCards(me.screen);
        final GridView sent = grid(tabs, SentFragment.class);
        Flows.waitFor("the seen data", new Callable<Boolean>() {
            public Boolean call() {
                return sent.getChildCount() == 1 && card(sent, 0).getCa_seen_data() != null;
            }
        });
        assertEquals("0", card(sent, 0).getCa_is_seen());
        sent.getChildAt(0).findViewById(R.id.saved_card).performClick();
        Activity page = Flows.until(ActivityShareSaved.class);
        final ListView users = (ListView) page.findViewById(R.id.list_view_users);
        Flows.waitFor("who saw it", new Callable<Boolean>() {
            public Boolean call() {
                return users.getAdapter() != null;
            }
        });
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < users.getAdapter().getCount(); i++) {
            names.add(((TextView) users.getAdapter().getView(i, null, users).findViewById(R.id.tv_user_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Seen By:", "Lia Moon", "Sent To:", "Max Nash"), names);

        // Forward: to WhatsApp, and in-app to Lia again.
        page.findViewById(R.id.iv_menu).performClick();
        Activity forward = Flows.until(ActivityCardForward.class);
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(AppDriver.app().getPackageManager()).installPackage(whatsapp);
        forward.findViewById(R.id.ivWhatsappI).performClick();
        Intent wa = AppDriver.nextStarted(5000);
        assertEquals(Intent.ACTION_SEND, wa.getAction());
        assertEquals("com.whatsapp", wa.getPackage());
        assertEquals(card(sent, 0).getCa_sch_card_name() + ".png", ((Uri) wa.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        AppDriver.settle(4100);
        forward.findViewById(R.id.ivApptoAppI).performClick();
        ActivityMainContact screen = Flows.openContacts();
        tick(screen, "Lia Moon");
        ShadowToast.reset();
        shadowOf(screen).clickMenuItem(R.id.action_send);
        Flows.awaitToast("Card sent");
        assertEquals(2, new DBHelper(screen).getsavedcardForSent().size());
        assertEquals(1, seeAll(lia));
    }

    @Test
    public void receivedCardIsNotifiedOpenedKeptAndReportedSeen() throws Exception {
        Flows.User me = Flows.newUser();
        Other fay = new Other("Fay Rose");
        JSONObject sent = send(fay, "mom_roses.png", "101", "11", "For Mom", "1", "", me.id);
        final String shareId = sent.getJSONArray("data").getJSONObject(0).getString("share_id");
        final String cardName = sent.getString("card_name");
        assertEquals(1, AppDriver.deliverPushes(GcmMessageHandler.class));

        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("Fay Rose sent you a Card...!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(n.extras.get(Notification.EXTRA_PICTURE) != null);
        assertEquals("0", seenBy(fay, cardName));

        final Activity card = AppDriver.open(shadowOf(n.contentIntent).getSavedIntent());
        assertTrue(card instanceof ActivityNotificationCard);
        assertEquals("Fay Rose", ((TextView) card.findViewById(R.id.txtSender)).getText().toString());
        final File kept = new File(Utility.SAVED_IMAGE_PATH_TK, "notification" + shareId + ".png");
        Flows.waitFor("the card kept and its notification gone", new Callable<Boolean>() {
            public Boolean call() {
                return kept.length() > 12 && notifications().isEmpty();
            }
        });
        Flows.waitFor("the sender told it was seen", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return seenBy(fay, cardName).equals("1");
            }
        });
        assertEquals(0, new DBHelper(card).getnoticount(fay.id));

        // A card that is not itself a thank-you card is answered with one.
        TextView thanks = (TextView) card.findViewById(R.id.tv_thanku_name);
        Flows.waitFor("Send thank you card", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) card.findViewById(R.id.tv_thanku_name)).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Send thank you card", thanks.getText().toString());
        assertTrue(card.findViewById(R.id.tv_reply).getVisibility() != View.VISIBLE);
        thanks.performClick();
        Intent cards = AppDriver.nextStarted(5000);
        assertEquals(ActivityCardsList.class.getName(), cards.getComponent().getClassName());
        assertEquals("41", cards.getStringExtra("Sub_Cat_id"));
        assertEquals(fay.id, cards.getStringExtra("sender_id"));
    }

    @Test
    public void cardInboxListsSendersAndDeletesTheirCards() throws Exception {
        Flows.freshProcess();
        Flows.User me = Flows.newUser();
        Other ann = new Other("Ann Lake"), bob = new Other("Bob Hill");
        send(ann, "mom_roses.png", "101", "11", "For Mom", "1", "", me.id);
        send(ann, "friends_party.png", "121", "12", "For Friends", "1", "", me.id);
        send(bob, "thanks_friend.png", "412", "41", "Thank You Notes", "1", "", me.id);
        assertEquals(3, AppDriver.deliverPushes(GcmMessageHandler.class));

        me.screen.findViewById(R.id.frameNotification).performClick();
        Activity inbox = Flows.next(ActivityNotificationNew.class);
        RecyclerView senders = (RecyclerView) inbox.findViewById(R.id.recyclerviewInbox);
        awaitRows(senders, "Ann Lake 2", "Bob Hill 1");

        // Bob's row opens his cards; his thank-you card is answered with a reply from its category.
        row(senders, "Bob Hill").performClick();
        Activity bobs = Flows.next(ActivityDetailNotifications.class);
        assertEquals("Bob Hill", ((TextView) bobs.findViewById(R.id.title)).getText().toString());
        GridView grid = awaitGrid(bobs, 1);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        final Activity card = Flows.next(ActivityNotificationCard.class);
        Flows.waitFor("Reply", new Callable<Boolean>() {
            public Boolean call() {
                return card.findViewById(R.id.tv_reply).getVisibility() == View.VISIBLE
                        && card.findViewById(R.id.tv_thanku_name).getVisibility() != View.VISIBLE;
            }
        });
        card.findViewById(R.id.tv_reply).performClick();
        Intent reply = AppDriver.nextStarted(5000);
        assertEquals(ActivitySubCategoryList.class.getName(), reply.getComponent().getClassName());
        assertEquals("4", reply.getStringExtra("Cat_Id"));
        assertEquals(bob.id, reply.getStringExtra("sender_id"));

        // In Ann's cards, a long press selects one and the delete icon removes it.
        bobs.onBackPressed();
        inbox = Flows.next(ActivityNotificationNew.class);
        senders = (RecyclerView) inbox.findViewById(R.id.recyclerviewInbox);
        awaitRows(senders, "Ann Lake 2", "Bob Hill");
        row(senders, "Ann Lake").performClick();
        Activity anns = Flows.next(ActivityDetailNotifications.class);
        grid = awaitGrid(anns, 2);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performLongClick();
        assertEquals(View.VISIBLE, anns.findViewById(R.id.delete_icon).getVisibility());
        anns.findViewById(R.id.delete_icon).performClick();
        yes();
        awaitGrid(anns, 1);
        assertEquals(1, new DBHelper(anns).getNotif_user(ann.id).size());

        // A swipe on Bob's row and Yes delete all his cards.
        anns.onBackPressed();
        inbox = Flows.next(ActivityNotificationNew.class);
        senders = (RecyclerView) inbox.findViewById(R.id.recyclerviewInbox);
        awaitRows(senders, "Ann Lake 1", "Bob Hill");
        swipe(senders, row(senders, "Bob Hill"));
        Flows.waitFor("the delete question", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        yes();
        awaitRows(senders, "Ann Lake 1");
        assertEquals(0, new DBHelper(inbox).getNotif_user(bob.id).size());

        // The reply to Bob's card, a thank-you card without editor shared now, reaches Bob.
        Activity share = Flows.pickCard(AppDriver.open(reply), "Thank You Notes", 0);
        assertTrue(share instanceof ActivityNoEditorShare);
        AppDriver.settle(2000);
        share.findViewById(R.id.tv_share_now).performClick();
        Flows.waitFor("the reply on Bob's phone", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Flows.pushes(bob.pushKey).length() == 1;
            }
        });
    }

    @Test
    public void generalMessageIsKeptForTheDashboardUntilItExpires() throws Exception {
        Flows.User me = Flows.newUser();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        String tag = " for " + me.id;
        AppDriver.backend().sendGeneralMessage("Festival offer" + tag, f.format(new Date(now + 3600000)), "plain", "", "", "Close");
        AppDriver.backend().sendGeneralMessage("Flash sale" + tag, f.format(new Date(now + 5000)), "plain", "", "", "Close");
        AppDriver.backend().sendGeneralMessage("Old news" + tag, f.format(new Date(now - 60000)), "plain", "", "", "Close");
        assertEquals(3, AppDriver.deliverPushes(GcmMessageHandler.class));
        List<String> shown = new ArrayList<String>();
        for (Notification n : notifications()) {
            shown.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals(ActivityMainCategoryList.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        Collections.sort(shown);
        assertEquals(Arrays.asList("Festival offer" + tag, "Flash sale" + tag), shown);
        while (System.currentTimeMillis() < now + 6000) {
            Thread.sleep(200);
        }

        // The next times the dashboard comes up it shows the message still valid, once; the expired one never.
        List<String> texts = AppDriver.texts(Flows.afterSplash());
        assertTrue(texts.toString(), texts.contains("Festival offer" + tag));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        for (int i = 0; i < 2; i++) {
            texts = AppDriver.texts(Flows.afterSplash());
            assertFalse(texts.toString(), texts.contains("Festival offer" + tag) || texts.contains("Flash sale" + tag));
        }
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void guestKeepsCardsWithoutNotificationOncePerShareAndAtMost120() throws Exception {
        // Registered on this phone but not verified, then skipped: the app goes on as a guest.
        Flows.User x = new Flows.User();
        x.name = "Xia Guest";
        x.phone = Flows.newPhone();
        x.password = "secret";
        x.email = "xia" + x.phone + "@example.com";
        Activity register = Flows.afterSplash();
        Flows.fillRegisterForm(register, x, "91");
        register.findViewById(R.id.rel_signup).performClick();
        Flows.waitFor("the OTP dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cancel_otp) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_otp).performClick();
        register.findViewById(R.id.tvSkip).performClick();
        PreferencesUtils prefs = new PreferencesUtils(register);
        assertFalse(prefs.isLogin());

        Other ivy = new Other("Ivy Many");
        String[] receivers = new String[121];
        Arrays.fill(receivers, prefs.getPrefUserId());
        JSONArray shares = send(ivy, "friends_cake.png", "123", "12", "For Friends", "1", "", receivers).getJSONArray("data");
        List<Intent> pushes = pending();
        assertEquals(121, pushes.size());
        deliver(pushes.get(0));
        for (Intent push : pushes) {
            deliver(push);
        }
        assertEquals(0, notifications().size());
        List<NotificationData> kept = new DBHelper(register).getNotif_user(ivy.id);
        assertEquals(120, kept.size());
        Set<String> ids = new HashSet<String>();
        for (NotificationData d : kept) {
            ids.add(d.getNt_share_id());
        }
        assertFalse(ids.contains(shares.getJSONObject(0).getString("share_id")));
        assertTrue(ids.contains(shares.getJSONObject(1).getString("share_id")));
        assertTrue(ids.contains(shares.getJSONObject(120).getString("share_id")));
    }

    // ------------------------------------------------------------------ helpers

    /** The push messages queued for this device, fetched as the GCM stand-in does (off the main thread). */
    static List<Intent> pending() throws Exception {
        final List<List<Intent>> out = new ArrayList<List<Intent>>();
        Thread t = new Thread(new Runnable() {
            public void run() {
                out.add(GcmReceiver.fetchPending(AppDriver.app()));
            }
        });
        t.start();
        t.join();
        return out.get(0);
    }

    static void deliver(Intent push) {
        Robolectric.buildService(GcmMessageHandler.class, push).create().startCommand(0, 1);
    }

    /** The Yes button of the question on screen. */
    static void yes() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        if (d instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    static GridView awaitGrid(Activity screen, final int cards) {
        final GridView grid = (GridView) screen.findViewById(R.id.gv_detail_notif);
        Flows.waitFor(cards + " cards", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == cards && grid.getChildCount() == cards;
            }
        });
        return grid;
    }

    /** Each inbox row as "name count" (the unread count only when shown). */
    static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView count = (TextView) row.findViewById(R.id.txtinboxCount);
            String name = ((TextView) row.findViewById(R.id.txtNameInbox)).getText().toString();
            out.add(count.getVisibility() == View.VISIBLE ? name + " " + count.getText() : name);
        }
        Collections.sort(out);
        return out;
    }

    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txtNameInbox)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    static void awaitRows(final RecyclerView list, final String... expected) {
        assertTrue(rows(list).toString(), AppDriver.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && !list.isAnimating() && rows(list).equals(Arrays.asList(expected));
            }
        }, 20000));
    }

    /** A finger drawn across the row, left to right. */
    static void swipe(RecyclerView list, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 5 + i * list.getWidth() * 0.09f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 5 + list.getWidth() * 0.9f, y, 0));
    }

    // ------------------------------------------------------------------ sending, as the app does it


    /** A phone whose phone book holds these people (and with room on its storage), and a new user on it.
     *  The phone book is ContactsSendTest's. */
    static Flows.User phoneWith(Other... people) throws Exception {
        Flows.freshProcess();
        ContactsSendTest.PhoneBook.ROWS.clear();
        for (Other o : people) {
            ContactsSendTest.PhoneBook.add(o.name, o.phone);
        }
        Robolectric.setupContentProvider(ContactsSendTest.PhoneBook.class, ContactsContract.AUTHORITY);
        return Flows.newUser();
    }

    /** Dashboard → first category → first "For Friends" card → Share now → in-app → the people ticked → send. */
    static void sendNow(Flows.User me, String... names) throws Exception {
        Activity share = Flows.openCard(me.screen, 0, "For Friends", 0);
        AppDriver.settle(2000);
        share.findViewById(R.id.tv_share_now).performClick();
        final View panel = share.findViewById(R.id.shareLayout);
        Flows.waitFor("the share panel", new Callable<Boolean>() {
            public Boolean call() {
                return panel.getVisibility() == View.VISIBLE;
            }
        });
        share.findViewById(R.id.ivApptoAppI).performClick();
        ActivityMainContact screen = Flows.openContacts();
        for (String name : names) {
            tick(screen, name);
        }
        ShadowToast.reset();
        shadowOf(screen).clickMenuItem(R.id.action_send);
        Flows.awaitToast("Card sent");
        screen.onBackPressed();
    }

    /** A tap on the app contact's name, once the list shows it. */
    static void tick(Activity screen, final String name) {
        final ListView list = (ListView) screen.findViewById(R.id.list_view_sds);
        final View[] row = new View[1];
        Flows.waitFor(name, new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() && row[0] == null; i++) {
                    View v = list.getAdapter().getView(i, null, list);
                    if (((TextView) v.findViewById(R.id.row_title)).getText().toString().trim().equals(name)) {
                        row[0] = v;
                    }
                }
                return row[0] != null;
            }
        });
        row[0].findViewById(R.id.row_title).performClick();
    }

    /** Dashboard → side menu → Sent Cards. */
    static Activity sentCards(Activity dashboard) throws Exception {
        dashboard.findViewById(R.id.img_logo).performClick();
        Activity menu = Flows.until(ActivityMenu.class);
        ExpandableListView groups = (ExpandableListView) menu.findViewById(R.id.myList);
        for (int i = 0; i < groups.getExpandableListAdapter().getGroupCount(); i++) {
            TextView heading = (TextView) groups.getExpandableListAdapter().getGroupView(i, false, null, groups).findViewById(R.id.heading);
            if (heading.getText().toString().equals("Sent Cards")) {
                heading.performClick();
            }
        }
        Intent intent;
        do {
            intent = AppDriver.nextStarted(10000);
            assertTrue("no sent cards", intent != null);
        } while (!intent.getComponent().getClassName().equals(ScheduleSentWithTab.class.getName()));
        return AppDriver.open(intent);
    }

    /** The sent cards screen is left (its pages stop refreshing, as when the user leaves it). */
    @After
    public void leave() {
        AppDriver.close();
    }

    static GridView grid(Activity tabs, Class<? extends Fragment> page) {
        for (Fragment f : ((AppCompatActivity) tabs).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return (GridView) f.getView().findViewById(R.id.gridView1);
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    static Saved_card card(GridView grid, int position) {
        return (Saved_card) grid.getAdapter().getItem(position);
    }

    static void awaitCount(final GridView grid, final int cards) {
        Flows.waitFor(cards + " cards", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == cards && grid.getChildCount() == cards;
            }
        });
    }

    /** How many receivers the backend lists for the card the app's user sent, from schedule_share_info. */
    static int sharedTo(Context context, String cardName) throws Exception {
        PreferencesUtils p = new PreferencesUtils(context);
        JSONArray data = post("schedule_share_info", new FormBody.Builder().add("user_id", p.getPrefUserId()).add("card_name[]", cardName)
                .add("access_token", p.getAccessTokan()).add("scope", p.getScope()).add("refresh_token", p.getRefreshTokan())).getJSONArray("data");
        return data.length() == 0 ? 0 : data.getJSONObject(0).getJSONArray("data").length();
    }
}
