/*
 * Shows whether this app may post notifications and opens the system's app-details settings page
 * so the user can change that. Each time the screen resumes it reads the current permission,
 * updates the status label, and compares it with the result of the previous check held in
 * isNotificationEnabled. If notifications went from allowed to not allowed, a confirmation dialog
 * appears whose cancel button reopens the settings page. Tapping the container also opens the
 * settings page.
 */
package com.up366.mobile.user.setting;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.dialog.DialogOkCancle;
import com.up366.mobile.databinding.ActivityNotificationSettingBinding;

public class NotificationSettingActivity extends BaseActivity {

    ActivityNotificationSettingBinding binding;
    /**
     * Holds the result of the last check; it starts false, so the first resume can never show the
     * dialog.
     */
    boolean isNotificationEnabled = false;//app是否开启通知标记

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_notification_setting);
        binding.container.setOnClickListener(v -> {
            toRequestNotifyPermission();
        });
    }

    /**
     * 检查是否开启通知权限
     */
    private void onRequestResult() {
        boolean requestResult = NotificationManagerCompat.from(this).areNotificationsEnabled();

        if (requestResult) {
            binding.switchState.setText("已允许");
            binding.switchState.setTextColor(0xff007aff); //蓝色
        } else {
            binding.switchState.setText("未允许");
            binding.switchState.setTextColor(0xff999999); //灰色
        }

        // Example: one resume finds notifications allowed, the user turns them off in settings and
        // comes back, so true && !false shows the dialog.
        if (isNotificationEnabled && !requestResult) {
            // 提示用户开启通知
            DialogOkCancle.showDialog("是否禁用通知？", "如果您禁用该应用程序的通知，您可能丢失重要提醒与通知。这将严重影响您的使用体验。",
                    "确认", 0xff999999,//灰色
                    "撤回", 0xff007aff,//蓝色
                    view -> {
                        if (view.getId() == R.id.dialog_common_cancel) {
                            toRequestNotifyPermission();
                        }
                    });
        }

        // Stored only after the comparison, so the next resume compares against this check.
        isNotificationEnabled = requestResult;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on return from the settings page, so the label reflects any change
        // made there.
        onRequestResult();
    }

    /**
     * 跳转到通知权限设置页
     */
    private void toRequestNotifyPermission() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package" URI points the details page at this app's own entry.
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);

            startActivity(intent);
        } catch (Exception e) {
            showToastMessage("操作失败了，请到应用设置页手动设置");
        }
    }

}
