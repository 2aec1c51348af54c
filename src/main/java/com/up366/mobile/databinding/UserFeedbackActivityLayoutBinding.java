/*
 * Exposes the feedback screen's views as typed fields: the title bar, the scroll view, the content
 * and phone inputs, the picture/video grid, the upload-log text and the submit button. The inflate
 * overloads or bind produce an instance. The tag check in bind always runs before the constructor.
 * The constructor maps the tree into an eight-slot array with mapBindings and casts each slot into
 * its field. No variables are bound, so executeBindings only clears the pending flag set by
 * invalidateAll.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;
import com.up366.multimedia.views.PictureVideoGridView;

public class UserFeedbackActivityLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The root takes slot 0, so these seven IDs use slots 1 to 7, and 8 is the size passed to
        // mapBindings. For example, feedback_pic maps to 5, so bindings[5] is cast to
        // PictureVideoGridView.
        sViewsWithIds.put(R.id.user_feedback_title_bar, 1);
        sViewsWithIds.put(R.id.feedback_scrollview, 2);
        sViewsWithIds.put(R.id.feedback_content_et, 3);
        sViewsWithIds.put(R.id.feedback_phone_et, 4);
        sViewsWithIds.put(R.id.feedback_pic, 5);
        sViewsWithIds.put(R.id.feedback_upload_log_check, 6);
        sViewsWithIds.put(R.id.feedback_submit_btn, 7);
    }

    // views
    @NonNull
    public final EditText feedbackContentEt;
    @NonNull
    public final EditText feedbackPhoneEt;
    @NonNull
    public final PictureVideoGridView feedbackPic;
    @NonNull
    public final ScrollView feedbackScrollview;
    @NonNull
    public final Button feedbackSubmitBtn;
    @NonNull
    public final TextView feedbackUploadLogCheck;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TitleBarView userFeedbackTitleBar;
    // dirty flag
    private long mDirtyFlags = -1L;

    public UserFeedbackActivityLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // This is one walk of the view tree. Views whose IDs are not listed above are not kept.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.feedbackContentEt = (EditText) bindings[3];
        this.feedbackPhoneEt = (EditText) bindings[4];
        this.feedbackPic = (PictureVideoGridView) bindings[5];
        this.feedbackScrollview = (ScrollView) bindings[2];
        this.feedbackSubmitBtn = (Button) bindings[7];
        this.feedbackUploadLogCheck = (TextView) bindings[6];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Nulling the root's tag makes any later bind on this view fail its tag check.
        this.mboundView0.setTag(null);
        this.userFeedbackTitleBar = (TitleBarView) bindings[1];
        setRootTag(root);
        // invalidateAll marks the binding dirty and requests a rebind, so hasPendingBindings is
        // true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is the only bit used. The field's starting value -1L already reads as pending.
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
        // No layout variables exist, so every id is accepted and ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is bound, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // no bound variables; only the dirty flags are cleared
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are swapped to zero under the lock to pair with invalidateAll; the copied
            // value drives no view updates.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static UserFeedbackActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UserFeedbackActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and creates this binding. When attachToRoot is true,
        // the view is added to root.
        return DataBindingUtil.<UserFeedbackActivityLayoutBinding>inflate(inflater, R.layout.user_feedback_activity_layout, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static UserFeedbackActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UserFeedbackActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached with no parent, then lets bind do the tag check and construction.
        return bind(inflater.inflate(R.layout.user_feedback_activity_layout, null, false), bindingComponent);
    }

    @NonNull
    public static UserFeedbackActivityLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UserFeedbackActivityLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root still tagged with this layout's tag string is accepted. A wrong or null tag
        // throws a RuntimeException quoting the tag.
        if (!"layout/user_feedback_activity_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UserFeedbackActivityLayoutBinding(bindingComponent, view);
    }
}
