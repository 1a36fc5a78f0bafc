package com.syladex.saydilse;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syladex.saydilse.activities.ActivityCardsList;
import com.syladex.saydilse.activities.ActivityFavritFinal;
import com.syladex.saydilse.activities.ActivityMainCategoryList;
import com.syladex.saydilse.activities.ActivityMaintenance;
import com.syladex.saydilse.activities.ActivityMenu;
import com.syladex.saydilse.activities.ActivityNotificationNew;
import com.syladex.saydilse.activities.ActivitySearch;
import com.syladex.saydilse.activities.ActivitySubCategoryList;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.GcmMessageHandler;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.data.AllCards;
import com.syladex.saydilse.data.NotificationData;
import com.syladex.saydilse.widgets.CustomGridView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import launcher.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dashboard, search, general message, e-mail prompt, device info, sub-categories, card grid, favourites. */
@RunWith(RobolectricTestRunner.class)
public class BrowseCardsTest {

    /** The texts of the screen and of every dialog still showing. */
    private static List<String> shown(Activity screen) {
        List<String> out = new ArrayList<>(AppDriver.texts(screen));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                collect(d.getWindow().getDecorView(), out);
            }
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static NetworkInfo network;

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    /** The dashboard tile at a position, tapped. */
    private static void tapTile(Activity dash, int position) {
        row((RecyclerView) dash.findViewById(R.id.recyclerView), position).findViewById(R.id.ivCategory).performClick();
    }

    private static Activity open(Class<? extends Activity> expected) throws Exception {
        return Flows.next(expected);
    }

    /** The laid-out row view of a RecyclerView at a position. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The card image of a strip row (its adapter's holder field: the adapters renumber its view id). */
    private static View image(RecyclerView list, int position) throws Exception {
        row(list, position);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return (View) holder.getClass().getField("iv_img").get(holder);
    }

