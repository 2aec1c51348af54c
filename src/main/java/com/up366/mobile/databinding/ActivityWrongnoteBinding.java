/*
 * Binds the activity_wrongnote layout and exposes a header background view, title bar, user icon
 * image, pull-to-refresh layout and RecyclerView as final fields. The static inflate methods
 * either let DataBindingUtil inflate and bind, or inflate detached and pass the view to bind,
 * which checks the root tag before calling the constructor. The constructor maps the layout into a
 * six-slot array, with the root FrameLayout at slot 0 and the ids in sViewsWithIds at slots 1 to
 * 5. setVariable keeps nothing, so the dirty flag only tracks whether the single empty binding
 * pass has run.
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
import com.up366.mobile.common.views.CircleImageView;
import com.up366.mobile.common.views.HeadSemicircleBackgroundView;
import com.up366.mobile.common.views.TitleBarView;
import com.ylw.pullrefreshlibrary.PullRefreshLayout;

public class ActivityWrongnoteBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final HeadSemicircleBackgroundView bg;
    @NonNull
    public final CircleImageView imgUserIcon;
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    public final RecyclerView recycleView;
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final TitleBarView titleBar;
    private long mDirtyFlags = -1;

    static {
        // Index order here is the only link between ids and fields. R.id.recycleView goes to slot
        // 5, and the constructor reads bindings[5] as the RecyclerView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bg, 1);
        sViewsWithIds.put(R.id.titleBar, 2);
        sViewsWithIds.put(R.id.img_user_icon, 3);
        sViewsWithIds.put(R.id.refreshLayout, 4);
        sViewsWithIds.put(R.id.recycleView, 5);
    }

    public ActivityWrongnoteBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root,  0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.bg = (HeadSemicircleBackgroundView) bindings[1];
        this.imgUserIcon = (CircleImageView) bindings[3];
        this.mboundView0 = (FrameLayout) bindings[0];
        // The slot 0 view's tag is reset to null once mapping has used it; setRootTag below then
        // links the binding to the root.
        this.mboundView0.setTag(null);
        this.recycleView = (RecyclerView) bindings[5];
        this.refreshLayout = (PullRefreshLayout) bindings[4];
        this.titleBar = (TitleBarView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Raising the flag and then calling requestRebind makes hasPendingBindings report true
        // until executeBindings next runs.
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
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static ActivityWrongnoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityWrongnoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityWrongnoteBinding)DataBindingUtil.inflate(inflater, R.layout.activity_wrongnote, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityWrongnoteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityWrongnoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with a null parent and no attach, so the view gets no layout params from a
        // parent and always goes through the tag check in bind.
        return bind(inflater.inflate(R.layout.activity_wrongnote, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityWrongnoteBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityWrongnoteBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A null tag or any other string fails this equals test, because the literal is the
        // receiver; a RuntimeException naming the tag it found is then thrown.
        if (!"layout/activity_wrongnote_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityWrongnoteBinding(bindingComponent, view);
    }
}
