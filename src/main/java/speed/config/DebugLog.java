package speed.config;

import android.util.Log;

/**
 * Tool log switch. Messages go to android.util.Log with a "[Toolkit] " prefix while enabled.
 */
public final class DebugLog {
    /**
     * Public and mutable; false silences all three levels.
     */
    public static boolean enabled = true;

    public static void info(String tag, String msg) {
        if (enabled) Log.i(tag, "[Toolkit] " + msg);
    }

    public static void warn(String tag, String msg) {
        if (enabled) Log.w(tag, "[Toolkit] " + msg);
    }

    public static void error(String tag, String msg, Throwable err) {
        if (enabled) Log.e(tag, "[Toolkit] " + msg, err);
    }
}
