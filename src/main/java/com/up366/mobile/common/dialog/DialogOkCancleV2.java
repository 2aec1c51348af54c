/*
 * Fluent builder around one BaseDialog, created in the constructor and then filled by chained
 * title, message, ok and cancle calls before show(). Unlike the static helpers, each button gets
 * its own listener, and the dialog dismisses itself after either button's listener runs.
 */
package com.up366.mobile.common.dialog;

import android.content.Context;
import android.view.View;

import com.up366.mobile.R;

public class DialogOkCancleV2 {

    private BaseDialog dialog;

    public DialogOkCancleV2(Context context) {
        this.dialog = new BaseDialog(context).defaultCreate();
    }

    public static DialogOkCancleV2 create(Context context){
        return new DialogOkCancleV2(context);
    }

    public DialogOkCancleV2 show(){
        dialog.showIfNot();
        return this;
    }

    public DialogOkCancleV2 title(String title){
        dialog.setText(R.id.dialog_common_title, title);
        return this;
    }

    public DialogOkCancleV2 message(String message){
        dialog.setText(R.id.dialog_common_msg, message);
        return this;
    }

    /**
     * Passing null still installs a click handler, so the button just closes the dialog.
     */
    public DialogOkCancleV2 ok(String ok){
        ok(ok,null);
        return this;
    }
    public DialogOkCancleV2 cancle(String cancle){
        cancle(cancle,null);
        return this;
    }

    public DialogOkCancleV2 ok(View.OnClickListener listener){
        // Replaces any handler set earlier on this button. The caller's listener runs first, then
        // the dialog is dismissed, so the listener can still read the dialog's views.
        dialog.getView(R.id.dialog_common_confirm).setOnClickListener(view->{
            if(listener != null)
                listener.onClick(view);
            dialog.dismiss();
        });
        return this;
    }
    public DialogOkCancleV2 cancle(View.OnClickListener listener){
        dialog.getView(R.id.dialog_common_cancel).setOnClickListener(view->{
            if(listener != null)
                listener.onClick(view);
            dialog.dismiss();
        });
        return this;
    }

    /**
     * Sets the label, then the handler; calling this again overwrites both.
     */
    public DialogOkCancleV2 ok(String ok,View.OnClickListener listener){
        dialog.setText(R.id.dialog_common_confirm, ok);
        ok(listener);
        return this;
    }

    public DialogOkCancleV2 cancle(String cancle,View.OnClickListener listener){
        dialog.setText(R.id.dialog_common_cancel, cancle);
        cancle(listener);
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Hands the listener to BaseDialog, which decides when it fires.
     */
    public DialogOkCancleV2 onBackPress(BaseDialog.BackPressedListener onBackListener){
        dialog.setBackListener(onBackListener);
        return this;
    }


}
