/*
 * Holds the parsed charge record reply: a Result with the outcome and a list of ChargeRecordItem
 * entries, filled through setters and read through getters. No value is checked or converted here.
 * Amounts and dates stay the strings the parser gave, and items stays null until it is set.
 */
package com.privirio.floatingcloudsdk.bean;

import java.util.List;

/**
 * The reply of doGetChargeRecordInfo: a Result and the charge records.
 */
public class ChargeRecordInfo {
    private Result result;
    private List<ChargeRecordItem> items;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public List<ChargeRecordItem> getItems() {
        return items;
    }

    public void setItems(List<ChargeRecordItem> items) {
        this.items = items;
    }

    /**
     * One charge record; all four values are kept as strings.
     */
    public static class ChargeRecordItem {
        private String payType;
        private String payMoney;
        private String vip;
        private String payDate;

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getPayMoney() {
            return payMoney;
        }

        public void setPayMoney(String payMoney) {
            this.payMoney = payMoney;
        }

        public String getVip() {
            return vip;
        }

        public void setVip(String vip) {
            this.vip = vip;
        }

        public String getPayDate() {
            return payDate;
        }

        public void setPayDate(String payDate) {
            this.payDate = payDate;
        }
    }
}
