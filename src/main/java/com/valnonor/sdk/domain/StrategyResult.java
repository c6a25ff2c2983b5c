/*
 * One page of guides with the current and last page numbers; each guide carries a title, the url
 * of its page and when it was added, all as text.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * One page of game guides.
 */
public class StrategyResult {
    private List<ListsBean> lists;
    private int now_page, total_page;

    public List<ListsBean> getLists() { return lists; }
    public int getNow_page() { return now_page; }
    public int getTotal_page() { return total_page; }

    public static class ListsBean {
        private String post_title, url, add_time;

        public String getPost_title() { return post_title; }
        public String getUrl() { return url; }
        public String getAdd_time() { return add_time; }
    }
}
