/* Stand-in for the host framework (QuickSDK) that loads the channel adapter; not the real library. */
package com.quicksdk.net;

import android.app.Activity;
import android.text.TextUtils;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

/**
 * The host's sign-in check: a user with a UID and a token is accepted and handed to the notifier.
 */
public class Connect {
    private static final Connect INSTANCE = new Connect();

    public static Connect getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity, UserInfo user, LoginNotifier notifier) {
        if (notifier == null) {
            return;
        }
        if (isValid(user)) {
            notifier.onSuccess(user);
        } else {
            notifier.onFailed("登录验证失败", "");
        }
    }

    public void login(Activity activity, UserInfo user, SwitchAccountNotifier notifier) {
        if (notifier == null) {
            return;
        }
        if (isValid(user)) {
            notifier.onSuccess(user);
        } else {
            notifier.onFailed("登录验证失败", "");
        }
    }

    private static boolean isValid(UserInfo user) {
        return user != null && !TextUtils.isEmpty(user.getUID()) && !TextUtils.isEmpty(user.getToken());
    }
}
