/*
 * Shows the gift list page by page and lets the user claim a gift or copy a gift code they already
 * hold. initViews resets paging, wires the adapter's load-more hook to loadGifts, and fires the
 * first load. Each successful load advances the shared page counter and tells the adapter whether
 * more pages remain. Tapping a row's "btn" either copies that item's code to the clipboard or
 * calls receiveGift. receiveGift blocks with a wait dialog until the server answers, then updates
 * the same item in place.
 */
package com.valnonor.sdk.window;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.adapter.BaseListAdapter;
import com.valnonor.sdk.adapter.GiftAdapter;
import com.valnonor.sdk.domain.AbcResult;
import com.valnonor.sdk.domain.GiftResult;
import com.valnonor.sdk.ui.DialogBuilder;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.DensityUtil;
import com.valnonor.sdk.util.Logger;

public class GiftListWindow extends BaseWindow {

    public GiftAdapter giftAdapter;
    /**
     * Next page to request. It is reset to 1 in initViews and advanced only after a successful
     * load.
     */
    public int page;
    public DialogBuilder waitDialog;

    public GiftListWindow(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_list";
    }

    @Override
    public void initViews() {
        // Starting at 1 makes the first load replace the adapter's data instead of appending to
        // it.
        page = 1;

        ((TextView) findView("tv_title")).setText("礼包");
        giftAdapter = new GiftAdapter();
        ListView lv = (ListView) findView("lv");

        // Each load-more request fetches whatever page the counter currently holds.
        giftAdapter.setOnLoadMoreListener(lv, new BaseListAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadGifts();
            }
        });

        int padding = DensityUtil.dpToPx(context, 5);
        lv.setPadding(padding, padding, padding, padding);
        lv.setBackgroundColor(Color.parseColor("#F0EFEF"));
        lv.setDivider(null);
        lv.setAdapter(giftAdapter);

        giftAdapter.addChildClickIds(new String[]{"btn"});
        giftAdapter.setOnChildClickListener(new BaseListAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(BaseListAdapter adapter, View view, final int position) {

                // Already received: copy the code; otherwise request it
                if (giftAdapter.getItem(position).getGetstatus() == 1){
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // "simple text" is only the clip's label; the text copied is the item's code.
                    ClipData clipData = ClipData.newPlainText("simple text", giftAdapter.getItem(position).getCode());
                    cmb.setPrimaryClip(clipData);
                    Toast.makeText(context,"复制成功",Toast.LENGTH_SHORT).show();
                }else {
                    receiveGift(position);
                }
            }
        });

        giftAdapter.bindListView(lv);

        loadGifts();
    }

    public final void loadGifts() {
        ApiClient.getInstance().getGiftList(page, new ApiCallback<GiftResult>() {
            @Override
            public void onSuccess(GiftResult result) {

                // Page 1 replaces the rows, so reopening starts from a clean list; later pages
                // append.
                if (page == 1) {
                    giftAdapter.setData(result.getLists());
                } else {
                    giftAdapter.addData(result.getLists());
                }

                // Advancing only here means a load that fails keeps the counter, so the next
                // load-more retries the same page. For example, after page 1 succeeds the counter
                // is 2.
                page++;

                // For example, now_page 3 of total_page 3 calls loadMoreEnd and stops further
                // load-more. A value of 2 of 3 calls loadMoreComplete so the next page can be
                // requested.
                if (result.getNow_page() >= result.getTotal_page()) {
                    giftAdapter.loadMoreEnd();
                } else {
                    giftAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("连接异常，请稍后再试");
                Logger.msg(e.getLocalizedMessage());
                // Lets the adapter leave its loading state; page is unchanged, so a retry asks
                // again.
                giftAdapter.loadMoreFail();
            }
        });
    }

    public final void receiveGift(final int position) {
        // A new dialog is built on every call and stored in the field, which both callbacks
        // dismiss.
        waitDialog = new DialogBuilder(context).init().setLayout("valnonor_dialog_wait").setViewVisible("tv", false);
        waitDialog.show();

        // The position is captured, and the item is looked up again by that position when the
        // response arrives.
        ApiClient.getInstance().getGiftCode(giftAdapter.getItem(position).getId(), new ApiCallback<AbcResult>() {
            @Override
            public void onSuccess(AbcResult result) {
                waitDialog.dismiss();
                // The server's message is shown whether or not the claim succeeded.
                showToast(result.getB());

                // Only when A is 1 is the row marked as received and given code C. The next tap on
                // it then copies instead of requesting. notifyDataSetChanged redraws the row.
                if (result.getA() == 1) {
                    giftAdapter.getItem(position).setGetstatus(1);
                    giftAdapter.getItem(position).setCode(result.getC());
                    giftAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Exception e) {
                waitDialog.dismiss();
                showToast("连接异常，请稍后再试");
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }


}
