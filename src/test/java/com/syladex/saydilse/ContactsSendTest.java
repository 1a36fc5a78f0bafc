package com.syladex.saydilse;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syladex.saydilse.activities.ActivityContacts;
import com.syladex.saydilse.activities.ActivityMainContact;
import com.syladex.saydilse.activities.ActivityMenu;
import com.syladex.saydilse.activities.MyService;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.data.Saved_card;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import com.syladex.saydilse.Flows.Other;

import launcher.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App contacts, all contacts, broadcast lists, sending a card now and scheduling it. */
@RunWith(RobolectricTestRunner.class)
public class ContactsSendTest {

    /** The phone's contacts, answered for ContactsContract as the contacts provider would: one phone row each. */
    public static class PhoneBook extends ContentProvider {
        static final List<String[]> ROWS = new ArrayList<String[]>();

        static void add(String name, String number) {
            ROWS.add(new String[]{String.valueOf(ROWS.size() + 1), name, number});
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                for (String[] r : ROWS) {
                    c.addRow(new Object[]{r[0], r[1]});
                }
                return c;
            }
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] r : ROWS) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String col = projection[i];
                    row[i] = col.equals(ContactsContract.Data.MIMETYPE) ? ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                            : col.equals(ContactsContract.Data.CONTACT_ID) ? r[0]
                            : col.equals(ContactsContract.Data.DISPLAY_NAME) ? r[1]
                            : col.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? r[2]
                            : col.equals(ContactsContract.CommonDataKinds.Phone.TYPE) ? "2"
                            : col.equals(ContactsContract.Data._ID) ? "10" + r[0] : null;
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppDriver.backend();
        Flows.freshProcess();
        PhoneBook.ROWS.clear();
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @After
    public void leave() {
        AppDriver.close();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void appContactsAreSyncedGroupedSearchedAndIndexed() throws Exception {
        // Numbers match with or without the country code, whatever the separators; another country's code and
        // someone who does not use the app are not listed.
        Other amy = new Other("Amy Lee"), ann = new Other("Ann Park"), bob = new Other("Bob Ray");
        PhoneBook.add("Amy Lee", "+91 " + amy.phone.substring(0, 5) + " " + amy.phone.substring(5));
        PhoneBook.add("Ann Park", "(" + ann.phone.substring(0, 3) + ") " + ann.phone.substring(3, 6) + "-" + ann.phone.substring(6));
        PhoneBook.add("Bob Ray", "+44 " + bob.phone);
        PhoneBook.add("Zoe Grant", Flows.newPhone());
        String[] more = {"Cid Cole", "Dee Dunn", "Eli East", "Fay Ford", "Gil Gray", "Hana Hart", "Ivo Ives", "Jay Jones"};
        for (String name : more) {
            PhoneBook.add(name, new Other(name).phone);
        }
        ActivityMainContact screen = contactsFromMenu(Flows.newUser());
        ListView list = (ListView) screen.findViewById(R.id.list_view_sds);
        awaitRows(list, "A", "Amy Lee", "Ann Park", "C", "Cid Cole", "D", "Dee Dunn", "E", "Eli East", "F", "Fay Ford",
                "G", "Gil Gray", "H", "Hana Hart", "I", "Ivo Ives", "J", "Jay Jones");

        // The A-Z bar: its bottom shows the last letter (J, row 18), its top the first.
        touch(list, list.getWidth() - 2, list.getHeight() - 2);
        AppDriver.settle(300);
        assertTrue(list.getFirstVisiblePosition() <= 18 && list.getLastVisiblePosition() >= 18);
        touch(list, list.getWidth() - 2, 0);
        AppDriver.settle(300);
        assertTrue(list.getFirstVisiblePosition() <= 1);

        ActivityMainContact.edtSearchViewCT.setText("park");
        awaitRows(list, "A", "Ann Park");
        ActivityMainContact.edtSearchViewCT.setText("");
        awaitRows(list, "A", "Amy Lee", "Ann Park", "C", "Cid Cole", "D", "Dee Dunn", "E", "Eli East", "F", "Fay Ford",
                "G", "Gil Gray", "H", "Hana Hart", "I", "Ivo Ives", "J", "Jay Jones");
    }

    @Test
    public void refreshAndAddSyncTheContactsAgain() throws Exception {
        String phone = Flows.newPhone();
        PhoneBook.add("Dina Late", phone);
        final ActivityMainContact screen = contactsFromMenu(Flows.newUser());
        ListView list = (ListView) screen.findViewById(R.id.list_view_sds);
        Flows.waitFor("the first sync", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new DBHelper(screen).getAllContacts().size() == 1;
            }
        });
        assertEquals(0, rows(list).size());

        // Dina starts using the app: refresh syncs again and lists her.
        new Other("Dina Late", phone);
        screen.findViewById(R.id.img_refresh_ct).performClick();
        awaitRows(list, "D", "Dina Late");

        // Add opens the phone's new-contact screen; the new contact is synced when it returns.
        screen.findViewById(R.id.img_add_ct).performClick();
        Intent insert = AppDriver.nextStarted(2000);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, insert.getData());
        PhoneBook.add("Eva Newman", new Other("Eva Newman").phone);
        shadowOf(screen).receiveResult(insert, Activity.RESULT_OK, null);
        awaitRows(list, "D", "Dina Late", "E", "Eva Newman");
    }

    @Test
    public void allContactsListsEveryoneAndInvitesOthersBySms() throws Exception {
        PhoneBook.add("Eve Stone", new Other("Eve Stone").phone);
        String gus = Flows.newPhone();
        PhoneBook.add("Gus Hill", "+91 " + gus);
        ActivityMainContact screen = contactsFromMenu(Flows.newUser());
        awaitRows((ListView) screen.findViewById(R.id.list_view_sds), "E", "Eve Stone");

        screen.findViewById(R.id.ll_all_contact_tab).performClick();
        ListView all = (ListView) screen.findViewById(R.id.list_view_all);
        awaitRows(all, "E", "Eve Stone", "G", "Gus Hill");
        assertTrue(row(all, "Eve Stone").findViewById(R.id.inviteContainer).getVisibility() != View.VISIBLE);
        View invite = row(all, "Gus Hill").findViewById(R.id.inviteContainer);
        assertEquals(View.VISIBLE, invite.getVisibility());
        invite.performClick();
        Intent sms = AppDriver.nextStarted(2000);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto", sms.getData().getScheme());
        assertTrue(sms.getData().getSchemeSpecificPart().trim().endsWith("91" + gus));
        assertTrue(sms.getStringExtra("sms_body").startsWith("Check out Saydilse"));
    }

    @Test
    public void broadcastListIsCreatedEditedAndDeleted() throws Exception {
        for (String name : new String[]{"Hal Ames", "Ida Bell", "Jon Cole"}) {
            PhoneBook.add(name, new Other(name).phone);
        }
        ActivityMainContact screen = contactsFromMenu(Flows.newUser());
        awaitRows((ListView) screen.findViewById(R.id.list_view_sds), "H", "Hal Ames", "I", "Ida Bell", "J", "Jon Cole");
        screen.findViewById(R.id.ll_broadcast_tab).performClick();
        LinearLayout lists = (LinearLayout) screen.findViewById(R.id.ll_broadcast_main);

        Activity editor = newList(screen);
        ListView members = (ListView) editor.findViewById(R.id.list_view_sds);
        tick(members, "Hal Ames");
        tick(members, "Jon Cole");
        saveList(editor, "Team");
        assertTrue(editor.isFinishing());
        assertEquals(Arrays.asList("Team", "Hal Ames, Jon Cole"), texts(lists.getChildAt(0)));

        listAction(lists, 0, "Edit");
        editor = Flows.next(ActivityContacts.class);
        assertEquals("Edit List", ((TextView) editor.findViewById(R.id.tv_title_sds)).getText().toString());
        members = (ListView) editor.findViewById(R.id.list_view_sds);
        awaitRows(members, "H", "Hal Ames", "I", "Ida Bell", "J", "Jon Cole");
        assertEquals(Arrays.asList("Hal Ames", "Jon Cole"), ticked(members));
        tick(members, "Jon Cole");
        tick(members, "Ida Bell");
        assertEquals(Arrays.asList("Hal Ames", "Ida Bell"), ticked(members));
        saveList(editor, "Crew");
        assertTrue(editor.isFinishing());
        assertEquals(1, lists.getChildCount());
        assertEquals(Arrays.asList("Crew", "Hal Ames, Ida Bell"), texts(lists.getChildAt(0)));

        listAction(lists, 0, "Delete");
        assertEquals(0, lists.getChildCount());
        assertEquals(0, new DBHelper(screen).getAllBroadCastList().size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_msg).getVisibility());
    }

    @Test
    public void cardIsSentNowToCheckedContactsAndToABroadcastList() throws Exception {
        Other lia = new Other("Lia Moon"), max = new Other("Max Nash"), ned = new Other("Ned Ott");
        PhoneBook.add("Lia Moon", lia.phone);
        PhoneBook.add("Max Nash", max.phone);
        PhoneBook.add("Ned Ott", ned.phone);
        Flows.User me = Flows.newUser();
        ActivityMainContact screen = sharedInApp(me, 0);
        ListView list = (ListView) screen.findViewById(R.id.list_view_sds);
        awaitRows(list, "L", "Lia Moon", "M", "Max Nash", "N", "Ned Ott");

        // A list made first leaves no ticks behind: the card goes to the one contact ticked on the first tab.
        screen.findViewById(R.id.ll_broadcast_tab).performClick();
        Activity editor = newList(screen);
        ListView members = (ListView) editor.findViewById(R.id.list_view_sds);
        tick(members, "Lia Moon");
        tick(members, "Max Nash");
        saveList(editor, "Both");
        editor = newList(screen);
        tick((ListView) editor.findViewById(R.id.list_view_sds), "Ned Ott");
        saveList(editor, "Ned");
        screen.findViewById(R.id.ll_sds_cont_tab).performClick();
        tick(list, "Ned Ott");
        assertEquals(Arrays.asList("Ned Ott"), ticked(list));
        shadowOf(screen).clickMenuItem(R.id.action_send);
        Flows.awaitToast("Card sent");
        List<Saved_card> sent = new DBHelper(screen).getsavedcardForSent();
        assertEquals(1, sent.size());
        assertEquals(ned.id, sent.get(0).getCa_user_ids());
        assertEquals(me.name, sharePush(ned).getString("nt_sender_name"));
        assertEquals(0, Flows.pushes(lia.pushKey).length() + Flows.pushes(max.pushKey).length());

        AppDriver.settle(3100);
        screen.findViewById(R.id.ll_broadcast_tab).performClick();
        LinearLayout lists = (LinearLayout) screen.findViewById(R.id.ll_broadcast_main);
        int both = texts(lists.getChildAt(0)).contains("Both") ? 0 : 1;
        ((ViewGroup) ((ViewGroup) lists.getChildAt(both)).getChildAt(1)).getChildAt(0).performClick();
        // The other list's sheet, opened and cancelled, leaves the checked list as the receivers.
        ((ViewGroup) ((ViewGroup) lists.getChildAt(1 - both)).getChildAt(1)).getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelUAS).performClick();
        ShadowToast.reset();
        shadowOf(screen).clickMenuItem(R.id.action_send);
        Flows.awaitToast("Card sent");
        assertEquals(2, new DBHelper(screen).getsavedcardForSent().size());
        sharePush(lia);
        sharePush(max);
        assertEquals(0, Flows.pushes(ned.pushKey).length());

        // An animated card is not uploaded: the share service gets its name and the card itself.
        screen.onBackPressed();
        screen = sharedInApp(me, 1);
        list = (ListView) screen.findViewById(R.id.list_view_sds);
        awaitRows(list, "L", "Lia Moon", "M", "Max Nash", "N", "Ned Ott");
        tick(list, "Max Nash");
        ShadowToast.reset();
        shadowOf(screen).clickMenuItem(R.id.action_send);
        Flows.awaitToast("Card sent");
        assertEquals(3, new DBHelper(screen).getsavedcardForSent().size());
        assertTrue(sharePush(max).getString("nt_card_url").endsWith("/friends_dance.gif"));
    }

    @Test
    public void cardScheduledForLaterIsDeliveredWhenDue() throws Exception {
        Other nia = new Other("Nia Oak");
        PhoneBook.add("Nia Oak", nia.phone);
        Flows.User me = Flows.newUser();
        ActivityMainContact screen = Flows.sharedLater(me);
        ListView list = (ListView) screen.findViewById(R.id.list_view_sds);
        awaitRows(list, "N", "Nia Oak");
        tick(list, "Nia Oak");

        // The next whole minute, at least 8 s away, so that it is still ahead when the server gets it.
        long now = System.currentTimeMillis();
        long due = (now / 60000 + 1) * 60000;
        if (due - now < 8000) {
            due += 60000;
        }
        shadowOf(screen).clickMenuItem(R.id.action_send);
        pickTime(due);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).get(0).startsWith("Your personalized card will be sent on "));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flows.awaitToast("Card scheduled");
        assertEquals(1, new DBHelper(screen).getsavedcardForScheduled(me.id).size());
        assertEquals(0, Flows.pushes(nia.pushKey).length());

        while (System.currentTimeMillis() < due + 500) {
            Thread.sleep(200);
        }
        AppDriver.backend().deliverDue();
        assertEquals(me.name, sharePush(nia).getString("nt_sender_name"));

        // The service that the next start runs files the card that came due under Sent, with its sub-category.
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        final DBHelper db = new DBHelper(screen);
        Flows.waitFor("the card to be filed as sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return db.getsavedcardForSent().size() == 1;
            }
        });
        assertEquals("For Mom", db.getsavedcardForSent().get(0).getCa_subcat_name());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void broadcastListTakesOneToFiftyMembersUnderANewName() throws Exception {
        String[] names = new String[51];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.format("Kim %02d", i + 1);
            PhoneBook.add(names[i], new Other(names[i]).phone);
        }
        ActivityMainContact screen = contactsFromMenu(Flows.newUser());
        final ListView list = (ListView) screen.findViewById(R.id.list_view_sds);
        Flows.waitFor("52 rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list).size() == 52;
            }
        });
        screen.findViewById(R.id.ll_broadcast_tab).performClick();
        Activity editor = newList(screen);
        ListView members = (ListView) editor.findViewById(R.id.list_view_sds);

        editor.findViewById(R.id.iv_done_sds).performClick();
        assertEquals(editor.getString(R.string.select_one_contact), dialogText());
        for (String name : names) {
            tick(members, name);
        }
        editor.findViewById(R.id.iv_done_sds).performClick();
        assertEquals(editor.getString(R.string.max_limit), dialogText());
        tick(members, names[50]);
        saveList(editor, "");
        assertEquals(editor.getString(R.string.enter_broad_name), AppDriver.lastToast());
        saveList(editor, "Kims");
        assertTrue(editor.isFinishing());
        assertEquals(50, new DBHelper(screen).getAllBroadCastList().get(0).getBr_user_id().split(",").length);

        editor = newList(screen);
        tick((ListView) editor.findViewById(R.id.list_view_sds), names[50]);
        saveList(editor, "Kims");
        assertEquals(editor.getString(R.string.enter_diff_name), AppDriver.lastToast());
        assertFalse(editor.isFinishing());
        assertEquals(1, new DBHelper(screen).getAllBroadCastList().size());
    }

    @Test
    public void sendingNeedsAReceiverAndAFutureTime() throws Exception {
        PhoneBook.add("Oli Park", new Other("Oli Park").phone);
        Flows.User me = Flows.newUser();
        ActivityMainContact screen = Flows.sharedLater(me);
        ListView list = (ListView) screen.findViewById(R.id.list_view_sds);
        awaitRows(list, "O", "Oli Park");

        shadowOf(screen).clickMenuItem(R.id.action_send);
        assertEquals(screen.getString(R.string.select_one_contact), AppDriver.lastToast());
        AppDriver.settle(3100);

        tick(list, "Oli Park");
        shadowOf(screen).clickMenuItem(R.id.action_send);
        pickTime(System.currentTimeMillis() - 3600000L);
        assertEquals("Please select proper Date and Time", AppDriver.lastToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Flows.pickDateTime(System.currentTimeMillis() + 3600000L);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Flows.awaitToast("Choose date and time again.");
        AppDriver.settle(1000);
        assertEquals(0, new DBHelper(screen).getsavedcardForScheduled(me.id).size());

        AppDriver.settle(3100);
        screen.findViewById(R.id.ll_broadcast_tab).performClick();
        shadowOf(screen).clickMenuItem(R.id.action_send);
        assertEquals(screen.getString(R.string.select_one_broad), AppDriver.lastToast());
    }

    // ------------------------------------------------------------------ screens

    /** Dashboard → side menu → Contacts. */
    private ActivityMainContact contactsFromMenu(Flows.User me) throws Exception {
        me.screen.findViewById(R.id.img_logo).performClick();
        Activity menu = Flows.next(ActivityMenu.class);
        ExpandableListView groups = (ExpandableListView) menu.findViewById(R.id.myList);
        ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            TextView heading = (TextView) adapter.getGroupView(i, false, null, groups).findViewById(R.id.heading);
            if (heading.getText().toString().equals("Contacts")) {
                heading.performClick();
            }
        }
        return Flows.openContacts();
    }

    /** Dashboard → first category → card at cardIndex of "For Friends" (no editor) → Share now → in-app. */
    private ActivityMainContact sharedInApp(Flows.User me, int cardIndex) throws Exception {
        Activity share = Flows.openCard(me.screen, 0, "For Friends", cardIndex);
        AppDriver.settle(2000);
        share.findViewById(R.id.tv_share_now).performClick();
        final View panel = share.findViewById(R.id.shareLayout);
        Flows.waitFor("the share panel", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return panel.getVisibility() == View.VISIBLE;
            }
        });
        share.findViewById(R.id.ivApptoAppI).performClick();
        return Flows.openContacts();
    }

    /** Add on the broadcast page opens the list editor with the app contacts. */
    private static Activity newList(Activity screen) throws Exception {
        screen.findViewById(R.id.img_add_ct).performClick();
        Activity editor = Flows.next(ActivityContacts.class);
        final ListView members = (ListView) editor.findViewById(R.id.list_view_sds);
        Flows.waitFor("the members to pick", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(members).size() > 0;
            }
        });
        return editor;
    }

    /** Done, then the list's name (null keeps the one shown) and Done in the name popup; back on the screen under it. */
    private static void saveList(Activity editor, String name) {
        editor.findViewById(R.id.iv_done_sds).performClick();
        PopupWindow popup = shadowOf(AppDriver.app()).getLatestPopupWindow();
        if (name != null) {
            ((EditText) popup.getContentView().findViewById(R.id.edtBRDName)).setText(name);
        }
        popup.getContentView().findViewById(R.id.doneContainer).performClick();
        AppDriver.settle(300);
    }

    /** The row's "⋮" sheet, then one of its options. */
    private static void listAction(LinearLayout lists, int row, String option) {
        ((ViewGroup) ((ViewGroup) lists.getChildAt(row)).getChildAt(1)).getChildAt(2).performClick();
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.llUserPopup);
        for (int i = 0; i < sheet.getChildCount(); i++) {
            if (((TextView) sheet.getChildAt(i)).getText().toString().equals(option)) {
                sheet.getChildAt(i).performClick();
            }
        }
    }

    /** Ok on the date-and-time alert, then the moment in the picker and Set. */
    private static void pickTime(long millis) {
        ShadowDialog.getLatestDialog().findViewById(R.id.submmit).performClick();
        Flows.pickDateTime(millis);
    }

    // ------------------------------------------------------------------ views

    /** Each row's title as the list's adapter draws it: letters and names. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        if (list.getAdapter() == null || list.getVisibility() != View.VISIBLE) {
            return out;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.row_title)).getText().toString().trim());
        }
        return out;
    }

    private static View row(ListView list, String title) {
        int i = rows(list).indexOf(title);
        assertTrue(title, i >= 0);
        return list.getAdapter().getView(i, null, list);
    }

    /** The contacts whose box the list draws ticked. */
    private static List<String> ticked(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            CheckBox box = (CheckBox) row.findViewById(R.id.ck_contack);
            if (box != null && box.getVisibility() == View.VISIBLE && box.isChecked()) {
                out.add(((TextView) row.findViewById(R.id.row_title)).getText().toString().trim());
            }
        }
        return out;
    }

    /** A tap on the contact's name, which checks or unchecks it. */
    private static void tick(ListView list, String name) {
        row(list, name).findViewById(R.id.row_title).performClick();
    }

    private static void awaitRows(final ListView list, final String... expected) {
        boolean ok = AppDriver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list).equals(Arrays.asList(expected));
            }
        });
        assertTrue("rows " + rows(list), ok);
    }

    private static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            out.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    // ------------------------------------------------------------------ the backend, as other phones use it

    /** The one share push queued for the other phone. */
    private static JSONObject sharePush(Other o) throws Exception {
        JSONArray queued = Flows.pushes(o.pushKey);
        assertEquals(1, queued.length());
        JSONObject message = new JSONObject(queued.getJSONObject(0).getString("message"));
        assertEquals("share", message.getString("subject"));
        return message.getJSONObject("data");
    }
}
