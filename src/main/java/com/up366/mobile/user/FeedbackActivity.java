/*
 * A feedback form with a text field, a phone field, an attached-pictures view and a toggle for
 * uploading logs. The toggle flips uploadLog and swaps the checkbox drawable to match. Submitting
 * checks the input, then queues the upload on a background task and shows a thank-you dialog that
 * closes the screen. Activity results are handed to PictureVideoHelper once the camera permission
 * check reports success.
 */
package com.up366.mobile.user;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.inputmethod.InputMethodManager;

import com.up366.common.NetworkUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.ValidateUtilsUp;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.KeyboardUtils;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.databinding.UserFeedbackActivityLayoutBinding;
import com.up366.multimedia.util.PictureVideoHelper;

public class FeedbackActivity extends BaseActivity {

    private UserFeedbackActivityLayoutBinding binding;
    /**
     * Starts true, so logs are uploaded unless the user taps the toggle.
     */
    private boolean uploadLog = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(getLayoutInflater() ,R.layout.user_feedback_activity_layout, null, true);
        setContentView(binding.getRoot());

        KeyboardUtils.assistActivity(this);
        binding.feedbackUploadLogCheck.setOnClickListener(view -> {
            Drawable drawUnCheck = getResources().getDrawable(R.drawable.checkbox_unselected);
            Drawable draw = getResources().getDrawable(R.drawable.checkbox_selected);
            // The flag is flipped first, then the drawable is chosen from its new value.
            uploadLog = !uploadLog;
            draw = uploadLog ? draw : drawUnCheck;
            // 必须设置图片大小，否则不显示
            draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
            // 设置图片在文字的左边
            binding.feedbackUploadLogCheck.setCompoundDrawables(draw, null, null, null);
        });

        binding.feedbackSubmitBtn.setOnClickListener(v -> {
            Up366AppMonitor.onEvent(CustomEvent.我_帮助与反馈_提交反馈);
            submit();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to PictureVideoHelper only when the permission callback reports
        // code 0.
        PermissionUtils.checkCameraPermission(this, (code, info) -> {
            if(code == 0) {
                PictureVideoHelper.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    /**
     * Checks run in a fixed order: empty content, emoji in content, empty phone, phone format,
     * then network. The first failing check shows a message and nothing is sent.
     */
    private void submit() {
        // 隐藏软键盘
        hideSoftInput();
        // 获取内容
        String content = binding.feedbackContentEt.getText().toString();
        String phone = binding.feedbackPhoneEt.getText().toString();
        if (StringUtils.isEmptyOrNull(content)) {
            ToastUtils.show("请简单描述一下反馈的内容！");
        } else if (ValidateUtilsUp.containsEmoji(content)) {
            showToastMessage("暂不支持表情输入！");
        } else if (StringUtils.isEmptyOrNull(phone)) {
            ToastUtils.show("请填写一下您的手机号！");
        } else if (!ValidateUtilsUp.isMobile(phone)) {
            ToastUtils.show("手机号格式不正确！");
        } else if (!NetworkUtilsUp.isConnected()) {
            ToastUtils.show("请先连接网络！");
        }
        else {
            // Content, phone, the log flag and the picture list are captured at tap time. The
            // thank-you dialog is shown at once, without waiting for the upload to finish.
            TaskUtils.postGlobleTask(() -> Auth.cur().feedback().uploadFeedBack(content, phone, uploadLog, binding.feedbackPic.getDatas()));
            DialogOk.showDialog("提示", "谢谢您的反馈，我们的工作人员会尽快回复您！", "我知道了", v -> finish());
        }
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // The content field's window token is used to hide the soft keyboard before any message or
        // dialog appears.
        imm.hideSoftInputFromWindow(binding.feedbackContentEt.getWindowToken(), 0);
    }
}
