/*
 * Holds typed references to the eight input and button views of the register_activity_layout
 * layout: a title bar, five text fields and two buttons. A static table maps each view ID to an
 * array slot from 1 to 8. The constructor fills the slots in one walk of the view tree, then
 * assigns each field by its slot number, with slot 0 for the root LinearLayout. Instances are
 * obtained through inflate or bind, and bind first checks the root's layout tag. No variables are
 * bound, so invalidation only toggles a single dirty bit.
 */
package com.up366.mobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;

public class RegisterActivityLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleBar, 1);
        sViewsWithIds.put(R.id.phone_number, 2);
        sViewsWithIds.put(R.id.verification_code, 3);
        sViewsWithIds.put(R.id.send_verification_code, 4);
        sViewsWithIds.put(R.id.realname, 5);
        sViewsWithIds.put(R.id.password, 6);
        sViewsWithIds.put(R.id.password_again, 7);
        // The numbers here must match the indexes the constructor reads. For example,
        // R.id.password is put with 6, so the password field is read from slot 6.
        sViewsWithIds.put(R.id.register_btn, 8);
    }
    /**
     * Starts with every bit set, so the binding counts as pending before its first rebind.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final EditText password;
    @NonNull
    public final EditText passwordAgain;
    @NonNull
    public final EditText phoneNumber;
    @NonNull
    public final EditText realname;
    @NonNull
    public final Button registerBtn;
    @NonNull
    public final Button sendVerificationCode;
    @NonNull
    public final TitleBarView titleBar;
    @NonNull
    public final EditText verificationCode;

    public RegisterActivityLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The size 9 covers the root plus the eight mapped IDs. A mapped ID that is missing from
        // the tree leaves its slot null.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's layout tag once it has been matched, before setRootTag attaches this
        // binding to the root.
        this.mboundView0.setTag(null);
        // Fields are assigned by slot number, not by layout order. password takes slot 6 and
        // passwordAgain takes slot 7, as mapped above.
        this.password = (EditText) bindings[6];
        this.passwordAgain = (EditText) bindings[7];
        this.phoneNumber = (EditText) bindings[2];
        this.realname = (EditText) bindings[5];
        this.registerBtn = (Button) bindings[8];
        this.sendVerificationCode = (Button) bindings[4];
        // The cast needs the layout to declare a TitleBarView, or a subclass of it, at
        // R.id.titleBar. Otherwise it throws ClassCastException.
        this.titleBar = (TitleBarView) bindings[1];
        this.verificationCode = (EditText) bindings[3];
        setRootTag(root);
        // Sets the dirty bit and schedules executeBindings so that the first rebind happens.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while the dirty bit is set, meaning executeBindings has not yet cleared
            // it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variable ID is reported as accepted, and the value is dropped.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under this lock keeps the flags consistent with
            // invalidateAll, which writes them under the same lock.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static RegisterActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RegisterActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true, the inflated tree is added to the given parent.
        return DataBindingUtil.<RegisterActivityLayoutBinding>inflate(inflater, R.layout.register_activity_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static RegisterActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RegisterActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent. The result is passed through bind, so the tag check applies to
        // this path as well.
        return bind(inflater.inflate(R.layout.register_activity_layout, null, false), bindingComponent);
    }
    @NonNull
    public static RegisterActivityLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RegisterActivityLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged for register_activity_layout is accepted. Any other tag, including
        // null, throws before a cast can fail.
        if (!"layout/register_activity_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RegisterActivityLayoutBinding(bindingComponent, view);
    }
}
