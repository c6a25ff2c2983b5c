package com.valnonor.sdk.adapter;

import com.valnonor.sdk.domain.TaskResult;

/**
 * Task rows: title, reward and the state ("1" can be claimed, "2" claimed, else not finished).
 */
public class TaskAdapter extends BaseListAdapter<TaskResult.CBean> {

    public TaskAdapter() {
        super("valnonor_item_task");
    }

    @Override
    public void bindItem(ViewHolder holder, TaskResult.CBean item) {
        holder.setText("tv_title", item.getTitle());
        holder.setText("tv_reward", item.getReward());
        String finished = item.getFinished();
        // Any other value, null included, shows the not-finished text; comparing on the literal
        // keeps a null state from throwing.
        holder.setText("tv_state", "1".equals(finished) ? "领取" : "2".equals(finished) ? "已领取" : "未完成");
    }
}
