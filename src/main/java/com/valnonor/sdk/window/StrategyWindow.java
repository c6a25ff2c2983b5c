/*
 * Lists entries in pages of six and opens a tapped entry's URL in a web window. The page field
 * starts at 1 and grows after each successful reply. Page 1 replaces the list, later pages append
 * to it, and the adapter's load-more hook fetches the next page.
 */
package com.valnonor.sdk.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.adapter.BaseListAdapter;
import com.valnonor.sdk.adapter.StrategyAdapter;
import com.valnonor.sdk.domain.StrategyResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;

public class StrategyWindow extends BaseWindow {

    public int page;
    public StrategyAdapter adapter;

    public StrategyWindow(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_list";
    }

    @Override
    public void initViews() {
        page = 1;
        ((TextView) findView("tv_title")).setText("资讯攻略");
        adapter = new StrategyAdapter(true);
        ListView listView = (ListView) findView("lv");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's own URL opens in a new WebWindow under a fixed title.
                new WebWindow(context, "详情", adapter.getItem(position).getUrl());
            }
        });
        adapter.setOnLoadMoreListener(listView, new BaseListAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadStrategies();
            }
        });
        adapter.bindListView(listView);
        loadStrategies();
    }

    public final void loadStrategies() {
        // Six items are asked for per page. No tab or page check guards the reply, so it is
        // applied against whatever page holds when it arrives.
        ApiClient.getInstance().getStrategies(page, 6, new ApiCallback<StrategyResult>() {
            @Override
            public void onSuccess(StrategyResult result) {
                if (page == 1) {
                    adapter.setData(result.getLists());
                } else {
                    adapter.addData(result.getLists());
                }
                ++page;
                // Once now_page reaches total_page the adapter is told that no pages remain;
                // otherwise loadMoreComplete lets it ask again.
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
                // page is not advanced on failure, so a retry requests the same page.
                adapter.loadMoreFail();
            }
        });
    }

}
