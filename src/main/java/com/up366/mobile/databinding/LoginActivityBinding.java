/*
 * Holds typed references to the login screen's views under a FrameLayout root, with no binding
 * variables or expressions. The constructor resolves the seven child views by id into public
 * fields, including the two text inputs and the action buttons. invalidateAll and executeBindings
 * only manage a one-bit dirty flag, because no view is ever updated from data. Instances come from
 * the static inflate or bind factories, and bind refuses a root not tagged for this layout.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.views.HeadSemicircleBackgroundView;
import com.up366.mobile.common.views.TitleBarView;

public class LoginActivityBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    public final HeadSemicircleBackgroundView bg;
    public final TextView forgetPassword;
    public final Button login;
    @NonNull
    private final FrameLayout rootView;
    public final EditText password;
    public final Button register;
    public final TitleBarView titleBar;
    public final EditText username;
    // runtime

    private long dirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Every child view is found by id alone. Indices 1 to 7 follow the root at 0, which gives
        // mapBindings an 8-slot array.
        sViewsWithIds.put(R.id.bg, 1);
        sViewsWithIds.put(R.id.titleBar, 2);
        sViewsWithIds.put(R.id.username, 3);
        sViewsWithIds.put(R.id.password, 4);
        sViewsWithIds.put(R.id.forget_password, 5);
        sViewsWithIds.put(R.id.login, 6);
        sViewsWithIds.put(R.id.register, 7);
    }

    public LoginActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);

        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        bg = (HeadSemicircleBackgroundView) bindings[1];
        forgetPassword = (TextView) bindings[5];
        login = (Button) bindings[6];
        rootView = (FrameLayout) bindings[0];
        // Only the root's binding tag is cleared; the id-only children are left as they are.
        rootView.setTag(null);
        password = (EditText) bindings[4];
        register = (Button) bindings[7];
        titleBar = (TitleBarView) bindings[2];
        username = (EditText) bindings[3];
        setRootTag(root);
        // The first pass requested here has no views to update and only clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough because there is no variable to track separately.
            dirtyFlags = 0x1L;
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
        // No variables exist, yet every id is reported as accepted and the value is discarded.
        final boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Only resets the flags under the lock, after which hasPendingBindings returns false.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    @NonNull
    public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate inflates the layout into the parent and returns the binding
        // registered for it, cast to this type.
        return (LoginActivityBinding)DataBindingUtil.inflate(inflater, R.layout.login_activity, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind so the tag check
        // still applies.
        return bind(inflater.inflate(R.layout.login_activity, null, false), bindingComponent);
    }
    @NonNull
    public static LoginActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LoginActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // An untagged root (null) fails too, since equals on a string constant returns false for
        // null. The message shows the tag found.
        if (!"layout/login_activity_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LoginActivityBinding(bindingComponent, view);
    }
}
