package com.up366.mobile.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.pay.eventbus.BuyResult;

/**
 * Stand-in for the WeChat pay result screen. WeChat opens this activity with the result of a pay
 * request; there is no WeChat client or pay service here, so every request ends unpaid and is
 * reported as a failed payment (BuyResult 12), as AccountMgr reports a failed Alipay payment.
 */
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.show("支付失败");
        EventBusUtilsUp.post(new BuyResult(12, ""));
        finish();
    }
}
