/*
 * A checkout screen for one BuyGood passed in the intent extra "good". It first asks the account
 * logic to initialise an order for the good's ids, then fills the list and price labels when the
 * InitCreateOrderEvent arrives, keeping that result in initCreateOrder. The buy button, after a
 * confirm dialog, builds the order from initCreateOrder, so the button is only useful once that
 * event has been handled. A CreateOrderEvent either opens the payment-type dialog or goes straight
 * to success. A later BuyResult either shows success or cancels the order stored in createOrder.
 */
package com.up366.mobile.user;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.dialog.DialogOkCancle;
import com.up366.mobile.common.dialog.PayTypeDialog;
import com.up366.mobile.common.event.CreateOrderEvent;
import com.up366.mobile.common.event.GotoStudy;
import com.up366.mobile.common.event.InitCreateOrderEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.BuyGood;
import com.up366.mobile.common.logic.model.CreateOrder;
import com.up366.mobile.common.logic.model.InitCreateOrder;
import com.up366.mobile.common.logic.model.InitCreateOrderGoods;
import com.up366.mobile.common.logic.model.PostOrderData;
import com.up366.mobile.common.utils.DataHolderUtils;
import com.up366.mobile.common.utils.MoneyUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.databinding.UserBuyActivityLayoutBinding;
import com.up366.mobile.user.order.UserOrderActivity;
import com.up366.pay.eventbus.BuyResult;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuyActivity extends BaseActivity {


    private UserBuyActivityLayoutBinding binding;
    private BuyGoodsAdapter buyGoodsAdapter;
    private BuyGood good;
    private CreateOrder createOrder;
    private InitCreateOrder initCreateOrder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the login check, so the early-finish path is also registered
        // and is undone in onDestroy like any other.
        EventBusUtilsUp.register(this);
        if (!Auth.isAuth()) {
            ToastUtils.show("您还没有登录，请先登录");
            finish();
            return;
        }
        good = (BuyGood) getIntent().getSerializableExtra("good");
        binding = DataBindingUtil.setContentView(this, R.layout.user_buy_activity_layout);
        buyGoodsAdapter = new BuyGoodsAdapter();
        binding.goodRecyclerView.setAdapter(buyGoodsAdapter);
        binding.goodRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        showProgressDialog();
        // Starts the order initialisation; the reply comes back as an InitCreateOrderEvent handled
        // below, which also dismisses this progress dialog.
        Auth.cur().account().initCreateOrder(good.getGoodsIds());

        binding.userBuyToBuyBtn.setOnClickListener(view -> {
            DialogOkCancle.showDialog("提示",
                    "确认购买此产品？", "确认", v -> {
                        if(v.getId() == R.id.dialog_common_confirm) {
                            showProgressDialog();
                            // Only the dialog's confirm button creates the order; the reply
                            // arrives as a CreateOrderEvent, which dismisses the progress dialog.
                            Auth.cur().account().createOrder(new PostOrderData(initCreateOrder));
                        }
                    });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    /**
     * 购买结果
     * @param e code:11--成功 12--失败
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BuyResult e) {
        // Only codes 11 and 12 are acted on; any other code is ignored here.
        switch (e.getCode()) {
            case 11: // 支付成功
                showSuccessDialog();
                break;
            case 12://支付失败
                DialogOkCancle.showDialog("购买失败", Html.fromHtml("请检查支付密码或网络环境"),
                        "查看订单",
                        v -> {
                            if (R.id.dialog_common_confirm == v.getId()) {
                                Intent intent = new Intent(this, UserOrderActivity.class);
                                startActivity(intent);
                            }
                            // Runs for either dialog button, so the screen closes whether or not
                            // the order list is opened.
                            finish();
                        });
                // 购买失败删除订单
                Auth.cur().account().cancelOrder(createOrder.getOrderId());
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CreateOrderEvent event) {
        dismissProgressDialog();
        // On error, the info text from the response is appended to the message, and closing the
        // dialog closes the screen.
        if (event.resp.isError()) {
            DialogOk.showDialog("创建订单失败", "请检查网络环境!" + event.resp.getInfo(), v -> {
                finish();
            });
        } else {
            createOrder = event.result;
            // Status type 1 opens the payment dialog with the current balance, the receivables id
            // and the total price; any other status is treated as done and goes straight to the
            // success dialog.
            if (event.result.getStatusType() == 1) {
                PayTypeDialog.showDialog(initCreateOrder.getBalance(), event.result.getReceivablesId()
                        , initCreateOrder.getTotalPrice(), true);
            } else {
                showSuccessDialog();
            }
        }
    }

    private void showSuccessDialog() {
        // Refreshes the user's product list so the bought item shows up before the user taps
        // "去学习".
        Auth.cur().book().fetchMyProducts();
        // Broadcasts a code-21 BuyResult carrying the first of the comma-separated goods ids, e.g.
        // "12,34" gives 12; that entry must be a decimal integer or Integer.valueOf throws.
        EventBusUtilsUp.post(new BuyResult(21,"spid", Integer.valueOf(good.getGoodsIds().split(",")[0]),""));
        DialogOk.showDialog("购买成功", Html.fromHtml("已收入您的“<font color='#007AFF'>智能课堂</font>”里啦~<br>" +
                "记得学习，不要让他雪藏哦！"), "去学习", v -> {
            // Tapping the button posts GotoStudy and then closes this screen.
            EventBusUtilsUp.post(new GotoStudy());
            finish();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(InitCreateOrderEvent event) {
        dismissProgressDialog();
        // On error the screen shows the response info and closes when the button is pressed; no
        // retry is offered.
        if (event.resp.isError()) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("获取商品信息出错！\n" + event.resp.getInfo())
                    .setPositiveButton("确定", (dialog, which) -> finish()).show();
        } else {
            showViewData(event);
        }
    }

    private void showViewData(InitCreateOrderEvent event) {
        // Stored before the empty-goods check, so the buy button's PostOrderData is built from
        // this result.
        initCreateOrder = event.result;
        // Updates the stored account balance with the balance returned for this order.
        Auth.cur().info().updateMyAccountFromPre(event.result.getBalance());
        List<InitCreateOrderGoods> goods = event.result.getGoods();
        // A null or empty goods list ends the screen, so the price labels below are never filled
        // in that case.
        if (goods == null || goods.size() == 0) {
            ToastUtils.show("获取失败：未获取到商品信息");
            finish();
            return;
        }
        // Each goods entry is wrapped in a data holder; BuyGoodsAdapter reads it back from the
        // holder's o field.
        buyGoodsAdapter.setDatas(DataHolderUtils.convertToDataHolder(goods));
        // 商品价格
        binding.userBuyGoodPriceTv.setText(MoneyUtils.format(event.result.getTotalPrice()));
        // 账户余额
        binding.userBuyAcountTv.setText(MoneyUtils.format(event.result.getBalance()));
        // 价格
        binding.buyShouldPayMoney.setText(MoneyUtils.format(event.result.getTotalPrice()));
    }
}
