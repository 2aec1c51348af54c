/*
 * Reacts to a login rejection by showing a non-cancellable, data-bound dialog for two lock types.
 * For a locked account it opens the password reset screen; for a locked device it opens
 * LoginAccountLockNoMobileDialog for phone verification. show() sets the static hasShow guard
 * first, so later calls are ignored until the dialog is dismissed or the type proves unhandled. A
 * main-thread task fills a LoginLockDialogModel, and showDialog inflates the layout, binds the
 * model and stores the created dialog back into it, so the click handlers can dismiss it.
 */
package com.up366.mobile.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.SplashActivity;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.databinding.DialogLoginTipBinding;
import com.up366.mobile.user.setting.ResetPasswordActivity;

public class LoginAccountLockDialog  {
    /**
     * Set before any work is posted. It is cleared by the dialog's dismiss listener, or when the type is not handled.
     */
    private static boolean hasShow = false;

    /**
     * type must be "lock-account" or "lock-device"; resp.getInfo() becomes the main tip, and
     * plainPassword is used only on the device path.
     */
    public static void show(String type, Response resp, String plainPassword) {
        if(hasShow) return;
        // The guard is set synchronously, before the task is posted, so two back-to-back calls
        // post only one task.
        hasShow = true;

        TaskUtils.postMainTask(() -> {
            LoginLockDialogModel model = new LoginLockDialogModel();
            // 拉取用户信息
            Auth.cur().info().fetchPersonInfo();
            if ("lock-account".equals(type)) {
                model.icon = R.drawable.login_account_locked;
                model.tip = resp.getInfo();
                model.tip2 = "为了您的账号安全，请找回密码";
                model.btnText = "找回密码";
                // 去重置密码页面
                model.event = (v) -> {
                    // model.dialog is assigned in showDialog before the dialog is shown, so it is
                    // set by the time this button can be clicked.
                    Context currentContext = GB.getCallBack().getCurrentActivity();
                    Intent intent = new Intent(currentContext, ResetPasswordActivity.class);
                    currentContext.startActivity(intent);
                    model.dialog.dismiss();
                };
            } else if ("lock-device".equals(type)) {
                model.icon = R.drawable.login_account_error;
                model.tip = resp.getInfo();
                model.tip2 = "为了您的账号安全，请重置密码";
                model.btnText = "重置密码";
                // 重置密码弹框
                model.event = (v) -> {
                    Context currentContext = GB.getCallBack().getCurrentActivity();
                    // Mode 1 is chosen when a mobile number is on record; otherwise mode 2 passes
                    // a null mobile so the user types one in.
                    if (!StringUtils.isEmptyOrNull(Auth.getUserInfo().getMobile())) {
                        // 绑定了手机号
                        LoginAccountLockNoMobileDialog.show(currentContext, Auth.getUserInfo().getUsername(), Auth.getUserInfo().getRealname(), Auth.getUserInfo().getMobile(),1, plainPassword);
                    } else {
                        // 未绑定手机号
                        LoginAccountLockNoMobileDialog.show(currentContext, Auth.getUserInfo().getUsername(), Auth.getUserInfo().getRealname(), null,2,plainPassword);
                    }
                    // The dialog closes in both branches; a signed-in session is logged out first.
                    if(Auth.isAuth()) {
                        Auth.logout();
                        model.dialog.dismiss();
                    } else
                        model.dialog.dismiss();
                };
            } else {
                Logger.error("TAG - 2018/5/4 - LoginAccountLockDialog - no handle type : " + type);
                // Clearing the guard lets a later call with a handled type still show a dialog.
                hasShow = false;
                return;
            }


            // 在SplashActivity中延迟弹框
            Activity context = GB.getCallBack().getCurrentActivity();
            // On the splash screen, display waits 2000 ms. showDialog then re-reads the current
            // activity, so the dialog attaches to whichever activity is current after the delay.
            if (context instanceof SplashActivity) {
                TaskUtils.postMainTaskDelay(2000, ()->{
                    showDialog(model);
                });
            } else {
                showDialog(model);
            }
        });

    }

    private static void showDialog(LoginLockDialogModel model) {
        Activity context = GB.getCallBack().getCurrentActivity();
        DialogLoginTipBinding binding = DataBindingUtil.inflate(context.getLayoutInflater(), R.layout.dialog_login_tip,null, false);
        binding.setModel(model);
        // Non-cancellable, so back press and outside touches do not close it. The dismiss listener
        // resets hasShow, which reopens the guard for the next show().
        model.dialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Dialog)
                .setView(binding.getRoot())
                .setCancelable(false)
                .setOnDismissListener(dialogInterface -> hasShow = false)
                .create();
        model.dialog.show();
    }

    /**
     * Holds the values read by the data-bound layout: icon is a drawable id, event is the button
     * handler, and dialog is filled in by showDialog.
     */
    public static class LoginLockDialogModel {
        public int icon;
        public String tip;
        public String tip2;
        public String btnText;
        public Dialog dialog;
        public View.OnClickListener event;

        // DataBinding自定义属性
        @BindingAdapter("android:src")
        public static void setImageViewResource(ImageView imageView, int resource) {
            // Lets the layout bind android:src to a drawable resource id given as an int.
            imageView.setImageResource(resource);
        }

        // DataBinding自定义属性
        @BindingAdapter("android:onClick")
        public static void setOnClickListener(View view, View.OnClickListener event) {
            // Lets the layout bind android:onClick to a listener object from the model.
            view.setOnClickListener(event);
        }
    }
}
