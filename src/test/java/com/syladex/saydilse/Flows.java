package com.syladex.saydilse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.syladex.saydilse.activities.ActivityCountryList;
import com.syladex.saydilse.activities.ActivityMainCategoryList;
import com.syladex.saydilse.activities.ActivityNoEditorShare;
import com.syladex.saydilse.activities.ActivityRegister;
import com.syladex.saydilse.activities.ActivitySplash;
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
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import launcher.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ways a user comes to the dashboard from the app's start, shared by the job tests. */
public final class Flows {
    private static final AtomicInteger COUNT = new AtomicInteger();

    public static final class User {
        public String name, phone, password, email, id;
        public Activity screen;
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
