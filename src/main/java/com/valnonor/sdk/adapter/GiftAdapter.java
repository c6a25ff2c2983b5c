package com.valnonor.sdk.adapter;

import android.view.View;

import com.valnonor.sdk.domain.GiftResult;

/**
 * Gift rows. "btn" receives the gift, or copies its code once it was received (getstatus 1).
 */
public class GiftAdapter extends BaseListAdapter<GiftResult.ListsBean> {

    public GiftAdapter() {
        super("valnonor_item_gift");
    }

    @Override
    public void bindItem(ViewHolder holder, GiftResult.ListsBean item) {
        // Only a getstatus of exactly 1 counts as received. Any other value hides the code and
        // shows the receive label.
        boolean received = item.getGetstatus() == 1;
        holder.setText("tv_name", item.getName());
        holder.setText("tv_content", item.getContent());
        holder.setText("tv_code", "礼包码：" + item.getCode());
        holder.getView("tv_code").setVisibility(received ? View.VISIBLE : View.GONE);
        // Clicks on "btn" are handled by whoever registers it through addChildClickIds.
        holder.setText("btn", received ? "复制" : "领取");
    }
}
