/*
 * Shows a full-screen notice that the account is locked, with a back action that dismisses it. Its
 * reset-password button opens `LoginAccountLockResetPwdDialog`, passing along the caller's phone
 * number, verification token and password.
 */
package com.up366.mobile.common.dialog;

import android.content.Context;
import android.view.View;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;

public class LoginAccountLockTipDialog {

    public static void show(Context context, String mobile, String mVerificationCodeToken, int type, String password) {
        final BaseDialog lockTipDialog = new BaseDialog(context, R.style.DialogFullscreenLight);
        lockTipDialog.create(R.layout.dialog_account_lock_tip_layout);

        TitleBarView titleBarView = lockTipDialog.findViewById(R.id.title_bar);
        titleBarView.setOnBackClickListener(view -> {
            lockTipDialog.dismiss();
        });
        titleBarView.setWindow(lockTipDialog.getWindow());
        titleBarView.setUpStatusBarLightMode(true);

        lockTipDialog.showIfNot();
        lockTipDialog.findViewById(R.id.reset_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches forward the same arguments and differ only in the `type` they pass
                // on. Any `type` other than 1 or 2 leaves the reset button with no effect.
                if (type == 1) {
                    LoginAccountLockResetPwdDialog.show(context, mobile, mVerificationCodeToken, 1, password);
                } else if (type == 2) {
                    //非手机号的重置
                    LoginAccountLockResetPwdDialog.show(context, mobile, mVerificationCodeToken, 2, password);
                }
            }
        });

    }
}
