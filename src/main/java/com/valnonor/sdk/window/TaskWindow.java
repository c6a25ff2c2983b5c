/*
 * Shows a task list under two tabs and lets the user claim tasks from it. loadTasks asks the
 * server for the selected tab's whole list, shows the reply's d as a tip when it is non-empty, and
 * replaces the adapter's data with c. Tapping a row whose finished flag is "1" claims that task by
 * its tid. A claim answered with an a of 1 reloads the list so it shows the change.
 */
package com.valnonor.sdk.window;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.adapter.BaseListAdapter;
import com.valnonor.sdk.adapter.TaskAdapter;
import com.valnonor.sdk.domain.AbcResult;
import com.valnonor.sdk.domain.TaskResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;

public class TaskWindow extends BaseWindow implements View.OnClickListener {
    public TaskAdapter adapter;
    public Button tabOneButton;
    public Button tabZeroButton;
    public TextView tipView;

    public TaskWindow(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_task";
    }

    @Override
    public void initViews() {
        adapter = new TaskAdapter();
        ListView listView = (ListView) findView("lv");
        tipView = (TextView) findView("tv");
        tabOneButton = (Button) findView("btn1");
        // btn1 starts selected, so the first load passes true.
        tabOneButton.setSelected(true);
        tabOneButton.setOnClickListener(this);
        tabZeroButton = (Button) findView("btn0");
        tabZeroButton.setOnClickListener(this);
        listView.setAdapter(adapter);
        adapter.bindListView(listView);
        adapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter listAdapter, View convertView, int position) {
                // Only rows whose finished equals "1" react; any other value, null included,
                // ignores the tap.
                if ("1".equals(adapter.getItem(position).getFinished())) {
                    completeTask(adapter.getItem(position).getTid());
                }
            }
        });
        loadTasks();
    }

    public final void completeTask(int taskId) {
        ApiClient.getInstance().claimTask(taskId, new ApiCallback<AbcResult>() {
            @Override
            public void onSuccess(AbcResult result) {
                // The server's message b is shown whatever the outcome; only an a of 1 triggers a
                // reload.
                showToast(result.getB());
                if (result.getA() == 1) {
                    loadTasks();
                }

            }

            @Override
            public void onFailure(Exception e) {
                // A failed claim is only logged, with no toast to the user.
                Log.e("onFail: ", e.getLocalizedMessage());
            }
        });
    }

    public final void loadTasks() {
        // The tab is captured so the reply can be checked against the tab selected when it
        // arrives.
        final boolean tabOne = tabOneButton.isSelected();
        ApiClient.getInstance().getTasks(tabOne, new ApiCallback<TaskResult>() {
            @Override
            public void onSuccess(TaskResult result) {
                // An answer for a tab left before it came is dropped.
                if (tabOne != tabOneButton.isSelected()) {
                    return;
                }
                // isEmpty covers both null and "", so a missing tip hides the tip view.
                if (TextUtils.isEmpty(result.getD())) {
                    tipView.setVisibility(View.GONE);
                } else {
                    tipView.setText(result.getD());
                    tipView.setVisibility(View.VISIBLE);
                }
                // Each reply replaces the whole list; tasks are not paged here.
                adapter.setData(result.getC());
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
        // Both buttons flip, so exactly one stays selected. The list is then reloaded for the new
        // tab. Tapping the already-selected tab does nothing.
        if (v.isSelected()) {
            return;
        }
        // A claim's reload and a tab switch both go through loadTasks, which reads the tab anew
        // each time.
        tabZeroButton.setSelected(!tabZeroButton.isSelected());
        tabOneButton.setSelected(!tabOneButton.isSelected());
        loadTasks();
    }
}
