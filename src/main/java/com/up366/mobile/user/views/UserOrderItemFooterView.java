/*
 * Builds the footer of one order in the order list: the item count, the total price and the action
 * buttons that fit the order's status. Each button posts a HandleOrder event carrying the order
 * and an action code (0 pay, 1 cancel, 2 delete, 3 buy again), so the event's receiver does the
 * actual work. Cancel and delete first ask for confirmation. The status codes are the same ones
 * the header view turns into labels.
 */
package com.up366.mobile.user.views;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.global.GB;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.DialogOkCancle;
import com.up366.mobile.common.event.HandleOrder;
import com.up366.mobile.common.utils.MoneyUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.databinding.UserOrderItemFooterViewBinding;
import com.up366.mobile.user.order.UserOrderItemData;

public class UserOrderItemFooterView extends LinearLayout {

    private UserOrderItemFooterViewBinding binding;

    public UserOrderItemFooterView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public UserOrderItemFooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public UserOrderItemFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr);
    }

    private void initAttr(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        if (isInEditMode()) {
            View.inflate(getContext(), R.layout.user_order_item_footer_view, this);
        } else {
            // Like the preview branch above it, this runtime path is the only one that creates the
            // binding, and it uses the current activity's layout inflater.
            binding = DataBindingUtil.inflate(GB.getCallBack().getCurrentActivity()
                    .getLayoutInflater(), R.layout.user_order_item_footer_view, this, true);
        }
    }

    public void setData(UserOrderItemData data) {

        int goodSize = data.getGoodNum();
        binding.userOrderSumOrderNum.setText("共计" + goodSize + "件产品");
        binding.userOrderSumPrice.setText(MoneyUtils.format(data.getTotalMoney()));
        // The total row and its line appear only for more than one item: goodNum 3 shows "3
        // products in total" with the sum, while goodNum 1 hides both.
        binding.userOrderSumLayout.setVisibility(goodSize > 1 ? VISIBLE : GONE);
        binding.totalLine.setVisibility(goodSize > 1 ? VISIBLE : GONE);

        // Listeners are bound again on each setData call, so they capture the order currently
        // shown.
        binding.userOrderDeleteBtn.setOnClickListener(v -> deleteOrder(data));

        binding.userOrderCancelBtn.setOnClickListener(v -> cancelOrder(data));

        binding.userOrderPayBtn.setOnClickListener(v -> payOrder(data));

        binding.userOrderRebuyBtn.setOnClickListener(v -> reBuyOrder(data));


        // All buttons are hidden first, then the status picks which to show: 0 and 3 show delete
        // only, 1 shows cancel and pay, 2 shows delete and buy again, and any other status shows
        // none.
        ViewUtil.gone(binding.userOrderDeleteBtn, binding.userOrderCancelBtn,
                binding.userOrderPayBtn, binding.userOrderRebuyBtn);

        switch (data.getStatus()) {
            case 0:
                ViewUtil.visible(binding.userOrderDeleteBtn);
                break;
            case 1:
                ViewUtil.visible(binding.userOrderCancelBtn, binding.userOrderPayBtn);
                break;
            case 2:
                ViewUtil.visible(binding.userOrderDeleteBtn, binding.userOrderRebuyBtn);
                break;
            case 3:
                ViewUtil.visible(binding.userOrderDeleteBtn);
                break;
        }
    }

    private void payOrder(UserOrderItemData data) {
        EventBusUtilsUp.post(new HandleOrder(data, 0));
    }

    private void cancelOrder(UserOrderItemData data) {
        DialogOkCancle.showDialog("提示", "确认取消订单?", v -> {
            // Only the confirm button posts the event; any other button in the confirmation dialog
            // posts nothing.
            if (v.getId() == R.id.dialog_common_confirm) {
                EventBusUtilsUp.post(new HandleOrder(data, 1));
            }
        });
    }

    private void deleteOrder(UserOrderItemData data) {

        DialogOkCancle.showDialog("提示", "确认删除订单?", v -> {
            if (v.getId() == R.id.dialog_common_confirm) {
                EventBusUtilsUp.post(new HandleOrder(data, 2));
            }
        });
    }

    private void reBuyOrder(UserOrderItemData data) {
        EventBusUtilsUp.post(new HandleOrder(data, 3));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //这里请求设置布局参数为宽度填满
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        // requestLayout is needed because changing the existing LayoutParams object in place does
        // not by itself trigger a new measure pass.
        requestLayout();
    }
}
