/* Stand-in for the host framework (QuickSDK) that loads the channel adapter; not the real library. */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/** What the host calls on the channel for payments. */
public interface IPayAdapter {
    String getPayParams();

    void pay(Activity activity, String platformOrderID, String channelOrderID, OrderInfo order, GameRoleInfo roleInfo);

    void charge(Activity activity, OrderInfo order, GameRoleInfo roleInfo);
}
