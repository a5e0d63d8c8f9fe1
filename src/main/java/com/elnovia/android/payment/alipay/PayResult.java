package com.elnovia.android.payment.alipay;

import java.util.Map;

/**
 * The result map of an Alipay payment: resultStatus ("9000" = paid), result and memo.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
