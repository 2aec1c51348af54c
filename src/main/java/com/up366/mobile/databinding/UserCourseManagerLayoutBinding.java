/*
 * Binds the user_course_manager_layout tree, giving typed fields for its title bar,
 * pull-to-refresh container, list, quit-course bar and its button. The inflate overloads create
 * the tree, and bind confirms the root's layout tag before constructing. The constructor fills a
 * six-slot array through mapBindings and casts each slot to the matching field. With no variables
 * declared, the dirty-flag methods only record and clear whether a rebind was requested.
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

public class UserCourseManagerLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 is the root, so these IDs take slots 1 to 5, and 6 is the array size used by
        // mapBindings. The refresh layout (slot 2) and the list (slot 3) are separate slots, even
        // if one is nested in the other.
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.refreshLayout, 2);
        sViewsWithIds.put(R.id.recycleView, 3);
        sViewsWithIds.put(R.id.user_course_manager_quit_course, 4);
        sViewsWithIds.put(R.id.user_course_manager_quit_course_btn, 5);
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final RecyclerView recycleView;
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final TitleBarView titleBar;
    @NonNull
    public final LinearLayout userCourseManagerQuitCourse;
    @NonNull
    public final Button userCourseManagerQuitCourseBtn;
    // dirty flag
    private long mDirtyFlags = -1L;

    public UserCourseManagerLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // If the layout holds a view of a different class than a cast below expects, construction
        // fails with a ClassCastException.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root keeps no layout tag after this, so bind on the same view again throws.
        this.mboundView0.setTag(null);
        this.recycleView = (RecyclerView) bindings[3];
        this.refreshLayout = (PullRefreshLayout) bindings[2];
        this.titleBar = (TitleBarView) bindings[1];
        this.userCourseManagerQuitCourse = (LinearLayout) bindings[4];
        this.userCourseManagerQuitCourseBtn = (Button) bindings[5];
        setRootTag(root);
        // invalidateAll sets the single dirty bit and requests a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is the only flag this binding sets. The initial -1L also reads as pending until
            // the first executeBindings.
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
        // There are no layout variables, so every variable id returns true with nothing stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is bound, so this never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // no bound variables; only the dirty flags are cleared
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are cleared under the lock, so a concurrent invalidateAll sets the bit
            // again rather than being lost; the local copy is unused.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static UserCourseManagerLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UserCourseManagerLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<UserCourseManagerLayoutBinding>inflate(inflater, R.layout.user_course_manager_layout, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static UserCourseManagerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UserCourseManagerLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent or attachment, then routes through bind so the tag check still
        // applies.
        return bind(inflater.inflate(R.layout.user_course_manager_layout, null, false), bindingComponent);
    }

    @NonNull
    public static UserCourseManagerLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UserCourseManagerLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root whose tag is anything but this layout's tag string throws a RuntimeException.
        // That includes a null tag left by an earlier bind.
        if (!"layout/user_course_manager_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UserCourseManagerLayoutBinding(bindingComponent, view);
    }
}
