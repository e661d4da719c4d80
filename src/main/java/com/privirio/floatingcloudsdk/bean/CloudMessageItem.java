/*
 * Holds the parsed message list reply: a Result and a list of Item entries, each with an id,
 * title, content, read status and add time, all as strings. The setters are for the parser and the
 * getters for readers. Nothing is validated, and items stays null until set, so readers must allow
 * for a null list.
 */
package com.privirio.floatingcloudsdk.bean;

import java.util.List;

/**
 * The reply of doGetCloudMessages: a Result and the messages (msgStatus "0" is unread).
 */
public class CloudMessageItem {
    private Result result;
    private List<Item> items;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * One message; every field, the status included, is held as the string the reply gave.
     */
    public static class Item {
        private String sysid;
        private String title;
        private String content;
        private String msgStatus;
        private String addTime;

        public String getSysid() {
            return sysid;
        }

        public void setSysid(String sysid) {
            this.sysid = sysid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getMsgStatus() {
            return msgStatus;
        }

        public void setMsgStatus(String msgStatus) {
            this.msgStatus = msgStatus;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }
    }
}
