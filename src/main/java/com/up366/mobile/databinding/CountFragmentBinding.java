/*
 * Gives typed field access to the views of the count_fragment layout, so callers use fields
 * instead of looking views up by ID. An instance comes from one of the static inflate or bind
 * methods. The constructor walks the view tree once, places each listed ID in a fixed slot of an
 * array, and casts each slot into its field. No variables are bound, so invalidateAll,
 * hasPendingBindings and executeBindings only set, report and clear a pending state.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.views.HeadSemicircleBackgroundView;
import com.up366.mobile.common.views.TitleBarView;
import com.ylw.pullrefreshlibrary.PullRefreshLayout;

public class CountFragmentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view ID to its slot in the array that mapBindings fills. Slot 0 holds the root
     * view, so these IDs use slots 1 to 8.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each number here must match the index the constructor reads back. For example, bg goes
        // into slot 1 and is cast from bindings[1]. Changing only one side would cast the wrong
        // view.
        sViewsWithIds.put(R.id.bg, 1);
        sViewsWithIds.put(R.id.titleBar, 2);
        sViewsWithIds.put(R.id.refreshLayout, 3);
        sViewsWithIds.put(R.id.count_html_content, 4);
        sViewsWithIds.put(R.id.anim, 5);
        sViewsWithIds.put(R.id.html_count_no_textbook, 6);
        sViewsWithIds.put(R.id.no_data_login_iv, 7);
        sViewsWithIds.put(R.id.no_data_login_tv, 8);
    }
    @NonNull
    public final ProgressBar anim;
    @NonNull
    public final HeadSemicircleBackgroundView bg;
    @NonNull
    public final FrameLayout countHtmlContent;
    @NonNull
    public final LinearLayout htmlCountNoTextbook;
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    public final ImageView noDataLoginIv;
    @NonNull
    public final TextView noDataLoginTv;
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final TitleBarView titleBar;

    public CountFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The size of 9 covers indexes 0 through 8, where 8 is the highest slot put into
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.anim = (ProgressBar) bindings[5];
        this.bg = (HeadSemicircleBackgroundView) bindings[1];
        this.countHtmlContent = (FrameLayout) bindings[4];
        this.htmlCountNoTextbook = (LinearLayout) bindings[6];
        // Slot 0 is the root view. Its tag identified the layout and is cleared here once mapping
        // is done.
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.noDataLoginIv = (ImageView) bindings[7];
        this.noDataLoginTv = (TextView) bindings[8];
        this.refreshLayout = (PullRefreshLayout) bindings[3];
        this.titleBar = (TitleBarView) bindings[2];
        // Attaches this binding to root, then marks it dirty and schedules a rebind.
        // hasPendingBindings reports true until executeBindings runs.
        setRootTag(root);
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
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static CountFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CountFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (CountFragmentBinding)DataBindingUtil.<CountFragmentBinding>inflate(inflater, R.layout.count_fragment, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CountFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CountFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then passes the view through bind, so the
        // tag check below applies.
        return bind(inflater.inflate(R.layout.count_fragment, null, false), bindingComponent);
    }
    @NonNull
    public static CountFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CountFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Comparing on the literal makes a null tag fail too. Any view whose tag does not name
        // count_fragment gets a RuntimeException instead of a binding.
        if (!"layout/count_fragment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CountFragmentBinding(bindingComponent, view);
    }
}
