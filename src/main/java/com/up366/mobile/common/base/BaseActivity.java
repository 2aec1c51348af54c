/*
 * Shared base for the app's plain activities. It forces portrait when no orientation was
 * requested, builds one progress dialog lazily and reuses it for every show call, and tracks
 * whether onDestroy has run. Lifecycle hooks register the activity as current in Up366Application,
 * report resume and pause to Up366AppMonitor, and forward resumes and permission results to
 * PermissionUtils. Subclasses get toast and view-visibility helpers that delegate to ToastUtils
 * and ViewUtil, plus a slot where an IPermissionsCallback can be set and read back.
 */
package com.up366.mobile.common.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.up366.common.StringUtils;
import com.up366.mobile.Up366Application;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.common.utils.ViewUtil;

public abstract class BaseActivity extends Activity {
    protected ProgressDialog progressDialog = null;
    private IPermissionsCallback permissionsCallback;
    /**
     * False from onCreate on and true once onDestroy has run, so callers can tell a destroyed
     * activity through hasFinished().
     */
    private boolean hasFinished = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasFinished = false;
        // -1 is SCREEN_ORIENTATION_UNSPECIFIED, so portrait is forced only when neither the
        // manifest nor earlier code chose an orientation.
        if (getRequestedOrientation() == -1){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window is not left attached to a
        // destroyed activity.
        dismissProgressDialog();
        super.onDestroy();
        hasFinished = true;
    }

    protected void showToastMessage(String msg) {
        ToastUtils.show(msg);
    }

    protected void showToastMessage(int resId) {
        ToastUtils.show(resId);
    }

    public void showProgressDialog() {
        initDefaultProgressDialog();
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The message is set even when the dialog is already up, which changes its text in place.
     * Because the one dialog is reused, a later no-argument showProgressDialog keeps this message
     * rather than the default.
     */
    protected void showProgressDialog(String msg) {
        initDefaultProgressDialog();
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void initDefaultProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(BaseActivity.this);
            progressDialog.setMessage("请等待...");
        }
    }

    protected void showNoNetworkToast() {
        showToastMessage("网络未连接，请检查您的网络！");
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
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void setPermissionsCallback(IPermissionsCallback permissionsCallback) {
        this.permissionsCallback = permissionsCallback;
    }

    public IPermissionsCallback getPermissionsCallback() {
        return permissionsCallback;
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

    public boolean hasFinished() {
        return hasFinished;
    }
}
