package com.syladex.saydilse;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.EditText;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.syladex.saydilse.activities.ActivityInvitationFinal;
import com.syladex.saydilse.activities.ActivityLogin;
import com.syladex.saydilse.activities.ActivityMainCategoryList;
import com.syladex.saydilse.activities.ActivityMaintenance;
import com.syladex.saydilse.activities.ActivityRegister;
import com.syladex.saydilse.activities.ActivitySplash;
import com.syladex.saydilse.activities.ActivityWebView;
import com.syladex.saydilse.activities.ActivityWelcomeCard;
import com.syladex.saydilse.activities.MyService;
import com.syladex.saydilse.activities.QuickTourActivity;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.Global;
import com.syladex.saydilse.common.GcmMessageHandler;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

import backend.BackendServer;
import launcher.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, registration, login, forgot password and skip jobs, from ActivitySplash. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

    @After
    public void reset() throws Exception {
        BackendServer b = AppDriver.backend();
        b.setForceUpdate(false);
        b.setLegalUpdate(false);
        b.setMaintenance(false);
        b.setUidPhNoMatch(true);
        for (String p : new String[]{"facebook", "google", "twitter"}) {
            for (String k : new String[]{"id", "name", "email"}) {
                System.clearProperty("saydilse." + p + "." + k);
            }
        }
    }

    private static PreferencesUtils prefs() {
        return new PreferencesUtils(AppDriver.app());
    }

    /** Starts the app again from its launcher activity and opens the screen it routes to. */
    private static Activity relaunch(Class<? extends Activity> expected) throws Exception {
        while (shadowOf(AppDriver.app()).getNextStartedActivity() != null) {
            // screens started earlier that the test did not follow
        }
        AppDriver.start(ActivitySplash.class, new Intent(AppDriver.app(), ActivitySplash.class));
        return Flows.next(expected);
    }

    private static Dialog awaitDialog(final int id) {
        assertTrue("no dialog", AppDriver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(id) != null;
            }
        }));
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Object in, int id, String text) {
        EditText field = (EditText) (in instanceof Activity ? ((Activity) in).findViewById(id) : ((Dialog) in).findViewById(id));
        field.setText(text);
    }

    private static Flows.User person() {
        Flows.User u = new Flows.User();
        u.phone = Flows.newPhone();
        u.name = "Asha " + u.phone.substring(6);
        u.password = "pw" + u.phone.substring(4);
        u.email = "asha" + u.phone + "@example.com";
        return u;
    }

    /** Fills the OTP dialog with the code the server sent and submits it. */
    private static void enterOtp(String code) {
        Dialog otp = awaitDialog(R.id.et_otp);
        type(otp, R.id.et_otp, code);
        otp.findViewById(R.id.submmit).performClick();
    }

    /** Registers the person through the form of a fresh start and leaves the OTP dialog open. */
    private static void registerUntilOtp(Flows.User u) throws Exception {
        Activity register = Flows.afterSplash();
        assertTrue(register instanceof ActivityRegister);
        Flows.fillRegisterForm(register, u, "91");
        register.findViewById(R.id.rel_signup).performClick();
        awaitDialog(R.id.et_otp);
    }

    private static Activity loginScreen() throws Exception {
        Activity register = relaunch(ActivityRegister.class);
        register.findViewById(R.id.txt_login).performClick();
        return Flows.next(ActivityLogin.class);
    }

    // ------------------------------------------------------------------ start

    @Test
    public void startGetsTokensAndThemeAndSendsNewUserToRegister() throws Exception {
        Activity register = Flows.afterSplash();
        assertTrue(register instanceof ActivityRegister);
        PreferencesUtils p = prefs();
        assertTrue(Utility.isNotNull(GcmMessageHandler.getSessionPushKey(register)));
        assertTrue(Utility.isNotNull(p.getAccessTokan()));
        assertEquals("guest", p.getScope());
        assertEquals("Default Theme", p.getPrefTheme());
        DBHelper db = new DBHelper(register);
        assertNotNull(db.getBackResource("Default Theme"));
        assertNotNull(db.getMenuResource("Default Theme"));
        assertNotNull(Fresco.getImagePipeline());
        Intent service = shadowOf(AppDriver.app()).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void phonePermissionDeniedForGoodLeadsToSettings() throws Exception {
        AppDriver.backend();
        AppDriver.installed();
        shadowOf(AppDriver.app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivitySplash splash = AppDriver.start(ActivitySplash.class, new Intent(AppDriver.app(), ActivitySplash.class));
        AppDriver.settle(1500);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(14, asked.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        splash.onRequestPermissionsResult(14, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());

        // the next start explains the phone permission and offers the app's settings
        ActivitySplash again = AppDriver.start(ActivitySplash.class, new Intent(AppDriver.app(), ActivitySplash.class));
        AppDriver.settle(1500);
        assertTrue(AppDriver.texts(again).contains(again.getString(R.string.read_phone_state_settings)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle(200);
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(again).getNextStartedActivityForResult();
            assertNotNull("the app's settings were not opened", started);
        } while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(started.intent.getAction()));
        assertEquals(19, started.requestCode);
    }

    @Test
    public void splashRoutesUpdatesAndMaintenance() throws Exception {
        BackendServer b = AppDriver.backend();
        b.setForceUpdate(true);
        Activity web = Flows.afterSplash();
        assertTrue(web instanceof ActivityWebView);
        assertEquals("update", web.getIntent().getStringExtra("type"));
        assertTrue(web.getIntent().getStringExtra("url").endsWith("static/update.html"));
        web.findViewById(R.id.tv_web_action).performClick();
        assertEquals(Intent.ACTION_VIEW, AppDriver.nextStarted(2000).getAction());
        b.setForceUpdate(false);

        b.setLegalUpdate(true);
        web = relaunch(ActivityWebView.class);
        assertEquals("legal", web.getIntent().getStringExtra("type"));
        assertTrue(web.getIntent().getStringExtra("url").endsWith("static/legal.html"));
        web.findViewById(R.id.tv_web_action).performClick();
        Flows.next(ActivityRegister.class);
        Activity register = relaunch(ActivityRegister.class); // accepted once, not asked again

        // A maintenance break in the country list: when its screen is left, the register screen comes
        // back with the cancelled result.
        b.setMaintenance(true);
        Global.GLOBAL_LIST = null;
        register.findViewById(R.id.sp_country).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Activity countries = AppDriver.open(AppDriver.nextStarted(5000));
        Flows.next(ActivityMaintenance.class).findViewById(R.id.tv_ok).performClick();
        AppDriver.settle(100);
        assertTrue(countries.isDestroyed());
        assertEquals("+", ((EditText) register.findViewById(R.id.sp_country)).getText().toString());

        Activity maintenance = relaunch(ActivityMaintenance.class);
        maintenance.onBackPressed();
        assertFalse(maintenance.isFinishing());
        maintenance.findViewById(R.id.tv_ok).performClick();
        assertTrue(maintenance.isFinishing());
    }

    @Test
    public void splashRoutesLoggedInUserToTourOnceThenDashboard() throws Exception {
        Flows.User u = person();
        registerUntilOtp(u);
        enterOtp(prefs().getOtp());
        Flows.next(ActivityWelcomeCard.class);
        // the user leaves the app on the welcome card and starts it again
        relaunch(QuickTourActivity.class);
        relaunch(ActivityMainCategoryList.class);

        // the server no longer matches this device's user and phone: everything is forgotten
        AppDriver.backend().setUidPhNoMatch(false);
        relaunch(ActivityRegister.class);
        assertFalse(prefs().isLogin());
        assertEquals("", prefs().getPrefUserPhoneNo());
    }

    @Test
    public void splashRenewsExpiredTokens() throws Exception {
        Flows.afterSplash();
        PreferencesUtils p = prefs();
        String first = p.getAccessTokan();
        relaunch(ActivityRegister.class);
        assertEquals(first, p.getAccessTokan());
        // within 8 s of expiry the guest token is fetched again
        p.setTokanGetTime(System.currentTimeMillis() - (Long.parseLong(p.getTokanExpireTime()) - 7) * 1000L);
        relaunch(ActivityRegister.class);
        assertNotEquals(first, p.getAccessTokan());
        // a guest token the server does not know is replaced
        p.setAccessTokan("unknown");
        relaunch(ActivityRegister.class);
        assertNotEquals("unknown", p.getAccessTokan());
        assertEquals("guest", p.getScope());

        // a user's token is renewed with the refresh token; without it the session has expired
        Flows.newUser();
        p.setAccessTokan("expired");
        relaunch(ActivityMainCategoryList.class);
        assertNotEquals("expired", p.getAccessTokan());
        assertEquals("user", p.getScope());
        p.setAccessTokan("expired");
        p.setRefreshTokan("");
        relaunch(ActivityLogin.class);
        Flows.awaitToast(AppDriver.app().getString(R.string.session_expired));
    }

    // ------------------------------------------------------------------ register with the form

    @Test
    public void registerWithFormReachesDashboard() throws Exception {
        Flows.User u = Flows.newUser();
        assertTrue(u.screen instanceof ActivityMainCategoryList);
        PreferencesUtils p = prefs();
        assertTrue(p.isLogin());
        assertTrue(p.isVerfy());
        assertEquals(u.phone, p.getPrefUserPhoneNo());
        assertEquals(u.name, p.getPrefUserName());
        assertNotEquals("-1", u.id);
        assertEquals("user", p.getScope());
    }

    @Test
    public void registerFormChecksEachField() throws Exception {
        Activity register = Flows.afterSplash();
        Flows.User u = person();
        register.findViewById(R.id.rel_signup).performClick();
        Flows.awaitToast(register.getString(R.string.all_fields_mendatory));
        type(register, R.id.edt_first, u.name);
        type(register, R.id.edt_phone, u.phone);
        type(register, R.id.edt_password, "12345");
        register.findViewById(R.id.rel_signup).performClick();
        Flows.awaitToast(register.getString(R.string.pass_limit));
        type(register, R.id.edt_password, u.password);
        register.findViewById(R.id.rel_signup).performClick();
        Flows.awaitToast(register.getString(R.string.char_limit_date));
        type(register, R.id.edtDay, "15");
        type(register, R.id.edtMonth, "06");
        type(register, R.id.edtYear, "199");
        register.findViewById(R.id.rel_signup).performClick();
        Flows.awaitToast(register.getString(R.string.char_limit_year));
        type(register, R.id.edtYear, String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 10));
        register.findViewById(R.id.rel_signup).performClick();
        Flows.awaitToast(register.getString(R.string.msg_birthday_not_valid));
        type(register, R.id.edtYear, "1990");
        register.findViewById(R.id.rel_signup).performClick();
        Flows.awaitToast(register.getString(R.string.blank_country_code));
        // outside India the e-mail is required; in India it is checked when given
        Flows.pickCountry(register, register.findViewById(R.id.sp_country), "1");
        register.findViewById(R.id.rel_signup).performClick();
        Flows.awaitToast(register.getString(R.string.email_not_fill));
        type(register, R.id.edt_email, "asha@");
        register.findViewById(R.id.rel_signup).performClick();
        Flows.awaitToast(register.getString(R.string.valid_email));
        Flows.pickCountry(register, register.findViewById(R.id.sp_country), "91");
        register.findViewById(R.id.rel_signup).performClick();
        Flows.awaitToast(register.getString(R.string.valid_email));

        type(register, R.id.edt_email, "");
        register.findViewById(R.id.rel_signup).performClick();
        enterOtp(awaitOtpCode(prefs()) + "9");
        Flows.awaitToast("Please Enter Valid OTP Code.");
        // the same number again: the server refuses and the OTP step opens again
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_otp).performClick();
        register.findViewById(R.id.rel_signup).performClick();
        Flows.awaitToast("User already registered");
        enterOtp(prefs().getOtp());
        Flows.next(ActivityWelcomeCard.class);
        assertTrue(prefs().isVerfy());
    }

    // ------------------------------------------------------------------ social accounts

    private static void signIn(Activity screen, int icon) {
        screen.findViewById(icon).performClick();
        if (icon == R.id.iv_google) {
            assertNotEquals("1", AppDriver.lastToast());
            Intent signIn = AppDriver.nextStarted(5000);
            shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        }
    }

    /** Registers the identity set for the provider, then logs in with it on a freshly set-up device. */
    private static void registerThenLogIn(String provider, int icon) throws Exception {
        String id = String.valueOf(System.nanoTime() % 1000000000L);
        String email = provider + id + "@example.com";
        System.setProperty("saydilse." + provider + ".id", id);
        System.setProperty("saydilse." + provider + ".name", "Ravi " + provider);
        System.setProperty("saydilse." + provider + ".email", email);
        Activity register = Flows.afterSplash();
        signIn(register, icon);
        Dialog ask = awaitDialog(R.id.et_diabday);
        assertEquals(email, ((EditText) ask.findViewById(R.id.et_email)).getText().toString());
        type(ask, R.id.et_phone, Flows.newPhone());
        type(ask, R.id.edtDay, "02");
        type(ask, R.id.edtMonth, "11");
        type(ask, R.id.edtYear, "1985");
        ask.findViewById(R.id.submmit).performClick();
        PreferencesUtils p = prefs();
        enterOtp(awaitOtpCode(p));
        Flows.next(ActivityWelcomeCard.class);
        String userId = p.getPrefUserId();
        assertEquals(id, provider.equals("facebook") ? p.getPreffbId() : provider.equals("google") ? p.getPrefgId() : p.getPreftId());

        p.clearSharedPreferences();
        Activity login = loginScreen();
        signIn(login, icon);
        Flows.next(QuickTourActivity.class);
        assertTrue(p.isLogin());
        assertEquals(userId, p.getPrefUserId());
    }

    private static String awaitOtpCode(final PreferencesUtils p) {
        awaitDialog(R.id.et_otp);
        return p.getOtp();
    }

    @Test
    public void registerAndLogInWithFacebook() throws Exception {
        registerThenLogIn("facebook", R.id.iv_fb);
    }

    @Test
    public void registerAndLogInWithGoogle() throws Exception {
        registerThenLogIn("google", R.id.iv_google);
    }

    @Test
    public void registerAndLogInWithTwitter() throws Exception {
        registerThenLogIn("twitter", R.id.iv_tweet);
    }

    // ------------------------------------------------------------------ login, forgot password, skip

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        Flows.User u = Flows.newUser();
        PreferencesUtils p = prefs();
        p.clearSharedPreferences();
        Activity login = loginScreen();
        login.findViewById(R.id.txtLogin).performClick();
        Flows.awaitToast(login.getString(R.string.validation_login_fill));
        type(login, R.id.et_loginphone, u.phone);
        type(login, R.id.edt_password, u.password + "x");
        login.findViewById(R.id.txtLogin).performClick();
        Flows.awaitToast("Invalid phone number or password");
        type(login, R.id.edt_password, u.password);
        login.findViewById(R.id.txtLogin).performClick();
        Flows.next(QuickTourActivity.class);
        assertTrue(p.isLogin());
        assertEquals(u.id, p.getPrefUserId());
        assertEquals(u.email, p.getPrefUserEmail());
    }

    @Test
    public void unverifiedUserLogsInThroughOtp() throws Exception {
        Flows.User u = person();
        registerUntilOtp(u);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_otp).performClick();
        // on the next start the OTP is still pending: the login screen
        Activity login = relaunch(ActivityLogin.class);
        type(login, R.id.et_loginphone, u.phone);
        type(login, R.id.edt_password, u.password);
        login.findViewById(R.id.txtLogin).performClick();
        PreferencesUtils p = prefs();
        enterOtp(awaitOtpCode(p) + "9");
        Flows.awaitToast("Please Enter Valid OTP Code.");
        enterOtp(p.getOtp());
        Flows.next(QuickTourActivity.class);
        assertTrue(p.isVerfy());
        assertTrue(p.isLogin());
    }

    @Test
    public void forgotPasswordShowsServerMessage() throws Exception {
        Flows.User u = Flows.newUser();
        prefs().clearSharedPreferences();
        Activity login = loginScreen();
        login.findViewById(R.id.tv_forgotpassword).performClick();
        Dialog ask = awaitDialog(R.id.et_phone);
        ask.findViewById(R.id.submmit).performClick();
        Flows.awaitToast("Please enter number");
        type(ask, R.id.et_phone, Flows.newPhone());
        ask.findViewById(R.id.submmit).performClick();
        Flows.awaitToast("User not registered");
        login.findViewById(R.id.tv_forgotpassword).performClick();
        ask = awaitDialog(R.id.et_phone);
        type(ask, R.id.et_phone, u.phone);
        ask.findViewById(R.id.submmit).performClick();
        assertTrue(AppDriver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return String.valueOf(AppDriver.lastToast()).startsWith("Your new password is ");
            }
        }));
        assertFalse(ask.isShowing());
        // the password in the message logs the user in
        type(login, R.id.et_loginphone, u.phone);
        type(login, R.id.edt_password, AppDriver.lastToast().substring("Your new password is ".length()));
        login.findViewById(R.id.txtLogin).performClick();
        Flows.next(QuickTourActivity.class);
        assertEquals(u.id, prefs().getPrefUserId());
    }

    @Test
    public void loginFromEditorReturnsToIt() throws Exception {
        ActivityLogin.loginDoneFirstTime = false;
        Flows.User u = Flows.newUser();
        prefs().clearSharedPreferences();
        Activity editor = Flows.openCard(Flows.guest(), 2, "Party Invitations", 0);
        assertTrue(editor instanceof ActivityInvitationFinal);
        editor.findViewById(R.id.imgDownload).performClick();
        Activity login = Flows.next(ActivityLogin.class);
        assertEquals("invitationeditor", login.getIntent().getStringExtra("activity"));
        type(login, R.id.et_loginphone, u.phone);
        type(login, R.id.edt_password, u.password);
        login.findViewById(R.id.txtLogin).performClick();
        assertTrue(AppDriver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ActivityLogin.loginDoneFirstTime;
            }
        }));
        assertTrue(login.isFinishing());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        assertFalse(editor.isFinishing());
        assertTrue(prefs().isLogin());
    }

    @Test
    public void skipBrowsesAsGuest() throws Exception {
        Activity dashboard = Flows.guest();
        assertTrue(dashboard instanceof ActivityMainCategoryList);
        PreferencesUtils p = prefs();
        assertEquals("-1", p.getPrefUserId());
        assertEquals("guest", p.getScope());
        assertTrue(p.isIsLoginSkiped());
        assertFalse(p.isLogin());
        // a guest goes straight to the dashboard on the next start
        relaunch(ActivityMainCategoryList.class);
    }
}
