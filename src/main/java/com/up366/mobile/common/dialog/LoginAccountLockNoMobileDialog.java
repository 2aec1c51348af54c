/*
 * Runs a full-screen phone verification step for a device-locked account, in one of two modes
 * chosen by type. Mode 1 uses the mobile number on record, masks it in the tip and hides the name
 * and phone-input views. Mode 2 shows the account and real name and asks the user to type a phone
 * number. In both modes, the send button requests an SMS code and then counts down 60 s, and the
 * verify button submits the number and entered code through Auth.mgr(). On success, the returned
 * token goes to LoginAccountLockTipDialog with the same mode number and plainPassword. Failed
 * input checks show a toast and stop before any request is made.
 */
package com.up366.mobile.common.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.up366.common.NetworkUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.ValidateUtilsUp;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.Response;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.common.views.TitleBarView;

public class LoginAccountLockNoMobileDialog {

    public static void show(Context context, String userName, String realName, String mobile, int type, String plainPassword) {
        BaseDialog dialog = new BaseDialog(context, R.style.DialogFullscreenLight);
        dialog.create(R.layout.dialog_account_lock_no_mobile_layout);
        TitleBarView barView = dialog.findViewById(R.id.title_bar);
        // The back arrow only dismisses this screen; nothing is reported back to the caller.
        barView.setOnBackClickListener(v -> dialog.dismiss());
        barView.setWindow(dialog.getWindow());
        barView.setUpStatusBarLightMode(true);
        dialog.showIfNot();

        TextView tipText = dialog.findViewById(R.id.tip_text);
        TextView userNameView = dialog.findViewById(R.id.userName);
        TextView realNameView = dialog.findViewById(R.id.realName);
        EditText mobilePhone = dialog.findViewById(R.id.mobile_phone);
        EditText verificationCode = dialog.findViewById(R.id.verification_code);
        Button sendVerificationCode = dialog.findViewById(R.id.send_verification_code);
        Button verify = dialog.findViewById(R.id.verify);
        // Any type other than 1 or 2 leaves the screen shown with no handlers on its buttons.
        if (type == 1) {
            ViewUtil.gone(userNameView, realNameView, mobilePhone);
            // Masks the middle four of eleven digits: 13812345678 becomes 138****5678. A string
            // with no run of eleven digits is shown unchanged.
            tipText.setText("已绑定手机号：" + mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            sendVerificationCode.setOnClickListener(v -> {
                getVerficationCode(mobile, sendVerificationCode);
            });
            verify.setOnClickListener(v -> {
                checkVerficationCode(mobile, verificationCode, context, plainPassword);
            });
            // This mode has no phone field, so only the code field is watched, and verify is
            // enabled only while that field has text.
            verificationCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().length() > 0) {
                        verify.setEnabled(true);
                    } else {
                        verify.setEnabled(false);
                    }
                }
            });
        } else if (type == 2) {
            userNameView.setText("账户：" + userName);
            realNameView.setText("姓名：" + realName);
            sendVerificationCode.setOnClickListener(v -> {
                getNoMobileVerficationCode(mobilePhone, sendVerificationCode);
            });
            verify.setOnClickListener(v -> {
                checkNoMobileVerficationCode(mobilePhone, verificationCode, plainPassword, context);
            });
            // One watcher instance serves both fields, so editing either one re-checks both.
            NewTextWatcher newTextWatcher = new NewTextWatcher(mobilePhone, verificationCode, verify);
            mobilePhone.addTextChangedListener(newTextWatcher);
            verificationCode.addTextChangedListener(newTextWatcher);
        }

    }

    /**
     * Only an empty code is rejected locally. The mobile comes from the record, so it is not
     * re-validated.
     */
    private static void checkVerficationCode(String mobile, EditText verCode, Context context, String plainPassword) {
        String verificationCode = verCode.getText().toString();
        if (StringUtils.isEmptyOrNull(verificationCode)) {
            ToastUtils.show("请输入验证码");
            return;
        }

        Auth.mgr().checkVerificationCode(mobile, verificationCode, new ICallbackResponse<String>() {
            @Override
            public void onResult(Response response, String token) {
                // On error the server's info text is shown, and the screen stays open for another
                // attempt.
                if (!response.isError()) {
                    LoginAccountLockTipDialog.show(context, mobile, token, 1, plainPassword);
                } else {
                    ToastUtils.show(response.getInfo());
                }
            }
        });

    }

    /**
     * Only network state is checked here, since the mobile comes from the record.
     */
    private static void getVerficationCode(String mobile, Button sendVerificationCode) {
        if (!NetworkUtilsUp.isConnected()) {
            ToastUtils.show("网络异常，请检查网络连接");
            return;
        }
        Auth.mgr().getVerificationCode(mobile, (response, data) -> {
            if(!response.isError()) {
                // Counts 60000 ms in 1000 ms ticks. onTick shows whole seconds left by integer
                // division, for example 45500 ms shows "45s", and keeps the button disabled until
                // onFinish restores the label and re-enables it.
                new CountDownTimer(60000,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        sendVerificationCode.setText(millisUntilFinished / 1000+"s");
                        sendVerificationCode.setEnabled(false);
                    }
                    @Override
                    public void onFinish() {
                        sendVerificationCode.setEnabled(true);
                        sendVerificationCode.setText("发送验证码");
                    }
                }.start();
            } else {
                ToastUtils.show(response.getInfo());
            }
        });
    }

    /**
     * Checks run in order: empty phone, phone format via ValidateUtilsUp.isMobile, then empty
     * code. The first failure shows a toast and returns without a request.
     */
    private static void checkNoMobileVerficationCode(EditText mobilePhone, EditText verCode, String plainPassword, Context context) {
        String phoneNumber = mobilePhone.getText().toString();
        String verificationCode = verCode.getText().toString();
        if (StringUtils.isEmptyOrNull(phoneNumber)) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if(!ValidateUtilsUp.isMobile(phoneNumber)){
            ToastUtils.show("请输入正确的手机号");
            return;
        }
        if (StringUtils.isEmptyOrNull(verificationCode)) {
            ToastUtils.show("请输入验证码");
            return;
        }

        // Unlike checkVerficationCode, this sends plainPassword to the server along with the typed
        // phone number.
        Auth.mgr().checkNoMobileVerificationCode(phoneNumber, verificationCode, plainPassword, new ICallbackResponse<String>() {
            @Override
            public void onResult(Response response, String token) {
                if (!response.isError()) {
                    // The tip dialog receives the typed number, not a number on record.
                    LoginAccountLockTipDialog.show(context, phoneNumber, token, 2, plainPassword);
                } else {
                    ToastUtils.show(response.getInfo());
                }
            }
        });
    }

    /**
     * Applies the same phone checks as checkNoMobileVerficationCode, then checks the network; the
     * countdown behaves as in getVerficationCode.
     */
    private static void getNoMobileVerficationCode(EditText sendPhoneNumber, Button sendVerificationCode) {
        String phoneNmber = sendPhoneNumber.getText().toString();
        if (StringUtils.isEmptyOrNull(phoneNmber)) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if(!ValidateUtilsUp.isMobile(phoneNmber)){
            ToastUtils.show("请输入正确的手机号");
            return;
        }
        if (!NetworkUtilsUp.isConnected()) {
            ToastUtils.show("网络异常，请检查网络连接");
            return;
        }
        Auth.mgr().getNoMobileVerificationCode(phoneNmber, (response, data) -> {
            if(!response.isError()) {
                new CountDownTimer(60000,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        sendVerificationCode.setText(millisUntilFinished / 1000+"s");
                        sendVerificationCode.setEnabled(false);
                    }
                    @Override
                    public void onFinish() {
                        sendVerificationCode.setEnabled(true);
                        sendVerificationCode.setText("发送验证码");
                    }
                }.start();
            } else {
                ToastUtils.show(response.getInfo());
            }
        });
    }

    /**
     * Enables the button only when both fields are non-empty; for example, phone "138" with an
     * empty code keeps it disabled.
     */
    static class NewTextWatcher implements TextWatcher {
        EditText sendPhoneNumber;
        EditText verificationCode;
        private Button saveBtn;

        public NewTextWatcher(EditText sendPhoneNumber, EditText verificationCode, Button button) {
            this.sendPhoneNumber = sendPhoneNumber;
            this.verificationCode = verificationCode;
            this.saveBtn = button;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads both fields fresh on every change instead of using s, because s belongs only
            // to whichever field changed.
            if (sendPhoneNumber.getText().toString().length() > 0 && verificationCode.getText().toString().length() > 0) {
                saveBtn.setEnabled(true);
            } else {
                saveBtn.setEnabled(false);
            }
        }
    }
}
