/*
 * Unlike the library's dialog, which can animate showing and dismissing, this stub plays no
 * animation: it only sizes, clears and dims the window once, in onCreate.
 */
package com.flyco.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for the dialog library's base dialog: only the members this app calls. The subclass
 * builds the content in onCreateView() and binds it in setUiBeforShow(), which runs on every
 * show. A popup-style dialog fills the screen height; otherwise it wraps its content.
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    protected Context mContext;
    private final boolean isPopupStyle;
    private float widthScale = 1f;
    private boolean dimEnabled = true;

    public BaseDialog(Context context, boolean isPopupStyle) {
        super(context);
        this.mContext = context;
        this.isPopupStyle = isPopupStyle;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public abstract View onCreateView();

    public abstract void setUiBeforShow();

    @SuppressWarnings("unchecked")
    public T widthScale(float widthScale) {
        this.widthScale = widthScale;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T dimEnabled(boolean dimEnabled) {
        this.dimEnabled = dimEnabled;
        return (T) this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int width = widthScale >= 1f ? ViewGroup.LayoutParams.MATCH_PARENT
                : (int) (mContext.getResources().getDisplayMetrics().widthPixels * widthScale);
        window.setLayout(width, isPopupStyle ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!dimEnabled) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setUiBeforShow();
    }

    protected int dp2px(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
