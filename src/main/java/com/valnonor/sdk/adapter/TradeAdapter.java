/*
 * Fills one trade row from a TradeResult.ListsBean by setting four text views found by id name,
 * and gives the row layout's name to the base adapter.
 */
package com.valnonor.sdk.adapter;

import com.valnonor.sdk.domain.TradeResult;

/**
 * Trade rows: title, price, server and time.
 */
public class TradeAdapter extends BaseListAdapter<TradeResult.ListsBean> {

    public TradeAdapter() {
        super("valnonor_item_trade");
    }

    @Override
    public void bindItem(ViewHolder holder, TradeResult.ListsBean item) {
        holder.setText("tv_title", item.getTitle());
        // The price arrives as text and gets a yuan sign in front, e.g. "12.5" shows as "¥12.5".
        holder.setText("tv_price", "¥" + item.getPrice());
        holder.setText("tv_server", item.getServer_name());
        holder.setText("tv_time", item.getAdd_time());
    }
}
