/*
 * Shows single-button confirm dialogs on whatever activity GB reports as current. The shorter
 * overloads supply defaults and funnel into the six-argument showDialog: a title from
 * R.string.tip_common_tip, a label from R.string.confirm, a click listener that only logs, colour
 * 0 and a null dismiss listener. That method hides the cancel button and its divider, so only
 * confirm remains. Two variants build their own dialog instead: one the user cannot cancel, and
 * one that closes itself after a delay. Each call creates a fresh BaseDialog; nothing is shared
 * between calls.
 */
package com.up366.mobile.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;

public class DialogOk {

    public static void showDialog(String msg) {
        Activity activity = GB.getCallBack().getCurrentActivity();
        showDialog(activity.getResources().getString(R.string.tip_common_tip),msg);
    }

    public static void showDialog(String title, String msg) {
        Activity activity = GB.getCallBack().getCurrentActivity();
        showDialog(title, msg, activity.getResources().getString(R.string.confirm));
    }

    public static void showDialog(String title, String msg, String btn) {
        // The default listener only logs the click and does nothing else.
        showDialog(title, msg, btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("点击的确定按钮!");
            }
        });
    }

    public static void showDialog(String msg, String btn, View.OnClickListener event){
        Activity activity = GB.getCallBack().getCurrentActivity();
        showDialog(activity.getResources().getString(R.string.tip_common_tip),msg,btn,event);
    }

    public static void showDialog(String title, CharSequence msg, String btn, View.OnClickListener event) {
        // Colour 0 means the confirm text keeps its layout colour; see the check below.
        showDialog(title, msg, btn, 0, event, null);
    }

    public static void showDialog(String title, CharSequence msg, String btn, View.OnClickListener event, DialogInterface.OnDismissListener dismissListener) {
        showDialog(title, msg, btn, 0, event, dismissListener);
    }

    public static void showDialog(String title, CharSequence msg, String btn, int confirmColor, View.OnClickListener event) {
        showDialog(title, msg, btn, confirmColor, event, null);
    }

    public static void showDialog(String title, CharSequence msg, String btn, int confirmColor, View.OnClickListener event, DialogInterface.OnDismissListener dismissListener) {
        Activity activity = GB.getCallBack().getCurrentActivity();
        // The cancel button and the btn_hor_spilt divider are hidden, and the listener is bound to
        // the confirm id alone.
        BaseDialog dlg = new BaseDialog(activity);
        dlg.defaultCreate()
                .setText(R.id.dialog_common_msg, msg)
                .setText(R.id.dialog_common_title, title)
                .setText(R.id.dialog_common_confirm, btn)
                .setVisible(new int[]{R.id.btn_hor_spilt, R.id.dialog_common_cancel}, View.GONE)
                .setOnClickListener(new int[]{R.id.dialog_common_confirm}, event);
        // 0 is the "no override" value; any other value is passed unchanged to setTextColor.
        if(confirmColor != 0)
            dlg.setTextColor(R.id.dialog_common_confirm,confirmColor);
        // Shorter overloads pass null here, and it is handed to the dialog as-is.
        dlg.setOnDissmissListener(dismissListener);
        dlg.showIfNot();
    }

    /**
     * Builds the same single-button layout as above but sets it non-cancellable, with no colour or
     * dismiss-listener options.
     */
    public static void showSyncTimeErrorDialog(String title, CharSequence msg, String btn, View.OnClickListener event) {
        Activity activity = GB.getCallBack().getCurrentActivity();
        BaseDialog dlg = new BaseDialog(activity);
        dlg.defaultCreate()
                .setText(R.id.dialog_common_msg, msg)
                .setText(R.id.dialog_common_title, title)
                .setText(R.id.dialog_common_confirm, btn)
                .setVisible(new int[]{R.id.btn_hor_spilt, R.id.dialog_common_cancel}, View.GONE)
                .setOnClickListener(new int[]{R.id.dialog_common_confirm}, event)
                .setCancelable(false);
        dlg.setCancelable(false);
        dlg.showIfNot();
    }

    /**
     * No click listener is attached to confirm, and the dialog is non-cancellable, so the delayed
     * task below is what closes it.
     */
    public static void showDialogWithAutoDismiss(String title, String content, String btn, int delayDissmissTimeInMS) {

        Activity activity = GB.getCallBack().getCurrentActivity();
        BaseDialog dlg = new BaseDialog(activity);
        dlg.defaultCreate()
                .setText(R.id.dialog_common_msg, content)
                .setText(R.id.dialog_common_title, title)
                .setText(R.id.dialog_common_confirm, btn)
                .setVisible(new int[]{R.id.btn_hor_spilt, R.id.dialog_common_cancel}, View.GONE)
                .setCancelable(false);
        dlg.showIfNot();

        // Posts dismiss to the main thread after delayDissmissTimeInMS; for example, 3000 closes
        // it three seconds after showIfNot. Unlike DialogTip, it calls dismiss without checking
        // isShowing first.
        TaskUtils.postMainTaskDelay(delayDissmissTimeInMS, () -> dlg.dismiss());
    }
}
