/*
 * Exercises MainWindow, the account dialog: opening from the float view, the filled account
 * fields, the settings switches, external links, the phone and real-name forms, sub accounts,
 * cancellation, and the entries that open other windows. The tests set static UConstants fields
 * before building the window, and account data comes from the test server. Taps go through tap,
 * which moves the shadow clock 600 ms before each click and returns the latest dialog. This lets a
 * test chain straight into the window that a tap opened.
 */
package com.valnonor.sdk.window;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.content.pm.*;
import android.view.*;
import android.widget.*;

import com.valnonor.sdk.*;
import com.valnonor.sdk.domain.RoleInfo;
import com.valnonor.sdk.util.*;

import org.junit.Test;
import org.robolectric.shadows.*;

import java.time.Duration;

public class MainWindowTest extends PlatformTest {

    /**
     * Builds the window and waits until the balance reads 100.00, player01's balance on the test
     * server, so the asynchronous account load is done before any tap.
     */
    private MainWindow open() {
        MainWindow w = new MainWindow(activity);
        await(() -> text(w, "tv_ptb").equals("平台币：100.00"));
        return w;
    }

    private View v(Dialog d, String id) {
        return d.findViewById(MResource.getId(activity, "id", id));
    }

    private String text(Dialog d, String id) {
        return ((TextView) v(d, id)).getText().toString();
    }

    private void set(Dialog d, String id, String text) {
        ((TextView) v(d, id)).setText(text);
    }

