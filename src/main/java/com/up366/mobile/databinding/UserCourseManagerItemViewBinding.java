/*
 * Gives a course-manager list item typed access to its select, item and placeholder images and its
 * course name, teacher name and date texts. The item can be created by an inflate overload or by
 * bind on an existing view. Either way, bind's tag check guards the constructor, which maps the
 * tree into a seven-slot array and casts each slot to its field. There are no bound variables, so
 * the dirty flag only shows whether a rebind is still pending.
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
import android.widget.TextView;

import com.up366.mobile.R;

public class UserCourseManagerItemViewBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot numbers start at 1 because mapBindings puts the root in slot 0. For example,
        // manage_date maps to 6, so bindings[6] becomes manageDate. The highest slot plus one (7)
        // must match the size passed to mapBindings.
        sViewsWithIds.put(R.id.user_manager_select_img, 1);
        sViewsWithIds.put(R.id.user_manager_item_img, 2);
        sViewsWithIds.put(R.id.manage_course_name, 3);
        sViewsWithIds.put(R.id.manage_teacher_name, 4);
        sViewsWithIds.put(R.id.user_manager_placeholder_img, 5);
        sViewsWithIds.put(R.id.manage_date, 6);
    }

    // views
    @NonNull
    public final TextView manageCourseName;
    @NonNull
    public final TextView manageDate;
    @NonNull
    public final TextView manageTeacherName;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final ImageView userManagerItemImg;
    @NonNull
    public final ImageView userManagerPlaceholderImg;
    @NonNull
    public final ImageView userManagerSelectImg;
    // dirty flag
    private long mDirtyFlags = -1L;

    public UserCourseManagerItemViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // This is one pass over the view tree. The root LinearLayout lands in bindings[0] and
        // stays private, since it is only used to clear its tag.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.manageCourseName = (TextView) bindings[3];
        this.manageDate = (TextView) bindings[6];
        this.manageTeacherName = (TextView) bindings[4];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.userManagerItemImg = (ImageView) bindings[2];
        this.userManagerPlaceholderImg = (ImageView) bindings[5];
        this.userManagerSelectImg = (ImageView) bindings[1];
        setRootTag(root);
        // invalidateAll sets the dirty bit and requests a rebind, so hasPendingBindings stays true
        // until executeBindings clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, including the starting -1L.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable exists to set, so every id is reported as handled.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is bound, so a field change never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // no bound variables; only the dirty flags are cleared
        long dirtyFlags = 0;
        synchronized (this) {
            // The swap happens under the same lock as invalidateAll; the copied flags drive no
            // view updates.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static UserCourseManagerItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UserCourseManagerItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds this binding; attachToRoot decides
        // whether the result is added to root.
        return DataBindingUtil.<UserCourseManagerItemViewBinding>inflate(inflater, R.layout.user_course_manager_item_view, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static UserCourseManagerItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UserCourseManagerItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.user_course_manager_item_view, null, false), bindingComponent);
    }

    @NonNull
    public static UserCourseManagerItemViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UserCourseManagerItemViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag check rejects views from other layouts, and also this view once bound, because
        // the constructor nulls the root's tag.
        if (!"layout/user_course_manager_item_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UserCourseManagerItemViewBinding(bindingComponent, view);
    }
}
