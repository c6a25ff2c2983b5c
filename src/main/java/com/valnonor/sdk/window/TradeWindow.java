/*
 * Shows a paged trade list in the shared list layout, restyled with padding, a light grey
 * background and no dividers. The page field starts at 1 and grows after each successful reply.
 * Page 1 replaces the rows, later pages append to them, and the adapter's load-more hook requests
 * the next page. Tapping any row opens the same target through ActionUtil.
 */
package com.valnonor.sdk.window;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.adapter.BaseListAdapter;
import com.valnonor.sdk.adapter.TradeAdapter;
import com.valnonor.sdk.domain.TradeResult;
import com.valnonor.sdk.util.ActionUtil;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.DensityUtil;
import com.valnonor.sdk.util.Logger;

public class TradeWindow extends BaseWindow {

    public int page;
    public TradeAdapter adapter;

    public TradeWindow(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_list";
    }

    @Override
    public void initViews() {
        page = 1;
        ((TextView) findView("tv_title")).setText("交易");
        adapter = new TradeAdapter();
        ListView listView = (ListView) findView("lv");
        adapter.setOnLoadMoreListener(listView, new BaseListAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadTrades();
            }
        });

        // Five dp is converted to pixels for the screen density, so the inset is the same physical
        // size on any screen.
        int padding = DensityUtil.dpToPx(context, 5);
        listView.setPadding(padding, padding, padding, padding);
        listView.setBackgroundColor(Color.parseColor("#F0EFEF"));
        listView.setDivider(null);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is not used, so every row leads to the same target.
                ActionUtil.openPage(context, 10);
            }
        });
        adapter.bindListView(listView);
        loadTrades();
    }

    public final void loadTrades() {
        // Only the page number is passed here; no page size is sent.
        ApiClient.getInstance().getTrades(page, new ApiCallback<TradeResult>() {
            @Override
            public void onSuccess(TradeResult result) {
                if (page == 1) {
                    adapter.setData(result.getLists());
                } else {
                    adapter.addData(result.getLists());
                }
                ++page;
                // With total_page 2, the second reply leaves page at 3 and calls loadMoreEnd. An
                // earlier reply calls loadMoreComplete, so more rows can be fetched.
                if (result.getNow_page() >= result.getTotal_page()) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("连接异常，请稍后再试");
                Logger.msg(e.getLocalizedMessage());
                // page stays as it is on failure, so the next load-more asks for the same page
                // again.
                adapter.loadMoreFail();
            }
        });
    }
}
