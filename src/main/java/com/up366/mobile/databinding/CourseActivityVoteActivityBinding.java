/*
 * Gives typed field access to the views of the course_activity_vote_activity layout: a background,
 * a title bar, a refreshable list and a votePeople bottom view. One of the static inflate or bind
 * methods produces it. The constructor maps the tree and fills each field from a fixed array slot.
 * No variables are bound, so executeBindings only clears the dirty flag that invalidateAll sets.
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

public class CourseActivityVoteActivityBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root FrameLayout, and the five IDs listed below take slots 1 to 5.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.bg, 1);
        sViewsWithIds.put(R.id.titleBar, 2);
        sViewsWithIds.put(R.id.refreshLayout, 3);
        sViewsWithIds.put(R.id.recycleView, 4);
        // vote_people is cast from bindings[5] into an ActivityBottomShowPeopleView, the same view
        // type as in the show layout.
        sViewsWithIds.put(R.id.vote_people, 5);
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
    public final TitleBarView titleBar;
    @NonNull
    public final ActivityBottomShowPeopleView votePeople;

    public CourseActivityVoteActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // A size of 6 covers the root at 0 and the highest listed slot, 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.bg = (HeadSemicircleBackgroundView) bindings[1];
        this.mboundView0 = (FrameLayout) bindings[0];
        // The layout tag on the root is cleared once mapping has read it.
        this.mboundView0.setTag(null);
        this.recycleView = (RecyclerView) bindings[4];
        this.refreshLayout = (PullRefreshLayout) bindings[3];
        this.titleBar = (TitleBarView) bindings[2];
        this.votePeople = (ActivityBottomShowPeopleView) bindings[5];
        setRootTag(root);
        // Links root to this binding, then leaves the flags at 0x1 with a rebind requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Writes the flag under the lock and then requests the rebind outside it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flags count as pending. That includes the starting all-ones value and
            // the 0x1 set by invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and answers true for any ID and value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are registered here.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags inside one lock means an invalidateAll racing with this
        // call either lands before the reset or stays pending for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static CourseActivityVoteActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseActivityVoteActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (CourseActivityVoteActivityBinding)DataBindingUtil.<CourseActivityVoteActivityBinding>inflate(inflater, R.layout.course_activity_vote_activity, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CourseActivityVoteActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseActivityVoteActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflating with a null parent and no attach returns a standalone tree, which then passes
        // through bind's tag check.
        return bind(inflater.inflate(R.layout.course_activity_vote_activity, null, false), bindingComponent);
    }
    @NonNull
    public static CourseActivityVoteActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseActivityVoteActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A null tag or one naming another layout throws a RuntimeException here, before any cast
        // is attempted.
        if (!"layout/course_activity_vote_activity_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CourseActivityVoteActivityBinding(bindingComponent, view);
    }
}
