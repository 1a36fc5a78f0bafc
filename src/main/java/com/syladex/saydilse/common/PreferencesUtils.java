/*
 * Persists app settings and session values in the context's default SharedPreferences, one key per
 * value. Each getter reads its key and returns a fixed default when the key is absent. Each setter
 * opens an editor, writes one value and calls apply(). Every instance built from the same
 * context's package reads and writes the same backing file, so values set through one instance are
 * visible through another. clearSharedPreferences wipes every key in that file at once, after
 * which each getter falls back to its default.
 */
package com.syladex.saydilse.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stateless apart from the SharedPreferences handle, so instances can be created wherever a
 * Context is at hand without coordinating with each other.
 */
public class PreferencesUtils {

    /**
     * An empty string is both the default and a legal stored value, so callers cannot tell "never
     * set" from "set to empty" through this getter.
     */
    public String getDashUpdateDate() {
        return pref.getString(PREF_DASH_UPDATE_DATE, "");
    }

    /**
     * Setters follow one pattern: edit(), put one key, apply(). apply() updates the in-memory map
     * at once and writes to disk in the background, so a following getter sees the new value
     * immediately even before the file is written.
     */
    public void setDashUpdateDate(String dash_update_date) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_DASH_UPDATE_DATE,dash_update_date);
        Editor.apply();
    }

    public String getPrefSplashThemeDate() {
        return pref.getString(PREF_SPLASH_THEME_DATE, "");
    }

    public void setPrefSplashThemeDate(String splash_theme_date) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_SPLASH_THEME_DATE,splash_theme_date);
        Editor.apply();
    }

    public String getDeviceUniqId() {
        return pref.getString(PREF_DEVICE_UNIQUE_ID, "");
    }

    public  void setDeviceUniqId(String device_unique_id) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_DEVICE_UNIQUE_ID,device_unique_id);
        Editor.apply();
    }

    /**
     * Uses key "app_version2", separate from "app_version" read by getAppVersion. The two can hold
     * different values, and this one defaults to "" rather than "1.5".
     */
    public String getAppVersion2() {
        return pref.getString(PREF_APP_VERSION2, "");
    }

    public void setAppVersion2(String app_version) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_APP_VERSION2,app_version);
        Editor.apply();
    }

    /**
     * Defaults to 0 when unset, so a caller comparing this against a current time sees any nonzero
     * elapsed time as expired on first run.
     */
    public long getRefreshIdTime() {
        return pref.getLong(PREF_REFRESH_IDTIME, 0);
    }

    public void setRefreshIdTime(long refresh_id_time) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putLong(PREF_REFRESH_IDTIME,refresh_id_time);
        Editor.apply();
    }

    /**
     * Stored as a String under "is_verified", independent of the boolean under "prefVerify" used
     * by isVerfy/setIsVerfy; updating one does not change the other.
     */
    public String getIs_verified() {
        return pref.getString(PREF_ISVERYFY, "");
    }

    public void setIs_verified(String is_verified) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_ISVERYFY,is_verified);
        Editor.apply();
    }

    /**
     * Returns "Default Theme" until a theme string is stored, so callers can match that literal to
     * select the fallback theme.
     */
    public String getPrefTheme() {
        return pref.getString(PREF_THEME, "Default Theme");
    }

    public void setPrefTheme(String prefTheme) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_THEME,prefTheme);
        Editor.apply();
    }

    /**
     * Key literal for the category last-updated date; declared beside its accessors rather than
     * with the other keys below.
     */
    private static final String PREF_DASH_CAT_LAST_UPDATED_DATE="last_updated_dt";
    public String getDashCatLastUpdatedDate() {
        return pref.getString(PREF_DASH_CAT_LAST_UPDATED_DATE, "");
    }

    public void setDashCatLastUpdatedDate(String last_updated_dt) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_DASH_CAT_LAST_UPDATED_DATE,last_updated_dt);
        Editor.apply();
    }


    // pref names
    private static final String PREF_LOGIN = "prefLogin";
    private static final String PREF_LOGIN_SKIP = "prefLoginSkiped";
    /**
     * Key literals are what is actually stored on the device, so renaming a literal orphans data
     * saved under the old name. A key must also keep one value type, because reading it with a
     * getter of another type throws ClassCastException.
     */
    private static final String PREF_VERIFY = "prefVerify";
    private static final String PREF_APP_VERSION = "app_version";
    private static final String PREF_LISTWS_LIMIT = "prefListWSLimit";
    private static final String PREF_FB_ID = "preffbId";
    private static final String PREF_G_ID = "prefgId";
    private static final String PREF_T_ID = "preftId";
    private static final String PREF_NOTIFY = "prefNotify";

    //user info
    private static final String PREF_USER_NAME = "prefUserName";
    private static final String PREF_USER_IMAGE_URL = "prefUserImageUrl";
    private static final String PREF_USER_EMAIL = "prefUserEmail";
    private static final String PREF_USER_BDAY = "prefUserBday";
    private static final String PREF_USER_PHONE_NO = "prefUserPhoneNo";
    private static final String PREF_USER_ID = "prefUserId";

    //device info
    private static final String PREF_USER_DEVICE_RESOLUTION = "prefUserDeviceResolution";
    private static final String PREF_NETWORK_TYPE = "prefNetworkType";
    private static final String PREF_NETWORK_SPEED = "prefNetworkSpeed";

    /**
     * Coordinates are kept as Strings, not numbers; callers parse them themselves.
     */
    private static final String PREF_LATTITUDE = "lattitude";
    private static final String PREF_LONGITUDE = "longitude";

    private static final String PREF_OTP = "otp";
    private static final String PREF_READ_PHONE_STATE="read_phone_state";
    private static final String PREF_READ_CONTACTS="read_contacts";
    private static final String PREF_WRITE_EXT_STATE="write_ext_state";
    private static final String PREF_ACCESS_FINE_LOC="access_fine_loc";
    private static final String PREF_ACCESS_TOKAN="access_tokan";
    private static final String PREF_REFRESH_TOKAN="refresh_tokan";
    private static final String PREF_DEVICE_UNIQUE_ID="device_unique_id";
    private static final String PREF_APP_VERSION2 ="app_version2";
    private static final String PREF_REFRESH_IDTIME ="refresh_id_time";
    private static final String PREF_DASHBOARD_REFRESH_TIME ="dashboard_refresh_time";
    private static final String PREF_OS_VERSION ="os_version";
    private static final String PREF_SCOPE ="scope";
    private static final String PREF_TOKAN_EXPIRE_TIME ="expires_in";
    private static final String PREF_GN_DISPLAY_TIME="gn_display_time";
    private static final String PREF_NT_DISPLAY_TIME="nt_display_time";
    private static final String PREF_REMIND_TIME="remind_time";
    private static final String PREF_TOKAN_GETTIME="tokan_get_time";
    private static final String PREF_DASH_UPDATE_DATE="dash_update_date";
    private static final String PREF_SPLASH_THEME_DATE="splash_theme_date";
    private static final String PREF_SHARE_COUNT="share_count";
    private static final String PREF_CANCEL_RATEUS="cancel_rate_us";
    private static final String PREF_CAMERA_FIRST_TIME="camerafirsttime";
    private static final String PREF_RATED="rated";
    private static final String PREF_OTP_CANCLE="pref_otp";
    private static final String PREF_ISFIRSTTIME="preffirsttime";
    private static final String PREF_ISFIRSTTIME2="preffirsttime2";
    private static final String PREF_ISFIRSTTIME_CARD="preffirst_card";
    private static final String PREF_ISFIRSTTIME_MENU="preffirst_MENU";
    /**
     * The generic literal "last_date" is the stored name for the contact-sync date; any other key
     * reusing it would share that value.
     */
    private static final String PREF_SYNC_CONTACT_LAST_DATE ="last_date";
    private static final String PREF_ISVERYFY="is_verified";
    private static final String PREF_THEME="prefTheme";


    // backing SharedPreferences
    private SharedPreferences pref;

    // Constructor
    public PreferencesUtils(Context context) {
        // Binds to the default preferences file for the context's package; the platform caches
        // that SharedPreferences object, so separate PreferencesUtils instances share its
        // in-memory state.
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    //user info

    public boolean isLogin() {
        // Defaults to false, so a fresh install or a cleared store reads as logged out.
        return pref.getBoolean(PREF_LOGIN, false);
    }

    public void setIsLogin(boolean isLogin) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putBoolean(PREF_LOGIN,isLogin);
        Editor.apply();
    }

    public boolean isOtpCancel() {
        // Whatever boolean setIsOtpCancel receives is stored under "pref_otp", distinct from the
        // "otp" key that holds the OTP string.
        return pref.getBoolean(PREF_OTP_CANCLE, false);
    }

    public void setIsOtpCancel(boolean isLogin) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putBoolean(PREF_OTP_CANCLE,isLogin);
        Editor.apply();
    }

    public boolean isIsFirsttime2() {
        // Defaults to true, unlike the card-list and menu first-time flags below, so it reads as
        // first time until set to false.
        return pref.getBoolean(PREF_ISFIRSTTIME2, true);
    }

    public void setIsFirsttime2(boolean isFirsttime) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putBoolean(PREF_ISFIRSTTIME2,isFirsttime);
        Editor.apply();
    }

    public boolean isIsFirsttime() {
        return pref.getBoolean(PREF_ISFIRSTTIME, true);
    }

    public void setIsFirsttime(boolean isFirsttime) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putBoolean(PREF_ISFIRSTTIME,isFirsttime);
        Editor.apply();
    }

    public boolean isIsFirsttime_cardlist() {
        // Defaults to false, so this flag reads as not first time until something explicitly
        // stores true.
        return pref.getBoolean(PREF_ISFIRSTTIME_CARD, false);
    }

    public void setIsFirsttime_cardlist(boolean isFirsttime_cardlist) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putBoolean(PREF_ISFIRSTTIME_CARD,isFirsttime_cardlist);
        Editor.apply();
    }


    public boolean isIsFirsttime_menu() {
        return pref.getBoolean(PREF_ISFIRSTTIME_MENU, false);
    }

    public void setIsFirsttime_menu(boolean isFirsttime_menu) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putBoolean(PREF_ISFIRSTTIME_MENU,isFirsttime_menu);
        Editor.apply();
    }


    public boolean isFineLocBlocked() {
        // The result comes from the stored preference under "access_fine_loc", defaulting to false
        // (not blocked).
        return pref.getBoolean(PREF_ACCESS_FINE_LOC, false);
    }

    public void setIsFineLocBlocked(boolean isFineLocBlocked) {
        this.isFineLocBlocked = isFineLocBlocked;
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putBoolean(PREF_ACCESS_FINE_LOC,this.isFineLocBlocked);
        Editor.apply();
    }
    private static boolean isFineLocBlocked = false;

    public boolean isReadContactsBlocked() {
        return pref.getBoolean(PREF_READ_CONTACTS, false);
    }

    public void setIsReadContactsBlocked(boolean isReadContactsBlocked) {
        this.isReadContactsBlocked = isReadContactsBlocked;
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putBoolean(PREF_READ_CONTACTS,this.isReadContactsBlocked);
        Editor.apply();
    }
    private static boolean isReadContactsBlocked = false;


    public boolean isReadPhoneBlocked() {
        return pref.getBoolean(PREF_READ_PHONE_STATE, false);
    }

    public void setIsReadPhoneBlocked(boolean f) {
        this.isReadPhoneBlocked = f;
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putBoolean(PREF_READ_PHONE_STATE,this.isReadPhoneBlocked);
        Editor.apply();
    }
    private static boolean isReadPhoneBlocked = false;


    public boolean isWriteExtBlocked() {
        return pref.getBoolean(PREF_WRITE_EXT_STATE, false);
    }

    public void setIsWriteExtBlocked(boolean f) {
        this.isWriteExtBlocked = f;
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putBoolean(PREF_WRITE_EXT_STATE,this.isWriteExtBlocked);
        Editor.apply();
    }
    private static boolean isWriteExtBlocked = false;

    public boolean isVerfy() {
        return pref.getBoolean(PREF_VERIFY, false);
    }

    public void setIsVerfy(boolean isVerfy) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putBoolean(PREF_VERIFY,isVerfy);
        Editor.apply();
    }

    ///////rated///////

    public boolean isRated() {
        // Defaults to false until setRated stores a value.
        return pref.getBoolean(PREF_RATED, false);
    }

    public void setRated(boolean iscancel) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putBoolean(PREF_RATED,iscancel);
        Editor.apply();
    }

    public boolean isCameraFirstTime() {
        // Defaults to true, so the first check on a fresh install reads as first use until
        // setCameraFirstTime(false) is stored.
        return pref.getBoolean(PREF_CAMERA_FIRST_TIME, true);
    }

    public void setCameraFirstTime(boolean CameraFirstTime) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putBoolean(PREF_CAMERA_FIRST_TIME,CameraFirstTime);
        Editor.apply();
    }

    public boolean isCancelRateUs() {
        return pref.getBoolean(PREF_CANCEL_RATEUS, false);
    }

    public void setCancelRateUs(boolean iscancel) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putBoolean(PREF_CANCEL_RATEUS,iscancel);
        Editor.apply();
    }

    public long getGnDisplayTime() {
        // Defaults to 1, not 0, when unset; the same default applies to the dashboard refresh, NT
        // display and remind times below.
        return pref.getLong(PREF_GN_DISPLAY_TIME, 1);
    }

    public long getDashboardRefreshTime() {
        return pref.getLong(PREF_DASHBOARD_REFRESH_TIME, 1);
    }

    public void setDashboardRefreshTime(long refresh_id_time) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putLong(PREF_DASHBOARD_REFRESH_TIME,refresh_id_time);
        Editor.apply();
    }

    public long getNtDisplayTime() {
        return pref.getLong(PREF_NT_DISPLAY_TIME, 1);
    }

    public void setNtDisplayTime(long nt_display_time) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putLong(PREF_NT_DISPLAY_TIME,nt_display_time);
        Editor.apply();
    }

    public long getRemindTime() {
        return pref.getLong(PREF_REMIND_TIME, 1);
    }

    public void setRemindTime(long remind_time) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putLong(PREF_REMIND_TIME,remind_time);
        Editor.apply();
    }

    public String getTokanExpireTime() {
        // The expiry is kept as a String under "expires_in", while the time the token was obtained
        // is a long under "tokan_get_time"; callers combining them must convert types.
        return pref.getString(PREF_TOKAN_EXPIRE_TIME, "");
    }

    public void setTokanExpireTime(String expires_in) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_TOKAN_EXPIRE_TIME,expires_in);
        Editor.apply();
    }

    public String getScope() {
        return pref.getString(PREF_SCOPE, "");
    }

    public void setScope(String scope) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_SCOPE,scope);
        Editor.apply();
    }

    public String getOsVersion() {
        return pref.getString(PREF_OS_VERSION, "");
    }

    public void setOsVersion(String os_version) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_OS_VERSION,os_version);
        Editor.apply();
    }

    public long getTokanGetTime() {
        // Defaults to 0 when no token time has been stored.
        return pref.getLong(PREF_TOKAN_GETTIME, 0);
    }

    public void setTokanGetTime(long tokan_get_time) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putLong(PREF_TOKAN_GETTIME,tokan_get_time);
        Editor.apply();
    }

    public String getRefreshTokan() {
        return pref.getString(PREF_REFRESH_TOKAN, "");
    }

    /**
     * The argument is written under "refresh_tokan", the refresh-token key, despite its parameter
     * name.
     */
    public void setRefreshTokan(String access_tokan) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_REFRESH_TOKAN,access_tokan);
        Editor.apply();
    }

    public String getAccessTokan() {
        return pref.getString(PREF_ACCESS_TOKAN, "");
    }

    public void setAccessTokan(String access_tokan) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_ACCESS_TOKAN,access_tokan);
        Editor.apply();
    }

    public String getAppVersion() {
        // Returns "1.5" until a version is stored, so a fresh install reports that value rather
        // than an empty string.
        return pref.getString(PREF_APP_VERSION, "1.5");
    }

    public void setAppVersion(String app_version) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_APP_VERSION,app_version);
        Editor.apply();
    }

    public int getShareCount() {
        // Holds a plain int with default 0; incrementing is left to callers, who read, add and
        // write back, e.g. get 0 then setShareCount(1).
        return pref.getInt(PREF_SHARE_COUNT, 0);
    }

    public void setShareCount(int share_count) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putInt(PREF_SHARE_COUNT,share_count);
        Editor.apply();
    }


    public boolean isNotify() {
        // Defaults to true, so notifications read as enabled until explicitly turned off.
        return pref.getBoolean(PREF_NOTIFY,true);
    }

    public void setIsNotify(boolean isNotify) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putBoolean(PREF_NOTIFY,isNotify);
        Editor.apply();
    }


    public boolean isIsLoginSkiped() {
        // Defaults to false until setIsLoginSkiped stores a value.
        return pref.getBoolean(PREF_LOGIN_SKIP,false);
    }

    public void setIsLoginSkiped(boolean isLoginSkiped) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putBoolean(PREF_LOGIN_SKIP,isLoginSkiped);
        Editor.apply();
    }


    public String getPrefUserName() {
        return pref.getString(PREF_USER_NAME,"");
    }

    public void setPrefUserName(String prefUserName) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_USER_NAME,prefUserName);
        Editor.apply();
    }

    public String getPrefUserImageUrl() {
        return pref.getString(PREF_USER_IMAGE_URL,"");
    }

    public void setPrefUserImageUrl(String prefUserImageUrl) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_USER_IMAGE_URL,prefUserImageUrl);
        Editor.apply();
    }

    public String getPrefUserEmail() {
        return pref.getString(PREF_USER_EMAIL,"");
    }

    public void setPrefUserEmail(String prefUserEmail) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_USER_EMAIL,prefUserEmail);
        Editor.apply();
    }

    public String getPrefUserBday() {
        return pref.getString(PREF_USER_BDAY,"");
    }

    public void setPrefUserBday(String prefUserBday) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_USER_BDAY,prefUserBday);
        Editor.apply();
    }

    public String getPreffbId() {
        return pref.getString(PREF_FB_ID,"");
    }

    public void setPreffbId(String preffbId) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_FB_ID,preffbId);
        Editor.apply();
    }

    public String getPrefgId() {
        return pref.getString(PREF_G_ID,"");
    }

    public void setPrefgId(String prefgId) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_G_ID,prefgId);
        Editor.apply();
    }

    public String getPreftId() {
        return pref.getString(PREF_T_ID,"");
    }

    public void setPreftId(String preftId) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_T_ID,preftId);
        Editor.apply();
    }

    public void setPrefUserPhoneNo(String number) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_USER_PHONE_NO,number);
        editor.apply();
    }

    public String getPrefUserPhoneNo() {
        return pref.getString(PREF_USER_PHONE_NO,"");
    }

    public void setPrefUserId(String prefUserId) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_USER_ID,prefUserId);
        Editor.apply();
    }

    public String getPrefUserId() {
        // Returns "-1" rather than "" when no user id is stored, so callers can test for that
        // literal to detect a missing id.
        return pref.getString(PREF_USER_ID,"-1");
    }

    //device info
    public void setPrefUserDeviceResolution(String prefUserDeviceResolution) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_USER_DEVICE_RESOLUTION,prefUserDeviceResolution);
        Editor.apply();
    }

    public String getPrefUserDeviceResolution() {
        return pref.getString(PREF_USER_DEVICE_RESOLUTION,"");
    }

    public void setPrefNetworkType(String prefNetworkType) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_NETWORK_TYPE,prefNetworkType);
        Editor.apply();
    }

    public String getPrefNetworkType() {
        return pref.getString(PREF_NETWORK_TYPE,"");
    }

    public void setPrefNetworkSpeed(String prefNetworkSpeed) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_NETWORK_SPEED,prefNetworkSpeed);
        Editor.apply();
    }

    public String getPrefNetworkSpeed() {
        return pref.getString(PREF_NETWORK_SPEED,"");
    }

    public void setPrefListWSLimit(String prefListWSLimit) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_LISTWS_LIMIT, prefListWSLimit);
        Editor.apply();
    }

    public String getPrefListWSLimit() {
        // The limit is stored as a String with default "10"; callers parse it to a number.
        return pref.getString(PREF_LISTWS_LIMIT,"10");
    }


    public String getPrefLongitude() {
        // Reads the stored preference, so a new instance sees a longitude stored earlier; null if unset.
        return pref.getString(PREF_LONGITUDE, null);
    }

    /**
     * Passing null to putString removes the key, so a later getPrefLongitude returns its null
     * default again; the same holds for setLattitude.
     */
    public void setPrefLongitude(String prefLongitude) {
        this.prefLongitude = prefLongitude;
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_LONGITUDE, prefLongitude);
        Editor.apply();
    }

    private String prefLongitude;

    public String getLattitude() {
        // As with longitude, the stored preference is read here; null if unset.
        return pref.getString(PREF_LATTITUDE, null);
    }

    public void setLattitude(String lattitude) {
        this.Lattitude = lattitude;
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_LATTITUDE, lattitude);
        Editor.apply();
    }

    private String Lattitude;

    /**
     * The OTP string is written by setPrefOtp under "otp" and returned as "" when absent.
     */
    public String getOtp() {
        return pref.getString(PREF_OTP, "");
    }

    public void setPrefOtp(String otp) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_OTP,otp);
        Editor.apply();
    }

    public String getPrefSyncContactLastDate() {
        return pref.getString(PREF_SYNC_CONTACT_LAST_DATE, "");
    }

    public void setPrefSyncContactLastDate(String data) {
        SharedPreferences.Editor Editor= pref.edit();
        Editor.putString(PREF_SYNC_CONTACT_LAST_DATE,data);
        Editor.apply();
    }



    public void clearSharedPreferences() {
        // commit() writes synchronously, unlike the apply() used by setters, so the store is empty
        // on disk before this returns; every getter then yields its default, e.g. getPrefUserId
        // gives "-1".
        pref.edit().clear().commit();
    }
}
