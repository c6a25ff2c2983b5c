package com.valnonor.sdk.domain;

/**
 * The user centre's header: user info, the latest post and the game's welfare flags.
 */
public class WindowResult {
    /**
     * Any of data, uinfo, post or ginfo that is absent from the answer stays null.
     */
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private Uinfo uinfo;
        private Post post;
        private Ginfo ginfo;

        public Uinfo getUinfo() { return uinfo; }
        public Post getPost() { return post; }
        public Ginfo getGinfo() { return ginfo; }
    }

    /** id_card and mobile are "1" once verified / bound. */
    public static class Uinfo {
        /**
         * These are strings, so test id_card and mobile with "1".equals rather than as numbers.
         */
        private String id_card, money, avatar, mobile;

        public String getId_card() { return id_card; }
        public String getMoney() { return money; }
        public String getAvatar() { return avatar; }
        public String getMobile() { return mobile; }
    }

    public static class Post {
        private String t_desc, url;

        public String getT_desc() { return t_desc; }
        public String getUrl() { return url; }
    }

    /** flshow is the GM window type (0 hides it); redpacket 0 hides the task entry. */
    public static class Ginfo {
        private String fanli;
        /**
         * flshow and redpacket are ints, unlike the string flags in Uinfo.
         */
        private int flshow;
        private int redpacket;

        public String getFanli() { return fanli; }
        public int getFlshow() { return flshow; }
        public int getRedpacket() { return redpacket; }
    }
}
