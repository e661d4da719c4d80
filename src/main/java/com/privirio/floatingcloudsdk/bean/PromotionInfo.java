/*
 * Holds the promotion list: a Result and PromotionItem entries, each a title and a URL, set and
 * read through accessors with no checks. items stays null until it is set.
 */
package com.privirio.floatingcloudsdk.bean;

import java.util.List;

/**
 * The promotion list: a Result and title/URL items.
 */
public class PromotionInfo {
    private Result result;
    private List<PromotionItem> items;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public List<PromotionItem> getItems() {
        return items;
    }

    public void setItems(List<PromotionItem> items) {
        this.items = items;
    }

    public static class PromotionItem {
        private String title;
        /**
         * Named in capitals, so the accessors are getURL and setURL, not getUrl and setUrl.
         */
        private String URL;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }
    }
}
