/* Stand-in for the host framework (QuickSDK) that loads the channel adapter; not the real library. */
package com.quicksdk.utility;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel configuration the game gives the host (keys such as VALNONOR_GAMEID, AppKey, callbackUrl).
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private final Map<String, String> values = new HashMap<>();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** The value set for key, or null. */
    public String getConfigValue(String key) {
        return values.get(key);
    }

    public void setConfigValue(String key, String value) {
        values.put(key, value);
    }

    public String getChannelType() {
        return getConfigValue("channelType");
    }

    public String getProductCode() {
        return getConfigValue("productCode");
    }
}
