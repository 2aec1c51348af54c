/*
 * Gives typed access to the ask-people question screen's views under a LinearLayout root, with no
 * binding variables or expressions. The constructor resolves seven child views by id into public
 * fields. Among them are a search input and its container, a pull-to-refresh layout wrapping a
 * RecyclerView, a text view, a CourseQueQuickAlphabeticBar and the title bar. The dirty flag
 * methods only record and clear a pending pass, since no data reaches the views through this
 * class. Instances come from the static inflate or bind factories, and bind verifies the root's
 * layout tag.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.views.CourseQueQuickAlphabeticBar;
import com.up366.mobile.common.views.TitleBarView;
import com.ylw.pullrefreshlibrary.PullRefreshLayout;

public class QuestionAskPeopleActivityBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout rootView;
    public final CourseQueQuickAlphabeticBar quickBar;
    public final RecyclerView recycleView;
    public final PullRefreshLayout refreshLayout;
    public final EditText searchEdit;
    public final LinearLayout searchEditLl;
    public final TextView showChar;
    public final TitleBarView titleBar;
    // runtime

    private long dirtyFlags = -1L;

    static {
        sIncludes = null;
        // Every child is located by id alone; indices 1 to 7 follow the root at 0, so mapBindings
        // needs 8 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleBar, 1);
        sViewsWithIds.put(R.id.search_edit_ll, 2);
        sViewsWithIds.put(R.id.search_edit, 3);
        sViewsWithIds.put(R.id.refreshLayout, 4);
        sViewsWithIds.put(R.id.recycleView, 5);
        sViewsWithIds.put(R.id.show_char, 6);
        sViewsWithIds.put(R.id.quick_bar, 7);
    }

    public QuestionAskPeopleActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);

        // Each cast below relies on the view at that index having the declared type; a mismatch
        // throws ClassCastException while the binding is built.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        rootView = (LinearLayout) bindings[0];
        // Only the root's binding tag is cleared.
        rootView.setTag(null);
        quickBar = (CourseQueQuickAlphabeticBar) bindings[7];
        recycleView = (RecyclerView) bindings[5];
        refreshLayout = (PullRefreshLayout) bindings[4];
        searchEdit = (EditText) bindings[3];
        searchEditLl = (LinearLayout) bindings[2];
        showChar = (TextView) bindings[6];
        titleBar = (TitleBarView) bindings[1];
        setRootTag(root);
        // Triggers a first pass that only resets the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit covers the full refresh, the only kind of pending work this class can
            // have.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id by returning true and keeps nothing, because the layout declares
        // no variables.
        final boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a change notification never schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing under the lock makes hasPendingBindings report false until the next
            // invalidateAll.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    @NonNull
    public static QuestionAskPeopleActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static QuestionAskPeopleActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate inflates the layout into the parent and looks up the binding
        // registered for this layout id.
        return (QuestionAskPeopleActivityBinding)DataBindingUtil.inflate(inflater, R.layout.question_ask_people_activity, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static QuestionAskPeopleActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static QuestionAskPeopleActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached with a null parent and then runs bind, so the tag check also covers
        // this path.
        return bind(inflater.inflate(R.layout.question_ask_people_activity, null, false), bindingComponent);
    }
    @NonNull
    public static QuestionAskPeopleActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static QuestionAskPeopleActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws unless the root carries this layout's tag; a null tag fails as well, and the
        // found tag goes into the message.
        if (!"layout/question_ask_people_activity_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new QuestionAskPeopleActivityBinding(bindingComponent, view);
    }
}
