/*
 * Holds the parsed pay detail reply: a Result and the PayItem list, both filled through setters.
 * items stays null until it is set.
 */
package com.privirio.floatingcloudsdk.bean;

import java.util.List;

/**
 * The reply of doGetPayParDetail: a Result and the purchasable items.
 */
public class PayItems {
    private Result result;
    private List<PayItem> items;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public List<PayItem> getItems() {
        return items;
    }

    public void setItems(List<PayItem> items) {
        this.items = items;
    }
}
