/*
 * Wraps the inflated user_buy_activity_layout view tree so callers get typed references to its
 * title bar, goods list, account and price texts, two dotted-line views and buy button. The static
 * inflate overloads either hand inflation to DataBindingUtil or inflate the layout detached and
 * pass it to bind. bind checks the root's tag before the constructor runs. The constructor has
 * mapBindings walk the tree once into a nine-slot array and casts each slot into a field. No
 * variables are bound, so the dirty-flag methods only set and clear one pending-rebind bit.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.views.DotLineView;
import com.up366.mobile.common.views.DotLineViewWithCircle;
import com.up366.mobile.common.views.TitleBarView;

public class UserBuyActivityLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each entry maps a view ID to its slot in the array mapBindings returns. Slot 0 is the
        // root, so the highest slot here (8) gives the array size of 9 used in the constructor. A
        // new view needs an entry here, a larger size and a cast of its slot.
        sViewsWithIds.put(R.id.user_buy_title_bar, 1);
        sViewsWithIds.put(R.id.good_recycler_view, 2);
        sViewsWithIds.put(R.id.user_buy_acount_tv, 3);
        sViewsWithIds.put(R.id.user_buy_dot_line, 4);
        sViewsWithIds.put(R.id.user_buy_good_price_tv, 5);
        sViewsWithIds.put(R.id.user_buy_dot_line1, 6);
        sViewsWithIds.put(R.id.buy_should_pay_money, 7);
        sViewsWithIds.put(R.id.user_buy_to_buy_btn, 8);
    }

    // views
    @NonNull
    public final TextView buyShouldPayMoney;
    @NonNull
    public final RecyclerView goodRecyclerView;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView userBuyAcountTv;
    @NonNull
    public final DotLineView userBuyDotLine;
    @NonNull
    public final DotLineViewWithCircle userBuyDotLine1;
    @NonNull
    public final TextView userBuyGoodPriceTv;
    @NonNull
    public final TitleBarView userBuyTitleBar;
    @NonNull
    public final Button userBuyToBuyBtn;
    // dirty flag
    private long mDirtyFlags = -1L;

    public UserBuyActivityLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // bindings[n] holds the view whose ID maps to n here. Each cast below must match that
        // view's class in the layout, or construction fails with a ClassCastException.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.buyShouldPayMoney = (TextView) bindings[7];
        this.goodRecyclerView = (RecyclerView) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clearing the root's tag means a second bind on this same view fails the tag check.
        this.mboundView0.setTag(null);
        this.userBuyAcountTv = (TextView) bindings[3];
        this.userBuyDotLine = (DotLineView) bindings[4];
        this.userBuyDotLine1 = (DotLineViewWithCircle) bindings[6];
        this.userBuyGoodPriceTv = (TextView) bindings[5];
        this.userBuyTitleBar = (TitleBarView) bindings[1];
        this.userBuyToBuyBtn = (Button) bindings[8];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is the only flag bit in use. The field starts at -1L with all bits set, so a
            // new instance already counts as pending.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so every id is accepted and nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // no bound variables; only the dirty flags are cleared
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are read and reset under the lock, so an invalidateAll that races with
            // this is not lost. The copied value is never used after this.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static UserBuyActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UserBuyActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<UserBuyActivityLayoutBinding>inflate(inflater, R.layout.user_buy_activity_layout, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static UserBuyActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UserBuyActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no parent's layout params apply; bind then checks the tag.
        return bind(inflater.inflate(R.layout.user_buy_activity_layout, null, false), bindingComponent);
    }

    @NonNull
    public static UserBuyActivityLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UserBuyActivityLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root still carrying this layout's tag string passes. Any other tag, including
        // null, throws a RuntimeException that names the tag it found.
        if (!"layout/user_buy_activity_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UserBuyActivityLayoutBinding(bindingComponent, view);
    }
}
