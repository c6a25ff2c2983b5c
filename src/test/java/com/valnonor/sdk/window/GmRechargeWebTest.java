package com.valnonor.sdk.window;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.valnonor.sdk.PlatformTest;
import com.valnonor.sdk.domain.RoleInfo;
import com.valnonor.sdk.ui.ItemSelectDialog;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.UConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

public class GmRechargeWebTest extends PlatformTest {

    private View v(android.app.Dialog d, String id) {
        return d.findViewById(MResource.getViewId(activity, id));
    }

    private String text(android.app.Dialog d, String id) {
        return ((TextView) v(d, id)).getText().toString();
    }

    /** Taps after the 500 ms throttle and waits for the toast. */
    private void tap(android.app.Dialog d, String id, String toast) {
        // Advances the looper clock by 600 ms, past isClickTooFast's 500 ms window, which reads
        // that clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Cleared so awaitToast cannot match an earlier toast with the same text.
        ShadowToast.reset();
        v(d, id).performClick();
        awaitToast(toast);
    }

    @Test
    public void gmWindowLoadsSendsPackagesAndClampedGoods() {
        // Role, server and sub-account go with the scheme request as c, x and xh; t is the type
        // given to GmWindow2, here 1.
        UConstants.ROLE = new RoleInfo("r1", "角色一", "10", "s1", "一区", "100");
        UConstants.SUB_USERNAME = "player01_1";
        GmWindow2 w = new GmWindow2(activity, 1);
        // Tapped before the items arrive, so no picker opens and the window is still the latest
        // dialog.
        v(w, "tv_name").performClick(); // no items yet: no picker
        assertSame(w, ShadowDialog.getLatestDialog());
        await(() -> w.modeAdapter.getCount() == 2);
        Map<String, String> p = server.lastParams("UserFL/flschemeinfo");
        assertEquals("r1 一区 player01_1 1", p.get("c") + " " + p.get("x") + " " + p.get("xh") + " " + p.get("t"));
        assertEquals("区服：一区", text(w, "tv_server"));
        // tab two: a mode's button sends its package
        v(w, "tv2").performClick();
        assertEquals(View.GONE, v(w, "ll").getVisibility());
        assertEquals(View.VISIBLE, w.modeList.getVisibility());
        // Builds row 1 directly, as the list would.
        View row = w.modeAdapter.getView(1, null, w.modeList);
        assertEquals("进阶礼包", ((TextView) row.findViewById(MResource.getViewId(activity, "tv"))).getText().toString());
        ShadowToast.reset();
        row.findViewById(MResource.getViewId(activity, "btn")).performClick();
        awaitToast("发放成功");
        assertEquals("2", server.lastParams("UserFL/send_package").get("g"));
        // tab one: pick 强化石 (99) from lists2
        v(w, "tv1").performClick();
        assertEquals(View.VISIBLE, v(w, "ll").getVisibility());
        v(w, "tv_name").performClick();
        ItemSelectDialog picker = (ItemSelectDialog) ShadowDialog.getLatestDialog();
        ListView lv = (ListView) picker.findView("lv");
        assertEquals("元宝", lv.getAdapter().getItem(0));
        // Picks position 1, 强化石, which sets the limit to 99 and resets the count to 0.
        lv.performItemClick(null, 1, 1);
        assertEquals("强化石 可领取99个 0", text(w, "tv_name") + " " + text(w, "tv_max") + " " + text(w, "et_num"));
        v(w, "iv_add").performClick();
        assertEquals("1", text(w, "et_num"));
        w.countInput.setText("98");
        // "+" from 98 twice stops at the limit: 98, 99, 99.
        v(w, "iv_add").performClick();
        v(w, "iv_add").performClick();
        assertEquals("99", text(w, "et_num"));
        // 500 is lowered to the limit on sending, so the field shows 99 and the server gets num 99
        // for item 102.
        w.countInput.setText("500");
        tap(w, "tv_get", "发放成功");
        assertEquals("99", text(w, "et_num"));
        p = server.lastParams("UserFL/send_good");
        assertEquals("102 99", p.get("g") + " " + p.get("num"));
        // Both an empty field and 0 are refused.
        w.countInput.setText("");
        tap(w, "tv_get", "请输入数量");
        w.countInput.setText("0");
        tap(w, "tv_get", "请输入数量");
    }

