/*
 * Shows a one-time, full-screen, two-step guide overlay, and only for an authenticated user whose
 * user type is 102. Each `type` has its own preference flag, and the flag is set before the dialog
 * is built. Type 1 steps from `tip1` to `tip2`, type 2 from `tip3` to `tip4`, and a tap on the
 * second step dismisses the dialog.
 */
package com.up366.mobile.common.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.PreferenceUtils;
import com.up366.mobile.common.utils.ViewUtil;

public class SplashDialog {

    public static void showTip(final Context context, final int type) {
        if(!Auth.isAuth() || Auth.getUserInfo().getUtype() != 102){
            return;
        }
        // The key includes `type`, so each guide variant is tracked separately. For example, type
        // 2 uses "V4showTip2".
        final boolean isShow = PreferenceUtils.getBoolean("V4showTip" + type, false);
        if (isShow) {
            return;
        }
        // Marked as shown before the dialog is created, so each type is offered at most once for a
        // given preference store.
        PreferenceUtils.putBoolean("V4showTip" + type, true);
        final BaseDialog dialog = new BaseDialog(context);
        dialog.create(R.layout.dialog_splash_layout);
        // The window is stretched to full width and height, anchored at the top, and has its decor
        // padding removed. The edited attributes take effect only when passed back through
        // `setAttributes`.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.getWindow().getDecorView().setPadding(0, 0, 0,0);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.showIfNot();
        final View tip1 = dialog.getView(R.id.tip1);
        final View tip2 = dialog.getView(R.id.tip2);
        final View tip3 = dialog.getView(R.id.tip3);
        final View tip4 = dialog.getView(R.id.tip4);
        // Only the first step of the chosen type is made visible here. Any other `type` makes no
        // tip visible.
        if (type == 1) {
            ViewUtil.visible(tip1);
        }
        if (type == 2) {
            ViewUtil.visible(tip3);
        }

        dialog.setOnClickListener(new int[]{R.id.tip1, R.id.tip2, R.id.tip3, R.id.tip4, R.id.rootView}, new int[]{R.id.tip1, R.id.tip2, R.id.tip3, R.id.tip4, R.id.rootView}, v -> {
                switch (v.getId()) {
                    // Tapping step one hides the other steps and reveals step two. The tip3 case
                    // does the same for the type-2 sequence.
                    case R.id.tip1: {
                        ViewUtil.gone(tip1, tip3, tip4);
                        ViewUtil.visible(tip2);
                        break;
                    }
                    case R.id.tip2:
                        dialog.dismiss();
                        break;
                    case R.id.tip3: {
                        ViewUtil.gone(tip1, tip3, tip2);
                        ViewUtil.visible(tip4);
                        break;
                    }
                    case R.id.tip4:
                        dialog.dismiss();
                        break;
                }
        });
    }
}
