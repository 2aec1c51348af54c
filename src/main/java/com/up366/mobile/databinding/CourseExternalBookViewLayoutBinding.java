/*
 * Binds the row layout course_external_book_view_layout, whose LinearLayout root holds a divider
 * line, a picture, the book name, a purchase-count text, two prices and an enter icon. Creation
 * runs through the static inflate or bind methods, and each of them ends in the constructor. The
 * constructor reads the views from a single mapBindings pass, records itself on the root, and
 * schedules a rebind. A synchronized dirty flag tracks whether a rebind is pending, but no
 * variables or observable fields are bound.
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

public class CourseExternalBookViewLayoutBinding extends ViewDataBinding {

    /**
     * Null means this layout includes no other binding layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers start at 1 because mapBindings keeps slot 0 for the root view.
        sViewsWithIds.put(R.id.book_view_line, 1);
        sViewsWithIds.put(R.id.book_picture, 2);
        sViewsWithIds.put(R.id.book_name, 3);
        sViewsWithIds.put(R.id.book_time_buys, 4);
        sViewsWithIds.put(R.id.book_price_now, 5);
        sViewsWithIds.put(R.id.book_price_old, 6);
        sViewsWithIds.put(R.id.book_enter_icon, 7);
    }
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    public final ImageView bookEnterIcon;
    @NonNull
    public final TextView bookName;
    @NonNull
    public final ImageView bookPicture;
    @NonNull
    public final TextView bookPriceNow;
    @NonNull
    public final TextView bookPriceOld;
    @NonNull
    public final TextView bookTimeBuys;
    @NonNull
    public final View bookViewLine;
    @NonNull
    private final LinearLayout mboundView0;

    public CourseExternalBookViewLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 8 slots: the root plus the seven ids registered above.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.bookEnterIcon = (ImageView) bindings[7];
        this.bookName = (TextView) bindings[3];
        this.bookPicture = (ImageView) bindings[2];
        this.bookPriceNow = (TextView) bindings[5];
        this.bookPriceOld = (TextView) bindings[6];
        this.bookTimeBuys = (TextView) bindings[4];
        // Typed only as View, so callers get no widget-specific methods on the divider.
        this.bookViewLine = (View) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Dropping the "layout/..._0" tag here means bind would reject this view if it were passed
        // in again.
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value counts as pending; 1 is the single bit used here.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock makes the read consistent with writes from invalidateAll and executeBindings on
        // other threads.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored; every id is accepted.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observed fields were declared in the super call, so this never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Resetting to 0 makes hasPendingBindings return false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static CourseExternalBookViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseExternalBookViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout into root, attaching it only when attachToRoot is
        // true, and returns the binding for its root.
        return (CourseExternalBookViewLayoutBinding)DataBindingUtil.<CourseExternalBookViewLayoutBinding>inflate(inflater, R.layout.course_external_book_view_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CourseExternalBookViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseExternalBookViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null parent with attachToRoot false gives a detached view; bind then validates its
        // tag.
        return bind(inflater.inflate(R.layout.course_external_book_view_layout, null, false), bindingComponent);
    }
    @NonNull
    public static CourseExternalBookViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseExternalBookViewLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag check guards the casts in the constructor against a view from a different
        // layout.
        if (!"layout/course_external_book_view_layout_0".equals(view.getTag())) {
            throw new java.lang.RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CourseExternalBookViewLayoutBinding(bindingComponent, view);
    }
}
