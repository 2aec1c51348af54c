/*
 * Exposes the shared WXPayEntryActivity under this app's wxapi package, with nothing changed.
 */
package com.up366.mobileTeacher.wxapi;

public class WXPayEntryActivity extends com.up366.mobile.wxapi.WXPayEntryActivity {

}
