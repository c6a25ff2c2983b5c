package com.valnonor.sdk.domain;

import java.util.List;

/**
 * The GM window's content: the packs to send (lists1) and the single items to pick (lists2).
 */
public class GMItemResult {
    private CBean c;

    public CBean getC() { return c; }

    public static class CBean {
        /**
         * These names mirror the JSON keys; renaming lists1 or lists2 leaves them unread.
         */
        private List<Mode> lists1;
        private List<Item> lists2;

        public List<Mode> getLists1() { return lists1; }
        public List<Item> getLists2() { return lists2; }

        public static class Mode {
            private int id;
            private String name;

            public int getId() { return id; }
            public String getName() { return name; }
        }

        /** number is the most that can be sent at once. */
        public static class Item {
            private int id;
            private String name;
            /**
             * With number 10, a request for 11 exceeds the limit.
             */
            private int number;

            public int getId() { return id; }
            public String getName() { return name; }
            public int getNumber() { return number; }
        }
    }
}
