/*
 * Wraps the title_bar_view_layout view tree in a binding that exposes ten child views, from the
 * title text and arrow to the search input and bottom line, as final fields found by resource id.
 * The constructor resolves them all in one mapBindings pass, then tags the root and marks the
 * binding dirty; every inflate and bind factory reaches that constructor. No variables or
 * observable fields are bound, so the dirty flag, guarded by the binding's lock, is the only state
 * that changes.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBackView;
import com.up366.mobile.common.views.TitleMessageView;
import com.up366.mobile.common.views.TitleSearchClassView;

public class TitleBarViewLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is reserved for the root, so
        // the slots here run from 1 to 10.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.arrow, 2);
        sViewsWithIds.put(R.id.back, 3);
        sViewsWithIds.put(R.id.leftText, 4);
        sViewsWithIds.put(R.id.findCourse, 5);
        sViewsWithIds.put(R.id.message, 6);
        sViewsWithIds.put(R.id.rightIcon, 7);
        sViewsWithIds.put(R.id.rightText, 8);
        sViewsWithIds.put(R.id.input, 9);
        sViewsWithIds.put(R.id.line, 10);
    }
    /**
     * All bits are set at first; the constructor's call to invalidateAll replaces this with bit 0
     * only.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final ImageView arrow;
    @NonNull
    public final TitleBackView back;
    @NonNull
    public final TitleSearchClassView findCourse;
    @NonNull
    public final EditText input;
    @NonNull
    public final TextView leftText;
    @NonNull
    public final View line;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final TitleMessageView message;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final TextView rightText;
    @NonNull
    public final TextView title;

    public TitleBarViewLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Size 11 covers the root plus the ten id-mapped views. For example, R.id.back is
        // registered at slot 3 above, so bindings[3] becomes the back field.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        // Each cast must match the view type declared in the layout, or construction fails with
        // ClassCastException.
        this.arrow = (ImageView) bindings[2];
        this.back = (TitleBackView) bindings[3];
        this.findCourse = (TitleSearchClassView) bindings[5];
        this.input = (EditText) bindings[9];
        this.leftText = (TextView) bindings[4];
        this.line = (View) bindings[10];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Removes the root's layout marker tag once mapping is done with it.
        this.mboundView0.setTag(null);
        this.message = (TitleMessageView) bindings[6];
        this.rightIcon = (ImageView) bindings[7];
        this.rightText = (TextView) bindings[8];
        this.title = (TextView) bindings[1];
        // Attaches this binding to the root view so it can be found from that view later.
        setRootTag(root);
        // Runs last, after every field is assigned, so the rebind it requests sees a fully built
        // binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flag is written under the lock before requestRebind, so the scheduled rebind
                // finds work pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending exactly when any dirty bit is still set.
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

    /**
     * No observable fields are registered, so a field change never marks this binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags in one locked step, so hasPendingBindings reports false as
        // soon as this has run.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static TitleBarViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the default component held by DataBindingUtil when the caller passes none.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static TitleBarViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<TitleBarViewLayoutBinding>inflate(inflater, R.layout.title_bar_view_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static TitleBarViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static TitleBarViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.title_bar_view_layout, null, false), bindingComponent);
    }
    @NonNull
    public static TitleBarViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static TitleBarViewLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects views not inflated from this layout: a null or different tag fails the equality
        // check and throws RuntimeException.
        if (!"layout/title_bar_view_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TitleBarViewLayoutBinding(bindingComponent, view);
    }
}
