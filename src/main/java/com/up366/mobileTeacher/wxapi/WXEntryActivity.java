/*
 * Serves as the WeChat entry screen in this package, with all behavior taken from the library's
 * WXCallbackActivity.
 */
package com.up366.mobileTeacher.wxapi;

import android.os.Bundle;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
