/*
 * Holds the sub account answer read from the JSON reply: a code, a message and a list with one
 * username and nickname pair per sub account.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * The user's sub accounts.
 */
public class AccountResult {
    private int code;
    private String message;
    private List<ListsBean> lists;

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public List<ListsBean> getLists() { return lists; }

    public static class ListsBean {
        private String username, nickname;

        public String getUsername() { return username; }
        public String getNickname() { return nickname; }
    }
}
