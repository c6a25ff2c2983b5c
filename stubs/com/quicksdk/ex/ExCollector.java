/* Stand-in for the host framework (QuickSDK) that loads the channel adapter; not the real library. */
package com.quicksdk.ex;

import android.util.Log;

/**
 * Collects the adapter's caught errors; this stand-in logs them.
 */
public class ExCollector {
    public static void reportError(Throwable e, ExNode node) {
        Log.e("QuickSDK", "error at " + node, e);
    }
}
