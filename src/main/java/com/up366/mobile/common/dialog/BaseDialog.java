/*
 * Dialog base class with chainable helpers that find views by id and set their text, color,
 * visibility and click handling. When a view is missing or has the wrong type, these helpers log
 * the problem instead of throwing. All registered clicks pass through one internal listener, which
 * decides whether to dismiss and then forwards the click to a single caller-supplied listener. An
 * optional back-press listener runs after the default back handling, and the one-argument
 * constructor applies a frameless dialog style.
 */
package com.up366.mobile.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up366.common.log.Logger;
import com.up366.mobile.R;

public class BaseDialog extends Dialog {
    /**
     * One listener is shared by all ids registered through either setOnClickListener, so a later
     * call replaces it for every view.
     */
    private View.OnClickListener outOnClickListener;
    /**
     * Ids whose clicks keep the dialog open; null or empty means every registered click dismisses.
     * The two-argument setOnClickListener leaves any earlier value in place.
     */
    private int[] noDismissIds;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The dismiss call comes before the outer listener runs, so that listener is called
            // after the dialog has been told to close.
            if (noDismissIds == null || noDismissIds.length == 0) {
                dismiss();
            } else {
                int vid = v.getId();
                boolean noClose = false;
                // Linear scan. For example, with noDismissIds set to {A}, clicking A keeps the
                // dialog open and clicking B closes it, and both clicks still reach the outer
                // listener.
                for (int id : noDismissIds) {
                    if (id == vid) {
                        noClose = true;
                        break;
                    }
                }
                if (!noClose) {
                    dismiss();
                }
            }
            if (outOnClickListener != null) {
                outOnClickListener.onClick(v);
            }
        }
    };

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.no_frame_dialog);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog create(int layout) {
        LayoutInflater.from(getContext()).inflate(layout, null);
        setContentView(layout);
        return this;
    }

    public BaseDialog defaultCreate() {
        setContentView(R.layout.dialog_common_layout);
        return this;
    }

    /**
     * Content must already be set, because findViewById searches the current content. Ids that are
     * not found are logged and skipped.
     */
    public BaseDialog setOnClickListener(int[] ids, View.OnClickListener onClickListener) {
        this.outOnClickListener = onClickListener;
        for (int id : ids) {
            View v = findViewById(id);
            if (v != null) {
                v.setOnClickListener(this.onClickListener);
            } else {
                Logger.error("BaseDialog.setOnClickListener : view id = " + id + " not found!");
            }
        }
        return this;
    }

    public BaseDialog setOnClickListener(int[] ids, int[] noDismissIds, View.OnClickListener onClickListener) {
        this.outOnClickListener = onClickListener;
        this.noDismissIds = noDismissIds;
        for (int id : ids) {
            View v = findViewById(id);
            if (v != null) {
                v.setOnClickListener(this.onClickListener);
            } else {
                Logger.error("BaseDialog.setOnClickListener : view id = " + id + " not found!");
            }
        }
        // Views in noDismissIds are wired here too, so they need not also appear in ids. The array
        // must be non-null because it is iterated here.
        for (int id : noDismissIds) {
            View v = findViewById(id);
            if (v != null) {
                v.setOnClickListener(this.onClickListener);
            } else {
                Logger.error("BaseDialog.setOnClickListener : view id = " + id + " not found!");
            }
        }
        return this;
    }

    public BaseDialog setText(int id, Object data) {
        View v = findViewById(id);
        // Null data, or a view that is missing or not a TextView, is logged and nothing is
        // changed.
        if (v == null || data == null || !(v instanceof TextView)) {
            Logger.error("setText error : " + v + " data :" + data + " is textview ? " + (v instanceof TextView));
            return this;
        }
        TextView tv = (TextView) v;
        // An Integer is treated as a string resource id, not displayed as a number. Types other
        // than the three handled here are logged and ignored.
        if (data instanceof Integer) {
            tv.setText((Integer) data);
        } else if (data instanceof String) {
            tv.setText((String) data);
        } else if (data instanceof Spanned) {
            tv.setText((Spanned) data);
        } else {
            Logger.warn("setText error : don't suport " + String.valueOf(data.getClass()));
        }
        return this;
    }

    public BaseDialog setTextColor(int id, int color) {
        View v = findViewById(id);
        if (v == null || !(v instanceof TextView)) {
            Logger.error("setTextColor error : " + v + " is textview ? " + (v instanceof TextView));
        } else {
            TextView tv = (TextView) v;
            tv.setTextColor(color);
        }
        return this;
    }

    public BaseDialog setVisible(int[] ids, int visibility) {
        if (ids == null) {
            Logger.error("BaseDialog.setVisible  error : ids is null");
        } else {
            for (int id : ids) {
                View v = findViewById(id);
                if (v != null) {
                    v.setVisibility(visibility);
                } else {
                    Logger.warn("BaseDialog.setVisible : view id = " + id + " not found!");
                }
            }
        }
        return this;
    }

    public View getView(int id) {
        return findViewById(id);
    }

    /**
     * The view with this id must be a ViewGroup, or the cast throws.
     */
    public void addView(int id, View item){
        ((ViewGroup)getView(id)).addView(item);
    }

    /**
     * Avoids calling show on a dialog that is already showing.
     */
    public void showIfNot() {
        if (!isShowing()) {
            super.show();
        }
    }

    public BaseDialog setOnDissmissListener(DialogInterface.OnDismissListener ondismissListener) {
        this.setOnDismissListener(ondismissListener);
        return this;
    }

    @Override
    public void onBackPressed() {
        // Default handling runs first, which cancels the dialog when it is cancelable, and the
        // listener runs after that.
        super.onBackPressed();
        if(backListener != null){
            this.backListener.onBackPressed();
        }
    }

    private BackPressedListener backListener;

    public BaseDialog setBackListener(BackPressedListener backListener) {
        this.backListener = backListener;
        return this;
    }

    public interface BackPressedListener{
        void onBackPressed();
    }
}
