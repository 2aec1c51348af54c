/*
 * Runs the settings screen. onCreate wires each row's click to an analytics event plus navigation,
 * logout, update check, failed-log retry or oral test data upload, and shows the retry row only
 * while the log manager reports pending tasks. The oral test upload shares one BaseDialog field:
 * showUploadDialog creates it, and EventBus handlers on the main thread then redraw it as
 * packaging, progress, success or error. Registering in onCreate and unregistering in onDestroy
 * bound when those events arrive, and a logout event closes the screen.
 */
package com.up366.mobile.user.setting;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.up366.common.ByteUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.PackageUtils;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.compat.OralTestUtils;
import com.up366.mobile.common.compat.ZipFileInfo;
import com.up366.mobile.common.compat.ZipOralDataToShareCompat;
import com.up366.mobile.common.dialog.BaseDialog;
import com.up366.mobile.common.dialog.DialogOkCancle;
import com.up366.mobile.common.event.AuthLoginout;
import com.up366.mobile.common.event.CommonUploadLogEvent;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.event.OralUploadLogEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.common.utils.UpdateModule;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.databinding.SettingActivityLayoutBinding;
import com.up366.mobile.user.setting.clearcache.ClearCacheActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserSettingActivity extends BaseActivity {
    private SettingActivityLayoutBinding binding;
    private BaseDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtilsUp.register(this);
        binding = DataBindingUtil.setContentView(this, R.layout.setting_activity_layout);
        // Tapping the version line shows the config and engine versions gathered by VersionHelper.
        binding.version.setOnClickListener(v -> ToastUtils.show(VersionHelper.getVersionInfo()));
        binding.version.setText("版本号：" + PackageUtils.getVersionName() + ".18fec09");
        binding.checkNewVersion.setOnClickListener(v -> {
            Up366AppMonitor.onEvent(CustomEvent.我_设置_检查更新);
            UpdateModule.getInstance().checkNewVersion();
        });
        binding.settingLogoutBtn.setOnClickListener(v -> {
            Up366AppMonitor.onEvent(CustomEvent.我_设置_退出登录);
            Auth.logout();
        });
        binding.settingCourseManage.setOnClickListener(v -> {
            Up366AppMonitor.onEvent(CustomEvent.我_设置_课程管理);
            startActivity(new Intent(this, UserCourseManagerActivity.class));
        });
        binding.reUpload.setOnClickListener(v -> {
            Up366AppMonitor.onEvent(CustomEvent.我_设置_失败重传);
            uploadUserData();
        });
        binding.uploadTest.setOnClickListener(v -> uploadOralTest());
        binding.clearCache.setOnClickListener(v -> {
            Up366AppMonitor.onEvent(CustomEvent.我_设置_清除缓存);
            startActivity(new Intent(this, ClearCacheActivity.class));
        });

        // Returning true consumes the long press, so the click handler does not run when the
        // finger lifts.
        binding.uploadTest.setOnLongClickListener(v -> {
            deleteData();
            return true;
        });

        binding.settingNotificationManager.setOnClickListener(v -> {
            Up366AppMonitor.onEvent(CustomEvent.我_设置_消息通知);
            startActivity(new Intent(this, NotificationSettingActivity.class));
        });
        handleReUploadBtn();
        // The oral test upload row, and with it both its click and long-press actions, is
        // reachable only for oral testers.
        if (OralTestUtils.isOralTester()) {
            ViewUtil.visible(binding.uploadTest);
        } else {
            gone(binding.uploadTest);
        }
    }

    /**
     * getTasksNum reports the pending count through a callback: a count of 0 hides the row, and a
     * count of 3 shows it with a red dot. It runs at startup and again after each successful
     * common upload.
     */
    private void handleReUploadBtn() {
        Auth.cur().logMgr().getTasksNum(-1, (code, info, num) -> {
            binding.reUpload.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
            binding.reUpload.setShowRedPoint(num > 0);
        });
    }

    /**
     * Replaces the current dialog content with the failure layout holding the error text, so
     * dialog must already exist from showUploadDialog. Its retry button shows this same error
     * again while there is no network, and otherwise swaps in a fresh uploading dialog.
     */
    private void uploadErrorDialog(final String info) {
        dialog.create(R.layout.oral_test_submit_upload_failed).
                setText(R.id.hw_submit_upload_failed_tv_title, "错误信息：\n" + info).
                setOnClickListener(new int[]{R.id.hw_submit_upload_failed_tv_again}, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NetworkUtilsUp.isConnected()) {
                            uploadErrorDialog(info);
                        } else {
                            showUploadDialog();
                        }
                    }
                });
        dialog.showIfNot();
    }

    /**
     * Asks for confirmation first, and only the confirm button clears the zipped oral data; the
     * toast follows 500 ms later on the main thread.
     */
    private void deleteData() {
        DialogOkCancle.showDialog("提示", "是否要删除口语测试数据？", v -> {
            if (v.getId() == R.id.dialog_common_confirm) {
                new ZipOralDataToShareCompat().clear();
                TaskUtils.postMainTaskDelay(500, () -> showToastMessage("数据已删除。"));
            }
        });
    }

    /**
     * The dialog is created before the share task is posted, so the upload event handlers find a
     * dialog to draw into.
     */
    private void uploadOralTest() {
        showUploadDialog();
        TaskUtils.postGlobleTask(() -> new ZipOralDataToShareCompat().share());
    }

    private void showUploadDialog() {
        // Builds a new BaseDialog on each call and stores it in the shared field that the event
        // handlers and the error dialog redraw.
        dialog = new BaseDialog(this);
        dialog.create(R.layout.oral_test_submit_upload).setText(R.id.oral_test_submit_upload_tv_title, "数据上传中").show();
        dialog.setCancelable(false);
    }

    private void uploadUserData() {
        // The try count is decreased before the tasks are counted; with zero tasks only a toast is
        // shown, otherwise the batch queue is started.
        Auth.cur().logMgr().decreaseTryCount();
        Auth.cur().logMgr().getTasksNum(-1, (code, info, num) -> {
            if (num == 0) {
                showToastMessage("没有需要上传的数据");
            } else {
                showToastMessage("上传中...");
                Auth.cur().logMgr().startBatchQuene();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate, so no events reach a
        // destroyed activity.
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogout(AuthLoginout logoutEvent) {
        finish();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OralUploadLogEvent e) {
        // Success, failure and progress are checked separately, so a single event may redraw the
        // dialog more than once.
        if (e.isSuccess()) {
            dialog.create(R.layout.oral_test_submit_upload_success).
                    setOnClickListener(new int[]{R.id.hw_submit_upload_success_tv_sure}, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }).setText(R.id.upload_text, "数据上传成功").
                    setBackListener(() -> dialog.dismiss());
            dialog.showIfNot();
        }

        if (e.isFailed()) {
            uploadErrorDialog(e.getErrInfo());
        }

        if (e.isProgressUpdate()) {
            // When the current layout has no progress bar, the uploading layout is rebuilt before
            // its views are written.
            if (dialog.getView(R.id.my_progress) == null) {
                dialog.create(R.layout.oral_test_submit_upload);
            }
            ProgressBar progressBar = (ProgressBar) dialog.getView(R.id.my_progress);
            dialog.setText(R.id.oral_test_submit_upload_tv_title, "数据上传中");
            dialog.setText(R.id.hw_submit_upload_tv_size, ByteUtilsUp.downloadSpeed(e.getOverFileSize(), e.getTotalFileSize()));
            dialog.setText(R.id.hw_submit_upload_tv_percent, e.getPercent() + "%");
            // The same percentage feeds both the text and the bar, e.g. 40 shows "40%" and sets
            // the progress to 40.
            progressBar.setProgress(e.getPercent());

            dialog.showIfNot();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZipFileInfo info) {
        // Rebuilds the uploading layout when its progress bar is absent, then shows the file being
        // packed together with its size.
        if (dialog.getView(R.id.my_progress) == null) {
            dialog.create(R.layout.oral_test_submit_upload);
        }

        dialog.getView(R.id.hw_submit_upload_tv_size).setTag(System.currentTimeMillis());

        dialog.setText(R.id.oral_test_submit_upload_tv_title, "正在打包");
        dialog.setText(R.id.hw_submit_upload_tv_size, info.getName() + " (" + ByteUtilsUp.bytesToMKB(info.getSize()) + ")");
        dialog.showIfNot();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonUploadLogEvent e) {
        // Only a successful upload refreshes the retry row's visibility and red dot.
        if (e.isSuccess()) {
            handleReUploadBtn();
        }
    }
}
