// Stand-in for the alipay SDK's PayTask: answers unpaid (6001) unless a test has called setPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes pay answer success (9000) with the order info as result. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Unlike alipay's PayTask, shows no payment screen and returns one of two fixed answers.
     */
    public String pay(String orderInfo) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
