/*
 * Binds the word_note_detail_list layout to typed view fields with no data variables. The
 * constructor has mapBindings collect the root and five id-tagged child views into an array, then
 * casts each slot into a public final field. Because nothing is bound, the dirty-flag methods only
 * track whether a rebind is pending, and executeBindings just clears that state. The static
 * inflate and bind factories all end in the constructor, either directly or through
 * DataBindingUtil.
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
import android.widget.FrameLayout;

import com.up366.mobile.R;
import com.up366.mobile.common.views.BlueButtonBottomView;
import com.up366.mobile.common.views.HeadSemicircleBackgroundView;
import com.up366.mobile.common.views.TitleBarView;
import com.ylw.pullrefreshlibrary.PullRefreshLayout;

@SuppressWarnings("unused")
public class WordNoteDetailListBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each child view id to its slot in the array that mapBindings fills; slot 0 is left for
     * the root view.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bg, 1);
        sViewsWithIds.put(R.id.titleBar, 2);
        sViewsWithIds.put(R.id.refreshLayout, 3);
        sViewsWithIds.put(R.id.recycleView, 4);
        sViewsWithIds.put(R.id.bottomView, 5);
    }

    @NonNull
    public final HeadSemicircleBackgroundView bg;
    @NonNull
    public final BlueButtonBottomView bottomView;
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final RecyclerView recycleView;
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final TitleBarView titleBar;
    /**
     * Starts at -1 so that every bit reads as dirty until the first executeBindings call clears
     * it.
     */
    private long mDirtyFlags = -1;

    public WordNoteDetailListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The 6 is the array size: the root in slot 0 plus the five ids registered in
        // sViewsWithIds, in slots 1 to 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.bg = (HeadSemicircleBackgroundView) bindings[1];
        this.bottomView = (BlueButtonBottomView) bindings[5];
        this.rootView = (FrameLayout) bindings[0];
        // Clears the layout tag that the bind check reads, so the root no longer carries the
        // layout marker once it is bound.
        this.rootView.setTag(null);
        this.recycleView = (RecyclerView) bindings[4];
        this.refreshLayout = (PullRefreshLayout) bindings[3];
        this.titleBar = (TitleBarView) bindings[2];
        // Stores this binding on the root view so DataBindingUtil can find it again from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Bit 0x1 is the only flag this binding uses, because the layout declares no
                // variables.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // A rebind is pending while any dirty bit is set; executeBindings resets the flags to
            // 0, which makes this return false.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables, so every id is accepted and nothing is stored.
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
        synchronized (this) {
            // Reads and clears the flags under the lock, so a concurrent invalidateAll either
            // counts in this pass or schedules the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static WordNoteDetailListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passing a null or default component and attachToRoot lets DataBindingUtil inflate into
        // the parent and bind in one step.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static WordNoteDetailListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (WordNoteDetailListBinding)DataBindingUtil.<WordNoteDetailListBinding>inflate(inflater, com.up366.mobile.R.layout.word_note_detail_list, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static WordNoteDetailListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static WordNoteDetailListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the caller must add the returned root view to a container
        // itself.
        return bind(inflater.inflate(com.up366.mobile.R.layout.word_note_detail_list, null, false), bindingComponent);
    }
    @NonNull
    public static WordNoteDetailListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static WordNoteDetailListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view inflated from this layout carries the expected tag; any other view fails
        // with its actual tag in the message.
        if (!"layout/word_note_detail_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WordNoteDetailListBinding(bindingComponent, view);
    }
}
