/*
 * Wraps the course main fragment: a linear root holding a title bar and a pull-to-refresh
 * container with a recycler view inside. The constructor runs a single mapBindings pass and copies
 * the found views into final fields; the static inflate methods and bind all lead there. There are
 * no variables or observed fields, so invalidateAll, hasPendingBindings and executeBindings only
 * set, test and clear a pending-rebind flag.
 */
package com.up366.mobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;
import com.ylw.pullrefreshlibrary.PullRefreshLayout;

public class CourseMainFragmentLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids take slots in put order: titleBar 1, refreshLayout 2, recycleView 3; slot 0 is the
        // root.
        sViewsWithIds.put(R.id.titleBar, 1);
        sViewsWithIds.put(R.id.refreshLayout, 2);
        sViewsWithIds.put(R.id.recycleView, 3);
    }
    /**
     * Starts as -1 with every bit set, so hasPendingBindings is true until executeBindings first
     * runs; guarded by the lock on this.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final RecyclerView recycleView;
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final TitleBarView titleBar;

    public CourseMainFragmentLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root plus three ids, the highest being 3 for recycleView.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // With the root's tag cleared, a later bind call on this view no longer finds the expected
        // tag and throws.
        this.mboundView0.setTag(null);
        this.recycleView = (RecyclerView) bindings[3];
        this.refreshLayout = (PullRefreshLayout) bindings[2];
        this.titleBar = (TitleBarView) bindings[1];
        // Stores this binding on the root view so the library can find it from the view later.
        setRootTag(root);
        // Sets the dirty bit and schedules the first rebind through the base class.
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

    /**
     * No variable field exists; any id is reported as set and the value is dropped.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Always false, matching the 0 observed fields passed to the base constructor.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes and resets the flags together inside the lock, so an invalidateAll racing with it
     * either is cleared here or stays pending for the next pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static CourseMainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseMainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<CourseMainFragmentLayoutBinding>inflate(inflater, R.layout.course_main_fragment_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CourseMainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The root is inflated with no parent, so it gets no layout params from one, and then passes
     * bind's tag check before being wrapped.
     */
    @NonNull
    public static CourseMainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.course_main_fragment_layout, null, false), bindingComponent);
    }
    @NonNull
    public static CourseMainFragmentLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseMainFragmentLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view whose tag equals this layout's root tag is accepted; any other throws,
        // naming the tag it found.
        if (!"layout/course_main_fragment_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CourseMainFragmentLayoutBinding(bindingComponent, view);
    }
}
