package com.quicksdk.apiadapter.wuyougame;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.*;
import com.quicksdk.utility.AppConfig;
import com.valnonor.sdk.PlatformTest;
import com.valnonor.sdk.util.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel adapters driven as a host game drives them, against the platform server of
 * PlatformTest; the host notifiers record each event in log.
 */
public class ChannelAdapterTest extends PlatformTest {
    private final List<String> log = new ArrayList<>();
    private UserInfo user;

    @Before
    public void host() {
        // Notifiers are set before init, so init's result is always log entry 0.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() { log.add("init"); }
            public void onFailed(String m, String t) { log.add("init-fail " + m); }
        }).setExitNotifier(new ExitNotifier() {
            public void onSuccess() { log.add("exit"); }
            public void onFailed(String m, String t) { log.add("exit-fail " + m); }
        }).setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo u) { user = u; }
            public void onCancel() { log.add("login-cancel"); }
            public void onFailed(String m, String t) { log.add("login-fail " + m); }
        }).setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() { log.add("logout"); }
            public void onFailed(String m, String t) { log.add("logout-fail " + m); }
        }).setPayNotifier(new PayNotifier() {
            public void onSuccess(String s, String cp, String ex) { log.add("paid " + s + " " + cp + " " + ex); }
            public void onCancel(String cp) { log.add("cancel " + cp); }
            public void onFailed(String cp, String m, String t) { log.add("failed " + cp + " " + m + " [" + t + "]"); }
        });
        // Game ID and AppKey both enter the role sign checked in reportRole.
        AppConfig.getInstance().setConfigValue("VALNONOR_GAMEID", "1001");
        AppConfig.getInstance().setConfigValue("AppKey", "key");
        SdkAdapter.getInstance().init(activity);
    }

    private Dialog fill(String name, String password) {
        // Works on the latest shown dialog, so it must follow the call that opens the login
        // dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(MResource.getViewId(activity, "et_username"))).setText(name);
        ((EditText) d.findViewById(MResource.getViewId(activity, "et_password"))).setText(password);
        d.findViewById(MResource.getViewId(activity, "btn")).performClick();
        return d;
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    @Test // init and exit reach their notifiers
    public void initAndExit() {
        SdkAdapter.getInstance().exit(activity);
        assertEquals(List.of("init", "exit"), log);
    }

    @Test // the dialog logs in: UID and name are the account, token the server's sign; logout clears it
    public void loginThenLogout() {
        UserAdapter.getInstance().login(activity);
        // The token carries a seconds timestamp taken by the server; t is read before the login,
        // so a second boundary in between gives t + 1.
        long t = System.currentTimeMillis() / 1000;
        Dialog d = fill("player01", "123456");
        await(() -> user != null);
        assertEquals("player01", user.getUID());
        assertEquals("player01", user.getUserName());
        String sign = user.getToken();
        assertTrue(sign.equals(Md5Util.md5("player01" + t + "valnonor-seed-secret"))
                || sign.equals(Md5Util.md5("player01" + (t + 1) + "valnonor-seed-secret")));
        assertSame(user, UserAdapter.getInstance().getUserInfo(activity));
        assertFalse(d.isShowing());
        // The login adds one view to the activity's content, which logout removes.
        assertEquals(1, content().getChildCount());
        UserAdapter.getInstance().logout(activity);
        assertEquals(List.of("init", "logout"), log);
        assertNull(UserAdapter.getInstance().getUserInfo(activity));
        assertEquals(0, content().getChildCount());
    }

    @Test // empty fields are refused before any request; a wrong password shows the server's message
    public void loginRefused() throws Exception {
        UserAdapter.getInstance().login(activity);
        fill("", "123456");
        // The empty-username check answers at once, without waiting.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        fill("player01", "");
        Thread.sleep(300);
        await(() -> "请输入密码".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused attempt reached the server.
        assertNull(server.lastParams("User/login"));
        Dialog d = fill("player01", "000000");
        awaitToast("密码错误");
        assertNull(user);
        // A wrong password sets no user and keeps the dialog open.
        assertTrue(d.isShowing());
    }

    @Test // auto-login with a saved login needs no dialog
    public void autoLogin() {
        ActionUtil.saveSetting(activity, "username", "player01");
        ActionUtil.saveSetting(activity, "password", "123456");
        ActionUtil.saveSetting(activity, "auto", "1");
        // init runs again so it reads the settings saved above; the init in host() ran before they
        // existed.
        SdkAdapter.getInstance().init(activity);
        UserAdapter.getInstance().login(activity);
        await(() -> user != null);
        assertEquals("player01", user.getUID());
        // Not even a dialog was shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private GameRoleInfo role() {
        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleID("r1");
        role.setGameRoleName("勇者");
        role.setGameRoleLevel("10");
        role.setServerID("s1");
        role.setServerName("一区");
        role.setGameRolePower("3");
        return role;
    }

    @Test // the role goes to the server with its sign and is kept in UConstants.ROLE
    public void reportRole() {
        UserAdapter.getInstance().login(activity);
        fill("player01", "123456");
        await(() -> user != null);
        UserAdapter.getInstance().setGameRoleInfo(activity, role(), false);
        assertEquals("勇者", UConstants.ROLE.getName());
        assertEquals("s1", UConstants.ROLE.getServerId());
        await(() -> server.lastParams("User/report_role") != null);
        // Sign over role ID, username, game ID, level, power and AppKey joined by "#":
        // "r1#player01#1001#10#3#key".
        assertEquals(Md5Util.md5("r1#player01#1001#10#3#key"), server.lastParams("User/report_role").get("sign"));
        assertEquals("r1", server.lastParams("User/report_role").get("c"));
    }

    private OrderInfo order(String cp) {
        OrderInfo order = new OrderInfo();
        order.setGoodsName("钻石");
        order.setAmount(6.0);
        order.setCpOrderID(cp);
        order.setExtrasParams("ex");
        return order;
    }

    @Test // an unpaid order fails, a paid one (status 9000) succeeds
    public void pay() {
        // Only the part of "sg@@@ts" before "@@@" is sent as the sign. Entry 0 of log is "init",
        // so the pay result is entry 1.
        PayAdapter.getInstance().pay(activity, "P1", "sg@@@ts", order("CP1"), role());
        await(() -> log.size() > 1);
        // The default PayTask status is not 9000, so the order fails with an empty third field.
        assertEquals("failed CP1 支付失败 []", log.get(1));
        assertEquals("sg", server.lastParams("Pay/create_order").get("sign"));
        PayTask.resultStatus = "9000";
        try {
            PayAdapter.getInstance().pay(activity, "P2", "sg", order("CP2"), role());
            await(() -> log.size() > 2);
        } finally {
            // Put back so later tests see the unpaid status again.
            PayTask.resultStatus = "6001";
        }
        assertEquals("paid P2 CP2 ex", log.get(2));
    }

    @Test // no order and no channel order ID fail without a request
    public void payRefused() {
        // A null order fails with a message and sends nothing.
        PayAdapter.getInstance().pay(activity, "P1", "sg", null, role());
        assertTrue(log.get(1), log.get(1).endsWith(" 没有订单信息 []"));
        // A null channel order ID fails as well.
        PayAdapter.getInstance().pay(activity, "P3", null, order("CP3"), role());
        assertTrue(log.get(2), log.get(2).startsWith("failed CP3 "));
        // Neither refused payment created an order on the server.
        assertNull(server.lastParams("Pay/create_order"));
    }
}
