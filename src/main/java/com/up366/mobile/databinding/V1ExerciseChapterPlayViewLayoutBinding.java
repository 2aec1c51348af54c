/*
 * Gives typed access to the views of the chapter play layout: an animation image, two time labels,
 * a progress bar, and the last, begin and next buttons. A static table assigns each view id a
 * slot. The constructor has mapBindings fill an array of those slots from the inflated tree, then
 * casts each slot to its field and marks the binding dirty. No variables or observable fields are
 * bound, so executeBindings only clears the dirty bits. The parentless inflate overload and both
 * bind overloads reach the constructor only after bind has checked the root's layout tag.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.up366.mobile.R;

public class V1ExerciseChapterPlayViewLayoutBinding extends ViewDataBinding {

    /**
     * Null because this layout includes no other layouts, so mapBindings has no include slots to
     * fill.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots start at 1 because slot 0 holds the root LinearLayout; the highest slot, 7, is why
        // the constructor asks mapBindings for 8 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.chapter_play_content_anim, 1);
        sViewsWithIds.put(R.id.chapter_play_content_now_time, 2);
        sViewsWithIds.put(R.id.chapter_play_content_progress_bar, 3);
        sViewsWithIds.put(R.id.chapter_play_content_total_time, 4);
        sViewsWithIds.put(R.id.chapter_play_content_last_btn, 5);
        sViewsWithIds.put(R.id.chapter_play_content_begin_btn, 6);
        sViewsWithIds.put(R.id.chapter_play_content_next_btn, 7);
    }
    /**
     * Starts with every bit set until the constructor's invalidateAll narrows it to 0x1; any
     * nonzero value makes hasPendingBindings report true. It is read and written only under this
     * instance's lock.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final ImageView chapterPlayContentAnim;
    @NonNull
    public final ImageButton chapterPlayContentBeginBtn;
    @NonNull
    public final Button chapterPlayContentLastBtn;
    @NonNull
    public final Button chapterPlayContentNextBtn;
    @NonNull
    public final TextView chapterPlayContentNowTime;
    @NonNull
    public final ProgressBar chapterPlayContentProgressBar;
    @NonNull
    public final TextView chapterPlayContentTotalTime;
    @NonNull
    private final LinearLayout mboundView0;

    public V1ExerciseChapterPlayViewLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 tells the base class there are no observable local fields to watch, which matches
        // onFieldChange returning false for every change.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.chapterPlayContentAnim = (ImageView) bindings[1];
        // Slots are read by index, not by field order: the begin button's id was put at 6 above,
        // so bindings[6] is cast to ImageButton, and a view of another type under that id throws
        // ClassCastException here.
        this.chapterPlayContentBeginBtn = (ImageButton) bindings[6];
        this.chapterPlayContentLastBtn = (Button) bindings[5];
        this.chapterPlayContentNextBtn = (Button) bindings[7];
        this.chapterPlayContentNowTime = (TextView) bindings[2];
        this.chapterPlayContentProgressBar = (ProgressBar) bindings[3];
        this.chapterPlayContentTotalTime = (TextView) bindings[4];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout tag on the root view, so a later bind() on the same view fails its tag
        // check; setRootTag then stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The write is synchronized because executeBindings, scheduled by requestRebind, reads and
        // clears the same field under the same lock.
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
        // Takes and zeroes the flags under the lock. No view property is set afterwards, so
        // hasPendingBindings returns false until the next invalidateAll.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static V1ExerciseChapterPlayViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static V1ExerciseChapterPlayViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<V1ExerciseChapterPlayViewLayoutBinding>inflate(inflater, R.layout.v1_exercise_chapter_play_view_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static V1ExerciseChapterPlayViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static V1ExerciseChapterPlayViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root's layout parameters are not resolved against a
        // container; bind then checks the tag and builds the binding.
        return bind(inflater.inflate(R.layout.v1_exercise_chapter_play_view_layout, null, false), bindingComponent);
    }
    @NonNull
    public static V1ExerciseChapterPlayViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static V1ExerciseChapterPlayViewLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view inflated from this layout carries the tag
        // layout/v1_exercise_chapter_play_view_layout_0. Any other view throws here, and so does
        // one already bound, whose tag was cleared to null.
        if (!"layout/v1_exercise_chapter_play_view_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new V1ExerciseChapterPlayViewLayoutBinding(bindingComponent, view);
    }
}
