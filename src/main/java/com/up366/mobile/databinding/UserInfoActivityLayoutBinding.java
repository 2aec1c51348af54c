/*
 * Binds user_info_activity_layout, a LinearLayout root holding a title bar, a pull-to-refresh
 * container and eight item views, and exposes each as a final field. One mapBindings pass in the
 * constructor finds all ten views by id and places them in slots. The constructor then tags the
 * root with this binding and marks it dirty. Every inflate and bind factory reaches that
 * constructor. With no variables or observed fields, the dirty flag, read and written under the
 * binding's lock, is the only state that changes after construction.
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
import android.widget.LinearLayout;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;
import com.up366.mobile.user.views.UserInfoItemView;
import com.ylw.pullrefreshlibrary.PullRefreshLayout;

public class UserInfoActivityLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The ten ids take slots 1 through 10 in the order registered here; the constructor
        // assigns fields in a different order, so each field is matched by slot number, not by
        // position.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.user_info_title_bar, 1);
        sViewsWithIds.put(R.id.refreshLayout, 2);
        sViewsWithIds.put(R.id.user_info_amend_photo, 3);
        sViewsWithIds.put(R.id.user_info_amend_username, 4);
        sViewsWithIds.put(R.id.user_info_amend_realname, 5);
        sViewsWithIds.put(R.id.user_info_amend_organname, 6);
        sViewsWithIds.put(R.id.user_info_amend_class_name, 7);
        sViewsWithIds.put(R.id.user_info_amend_student_id, 8);
        sViewsWithIds.put(R.id.user_info_amend_mobile_phone, 9);
        sViewsWithIds.put(R.id.user_info_amend_password, 10);
    }
    /**
     * Every bit is set until the constructor's invalidateAll narrows the value to bit 0.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final UserInfoItemView userInfoAmendClassName;
    @NonNull
    public final UserInfoItemView userInfoAmendMobilePhone;
    @NonNull
    public final UserInfoItemView userInfoAmendOrganname;
    @NonNull
    public final UserInfoItemView userInfoAmendPassword;
    @NonNull
    public final UserInfoItemView userInfoAmendPhoto;
    @NonNull
    public final UserInfoItemView userInfoAmendRealname;
    @NonNull
    public final UserInfoItemView userInfoAmendStudentId;
    @NonNull
    public final UserInfoItemView userInfoAmendUsername;
    @NonNull
    public final TitleBarView userInfoTitleBar;

    public UserInfoActivityLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eleven slots: the root plus ten ids. For example, R.id.user_info_amend_password is
        // registered at 10, so bindings[10] becomes userInfoAmendPassword.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's layout marker tag after mapping has read it.
        this.mboundView0.setTag(null);
        this.refreshLayout = (PullRefreshLayout) bindings[2];
        // Eight of these casts expect UserInfoItemView; a view of another type under one of those
        // ids throws ClassCastException here.
        this.userInfoAmendClassName = (UserInfoItemView) bindings[7];
        this.userInfoAmendMobilePhone = (UserInfoItemView) bindings[9];
        this.userInfoAmendOrganname = (UserInfoItemView) bindings[6];
        this.userInfoAmendPassword = (UserInfoItemView) bindings[10];
        this.userInfoAmendPhoto = (UserInfoItemView) bindings[3];
        this.userInfoAmendRealname = (UserInfoItemView) bindings[5];
        this.userInfoAmendStudentId = (UserInfoItemView) bindings[8];
        this.userInfoAmendUsername = (UserInfoItemView) bindings[4];
        this.userInfoTitleBar = (TitleBarView) bindings[1];
        // Stores this binding on the root so the binding can be retrieved from the view.
        setRootTag(root);
        // Called only after all eleven fields are set, so the rebind it requests sees a complete
        // binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 0 while holding the lock, then asks the base class to schedule a
                // rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A non-zero flag means an invalidation has not yet been followed by executeBindings.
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes the current flags and zeroes them atomically, so later calls to
            // hasPendingBindings return false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static UserInfoActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the default component held by DataBindingUtil when the caller gives none.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserInfoActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<UserInfoActivityLayoutBinding>inflate(inflater, R.layout.user_info_activity_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static UserInfoActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserInfoActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root is unattached and carries no container layout
        // params.
        return bind(inflater.inflate(R.layout.user_info_activity_layout, null, false), bindingComponent);
    }
    @NonNull
    public static UserInfoActivityLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserInfoActivityLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout passes; a null or foreign tag throws RuntimeException
        // with the tag in the message.
        if (!"layout/user_info_activity_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UserInfoActivityLayoutBinding(bindingComponent, view);
    }
}
