/*
 * Drives the SDK's list windows against the test server from PlatformTest, checking paging,
 * retries, row actions and the parameters each window sends. Each test builds a window on the
 * shared activity and waits with await until its data adapter holds the expected number of rows.
 * It then taps rows or the footer and reads back rendered text, toasts, dialogs and the last
 * request parameters the server recorded. Rows are re-rendered through the list's adapter for
 * every check, so assertions see the adapter's current data.
 */
package com.valnonor.sdk.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.PlatformTest;
import com.valnonor.sdk.ui.DialogBuilder;
import com.valnonor.sdk.util.MResource;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;

public class ListWindowsTest extends PlatformTest {

    /**
     * Asks the list's adapter for row i with no convertView, so each call renders a new view from
     * the data as it is now; tests fetch rows again after every change instead of keeping one.
     */
    private View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    /**
     * Resolves the id by name through MResource against the activity; a missing id or a view that
     * is not a TextView ends the test with an exception rather than a failed assertion.
     */
    private String text(View v, String id) {
        return ((TextView) v.findViewById(MResource.getViewId(activity, id))).getText().toString();
    }

    /**
     * Treats the last position of the list's adapter as the paging footer and returns its first
     * child, which carries the paging label.
     */
    private TextView footer(ListView lv) {
        return (TextView) ((ViewGroup) row(lv, lv.getAdapter().getCount() - 1)).getChildAt(0);
    }

    /**
     * Gives the parameter from only the most recent request on that path, so earlier pages or tabs
     * are not visible through it.
     */
    private String param(String path, String key) {
        return server.lastParams(path).get(key);
    }

    /** Shared paging on the coupon list: first page, retry of the same page, append, end. */
    @Test
    public void couponsPageRetryAppendAndEnd() {
        DeductionCouponWindow w = new DeductionCouponWindow(activity);
        ListView lv = (ListView) w.findView("lv");
        // Ten rows make one full first page; await polls until the asynchronous load lands.
        await(() -> w.couponAdapter.getCount() == 10);
        assertEquals("代金券1", text(row(lv, 0), "tv_name"));
        assertEquals("点击加载更多", footer(lv).getText().toString());
        // The next coupons request fails, so the second-page load shows the connection toast and
        // the footer switches to its retry label.
        server.failNext("User/coupons");
        footer(lv).performClick();
        awaitToast("连接异常，请稍后再试");
        assertEquals("加载失败，点击重试", footer(lv).getText().toString());
        // The failed attempt asked page 2, and the retry below asks page 2 again, so a failure
        // must not move the page counter on.
        assertEquals("2", param("User/coupons", "page"));
        footer(lv).performClick();
        await(() -> w.couponAdapter.getCount() == 20);
        assertEquals("2", param("User/coupons", "page"));
        assertEquals("代金券11", text(row(lv, 10), "tv_name"));
        footer(lv).performClick();
        // Page 3 brings only 5 rows (25 in all), fewer than a full page of 10; the next tap shows
        // the end label, and the last recorded page stays 3 because no page 4 is requested.
        await(() -> w.couponAdapter.getCount() == 25);
        footer(lv).performClick();
        assertEquals("没有更多了", footer(lv).getText().toString());
        assertEquals("3", param("User/coupons", "page"));
    }

