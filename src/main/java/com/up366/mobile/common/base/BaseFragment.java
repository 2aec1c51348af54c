/*
 * Base fragment with the same toast, progress-dialog and view helpers as the base activities, and
 * it reports its resume and pause to Up366AppMonitor. The progress dialog is created lazily on the
 * first show and reused afterwards.
 */
package com.up366.mobile.common.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.up366.common.StringUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.common.utils.ViewUtil;

public class BaseFragment extends Fragment {
    protected ProgressDialog progressDialog = null;

    protected void showToastMessage(String msg) {
        ToastUtils.show(msg);
    }

    protected void showToastMessage(int resId){
        ToastUtils.show(resId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringUtils.getUt(this.getClass().toString(), 2345);
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog is built on getActivity(), so the first call must come while the fragment is
     * attached. Later calls reuse that dialog, and calling while it shows does not stack a second
     * one.
     */
    protected void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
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
    public void onResume() {
        super.onResume();
        Up366AppMonitor.onFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Up366AppMonitor.onFragmentPause(this);
    }
}
