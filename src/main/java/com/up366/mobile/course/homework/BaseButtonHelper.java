/*
 * Creates one progress dialog the first time it is shown, tied to that first context, and reuses
 * it afterwards; showing or dismissing checks whether it is already visible, so repeated calls do
 * nothing more.
 */
package com.up366.mobile.course.homework;

import android.app.ProgressDialog;
import android.content.Context;

public class BaseButtonHelper {
    private ProgressDialog progressDialog = null;

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void showProgressDialog(Context context) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("请等待...");
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

}
