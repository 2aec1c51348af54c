/*
 * Binds the exercise screen layout to typed fields: a TitleBarView, a V1ExerciseHeadPagerView
 * exposed as page, a ViewPager, a play ImageButton and a ProgressBar, all under a LinearLayout
 * root. The static table gives these ids slots 1 to 5. The constructor has mapBindings collect
 * them into a six-slot array, then casts each slot. No variables or observables exist, so
 * invalidateAll and executeBindings only set and clear one dirty bit. Every parentless inflate and
 * every bind call passes the root's layout tag check before the constructor runs.
 */
package com.up366.mobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.up366.mobile.R;
import com.up366.mobile.book.fragment.view.V1ExerciseHeadPagerView;
import com.up366.mobile.common.views.TitleBarView;

public class V1ExerciseViewLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts for mapBindings to resolve.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 5 follow the order of these puts, with slot 0 left for the root LinearLayout,
        // which is why the constructor asks for 6 slots.
        sViewsWithIds.put(R.id.titleBar, 1);
        sViewsWithIds.put(R.id.page, 2);
        sViewsWithIds.put(R.id.exercise_content_viewpager, 3);
        sViewsWithIds.put(R.id.exercise_activity_play_button, 4);
        sViewsWithIds.put(R.id.exercise_activity_progress_bar, 5);
    }
    /**
     * Fully dirty (-1) until the constructor's invalidateAll sets it to 0x1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final ImageButton exerciseActivityPlayButton;
    @NonNull
    public final ProgressBar exerciseActivityProgressBar;
    @NonNull
    public final ViewPager exerciseContentViewpager;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final V1ExerciseHeadPagerView page;
    @NonNull
    public final TitleBarView titleBar;

    public V1ExerciseViewLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each cast below must match the view type in the inflated layout; for example, the id put
        // at slot 3 must be a ViewPager, or the cast throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.exerciseActivityPlayButton = (ImageButton) bindings[4];
        this.exerciseActivityProgressBar = (ProgressBar) bindings[5];
        this.exerciseContentViewpager = (ViewPager) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Once this tag is cleared, bind() rejects the same view, and the binding lives on the
        // root via setRootTag.
        this.mboundView0.setTag(null);
        // page and titleBar are assigned after the root but read from slots 2 and 1, as the table
        // dictates.
        this.page = (V1ExerciseHeadPagerView) bindings[2];
        this.titleBar = (TitleBarView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Set under the lock that executeBindings also takes when it clears the flags
                // after requestRebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True whenever any dirty bit is set, as right after construction.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id is accepted and dropped; the result is always true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and zeroes the flags; no view is updated because the class binds no values.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static V1ExerciseViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static V1ExerciseViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<V1ExerciseViewLayoutBinding>inflate(inflater, R.layout.v1_exercise_view_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static V1ExerciseViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static V1ExerciseViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent container, then relies on bind for the tag check and
        // construction.
        return bind(inflater.inflate(R.layout.v1_exercise_view_layout, null, false), bindingComponent);
    }
    @NonNull
    public static V1ExerciseViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static V1ExerciseViewLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the tag layout/v1_exercise_view_layout_0 passes; a foreign view, or a root already
        // bound and untagged, throws RuntimeException.
        if (!"layout/v1_exercise_view_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new V1ExerciseViewLayoutBinding(bindingComponent, view);
    }
}
