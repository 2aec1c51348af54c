/*
 * Binds the activity_notification_setting layout and exposes its title bar, two text views,
 * container and icon as final fields. Creation runs through the static inflate or bind methods,
 * which reach the constructor. The constructor asks mapBindings to fill a six-slot array and casts
 * each slot to its field, with slot 0 the root LinearLayout. No variables or expressions are
 * bound, so the dirty-flag methods only set, test and clear a single flag, and executeBindings
 * changes no view.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;

public class ActivityNotificationSettingBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final ImageView icon;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView switchState;
    @NonNull
    public final TextView textView3;
    @NonNull
    public final TitleBarView titlebar;
    /**
     * Starts at -1, with every bit set, so the binding reads as pending from the moment it exists;
     * invalidateAll then narrows it to 1.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titlebar, 1);
        sViewsWithIds.put(R.id.textView3, 2);
        sViewsWithIds.put(R.id.container, 3);
        sViewsWithIds.put(R.id.switch_state, 4);
        sViewsWithIds.put(R.id.icon, 5);
    }

    public ActivityNotificationSettingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root,  0);
        // The count 6 covers slot 0 for the root plus the five ids mapped above, so it must stay
        // one more than the largest index.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.container = (RelativeLayout) bindings[3];
        this.icon = (ImageView) bindings[5];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.switchState = (TextView) bindings[4];
        this.textView3 = (TextView) bindings[2];
        this.titlebar = (TitleBarView) bindings[1];
        // setRootTag records this binding on the root view so the data binding library can find it
        // from the view. invalidateAll then schedules a first binding pass.
        setRootTag(root);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variable id is accepted and the value is dropped, so callers always get true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are zeroed under the same lock invalidateAll uses, so hasPendingBindings turns
        // false once this has run; nothing else happens in the pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static ActivityNotificationSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityNotificationSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityNotificationSettingBinding)DataBindingUtil.inflate(inflater, R.layout.activity_notification_setting, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityNotificationSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityNotificationSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_notification_setting, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityNotificationSettingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityNotificationSettingBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects a view whose tag is not this layout's marker, for example one inflated from
        // another layout, by throwing RuntimeException with the tag it found.
        if (!"layout/activity_notification_setting_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityNotificationSettingBinding(bindingComponent, view);
    }
}
