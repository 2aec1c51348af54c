/*
 * Checks the order list against the test server using the teacher's one seeded order, ord00000001
 * for goods 402. orders() logs in and shows the list, shown() only builds the list and waits for
 * the order number, and order() reads the server's copy. Tests can therefore change the order's
 * status on the server before or after the list loads, then compare what the screen and the server
 * hold. confirm() taps an order button and then the confirm button of the common dialog that
 * button opens.
 */
package com.up366.mobile.user.order;

import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.model.BuyGood;
import com.up366.mobile.user.BuyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserOrderTest extends AppTestBase {

    /** The teacher's order list, with the seed's pending order for goods 402. */
    private UserOrderActivity orders() {
        loginAs("teacher", "teach123");
        return shown();
    }

    private static UserOrderActivity shown() {
        UserOrderActivity list = Robolectric.buildActivity(UserOrderActivity.class).setup().get();
        waitFor("the teacher's order", () -> texts(list).contains("订单号: ord00000001"));
        return list;
    }

    private JSONObject order() {
        // The seed holds a single order, so it sits at index 0; deleting it leaves the table
        // empty.
        return server.table("orders").getJSONObject(0);
    }

    private static void confirm(UserOrderActivity list, int button) {
        list.findViewById(button).performClick();
        dialog().findViewById(R.id.dialog_common_confirm).performClick();
    }

    @Test
    public void aPendingOrderIsCancelledThenDeleted() {
        UserOrderActivity list = orders();
        assertTrue(texts(list).containsAll(Arrays.asList("英语语法精讲", "¥20.00", "取消订单", "去支付")));
        confirm(list, R.id.user_order_cancel_btn);
        waitFor("the cancelled order", () -> texts(list).contains("已取消"));
        // After cancelling, the server's orderStatus is 2, the same value the rebuy test sets to
        // get a cancelled order.
        assertEquals(2, order().getIntValue("orderStatus"));
        assertTrue(texts(list).containsAll(Arrays.asList("删除订单", "重新购买")));
        confirm(list, R.id.user_order_delete_btn);
        waitFor("the order gone", () -> !texts(list).contains("订单号: ord00000001"));
        assertTrue(server.table("orders").isEmpty());
    }

    @Test
    public void aPendingOrderIsPaidThroughThePayDialogAndStaysUnpaid() {
        UserOrderActivity list = orders();
        list.findViewById(R.id.user_order_pay_btn).performClick();
        waitFor("the pay dialog", () -> dialogTexts().contains("支付宝支付"));
        // The pay dialog offers no recharge option for this order.
        assertFalse(dialogTexts().contains("去充值"));
        Dialog pay = dialog();
        pay.findViewById(R.id.pay_dialog_zhifubao).performClick();
        pay.findViewById(R.id.pay_dialog_to_pay_btn).performClick();
        // The wait ends on the failure toast. By then the server has recorded a receivable for the
        // order, while the order stays pending (orderStatus 1) and unpaid (payStatus 0).
        waitFor("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ord00000001", server.table("receivables").getJSONObject(0).getString("orderId"));
        assertEquals(1, order().getIntValue("orderStatus"));
        assertEquals(0, order().getIntValue("payStatus"));
    }

    @Test
    public void aCancelledOrderIsBoughtAgain() {
        // The status is set before the list loads, so the list shows the order as cancelled, with
        // its rebuy button.
        order().put("orderStatus", 2);
        UserOrderActivity list = orders();
        list.findViewById(R.id.user_order_rebuy_btn).performClick();
        Intent buy = shadowOf(list).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        // The rebuy intent opens BuyActivity with the order's goods id in the good extra.
        assertEquals("402", ((BuyGood) buy.getSerializableExtra("good")).getGoodsIds());
    }

    @Test
    public void failuresAreShownAndTheStoredListStays() {
        UserOrderActivity list = orders();
        // The status is set after the list loaded, so the screen still offers cancel while the
        // server refuses it, and the list keeps its pay button.
        order().put("orderStatus", 2);
        confirm(list, R.id.user_order_cancel_btn);
        waitFor("the refusal", () -> "取消失败，失败原因：订单不是待支付状态".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(list).contains("去支付"));

        // With the server stopped, shown() still finds the order number, so a new list shows the
        // stored orders before its fetch fails.
        server.stop();
        shown();
        waitFor("the failed refresh", () -> ShadowToast.getTextOfLatestToast().startsWith("获取数据失败"));
    }
}
