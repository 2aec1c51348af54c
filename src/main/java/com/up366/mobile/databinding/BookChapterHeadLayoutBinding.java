/*
 * Ties the chapter-header layout to typed view fields. An inflate or bind entry point yields the
 * root view, and the constructor has mapBindings fill an eleven-slot array: slot 0 holds the root
 * and slots 1 to 10 come from sViewsWithIds. The constructor then casts each slot into a field. No
 * data variables exist, so the dirty-flag cycle of invalidateAll, requestRebind and
 * executeBindings only sets and clears one bit.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.mobile.R;

public class BookChapterHeadLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 stays reserved for the root,
        // so these ten ids take slots 1 to 10.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bookPic, 1);
        sViewsWithIds.put(R.id.noBuyText, 2);
        sViewsWithIds.put(R.id.timeTip, 3);
        sViewsWithIds.put(R.id.hasBuyTipContent, 4);
        sViewsWithIds.put(R.id.remainTime, 5);
        sViewsWithIds.put(R.id.price, 6);
        sViewsWithIds.put(R.id.buyBtn, 7);
        sViewsWithIds.put(R.id.continueLearn, 8);
        sViewsWithIds.put(R.id.lastPosition, 9);
        sViewsWithIds.put(R.id.lastTime, 10);
    }
    /**
     * Starting at -1 sets every bit, so a new binding reports pending work before the
     * constructor's invalidateAll narrows the value to 0x1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final ImageView bookPic;
    @NonNull
    public final Button buyBtn;
    @NonNull
    public final LinearLayout continueLearn;
    @NonNull
    public final LinearLayout hasBuyTipContent;
    @NonNull
    public final TextView lastPosition;
    @NonNull
    public final TextView lastTime;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView noBuyText;
    @NonNull
    public final TextView price;
    @NonNull
    public final TextView remainTime;
    @NonNull
    public final TextView timeTip;

    public BookChapterHeadLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 is the number of observable fields this binding watches, which is why
        // onFieldChange has nothing to handle.
        super(bindingComponent, root, 0);
        // The size 11 must cover the root plus every slot number in sViewsWithIds, because
        // mapBindings stores each found view at its mapped index.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        // Example: R.id.bookPic was put at 1, so bindings[1] holds that view. If the layout's view
        // with that id is not an ImageView, this cast throws ClassCastException.
        this.bookPic = (ImageView) bindings[1];
        this.buyBtn = (Button) bindings[7];
        this.continueLearn = (LinearLayout) bindings[8];
        this.hasBuyTipContent = (LinearLayout) bindings[4];
        this.lastPosition = (TextView) bindings[9];
        this.lastTime = (TextView) bindings[10];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clearing the root's plain tag removes the layout marker that bind checks, so calling
        // bind again on this same view fails its tag test.
        this.mboundView0.setTag(null);
        this.noBuyText = (TextView) bindings[2];
        this.price = (TextView) bindings[6];
        this.remainTime = (TextView) bindings[5];
        this.timeTip = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flags in one locked step, so hasPendingBindings turns false once
        // this runs. No view is written, because nothing is bound.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static BookChapterHeadLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookChapterHeadLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<BookChapterHeadLayoutBinding>inflate(inflater, R.layout.book_chapter_head_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static BookChapterHeadLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookChapterHeadLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.book_chapter_head_layout, null, false), bindingComponent);
    }
    @NonNull
    public static BookChapterHeadLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookChapterHeadLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Calling equals on the literal also rejects a null tag. A view without the marker, one
        // from another layout, or one already bound here raises the RuntimeException.
        if (!"layout/book_chapter_head_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BookChapterHeadLayoutBinding(bindingComponent, view);
    }
}
