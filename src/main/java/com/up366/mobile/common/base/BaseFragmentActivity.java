/*
 * Base for activities that host support-library fragments, mirroring BaseActivity. It forces
 * portrait unless an orientation was requested, keeps one lazily created progress dialog that is
 * dismissed on destroy, holds a hasFinished flag, and stores an IPermissionsCallback. Resume
 * registers the activity with Up366Application and forwards to PermissionUtils and
 * Up366AppMonitor, and pause and permission results are forwarded likewise.
 */
package com.up366.mobile.common.base;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.up366.common.StringUtils;
import com.up366.mobile.Up366Application;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.common.utils.ViewUtil;

public abstract class BaseFragmentActivity extends FragmentActivity {

    protected ProgressDialog progressDialog = null;
    private IPermissionsCallback permissionsCallback;
    /**
     * Cleared in onCreate and set at the start of onDestroy, so hasFinished() is already true
     * while the rest of teardown runs.
     */
    private boolean hasFinished = false;

    protected void showToastMessage(String msg) {
        ToastUtils.show(msg);
    }

    protected void showToastMessage(int resId) {
        ToastUtils.show(resId);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasFinished = false;
        StringUtils.getUt(this.getClass().toString(), 2345);
        // -1 is SCREEN_ORIENTATION_UNSPECIFIED, so an orientation set in the manifest is left
        // alone.
        if (getRequestedOrientation() == -1){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        hasFinished = true;
        // This runs before super.onDestroy so the dialog's window does not outlive the activity.
        dismissProgressDialog();
        super.onDestroy();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The single dialog is reused, so repeated calls while it is showing neither create nor stack
     * new windows. Its message is always the default set on creation.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("请等待...");
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void visible(View... views) {
        ViewUtil.visible(views);
    }

    protected void invisible(View... views) {
        ViewUtil.invisible(views);
    }

    protected void gone(View... views) {
        ViewUtil.gone(views);
    }

    protected void enable(View... views) {
        ViewUtil.enable(views);
    }

    protected void disable(View... views) {
        ViewUtil.disable(views);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result also goes to PermissionUtils, whatever its requestCode.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public IPermissionsCallback getPermissionsCallback() {
        return permissionsCallback;
    }

    public void setPermissionsCallback(IPermissionsCallback permissionsCallback) {
        this.permissionsCallback = permissionsCallback;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Up366Application.setCurrentActivity(this);
        StringUtils.getUt(this.getClass().toString(), 2345);
        PermissionUtils.onResume();
        Up366AppMonitor.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Up366AppMonitor.onActivityPause(this);
    }

    /**
     * True only once onDestroy has begun, and false for a live activity.
     */
    public boolean hasFinished() {
        return hasFinished;
    }
}
