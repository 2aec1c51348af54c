package com.up366.mobile.common.views;

import android.app.Activity;
import android.app.ProgressDialog;

import com.up366.mobile.R;

/**
 * Horizontal progress dialog shown while the new app version downloads.
 */
public class UpdateCustomProgressDialog extends ProgressDialog {

    public UpdateCustomProgressDialog(Activity activity) {
        super(activity);
        setProgressStyle(STYLE_HORIZONTAL);
        setMessage(activity.getString(R.string.update_downloading));
    }
}
