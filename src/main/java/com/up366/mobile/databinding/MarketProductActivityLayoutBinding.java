/*
 * Gives typed access to the product screen's views under a ConstraintLayout root, with no binding
 * variables or expressions. The constructor resolves eighteen child views by id into public
 * fields: buttons, text views, images, a Lottie animation view, a scroll view, a web view, the
 * title bar and layout containers. invalidateAll and executeBindings only set and clear a one-bit
 * dirty flag, because no view receives data from this class. Callers get an instance from the
 * static inflate or bind factories, and bind checks the root's layout tag first.
 */
package com.up366.mobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.up366.mobile.R;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.views.ScrollViewWithScrollChangeListener;
import com.up366.mobile.common.views.TitleBarView;

public class MarketProductActivityLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    public final LottieAnimationView anim;
    public final LinearLayout bottomBtnGroup;
    public final TextView buyCount;
    public final Button buyIt;
    public final LinearLayout contentLayout;
    public final ImageView error;
    public final ImageView image;
    public final LinearLayout loading;
    @NonNull
    private final ConstraintLayout rootView;
    public final TextView name;
    public final Button rePay;
    public final TextView remain;
    public final ScrollViewWithScrollChangeListener scrollView;
    public final Button studyIt;
    public final TextView tip;
    public final TitleBarView titleBar;
    public final ConstraintLayout top;
    public final Button tryIt;
    public final StudyPageWebView webview;
    // runtime

    private long dirtyFlags = -1L;

    static {
        sIncludes = null;
        // All eighteen children are found by id only, at indices 1 to 18 after the root at 0. The
        // index order here is what the constructor's casts depend on.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bottomBtnGroup, 1);
        sViewsWithIds.put(R.id.tryIt, 2);
        sViewsWithIds.put(R.id.buyIt, 3);
        sViewsWithIds.put(R.id.studyIt, 4);
        sViewsWithIds.put(R.id.scrollView, 5);
        sViewsWithIds.put(R.id.top, 6);
        sViewsWithIds.put(R.id.image, 7);
        sViewsWithIds.put(R.id.name, 8);
        sViewsWithIds.put(R.id.buyCount, 9);
        sViewsWithIds.put(R.id.contentLayout, 10);
        sViewsWithIds.put(R.id.remain, 11);
        sViewsWithIds.put(R.id.rePay, 12);
        sViewsWithIds.put(R.id.webview, 13);
        sViewsWithIds.put(R.id.loading, 14);
        sViewsWithIds.put(R.id.error, 15);
        sViewsWithIds.put(R.id.anim, 16);
        sViewsWithIds.put(R.id.tip, 17);
        sViewsWithIds.put(R.id.titleBar, 18);
    }

    public MarketProductActivityLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);

        // mapBindings returns a 19-slot array indexed as above. Each cast must match the declared
        // view type for that index, or a ClassCastException is thrown during construction.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        anim = (LottieAnimationView) bindings[16];
        bottomBtnGroup = (LinearLayout) bindings[1];
        buyCount = (TextView) bindings[9];
        buyIt = (Button) bindings[3];
        contentLayout = (LinearLayout) bindings[10];
        error = (ImageView) bindings[15];
        image = (ImageView) bindings[7];
        loading = (LinearLayout) bindings[14];
        rootView = (ConstraintLayout) bindings[0];
        // Only the root's binding tag is cleared; child views keep whatever tags the layout gives
        // them.
        rootView.setTag(null);
        name = (TextView) bindings[8];
        rePay = (Button) bindings[12];
        remain = (TextView) bindings[11];
        scrollView = (ScrollViewWithScrollChangeListener) bindings[5];
        studyIt = (Button) bindings[4];
        tip = (TextView) bindings[17];
        titleBar = (TitleBarView) bindings[18];
        // The field named top is a nested ConstraintLayout found at index 6, separate from the
        // root.
        top = (ConstraintLayout) bindings[6];
        tryIt = (Button) bindings[2];
        webview = (StudyPageWebView) bindings[13];
        setRootTag(root);
        // Requests a first pass that only clears the flag, since nothing is bound.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit suffices because the class has no variables whose changes need their own
            // bit.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // There are no variables, but every id is reported as set and the value is ignored.
        final boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Swapping the flags to 0 under the lock makes hasPendingBindings false until
            // invalidateAll runs again.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    @NonNull
    public static MarketProductActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the framework's default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MarketProductActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate inflates this layout into the parent and returns the binding
        // registered for the layout id, cast to this type.
        return (MarketProductActivityLayoutBinding)DataBindingUtil.inflate(inflater, R.layout.market_product_activity_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static MarketProductActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MarketProductActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent or attachment, so the root keeps no parent layout params, then
        // passes through bind and its tag check.
        return bind(inflater.inflate(R.layout.market_product_activity_layout, null, false), bindingComponent);
    }
    @NonNull
    public static MarketProductActivityLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MarketProductActivityLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root lacking this exact tag, including a null tag, makes bind throw before any field
        // is resolved.
        if (!"layout/market_product_activity_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MarketProductActivityLayoutBinding(bindingComponent, view);
    }
}
