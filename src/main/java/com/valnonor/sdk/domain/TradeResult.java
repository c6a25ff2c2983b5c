/*
 * One page of trades read from the answer, with page numbers for paging; each trade's four text
 * fields feed TradeAdapter, which adds a yuan sign to the price.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * One page of role trades on sale.
 */
public class TradeResult {
    private List<ListsBean> lists;
    private int now_page, total_page;

    public List<ListsBean> getLists() { return lists; }
    public int getNow_page() { return now_page; }
    public int getTotal_page() { return total_page; }

    public static class ListsBean {
        private String title, price, server_name, add_time;

        public String getTitle() { return title; }
        public String getPrice() { return price; }
        public String getServer_name() { return server_name; }
        public String getAdd_time() { return add_time; }
    }
}
