/*
 * One page of rebate applications read from the answer, with the current and last page numbers;
 * the status the page was asked for is not echoed back here.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * One page of rebate applications of one status.
 */
public class ScheduleResult {
    private List<ListsBean> lists;
    private int now_page, total_page;

    public List<ListsBean> getLists() { return lists; }
    public int getNow_page() { return now_page; }
    public int getTotal_page() { return total_page; }

    public static class ListsBean {
        private String title, content, add_time;

        public String getTitle() { return title; }
        public String getContent() { return content; }
        public String getAdd_time() { return add_time; }
    }
}
