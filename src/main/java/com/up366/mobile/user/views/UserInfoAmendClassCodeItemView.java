/*
 * Shows one class found by a class code, with its class and organisation names and either a join
 * button or a status label. Pressing join sends the code through
 * Auth.cur().info().saveCodeToClassCourse. The reply either opens a DialogOk whose button closes
 * the hosting dialog handed in through setDialog, or shows a toast. setDialog therefore has to be
 * called before the user can press join.
 */
package com.up366.mobile.user.views;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.user.info.UserInfoAmendClassCodeData;

public class UserInfoAmendClassCodeItemView extends LinearLayout {


    /**
     * Hosting dialog, closed from the button of the result dialog.
     */
    private Dialog dialog;

    public UserInfoAmendClassCodeItemView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public UserInfoAmendClassCodeItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public UserInfoAmendClassCodeItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr);
    }

    private void initAttr(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        View.inflate(context, R.layout.user_info_amend_class_code_item_view_layout, this);
        ViewUtils.inject(this);
    }

    public void setData(UserInfoAmendClassCodeData userInfoAmendClassCodeData, String code) {
        ((TextView)findViewById(R.id.amend_class_code_class_name))
                .setText(userInfoAmendClassCodeData.getClassName());
        ((TextView)findViewById(R.id.amend_class_code_college_name))
                .setText(userInfoAmendClassCodeData.getOrganName());


        TextView statusTx = ((TextView)findViewById(R.id.amend_class_code_status));

        Button joinBtn = ((Button)findViewById(R.id.amend_class_code_join_btn));
        // Status 0 shows only the join button; 1 shows the label "under review" and 2 shows
        // "joined", both hiding the button. Any other value leaves both views as they were.
        switch (userInfoAmendClassCodeData.getApproveStatus()){
            case 0:
                ViewUtil.gone(statusTx);
                ViewUtil.visible(joinBtn);
                break;
            case 1:
                ViewUtil.gone(joinBtn);
                statusTx.setVisibility(VISIBLE);
                statusTx.setText("审核中");
                break;
            case 2:
                ViewUtil.gone(joinBtn);
                statusTx.setVisibility(VISIBLE);
                statusTx.setText("已加入");
                break;
        }

        // The listener is attached for every status, but only status 0 makes the button visible in
        // this method.
        joinBtn.setOnClickListener(v -> Auth.cur().info().saveCodeToClassCourse(code, (response, result) -> {
            // Code 0 means the code was submitted and joining waits for approval; the dialog tells
            // the user a notification will follow.
            if (response.getCode() == 0) {
                DialogOk.showDialog("提示", "你已提交班级码，请留意消息通知，成功加入班级后，我们会通知你！", "我知道了", view -> dialog.dismiss());
            } else if ( response.getCode() == 9 ) {
                // Code 9 means the class was changed; after the dialog closes, personal info is
                // fetched again so the new class can show up.
                DialogOk.showDialog("提示", "你已重新修改班级！", "我知道了", view -> {
                    dialog.dismiss();
                    Auth.cur().info().fetchPersonInfo();
                });
            } else {
                // Any other code shows the server's message as a toast.
                ToastUtils.show(response.getInfo());
            }
        }));
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
}
