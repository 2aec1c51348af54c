/*
 * Binds the homework list item course_homework_list_item_view, whose CardView root holds an icon,
 * a time, a score, a name and a submit time. Callers obtain an instance through inflate, which
 * either goes through DataBindingUtil or inflates detached and calls bind, and bind checks the
 * root's layout tag before constructing. Unlike a private root field, the CardView root is exposed
 * as a public field. A synchronized dirty flag records whether a rebind is pending; no variables
 * are bound.
 */
package com.up366.mobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.mobile.R;

public class CourseHomeworkListItemViewBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five ids take slots 1 to 5; the root, slot 0, is found by its tag rather than by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.homework_icon_view, 1);
        sViewsWithIds.put(R.id.time, 2);
        sViewsWithIds.put(R.id.score, 3);
        sViewsWithIds.put(R.id.name, 4);
        sViewsWithIds.put(R.id.submitTime, 5);
    }
    /**
     * Set to 1 by the constructor's invalidateAll and to 0 by executeBindings.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    public final CardView cardView;
    @NonNull
    public final ImageView homeworkIconView;
    @NonNull
    public final TextView name;
    @NonNull
    public final TextView score;
    @NonNull
    public final TextView submitTime;
    @NonNull
    public final TextView time;

    public CourseHomeworkListItemViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 6 slots: the CardView root plus the five ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.cardView = (CardView) bindings[0];
        // Clears the root's layout tag, so a repeated static bind on this card throws.
        this.cardView.setTag(null);
        this.homeworkIconView = (ImageView) bindings[1];
        this.name = (TextView) bindings[4];
        this.score = (TextView) bindings[3];
        this.submitTime = (TextView) bindings[5];
        this.time = (TextView) bindings[2];
        // Records this binding on the root view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit; hasPendingBindings treats any non-zero value as pending.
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
        boolean variableSet = true;
            // Always true, and the value is discarded.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields were registered in the super call, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // After this, hasPendingBindings returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static CourseHomeworkListItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseHomeworkListItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout into root and attaches it only if attachToRoot is
        // true.
        return (CourseHomeworkListItemViewBinding)DataBindingUtil.<CourseHomeworkListItemViewBinding>inflate(inflater, R.layout.course_homework_list_item_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CourseHomeworkListItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseHomeworkListItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached, without a parent's layout params, then validates the result through
        // bind.
        return bind(inflater.inflate(R.layout.course_homework_list_item_view, null, false), bindingComponent);
    }
    @NonNull
    public static CourseHomeworkListItemViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseHomeworkListItemViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view whose tag differs, including a card already bound and cleared by the constructor,
        // is rejected with a RuntimeException.
        if (!"layout/course_homework_list_item_view_0".equals(view.getTag())) {
            throw new java.lang.RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CourseHomeworkListItemViewBinding(bindingComponent, view);
    }
}
