/*
 * Holds typed references to the nine id-carrying views of the course_book_view_layout item and
 * provides factory methods that create or attach them. Each static inflate either passes the
 * layout to DataBindingUtil or inflates it detached and hands it to bind, which checks the root's
 * layout tag before running the constructor. The constructor resolves every view in one tree walk
 * and then marks the binding dirty. The dirty flag is the only mutable state; it is guarded by the
 * object's monitor and cleared by executeBindings, which binds no variables.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.mobile.R;

public class CourseBookViewLayoutBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns; slot 0 is reserved for
     * the root, so these ids fill slots 1 to 9, and the constructor reads each field from the
     * matching slot.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mainItem, 1);
        sViewsWithIds.put(R.id.book_name, 2);
        sViewsWithIds.put(R.id.remain_time, 3);
        sViewsWithIds.put(R.id.book_price_now, 4);
        sViewsWithIds.put(R.id.book_price_old, 5);
        sViewsWithIds.put(R.id.last_study, 6);
        sViewsWithIds.put(R.id.cursor, 7);
        sViewsWithIds.put(R.id.list_item_remove, 8);
        sViewsWithIds.put(R.id.book_picture, 9);
    }
    /**
     * Pending-rebind bits, all set (-1) at first; the constructor's invalidateAll lowers them to 1
     * and executeBindings to 0.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    public final TextView bookName;
    @NonNull
    public final ImageView bookPicture;
    @NonNull
    public final TextView bookPriceNow;
    @NonNull
    public final TextView bookPriceOld;
    @NonNull
    public final ImageView cursor;
    @NonNull
    public final TextView lastStudy;
    @NonNull
    public final TextView listItemRemove;
    @NonNull
    public final FrameLayout mainItem;
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    public final TextView remainTime;

    public CourseBookViewLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Walks the tree once; 10 is the root plus the nine mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.bookName = (TextView) bindings[2];
        this.bookPicture = (ImageView) bindings[9];
        this.bookPriceNow = (TextView) bindings[4];
        this.bookPriceOld = (TextView) bindings[5];
        this.cursor = (ImageView) bindings[7];
        this.lastStudy = (TextView) bindings[6];
        this.listItemRemove = (TextView) bindings[8];
        this.mainItem = (FrameLayout) bindings[1];
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the root's plain layout tag after mapping, so a second static bind on this same
        // view fails the tag check and throws.
        this.mboundView0.setTag(null);
        this.remainTime = (TextView) bindings[3];
        setRootTag(root);
        // After this, hasPendingBindings is true (flags 1) until executeBindings runs (flags 0).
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
        // Returns true for any id without storing the value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call registered zero observed fields, so no field change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags under the lock that invalidateAll uses, so a later
        // invalidation sets them again.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static CourseBookViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseBookViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (CourseBookViewLayoutBinding)DataBindingUtil.<CourseBookViewLayoutBinding>inflate(inflater, R.layout.course_book_view_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CourseBookViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseBookViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root's layout_ attributes are not applied; the view then
        // goes through bind and its tag check.
        return bind(inflater.inflate(R.layout.course_book_view_layout, null, false), bindingComponent);
    }
    @NonNull
    public static CourseBookViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseBookViewLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the root of this layout carries this tag; a view from another layout, or one
        // already bound whose tag was cleared, throws.
        if (!"layout/course_book_view_layout_0".equals(view.getTag())) {
            throw new java.lang.RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CourseBookViewLayoutBinding(bindingComponent, view);
    }
}
