package com.valnonor.sdk.util;

import com.valnonor.sdk.domain.RoleInfo;

/**
 * Session values of the platform SDK. Login fills the user's values, init the game's, and the role
 * report the role.
 */
public class UConstants {
    /** Platform address, ending with "/", set before init. Examples and tests point it at the server stand-in. */
    public static String BASE_URL1 = "";

    /**
     * Filled by init.
     */
    public static String GAME_ID = "";
    public static String APP_ID = "";

    /**
     * Filled by login; requests and the page URLs below read them.
     */
    public static String USERNAME = "";
    public static String SUB_USERNAME = "";
    public static int GM_PERMISSION = 0;
    public static int GM_PERMISSION_TYPE = 0;
    public static int PTB_SWITCH = 0;
    public static String BOX_PACKAGE_NAME = "";

    public static String URL_SERVICE = "";
    public static String URL_WINDOW_LOGO = "";
    public static String URL_GM_PERMISSION = "";
    public static String URL_AGREEMENT = "";
    public static String URL_POLICY = "";
    public static String URL_USER_CENTER = "";

    public static boolean AUTO_LOGIN = false;
    public static boolean SHOW_WINDOW = true;

    /**
     * Null until the role report sets it.
     */
    public static RoleInfo ROLE;

    public static String getServiceUrl() {
        // Values are appended unencoded: USERNAME "player01" and GAME_ID "1001" give URL_SERVICE +
        // "?z=player01&b=1001". URL_SERVICE must carry no query of its own, since "?" is always
        // added.
        return URL_SERVICE + "?z=" + USERNAME + "&b=" + GAME_ID;
    }

    public static String getUrlUserCenter() {
        return URL_USER_CENTER + "?z=" + USERNAME;
    }
}
