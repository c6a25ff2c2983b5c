package com.quicksdk.apiadapter.wuyougame;

/**
 * The channel adapter's shared log tag.
 */
public class ActivityAdapter {
    /**
     * Not final, so any code can replace the tag used by the adapter log lines.
     */
    public static String tag = "wuyougame";
}
