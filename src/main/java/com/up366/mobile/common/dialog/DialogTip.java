/*
 * Shows a buttonless tip with a title and message on the current activity, then closes it after a
 * delay of 2000 ms unless another is given. The button row and its separator line are hidden, so
 * no button can close it; a delayed main-thread task dismisses it instead.
 */
package com.up366.mobile.common.dialog;

import android.app.Activity;
import android.view.View;

import com.up366.common.global.GB;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;

public class DialogTip {

    public static void showDialog(String msg) {
        Activity activity = GB.getCallBack().getCurrentActivity();
        showDialog(activity.getResources().getString(R.string.tip_common_tip),msg);
    }

    public static void showDialog(String title, String msg) {
        showDialog(title, msg, 2000);
    }

    public static void showDialog(String title, String msg, long dismissTime) {
        BaseDialog dlg = new BaseDialog(GB.getCallBack().getCurrentActivity());
        dlg.defaultCreate()
                .setText(R.id.dialog_common_msg, msg)
                .setText(R.id.dialog_common_title, title)
                .setVisible(new int[] {R.id.dialog_btn_layout, R.id.dialog_msg_btn_line}, View.GONE)
                .showIfNot();
        TaskUtils.postMainTaskDelay(dismissTime, new Task() {
            @Override
            public void run() throws Exception {
                // Skips dismiss if the dialog was already closed before the delay ended.
                if(dlg.isShowing()){
                    dlg.dismiss();
                }
            }
        });
    }

}
