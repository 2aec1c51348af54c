/*
 * Shows two-button confirm/cancel dialogs on the current activity. One listener is bound to both
 * buttons, so the callback must tell them apart by the clicked view's id. The short overload loads
 * both labels from resources and passes 0 for both colours, which leaves the layout colours in
 * place.
 */
package com.up366.mobile.common.dialog;

import android.content.res.Resources;
import android.view.View;

import com.up366.common.global.GB;
import com.up366.mobile.R;

public class DialogOkCancle {

    public static void showDialog(String title, String msg, View.OnClickListener event) {
        Resources res = GB.getCallBack().getCurrentActivity().getResources();
        showDialog(title, msg,
                res.getString(R.string.confirm), 0,
                res.getString(R.string.cancel), 0, event);
    }

    /**
     * The cancel label always comes from R.string.cancel, and the cancel text is always recoloured
     * with R.color.colorDefaultDialogBtn, while confirm keeps its layout colour.
     */
    public static void showDialog(String title, CharSequence msg, String btn, View.OnClickListener event) {
        BaseDialog dlg = new BaseDialog(GB.getCallBack().getCurrentActivity());
        dlg.defaultCreate()
                .setText(R.id.dialog_common_msg, msg)
                .setText(R.id.dialog_common_title, title)
                .setText(R.id.dialog_common_confirm, btn)
                .setText(R.id.dialog_common_cancel, GB.getCallBack().getCurrentActivity().getResources().getString(R.string.cancel))
                .setOnClickListener(new int[] {R.id.dialog_common_confirm, R.id.dialog_common_cancel}, event);
        dlg.setTextColor(R.id.dialog_common_cancel, R.color.colorDefaultDialogBtn);
        dlg.showIfNot();
    }

    public static void showDialog(String title, String msg,
                                  String okBtnText, int okColorResid,
                                  String cancelBtnText, int cancelColorResid,
                                  View.OnClickListener event) {
        BaseDialog dlg = new BaseDialog(GB.getCallBack().getCurrentActivity());
        dlg.defaultCreate()
                .setText(R.id.dialog_common_msg, msg)
                .setText(R.id.dialog_common_title, title)
                .setText(R.id.dialog_common_confirm, okBtnText)
                .setText(R.id.dialog_common_cancel, cancelBtnText)
                .setOnClickListener(new int[] {R.id.dialog_common_confirm, R.id.dialog_common_cancel}, event);
        // A colour of 0 skips that button's override, and each button is checked on its own.
        if(cancelColorResid != 0)
            dlg.setTextColor(R.id.dialog_common_cancel, cancelColorResid);
        if(okColorResid != 0)
            dlg.setTextColor(R.id.dialog_common_confirm, okColorResid);
        dlg.showIfNot();
    }
}
