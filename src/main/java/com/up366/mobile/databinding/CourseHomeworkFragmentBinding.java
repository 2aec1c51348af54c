/*
 * Binds the course_homework_fragment screen, whose RelativeLayout root holds a semicircle header
 * background, a title bar, a tab indicator over three badge radio buttons, a divider, and a
 * pull-to-refresh container around a RecyclerView. The static factories either inflate through
 * DataBindingUtil or inflate detached and validate the root tag in bind, then construct the
 * binding. The constructor casts each slot of one mapBindings result into a typed field and calls
 * invalidateAll. The dirty flag, shared by invalidateAll, hasPendingBindings and executeBindings
 * under the instance lock, is the only state that changes afterwards.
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
import android.widget.RelativeLayout;

import com.up366.mobile.R;
import com.up366.mobile.common.views.HeadSemicircleBackgroundView;
import com.up366.mobile.common.views.RadioButtonBadge;
import com.up366.mobile.common.views.TabIndicatorView;
import com.up366.mobile.common.views.TitleBarView;
import com.ylw.pullrefreshlibrary.PullRefreshLayout;

public class CourseHomeworkFragmentBinding extends ViewDataBinding {

    /**
     * No included layouts are declared, so all nine views are looked up directly in this tree.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ids map to slots 1 to 9; slot 0 is the root, which has no entry because mapBindings
        // finds it through its layout tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bg, 1);
        sViewsWithIds.put(R.id.titleBar, 2);
        sViewsWithIds.put(R.id.tabIndicator, 3);
        sViewsWithIds.put(R.id.radioNoPublish, 4);
        sViewsWithIds.put(R.id.radioCurrent, 5);
        sViewsWithIds.put(R.id.radioOld, 6);
        sViewsWithIds.put(R.id.leftLine, 7);
        sViewsWithIds.put(R.id.refreshLayout, 8);
        sViewsWithIds.put(R.id.recycleView, 9);
    }
    /**
     * Starts at -1 and is replaced by 1 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    // views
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
    public final RadioButtonBadge radioOld;
    @NonNull
    public final RecyclerView recycleView;
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final TabIndicatorView tabIndicator;
    @NonNull
    public final TitleBarView titleBar;

    public CourseHomeworkFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 10 slots: root plus nine ids; the order of the puts above fixes which index each cast
        // below reads.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.bg = (HeadSemicircleBackgroundView) bindings[1];
        this.leftLine = (View) bindings[7];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The root's tag is cleared once mapping has used it, so calling the static bind again on
        // this root throws.
        this.mboundView0.setTag(null);
        this.radioCurrent = (RadioButtonBadge) bindings[5];
        this.radioNoPublish = (RadioButtonBadge) bindings[4];
        this.radioOld = (RadioButtonBadge) bindings[6];
        this.recycleView = (RecyclerView) bindings[9];
        // The refresh container sits in slot 8 and the list it wraps in slot 9.
        this.refreshLayout = (PullRefreshLayout) bindings[8];
        this.tabIndicator = (TabIndicatorView) bindings[3];
        this.titleBar = (TitleBarView) bindings[2];
        setRootTag(root);
        // Flags become 1 and a rebind is requested, so a pass through executeBindings is pending.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings for later instead of running it inline.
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
        // Accepts any id and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed fields registered, no field change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under one lock means an invalidateAll that arrives afterwards
            // sets the flags again, so it is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static CourseHomeworkFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseHomeworkFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (CourseHomeworkFragmentBinding)DataBindingUtil.<CourseHomeworkFragmentBinding>inflate(inflater, R.layout.course_homework_fragment, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CourseHomeworkFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseHomeworkFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The root is inflated without a parent, so its layout_ attributes are dropped before bind
        // checks its tag.
        return bind(inflater.inflate(R.layout.course_homework_fragment, null, false), bindingComponent);
    }
    @NonNull
    public static CourseHomeworkFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseHomeworkFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any view not inflated as this layout's root, or a root whose tag the constructor has
        // already cleared, fails here with a RuntimeException.
        if (!"layout/course_homework_fragment_0".equals(view.getTag())) {
            throw new java.lang.RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CourseHomeworkFragmentBinding(bindingComponent, view);
    }
}
