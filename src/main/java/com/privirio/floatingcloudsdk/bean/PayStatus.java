/*
 * Holds the parsed pay status reply: a Result, the pay channels as ParItem id/status pairs and the
 * NoticeItem list, all filled through setters. Each list stays null until it is set.
 */
package com.privirio.floatingcloudsdk.bean;

import java.util.List;

/**
 * The reply of doGetPayStatus: a Result, the pay channels with their status ("on" is shown) and
 * the pay notices.
 */
public class PayStatus {
    /**
     * Resolves to the nested PayStatus.Result, which adds nothing to the shared Result but gives
     * this reply its own class.
     */
    private Result result;
    private List<ParItem> items;
    private List<NoticeItem> notices;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public List<ParItem> getItems() {
        return items;
    }

    public void setItems(List<ParItem> items) {
        this.items = items;
    }

    public List<NoticeItem> getNotices() {
        return notices;
    }

    public void setNotices(List<NoticeItem> notices) {
        this.notices = notices;
    }

    /** The reply's Result element (the parser names it PayStatus.Result). */
    public static class Result extends com.privirio.floatingcloudsdk.bean.Result {
    }

    /**
     * One pay channel: its id and its status string.
     */
    public static class ParItem {
        private String id;
        private String status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
