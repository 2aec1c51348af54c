/*
 * Holds typed references to the rows and logout button of the setting_activity_layout layout.
 * Seven of the fields are SettingItemView rows and one is a Button. A static table maps each of
 * the eight IDs to a slot from 1 to 8. The constructor fills those slots with a single tree walk
 * and casts each one, keeping slot 0 for the root LinearLayout. Instances come from inflate or
 * bind, and bind rejects any root whose tag names another layout. No variables are bound, so the
 * dirty flag only tracks whether a rebind is pending.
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
import android.widget.LinearLayout;

import com.up366.mobile.R;
import com.up366.mobile.common.views.SettingItemView;

public class SettingActivityLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.setting_course_manage, 1);
        sViewsWithIds.put(R.id.setting_notification_manager, 2);
        sViewsWithIds.put(R.id.clear_cache, 3);
        sViewsWithIds.put(R.id.re_upload, 4);
        sViewsWithIds.put(R.id.upload_test, 5);
        sViewsWithIds.put(R.id.check_new_version, 6);
        sViewsWithIds.put(R.id.version, 7);
        // Slot numbers follow the order of the calls here. For example, R.id.version is put with
        // 7, so the version field is read from bindings[7] in the constructor.
        sViewsWithIds.put(R.id.setting_logout_btn, 8);
    }
    /**
     * Starts with every bit set, so a rebind counts as pending from construction.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final SettingItemView checkNewVersion;
    @NonNull
    public final SettingItemView clearCache;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final SettingItemView reUpload;
    @NonNull
    public final SettingItemView settingCourseManage;
    @NonNull
    public final Button settingLogoutBtn;
    @NonNull
    public final SettingItemView settingNotificationManager;
    @NonNull
    public final SettingItemView uploadTest;
    @NonNull
    public final SettingItemView version;

    public SettingActivityLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The size 9 covers the root LinearLayout at slot 0 plus the eight mapped IDs.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        // Each row is cast to SettingItemView. If the layout declares a different class at one of
        // these IDs, construction fails with ClassCastException.
        this.checkNewVersion = (SettingItemView) bindings[6];
        this.clearCache = (SettingItemView) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's layout tag once it has been matched; setRootTag then attaches this
        // binding to the root.
        this.mboundView0.setTag(null);
        this.reUpload = (SettingItemView) bindings[4];
        this.settingCourseManage = (SettingItemView) bindings[1];
        // The logout control is the only field typed as Button, from slot 8.
        this.settingLogoutBtn = (Button) bindings[8];
        this.settingNotificationManager = (SettingItemView) bindings[2];
        this.uploadTest = (SettingItemView) bindings[5];
        this.version = (SettingItemView) bindings[7];
        setRootTag(root);
        // Marks the binding dirty and schedules executeBindings.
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
            // True until executeBindings clears the flag after an invalidation.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variable ID is accepted and the value is discarded.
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
            // Clearing under the same lock as invalidateAll keeps the flag consistent with
            // hasPendingBindings, which reads it under that lock too.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static SettingActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SettingActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil performs the inflation and builds this binding for the layout's root.
        return DataBindingUtil.<SettingActivityLayoutBinding>inflate(inflater, R.layout.setting_activity_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static SettingActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SettingActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and routes the result through bind, so the tag is still
        // verified.
        return bind(inflater.inflate(R.layout.setting_activity_layout, null, false), bindingComponent);
    }
    @NonNull
    public static SettingActivityLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SettingActivityLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged for setting_activity_layout passes. Any other tag, or a null tag,
        // throws before the constructor's casts.
        if (!"layout/setting_activity_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SettingActivityLayoutBinding(bindingComponent, view);
    }
}
