/*
 * Binds the login-tip dialog layout to one nullable model object. The constructor resolves the
 * layout's views into fields, and setModel stores the model and marks it dirty. The data binding
 * framework later calls executeBindings, which copies the model's icon, button text, click
 * listener and two tip strings into four views. Pending work is a long bit mask read and written
 * under synchronized(this): bit 0x1 means the model changed and 0x2 means a full refresh. The
 * static inflate and bind factories are the entry points, and bind rejects any root not tagged for
 * this layout.
 */
package com.up366.mobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.dialog.LoginAccountLockDialog;
import com.up366.mobile.common.views.cardview.CardView2;

public class DialogLoginTipBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    public final ImageView loginDialogImg;
    public final Button loginDialogSubmitNotseeBtn;
    public final TextView loginDialogTitleTvOne;
    public final TextView loginDialogTitleTvThree;
    public final TextView loginDialogTitleTvTwo;
    @NonNull
    private final CardView2 rootView;
    public final LinearLayout secondTip;
    // runtime
    @Nullable
    private LoginAccountLockDialog.LoginLockDialogModel model;

    /**
     * Starts at -1, but the constructor's invalidateAll replaces it with 0x2 before any pass runs.
     */
    private long dirtyFlags = -1L;

    static {
        sIncludes = null;
        // Only views with no binding expression are looked up by id. Indices 5 and 6 follow the
        // root (0) and the four expression-bound views (1 to 4), so the array from mapBindings
        // needs 7 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.login_dialog_title_tv_one, 5);
        sViewsWithIds.put(R.id.second_tip, 6);
    }

    public DialogLoginTipBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);

        // mapBindings walks the view tree and places each view at its index, taken from its layout
        // tag or from sViewsWithIds. Binding tags are then cleared only on the root and the four
        // bound views; the id-only views at 5 and 6 are left as they are.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        loginDialogImg = (ImageView) bindings[1];
        loginDialogImg.setTag(null);
        loginDialogSubmitNotseeBtn = (Button) bindings[4];
        loginDialogSubmitNotseeBtn.setTag(null);
        loginDialogTitleTvOne = (TextView) bindings[5];
        loginDialogTitleTvThree = (TextView) bindings[3];
        loginDialogTitleTvThree.setTag(null);
        loginDialogTitleTvTwo = (TextView) bindings[2];
        loginDialogTitleTvTwo.setTag(null);
        rootView = (CardView2) bindings[0];
        rootView.setTag(null);
        secondTip = (LinearLayout) bindings[6];
        setRootTag(root);
        // Marks everything dirty and requests the first pass, so the views are filled even if
        // setModel is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites instead of ORing; a pending 0x1 is still covered because executeBindings
            // tests both bits together.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 1 is accepted and any other id returns false. A value of the wrong type
        // throws ClassCastException at the cast.
        if (1 == variableId) {
            setModel((LoginAccountLockDialog.LoginLockDialogModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(@Nullable LoginAccountLockDialog.LoginLockDialogModel model) {
        // The field is written before the flag is set under the lock, so a pass that sees bit 0x1
        // also sees this model.
        this.model = model;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Several calls before the pass only OR the same bit, so the views are updated once, with
        // the latest model.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public LoginAccountLockDialog.LoginLockDialogModel getModel() {
        return model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int modelIcon = 0;
        String modelBtnText = null;
        View.OnClickListener modelEvent = null;
        String modelTip = null;
        String modelTip2 = null;
        synchronized(this) {
            // Taking and clearing the flags together under the lock means a change made during
            // this pass sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        LoginAccountLockDialog.LoginLockDialogModel model = this.model;

        // Mask 0x3 covers both the model bit and the full-refresh bit. Example: after construction
        // the flags are 0x2, setModel makes them 0x3, and this pass reads all five model fields
        // once and resets the flags to 0.
        if ((dirtyFlags & 0x3L) != 0) {

            if (model != null) {
                // read model.tip
                modelTip = model.tip;
                // read model.btnText
                modelBtnText = model.btnText;
                // read model.event
                modelEvent = model.event;
                // read model.icon
                modelIcon = model.icon;
                // read model.tip2
                modelTip2 = model.tip2;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // These calls run even with a null model, passing icon 0 and a null listener and text.
            // The views are therefore reset instead of keeping the previous model's values.
            LoginAccountLockDialog.LoginLockDialogModel.setImageViewResource(this.loginDialogImg, modelIcon);
            LoginAccountLockDialog.LoginLockDialogModel.setOnClickListener(this.loginDialogSubmitNotseeBtn, modelEvent);
            TextViewBindingAdapter.setText(this.loginDialogSubmitNotseeBtn, modelBtnText);
            TextViewBindingAdapter.setText(this.loginDialogTitleTvThree, modelTip2);
            TextViewBindingAdapter.setText(this.loginDialogTitleTvTwo, modelTip);
        }
    }
    @NonNull
    public static DialogLoginTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogLoginTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate inflates the layout into the given parent and returns the
        // binding registered for that layout, cast here.
        return (DialogLoginTipBinding)DataBindingUtil.inflate(inflater, R.layout.dialog_login_tip, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DialogLoginTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogLoginTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind, so the root tag
        // check still applies.
        return bind(inflater.inflate(R.layout.dialog_login_tip, null, false), bindingComponent);
    }
    @NonNull
    public static DialogLoginTipBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogLoginTipBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the tag written for this layout. A null tag also fails, and the
        // exception message shows the tag actually found.
        if (!"layout/dialog_login_tip_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DialogLoginTipBinding(bindingComponent, view);
    }
}
