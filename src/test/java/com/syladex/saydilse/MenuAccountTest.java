package com.syladex.saydilse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syladex.saydilse.activities.ActivityCardsList;
import com.syladex.saydilse.activities.ActivityFavritFinal;
import com.syladex.saydilse.activities.ActivityHelp;
import com.syladex.saydilse.activities.ActivityLogin;
import com.syladex.saydilse.activities.ActivityMainCategoryList;
import com.syladex.saydilse.activities.ActivityMainContact;
import com.syladex.saydilse.activities.ActivityMenu;
import com.syladex.saydilse.activities.ActivityMenuMyaccount;
import com.syladex.saydilse.activities.ActivityNotificationNew;
import com.syladex.saydilse.activities.QuickTourActivity;
import com.syladex.saydilse.activities.ScheduleSentWithTab;
import com.syladex.saydilse.common.GcmMessageHandler;
import com.syladex.saydilse.common.Global;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.RestApi;
import com.syladex.saydilse.webservices.ScheduledShareMaltipleWSRetrofit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import launcher.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The side menu, My account and the help pages, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MenuAccountTest {

    private static final List<String> CATEGORIES = Arrays.asList("Birthday & More", "  For Mom", "  For Friends",
            "Love", "  Love Quotes", "  Romantic Wishes", "Invitations", "  Party Invitations", "  Photo Frames",
            "Thank You", "  Thank You Notes");
    private static final List<String> SETTINGS_TAIL = Arrays.asList("  About Us", "  Feedback", "  Rate Us",
            "  Support", "  Getting Started", "  App Version v2.2");

    @Test
    public void sideMenuOfAUserOpensCategoriesFavouritesInboxSentAndContacts() throws Exception {
        Flows.User u = Flows.newUser();
        Activity dash = u.screen;
        // A card comes in (sent with the app's own share request to the user's own id): one unread.
        new ScheduledShareMaltipleWSRetrofit(dash, u.id, new ArrayList<>(Collections.singletonList(u.id)),
                RestApi.WS_URL + "images/mom_roses.png", "", "", "", "Asia/Kolkata", "11", "For Mom", "1", "101", "Simple");
        final int[] pushes = {0};
        assertTrue(AppDriver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                pushes[0] += AppDriver.deliverPushes(GcmMessageHandler.class);
                return pushes[0] > 0;
            }
        }));

        // As in a new process: no cached menu (statics outlive a test here).
        Global.MENUITEMS = null;
        Activity menu = openMenu(dash);
        List<String> expected = new ArrayList<>(CATEGORIES);
        expected.addAll(Arrays.asList("Favourites", "Card Inbox (1)", "Sent Cards", "Contacts", "Settings", "  My Account"));
        expected.addAll(SETTINGS_TAIL);
        assertEquals(expected, rows(menu));

        // A sub-category opens its cards and closes the menu.
        item(menu, "Birthday & More", "For Mom").performClick();
        assertTrue(menu.isFinishing());
        Intent intent = started(ActivityCardsList.class);
        assertEquals("11", intent.getStringExtra("Sub_Cat_id"));
        assertEquals("For Mom", intent.getStringExtra("Sub_Cat_Name"));
        assertEquals("Birthday & More", intent.getStringExtra("Cat_name"));
        assertEquals("1", intent.getStringExtra("cat_id"));
        assertEquals("Simple", intent.getStringExtra("editor_type"));
        final GridView grid = (GridView) AppDriver.open(intent).findViewById(R.id.gridView1);
        assertTrue("no cards", AppDriver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 3;
            }
        }));

        // Favourites: nothing saved yet, then a card saved (long press) gives its category there.
        menu = openMenu(dash);
        item(menu, "Favourites", null).performClick();
        assertEquals("No Card Saved", AppDriver.lastToast());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_sub_cat_img).performLongClick();
        menu = openMenu(dash);
        assertEquals(Arrays.asList("Favourites", "  Birthday & More", "Card Inbox (1)"),
                rows(menu).subList(CATEGORIES.size(), CATEGORIES.size() + 3));
        item(menu, "Favourites", "Birthday & More").performClick();
        intent = started(ActivityFavritFinal.class);
        assertEquals("Birthday & More", intent.getStringExtra("cat_name_from_menu"));
        assertTrue(intent.getBooleanExtra("from_menu", false));

        menu = openMenu(dash);
        item(menu, "Card Inbox", null).performClick();
        intent = started(ActivityNotificationNew.class);
        assertTrue(intent.getBooleanExtra("from_menu", false));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        menu = openMenu(dash);
        item(menu, "Sent Cards", null).performClick();
        started(ScheduleSentWithTab.class);
        item(menu, "Contacts", null).performClick();
        assertEquals("show", started(ActivityMainContact.class).getStringExtra("key"));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void sideMenuOfAGuestRenewsAnExpiredTokenAndOffersLoginMailStoreAndTour() throws Exception {
        // Guest tokens issued while the guest reaches the dashboard last 6 s (only during this flow).
        Activity dash;
        System.setProperty("saydilse.tokenSeconds", "6");
        try {
            dash = Flows.guest();
        } finally {
            System.clearProperty("saydilse.tokenSeconds");
        }
        PreferencesUtils prefs = new PreferencesUtils(dash);
        assertEquals("-1", prefs.getPrefUserId());
        assertEquals("6", prefs.getTokanExpireTime());
        String expired = prefs.getAccessTokan();
        Thread.sleep(Math.max(0, prefs.getTokanGetTime() + 1500 - System.currentTimeMillis()));

        // Within 5 s of its end the token counts as expired: a new guest token comes before the menu.
        Global.MENUITEMS = null;
        Activity menu = openMenu(dash);
        String renewed = prefs.getAccessTokan();
        assertNotEquals(expired, renewed);
        assertEquals("3600", prefs.getTokanExpireTime());
        List<String> expected = new ArrayList<>(CATEGORIES);
        expected.addAll(Arrays.asList("Settings", "  Login"));
        expected.addAll(SETTINGS_TAIL);
        assertEquals(expected, rows(menu));
        // A live token is used as it is.
        Global.MENUITEMS = null;
        menu = openMenu(dash);
        assertEquals(renewed, prefs.getAccessTokan());
        assertEquals(expected, rows(menu));

        item(menu, "Settings", "Getting Started").performClick();
        assertEquals("Tour", started(QuickTourActivity.class).getStringExtra("type"));
        assertFalse(menu.isFinishing());
        item(menu, "Settings", "Feedback").performClick();
        assertEquals("This device does not have any email client configured. Please get one configured to send feedback to us.",
                AppDriver.lastToast());
        assertNull(AppDriver.nextStarted(300));
        item(menu, "Settings", "Rate Us").performClick();
        Intent store = AppDriver.nextStarted(1000);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.syladex.saydilse", store.getDataString());
        assertTrue(menu.isFinishing());

        // With a mail app on the device, Feedback writes to the feedback address.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "org.example.mail";
        mailApp.activityInfo.name = "org.example.mail.Compose";
        shadowOf(AppDriver.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        menu = openMenu(dash);
        item(menu, "Settings", "Feedback").performClick();
        Intent mail = AppDriver.nextStarted(1000);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto: feedback@mail.example", mail.getDataString());
        assertEquals("Feedback from " + dash.getString(R.string.app_name) + " Android App",
                mail.getStringExtra(Intent.EXTRA_SUBJECT));

        menu = openMenu(dash);
        item(menu, "Settings", "Login").performClick();
        started(ActivityLogin.class);
    }

    @Test
    public void myAccountShowsTheProfileChecksAndSavesChangesAndResetsThePassword() throws Exception {
        Flows.User u = Flows.newUser();
        final Activity acc = openAccount(u.screen, u.name);
        final EditText name = (EditText) acc.findViewById(R.id.edt_first_myac);
        EditText email = (EditText) acc.findViewById(R.id.edt_email_myac);
        assertEquals(u.email, email.getText().toString());
        assertEquals(u.phone, ((EditText) acc.findViewById(R.id.edt_password_myac)).getText().toString());
        assertEquals("15/06/1990", ((EditText) acc.findViewById(R.id.edt_bdate_myac)).getText().toString());
        assertEquals("Add Photo", ((TextView) acc.findViewById(R.id.tv_addphoto)).getText().toString());
        View save = acc.findViewById(R.id.txtSave);

        // Nothing changed and no new photo: Save sends nothing.
        save.performClick();
        assertNull(AppDriver.nextStarted(1500));
        name.setText("");
        save.performClick();
        assertEquals("Name should not be blank.", AppDriver.lastToast());
        name.setText("Seventeen letters");
        assertEquals(acc.getString(R.string.char_limit_name), AppDriver.lastToast());
        name.setText("Renamed " + u.id);
        email.setText("renamed.example.com");
        save.performClick();
        assertEquals("Invalid e-mail", AppDriver.lastToast());
        assertNull(AppDriver.nextStarted(1500));

        // The server's answer to Reset password.
        acc.findViewById(R.id.tv_resetpassword).performClick();
        assertTrue(AppDriver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.texts(acc).contains(acc.getString(R.string.rest_msg));
            }
        }));
        ShadowDialog.getLatestDialog().dismiss();

        String newEmail = "renamed" + u.phone + "@example.com";
        email.setText(newEmail);
        save.performClick();
        Intent intent = started(ActivityMainCategoryList.class);
        assertEquals(acc.getString(R.string.profile_info_updated), AppDriver.lastToast());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // The server keeps the changes: the account screen shows them when opened again.
        Activity again = openAccount(AppDriver.open(intent), "Renamed " + u.id);
        email = (EditText) again.findViewById(R.id.edt_email_myac);
        assertEquals(newEmail, email.getText().toString());
        assertEquals("15/06/1990", ((EditText) again.findViewById(R.id.edt_bdate_myac)).getText().toString());
        // The e-mail may be left empty.
        email.setText("");
        again.findViewById(R.id.txtSave).performClick();
        started(ActivityMainCategoryList.class);
        assertEquals("", new PreferencesUtils(again).getPrefUserEmail());
    }

    @Test
    public void myAccountPhotoFromGalleryOrCameraIsUploadedShownRoundAndDeleted() throws Exception {
        Flows.User u = Flows.newUser();
        final Activity acc = openAccount(u.screen, u.name);
        final ImageView pic = (ImageView) acc.findViewById(R.id.iv_my_prof_pic);
        final TextView label = (TextView) acc.findViewById(R.id.tv_addphoto);
        final PreferencesUtils prefs = new PreferencesUtils(acc);

        // Gallery: a 40x20 picture, read at half size (20x10), is shown as a 10x10 circle.
        File picked = picture(new File(acc.getExternalCacheDir(), "picked.png"), 40, 20);
        sheet(acc, "Gallery");
        Intent chooser = AppDriver.nextStarted(1000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        shadowOf(acc).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        awaitRound(pic, 10);
        assertEquals("Add Photo", label.getText().toString());

        acc.findViewById(R.id.txtSave).performClick();
        awaitText(label, "Edit Photo");
        assertEquals(acc.getString(R.string.My_account_succes), AppDriver.lastToast());
        assertTrue(prefs.getPrefUserImageUrl().startsWith(RestApi.WS_URL + "uploads/"));

        // Opened again, the screen loads the uploaded photo from the server, round.
        acc.findViewById(R.id.iv_back).performClick();
        Activity dash = AppDriver.open(started(ActivityMainCategoryList.class));
        Activity again = openAccount(dash, u.name);
        final ImageView pic2 = (ImageView) again.findViewById(R.id.iv_my_prof_pic);
        TextView label2 = (TextView) again.findViewById(R.id.tv_addphoto);
        awaitRound(pic2, 10);
        assertEquals("Edit Photo", label2.getText().toString());

        // Delete removes it on the server; with no photo left there is nothing to delete.
        sheet(again, "Delete Photo");
        awaitText(label2, "Add Photo");
        assertEquals("", prefs.getPrefUserImageUrl());
        sheet(again, "Delete Photo");
        assertEquals(again.getString(R.string.no_img), AppDriver.lastToast());

        // Camera: the camera app writes its picture where the app asked; a cancelled one is reported.
        sheet(again, "Camera");
        Intent capture = AppDriver.nextStarted(1000);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Cursor media = again.getContentResolver().query(output, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        assertTrue(media.moveToFirst());
        picture(new File(media.getString(0)), 30, 60);
        media.close();
        shadowOf(again).receiveResult(capture, Activity.RESULT_OK, null);
        awaitRound(pic2, 30);
        again.findViewById(R.id.txtSave).performClick();
        awaitText(label2, "Edit Photo");
        assertTrue(prefs.getPrefUserImageUrl().startsWith(RestApi.WS_URL + "uploads/"));

        sheet(again, "Camera");
        capture = AppDriver.nextStarted(1000);
        shadowOf(again).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertEquals("Picture was not taken.", AppDriver.lastToast());
    }

    @Test
    public void helpPagesLoadTheServersPagesAndBackReturnsWhereTheUserCameFrom() throws Exception {
        Flows.User u = Flows.newUser();
        Activity dash = u.screen;

        // From the menu: About Us and Support; Back goes to the dashboard.
        item(openMenu(dash), "Settings", "About Us").performClick();
        Activity help = page(started(ActivityHelp.class), "ABOUT US", "about_us.html", "<title>About Us</title>");
        help.findViewById(R.id.iv_menu).performClick();
        started(ActivityMenu.class);
        help.findViewById(R.id.iv_back).performClick();
        assertTrue((started(ActivityMainCategoryList.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(help.isFinishing());

        item(openMenu(dash), "Settings", "Support").performClick();
        page(started(ActivityHelp.class), "SUPPORT", "legal.html", "<title>Legal</title>");

        // From My account: Terms and Privacy; Back returns to My account.
        Activity acc = openAccount(dash, u.name);
        acc.findViewById(R.id.tv_terms).performClick();
        help = page(started(ActivityHelp.class), "TERMS", "terms.html", "<title>Terms of Use</title>");
        help.findViewById(R.id.iv_back).performClick();
        assertTrue(help.isFinishing());
        assertNull(AppDriver.nextStarted(500));
        acc.findViewById(R.id.tv_Privacypolycy).performClick();
        page(started(ActivityHelp.class), "PRIVACY POLICY", "privacy_policy.html", "<title>Privacy Policy</title>");
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the side menu from a screen's menu icon and waits until its groups are built. */
    private static Activity openMenu(Activity from) throws Exception {
        AppDriver.settle(1400);
        from.findViewById(from instanceof ActivityMainCategoryList ? R.id.img_logo : R.id.iv_menu).performClick();
        final ExpandableListView list = (ExpandableListView) Flows.next(ActivityMenu.class).findViewById(R.id.myList);
        assertTrue("no menu", AppDriver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getExpandableListAdapter() != null;
            }
        }));
        return (Activity) list.getContext();
    }

    /** The menu as text: each group heading (with its badge), then its children indented. */
    private static List<String> rows(Activity menu) {
        ExpandableListView list = (ExpandableListView) menu.findViewById(R.id.myList);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int g = 0; g < a.getGroupCount(); g++) {
            View head = a.getGroupView(g, false, null, list);
            TextView badge = (TextView) head.findViewById(R.id.card_inbox_count);
            out.add(((TextView) head.findViewById(R.id.heading)).getText()
                    + (badge.getVisibility() == View.VISIBLE ? " (" + badge.getText() + ")" : ""));
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                View row = a.getChildView(g, c, false, null, list);
                TextView version = (TextView) row.findViewById(R.id.txtAppVersion);
                out.add("  " + ((TextView) row.findViewById(R.id.childItem)).getText()
                        + (version.getVisibility() == View.VISIBLE ? " " + version.getText() : ""));
            }
        }
        return out;
    }

    /** The view the menu's adapter makes for a group heading (child null) or for a child row. */
    private static View item(Activity menu, String group, String child) {
        ExpandableListView list = (ExpandableListView) menu.findViewById(R.id.myList);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            View head = a.getGroupView(g, false, null, list).findViewById(R.id.heading);
            if (!((TextView) head).getText().toString().equals(group)) {
                continue;
            }
            if (child == null) {
                return head;
            }
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                View row = a.getChildView(g, c, false, null, list).findViewById(R.id.childItem);
                if (((TextView) row).getText().toString().equals(child)) {
                    return row;
                }
            }
        }
        throw new AssertionError("no menu item " + group + " / " + child);
    }

    /** The next screen the app starts, which must be of the class. */
    private static Intent started(Class<? extends Activity> cls) {
        Intent intent = AppDriver.nextStarted(3000);
        assertTrue("nothing started", intent != null && intent.getComponent() != null);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** My account from the screen's menu, once the profile has filled the name. */
    private static Activity openAccount(Activity from, final String name) throws Exception {
        item(openMenu(from), "Settings", "My Account").performClick();
        final Activity acc = AppDriver.open(started(ActivityMenuMyaccount.class));
        assertTrue("no profile", AppDriver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((EditText) acc.findViewById(R.id.edt_first_myac)).getText().toString().equals(name);
            }
        }));
        return acc;
    }

    /** Taps the profile photo and the row of its action sheet. */
    private static void sheet(Activity acc, String rowText) {
        acc.findViewById(R.id.iv_my_prof_pic).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        int row = Arrays.asList("Delete Photo", "Gallery", "Camera").indexOf(rowText);
        assertEquals(rowText, ((TextView) d.findViewById(row)).getText().toString());
        d.findViewById(row).performClick();
        assertFalse(d.isShowing());
    }

    private static File picture(File f, int width, int height) throws Exception {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    /** Waits until Picasso shows a picture cut to a square of the side (the circle's bounds). */
    private static void awaitRound(final ImageView view, final int side) {
        assertTrue("no round picture of " + side, AppDriver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Drawable d = view.getDrawable();
                if (!(d instanceof BitmapDrawable)) {
                    return false;
                }
                Bitmap b = ((BitmapDrawable) d).getBitmap();
                return b.getWidth() == side && b.getHeight() == side;
            }
        }));
    }

    private static void awaitText(final TextView view, final String text) {
        assertTrue("no " + text, AppDriver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getText().toString().equals(text);
            }
        }));
    }

    /** Opens a help page and checks its title, the page loaded and that the stand-in serves it. */
    private static Activity page(Intent intent, String title, String file, String served) throws Exception {
        Activity help = AppDriver.open(intent);
        assertEquals(title, ((TextView) help.findViewById(R.id.title)).getText().toString());
        String url = shadowOf((WebView) help.findViewById(R.id.web1)).getLastLoadedUrl();
        assertEquals(RestApi.STATIC_PAGE_PREFIX + file, url);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        InputStream in = c.getInputStream();
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(body.contains(served));
        return help;
    }
}
