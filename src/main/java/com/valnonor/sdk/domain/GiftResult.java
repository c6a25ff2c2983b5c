/*
 * One page of gift packs read from the answer, with the current and last page numbers for paging.
 * A pack's code and getstatus have setters, so the pack can be updated in place, e.g. after its
 * code is fetched.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * One page of gift packs; getstatus 1 = already received (code holds the code).
 */
public class GiftResult {
    private List<ListsBean> lists;
    private int now_page, total_page;

    public List<ListsBean> getLists() { return lists; }
    public int getNow_page() { return now_page; }
    public int getTotal_page() { return total_page; }

    public static class ListsBean {
        private int id;
        private String name, content, code;
        private int getstatus;

        public int getId() { return id; }
        public String getName() { return name; }
        public String getContent() { return content; }
        public String getCode() { return code; }
        /**
         * Together with setGetstatus, lets a caller mark a pack received and keep its code without
         * loading the page again.
         */
        public void setCode(String code) { this.code = code; }
        public int getGetstatus() { return getstatus; }
        public void setGetstatus(int getstatus) { this.getstatus = getstatus; }
    }
}
