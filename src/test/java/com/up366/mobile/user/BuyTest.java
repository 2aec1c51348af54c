/*
 * Covers the purchase screen for goods 401 against the test server. The cases are paying from the
 * balance, Alipay and WeChat payments that end unpaid and cancel the order, an order the server
 * has already cancelled, the pay dialog's check that WeChat is installed, its recharge button, and
 * the screen closing when there is no login or nothing to buy. confirmedPurchase logs in, waits
 * until the goods and total have loaded, then confirms. After that, either the balance covers the
 * price and the purchase ends, or payDialog waits for the payment choice. Tests set up and check
 * state by editing the server's users, orders and owned tables directly.
 */
package com.up366.mobile.user;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.BuyGood;
import com.up366.mobile.user.order.UserOrderActivity;
import com.up366.mobileTeacher.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BuyTest extends AppTestBase {

    private static BuyActivity buy(String goodsIds) {
        // The goods ids travel inside a BuyGood extra under the key "good".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyActivity.class).putExtra("good", new BuyGood(goodsIds));
        return Robolectric.buildActivity(BuyActivity.class, intent).setup().get();
    }

    /** Buys goods 401 (¥30) as the teacher up to the pay dialog or the end of the purchase. */
    private BuyActivity confirmedPurchase() {
        loginAs("teacher", "teach123");
        BuyActivity buy = buy("401");
        // Both the title and the ¥30.00 total must be on screen, so the buy click acts on an order
        // that has finished loading.
        waitFor("the order's goods and total", () -> texts(buy).contains("新视野大学英语 第一册") && texts(buy).contains("¥30.00"));
        buy.findViewById(R.id.user_buy_to_buy_btn).performClick();
        dialog().findViewById(R.id.dialog_common_confirm).performClick();
        return buy;
    }

    private Dialog payDialog() {
        waitFor("the pay dialog", () -> dialogTexts().contains("支付宝支付"));
        return dialog();
    }

    private JSONObject teacher() {
        // The first row of the users table is treated as the teacher account that
        // confirmedPurchase logs in with.
        return server.table("users").getJSONObject(0);
    }

    private JSONObject newestOrder() {
        JSONArray orders = server.table("orders");
        // The newest order is taken to be the last row of the orders table.
        return orders.getJSONObject(orders.size() - 1);
    }

    @Test
    public void theBalancePaysForAPurchase() {
        // A balance of 50 covers the ¥30 price, so payment comes from the balance and no pay
        // dialog opens. The expected balance afterwards is 50 − 30 = 20.
        teacher().put("balance", 50.0);
        BuyActivity buy = confirmedPurchase();
        waitFor("the success dialog", () -> dialogTexts().contains("购买成功"));
        assertEquals(20.0, teacher().getDoubleValue("balance"), 0.001);
        assertEquals(2, newestOrder().getIntValue("payStatus"));
        assertEquals("bk00000001", server.table("owned").getJSONObject(0).getString("bookId"));
        // The -1 and true arguments to hasBuy are passed as they stand. The wait lasts until the
        // app's own record includes the book.
        waitFor("the app to know the book is bought", () -> Auth.cur().book().hasBuy(-1, "bk00000001", true));
        dialog().findViewById(R.id.dialog_common_confirm).performClick();
        assertTrue(buy.isFinishing());
    }

    @Test
    public void anUnpaidAlipayPaymentCancelsTheOrder() {
        BuyActivity buy = confirmedPurchase();
        Dialog pay = payDialog();
        pay.findViewById(R.id.pay_dialog_zhifubao).performClick();
        pay.findViewById(R.id.pay_dialog_to_pay_btn).performClick();
        waitFor("the failure dialog", () -> dialogTexts().contains("购买失败"));
        // An orderStatus of 2 is the cancelled state this test waits for. The owned check that
        // follows confirms that no book was granted.
        waitFor("the order cancelled", () -> newestOrder().getIntValue("orderStatus") == 2);
        assertTrue(server.table("owned").isEmpty());
        dialog().findViewById(R.id.dialog_common_confirm).performClick();
        // Confirming the failure dialog must open the order list.
        assertEquals(UserOrderActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAlipayPaymentTheServerRefusesIsReported() {
        confirmedPurchase();
        Dialog pay = payDialog();
        // Marking the newest order with status 2 on the server after the pay dialog has opened
        // makes the server refuse the Alipay payment. The app reports that refusal as a toast.
        newestOrder().put("orderStatus", 2);
        pay.findViewById(R.id.pay_dialog_zhifubao).performClick();
        pay.findViewById(R.id.pay_dialog_to_pay_btn).performClick();
        waitFor("the refusal", () -> "订单已取消或已删除".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anUnpaidWeChatPaymentCancelsTheOrder() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering WeChat's package with the shadow package manager makes the app see WeChat as
        // installed. Without this step, the app shows the install tip checked in the later test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        BuyActivity buy = confirmedPurchase();
        Dialog pay = payDialog();
        pay.findViewById(R.id.pay_dialog_weixin).performClick();
        pay.findViewById(R.id.pay_dialog_to_pay_btn).performClick();
        waitFor("WeChat's answer", () -> shadowOf(buy).peekNextStartedActivity() != null);
        // The intent the app started for WeChat is handed to WXPayEntryActivity as WeChat's reply.
        // Because that reply is not a success, the order is cancelled.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(buy).getNextStartedActivity()).setup();
        waitFor("the order cancelled", () -> newestOrder().getIntValue("orderStatus") == 2);
        assertTrue(server.table("owned").isEmpty());
    }

    @Test
    public void thePayDialogNeedsWeChatAndOffersARecharge() {
        BuyActivity buy = confirmedPurchase();
        Dialog pay = payDialog();
        pay.findViewById(R.id.pay_dialog_weixin).performClick();
        pay.findViewById(R.id.pay_dialog_to_pay_btn).performClick();
        waitFor("the missing WeChat tip", () -> "请先安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        // The order keeps status 1, so a missing WeChat client does not cancel it.
        assertEquals(1, newestOrder().getIntValue("orderStatus"));

        pay.findViewById(R.id.pay_dialog_zhifubao).performClick();
        pay.findViewById(R.id.pay_dialog_to_recharge_btn).performClick();
        Intent recharge = shadowOf(buy).getNextStartedActivity();
        assertEquals(UserPayActivity.class.getName(), recharge.getComponent().getClassName());
        // The recharge screen receives the ¥30 price as the string "30.0" and type 2. UserPayTest
        // shows these extras presetting the amount.
        assertEquals("30.0", recharge.getStringExtra("money"));
        assertEquals(2, recharge.getIntExtra("type", 0));
    }

    @Test
    public void theBuyScreenNeedsALoginAndSomethingToBuy() {
        // Without a login, the screen finishes during setup and shows the login toast.
        assertTrue(buy("401").isFinishing());
        assertEquals("您还没有登录，请先登录", ShadowToast.getTextOfLatestToast());

        loginAs("teacher", "teach123");
        JSONObject owned = new JSONObject();
        owned.put("uid", 1001);
        owned.put("bookId", "bk00000001");
        // This owned row gives uid 1001 the book for the next 24 hours (86 400 000 ms). The screen
        // then finds no goods to sell and closes with the no-goods toast.
        owned.put("endDate", System.currentTimeMillis() + 86400000L);
        server.table("owned").add(owned);
        BuyActivity buy = buy("401");
        waitFor("the screen to close", buy::isFinishing);
        assertEquals("获取失败：未获取到商品信息", ShadowToast.getTextOfLatestToast());
    }
}
