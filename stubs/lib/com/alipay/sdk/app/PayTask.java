package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay payment SDK. Payment is not rebuilt: no order is sent and every call
 * answers unpaid, in the SDK's result format (resultStatus 6001, not 9000).
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={支付宝支付不可用};result={}";
    }
}
