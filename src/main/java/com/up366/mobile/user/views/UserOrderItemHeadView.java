/*
 * Builds the header of one order: trade time, order number and a status badge whose text and
 * background depend on the order's status. Everything shown comes from the UserOrderItemData
 * passed to setData.
 */
package com.up366.mobile.user.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.user.order.UserOrderItemData;

public class UserOrderItemHeadView extends LinearLayout {

    private Context context;

    public UserOrderItemHeadView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public UserOrderItemHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public UserOrderItemHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr);
    }

    private void initAttr(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        View.inflate(context, R.layout.user_order_item_head_view, this);
    }


    public void setData(UserOrderItemData data) {
        // The time is shown exactly as getOrderTime returns it, after a "trade time" prefix; the
        // order number gets its own prefix.
        TextView orderTransaction = (TextView) findViewById(R.id.user_order_transaction_status);
        ((TextView) findViewById(R.id.user_order_time)).setText("交易时间: " + data.getOrderTime());
        ((TextView) findViewById(R.id.user_order_num)).setText("订单号: " + data.getOrderNum());

        // Status 0 shows "trade succeeded" on the success background; 1 "trade failed", 2
        // "cancelled" and 3 "returned" all use the failed background. Any other status leaves the
        // badge as it was.
        switch (data.getStatus()) {
            case 0:
                orderTransaction.setText("交易成功");
                orderTransaction.setBackgroundResource(R.drawable.user_pay_record_status_successed);
                break;
            case 1:
                orderTransaction.setBackgroundResource(R.drawable.user_pay_record_status_failed);
                orderTransaction.setText("交易失败");
                break;
            case 2:
                orderTransaction.setBackgroundResource(R.drawable.user_pay_record_status_failed);
                orderTransaction.setText("已取消");
                break;
            case 3:
                orderTransaction.setText("已退货");
                orderTransaction.setBackgroundResource(R.drawable.user_pay_record_status_failed);
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //这里请求设置布局参数为宽度填满
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        // Needed because the width is changed on the existing LayoutParams object, which alone
        // does not trigger a new measure pass.
        requestLayout();
    }
}
