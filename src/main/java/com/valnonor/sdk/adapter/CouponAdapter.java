/*
 * Binds each coupon to the valnonor_item_coupon row: name, money prefixed with ¥, condition text,
 * and an expiry line built from end_time.
 */
package com.valnonor.sdk.adapter;

import com.valnonor.sdk.domain.MyCouponResult;

/**
 * Rows of the user's deduction coupons.
 */
public class CouponAdapter extends BaseListAdapter<MyCouponResult.ListsBean> {

    public CouponAdapter() {
        super("valnonor_item_coupon");
    }

    @Override
    public void bindItem(ViewHolder holder, MyCouponResult.ListsBean item) {
        holder.setText("tv_name", item.getName());
        holder.setText("tv_money", "¥" + item.getMoney());
        holder.setText("tv_condition", item.getCondition());
        holder.setText("tv_time", "有效期至 " + item.getEnd_time());
    }
}
