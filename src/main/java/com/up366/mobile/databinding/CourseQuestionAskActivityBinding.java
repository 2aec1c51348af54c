/*
 * Gives typed access to the eight id-bearing views of the course_question_ask_activity layout
 * under its FrameLayout root, among them two EditText fields, a PictureVideoGridView and a submit
 * Button. Callers get an instance from inflate or bind. bind insists on the layout's root tag, and
 * the constructor then resolves every view in one tree walk and starts a first rebind. Since no
 * variables exist, the dirty-flag methods only track whether a rebind is pending, and
 * executeBindings writes nothing to the views.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;
import com.up366.multimedia.views.PictureVideoGridView;

public class CourseQuestionAskActivityBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers follow the order of these puts: titleBar takes 1 and submit takes 8. Slot 0
        // is left for the root, which gives the 9 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleBar, 1);
        sViewsWithIds.put(R.id.questionFrom, 2);
        sViewsWithIds.put(R.id.askTitle, 3);
        sViewsWithIds.put(R.id.askContent, 4);
        sViewsWithIds.put(R.id.askAddPic, 5);
        sViewsWithIds.put(R.id.askPeople, 6);
        sViewsWithIds.put(R.id.relativeQuestion, 7);
        sViewsWithIds.put(R.id.submit, 8);
    }
    private long mDirtyFlags = -1L;
    @NonNull
    public final PictureVideoGridView askAddPic;
    @NonNull
    public final EditText askContent;
    @NonNull
    public final TextView askPeople;
    @NonNull
    public final EditText askTitle;
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    public final TextView questionFrom;
    @NonNull
    public final FrameLayout relativeQuestion;
    @NonNull
    public final Button submit;
    @NonNull
    public final TitleBarView titleBar;

    public CourseQuestionAskActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // After this walk, bindings[3] holds the view with R.id.askTitle and bindings[4] holds the
        // one with R.id.askContent, which is why both are cast to EditText below.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.askAddPic = (PictureVideoGridView) bindings[5];
        this.askContent = (EditText) bindings[4];
        this.askPeople = (TextView) bindings[6];
        this.askTitle = (EditText) bindings[3];
        this.mboundView0 = (FrameLayout) bindings[0];
        // Drops the layout marker tag from the root. The root has no public field, only the
        // private mboundView0.
        this.mboundView0.setTag(null);
        this.questionFrom = (TextView) bindings[2];
        this.relativeQuestion = (FrameLayout) bindings[7];
        this.submit = (Button) bindings[8];
        this.titleBar = (TitleBarView) bindings[1];
        // Stores this binding on the root view so it can be found from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting a single bit is enough to make hasPendingBindings report true until
                // executeBindings clears it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true for the initial -1 as well as for the 1 written by invalidateAll.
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
        // Setting the flags to 0 under the lock makes hasPendingBindings false again until the
        // next invalidateAll.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static CourseQuestionAskActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseQuestionAskActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<CourseQuestionAskActivityBinding>inflate(inflater, R.layout.course_question_ask_activity, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CourseQuestionAskActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseQuestionAskActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and passes the view to bind, so the tag check below applies to
        // this path too.
        return bind(inflater.inflate(R.layout.course_question_ask_activity, null, false), bindingComponent);
    }
    @NonNull
    public static CourseQuestionAskActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseQuestionAskActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The expected tag is layout/course_question_ask_activity_0. A mismatch raises a
        // RuntimeException that includes the tag actually found.
        if (!"layout/course_question_ask_activity_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CourseQuestionAskActivityBinding(bindingComponent, view);
    }
}