    /**
     * Spaces successive clicks 600 ms apart on the shadow clock, then returns the latest dialog:
     * the one the tap opened, or an earlier one if it opened none.
     */
    private Dialog tap(Dialog d, String id) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        v(d, id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The started activity's intent wraps the real one in EXTRA_INTENT; this returns the inner
     * intent's data string and throws NullPointerException if the tap started nothing.
     */
    private String link(Dialog w, String id) {
        tap(w, id);
        Intent i = shadowOf(activity).getNextStartedActivity();
        return i.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString();
    }

    /** Float view opens the filled window; copy; the Back key restores it while the switch is on. */
    @Test
    public void openFromFloatViewCopyAndBack() {
        // The float view is the only child of the content frame; clicking it opens MainWindow and
        // removes the float view.
        ValnonorSDKManager.init(activity, () -> { }).showFloatView();
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.getChildAt(0).performClick();
        MainWindow w = (MainWindow) ShadowDialog.getLatestDialog();
        assertEquals(0, content.getChildCount());
        // Waits for both the three-row list and the balance, which arrive separately.
        await(() -> ((ListView) v(w, "lv")).getCount() == 3 && text(w, "tv_ptb").endsWith("100.00"));
        assertEquals("player01未实名认证新服开启，登录即送豪华礼包单日充值满100元返利10%",
                text(w, "tv_username") + text(w, "tv_auth") + text(w, "tv_post") + text(w, "tv_welfare"));
        // A recorded request for the avatar path shows that the window fetched the user's image
        // from the server.
        assertNotNull(server.lastParams("page/avatar01.png"));
        assertTrue(v(w, "tv_gm").isShown() && v(w, "tv_task").isShown() && v(w, "btn_welfare").isShown());
        tap(w, "tv_copy");
        ClipboardManager cm = activity.getSystemService(ClipboardManager.class);
        assertEquals("player01", cm.getPrimaryClip().getItemAt(0).getText());
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        // Back, sent as a down then an up event, dismisses the window and puts the float view back
        // while the show-window switch is on.
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(w.isShowing());
        assertEquals(1, content.getChildCount());
        // With the switch off, closing through iv_back leaves no float view.
        UConstants.SHOW_WINDOW = false;
        content.getChildAt(0).performClick();
        tap(ShadowDialog.getLatestDialog(), "iv_back");
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void entriesHidden() {
        // An empty box package and zero GM and coin switches hide their entries; player02's
        // balance on the test server is 8.50.
        UConstants.BOX_PACKAGE_NAME = "";
        UConstants.GM_PERMISSION = UConstants.PTB_SWITCH = 0;
        UConstants.USERNAME = "player02";
        MainWindow w = new MainWindow(activity);
        await(() -> text(w, "tv_ptb").equals("平台币：8.50"));
        assertFalse(v(w, "btn_welfare").isShown() || v(w, "tv_permission").isShown()
                || v(w, "tv_ptb_charge").isShown() || v(w, "tv_gm").isShown() || v(w, "tv_task").isShown());
    }

    @Test
    public void realName() {
        MainWindow w = open();
        Dialog d = tap(w, "tv_auth");
        tap(d, "btn");
        awaitToast("请输入真实姓名");
        set(d, "et_name", "张三");
        tap(d, "btn");
        awaitToast("请输入身份证号码");
        set(d, "et_id", "110101199003077777");
        tap(d, "btn");
        // The label updates at once, and a newly opened window shows it too, so the server keeps
        // the verified state.
        awaitToast("认证成功");
        assertFalse(d.isShowing());
        assertEquals("已实名认证", text(w, "tv_auth"));
        assertEquals("已实名认证", text(open(), "tv_auth"));
    }

    @Test
    public void phoneAndPassword() {
        MainWindow w = open();
        // A password change needs a bound phone first.
        tap(w, "tv_password");
        awaitToast("请先绑定手机号");
        Dialog d = tap(w, "tv_phone");
        String ph = "13900000001";
        set(d, "et_phone", ph);
        tap(d, "btn_code");
        awaitToast("验证码已发送");
        assertFalse(v(d, "btn_code").isEnabled());
        set(d, "et_code", "x");
        tap(d, "btn");
        awaitToast("验证码错误");
        assertTrue(d.isShowing());
        set(d, "et_code", server.lastSmsCode(ph));
        tap(d, "btn");
        awaitToast("绑定成功");
        // isPhoneBound is set asynchronously after binding, and the password form that follows
        // depends on it.
        await(() -> w.isPhoneBound);
        d = tap(w, "tv_password");
        set(d, "et_phone", ph);
        tap(d, "btn_code");
        awaitToast("验证码已发送");
        set(d, "et_password", "888888");
        set(d, "et_code", server.lastSmsCode(ph));
        tap(d, "btn");
        awaitToast("密码修改成功");
        // With a phone bound, the same entry unbinds it; the code goes to the bound number without
        // et_phone being filled.
        d = tap(w, "tv_phone");
        tap(d, "btn_code");
        awaitToast("验证码已发送");
        set(d, "et_code", server.lastSmsCode(ph));
        tap(d, "btn");
        awaitToast("解绑成功");
    }

    @Test
    public void switches() {
        MainWindow w = open();
        // The first tap turns auto login on and saves it; init then restores AUTO_LOGIN from the
        // settings file after the test cleared it.
        tap(w, "switch_auto");
        UConstants.AUTO_LOGIN = false;
        ValnonorSDKManager.init(activity, () -> { });
        assertTrue(UConstants.AUTO_LOGIN && v(w, "switch_auto").isSelected());
        tap(w, "switch_auto");
        tap(w, "switch_window");
        assertFalse(UConstants.SHOW_WINDOW || v(w, "switch_window").isSelected());
        // Only auto is in the settings file, saved as 0 after the second tap; the window switch
        // changes SHOW_WINDOW but writes nothing there.
        assertEquals("{auto=0}", activity.getSharedPreferences(ActionUtil.SETTINGS, 0).getAll().toString());
    }

    @Test
    public void links() {
        UConstants.URL_USER_CENTER = "u";
        UConstants.URL_AGREEMENT = "a";
        UConstants.URL_POLICY = "p";
        UConstants.URL_GM_PERMISSION = server.baseUrl() + "page/gm";
        MainWindow w = open();
        // Each entry starts an activity for its URL; the user-centre link gets the username
        // appended as z.
        assertEquals("u?z=player01 a p " + UConstants.URL_GM_PERMISSION, link(w, "iv_user") + " "
                + link(w, "tv_agreement") + " " + link(w, "tv_policy") + " " + link(w, "tv_permission"));
        // With type 1, the permission page opens inside a WebWindow instead.
        UConstants.GM_PERMISSION_TYPE = 1;
        assertEquals(UConstants.URL_GM_PERMISSION, ((WebWindow) tap(w, "tv_permission")).url);
        // Makes the box package resolvable as a launcher, so the welfare button starts it at page
        // 6.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = ri.activityInfo.name = "com.valnonor.box";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ri.activityInfo.name), ri);
        tap(w, "btn_welfare");
        assertEquals(6, shadowOf(activity).getNextStartedActivity().getIntExtra("page", 0));
    }

    @Test
    public void subAccountsAndCancel() {
        ValnonorSDKManager.init(activity, () -> { }).showFloatView();
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        MainWindow w = (MainWindow) ShadowDialog.getLatestDialog();
        // The account list holds the user's 2 sub accounts; choosing position 1 sets SUB_USERNAME.
        ListView lv = (ListView) v(tap(w, "tv_accounts"), "lv");
        await(() -> lv.getCount() == 2);
        lv.performItemClick(null, 1, 1);
        assertEquals("player01_2", UConstants.SUB_USERNAME);
        // The service dialog's cancellation entry opens the confirm dialog.
        Dialog c = tap(tap(w, "tv_service"), "tv_cancellation");
        tap(c, "btn");
        // Cancelling closes the window, clears USERNAME and sends the old name as z.
        awaitToast("账号已注销");
        assertFalse(w.isShowing());
        assertEquals("", UConstants.USERNAME);
        assertEquals("player01", server.lastParams("User/cancel").get("z"));
    }

    @Test
    public void entriesOpenWindows() {
        UConstants.ROLE = new RoleInfo("r1", "剑客", "10", "s1", "1区", "100");
        MainWindow w = open();
        Dialog r = tap(w, "tv_ptb_charge");
        assertTrue(r instanceof RechargeWindow);
        // Clearing the balance text and then dismissing the recharge window shows that closing it
        // reloads the balance.
        w.ptbView.setText("");
        r.dismiss();
        await(() -> text(w, "tv_ptb").endsWith("100.00"));
        String s = "";
        // Each entry's tap opens a window, and its class name is appended with a trailing space.
        for (String id : new String[]{"coupon", "schedule", "gift", "trade", "gm", "task", "message", "strategy"}) {
            s += tap(w, "tv_" + id).getClass().getSimpleName() + " ";
        }
        assertEquals("DeductionCouponWindow ScheduleWindow GiftListWindow TradeWindow GmWindow2 TaskWindow "
                + "MessageWindow StrategyWindow ", s);
    }
}
