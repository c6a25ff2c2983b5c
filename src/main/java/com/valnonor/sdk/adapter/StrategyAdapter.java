package com.valnonor.sdk.adapter;

import android.view.View;

import com.valnonor.sdk.domain.StrategyResult;

import java.util.List;

/**
 * Strategy rows. The preview in the user centre shows titles only; the paged window adds the time.
 */
public class StrategyAdapter extends BaseListAdapter<StrategyResult.ListsBean> {
    private final boolean paged;

    /** Preview filled with the given items. */
    public StrategyAdapter(List<StrategyResult.ListsBean> items) {
        super("valnonor_item_strategy");
        paged = false;
        // setData leaves the state complete. With no load-more listener, the footer stays hidden
        // unless a load fails.
        setData(items);
    }

    /** Empty adapter for the paged window. */
    public StrategyAdapter(boolean paged) {
        super("valnonor_item_strategy");
        // Passing false here gives rows like the preview, but the adapter starts empty.
        this.paged = paged;
    }

    @Override
    public void bindItem(ViewHolder holder, StrategyResult.ListsBean item) {
        holder.setText("tv_title", item.getPost_title());
        holder.setText("tv_time", item.getAdd_time());
        // The time is bound in both modes but hidden in the preview.
        holder.getView("tv_time").setVisibility(paged ? View.VISIBLE : View.GONE);
    }
}
