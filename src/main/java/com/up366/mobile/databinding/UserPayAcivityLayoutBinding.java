/*
 * Binds the pay screen: an account text, a radio group with three fixed-amount buttons, a
 * free-amount EditText, two pay-type rows and a pay button. Unlike the other root views, the root
 * LinearLayout is exposed publicly as rootView. The static factories check the layout tag, and the
 * constructor fills every field in one walk of the view tree. No variables are declared, so the
 * dirty flags only record whether the scheduled pass has run.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.views.PayTypeItemView;

public class UserPayAcivityLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // user_account_tv takes slot 1 and user_pay_money_btn takes slot 9; the radio buttons fill
        // slots 3 to 5 and the EditText slot 6.
        sViewsWithIds.put(R.id.user_account_tv, 1);
        sViewsWithIds.put(R.id.user_pay_all_radio_group, 2);
        sViewsWithIds.put(R.id.user_pay_50_rmb, 3);
        sViewsWithIds.put(R.id.user_pay_100_rmb, 4);
        sViewsWithIds.put(R.id.user_pay_200_rmb, 5);
        sViewsWithIds.put(R.id.user_pay_any_rmb, 6);
        sViewsWithIds.put(R.id.user_pay_weixin, 7);
        sViewsWithIds.put(R.id.user_pay_zhifubao, 8);
        sViewsWithIds.put(R.id.user_pay_money_btn, 9);
    }
    private long mDirtyFlags = -1L;
    /**
     * The root LinearLayout in slot 0, public here, so callers can reach the whole screen's
     * container.
     */
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView userAccountTv;
    @NonNull
    public final RadioButton userPay100Rmb;
    @NonNull
    public final RadioButton userPay200Rmb;
    @NonNull
    public final RadioButton userPay50Rmb;
    @NonNull
    public final RadioGroup userPayAllRadioGroup;
    @NonNull
    public final EditText userPayAnyRmb;
    @NonNull
    public final Button userPayMoneyBtn;
    @NonNull
    public final PayTypeItemView userPayWeixin;
    @NonNull
    public final PayTypeItemView userPayZhifubao;

    public UserPayAcivityLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Ten slots: the root plus ids 1 to 9.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.rootView = (LinearLayout) bindings[0];
        // Clears the layout marker on rootView, so bind fails if given this view again.
        this.rootView.setTag(null);
        this.userAccountTv = (TextView) bindings[1];
        this.userPay100Rmb = (RadioButton) bindings[4];
        this.userPay200Rmb = (RadioButton) bindings[5];
        this.userPay50Rmb = (RadioButton) bindings[3];
        this.userPayAllRadioGroup = (RadioGroup) bindings[2];
        // The EditText for a free amount sits in slot 6, right after the three fixed-amount radio
        // buttons in slots 3 to 5.
        this.userPayAnyRmb = (EditText) bindings[6];
        this.userPayMoneyBtn = (Button) bindings[9];
        this.userPayWeixin = (PayTypeItemView) bindings[7];
        this.userPayZhifubao = (PayTypeItemView) bindings[8];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks bit 0 dirty and then schedules the pass outside the lock.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero flags, from construction or from invalidateAll, mean a pass is still
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Holds no variables; returns true for every id without storing anything.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so a field change never makes this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The read and the clear share one lock, so an invalidateAll running at the same time
        // cannot be lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static UserPayAcivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserPayAcivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates user_pay_acivity_layout, with that spelling, into root and returns the binding
        // DataBindingUtil constructs.
        return DataBindingUtil.<UserPayAcivityLayoutBinding>inflate(inflater, R.layout.user_pay_acivity_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static UserPayAcivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserPayAcivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null parent leaves the root detached; bind checks its tag before construction.
        return bind(inflater.inflate(R.layout.user_pay_acivity_layout, null, false), bindingComponent);
    }
    @NonNull
    public static UserPayAcivityLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserPayAcivityLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The expected tag keeps the layout's spelling; a root without exactly this tag throws a
        // RuntimeException.
        if (!"layout/user_pay_acivity_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UserPayAcivityLayoutBinding(bindingComponent, view);
    }
}
