/*
 * Binds user_info_item_view, a LinearLayout row whose label, circular image, content text,
 * right-arrow text and divider line are exposed as final fields. The constructor fills those
 * fields from one mapBindings pass over the row. It then stores the binding on the root and marks
 * it dirty. Every static inflate and bind overload ends there. Nothing is bound from variables or
 * observed fields, so only the lock-guarded dirty flag changes after construction.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.views.CircleImageView;

public class UserInfoItemViewBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Label at slot 1, image at 2, content at 3, arrow at 4 and line at 5; the root keeps slot
        // 0.
        sViewsWithIds.put(R.id.user_info_item_text, 1);
        sViewsWithIds.put(R.id.user_info_img, 2);
        sViewsWithIds.put(R.id.user_info_item_content, 3);
        sViewsWithIds.put(R.id.user_info_right_arrow, 4);
        sViewsWithIds.put(R.id.user_info_item_line, 5);
    }
    /**
     * -1L marks every bit dirty until the constructor's invalidateAll sets the flag to 1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final CircleImageView userInfoImg;
    @NonNull
    public final TextView userInfoItemContent;
    @NonNull
    public final View userInfoItemLine;
    @NonNull
    public final TextView userInfoItemText;
    @NonNull
    public final TextView userInfoRightArrow;

    public UserInfoItemViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots. userInfoRightArrow comes from slot 4 and is typed TextView, so the view with
        // that id must be a TextView or the cast throws.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Removes the marker tag from the root now that mapping is done.
        this.mboundView0.setTag(null);
        this.userInfoImg = (CircleImageView) bindings[2];
        this.userInfoItemContent = (TextView) bindings[3];
        // The divider is kept as a plain View, so any view type under that id passes this cast.
        this.userInfoItemLine = (View) bindings[5];
        this.userInfoItemText = (TextView) bindings[1];
        this.userInfoRightArrow = (TextView) bindings[4];
        // Makes this binding retrievable from the row's root view.
        setRootTag(root);
        // Comes after every field assignment so the requested rebind sees the finished binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Writes bit 0 under the lock before requestRebind so the rebind has pending work
                // to find.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means the last invalidation has not yet been handled by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
            // Reads and clears the flags together while holding the lock.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static UserInfoItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserInfoItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the row, attaching it to root only if attachToRoot is true.
        return DataBindingUtil.<UserInfoItemViewBinding>inflate(inflater, R.layout.user_info_item_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static UserInfoItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserInfoItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with a null parent, so the row is returned detached.
        return bind(inflater.inflate(R.layout.user_info_item_view, null, false), bindingComponent);
    }
    @NonNull
    public static UserInfoItemViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserInfoItemViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not tagged for this layout, including an untagged one, by throwing
        // before the constructor runs.
        if (!"layout/user_info_item_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UserInfoItemViewBinding(bindingComponent, view);
    }
}
