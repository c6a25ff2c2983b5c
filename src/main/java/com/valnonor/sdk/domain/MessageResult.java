package com.valnonor.sdk.domain;

import java.util.List;

/**
 * One page of messages; code 0 with a message when there are no more.
 */
public class MessageResult {
    private int code;
    private String message;
    /**
     * The list key is messages; a code 0 answer may come with no list, leaving getMessages null.
     */
    private List<CBean> messages;

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public List<CBean> getMessages() { return messages; }

    public static class CBean {
        private String title, add_time, url;

        public String getTitle() { return title; }
        public String getAdd_time() { return add_time; }
        public String getUrl() { return url; }
    }
}