    /** The sub-category strips (header, cards, divider) on a sub-category screen. */
    private static int strips(Activity screen) {
        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.line_scroll);
        int n = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            n += rows.getChildAt(i) instanceof LinearLayout ? 1 : 0;
        }
        return n;
    }

    /** The card grid of the sub-category whose strip is at a row, through its category's tile and the strip's header. */
    private static Activity seeAll(Activity dash, int tile, int row) throws Exception {
        tapTile(dash, tile);
        Activity subs = open(ActivitySubCategoryList.class);
        Flows.waitFor("strips", () -> strips(subs) == 2);
        ((LinearLayout) ((ViewGroup) subs.findViewById(R.id.line_scroll)).getChildAt(row)).getChildAt(0).performClick();
        return open(ActivityCardsList.class);
    }

    private static int gridCount(CustomGridView grid) {
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    /** A card of the grid as its adapter draws it. */
    private static View card(CustomGridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.iv_sub_cat_img);
    }

    private static Dialog latestShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void dashboardShowsServerCategoriesKeepsThemAndOpensTiles() throws Exception {
        Activity dash = Flows.guest();
        RecyclerView list = (RecyclerView) dash.findViewById(R.id.recyclerView);
        Flows.waitFor("tiles", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        List<String> texts = AppDriver.texts(dash);
        assertTrue(texts.toString(), texts.contains("Birthday & More") && texts.contains("Thank You"));
        assertFalse("display_name 0 hides the name", texts.contains("Invitations"));
        assertEquals(4, new DBHelper(dash).getdashcatitem().size());
        assertEquals("the inbox is for logged-in users", View.INVISIBLE, dash.findViewById(R.id.frameNotification).getVisibility());

        // A tile of a category opens its sub-categories; one naming a sub-category opens its cards.
        tapTile(dash, 0);
        Intent sub = AppDriver.nextStarted(3000);
        assertEquals(ActivitySubCategoryList.class.getName(), sub.getComponent().getClassName());
        assertEquals("1", sub.getStringExtra("Cat_Id"));
        tapTile(dash, 3);
        Intent cards = AppDriver.nextStarted(3000);
        assertEquals(ActivityCardsList.class.getName(), cards.getComponent().getClassName());
        assertEquals("41", cards.getStringExtra("Sub_Cat_id"));
        assertEquals("No", cards.getStringExtra("editor_type"));

        // The menu icon opens the side menu.
        dash.findViewById(R.id.img_logo).performClick();
        assertEquals(ActivityMenu.class.getName(), AppDriver.nextStarted(3000).getComponent().getClassName());

        // The next start offline draws the kept categories and says there is no internet.
        setOnline(false);
        Activity again = AppDriver.start(ActivityMainCategoryList.class, new Intent(dash, ActivityMainCategoryList.class));
        RecyclerView cached = (RecyclerView) again.findViewById(R.id.recyclerView);
        assertEquals(4, cached.getAdapter().getItemCount());
        assertTrue(shown(again).contains(again.getString(R.string.msg_no_internet)));
        setOnline(true);
    }

    @Test
    public void searchSuggestsServerKeywordsAndOpensMatchingCards() throws Exception {
        Activity dash = Flows.guest();
        final AutoCompleteTextView search = (AutoCompleteTextView) dash.findViewById(R.id.et_search);
        // An empty search only says so.
        dash.findViewById(R.id.imgSearch).performClick();
        AppDriver.settle(800);
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(dash.getString(R.string.search_text_error), AppDriver.lastToast());
        assertEquals(null, AppDriver.nextStarted(300));

        // Typing two letters suggests the server's keyword; picking it opens the matching cards.
        search.setText("bir");
        Flows.waitFor("suggestions", () -> search.getAdapter() != null && search.getAdapter().getCount() == 1);
        assertEquals("birthday", search.getAdapter().getItem(0));
        // Picking it writes it into the field and calls the field's item listener.
        search.setText((String) search.getAdapter().getItem(0));
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Activity found = open(ActivitySearch.class);
        assertEquals("birthday", found.getIntent().getStringExtra("search"));
        final CustomGridView grid = (CustomGridView) found.findViewById(R.id.gridView1);
        Flows.waitFor("results", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
    }

    @Test
    public void subCategoriesShowStripsAndSeeAllOpensTheGrid() throws Exception {
        Activity dash = Flows.guest();
        tapTile(dash, 0);
        final Activity subs = open(ActivitySubCategoryList.class);
        final LinearLayout rows = (LinearLayout) subs.findViewById(R.id.line_scroll);
        Flows.waitFor("strips", () -> rows.getChildCount() == 2);
        List<String> texts = AppDriver.texts(subs);
        assertTrue(texts.toString(), texts.contains("For Mom") && texts.contains("For Friends"));
        LinearLayout friends = (LinearLayout) rows.getChildAt(1);
        assertEquals(3, ((RecyclerView) friends.getChildAt(1)).getAdapter().getItemCount());
        friends.getChildAt(0).performClick();
        Activity grid = open(ActivityCardsList.class);
        assertEquals("12", grid.getIntent().getStringExtra("Sub_Cat_id"));
        final CustomGridView cards = (CustomGridView) grid.findViewById(R.id.gridView1);
        Flows.waitFor("cards", () -> cards.getAdapter() != null && cards.getAdapter().getCount() == 3);
    }

    @Test
    public void generalMessageIsShownOnceAndItsButtonActsByType() throws Exception {
        Activity dash = Flows.guest();
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L));
        NotificationManager nm = (NotificationManager) dash.getSystemService(Context.NOTIFICATION_SERVICE);
        String[][] messages = {{"New cards for Mom", "category", "1"}, {"Say thanks today", "special", "41"},
                {"A new version is out", "update", ""}};
        for (String[] m : messages) {
            nm.cancelAll();
            AppDriver.backend().sendGeneralMessage(m[0], tomorrow, m[1], m[2], "Open", "Later");
            assertEquals(1, AppDriver.deliverPushes(GcmMessageHandler.class));
            assertEquals(1, new DBHelper(dash).getGeneralNotifications().size());
            // Tapping the notification brings the dashboard with the message as a dialog.
            Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
            Activity shown = AppDriver.open(tap);
            Dialog dialog = latestShowing();
            assertEquals(m[0], ((TextView) dialog.findViewById(R.id.tv_titledialog)).getText().toString());
            assertEquals("Later", ((TextView) dialog.findViewById(R.id.btn_cancel)).getText().toString());
            assertTrue("kept once only", new DBHelper(dash).getGeneralNotifications().isEmpty());
            dialog.findViewById(R.id.btn_ok).performClick();
            Intent next = AppDriver.nextStarted(3000);
            if (m[1].equals("category")) {
                assertEquals(ActivitySubCategoryList.class.getName(), next.getComponent().getClassName());
                assertEquals("1", next.getStringExtra("Cat_Id"));
            } else if (m[1].equals("special")) {
                assertEquals(ActivityCardsList.class.getName(), next.getComponent().getClassName());
                assertEquals("41", next.getStringExtra("Sub_Cat_id"));
            } else {
                assertEquals(Intent.ACTION_VIEW, next.getAction());
                assertEquals("market://details?id=" + dash.getPackageName(), next.getDataString());
            }
            // The message is not shown again when the dashboard comes back.
            Activity back = AppDriver.start(ActivityMainCategoryList.class, new Intent(shown, ActivityMainCategoryList.class));
            assertFalse(shown(back).contains(m[0]));
        }
    }

    @Test
    public void emailPromptChecksTheAddressAndSendsIt() throws Exception {
        Flows.User user = Flows.newUser();
        AppDriver.backend().clearEmail(user.id);
        Activity dash = AppDriver.start(ActivityMainCategoryList.class, new Intent(user.screen, ActivityMainCategoryList.class));
        Flows.waitFor("e-mail prompt", () -> latestShowing() != null && latestShowing().findViewById(R.id.et_email) != null);
        Dialog prompt = latestShowing();
        EditText email = (EditText) prompt.findViewById(R.id.et_email);
        prompt.findViewById(R.id.submmit).performClick();
        assertEquals(dash.getString(R.string.email_not_fill), AppDriver.lastToast());
        email.setText("not-an-address");
        prompt.findViewById(R.id.submmit).performClick();
        assertEquals(dash.getString(R.string.valid_email), AppDriver.lastToast());
        assertTrue(prompt.isShowing());
        email.setText("new" + user.phone + "@example.com");
        prompt.findViewById(R.id.submmit).performClick();
        assertFalse(prompt.isShowing());
        Flows.waitFor("saved", () -> "Your email address has been saved".equals(AppDriver.lastToast()));
        // With the address on the server, the next start does not ask again.
        AppDriver.start(ActivityMainCategoryList.class, new Intent(dash, ActivityMainCategoryList.class));
        AppDriver.settle(1500);
        Dialog last = latestShowing();
        assertTrue(last == null || last == prompt || last.findViewById(R.id.et_email) == null);
    }

    @Test
    public void deviceInfoIsSentOncePerOsVersion() throws Exception {
        Flows.User user = Flows.newUser();
        Flows.waitFor("device info", () -> AppDriver.backend().deviceInfo(user.id)[1].equals("1"));
        JSONObject info = new JSONObject(AppDriver.backend().deviceInfo(user.id)[0]);
        assertEquals(Build.VERSION.RELEASE, info.getString("os_version"));
        assertEquals(Build.MODEL, info.getString("device_model"));
        PreferencesUtils prefs = new PreferencesUtils(user.screen);
        assertEquals(Build.VERSION.RELEASE, prefs.getOsVersion());
        // Another start on the same OS version sends nothing; after an OS update it is sent again.
        AppDriver.start(ActivityMainCategoryList.class, new Intent(user.screen, ActivityMainCategoryList.class));
        AppDriver.settle(1500);
        assertEquals("1", AppDriver.backend().deviceInfo(user.id)[1]);
        prefs.setOsVersion("4.4");
        AppDriver.start(ActivityMainCategoryList.class, new Intent(user.screen, ActivityMainCategoryList.class));
        Flows.waitFor("sent again", () -> AppDriver.backend().deviceInfo(user.id)[1].equals("2")
                && Build.VERSION.RELEASE.equals(prefs.getOsVersion()));
    }

    @Test
    public void cardGridPagesToTheTotalAndSimpleCardsFilterByRecipient() throws Exception {
        Activity dash = Flows.guest();
        tapTile(dash, 3);
        Activity list = open(ActivityCardsList.class);
        final CustomGridView grid = (CustomGridView) list.findViewById(R.id.gridView1);
        Flows.waitFor("first page", () -> gridCount(grid) >= 10);
        // Scrolling to the end loads the next page, and nothing more once the total is reached.
        for (int i = 0; i < 3; i++) {
            grid.setSelection(gridCount(grid) - 1);
            AppDriver.settle(700);
        }
        assertEquals(13, gridCount(grid));
        assertFalse("No more cards".equals(AppDriver.lastToast()));
        list.findViewById(R.id.iv_back).performClick();

        // After a grid of one card (Romantic Wishes), the to-whom strip of Simple cards (For Mom):
        // a tap filters the grid to every card of the recipient, a second tap clears the filter.
        Activity wishes = seeAll(dash, 1, 1);
        Flows.waitFor("one card", () -> gridCount((CustomGridView) wishes.findViewById(R.id.gridView1)) == 1);
        wishes.findViewById(R.id.iv_back).performClick();
        Activity mom = seeAll(dash, 0, 0);
        final CustomGridView cards = (CustomGridView) mom.findViewById(R.id.gridView1);
        Flows.waitFor("cards", () -> gridCount(cards) == 3);
        assertEquals(View.VISIBLE, mom.findViewById(R.id.filter_criteria_layout).getVisibility());
        RecyclerView strip = (RecyclerView) mom.findViewById(R.id.recyclerView);
        assertEquals(2, strip.getAdapter().getItemCount());
        image(strip, 1).performClick();
        Flows.waitFor("filtered", () -> gridCount(cards) == 1);
        assertEquals("3", ActivityCardsList.towhom_id);
        assertEquals("Mom Heart", ((AllCards) cards.getAdapter().getItem(0)).getCard_name());
        // With no token stored, a guest token is fetched first; the filter then follows the tapped image.
        PreferencesUtils prefs = new PreferencesUtils(mom);
        prefs.setAccessTokan("");
        image(strip, 0).performClick();
        Flows.waitFor("every card for Mom", () -> gridCount(cards) == 3);
        assertEquals("1", ActivityCardsList.towhom_id);
        prefs.setAccessTokan("");
        image(strip, 0).performClick();
        assertEquals(null, ActivityCardsList.towhom_id);
        Flows.waitFor("cleared", () -> latestShowing() == null && gridCount(cards) == 3);
    }

    @Test
    public void savedCardsAreLimitedPerSubCategoryAndNotDuplicated() throws Exception {
        Flows.User user = Flows.newUser();
        tapTile(user.screen, 3);
        Activity list = open(ActivityCardsList.class);
        final CustomGridView grid = (CustomGridView) list.findViewById(R.id.gridView1);
        Flows.waitFor("first page", () -> gridCount(grid) >= 10);
        grid.setSelection(gridCount(grid) - 1);
        Flows.waitFor("all cards", () -> gridCount(grid) == 13);
        DBHelper db = new DBHelper(list);
        card(grid, 0).performLongClick();
        assertEquals(1, db.getsavedcardBySubCatId("41").size());
        card(grid, 0).performLongClick();
        assertEquals("Card already saved!", AppDriver.lastToast());
        assertEquals(1, db.getsavedcardBySubCatId("41").size());
        for (int i = 1; i < 13; i++) {
            card(grid, i).performLongClick();
        }
        assertEquals(12, db.getsavedcardBySubCatId("41").size());
        assertTrue(shown(list).contains(list.getString(R.string.max_limit)));

        // A save among search results takes that card's sub-category; the next card's tap keeps its own.
        Activity found = AppDriver.start(ActivitySearch.class, new Intent(list, ActivitySearch.class).putExtra("search", "birthday"));
        final CustomGridView results = (CustomGridView) found.findViewById(R.id.gridView1);
        Flows.waitFor("results", () -> gridCount(results) == 6);
        card(results, 0).performLongClick();
        assertEquals(1, db.getsavedcardBySubCatId("11").size());
        card(results, 5).performClick();
        assertEquals("For Friends", AppDriver.nextStarted(3000).getStringExtra("subcat_name"));
    }

    @Test
    public void favouritesAreSavedFromAStripListedFromTheMenuAndDeleted() throws Exception {
        Flows.User user = Flows.newUser();
        tapTile(user.screen, 0);
        final Activity subs = open(ActivitySubCategoryList.class);
        final LinearLayout rows = (LinearLayout) subs.findViewById(R.id.line_scroll);
        Flows.waitFor("strips", () -> rows.getChildCount() == 2);
        RecyclerView mom = (RecyclerView) ((LinearLayout) rows.getChildAt(0)).getChildAt(1);
        image(mom, 0).performLongClick();
        DBHelper db = new DBHelper(subs);
        assertEquals(1, db.getsavedcardBySubCatId("11").size());
        image(mom, 0).performLongClick();
        assertEquals("Card already saved", AppDriver.lastToast());
        assertEquals(1, db.getsavedcardBySubCatId("11").size());
        image((RecyclerView) ((LinearLayout) rows.getChildAt(1)).getChildAt(1), 0).performLongClick();
        assertEquals(1, db.getsavedcardBySubCatId("12").size());

        // The menu's Favourites lists the saved cards of a category by sub-category.
        subs.findViewById(R.id.iv_menu).performClick();
        Activity menu = open(ActivityMenu.class);
        ExpandableListView groups = (ExpandableListView) menu.findViewById(R.id.myList);
        Flows.waitFor("menu", () -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        View child = null;
        for (int g = 0; g < adapter.getGroupCount() && child == null; g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View v = adapter.getChildView(g, c, false, null, groups);
                if (textsOf(v).contains("Birthday & More")) {
                    child = v;
                    break;
                }
            }
        }
        assertNotNull("no favourites entry", child);
        click(child, "Birthday & More");
        Activity favs = open(ActivityFavritFinal.class);
        List<String> texts = AppDriver.texts(favs);
        assertTrue(texts.toString(), texts.contains("For Mom") && texts.contains("For Friends"));
        LinearLayout favRows = (LinearLayout) favs.findViewById(R.id.line_scroll);
        List<RecyclerView> savedRows = new ArrayList<>();
        for (int i = 0; i < favRows.getChildCount(); i++) {
            View r = favRows.getChildAt(i);
            if (r instanceof LinearLayout && ((LinearLayout) r).getChildCount() > 1 && ((LinearLayout) r).getChildAt(1) instanceof RecyclerView) {
                savedRows.add((RecyclerView) ((LinearLayout) r).getChildAt(1));
            }
        }
        assertEquals(2, savedRows.size());
        RecyclerView saved = savedRows.get(0);
        assertEquals(1, saved.getAdapter().getItemCount());
        // A row's header opens the saved cards of its sub-category in the card grid, under its own name and editor.
        ((ViewGroup) savedRows.get(1).getParent()).getChildAt(0).performClick();
        Intent grid = AppDriver.nextStarted(5000);
        assertEquals(ActivityCardsList.class.getName(), grid.getComponent().getClassName());
        assertEquals("fav", grid.getStringExtra("fromfavrite"));
        assertEquals("12", grid.getStringExtra("Sub_Cat_id"));
        assertEquals("For Friends", grid.getStringExtra("Sub_Cat_Name"));
        assertEquals("No", grid.getStringExtra("editor_type"));
        Activity friends = AppDriver.open(grid);
        final CustomGridView favGrid = (CustomGridView) friends.findViewById(R.id.gridView1);
        Flows.waitFor("the row's saved card", () -> gridCount(favGrid) == 1);
        assertEquals("For Friends", ((AllCards) favGrid.getAdapter().getItem(0)).getSub_category_name());
        friends.onBackPressed();
        // A long press deletes the card after the user confirms.
        image(saved, 0).performLongClick();
        Dialog confirm = latestShowing();
        assertEquals(favs.getString(R.string.my_saves_dialog_message), ((TextView) confirm.findViewById(R.id.tv_titledialog)).getText().toString());
        confirm.findViewById(R.id.submmit).performClick();
        assertTrue(db.getsavedcardBySubCatId("11").isEmpty());
    }

    private static List<String> textsOf(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    /** Clicks the text view showing the text inside a view. */
    private static void click(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                click(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }

    @Test
    public void cachedListsFollowUpdatedAnswersAndErrorRepliesAreHandled() throws Exception {
        Activity dash = Flows.guest();
        PreferencesUtils prefs = new PreferencesUtils(dash);
        assertEquals("2024-01-15 10:00:00", prefs.getDashUpdateDate());
        tapTile(dash, 0);
        Intent toSubs = AppDriver.nextStarted(3000);
        Activity subs = AppDriver.open(toSubs);
        Flows.waitFor("strips", () -> strips(subs) == 2);
        assertEquals("2024-01-15 10:00:00", new DBHelper(subs).getSubCatDate("1"));

        // Offline, the kept strips are drawn and the screen says there is no internet.
        setOnline(false);
        Activity offline = AppDriver.start(ActivitySubCategoryList.class, toSubs);
        assertEquals(2, strips(offline));
        assertEquals(offline.getString(R.string.msg_no_internet), AppDriver.lastToast());
        tapTile(dash, 3);
        assertEquals(dash.getString(R.string.msg_no_internet), AppDriver.lastToast());
        assertEquals(null, AppDriver.nextStarted(300));
        setOnline(true);

        // Online again, "not updated" answers keep the kept lists as they are.
        Activity again = AppDriver.start(ActivitySubCategoryList.class, toSubs);
        AppDriver.settle(1500);
        assertEquals(2, strips(again));
        Activity dash2 = AppDriver.start(ActivityMainCategoryList.class, new Intent(dash, ActivityMainCategoryList.class));
        AppDriver.settle(1500);
        assertEquals(4, ((RecyclerView) dash2.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(4, new DBHelper(dash).getdashcatitem().size());

        // A guest token the server no longer knows: a new one is fetched and the request repeated.
        prefs.setAccessTokan("expired");
        tapTile(dash2, 1);
        Activity love = open(ActivitySubCategoryList.class);
        Flows.waitFor("strips after a new token", () -> strips(love) == 2);
        assertFalse("expired".equals(prefs.getAccessTokan()));

        // A maintenance answer takes the user to the maintenance screen.
        AppDriver.backend().setMaintenance(true);
        try {
            tapTile(dash2, 3);
            Activity cards = open(ActivityCardsList.class);
            Intent next = AppDriver.nextStarted(5000);
            assertEquals(ActivityMaintenance.class.getName(), next.getComponent().getClassName());
            assertTrue(cards.isFinishing());
        } finally {
            AppDriver.backend().setMaintenance(false);
        }
    }

    @Test
    public void inboxBadgeCountsUnreadCards() throws Exception {
        Activity dash = Flows.newUser().screen;
        TextView badge = (TextView) dash.findViewById(R.id.count);
        assertEquals(View.VISIBLE, dash.findViewById(R.id.frameNotification).getVisibility());
        assertEquals(View.INVISIBLE, badge.getVisibility());
        DBHelper db = new DBHelper(dash);
        int[] totals = {7, 150};
        int id = 0;
        for (int total : totals) {
            List<NotificationData> cards = new ArrayList<>();
            while (id < total) {
                NotificationData card = new NotificationData();
                card.setNt_id(String.valueOf(++id));
                card.setNt_read_flag("Unread");
                cards.add(card);
            }
            db.addnotification(cards);
            // The push handler announces a received card with this broadcast.
            dash.sendBroadcast(new Intent("sharecard"));
            AppDriver.settle(200);
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals(total > 99 ? "99+" : String.valueOf(total), badge.getText().toString());
        }
        dash.findViewById(R.id.frameNotification).performClick();
        assertEquals(ActivityNotificationNew.class.getName(), AppDriver.nextStarted(3000).getComponent().getClassName());
    }
}
