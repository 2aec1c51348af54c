/*
 * Shows a "login expired, log in again" dialog over the current activity, with at most one such
 * dialog at a time. A static flag is set at once, before the build is posted to the main thread.
 * Repeated calls are therefore dropped until the dialog is dismissed, and the dismiss listener
 * clears the flag and the stored reference.
 */
package com.up366.mobile.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.up366.common.global.GB;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.auth.LoginActivity;

public class ReLoginDialog {

    private static boolean hasShow = false;
    private static AlertDialog dialog;

    public static void show() {
        // The flag is set on the calling thread before posting, so a burst of calls from any
        // thread queues only one dialog.
        if (!hasShow) {
            hasShow = true;
            TaskUtils.postMainTask(() -> {
                final Context holder = GB.getCallBack().getCurrentActivity();
                final View view = LayoutInflater.from(holder).inflate(R.layout.dialog_login_tip, null);
                final AlertDialog.Builder dataUpdateRemindDialog = new AlertDialog.Builder(holder, R.style.Theme_AppCompat_Dialog);
                dialog = dataUpdateRemindDialog.create();
                dialog.setView(view);
                dialog.setOnDismissListener(dialog1 -> {
                    ReLoginDialog.dialog = null;
                    hasShow = false;
                });
                TextView tipOne = (TextView) view.findViewById(R.id.login_dialog_title_tv_two);
                tipOne.setText("登录信息失效，请重新登录");
                view.findViewById(R.id.second_tip).setVisibility(View.GONE);
                TextView btnReLogin = (TextView) view.findViewById(R.id.login_dialog_submit_notsee_btn);
                btnReLogin.setText("重新登录");
                // Opens `LoginActivity` from the activity captured at build time, then dismisses.
                // Dismissing fires the listener that clears the flag and the reference.
                btnReLogin.setOnClickListener((View v) -> {
                        final Intent intent = new Intent(holder, LoginActivity.class);
                        holder.startActivity(intent);
                        dialog.dismiss();

                });
                dialog.show();
            });
        }
    }
}