    /** A gift is received through the server, then a second tap copies its code. */
    @Test
    public void giftReceivedThenCodeCopied() {
        GiftListWindow w = new GiftListWindow(activity);
        ListView lv = (ListView) w.findView("lv");
        await(() -> w.giftAdapter.getCount() == 10);
        // The first tap on the row button claims the gift; a DialogBuilder wait dialog shows while
        // the call runs and is gone by the success toast.
        row(lv, 0).findViewById(MResource.getViewId(activity, "btn")).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof DialogBuilder && wait.isShowing());
        awaitToast("领取成功");
        assertFalse(wait.isShowing());
        // The code is read from the updated item, and the row is rendered again to show it.
        String code = w.giftAdapter.getItem(0).getCode();
        assertTrue(code.startsWith("VN1-"));
        assertEquals("礼包码：" + code, text(row(lv, 0), "tv_code"));
        // Once the item has a code, the same button copies it; the toast is checked at once,
        // without awaiting.
        row(lv, 0).findViewById(MResource.getViewId(activity, "btn")).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Switching the schedule tab asks the other status from page 1 and replaces the rows. */
    @Test
    public void scheduleTabReloadsFromFirstPage() throws ReflectiveOperationException {
        ScheduleWindow w = new ScheduleWindow(activity);
        ListView lv = (ListView) w.findView("lv");
        await(() -> w.adapter.getCount() == 10);
        assertEquals("1", param("UserFL/schedule", "status"));
        // A second page of 5 takes the list to 15, so the tab switch has to replace rows, not
        // append to them.
        footer(lv).performClick();
        await(() -> w.adapter.getCount() == 15);
        w.findView("btn0").performClick();
        await(() -> w.adapter.getCount() == 10);
        assertEquals("0", param("UserFL/schedule", "status"));
        assertEquals("1", param("UserFL/schedule", "page"));
        assertEquals("审核中", text(row(lv, 0), "tv_content"));
        // the answer for a tab left before it came is dropped
        ThreadPoolExecutor pool = pool();
        await(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
        long done = pool.getCompletedTaskCount();
        // Both taps start requests; after both complete, idling the main looper runs their posted
        // results. The count stays 10 with the status-0 text, so the status-1 answer changes
        // nothing.
        w.findView("btn1").performClick();
        w.findView("btn0").performClick();
        await(() -> pool.getCompletedTaskCount() == done + 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, w.adapter.getCount());
        assertEquals("审核中", text(row(lv, 0), "tv_content"));
    }

    /** A finished task is claimed once and reloads; the tip shows only on the tab that sends one. */
    @Test
    public void taskClaimedOnceAndTipPerTab() {
        TaskWindow w = new TaskWindow(activity);
        ListView lv = (ListView) w.findView("lv");
        // This tab's response includes a tip, which the window shows.
        await(() -> w.adapter.getCount() == 3);
        assertEquals(View.VISIBLE, w.tipView.getVisibility());
        assertEquals("每日任务每天0点重置", w.tipView.getText().toString());
        // Tapping a finished row claims the reward; the window then reloads, and row 0's finished
        // value becomes "2", shown as claimed.
        row(lv, 0).performClick();
        awaitToast("领取成功，获得10平台币");
        await(() -> "2".equals(w.adapter.getItem(0).getFinished()));
        assertEquals("已领取", text(row(lv, 0), "tv_state"));
        // Clearing the toasts makes the final count cover only the second tap and the tab switch.
        ShadowToast.reset();
        row(lv, 0).performClick();
        // Tab 0 loads 2 rows, and since it sends no tip the tip view is hidden again.
        w.findView("btn0").performClick();
        await(() -> w.adapter.getCount() == 2);
        assertEquals("0", param("Task/lists", "tab"));
        assertEquals(View.GONE, w.tipView.getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** Message and strategy rows open their URL; messages end on the server's code != 1. */
    @Test
    public void messagesAndStrategiesOpenUrls() {
        MessageWindow m = new MessageWindow(activity);
        ListView lv = (ListView) m.findView("lv");
        await(() -> m.messageAdapter.getCount() == 10);
        // Clicking position 1 opens a WebWindow on the second message's URL, built on the server's
        // base URL.
        lv.performItemClick(row(lv, 1), 1, 1);
        assertEquals(server.baseUrl() + "page/message2", ((WebWindow) ShadowDialog.getLatestDialog()).url);
        // The second page adds 3 rows (13 in all); on the next request the server answers with a
        // code other than 1, which the window treats as the end.
        footer(lv).performClick();
        await(() -> m.messageAdapter.getCount() == 13);
        footer(lv).performClick();
        awaitToast("没有更多消息");
        assertEquals("没有更多了", footer(lv).getText().toString());
        StrategyWindow s = new StrategyWindow(activity);
        ListView sl = (ListView) s.findView("lv");
        await(() -> s.adapter.getCount() == 6);
        // The strategy list requests pages of 6 rather than 10.
        assertEquals("6", param("Post/lists", "size"));
        sl.performItemClick(row(sl, 0), 0, 0);
        assertEquals(server.baseUrl() + "page/strategy1", ((WebWindow) ShadowDialog.getLatestDialog()).url);
    }

    /** A trade row asks to install the box app, or opens it at page 10. */
    @Test
    public void tradeRowOpensBoxPage() {
        TradeWindow w = new TradeWindow(activity);
        ListView lv = (ListView) w.findView("lv");
        await(() -> w.adapter.getCount() == 10);
        // With no launcher activity for the box package, tapping a row only shows a toast.
        lv.performItemClick(row(lv, 0), 0, 0);
        assertEquals("请先安装盒子", ShadowToast.getTextOfLatestToast());
        // Registers a launcher activity for the box package in the shadow package manager, so the
        // next tap can resolve and start it.
        ComponentName box = new ComponentName("com.valnonor.box", "com.valnonor.box.Main");
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(box);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(box, f);
        lv.performItemClick(row(lv, 3), 3, 3);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(box, started.getComponent());
        // The intent's default of 0 would show if the page extra were missing.
        assertEquals(10, started.getIntExtra("page", 0));
    }
}
