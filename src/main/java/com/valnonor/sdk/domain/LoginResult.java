/*
 * Holds the login answer read from the JSON reply: a code and message, then the session strings,
 * the login time and three int switches. It only carries data, and the getters return whatever the
 * reply held.
 */
package com.valnonor.sdk.domain;

/**
 * The login answer: code 1 with the session values, else code 0 and a message.
 */
public class LoginResult {
    private int code;
    private String message;
    /**
     * All of these are kept as text exactly as sent. The url_ fields hold addresses, and
     * box_package_name names an app package.
     */
    private String username, sign, sub_username, box_package_name, url_service, url_window_logo,
            url_gm_permission, url_agreement, url_policy, url_user_center;
    /**
     * Kept as a long, the same type as LoginCallback.loginTime, which a login hands to the game.
     */
    private long logintime;
    /**
     * Plain int values read from the reply; nothing here checks or converts them.
     */
    private int gm_permission, gm_permission_type, ptb_switch;

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public String getUsername() { return username; }
    public String getSign() { return sign; }
    public String getSub_username() { return sub_username; }
    public String getBox_package_name() { return box_package_name; }
    public String getUrl_service() { return url_service; }
    public String getUrl_window_logo() { return url_window_logo; }
    public String getUrl_gm_permission() { return url_gm_permission; }
    public String getUrl_agreement() { return url_agreement; }
    public String getUrl_policy() { return url_policy; }
    public String getUrl_user_center() { return url_user_center; }
    public long getLogintime() { return logintime; }
    public int getGm_permission() { return gm_permission; }
    public int getGm_permission_type() { return gm_permission_type; }
    public int getPtb_switch() { return ptb_switch; }
}
