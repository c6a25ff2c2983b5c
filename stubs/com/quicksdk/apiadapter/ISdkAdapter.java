/* Stand-in for the host framework (QuickSDK) that loads the channel adapter; not the real library. */
package com.quicksdk.apiadapter;

import android.app.Activity;

/** What the host calls on the channel for init and exit. */
public interface ISdkAdapter {
    void init(Activity activity);

    void exit(Activity activity);

    boolean isShowExitDialog();

    String getSdkSubVersion();

    String getChannelSdkVersion();

    void checkUpdate(Activity activity);
}
