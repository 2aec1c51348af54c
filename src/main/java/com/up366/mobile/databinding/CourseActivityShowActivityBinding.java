/*
 * Gives typed field access to the views of the course_activity_show_activity layout: a background,
 * a title bar, a refreshable list and a bottom people view. An instance comes from a static
 * inflate or bind method. Its constructor maps the tree once and casts five slots plus the root
 * into fields. No variables are bound, so the dirty-flag cycle only marks a rebind as pending and
 * then clears it.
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
import android.widget.FrameLayout;

import com.up366.mobile.R;
import com.up366.mobile.common.views.ActivityBottomShowPeopleView;
import com.up366.mobile.common.views.HeadSemicircleBackgroundView;
import com.up366.mobile.common.views.TitleBarView;
import com.ylw.pullrefreshlibrary.PullRefreshLayout;

public class CourseActivityShowActivityBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 5 go to the listed IDs, and slot 0 stays for the root FrameLayout.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.bg, 1);
        sViewsWithIds.put(R.id.titleBar, 2);
        sViewsWithIds.put(R.id.refreshLayout, 3);
        sViewsWithIds.put(R.id.recycleView, 4);
        // show_people_bottom_view is read back from bindings[5] as an
        // ActivityBottomShowPeopleView, so both this number and that cast must change together.
        sViewsWithIds.put(R.id.show_people_bottom_view, 5);
    }
    @NonNull
    public final HeadSemicircleBackgroundView bg;
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    public final RecyclerView recycleView;
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final ActivityBottomShowPeopleView showPeopleBottomView;
    @NonNull
    public final TitleBarView titleBar;

    public CourseActivityShowActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // A size of 6 leaves room for the root at 0 and for 5, the highest slot listed.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.bg = (HeadSemicircleBackgroundView) bindings[1];
        this.mboundView0 = (FrameLayout) bindings[0];
        // Removes the layout tag from the root once mapping has consumed it.
        this.mboundView0.setTag(null);
        this.recycleView = (RecyclerView) bindings[4];
        this.refreshLayout = (PullRefreshLayout) bindings[3];
        this.showPeopleBottomView = (ActivityBottomShowPeopleView) bindings[5];
        this.titleBar = (TitleBarView) bindings[2];
        setRootTag(root);
        // Runs after every field is assigned, so the rebind it schedules finds the binding
        // complete. It sets the flags to 0x1.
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
        // Returns true for every variable ID without keeping the value, since the class has no
        // variable fields.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable field is tracked, so field changes never mark
        // anything dirty.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    protected void executeBindings() {
        // Swaps the flags for zero under the lock. The saved value is not used afterwards because
        // no view properties are bound.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static CourseActivityShowActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseActivityShowActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (CourseActivityShowActivityBinding)DataBindingUtil.<CourseActivityShowActivityBinding>inflate(inflater, R.layout.course_activity_show_activity, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CourseActivityShowActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseActivityShowActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the result is a detached tree that is validated by bind
        // before it is wrapped.
        return bind(inflater.inflate(R.layout.course_activity_show_activity, null, false), bindingComponent);
    }
    @NonNull
    public static CourseActivityShowActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseActivityShowActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects a null or foreign tag with a RuntimeException, so a view from another layout is
        // never cast into these fields.
        if (!"layout/course_activity_show_activity_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CourseActivityShowActivityBinding(bindingComponent, view);
    }
}
