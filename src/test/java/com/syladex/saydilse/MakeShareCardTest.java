package com.syladex.saydilse;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syladex.saydilse.activities.ActivityCardsList;
import com.syladex.saydilse.activities.ActivityCardsPreviewSimpleEditor;
import com.syladex.saydilse.activities.ActivityEditedCard;
import com.syladex.saydilse.activities.ActivityEditor;
import com.syladex.saydilse.activities.ActivityCardsPreviewOptionalEditorFinal;
import com.syladex.saydilse.activities.ActivityInvitationFinal;
import com.syladex.saydilse.activities.ActivityLogin;
import com.syladex.saydilse.activities.ActivityMainContact;
import com.syladex.saydilse.activities.ActivityPhotoCardShare;
import com.syladex.saydilse.activities.CameraActivity;
import com.syladex.saydilse.activities.FilterActivity;
import com.syladex.saydilse.activities.ActivityNoEditorShare;
import com.syladex.saydilse.activities.ActivitySubCategoryList;
import com.syladex.saydilse.common.GcmMessageHandler;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.widgets.CustomGridView;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import launcher.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MakeShareCardTest {

    @Before
    public void device() throws Exception {
        Flows.freshProcess();
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(AppDriver.app().getPackageManager()).installPackage(info);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void simpleCardWithTextIsSharedNowOrLater() throws Exception {
        install("com.whatsapp");
        install("com.facebook.katana");
        Flows.User user = Flows.newUser();
        final Activity preview = Flows.openCard(user.screen, 0, "For Mom", 0);
        assertTrue(preview instanceof ActivityCardsPreviewSimpleEditor);
        final ViewPager pager = (ViewPager) preview.findViewById(R.id.iv_card_pager);
        assertEquals(3, pager.getAdapter().getCount());
        AppDriver.settle(2000);
        preview.findViewById(R.id.tv_add_text).performClick();
        Intent toEditor = AppDriver.nextStarted(5000);
        assertNotNull(toEditor);
        assertEquals(ActivityEditor.class.getName(), toEditor.getComponent().getClassName());
        assertEquals("101", toEditor.getStringExtra("card_id"));
        assertTrue(toEditor.getIntExtra("to_top", 0) > 0);
        Activity editor = AppDriver.open(toEditor);
        AppDriver.settle(1500);
        ((EditText) editor.findViewById(R.id.edtText)).setText("Happy birthday, Mom");
        editor.findViewById(R.id.iv_menu).performClick();
        Activity edited = Flows.next(ActivityEditedCard.class);
        File saved = new File(Utility.SAVED_IMAGE_PATH, "image101.png");
        assertTrue(saved.length() > 0);
        AppDriver.settle(1000);
        assertNotNull(((android.widget.ImageView) edited.findViewById(R.id.imgEdit)).getDrawable());

        edited.findViewById(R.id.tv_share_now).performClick();
        AppDriver.settle(500);
        assertEquals(View.VISIBLE, edited.findViewById(R.id.shareLayout).getVisibility());
        Intent inApp = sharedToEveryTarget(edited, "image101.png", "image/*");
        assertEquals("101", inApp.getStringExtra("card_id"));

        edited.findViewById(R.id.tv_share_later).performClick();
        Intent later = AppDriver.nextStarted(3000);
        assertEquals(ActivityMainContact.class.getName(), later.getComponent().getClassName());
        assertEquals("share_later", later.getStringExtra("key"));
        assertEquals("101", later.getStringExtra("card_id"));
    }

    @Test
    public void cardWithoutEditorIsCapturedAndShared() throws Exception {
        install("com.whatsapp");
        install("com.facebook.katana");
        Flows.User user = Flows.newUser();
        Activity share = Flows.openCard(user.screen, 0, "For Friends", 0);
        assertTrue(share instanceof ActivityNoEditorShare);
        assertEquals(3, ((ViewPager) share.findViewById(R.id.iv_card_pager)).getAdapter().getCount());
        AppDriver.settle(2000);
        share.findViewById(R.id.tv_share_now).performClick();
        final View panel = share.findViewById(R.id.shareLayout);
        assertTrue(AppDriver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return panel.getVisibility() == View.VISIBLE;
            }
        }));
        assertTrue(new File(Utility.SAVED_IMAGE_PATH, "image121.png").length() > 0);
        Intent inApp = sharedToEveryTarget(share, "image121.png", "image/png");
        assertEquals("noedit", inApp.getStringExtra("act"));
        assertEquals(new File(Utility.SAVED_IMAGE_PATH, "image121.png").getAbsolutePath(), inApp.getStringExtra("file_name"));
    }

    @Test
    public void animatedCardIsDownloadedAndSharedAsGif() throws Exception {
        install("com.whatsapp");
        install("com.facebook.katana");
        Flows.User user = Flows.newUser();
        Activity share = Flows.openCard(user.screen, 0, "For Friends", 1);
        AppDriver.settle(2000);
        share.findViewById(R.id.tv_share_now).performClick();
        AppDriver.settle(500);
        assertEquals(View.VISIBLE, share.findViewById(R.id.shareLayout).getVisibility());
        sharedToEveryTarget(share, "image122.gif", "image/gif");
        File gif = new File(Utility.SAVED_IMAGE_PATH, "image122.gif");
        byte[] head = new byte[3];
        java.io.FileInputStream in = new java.io.FileInputStream(gif);
        in.read(head);
        in.close();
        assertEquals("GIF", new String(head, "US-ASCII"));
    }

    @Test
    public void replyWithCardWithoutEditorGoesBackToTheSender() throws Exception {
        Flows.User me = Flows.newUser();
        String server = System.getProperty("saydilse.server");
        // a friend on another phone, who sends this user a card
        Flows.Other friend = new Flows.Other("Fay");
        Flows.post("index.php/ServicesV5/schedule_share_multiple", "sender_user_id=" + friend.id + "&reciver_user_ids[]=" + me.id
                + "&card_url=" + server + "images/friends_cake.png&share_date_time=&time_zone=UTC&sub_category_id=12"
                + "&sub_category_name=For%20Friends&share_now=1&card_id=123&access_token="
                + friend.access + "&scope=user&refresh_token=");
        assertEquals(1, AppDriver.deliverPushes(GcmMessageHandler.class));
        NotificationManager nm = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Activity received = AppDriver.open(shadowOf(n.contentIntent).getSavedIntent());
        AppDriver.settle(1500);
        // The card is answered through the button the screen shows: a thank-you card without editor.
        View thanks = received.findViewById(R.id.tv_thanku_name);
        assertEquals(View.VISIBLE, thanks.getVisibility());
        thanks.performClick();
        final CustomGridView grid = (CustomGridView) Flows.next(ActivityCardsList.class).findViewById(R.id.gridView1);
        assertTrue(AppDriver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
            }
        }));
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_sub_cat_img).performClick();
        Activity share = Flows.next(ActivityNoEditorShare.class);
        AppDriver.settle(2000);
        share.findViewById(R.id.tv_share_now).performClick();
        AppDriver.settle(3000);
        assertNotEquals("the capture is too small to upload", share.getString(R.string.msg_try_again_later), AppDriver.lastToast());
        final JSONArray[] got = new JSONArray[1];
        final String key = friend.pushKey;
        assertTrue("the friend gets the reply", AppDriver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                got[0] = Flows.pushes(key);
                return got[0].length() > 0;
            }
        }, 20000));
        JSONObject message = new JSONObject(got[0].getJSONObject(0).getString("message"));
        assertEquals("share", message.getString("subject"));
        JSONObject data = message.getJSONObject("data");
        assertEquals(me.id, data.getString("nt_sender_id"));
        assertTrue(data.getString("nt_card_url").contains("/uploads/"));
    }

    @Test
    public void quotesCardIsPickedInTheStripAndShared() throws Exception {
        Flows.User user = Flows.newUser();
        Activity preview = Flows.openCard(user.screen, 1, "Love Quotes", 0);
        assertTrue(preview instanceof ActivityCardsPreviewOptionalEditorFinal);
        final ViewGroup strip = (ViewGroup) preview.findViewById(R.id.gv_optional_editor);
        assertTrue(AppDriver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return strip.getChildCount() > 1;
            }
        }));
        strip.getChildAt(1).findViewById(R.id.iv_optional).performClick();
        AppDriver.settle(500);
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.iv_card_pager)).getCurrentItem());
        preview.findViewById(R.id.tv_add_text).performClick();
        Intent contacts = AppDriver.nextStarted(10000);
        assertEquals(ActivityMainContact.class.getName(), contacts.getComponent().getClassName());
        assertEquals("optional", contacts.getStringExtra("act"));
        String picked = contacts.getStringExtra("card_id");
        assertEquals(new File(Utility.SAVED_IMAGE_PATH, "image" + picked + ".png").getAbsolutePath(),
                new File(contacts.getStringExtra("filepath")).getAbsolutePath());
        assertTrue(new File(contacts.getStringExtra("filepath")).length() > 0);
    }

    @Test
    public void invitationFieldsAreCheckedAsTheyAreFilled() throws Exception {
        Flows.User user = Flows.newUser();
        Activity inv = Flows.openCard(user.screen, 2, "Party Invitations", 0);
        assertTrue(inv instanceof ActivityInvitationFinal);
        AppDriver.settle(2000);
        // nothing filled: no download
        inv.findViewById(R.id.imgDownload).performClick();
        assertEquals(inv.getString(R.string.card_detail_download), AppDriver.lastToast());
        // the title may not be empty
        inv.findViewById(R.id.eventTitleContainer).performClick();
        View popup = popup(R.id.doneContainer);
        popup.findViewById(R.id.doneContainer).performClick();
        assertEquals(inv.getString(R.string.enter_event_title), AppDriver.lastToast());
        ((EditText) popup.findViewById(R.id.edtHostName)).setText("Sam's Party");
        popup.findViewById(R.id.doneContainer).performClick();
        assertEquals(" Sam's Party ", ((TextView) inv.findViewById(R.id.txtEventTitleVerticle)).getText().toString());
        // the host
        inv.findViewById(R.id.eventHostContainer).performClick();
        popup = popup(R.id.doneContainer);
        popup.findViewById(R.id.doneContainer).performClick();
        assertEquals(inv.getString(R.string.enter_host_name), AppDriver.lastToast());
        ((EditText) popup.findViewById(R.id.edtHostName)).setText("Sam");
        popup.findViewById(R.id.doneContainer).performClick();
        assertEquals("Hosted By: Sam", ((TextView) inv.findViewById(R.id.txtHostVerticle)).getText().toString().trim());
        // the venue needs a city
        inv.findViewById(R.id.eventVenueContainer).performClick();
        popup = popup(R.id.doneContainer);
        ((EditText) popup.findViewById(R.id.edtAddressLine1)).setText("12 Park Road");
        ((EditText) popup.findViewById(R.id.edtState)).setText("Goa");
        popup.findViewById(R.id.doneContainer).performClick();
        assertEquals(inv.getString(R.string.enter_host_city), AppDriver.lastToast());
        ((EditText) popup.findViewById(R.id.edtCity)).setText("Panaji");
        popup.findViewById(R.id.doneContainer).performClick();
        assertEquals("12 Park Road", ((TextView) inv.findViewById(R.id.txtAddressLine1)).getText().toString().trim());
        // the date and time: Done with the wheels never turned closes the popup and sets nothing
        inv.findViewById(R.id.eventDateTimeContainer).performClick();
        View dateTime = popup(R.id.datePopupContainer);
        pick(0, 0, 0);
        pick(0, 0, 0);
        dateTime.findViewById(R.id.doneContainer).performClick();
        assertEquals("Date & Time", ((TextView) inv.findViewById(R.id.txtEventDateVerticle)).getText().toString());
        // a day gone by, and a day beyond three months ahead, are refused
        inv.findViewById(R.id.eventDateTimeContainer).performClick();
        dateTime = popup(R.id.datePopupContainer);
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, -1);
        pickDate(day);
        pick(4, 30, 1);
        dateTime.findViewById(R.id.doneContainer).performClick();
        assertEquals(inv.getString(R.string.select_proper_date), AppDriver.lastToast());
        dateTime.findViewById(R.id.datePopupContainer).performClick();
        day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        day.add(java.util.Calendar.MONTH, 3);
        day.add(java.util.Calendar.DAY_OF_MONTH, 3);
        pickDate(day);
        pick(0, 0, 0);
        org.robolectric.shadows.ShadowToast.reset();
        dateTime.findViewById(R.id.doneContainer).performClick();
        assertEquals(inv.getString(R.string.select_proper_date), AppDriver.lastToast());
        dateTime.findViewById(R.id.cancelContainer).performClick();
        assertEquals("Date & Time", ((TextView) inv.findViewById(R.id.txtEventDateVerticle)).getText().toString());
        // still no date: no download, and no share either
        inv.findViewById(R.id.imgDownload).performClick();
        assertEquals(inv.getString(R.string.card_detail_download), AppDriver.lastToast());
        inv.findViewById(R.id.shareNowContainer).performClick();
        assertEquals(inv.getString(R.string.card_detail), AppDriver.lastToast());
    }

    @Test
    public void invitationIsDatedDownloadedAndShared() throws Exception {
        install("com.whatsapp");
        install("com.facebook.katana");
        Flows.User user = Flows.newUser();
        Activity inv = Flows.openCard(user.screen, 2, "Party Invitations", 0);
        AppDriver.settle(2000);
        type(inv, R.id.eventTitleContainer, R.id.edtHostName, "Sam's Party");
        inv.findViewById(R.id.eventDateTimeContainer).performClick();
        View dateTime = popup(R.id.datePopupContainer);
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, 10);
        pickDate(day);
        pick(4, 30, 1);
        dateTime.findViewById(R.id.doneContainer).performClick();
        String date = new java.text.SimpleDateFormat("EEEE, MMMM d, yyyy", java.util.Locale.ENGLISH).format(day.getTime());
        assertEquals(" " + date + " ", ((TextView) inv.findViewById(R.id.txtEventDateVerticle)).getText().toString());
        assertEquals("05:30 PM Onwards", ((TextView) inv.findViewById(R.id.txtEventTimeVerticle)).getText().toString());
        type(inv, R.id.eventHostContainer, R.id.edtHostName, "Sam");
        inv.findViewById(R.id.eventVenueContainer).performClick();
        View venue = popup(R.id.edtCity);
        ((EditText) venue.findViewById(R.id.edtAddressLine1)).setText("12 Park Road");
        ((EditText) venue.findViewById(R.id.edtCity)).setText("Panaji");
        ((EditText) venue.findViewById(R.id.edtState)).setText("Goa");
        venue.findViewById(R.id.doneContainer).performClick();

        // Download: a JPEG in Pictures/SayDilse Invitations, known to the gallery
        inv.findViewById(R.id.imgDownload).performClick();
        final String saved = inv.getString(R.string.invitation_save);
        assertTrue(AppDriver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saved.equals(AppDriver.lastToast());
            }
        }));
        File[] jpegs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SayDilse Invitations").listFiles();
        assertEquals(1, jpegs.length);
        java.io.FileInputStream in = new java.io.FileInputStream(jpegs[0]);
        assertEquals(0xFF, in.read());
        assertEquals(0xD8, in.read());
        in.close();
        java.util.List<org.robolectric.shadows.ShadowContentResolver.InsertStatement> rows = shadowOf(inv.getContentResolver()).getInsertStatements();
        org.robolectric.shadows.ShadowContentResolver.InsertStatement row = rows.get(rows.size() - 1);
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals(jpegs[0].getAbsolutePath(), row.getContentValues().getAsString(android.provider.MediaStore.Images.Media.DATA));

        // Share now flips to the share panel, Share later goes to the contacts
        inv.findViewById(R.id.shareNowContainer).performClick();
        AppDriver.settle(1000);
        assertEquals(View.VISIBLE, inv.findViewById(R.id.shareLayout).getVisibility());
        assertEquals("SHARE", ((TextView) inv.findViewById(R.id.title)).getText().toString());
        sharedToEveryTarget(inv, "image311.png", "image/*");
        inv.findViewById(R.id.shareLaterContainer).performClick();
        Intent later = AppDriver.nextStarted(3000);
        assertEquals(ActivityMainContact.class.getName(), later.getComponent().getClassName());
        assertEquals("share_later", later.getStringExtra("key"));
        assertEquals("311", later.getStringExtra("card_id"));
    }

    /** Taps the field, types the text into the popup it opens and taps Done. */
    private static void type(Activity screen, int field, int edit, String text) throws Exception {
        screen.findViewById(field).performClick();
        View popup = popup(edit);
        ((EditText) popup.findViewById(edit)).setText(text);
        popup.findViewById(R.id.doneContainer).performClick();
    }

    @Test
    public void photoFromTheGalleryIsFilteredFramedAndShared() throws Exception {
        install("com.whatsapp");
        Flows.User user = Flows.newUser();
        Activity photo = Flows.openCard(user.screen, 2, "Photo Frames", 0);
        assertTrue(photo instanceof ActivityPhotoCardShare);
        AppDriver.settle(1000);
        photo.findViewById(R.id.tv_gallery).performClick();
        Intent pick = AppDriver.nextStarted(3000);
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        // the user picks a picture of theirs
        File picture = new File(AppDriver.app().getCacheDir(), "holiday.png");
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
        bmp.eraseColor(android.graphics.Color.BLUE);
        java.io.FileOutputStream out = new java.io.FileOutputStream(picture);
        bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        filteredFramedAndShared(photo);
    }

    @Test
    public void photoFromTheCameraIsFilteredFramedAndShared() throws Exception {
        install("com.whatsapp");
        // a camera app on the phone
        android.content.ComponentName camera = new android.content.ComponentName("com.example.camera", "com.example.camera.Shoot");
        shadowOf(AppDriver.app().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(AppDriver.app().getPackageManager()).addIntentFilterForActivity(camera,
                new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE));
        shadowOf(AppDriver.app().getPackageManager()).getIntentFiltersForActivity(camera).get(0).addCategory(Intent.CATEGORY_DEFAULT);
        Flows.User user = Flows.newUser();
        Activity photo = Flows.openCard(user.screen, 2, "Photo Frames", 0);
        AppDriver.settle(1000);
        photo.findViewById(R.id.tv_camera).performClick();
        Activity shooter = Flows.next(CameraActivity.class);
        Intent shoot = AppDriver.nextStarted(3000);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        // the camera app writes its photo where it was asked to and reports success
        // (the file that the provider's uri, external_files/<path>, names on external storage)
        Uri target = shoot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("com.syladex.saydilse.provider", target.getAuthority());
        java.io.OutputStream out = new java.io.FileOutputStream(new File(Environment.getExternalStorageDirectory(),
                target.getPath().substring("/external_files/".length())));
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(300, 400, android.graphics.Bitmap.Config.ARGB_8888);
        bmp.eraseColor(android.graphics.Color.GREEN);
        bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(shooter).receiveResult(shoot, Activity.RESULT_OK, new Intent());
        filteredFramedAndShared(photo);
        assertTrue(shooter.isFinishing());
    }

    /** On FilterActivity (started next): a filter, Done; back on the photo screen the framed photo goes to WhatsApp. */
    private static void filteredFramedAndShared(Activity photo) throws Exception {
        Activity filter = Flows.next(FilterActivity.class);
        final RecyclerView filters = (RecyclerView) filter.findViewById(R.id.images_preview);
        assertTrue(AppDriver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return filters.findViewHolderForAdapterPosition(2) != null;
            }
        }));
        filters.findViewHolderForAdapterPosition(2).itemView.performClick();
        filter.findViewById(R.id.img_done).performClick();
        assertTrue(filter.isFinishing());
        assertTrue(new File(ActivityPhotoCardShare.file_path).length() > 0);
        AppDriver.settle(300);  // back on the photo screen
        photo.findViewById(R.id.tv_share_now).performClick();
        final View options = photo.findViewById(R.id.ll_share_options);
        assertTrue(AppDriver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return options.getVisibility() == View.VISIBLE;
            }
        }));
        photo.findViewById(R.id.tv_share_whatsapp).performClick();
        Intent wa = AppDriver.nextStarted(3000);
        assertEquals("com.whatsapp", wa.getPackage());
        assertEquals("image321.png", ((Uri) wa.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }

    @Test
    public void guestsAreSentToLogIn() throws Exception {
        Activity dashboard = Flows.guest();
        Activity share = Flows.openCard(dashboard, 0, "For Friends", 0);
        AppDriver.settle(1500);
        share.findViewById(R.id.tv_share_now).performClick();
        assertEquals("You must login First", AppDriver.lastToast());
        Intent login = AppDriver.nextStarted(2000);
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        assertEquals("editedcard", login.getStringExtra("activity"));
    }

    @Test
    public void storagePermissionAndScheduleLimitAreChecked() throws Exception {
        Flows.User user = Flows.newUser();
        // a full storage: no capture
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 0, 0);
        Activity share = Flows.openCard(user.screen, 0, "For Friends", 0);
        AppDriver.settle(1500);
        share.findViewById(R.id.tv_share_now).performClick();
        assertEquals(share.getString(R.string.insufficent_storage), AppDriver.lastToast());
        assertTrue(!new File(Utility.SAVED_IMAGE_PATH, "image121.png").exists());
        // 75 cards already scheduled: share later is refused
        com.syladex.saydilse.common.DBHelper db = new com.syladex.saydilse.common.DBHelper(share);
        for (int k = 0; k < 75; k++) {
            db.addCardEntry("Card " + k, "Scheduled", "101", "", "sch" + k, 1, "", "0", "5", "11", "For Mom", "#E91E63", "", "");
        }
        Activity edited = editedCard(user.screen, "Hi");
        edited.findViewById(R.id.tv_share_later).performClick();
        assertTrue(AppDriver.texts(edited).contains(edited.getString(R.string.max_limit)));
        assertNull(AppDriver.nextStarted(500));
        // without the storage permission no card opens: the settings prompt shows instead
        shadowOf(AppDriver.app()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView cats = (RecyclerView) user.screen.findViewById(R.id.recyclerView);
        cats.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivCategory).performClick();
        Activity subs = Flows.next(ActivitySubCategoryList.class);
        Flows.tapCard(subs, "For Friends", 0);
        assertNull(AppDriver.nextStarted(1000));
        assertTrue(AppDriver.texts(subs).contains(subs.getString(R.string.write_ext_storage_settings)));
    }

    /** From the dashboard: the first "For Mom" card, Add Text, the text typed and saved; returns ActivityEditedCard. */
    private static Activity editedCard(Activity dashboard, String text) throws Exception {
        Activity preview = Flows.openCard(dashboard, 0, "For Mom", 0);
        AppDriver.settle(2000);
        preview.findViewById(R.id.tv_add_text).performClick();
        Activity editor = Flows.next(ActivityEditor.class);
        AppDriver.settle(1500);
        ((EditText) editor.findViewById(R.id.edtText)).setText(text);
        editor.findViewById(R.id.iv_menu).performClick();
        Activity edited = Flows.next(ActivityEditedCard.class);
        AppDriver.settle(1000);
        return edited;
    }

    /** Sets the wheels of the newest picker on screen to the indexes (as the user drags them) and taps its Next/Done. */
    private static void pick(int... indexes) throws Exception {
        AppDriver.settle(300);
        ViewGroup picker = null;
        for (View window : windows()) {
            View found = Flows.find(window, com.syladex.saydilse.data.CharacterPickerView.class, null);
            picker = found != null ? (ViewGroup) found : picker;
        }
        for (int i = 0; i < indexes.length; i++) {
            View wheel = picker.getChildAt(i);
            // a row's height: the wheel asks for five rows
            wheel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            float to = wheel.getHeight() / 2f - indexes[i] * wheel.getMeasuredHeight() / 5f;
            // the finger goes down mid-wheel, drags it up (a little past, then back) by the rows, rests, and lifts
            long t = android.os.SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, wheel.getHeight() / 2f, 0));
            int slop = android.view.ViewConfiguration.get(wheel.getContext()).getScaledTouchSlop();
            wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_MOVE, 10, to - 2 * slop, 0));
            wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_MOVE, 10, to, 0));
            wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_MOVE, 10, to, 0));
            wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1500, android.view.MotionEvent.ACTION_UP, 10, to, 0));
            AppDriver.settle(100);
        }
        ((ViewGroup) ((ViewGroup) picker.getParent()).getChildAt(0)).getChildAt(0).performClick();
    }

    /** Day, month and year wheels (1..31, January.., 1970..) set to the day, then Next. */
    private static void pickDate(java.util.Calendar day) throws Exception {
        pick(day.get(java.util.Calendar.DAY_OF_MONTH) - 1, day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.YEAR) - 1970);
    }

    /** The windows on screen, oldest first. */
    @SuppressWarnings("unchecked")
    private static java.util.List<View> windows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return (java.util.List<View>) views.get(global.getMethod("getInstance").invoke(null));
    }

    /** The content of the newest window on screen that holds the view with the id (a popup the app shows). */
    private static View popup(int id) throws Exception {
        AppDriver.settle(300);
        java.util.List<View> shown = windows();
        for (int k = shown.size() - 1; k >= 0; k--) {
            if (shown.get(k).findViewById(id) != null) {
                return shown.get(k);
            }
        }
        throw new AssertionError("no window with the view");
    }

    /** Taps WhatsApp, Facebook, More and the in-app icon of a share panel; each hands on the file. Returns the in-app intent. */
    private static Intent sharedToEveryTarget(Activity screen, String file, String whatsappType) {
        screen.findViewById(R.id.ivWhatsappI).performClick();
        Intent wa = AppDriver.nextStarted(8000);
        assertEquals(Intent.ACTION_SEND, wa.getAction());
        assertEquals("com.whatsapp", wa.getPackage());
        assertEquals(whatsappType, wa.getType());
        assertEquals(file, ((Uri) wa.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        idle(4500);
        screen.findViewById(R.id.ivFacebbokI).performClick();
        Intent fb = AppDriver.nextStarted(8000);
        assertEquals("com.facebook.katana", fb.getPackage());
        assertEquals(file, ((Uri) fb.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        idle(4500);
        screen.findViewById(R.id.ivMoreI).performClick();
        Intent more = AppDriver.nextStarted(8000);
        assertEquals(Intent.ACTION_CHOOSER, more.getAction());
        Intent inner = more.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(file, ((Uri) inner.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        assertNull("the chooser opens once", AppDriver.nextStarted(500));
        idle(4500);
        screen.findViewById(R.id.ivApptoAppI).performClick();
        Intent app = AppDriver.nextStarted(8000);
        assertEquals(ActivityMainContact.class.getName(), app.getComponent().getClassName());
        assertEquals("share", app.getStringExtra("key"));
        idle(4500);
        return app;
    }
}
