/*
 * Holds the last role passed to setGameRoleInfo in a package-visible static and logs every field
 * under the channel tag. A null role is stored too and only logged as null.
 */
package com.quicksdk.apiadapter.wuyougame;

import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Keeps the role the game last gave (null allowed) and logs it.
 */
public class CheckGameRoleInfo {
    static GameRoleInfo gameRoleInfo;

    public static void setGameRoleInfo(GameRoleInfo roleInfo) {
        gameRoleInfo = roleInfo;
        // The field is assigned before this check, so passing null clears any earlier role.
        if (roleInfo == null) {
            Log.d(ActivityAdapter.tag, "gameRoleInfo is null");
            return;
        }
        Log.d(ActivityAdapter.tag, "roleId=" + roleInfo.getGameRoleID() + " roleName=" + roleInfo.getGameRoleName()
                + " level=" + roleInfo.getGameRoleLevel() + " serverId=" + roleInfo.getServerID()
                + " serverName=" + roleInfo.getServerName() + " power=" + roleInfo.getGameRolePower()
                + " vip=" + roleInfo.getVipLevel());
    }
}
