/*
 * Holds typed references to the views of the reset_password_layout layout: a tips label, four text
 * fields, a send-code control and two buttons. A static table gives each of the eight IDs a slot
 * from 1 to 8. The constructor reads every field back from the array that mapBindings fills, with
 * slot 0 for the root LinearLayout. Callers create instances through inflate or bind, and bind
 * validates the root's tag first. With no bound variables, the dirty flag only records whether a
 * rebind is still queued.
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
import android.widget.TextView;

import com.up366.mobile.R;

public class ResetPasswordLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tips, 1);
        sViewsWithIds.put(R.id.phone_number, 2);
        sViewsWithIds.put(R.id.verification_code, 3);
        sViewsWithIds.put(R.id.send_verification_code, 4);
        sViewsWithIds.put(R.id.input_password, 5);
        sViewsWithIds.put(R.id.input_password_again, 6);
        sViewsWithIds.put(R.id.next_btn, 7);
        // The constructor depends on these slot numbers. For example, R.id.next_btn is put with 7,
        // so nextBtn is read from bindings[7].
        sViewsWithIds.put(R.id.reset_and_login, 8);
    }
    /**
     * Every bit starts set, so hasPendingBindings is true before the constructor finishes.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final EditText inputPassword;
    @NonNull
    public final EditText inputPasswordAgain;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final Button nextBtn;
    @NonNull
    public final EditText phoneNumber;
    @NonNull
    public final Button resetAndLogin;
    @NonNull
    public final TextView sendVerificationCode;
    @NonNull
    public final TextView tips;
    @NonNull
    public final EditText verificationCode;

    public ResetPasswordLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The size 9 covers the root plus the eight mapped IDs.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        // The assignment order here is alphabetical by field name. Each value still comes from its
        // own slot, so inputPassword reads slot 5.
        this.inputPassword = (EditText) bindings[5];
        this.inputPasswordAgain = (EditText) bindings[6];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's layout tag after matching; the binding is attached afterwards through
        // setRootTag.
        this.mboundView0.setTag(null);
        this.nextBtn = (Button) bindings[7];
        this.phoneNumber = (EditText) bindings[2];
        this.resetAndLogin = (Button) bindings[8];
        // The field is typed as TextView, so this cast succeeds for a TextView or any subclass of
        // it at R.id.send_verification_code.
        this.sendVerificationCode = (TextView) bindings[4];
        this.tips = (TextView) bindings[1];
        this.verificationCode = (EditText) bindings[3];
        setRootTag(root);
        // Queues the first rebind as soon as all fields are set.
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
            // Nonzero while a rebind requested by invalidateAll has not yet run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any ID without keeping the value.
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
            // The lock is shared with invalidateAll. Once the flag is cleared here,
            // hasPendingBindings reports false until the next invalidation.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static ResetPasswordLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ResetPasswordLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil both inflates the layout and creates this binding for the inflated root.
        return DataBindingUtil.<ResetPasswordLayoutBinding>inflate(inflater, R.layout.reset_password_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ResetPasswordLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ResetPasswordLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root has no parent layout parameters, then hands the
        // view to bind.
        return bind(inflater.inflate(R.layout.reset_password_layout, null, false), bindingComponent);
    }
    @NonNull
    public static ResetPasswordLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ResetPasswordLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root of this layout carries this tag. A foreign or untagged view throws a
        // RuntimeException that includes the tag it found.
        if (!"layout/reset_password_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ResetPasswordLayoutBinding(bindingComponent, view);
    }
}
