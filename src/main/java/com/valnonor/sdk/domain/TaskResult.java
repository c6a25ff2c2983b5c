package com.valnonor.sdk.domain;

import java.util.List;

/**
 * The tasks of one tab (c) and the tab's tip (d, may be empty).
 */
public class TaskResult {
    private List<CBean> c;
    private String d;

    public List<CBean> getC() { return c; }
    public String getD() { return d; }

    /** finished: "0" not finished, "1" finished (can claim), "2" claimed. */
    public static class CBean {
        /**
         * tid is what Task/claim takes; finished is text, so compare it with "1" rather than as a
         * number.
         */
        private int tid;
        private String title, reward, finished;

        public int getTid() { return tid; }
        public String getTitle() { return title; }
        public String getReward() { return reward; }
        public String getFinished() { return finished; }
    }
}
