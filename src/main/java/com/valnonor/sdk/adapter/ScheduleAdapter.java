/*
 * Binds each schedule entry to the valnonor_item_schedule row, showing title, content and
 * add_time.
 */
package com.valnonor.sdk.adapter;

import com.valnonor.sdk.domain.ScheduleResult;

/**
 * Rows of the schedule: title, content and time.
 */
public class ScheduleAdapter extends BaseListAdapter<ScheduleResult.ListsBean> {

    public ScheduleAdapter() {
        super("valnonor_item_schedule");
    }

    @Override
    public void bindItem(ViewHolder holder, ScheduleResult.ListsBean item) {
        holder.setText("tv_title", item.getTitle());
        holder.setText("tv_content", item.getContent());
        holder.setText("tv_time", item.getAdd_time());
    }
}
