/*
 * Ties the chapter-item layout to typed fields. An inflate or bind call yields the root, and
 * mapBindings fills a six-slot array with the root at 0 and the five id-mapped views at 1 to 5.
 * The constructor casts each slot into a field. With no bound variables, the flag cycle only
 * records and clears one pending bit.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.mobile.R;

public class BookChapterItemLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here must stay below the array size 6 passed to mapBindings, and slot 0
        // belongs to the root.
        sViewsWithIds.put(R.id.space, 1);
        sViewsWithIds.put(R.id.headFlag, 2);
        sViewsWithIds.put(R.id.chapterName, 3);
        sViewsWithIds.put(R.id.lock, 4);
        sViewsWithIds.put(R.id.cursor, 5);
    }
    private long mDirtyFlags = -1L;
    @NonNull
    public final TextView chapterName;
    @NonNull
    public final ImageView cursor;
    @NonNull
    public final ImageView headFlag;
    @NonNull
    public final TextView lock;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final View space;

    public BookChapterItemLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        // Example: R.id.chapterName maps to 3, so bindings[3] is read here and cast to TextView. A
        // mismatched view type in the layout throws ClassCastException.
        this.chapterName = (TextView) bindings[3];
        this.cursor = (ImageView) bindings[5];
        this.headFlag = (ImageView) bindings[2];
        this.lock = (TextView) bindings[4];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Wipes the root's layout marker tag after mapping, so a later bind on this view throws.
        this.mboundView0.setTag(null);
        // space is held as a plain View, so any view type under R.id.space passes this cast.
        this.space = (View) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Flag writes take the binding's own lock, matching the locked reads in hasPendingBindings
        // and executeBindings.
        synchronized(this) {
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because the 0 passed to super registers no observable fields.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Swaps the flags to zero under the lock, so hasPendingBindings reports false afterwards.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static BookChapterItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookChapterItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate inflates the layout under the given parent. With attachToRoot
        // true it adds the view there before returning the binding.
        return DataBindingUtil.<BookChapterItemLayoutBinding>inflate(inflater, R.layout.book_chapter_item_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static BookChapterItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookChapterItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.book_chapter_item_layout, null, false), bindingComponent);
    }
    @NonNull
    public static BookChapterItemLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookChapterItemLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's marker, including a null tag, before the
        // constructor casts its children.
        if (!"layout/book_chapter_item_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BookChapterItemLayoutBinding(bindingComponent, view);
    }
}
