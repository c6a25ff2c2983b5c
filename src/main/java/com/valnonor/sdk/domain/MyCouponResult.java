/*
 * One page of the user's coupons read from the answer, with the current and last page numbers that
 * a list uses for paging.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * One page of the user's deduction coupons.
 */
public class MyCouponResult {
    private List<ListsBean> lists;
    private int now_page, total_page;

    public List<ListsBean> getLists() { return lists; }
    public int getNow_page() { return now_page; }
    public int getTotal_page() { return total_page; }

    public static class ListsBean {
        /**
         * All four fields are text, so money, condition and end time are shown as sent and never
         * computed with.
         */
        private String name, money, condition, end_time;

        public String getName() { return name; }
        public String getMoney() { return money; }
        public String getCondition() { return condition; }
        public String getEnd_time() { return end_time; }
    }
}
