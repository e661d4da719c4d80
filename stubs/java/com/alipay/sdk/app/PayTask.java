// Stand-in for the Alipay client SDK (com.alipay.sdk.app.PayTask), which no registry serves: a billing
// stand-in. Written from its callers (widget/SimplePayDialog, ui/pay/fragment/NormalPayFragment,
// ui/u8sdk/U8NormalPayFragment): payV2 answers UNPAID, unless a test's own call has set it to paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Alipay's result codes: paid, and the payment failed. */
    private static final String STATUS_PAID = "9000";
    private static final String STATUS_FAILED = "4000";

    private static volatile boolean paidForTests;

    public PayTask(Activity activity) {
    }

    /**
     * FOR TESTS ONLY: makes the following payV2 calls answer paid (true) or unpaid (false, the
     * default). Nothing in the product calls this.
     */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    /**
     * Pays the order string. Returns resultStatus, result and memo, as Alipay does; a real payment
     * can't be made here, so the answer is unpaid ("4000") unless a test has set paid ("9000").
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        // Answers at once without any screen, unlike Alipay's payV2, which opens the Alipay app or
        // web checkout and blocks until the user finishes.
        if (paidForTests) {
            result.put("resultStatus", STATUS_PAID);
            result.put("result", orderInfo);
            result.put("memo", "");
        } else {
            result.put("resultStatus", STATUS_FAILED);
            result.put("result", "");
            result.put("memo", "支付宝不可用，订单未支付");
        }
        return result;
    }
}