    @Test
    public void rechargeFillsAmountsAndPays() {
        RechargeWindow w = new RechargeWindow(activity);
        // Opens at 10 yuan, worth 100 platform coins at 10 per yuan.
        assertEquals("10 100 10", text(w, "et") + " " + text(w, "tv_ptb") + " " + text(w, "tv_amount"));
        // The preset fills 100 yuan, 1000 coins; typing 25 gives 250.
        v(w, "tv3").performClick();
        assertTrue(v(w, "tv3").isSelected());
        assertEquals("100 1000", text(w, "et") + " " + text(w, "tv_ptb"));
        w.et.setText("25");
        assertEquals("250 25", text(w, "tv_ptb") + " " + text(w, "tv_amount"));
        // Alipay is sent as type "zfb" with the typed amount; the default PayTask status fails.
        tap(w, "tv_alipay", "支付失败");
        assertEquals("zfb 25", server.lastParams("Pay/ptb").get("type") + " " + server.lastParams("Pay/ptb").get("amount"));
        PayTask.resultStatus = "9000";
        try {
            tap(w, "tv_alipay", "支付成功");
        } finally {
            PayTask.resultStatus = "6001";
        }
        w.et.setText("");
        tap(w, "tv_alipay", "请输入正确金额");
        w.et.setText("50");
        // This tap comes right after the previous one, so the clock is moved past the throttle by
        // hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        v(w, "tv_wechat").performClick();
        // WeChat pay opens a WebWindow on the server's Pay/wx page with the order in the query.
        await(() -> ShadowDialog.getLatestDialog() instanceof WebWindow);
        WebWindow web = (WebWindow) ShadowDialog.getLatestDialog();
        assertEquals("微信支付", text(web, "tv_title"));
        assertTrue(shadowOf(web.webView).getLastLoadedUrl().startsWith(server.baseUrl() + "Pay/wx?order="));
    }

    @Test
    public void webWindowLoadsCopiesAndHandlesSchemes() {
        WebWindow w = new WebWindow(activity, "帮助", server.baseUrl() + "page/help");
        assertEquals("帮助", text(w, "tv_title"));
        // The cancellation control stays hidden in a plain help page.
        assertEquals(View.GONE, v(w, "tv_cancellation").getVisibility());
        assertEquals(server.baseUrl() + "page/help", shadowOf(w.webView).getLastLoadedUrl());
        // The page loads with the base URL as Referer.
        assertEquals(server.baseUrl(), shadowOf(w.webView).getLastAdditionalHttpHeaders().get("Referer"));
        WebView wv = w.webView;
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // false: ordinary https links load in the WebView itself.
        assertFalse(client.shouldOverrideUrlLoading(wv, "https://example.com/"));
        assertTrue(client.shouldOverrideUrlLoading(wv, "wancopy://?VN%E7%A4%BC%E5%8C%85+1"));
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("VN礼包 1", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // A query that is not valid percent-encoding, such as "100%", is copied unchanged.
        assertTrue(client.shouldOverrideUrlLoading(wv, "wancopy://?100%"));
        assertEquals("100%", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Other schemes start an activity for that URI.
        assertTrue(client.shouldOverrideUrlLoading(wv, "mqq://im/chat"));
        assertEquals("mqq://im/chat", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity.getApplication()).checkActivities(true);
        ShadowToast.reset();
        assertTrue(client.shouldOverrideUrlLoading(wv, "weixin://wap/pay?x=1"));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }
}
