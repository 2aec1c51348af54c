/*
 * Builds a payment dialog over the current activity, with a choice between a WeChat row and an
 * Alipay row. Picking a row marks it selected and clears the other. The pay button reads which row
 * is selected and starts that payment for `recId`. The recharge button opens `UserPayActivity`
 * with the shortfall and the chosen method. `acount` is the user's balance and `totalAccout` is
 * the amount due.
 */
package com.up366.mobile.common.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.up366.common.PackageUtils;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.views.PayTypeItemView;
import com.up366.mobile.user.UserPayActivity;

import java.math.BigDecimal;

public class PayTypeDialog {

    public static void showDialog(final double acount, final String recId, final double totalAccout, boolean showRecharge) {
        final BaseDialog dialog = new BaseDialog(GB.getCallBack().getCurrentActivity());
        dialog.create(R.layout.pay_type_dialog_layout);
        final PayTypeItemView weixinView = (PayTypeItemView)dialog.findViewById(R.id.pay_dialog_weixin);
        final PayTypeItemView zhifubaoView = (PayTypeItemView)dialog.findViewById(R.id.pay_dialog_zhifubao);
        // `showRecharge` toggles the recharge button and the spacer next to it together.
        dialog.findViewById(R.id.pay_dialog_to_recharge_btn).setVisibility(showRecharge ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.btn_span).setVisibility(showRecharge ? View.VISIBLE : View.GONE);
        TextView yuETV = (TextView) dialog.findViewById(R.id.pay_dialog_yu_e);
        // The balance line appears only for a positive balance, formatted to two decimals. For
        // example, 12.5 becomes "12.50" in the text.
        if (acount > 0) {
            yuETV.setVisibility(View.VISIBLE);
            yuETV.setText(StringUtils.format("余额（剩余%.2f）余额不足", acount));
        } else {
            yuETV.setVisibility(View.GONE);
        }
        dialog.setOnClickListener(new int[]{R.id.pay_dialog_to_pay_btn, R.id.pay_dialog_to_recharge_btn, R.id.pay_dialog_close,},
                new int[]{R.id.pay_dialog_weixin, R.id.pay_dialog_zhifubao}, v -> {
                        switch (v.getId()) {
                            case R.id.pay_dialog_weixin: {
                                zhifubaoView.setSelected(false);
                                weixinView.setSelected(true);
                                break;
                            }
                            case R.id.pay_dialog_zhifubao: {
                                zhifubaoView.setSelected(true);
                                weixinView.setSelected(false);
                                break;
                            }
                            case R.id.pay_dialog_to_pay_btn: {
                                // Alipay is used only when its row is selected. If neither row is
                                // selected the WeChat path runs, and it first checks that the
                                // WeChat app is installed, showing a toast otherwise.
                                if (zhifubaoView.isSelected()) {
                                    Auth.cur().account().aliPay(recId, GB.getCallBack().getCurrentActivity());
                                } else {
                                    if (!PackageUtils.isWXInstalled()) {
                                        ToastUtils.show(GB.getCallBack().getCurrentActivity().getResources().getString(R.string.buy_tip_no_wxapp));
                                    } else {
                                        Auth.cur().account().wxPay(recId, GB.getCallBack().getCurrentActivity());
                                    }
                                }
                                break;
                            }
                            case R.id.pay_dialog_to_recharge_btn: {
                                Intent intent = new Intent(GB.getCallBack().getCurrentActivity(), UserPayActivity.class);
                                // The shortfall is computed with `BigDecimal` so the passed string
                                // avoids binary rounding noise. For example, 0.3 − 0.1 gives "0.2"
                                // here, where plain doubles give 0.19999999999999998. When there
                                // is no shortfall the "money" extra is left out.
                                if (totalAccout - acount > 0) {
                                    intent.putExtra("money", BigDecimal.valueOf(totalAccout).subtract(BigDecimal.valueOf(acount)).toPlainString());
                                }
                                // Recharge method code: 2 when Alipay is selected, 1 otherwise,
                                // including when no row is selected.
                                intent.putExtra("type", zhifubaoView.isSelected() ? 2 : 1);
                                GB.getCallBack().getCurrentActivity().startActivity(intent);
                                break;
                            }
                        }
                });
        dialog.showIfNot();
    }
}
