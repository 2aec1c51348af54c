/*
 * Lets a logged-in user top up their account by choosing a preset amount (50, 100 or 200) or
 * typing one, then paying through Alipay or WeChat. payMoney holds the current amount as a string;
 * the preset buttons, the text watcher and the focus listener on the custom field all write it,
 * and in that shared field the last writer wins. The pay button disables itself, and gotoRecharge
 * checks network, login and the 1 to 50000 range before asking the server for an order; every
 * failure path turns the button back on. BuyResult events report the payment, and a later
 * AccountUpdate shows the success dialog once and closes the screen.
 */
package com.up366.mobile.user;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.PackageUtils;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.event.AccountUpdate;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.databinding.UserPayAcivityLayoutBinding;
import com.up366.pay.eventbus.BuyResult;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserPayActivity extends BaseActivity {
    private UserPayAcivityLayoutBinding binding;
    /**
     * Amount to charge in whole yuan as a decimal string; an empty string means nothing is chosen,
     * and the pay button then refuses to proceed.
     */
    private String payMoney = "50";
    /**
     * Upper limit of 50000 yuan, used both by the text watcher and by gotoRecharge.
     */
    private final int MAX_COUNT = 50000;
    private TextWatcher tWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = binding.userPayAnyRmb.getText().toString();
            // payMoney follows the typed text first; the branches below may overwrite it.
            payMoney = text;
            if (!StringUtils.isEmptyOrNull(text)) {
                int num = Integer.parseInt(text);
                if (num > MAX_COUNT) {
                    showToastMessage("最多充值5万元");
                    binding.userPayAnyRmb.setText(String.valueOf(MAX_COUNT));
                    // Puts the cursor at 5, the length of "50000", after the text has been
                    // replaced with the limit.
                    binding.userPayAnyRmb.setSelection(5);
                    payMoney = String.valueOf(MAX_COUNT);
                } else {
                    //排除首位是 0 不加
                    String temp = text.replaceAll("^0+", "");
                    // setText triggers this watcher again with the stripped text, which then
                    // updates payMoney; for example "007" becomes "7", and "000" becomes "" and so
                    // leaves payMoney empty.
                    if (!temp.equals(text)) {
                        binding.userPayAnyRmb.setText(temp);
                    }
                }
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener listener = (compoundButton, isChecked) -> {
        // Clearing the field first fires the text watcher, which empties payMoney, so the preset
        // below must be assigned after this line or it would be lost.
        binding.userPayAnyRmb.getText().clear();
        if (isChecked) {
            //关闭输入键盘
            hiddenSoftInput();
            int vid = compoundButton.getId();
            if (vid == R.id.user_pay_50_rmb) {
                payMoney = "50";
            } else if (vid == R.id.user_pay_100_rmb) {
                payMoney = "100";
            } else {
                // Covers the third registered button, the 200 one; an unchecked button leaves
                // payMoney empty.
                payMoney = "200";
            }
        }
        //获取焦点
        binding.rootView.requestFocus();
        binding.rootView.requestFocusFromTouch();
    };

    private void hiddenSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(binding.userPayAnyRmb.getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.user_pay_acivity_layout, null, true);
        setContentView(binding.getRoot());
        // An amount passed in by the caller overrides the default of 50.
        payMoney = getIntent().getStringExtra("money");
        int payType = getIntent().getIntExtra("type", 1); //1: 微信，2: 支付宝
        binding.userPayWeixin.setSelected(payType == 1);
        binding.userPayZhifubao.setSelected(payType == 2);
        if (StringUtils.isEmptyOrNull(payMoney)) {
            payMoney = "50";
        } else {
            // No listeners are attached yet, so these setChecked and setText calls trigger no
            // callbacks; payMoney is set directly instead.
            binding.userPay50Rmb.setChecked(false);
            // Rounds a passed decimal amount up to whole yuan, for example "12.3" becomes "13".
            payMoney = String.valueOf((int) Math.ceil(Float.parseFloat(payMoney)));
            binding.userPayAnyRmb.setText(payMoney);
            binding.userPayAnyRmb.requestFocus();
        }
        // initView runs after the preset has been applied; otherwise the focus listener would
        // empty payMoney when the field takes focus just above.
        initView();
        EventBusUtilsUp.register(this);
        binding.userPayMoneyBtn.setOnClickListener(v -> {
            if (StringUtils.isEmptyOrNull(payMoney)) {
                ToastUtils.show("请输入充值的金额！");
            } else {
                // Disabled here to block repeated taps; gotoRecharge and onBuyResult turn it back
                // on.
                v.setEnabled(false);
                if (binding.userPayZhifubao.isSelected()) {
                    Up366AppMonitor.onEvent(CustomEvent.我_充值_支付宝充值);
                } else if (binding.userPayWeixin.isSelected()) {
                    Up366AppMonitor.onEvent(CustomEvent.我_充值_微信充值);
                }
                gotoRecharge();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // Shows the stored balance with two decimals.
        binding.userAccountTv.setText(StringUtils.format("%.2f", Auth.cur().info().getMyAccountFromPre()));
        binding.userPayAnyRmb.addTextChangedListener(tWatcher);
        binding.getRoot().setOnTouchListener((view, motionEvent) -> {
            //关闭输入键盘
            hiddenSoftInput();
            return false;
        });
        binding.userPay50Rmb.setOnCheckedChangeListener(listener);
        binding.userPay100Rmb.setOnCheckedChangeListener(listener);
        binding.userPay200Rmb.setOnCheckedChangeListener(listener);
        // Taking focus makes the typed field the source of the amount: payMoney is emptied and the
        // preset radio buttons are unchecked.
        binding.userPayAnyRmb.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                payMoney = "";
                binding.userPayAllRadioGroup.check(-1);
                binding.userPayAllRadioGroup.clearCheck();
                view.requestFocus();
            }
        });

        binding.userPayWeixin.setOnClickListener(view -> {
            binding.userPayWeixin.setSelected(true);
            binding.userPayZhifubao.setSelected(false);
        });
        binding.userPayZhifubao.setOnClickListener(view -> {
            binding.userPayZhifubao.setSelected(true);
            binding.userPayWeixin.setSelected(false);
        });
    }

    /**
     * Set only by a code-11 BuyResult, and cleared when the success dialog is shown, so one
     * payment produces one dialog.
     */
    private boolean hasRecharge = false;

    private void gotoSuccess() {
        Auth.cur().info().fetchUserInfoMyAccount();
        // isDestroyed is only available from API 17; on a destroyed screen no dialog can be shown,
        // so a BuyResult event is posted instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            //支付界面已经销毁，不能再弹出窗口之类的操作了
            //直接抛一个告诉用户结果的Notice
            EventBusUtilsUp.post(new BuyResult(11, ""));
        }
    }

    /**
     * 用户充值
     */
    private void gotoRecharge() {
        if (!NetworkUtilsUp.isConnected()) {
            showNoNetworkToast();
            binding.userPayMoneyBtn.setEnabled(true);
            return;
        }
        if (Auth.isAuth()) {
            // Checked here as well as in the click listener, since focus or text changes may empty
            // payMoney afterwards.
            if (StringUtils.isEmptyOrNull(payMoney)) {
                showToastMessage("请输入充值的金额！！");
                binding.userPayMoneyBtn.setEnabled(true);
                return;
            }
            // payMoney only ever comes from a preset, digit input or the rounded extra; for
            // example "0" fails the check below with "minimum 1 yuan".
            int money = Integer.parseInt(payMoney);
            //补充规则验证 1、单笔数额 大于等于1元
            if (money < 1) {
                showToastMessage("最少充值1元");
                binding.userPayMoneyBtn.setEnabled(true);
                return;
            }
            //单笔数额 最大5w
            if (money > MAX_COUNT) {
                showToastMessage("最多充值5万元");
                binding.userPayMoneyBtn.setEnabled(true);
                return;
            }
            // Asks the server to create the recharge order; a non-zero code means it was refused,
            // and otherwise result is passed on to the chosen payment SDK.
            Auth.cur().account().rechargeMoney(money, (resp, result) -> {
                if (resp.getCode() != 0) {
                    binding.userPayMoneyBtn.setEnabled(true);
                    showToastMessage("交易失败,\n" + resp.getInfo());
                } else {
                    try {
                        binding.userPayMoneyBtn.setEnabled(true);
                        // Dialog creation is wrapped in try/catch so that a failure to show it
                        // still lets payment proceed.
                        progressDialog = new ProgressDialog(this);
                        progressDialog.setMessage("正在加载，请稍候...");
                        progressDialog.show();
                    } catch (Exception e) {
                        Logger.error("Recharge onPageStarted error" + e.getMessage());
                    }
                    if (binding.userPayZhifubao.isSelected()) {
                        Auth.cur().account().aliPay(result, this);
                    } else {
                        if (!PackageUtils.isWXInstalled()){
                            dismissProgressDialog();
                            ToastUtils.show(getString(R.string.buy_tip_no_wxapp));
                        }else {
                            Auth.cur().account().wxPay(result, this);
                        }
                    }
                }
            });
        } else {
            binding.userPayMoneyBtn.setEnabled(true);
            showToastMessage(R.string.no_login_tip);
        }

    }

    /**
     * 支付结果事件通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyResult(BuyResult e) {
        // Turns the pay button back on for every result code, including ones not handled below.
        binding.userPayMoneyBtn.setEnabled(true);
        switch (e.getCode()) {
            // Code 11 marks a recharge as done and re-fetches the account; the AccountUpdate that
            // follows shows the dialog.
            case 11:
                hasRecharge = true;
                gotoSuccess();
                break;
            case 12:
                dismissProgressDialog();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountUpdate(AccountUpdate event) {
        // Shows the dialog only while this screen is the current activity and a recharge is
        // pending.
        if (GB.getCallBack().getCurrentActivity() == this && hasRecharge) {
            hasRecharge = false;
            String mes = getString(R.string.recharge_success_net_msg);
            // The message stays the network-fallback text unless the account update code is
            // non-negative; only then is "MM" replaced with the stored balance.
            if (event.response.getCode() >= 0) {
                mes = getString(R.string.recharge_success_msg)
                        .replace("MM", "" + Auth.cur().info().getMyAccountFromPre());
            }
            // Both the OK button and dismissing the dialog close the screen.
            DialogOk.showDialog(getString(R.string.recharge_success), mes, "确定",
                    v -> finish(), (DialogInterface.OnDismissListener) v -> finish());
        }
    }
}
