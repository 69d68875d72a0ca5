// Stands in for the Alipay SDK's PayTask: no Alipay here, so every payment comes back cancelled by the user.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Pays an order string and answers Alipay's result string. It answers the user-cancel status
 * (6001) unless a test set another.
 */
public class PayTask {
    /** The resultStatus every payment answers; only tests change it. */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * Ignores orderInfo and returns at once; Alipay's pay blocks while the payment runs.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + resultStatus + "};memo={" + ("6001".equals(resultStatus) ? "用户中途取消" : "")
                + "};result={}";
    }
}
