/*
 * Binds the user message screen: one walk of the view tree fills fields for the title bar, the
 * pull-refresh container, the RecyclerView and a button bar holding mark-read and delete buttons.
 * Construction happens only after the static bind factory has matched the root's layout tag. No
 * variables are declared, so the dirty flags only track whether the scheduled rebind pass has run.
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

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;
import com.ylw.pullrefreshlibrary.PullRefreshLayout;

public class UserMessageActivityLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers are local to this layout: titleBar takes 1 and message_delete_btn takes 6,
        // while refreshLayout takes 2 here but 1 in the order layout.
        sViewsWithIds.put(R.id.titleBar, 1);
        sViewsWithIds.put(R.id.refreshLayout, 2);
        sViewsWithIds.put(R.id.recycleView, 3);
        sViewsWithIds.put(R.id.message_handle_btn_layout, 4);
        sViewsWithIds.put(R.id.message_set_read_btn, 5);
        sViewsWithIds.put(R.id.message_delete_btn, 6);
    }
    /**
     * -1 makes hasPendingBindings true before the first pass; bit 0 is the only bit set after
     * that.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final Button messageDeleteBtn;
    @NonNull
    public final LinearLayout messageHandleBtnLayout;
    @NonNull
    public final Button messageSetReadBtn;
    @NonNull
    public final RecyclerView recycleView;
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final TitleBarView titleBar;

    public UserMessageActivityLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven slots: the root in slot 0 plus ids 1 to 6, so bindings[6] is the delete button.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Removes the layout tag from the root, so passing this view to bind again throws.
        this.mboundView0.setTag(null);
        this.messageDeleteBtn = (Button) bindings[6];
        this.messageHandleBtnLayout = (LinearLayout) bindings[4];
        this.messageSetReadBtn = (Button) bindings[5];
        this.recycleView = (RecyclerView) bindings[3];
        this.refreshLayout = (PullRefreshLayout) bindings[2];
        this.titleBar = (TitleBarView) bindings[1];
        // Stores this binding on the root view, where DataBindingUtil looks it up later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is ever set again after construction, because no variable owns a
                // higher bit.
                mDirtyFlags = 0x1L;
        }
        // Schedules a pass that will run executeBindings and clear the flag set above.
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
        // No variable exists for this layout; the id and the value are ignored and true is
        // returned.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so this never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing under one lock keeps a concurrent invalidateAll from being lost
        // between the two steps.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static UserMessageActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserMessageActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates user_message_activity_layout into root and returns the binding DataBindingUtil
        // builds for the new root view.
        return DataBindingUtil.<UserMessageActivityLayoutBinding>inflate(inflater, R.layout.user_message_activity_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static UserMessageActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserMessageActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A detached inflation: the root has no parent, and bind validates its tag before
        // construction.
        return bind(inflater.inflate(R.layout.user_message_activity_layout, null, false), bindingComponent);
    }
    @NonNull
    public static UserMessageActivityLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserMessageActivityLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root without exactly this tag makes the method throw, so a view from another layout
        // cannot be bound here.
        if (!"layout/user_message_activity_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UserMessageActivityLayoutBinding(bindingComponent, view);
    }
}
