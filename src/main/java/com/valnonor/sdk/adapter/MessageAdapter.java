/*
 * Binds each system message to the valnonor_item_message row, showing its title and add_time.
 */
package com.valnonor.sdk.adapter;

import com.valnonor.sdk.domain.MessageResult;

/**
 * Rows of system messages: title and time.
 */
public class MessageAdapter extends BaseListAdapter<MessageResult.CBean> {

    public MessageAdapter() {
        super("valnonor_item_message");
    }

    @Override
    public void bindItem(ViewHolder holder, MessageResult.CBean item) {
        holder.setText("tv_title", item.getTitle());
        holder.setText("tv_time", item.getAdd_time());
    }
}
