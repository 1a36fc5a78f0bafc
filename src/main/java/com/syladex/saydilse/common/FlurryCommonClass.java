/*
 * Holds the event names, parameter keys and fixed values used for app usage tracking. METHOD_
 * constants name events such as menu taps, skipped sign-up or login, app version, search,
 * sub-category views and the rate-us prompt. PARAMETERES_ constants are the keys attached to those
 * events, including user id, version number, latitude, longitude and time zone. VALUE_ constants
 * are the three texts recorded for the rate-us action. All are plain public strings, so every call
 * site that references one sends exactly that text.
 */
package com.syladex.saydilse.common;

public class FlurryCommonClass {

    public static final String METHOD_MENU_ITEM="Menu_Item";
    public static final String METHOD_SIGNUP_SKIP = "Signup_Skip";
    public static final String METHOD_LOGIN_SKIP = "Login_Skip";
    public static final String METHOD_APP_VERSION="App_Version";
    public static final String METHOD_SEARCH="Search";
    public static final String METHOD_SUB_CATEGORY="Sub_Category";
    public static final String METHOD_RATE_US = "rate_us";


    public static final String PARAMETERES_MAIN_CATEGORY_NAME="Main_Category_name";
    public static final String PARAMETERES_MAIN_CATEGORY_ID="Main_Category_Id";
    public static final String PARAMETERES_COMMON_USER_ID="user_id";
    public static final String PARAMETERES_APP_VERSION_VERSION_NO="Version_No";
    public static final String PARAMETERES_APP_VERSION_LAT="Lat";
    public static final String PARAMETERES_APP_VERSION_LONG="Long";
    public static final String PARAMETERES_APP_VERSION_TIMEZONE="Timezone";
    public static final String PARAMETERES_SEARCH_KEYWORD ="Keyword";
    public static final String PARAMETERES_CATEGORY_NAME ="Main_Category_Id";
    public static final String PARAMETERES_SUB_CATEGORY_NAME="Sub_Category_name";
    public static final String PARAMETERES_SUB_CATEGORY_ID="Sub_Category_Id";
    public static final String PARAMETERES_RATE_US_ACTION = "rate_us_action";
    public static final String PARAMETERES_RATE_US_APP_VERSION = "app_version";

    public static final String VALUE_RATE_US_ACTION_RATE_NOW = "Rate Now";
    public static final String VALUE_RATE_US_ACTION_REMIND_ME_LATER = "Remind me Later";
    public static final String VALUE_RATE_US_ACTION_CANCEL = "Cancel";
}
