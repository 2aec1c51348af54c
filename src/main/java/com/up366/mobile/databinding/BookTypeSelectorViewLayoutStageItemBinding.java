/*
 * Wraps the single-RadioButton stage item layout. With no included layouts and no id-mapped views,
 * mapBindings fills a one-slot array holding only the root. The constructor casts that root to
 * RadioButton and keeps it private, so callers can reach the button through getRoot. No variables
 * are bound, so the dirty flags only record whether executeBindings still has to run.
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
import android.widget.RadioButton;

import com.up366.mobile.R;

public class BookTypeSelectorViewLayoutStageItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Null because no view in this layout is mapped by id; the root alone is found through
        // slot 0.
        sViewsWithIds = null;
    }
    private long mDirtyFlags = -1L;
    @NonNull
    private final RadioButton mboundView0;

    public BookTypeSelectorViewLayoutStageItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Size 1 covers only the root, the sole slot this binding reads.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        // The root element must be a RadioButton, or this cast throws ClassCastException.
        this.mboundView0 = (RadioButton) bindings[0];
        // Clears the layout marker tag, so a second bind on this view fails.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves one dirty bit and queues executeBindings.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every change, since zero observable fields were registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The reset happens under the lock; afterwards hasPendingBindings returns false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static BookTypeSelectorViewLayoutStageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookTypeSelectorViewLayoutStageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<BookTypeSelectorViewLayoutStageItemBinding>inflate(inflater, R.layout.book_type_selector_view_layout_stage_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static BookTypeSelectorViewLayoutStageItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookTypeSelectorViewLayoutStageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Detached inflation with a null parent, so the button gets no parent-derived layout
        // params before bind wraps it.
        return bind(inflater.inflate(R.layout.book_type_selector_view_layout_stage_item, null, false), bindingComponent);
    }
    @NonNull
    public static BookTypeSelectorViewLayoutStageItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookTypeSelectorViewLayoutStageItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the exact marker string passes; a null or any other tag throws before construction.
        if (!"layout/book_type_selector_view_layout_stage_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BookTypeSelectorViewLayoutStageItemBinding(bindingComponent, view);
    }
}
