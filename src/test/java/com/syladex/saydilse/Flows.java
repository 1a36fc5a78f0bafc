package com.syladex.saydilse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.syladex.saydilse.activities.ActivityEditedCard;
import com.syladex.saydilse.activities.ActivityEditor;
import com.syladex.saydilse.activities.ActivityMainContact;
import com.syladex.saydilse.activities.ActivityMainCategoryList;
import com.syladex.saydilse.activities.ActivityNoEditorShare;
import com.syladex.saydilse.activities.ActivityRegister;
import com.syladex.saydilse.activities.ActivitySplash;
import com.syladex.saydilse.activities.ActivitySubCategoryList;
import com.syladex.saydilse.activities.ActivityWelcomeCard;
import com.syladex.saydilse.activities.QuickTourActivity;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import launcher.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The ways a user comes to the dashboard from the app's start, shared by the job tests. */
public final class Flows {
    private static final AtomicInteger COUNT = new AtomicInteger();

    public static final class User {
        public String name, phone, password, email, id;
        public Activity screen;
    }

    /** Someone who uses the app on another phone (with its own push key), registered with the backend as that phone does. */
    public static final class Other {
        public final String name, phone, pushKey, id, access, scope, refresh;

        public Other(String name) throws Exception {
            this(name, newPhone());
        }

        public Other(String name, String phone) throws Exception {
            this.name = name;
            this.phone = phone;
            this.pushKey = "push-" + phone;
            AppDriver.backend();
            String token = post("index.php/Oauth/guestOauthToken", "client_id=android").getJSONObject("data").getString("access_token");
            JSONObject r = post("index.php/ServicesV5/register", "user_name=" + URLEncoder.encode(name, "UTF-8")
                    + "&user_phone_no=" + phone + "&user_password=secret1&country_code=91&push_key=" + pushKey
                    + "&device_unique_key=dev-" + phone + "&access_token=" + token + "&scope=guest&refresh_token=");
            id = r.getJSONObject("data").getString("user_id");
            access = r.getJSONObject("oauth").getString("access_token");
            scope = r.getJSONObject("oauth").getString("scope");
            refresh = r.getJSONObject("oauth").getString("refresh_token");
        }
    }

    private Flows() {
    }

    /**
     * A device with room on its storage, and the statics that a fresh process of the app has (they
     * outlive a test in this JVM): the share screen's flags, the card folders that Utility makes when
     * it loads, and the roots that FileProvider keeps.
     */
    public static void freshProcess() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        ActivityNoEditorShare.isClickedShare = true;
        ActivityNoEditorShare.isMoreClicked = false;
        ActivityNoEditorShare.fromSearchIntent = "";
        Utility.SAVED_IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SayDilse/Temp/";
        Utility.SAVED_IMAGE_PATH_TK = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SayDilse/Cards/";
        new File(Utility.SAVED_IMAGE_PATH).mkdirs();
        new File(Utility.SAVED_IMAGE_PATH_TK).mkdirs();
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** A new phone number on every call, so that no two tests share a user. */
    public static String newPhone() {
        return "9" + String.format("%09d", (System.nanoTime() / 1000 + COUNT.incrementAndGet()) % 1000000000L);
    }

    /** From the start, up to the screen that the app opens after the splash. */
    public static Activity afterSplash() throws Exception {
        AppDriver.backend();
        AppDriver.installed();
        AppDriver.start(ActivitySplash.class, new Intent(AppDriver.app(), ActivitySplash.class));
        return next(null);
    }

    /** Waits for the screen the app starts next and opens it; checks its class when one is given. */
    public static Activity next(Class<? extends Activity> expected) throws Exception {
        Intent intent = AppDriver.nextStarted(20000);
        assertNotNull("the app started no screen", intent);
        if (expected != null) {
            assertEquals(expected.getName(), intent.getComponent().getClassName());
        }
        return AppDriver.open(intent);
    }

