/*
 * Reads resultStatus and memo from the raw result map once, in the constructor; later reads only
 * return the stored strings.
 */
package com.privirio.floatingcloudsdk.bean;

import java.util.Map;

/**
 * The map that the Alipay client returns from payV2 (keys resultStatus, result, memo; result is not read here);
 * resultStatus "9000" means paid.
 */
public class PayResult {
    private String resultStatus;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null, so callers must allow for a null status.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
