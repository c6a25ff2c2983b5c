/*
 * Shows the user's deduction coupons as a paged list that loads more pages on demand. initViews
 * sets pageIndex to 1, wires the adapter's load-more listener to loadCoupons and asks for the
 * first page. Each successful response either replaces or extends the list. It moves pageIndex
 * forward and tells the adapter whether more pages remain. pageIndex is shared between the
 * load-more callback and the response handler, so each request fetches the page after the last one
 * received.
 */
package com.valnonor.sdk.window;

import android.content.Context;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.adapter.BaseListAdapter;
import com.valnonor.sdk.adapter.CouponAdapter;
import com.valnonor.sdk.domain.MyCouponResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.DensityUtil;
import com.valnonor.sdk.util.Logger;

public class DeductionCouponWindow extends BaseWindow {
    /**
     * Number of the next page to request. It starts at 1 and goes up only after a successful
     * response.
     */
    public int pageIndex;
    public CouponAdapter couponAdapter;

    public DeductionCouponWindow(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_list";
    }

    @Override
    public void initViews() {
        // Set here rather than at declaration, so the first request always replaces the list
        // through setData.
        pageIndex = 1;
        TextView tvTitle = (TextView) findView("tv_title");
        tvTitle.setText("我的抵扣券");
        couponAdapter = new CouponAdapter();
        ListView listView = (ListView) findView("lv");
        couponAdapter.setOnLoadMoreListener(listView, new BaseListAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadCoupons();
            }
        });
        int px = DensityUtil.dpToPx(context, 5);
        listView.setPadding(px, px, px, px);
        listView.setBackgroundColor(Color.parseColor("#F0EFEF"));
        listView.setDivider(null);
        listView.setAdapter(couponAdapter);
        couponAdapter.bindListView(listView);
        // Fetches the first page straight away. Later pages arrive only through the load-more
        // callback.
        loadCoupons();
    }

    /**
     * On failure pageIndex is left as it was, so the next load-more asks for the same page again.
     */
    public final void loadCoupons() {
        ApiClient.getInstance().getCoupons(pageIndex, new ApiCallback<MyCouponResult>() {
            @Override
            public void onSuccess(MyCouponResult response) {
                // The first page replaces the list, later pages are appended
                if (pageIndex == 1) {
                    couponAdapter.setData(response.getLists());
                } else {
                    couponAdapter.addData(response.getLists());
                }
                pageIndex++;
                // Example: with total_page 3, the response for page 3 has now_page 3, which is at
                // least 3, so loading more is ended. Pages 1 and 2 only complete the current load.
                if (response.getNow_page() >= response.getTotal_page()) {
                    couponAdapter.loadMoreEnd();
                } else {
                    couponAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("连接异常，请稍后再试");
                Logger.msg(e.getLocalizedMessage());
                couponAdapter.loadMoreFail();
            }
        });
    }
}
