/*
 * Binds the user main fragment layout by walking the inflated view tree once and storing typed,
 * final references to its views. Those views are the title bar, the pull-refresh container, the
 * avatar, the name, id and class texts, the login button, the account text and seven setting rows.
 * The inflate and bind factories check the root's layout tag and then run the constructor. The
 * layout declares no variables or observable fields, so the dirty-flag methods only record whether
 * a rebind pass is still pending.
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
import com.up366.mobile.common.views.CircleImageView;
import com.up366.mobile.common.views.SettingItemView;
import com.up366.mobile.common.views.TitleBarView;
import com.ylw.pullrefreshlibrary.PullRefreshLayout;

public class UserMainFragmentLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view resource id to its slot in the bindings array, and slot 0 stays for the
        // root. For example, R.id.account maps to 8, so the constructor casts bindings[8] to
        // TextView. A new view needs an unused slot here, a matching cast below and a larger count
        // in mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.user_info_title_bar, 1);
        sViewsWithIds.put(R.id.refreshLayout, 2);
        sViewsWithIds.put(R.id.img_user_icon, 3);
        sViewsWithIds.put(R.id.name, 4);
        sViewsWithIds.put(R.id.user_main_id, 5);
        sViewsWithIds.put(R.id.class_desc, 6);
        sViewsWithIds.put(R.id.login, 7);
        sViewsWithIds.put(R.id.account, 8);
        sViewsWithIds.put(R.id.user_mine_info, 9);
        sViewsWithIds.put(R.id.user_mine_pay, 10);
        sViewsWithIds.put(R.id.user_mine_order, 11);
        sViewsWithIds.put(R.id.user_mine_qr_scan, 12);
        sViewsWithIds.put(R.id.user_mine_attention_public, 13);
        sViewsWithIds.put(R.id.user_mine_common_question, 14);
        sViewsWithIds.put(R.id.user_mine_setting, 15);
    }
    /**
     * Starts with every bit set, so the binding reports pending work from the moment it exists.
     * invalidateAll narrows the flags to bit 0, and executeBindings resets them to 0.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final TextView account;
    @NonNull
    public final TextView classDesc;
    @NonNull
    public final CircleImageView imgUserIcon;
    @NonNull
    public final Button login;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView name;
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final TitleBarView userInfoTitleBar;
    @NonNull
    public final TextView userMainId;
    @NonNull
    public final SettingItemView userMineAttentionPublic;
    @NonNull
    public final SettingItemView userMineCommonQuestion;
    @NonNull
    public final SettingItemView userMineInfo;
    @NonNull
    public final SettingItemView userMineOrder;
    @NonNull
    public final SettingItemView userMinePay;
    @NonNull
    public final SettingItemView userMineQrScan;
    @NonNull
    public final SettingItemView userMineSetting;

    public UserMainFragmentLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // One pass over the tree fills 16 slots: the root plus the 15 ids above. The count must
        // exceed the largest slot, 15, or R.id.user_mine_setting would fall outside the array.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.account = (TextView) bindings[8];
        this.classDesc = (TextView) bindings[6];
        this.imgUserIcon = (CircleImageView) bindings[3];
        this.login = (Button) bindings[7];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout marker tag on the root LinearLayout, so a later bind on this same view
        // fails the tag check instead of building a second binding.
        this.mboundView0.setTag(null);
        this.name = (TextView) bindings[4];
        this.refreshLayout = (PullRefreshLayout) bindings[2];
        this.userInfoTitleBar = (TitleBarView) bindings[1];
        this.userMainId = (TextView) bindings[5];
        this.userMineAttentionPublic = (SettingItemView) bindings[13];
        this.userMineCommonQuestion = (SettingItemView) bindings[14];
        this.userMineInfo = (SettingItemView) bindings[9];
        this.userMineOrder = (SettingItemView) bindings[11];
        this.userMinePay = (SettingItemView) bindings[10];
        this.userMineQrScan = (SettingItemView) bindings[12];
        this.userMineSetting = (SettingItemView) bindings[15];
        // Attaches this binding to the root view, so DataBindingUtil can find it again from that
        // view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag write happens under the instance lock, the same lock that hasPendingBindings
        // and executeBindings take to read it.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the initial -1, means executeBindings has not yet run
            // since the last invalidation.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so nothing is stored and every variableId is reported
        // as set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers 0 observed fields with the superclass, so no field change ever
        // asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flags in one locked step; with no variables there are no views to
        // update, so the pass only ends the pending state.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static UserMainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserMainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<UserMainFragmentLayoutBinding>inflate(inflater, R.layout.user_main_fragment_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static UserMainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserMainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with a null parent, so the root is not attached and its layout_ attributes are
        // not resolved against a parent; bind then checks the tag.
        return bind(inflater.inflate(R.layout.user_main_fragment_layout, null, false), bindingComponent);
    }
    @NonNull
    public static UserMainFragmentLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserMainFragmentLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A missing tag, another layout's tag or a root already bound here all throw a
        // RuntimeException that names the tag found.
        if (!"layout/user_main_fragment_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UserMainFragmentLayoutBinding(bindingComponent, view);
    }
}
