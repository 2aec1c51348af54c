/*
 * Holds references to the views of the html_book_activity_main resource: a LinearLayout root, a
 * TitleBarView, a PullRefreshLayout and a FrameLayout. Static inflate and bind methods all reach
 * the constructor, which fills a four-slot array from the view tree and casts each slot to its
 * field. The dirty-flag word is shared by invalidateAll, hasPendingBindings and executeBindings
 * under the instance lock, and executeBindings only clears it.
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
import android.widget.LinearLayout;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;
import com.ylw.pullrefreshlibrary.PullRefreshLayout;

public class HtmlBookActivityMainBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers are fixed here; the constructor reads them back by the same numbers, so
        // titleBar is slot 1, refreshLayout 2 and content_html_chapter 3.
        sViewsWithIds.put(R.id.titleBar, 1);
        sViewsWithIds.put(R.id.refreshLayout, 2);
        sViewsWithIds.put(R.id.content_html_chapter, 3);
    }
    /**
     * Starts with every bit set and becomes 1 once the constructor calls invalidateAll; zero means
     * nothing is pending.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final FrameLayout contentHtmlChapter;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final TitleBarView titleBar;

    public HtmlBookActivityMainBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Size 4 is the root plus the three ids above; a mismatch would leave a field null or cast
        // the wrong view.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        // The content_html_chapter id from slot 3 lands in this FrameLayout field under a
        // camel-case name.
        this.contentHtmlChapter = (FrameLayout) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clearing the root's marker tag here, then setRootTag, means a second bind on this view
        // fails the tag check.
        this.mboundView0.setTag(null);
        this.refreshLayout = (PullRefreshLayout) bindings[2];
        this.titleBar = (TitleBarView) bindings[1];
        setRootTag(root);
        // Called after all fields are set so the scheduled rebind runs against fully mapped views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Same lock as the reads in hasPendingBindings and the clear in executeBindings.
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
        // No value is kept; the result is true for every id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flags atomically; no view is updated, so afterwards
        // hasPendingBindings reports false.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static HtmlBookActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HtmlBookActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Attachment follows the LayoutInflater rules for root and attachToRoot before
        // DataBindingUtil builds the binding.
        return DataBindingUtil.<HtmlBookActivityMainBinding>inflate(inflater, R.layout.html_book_activity_main, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static HtmlBookActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HtmlBookActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and passes the view through bind, so it gets the same tag check.
        return bind(inflater.inflate(R.layout.html_book_activity_main, null, false), bindingComponent);
    }
    @NonNull
    public static HtmlBookActivityMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HtmlBookActivityMainBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag must equal the layout's marker string exactly; any other value, including null,
        // raises RuntimeException.
        if (!"layout/html_book_activity_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HtmlBookActivityMainBinding(bindingComponent, view);
    }
}
