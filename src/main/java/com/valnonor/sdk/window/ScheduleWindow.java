/*
 * Shows a paged schedule list split over two tabs, where btn1 asks the server for status 1 and
 * btn0 for status 0. The page field is the next page to request. It starts at 1, each successful
 * reply increments it, and a tab change resets it before reloading. A page-1 reply replaces the
 * list and later replies append to it, while the adapter's load-more hook asks for the next page
 * when the list wants more.
 */
package com.valnonor.sdk.window;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.valnonor.sdk.adapter.BaseListAdapter;
import com.valnonor.sdk.adapter.ScheduleAdapter;
import com.valnonor.sdk.domain.ScheduleResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;

public class ScheduleWindow extends BaseWindow implements View.OnClickListener {

    public Button tabOneButton;
    public Button tabZeroButton;
    public ScheduleAdapter adapter;
    /**
     * Next page to fetch, counting from 1. It only grows on a successful reply, so after a failed
     * load the next attempt asks for the same page.
     */
    public int page;

    public ScheduleWindow(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_schedule";
    }

    @Override
    public void initViews() {
        page = 1;
        adapter = new ScheduleAdapter();
        ListView listView = (ListView) findView("lv");
        tabOneButton = (Button) findView("btn1");
        // btn1 starts selected, so the first load asks for status 1.
        tabOneButton.setSelected(true);
        tabOneButton.setOnClickListener(this);
        tabZeroButton = (Button) findView("btn0");
        tabZeroButton.setOnClickListener(this);
        adapter.setOnLoadMoreListener(listView, new BaseListAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadSchedule();
            }
        });
        listView.setAdapter(adapter);
        adapter.bindListView(listView);
        loadSchedule();
    }

    public final void loadSchedule() {
        // Status is 1 unless btn0 is selected. Status and page are captured so that a reply can be
        // matched against the tab and page current when it arrives.
        final int status = !tabZeroButton.isSelected() ? 1 : 0;
        final int requestPage = page;
        ApiClient.getInstance().getSchedule(page, status, new ApiCallback<ScheduleResult>() {
            @Override
            public void onSuccess(ScheduleResult result) {
                // An answer for a tab or page left before it came is dropped.
                if (status != (!tabZeroButton.isSelected() ? 1 : 0) || requestPage != page) {
                    return;
                }
                if (page == 1) {
                    adapter.setData(result.getLists());
                } else {
                    adapter.addData(result.getLists());
                }
                ++page;
                // Paging ends once now_page reaches total_page. With total_page 3, page is 3 after
                // the first two replies, and the third reply calls loadMoreEnd.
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
                adapter.loadMoreFail();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons flip, so exactly one stays selected. Tapping the already-selected tab
        // does nothing.
        if (v.isSelected()) {
            return;
        }
        tabZeroButton.setSelected(!tabZeroButton.isSelected());
        tabOneButton.setSelected(!tabOneButton.isSelected());
        // Resetting page to 1 makes the next reply replace the old tab's rows instead of appending
        // to them.
        page = 1;
        loadSchedule();
    }
}
