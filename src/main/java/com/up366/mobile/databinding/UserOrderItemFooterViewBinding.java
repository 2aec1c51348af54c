/*
 * Binds the footer of an order item, which holds a divider view, a sum row with order-count and
 * price texts, and delete, cancel, pay and rebuy buttons. One walk of the footer's views fills the
 * typed fields once the bind factory has matched the root's layout tag. No variables are declared,
 * so the binding only tracks whether its scheduled pass is pending, and it sets no text or
 * visibility itself.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.mobile.R;

public class UserOrderItemFooterViewBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots run from total_line at 1 to user_order_rebuy_btn at 8; the constructor's casts
        // depend on these numbers.
        sViewsWithIds.put(R.id.total_line, 1);
        sViewsWithIds.put(R.id.user_order_sum_layout, 2);
        sViewsWithIds.put(R.id.user_order_sum_order_num, 3);
        sViewsWithIds.put(R.id.user_order_sum_price, 4);
        sViewsWithIds.put(R.id.user_order_delete_btn, 5);
        sViewsWithIds.put(R.id.user_order_cancel_btn, 6);
        sViewsWithIds.put(R.id.user_order_pay_btn, 7);
        sViewsWithIds.put(R.id.user_order_rebuy_btn, 8);
    }
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Held as a plain View, since only View methods are available on total_line.
     */
    @NonNull
    public final View totalLine;
    @NonNull
    public final Button userOrderCancelBtn;
    @NonNull
    public final Button userOrderDeleteBtn;
    @NonNull
    public final Button userOrderPayBtn;
    @NonNull
    public final Button userOrderRebuyBtn;
    @NonNull
    public final LinearLayout userOrderSumLayout;
    @NonNull
    public final TextView userOrderSumOrderNum;
    @NonNull
    public final TextView userOrderSumPrice;

    public UserOrderItemFooterViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Nine slots: the root plus ids 1 to 8, so bindings[8] is the rebuy button.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's layout tag, after which bind rejects this view.
        this.mboundView0.setTag(null);
        this.totalLine = (View) bindings[1];
        this.userOrderCancelBtn = (Button) bindings[6];
        this.userOrderDeleteBtn = (Button) bindings[5];
        this.userOrderPayBtn = (Button) bindings[7];
        this.userOrderRebuyBtn = (Button) bindings[8];
        this.userOrderSumLayout = (LinearLayout) bindings[2];
        this.userOrderSumOrderNum = (TextView) bindings[3];
        this.userOrderSumPrice = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 0 under the instance lock, the same lock that hasPendingBindings and
                // executeBindings take.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction, when the flags are -1, until executeBindings zeroes them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The footer declares no variables, so any id is accepted and its value is discarded.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never requests a rebind; the superclass was told 0 fields are observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Zeroes the flags atomically; nothing else happens because no view depends on a variable.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static UserOrderItemFooterViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserOrderItemFooterViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates user_order_item_footer_view into root and builds this binding
        // from the resulting root view.
        return DataBindingUtil.<UserOrderItemFooterViewBinding>inflate(inflater, R.layout.user_order_item_footer_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static UserOrderItemFooterViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserOrderItemFooterViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Detached inflation with a null parent, followed by the tag check in bind.
        return bind(inflater.inflate(R.layout.user_order_item_footer_view, null, false), bindingComponent);
    }
    @NonNull
    public static UserOrderItemFooterViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserOrderItemFooterViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged with this exact string is accepted; any other tag, or none, throws.
        if (!"layout/user_order_item_footer_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UserOrderItemFooterViewBinding(bindingComponent, view);
    }
}
