/*
 * Shows system messages as a paged list. Tapping an item opens that message's URL in a WebWindow.
 * initViews wires item clicks and the adapter's load-more listener, then requests the first page
 * through loadMessages. Each response with code 1 replaces or extends the list and moves pageIndex
 * forward. Any other code stops further loading and shows the server message. pageIndex is shared
 * by every request, so each call fetches the page after the last one received.
 */
package com.valnonor.sdk.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.adapter.BaseListAdapter;
import com.valnonor.sdk.adapter.MessageAdapter;
import com.valnonor.sdk.domain.MessageResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;

import java.util.List;

public class MessageWindow extends BaseWindow {
    /**
     * Starts at 1 at construction and goes up only after a response with code 1.
     */
    public int pageIndex = 1;
    public MessageAdapter messageAdapter;

    public MessageWindow(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_list";
    }

    @Override
    public void initViews() {
        TextView tvTitle = (TextView) findView("tv_title");
        tvTitle.setText("系统消息");
        messageAdapter = new MessageAdapter();
        ListView listView = (ListView) findView("lv");
        listView.setAdapter(messageAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the adapter's current data, so it must match what
                // the list shows.
                new WebWindow(context, "详情", messageAdapter.getItem(position).getUrl());
            }
        });
        messageAdapter.setOnLoadMoreListener(listView, new BaseListAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMessages();
            }
        });
        messageAdapter.bindListView(listView);
        // Loads the first page at once. Later pages come only from the load-more callback.
        loadMessages();
    }

    public final void loadMessages() {
        ApiClient.getInstance().getMessages(pageIndex, new ApiCallback<MessageResult>() {
            @Override
            public void onSuccess(MessageResult response) {
                // Any code other than 1, including the end of the data, ends loading more and
                // shows the server's message.
                if (response.getCode() == 1) {
                    List<MessageResult.CBean> messages = response.getMessages();
                    // The first page replaces the list, later pages are appended
                    if (pageIndex == 1) {
                        messageAdapter.setData(messages);
                    } else {
                        messageAdapter.addData(messages);
                    }

                    pageIndex++;

                    // A page with code 1 only completes the current load. The list is marked as
                    // ended only when a later request returns another code.
                    messageAdapter.loadMoreComplete();
                } else {
                    messageAdapter.loadMoreEnd();
                    showToast(response.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On a failed request pageIndex is unchanged, so the next load-more asks for the
                // same page again.
                showToast("连接异常，请稍后再试");
                Logger.msg(e.getLocalizedMessage());
                messageAdapter.loadMoreFail();
            }
        });
    }
}
