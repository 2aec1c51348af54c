/*
 * Gives typed field access to the views of the course_activity_fragment layout: a title bar, a tab
 * indicator, three radio buttons and a refreshable list. An instance comes from a static inflate
 * or bind method. The constructor maps the tree once and casts fixed array slots into fields, two
 * of the radios as RadioButtonBadge and radioOld as a plain RadioButton. No variables are bound,
 * so the dirty-flag methods only record and clear a pending state.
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.up366.mobile.R;
import com.up366.mobile.common.views.HeadSemicircleBackgroundView;
import com.up366.mobile.common.views.RadioButtonBadge;
import com.up366.mobile.common.views.TabIndicatorView;
import com.up366.mobile.common.views.TitleBarView;
import com.ylw.pullrefreshlibrary.PullRefreshLayout;

public class CourseActivityFragmentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to slots 1 to 9 of the mapped array; slot 0 is the root RelativeLayout.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.bg, 1);
        sViewsWithIds.put(R.id.titleBar, 2);
        sViewsWithIds.put(R.id.tabIndicator, 3);
        sViewsWithIds.put(R.id.radioNoPublish, 4);
        sViewsWithIds.put(R.id.radioCurrent, 5);
        sViewsWithIds.put(R.id.radioOld, 6);
        // leftLine is stored as a plain View, so the cast in the constructor accepts any view
        // type.
        sViewsWithIds.put(R.id.leftLine, 7);
        sViewsWithIds.put(R.id.refreshLayout, 8);
        sViewsWithIds.put(R.id.recycleView, 9);
    }
    @NonNull
    public final HeadSemicircleBackgroundView bg;
    @NonNull
    public final View leftLine;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final RadioButtonBadge radioCurrent;
    @NonNull
    public final RadioButtonBadge radioNoPublish;
    @NonNull
    public final RadioButton radioOld;
    @NonNull
    public final RecyclerView recycleView;
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final TabIndicatorView tabIndicator;
    @NonNull
    public final TitleBarView titleBar;

    public CourseActivityFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The size of 10 gives indexes 0 through 9. recycleView, at 9, is the highest slot put
        // into sViewsWithIds, so the array needs one entry more than the nine IDs.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.bg = (HeadSemicircleBackgroundView) bindings[1];
        this.leftLine = (View) bindings[7];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the root's layout tag after it has been read as slot 0. Only the root carries the
        // tag that bind checks.
        this.mboundView0.setTag(null);
        this.radioCurrent = (RadioButtonBadge) bindings[5];
        this.radioNoPublish = (RadioButtonBadge) bindings[4];
        this.radioOld = (RadioButton) bindings[6];
        this.recycleView = (RecyclerView) bindings[9];
        this.refreshLayout = (PullRefreshLayout) bindings[8];
        this.tabIndicator = (TabIndicatorView) bindings[3];
        this.titleBar = (TitleBarView) bindings[2];
        setRootTag(root);
        // After setRootTag links root to this binding, this call leaves mDirtyFlags at 0x1 and
        // requests the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag bit this class uses, since it has no variables or
                // expressions of its own.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the lock that writers use. Any nonzero value counts as pending,
        // including the all-ones value the field starts with.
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
        // Returns false because no observable fields are registered, so no outside change can mark
        // this binding dirty.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    protected void executeBindings() {
        // Copies the flags and zeroes them inside the lock. Once this runs, hasPendingBindings
        // returns false until the next invalidateAll.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static CourseActivityFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseActivityFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates course_activity_fragment and builds the binding. With
        // attachToRoot true, the tree is added under root.
        return (CourseActivityFragmentBinding)DataBindingUtil.<CourseActivityFragmentBinding>inflate(inflater, R.layout.course_activity_fragment, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CourseActivityFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseActivityFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.course_activity_fragment, null, false), bindingComponent);
    }
    @NonNull
    public static CourseActivityFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseActivityFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws a RuntimeException if the tag is null or names any other layout, so the slot
        // casts in the constructor only run on this layout's tree.
        if (!"layout/course_activity_fragment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CourseActivityFragmentBinding(bindingComponent, view);
    }
}
