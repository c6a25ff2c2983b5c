/*
 * Runs the channel adapter end to end under Robolectric against a locally started PlatformServer.
 * The code points UConstants.BASE_URL1 at that server, gives the activity manifest meta-data and
 * AppConfig values, and registers QuickSDK notifiers. It then drives init, a dialog login, a role
 * report, a payment, the speed panel and exit. Requests finish on background threads and report
 * back through the main looper, so each step that waits polls the looper until a notifier sets a
 * flag. The server is stopped in finally whatever happens.
 */
package com.valnonor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.wuyougame.PayAdapter;
import com.quicksdk.apiadapter.wuyougame.SdkAdapter;
import com.quicksdk.apiadapter.wuyougame.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.utility.AppConfig;
import com.toolkit.core.ToolkitInit;
import com.valnonor.sdk.util.UConstants;
import com.valnonor.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import speed.panel.SpeedPanel;

/**
 * What a game (and the host framework) does with the channel: init, login through the dialog,
 * role report, a payment, the speed panel and exit, against the platform server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Written by the login and pay notifiers and read by the polling loops. payDone is set on
     * success, cancel and failure, so the pay loop ends on any outcome.
     */
    private boolean loggedIn, payDone;

    @Test
    public void run() throws Exception {
        PlatformServer server = PlatformServer.start();
        // Must be set before any SDK call, because every request built afterwards uses this base
        // URL.
        UConstants.BASE_URL1 = server.baseUrl();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            // The game's manifest meta-data and channel config.
            Bundle meta = new Bundle();
            meta.putInt("VALNONOR_GAMEID", 1001);
            meta.putString("VALNONOR_APPID", "2001");
            // ValnonorSDKManager.init reads these values through getApplicationInfo with
            // GET_META_DATA. The game id is stored as an int and read back as text, so 1001
            // becomes "1001".
            shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;
            AppConfig.getInstance().setConfigValue("VALNONOR_GAMEID", "1001");
            AppConfig.getInstance().setConfigValue("AppKey", "example-key");
            AppConfig.getInstance().setConfigValue("callbackUrl", "http://127.0.0.1/callback");

            QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
                public void onSuccess() { System.out.println("init: success"); }
                public void onFailed(String msg, String trace) { System.out.println("init: failed " + msg); }
            }).setLoginNotifier(new LoginNotifier() {
                public void onSuccess(UserInfo user) {
                    loggedIn = true;
                    System.out.println("login: " + user.getUID() + " token " + user.getToken());
                }
                public void onCancel() { System.out.println("login: cancelled"); }
                public void onFailed(String msg, String trace) { System.out.println("login: failed " + msg); }
            }).setLogoutNotifier(new LogoutNotifier() {
                public void onSuccess() { System.out.println("logout: success"); }
                public void onFailed(String msg, String trace) { System.out.println("logout: failed " + msg); }
            }).setPayNotifier(new PayNotifier() {
                public void onSuccess(String sdkOrderID, String cpOrderID, String extras) {
                    payDone = true;
                    System.out.println("pay: success " + cpOrderID);
                }
                public void onCancel(String cpOrderID) {
                    payDone = true;
                    System.out.println("pay: cancelled " + cpOrderID);
                }
                public void onFailed(String cpOrderID, String msg, String trace) {
                    payDone = true;
                    System.out.println("pay: failed " + cpOrderID + " " + msg);
                }
            }).setExitNotifier(new ExitNotifier() {
                public void onSuccess() { System.out.println("exit: success"); }
                public void onFailed(String msg, String trace) { System.out.println("exit: failed " + msg); }
            });

            SdkAdapter.getInstance().init(activity);
            UserAdapter.getInstance().login(activity);
            // Assumes login showed the dialog. It shows one unless auto-login is on and a username
            // and password were saved earlier.
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(id(activity, "et_username"))).setText("player01");
            ((EditText) dialog.findViewById(id(activity, "et_password"))).setText("123456");
            // The click only sends the request. The dialog closes and LoginNotifier fires after
            // the answer is processed on the main looper.
            dialog.findViewById(id(activity, "btn")).performClick();
            // Waits at most 150 rounds of 20 ms sleep plus idling, about 3 s, and then goes on
            // even if login never succeeded.
            for (int i = 0; i < 150 && !loggedIn; i++) {
                idle();
            }

            GameRoleInfo role = new GameRoleInfo();
            role.setGameRoleID("r1");
            role.setGameRoleName("勇者");
            role.setGameRoleLevel("10");
            role.setServerID("s1");
            role.setServerName("一区");
            role.setGameRolePower("3");
            // Role and order are built only after login, which fills the session fields the later
            // requests use.
            UserAdapter.getInstance().setGameRoleInfo(activity, role, false);

            OrderInfo order = new OrderInfo();
            order.setGoodsName("钻石");
            order.setGoodsDesc("60钻石");
            order.setAmount(6.0);
            order.setCount(60);
            order.setCpOrderID("CP1");
            PayAdapter.getInstance().pay(activity, "P1", "sign@@@ts", order, role);
            // Same bounded wait as the login loop, ended by any of the three pay notifier
            // callbacks.
            for (int i = 0; i < 150 && !payDone; i++) {
                idle();
            }

            // ToolkitInit adds a SpeedPanel to the activity's content view, and the loop below
            // looks for it among the content view's direct children.
            ToolkitInit.init(activity);
            ViewGroup content = activity.findViewById(android.R.id.content);
            boolean panel = false;
            for (int i = 0; i < content.getChildCount(); i++) {
                panel |= content.getChildAt(i) instanceof SpeedPanel;
            }
            System.out.println("speed panel shown: " + panel);

            SdkAdapter.getInstance().exit(activity);
        } finally {
            // Runs even when an earlier step throws, so the server is never left running.
            server.stop();
        }
    }

    /**
     * Resolves a view id by its resource name in the app's package. An unknown name gives 0, and
     * findViewById then returns null.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * The sleep lets background threads progress, and idle then runs everything already posted to
     * the main looper, such as UI-thread callbacks.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
