/*
 * Binds the two views of this exercise layout to fields: a StudyPageWebView in slot 1 and a view
 * held only as a plain View in slot 2, both under a FrameLayout root. mapBindings fills a
 * three-slot array from the inflated tree. The constructor casts the slots, clears the root tag
 * and requests a first rebind, which resets the dirty flag and changes nothing else. The
 * parentless inflate overload and both bind overloads reach the constructor only after bind
 * accepts the root's layout tag.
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

import com.up366.mobile.R;
import com.up366.mobile.book.webview.StudyPageWebView;

public class V4ExerciseViewLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so there is nothing for mapBindings to include.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The web view takes slot 1 and video slot 2; slot 0 is the root FrameLayout, giving the
        // size of 3 passed below.
        sViewsWithIds.put(R.id.webView, 1);
        sViewsWithIds.put(R.id.video, 2);
    }
    /**
     * Every bit set until invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    public final View video;
    @NonNull
    public final StudyPageWebView webView;

    public V4ExerciseViewLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        // The root loses its layout tag here, so bind() rejects it afterwards; setRootTag stores
        // the binding on the root view.
        this.mboundView0.setTag(null);
        // Cast to View, so any view type under the video id is accepted; callers needing a
        // specific type must cast it themselves.
        this.video = (View) bindings[2];
        this.webView = (StudyPageWebView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Written under the same lock that executeBindings uses to clear it after requestRebind.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work while any dirty bit remains set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variable id is accepted and ignored, with true returned.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Zeroes the flags under the lock; there are no bound values to apply to the web view or
        // video.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static V4ExerciseViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static V4ExerciseViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<V4ExerciseViewLayoutBinding>inflate(inflater, R.layout.v4_exercise_view_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static V4ExerciseViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static V4ExerciseViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent or attachment, then uses bind for the tag check.
        return bind(inflater.inflate(R.layout.v4_exercise_view_layout, null, false), bindingComponent);
    }
    @NonNull
    public static V4ExerciseViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static V4ExerciseViewLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the tag layout/v4_exercise_view_layout_0 is accepted; any other tag, or null on a
        // root already bound, throws RuntimeException.
        if (!"layout/v4_exercise_view_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new V4ExerciseViewLayoutBinding(bindingComponent, view);
    }
}