    /** Fills the registration form for the user and picks the country from ActivityCountryList. */
    public static void fillRegisterForm(final Activity register, User user, String countryCode) throws Exception {
        ((EditText) register.findViewById(R.id.edt_first)).setText(user.name);
        ((EditText) register.findViewById(R.id.edt_email)).setText(user.email);
        ((EditText) register.findViewById(R.id.edt_password)).setText(user.password);
        ((EditText) register.findViewById(R.id.edt_phone)).setText(user.phone);
        ((EditText) register.findViewById(R.id.edtDay)).setText("15");
        ((EditText) register.findViewById(R.id.edtMonth)).setText("06");
        ((EditText) register.findViewById(R.id.edtYear)).setText("1990");
        pickCountry(register, register.findViewById(R.id.sp_country), countryCode);
    }

    /** Touches the country field, picks the row with the dial code and hands the result back. */
    public static void pickCountry(Activity from, View field, final String countryCode) throws Exception {
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent started = AppDriver.nextStarted(5000);
        final Activity countries = AppDriver.open(started);
        final ListView list = (ListView) countries.findViewById(R.id.lv_country);
        assertTrue("no countries", AppDriver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        }));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (countryCode.equals(((android.widget.TextView) row.findViewById(R.id.list_view_code)).getText().toString())) {
                row.findViewById(R.id.list_view).performClick();
                break;
            }
        }
        assertTrue(countries.isFinishing());
        AppDriver.settle(100);  // the system hands its result back
    }

    /** A new user registered through the app's own form, OTP verified, left on the dashboard. */
    public static User newUser() throws Exception {
        User user = new User();
        int n = COUNT.incrementAndGet();
        user.name = "User " + n;
        user.phone = newPhone();
        user.password = "secret" + n;
        user.email = "user" + user.phone + "@example.com";
        Activity register = afterSplash();
        assertTrue(register instanceof ActivityRegister);
        fillRegisterForm(register, user, "91");
        register.findViewById(R.id.rel_signup).performClick();
        final PreferencesUtils prefs = new PreferencesUtils(register);
        assertTrue("no OTP dialog", AppDriver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.et_otp) != null;
            }
        }));
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.et_otp)).setText(prefs.getOtp());
        otp.findViewById(R.id.submmit).performClick();
        Activity welcome = next(ActivityWelcomeCard.class);
        welcome.findViewById(R.id.iv_back).performClick();
        Activity tour = next(QuickTourActivity.class);
        tour.findViewById(R.id.tv_tour_skip).performClick();
        user.screen = next(ActivityMainCategoryList.class);
        user.id = prefs.getPrefUserId();
        AppDriver.settle(500);
        return user;
    }

    /** From the start to the dashboard as a guest: Skip on the registration screen, then the tour. */
    public static Activity guest() throws Exception {
        Activity register = afterSplash();
        assertTrue(register instanceof ActivityRegister);
        register.findViewById(R.id.tvSkip).performClick();
        Activity tour = next(null);
        if (tour instanceof QuickTourActivity) {
            tour.findViewById(R.id.tv_tour_skip).performClick();
            tour = next(ActivityMainCategoryList.class);
        }
        AppDriver.settle(500);
        return tour;
    }

    /** On the dashboard, the category at that index; on its sub-category list, the card at cardIndex of the named row; the screen it opens. */
    public static Activity openCard(Activity dashboard, final int category, String sub, int cardIndex) throws Exception {
        final RecyclerView cats = (RecyclerView) dashboard.findViewById(R.id.recyclerView);
        waitFor("the categories", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cats.findViewHolderForAdapterPosition(category) != null;
            }
        });
        cats.findViewHolderForAdapterPosition(category).itemView.findViewById(R.id.ivCategory).performClick();
        return pickCard(next(ActivitySubCategoryList.class), sub, cardIndex);
    }

    /** On a sub-category list, taps the card at cardIndex of the named row and opens the screen it starts. */
    public static Activity pickCard(Activity subs, String sub, int cardIndex) throws Exception {
        tapCard(subs, sub, cardIndex);
        return next(null);
    }

    public static void tapCard(Activity subs, final String sub, final int cardIndex) {
        final LinearLayout scroll = (LinearLayout) subs.findViewById(R.id.line_scroll);
        final RecyclerView[] row = new RecyclerView[1];
        waitFor("the row " + sub, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                row[0] = null;
                for (int i = 0; i < scroll.getChildCount(); i++) {
                    ViewGroup block = (ViewGroup) scroll.getChildAt(i);
                    for (int j = 0; j < block.getChildCount(); j++) {
                        if (block.getChildAt(j) instanceof RecyclerView && find(block, TextView.class, sub) != null) {
                            row[0] = (RecyclerView) block.getChildAt(j);
                        }
                    }
                }
                return row[0] != null && row[0].findViewHolderForAdapterPosition(cardIndex) != null;
            }
        });
        row[0].findViewHolderForAdapterPosition(cardIndex).itemView.findViewById(R.id.iv_img).performClick();
    }

    /** Dashboard → first "For Mom" card → Add Text → the text saved → Share later, on the contacts screen. */
    public static ActivityMainContact sharedLater(User me) throws Exception {
        Activity preview = openCard(me.screen, 0, "For Mom", 0);
        AppDriver.settle(2000);
        preview.findViewById(R.id.tv_add_text).performClick();
        Activity editor = next(ActivityEditor.class);
        AppDriver.settle(1500);
        ((EditText) editor.findViewById(R.id.edtText)).setText("Love you, Mom");
        editor.findViewById(R.id.iv_menu).performClick();
        Activity edited = next(ActivityEditedCard.class);
        AppDriver.settle(1000);
        edited.findViewById(R.id.tv_share_later).performClick();
        return openContacts();
    }

    /** The contacts screen that the app starts next (other screens it started before are passed over). */
    public static ActivityMainContact openContacts() throws Exception {
        return (ActivityMainContact) until(ActivityMainContact.class);
    }

    /** The next screen the app starts of that class (others it started before are passed over). */
    public static Activity until(Class<? extends Activity> cls) throws Exception {
        Intent intent;
        do {
            intent = AppDriver.nextStarted(10000);
            assertNotNull("no " + cls.getSimpleName(), intent);
        } while (!intent.getComponent().getClassName().equals(cls.getName()));
        return AppDriver.open(intent);
    }

    /** The moment in the date and time pickers on screen, then Set. */
    public static void pickDateTime(long millis) {
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        ((DatePicker) find(picker, DatePicker.class, null)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        TimePicker time = (TimePicker) find(picker, TimePicker.class, null);
        time.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(c.get(Calendar.MINUTE));
        find(picker, Button.class, "Set").performClick();
    }

    /** The first view of the class under v (with that text, unless null), or null. */
    public static View find(View v, Class<?> cls, String text) {
        if (cls.isInstance(v) && (text == null || ((TextView) v).getText().toString().trim().equals(text))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), cls, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void awaitToast(final String text) {
        boolean shown = AppDriver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(AppDriver.lastToast());
            }
        }, 20000);
        assertTrue("toast " + text + ", was: " + AppDriver.lastToast(), shown);
    }

    public static void waitFor(String what, Callable<Boolean> condition) {
        assertTrue(what, AppDriver.await(condition, 20000));
    }

    /** The push messages that the backend stand-in queued for a push key, as another device fetches them. */
    public static JSONArray pushes(String pushKey) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("saydilse.server") + "push/fetch?token=" + pushKey).openConnection();
        return new JSONArray(read(c.getInputStream()));
    }

    /** A form posted to the backend stand-in, as another device (or another user's phone) sends it. */
    public static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("saydilse.server") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes("UTF-8"));
        return new JSONObject(read(c.getInputStream()));
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
