/* Stand-in for the host framework (QuickSDK) that loads the channel adapter; not the real library. */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

/** What the host calls on the channel for the user. */
public interface IUserAdapter {
    void login(Activity activity);

    void logout(Activity activity);

    void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean createRole);

    UserInfo getUserInfo(Activity activity);
}
