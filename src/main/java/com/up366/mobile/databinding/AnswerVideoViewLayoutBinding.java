/*
 * Binds the answer_video_view_layout layout, a video view built from a SurfaceView with a poster
 * image, an alpha layer, loading and error tips, a main play button and two sets of playback
 * controls. The static inflate and bind methods reach the constructor. The constructor fills a
 * 23-slot array from mapBindings and casts each slot to its typed field, with the root FrameLayout
 * avvVideoLayout at slot 0. No variables or observable fields are bound, so invalidateAll,
 * hasPendingBindings and executeBindings only manage one flag and never touch a view.
 */
package com.up366.mobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.up366.mobile.R;

public class AnswerVideoViewLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final FrameLayout avvAlphaLayer;
    @NonNull
    public final ImageButton avvBottomPlayBtn;
    @NonNull
    public final ImageButton avvBottomPlayBtnStatic;
    /**
     * ContentLoadingProgressBar is the support library bar that delays showing and hiding to avoid
     * brief flashes. It sits in slot 11, apart from the ProgressBar avvLoadProgress in slot 5.
     */
    @NonNull
    public final ContentLoadingProgressBar avvContentLoading;
    @NonNull
    public final LinearLayout avvCtrlContent;
    @NonNull
    public final ImageButton avvErrorRefresh;
    @NonNull
    public final LinearLayout avvErrorTip;
    @NonNull
    public final TextView avvErrorTipInfo;
    @NonNull
    public final ImageButton avvFullBtn;
    @NonNull
    public final ProgressBar avvLoadProgress;
    @NonNull
    public final TextView avvLoadProgressText;
    @NonNull
    public final LinearLayout avvLoadTip;
    @NonNull
    public final ImageButton avvPlayMain;
    @NonNull
    public final ImageView avvPost;
    @NonNull
    public final SeekBar avvSeekBar;
    /**
     * avvSeekBarStatic and the other fields ending in Static are separate views in their own
     * slots, 19 to 22, apart from the plain controls at 13 to 16. Setting progress or text on one
     * set leaves the other unchanged.
     */
    @NonNull
    public final SeekBar avvSeekBarStatic;
    @NonNull
    public final LinearLayout avvStaticControlBar;
    @NonNull
    public final SurfaceView avvSurface;
    @NonNull
    public final TextView avvTimeTextCur;
    @NonNull
    public final TextView avvTimeTextCurStatic;
    @NonNull
    public final TextView avvTimeTextTotal;
    @NonNull
    public final TextView avvTimeTextTotalStatic;
    /**
     * The root view fills slot 0, which has no entry in sViewsWithIds.
     */
    @NonNull
    public final FrameLayout avvVideoLayout;
    private long mDirtyFlags = -1;

    static {
        // Ids get slots 1 to 22 here. Example: R.id.avv_seek_bar_static maps to 21, so the
        // constructor casts bindings[21] to SeekBar for avvSeekBarStatic; a slot whose view does
        // not match the cast type fails with ClassCastException in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.avv_surface, 1);
        sViewsWithIds.put(R.id.avv_post, 2);
        sViewsWithIds.put(R.id.avv_alpha_layer, 3);
        sViewsWithIds.put(R.id.avv_load_tip, 4);
        sViewsWithIds.put(R.id.avv_load_progress, 5);
        sViewsWithIds.put(R.id.avv_load_progress_text, 6);
        sViewsWithIds.put(R.id.avv_error_tip, 7);
        sViewsWithIds.put(R.id.avv_error_tip_info, 8);
        sViewsWithIds.put(R.id.avv_error_refresh, 9);
        sViewsWithIds.put(R.id.avv_play_main, 10);
        sViewsWithIds.put(R.id.avv_content_loading, 11);
        sViewsWithIds.put(R.id.avv_ctrl_content, 12);
        sViewsWithIds.put(R.id.avv_bottom_play_btn, 13);
        sViewsWithIds.put(R.id.avv_time_text_cur, 14);
        sViewsWithIds.put(R.id.avv_seek_bar, 15);
        sViewsWithIds.put(R.id.avv_time_text_total, 16);
        sViewsWithIds.put(R.id.avv_full_btn, 17);
        sViewsWithIds.put(R.id.avv_static_control_bar, 18);
        sViewsWithIds.put(R.id.avv_bottom_play_btn_static, 19);
        sViewsWithIds.put(R.id.avv_time_text_cur_static, 20);
        sViewsWithIds.put(R.id.avv_seek_bar_static, 21);
        sViewsWithIds.put(R.id.avv_time_text_total_static, 22);
    }

    public AnswerVideoViewLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root,  0);
        // 23 is one slot for the root plus the 22 ids above; a smaller count would put
        // bindings[22] out of range.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds);
        this.avvAlphaLayer = (FrameLayout) bindings[3];
        this.avvBottomPlayBtn = (ImageButton) bindings[13];
        this.avvBottomPlayBtnStatic = (ImageButton) bindings[19];
        this.avvContentLoading = (ContentLoadingProgressBar) bindings[11];
        this.avvCtrlContent = (LinearLayout) bindings[12];
        this.avvErrorRefresh = (ImageButton) bindings[9];
        this.avvErrorTip = (LinearLayout) bindings[7];
        this.avvErrorTipInfo = (TextView) bindings[8];
        this.avvFullBtn = (ImageButton) bindings[17];
        this.avvLoadProgress = (ProgressBar) bindings[5];
        this.avvLoadProgressText = (TextView) bindings[6];
        this.avvLoadTip = (LinearLayout) bindings[4];
        this.avvPlayMain = (ImageButton) bindings[10];
        this.avvPost = (ImageView) bindings[2];
        this.avvSeekBar = (SeekBar) bindings[15];
        this.avvSeekBarStatic = (SeekBar) bindings[21];
        this.avvStaticControlBar = (LinearLayout) bindings[18];
        this.avvSurface = (SurfaceView) bindings[1];
        this.avvTimeTextCur = (TextView) bindings[14];
        this.avvTimeTextCurStatic = (TextView) bindings[20];
        this.avvTimeTextTotal = (TextView) bindings[16];
        this.avvTimeTextTotalStatic = (TextView) bindings[22];
        this.avvVideoLayout = (FrameLayout) bindings[0];
        // The root's tag is reset to null after mapping; setRootTag on the next line then links
        // the binding to the root.
        this.avvVideoLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used after construction: 1 means a pass is owed, and 0 means
                // executeBindings has run.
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
        // Returns true for any variable id and keeps nothing, so setting a variable has no effect
        // on the views.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false tells the framework that no rebind is needed after any observed change.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reads and zeroes the flag in one locked step, which is the whole pass, so
        // hasPendingBindings reports false afterwards.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static AnswerVideoViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AnswerVideoViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Lets DataBindingUtil inflate the layout into root, attaching only when attachToRoot is
        // true, and create the binding.
        return (AnswerVideoViewLayoutBinding)DataBindingUtil.inflate(inflater, R.layout.answer_video_view_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AnswerVideoViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AnswerVideoViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.answer_video_view_layout, null, false), bindingComponent);
    }
    @NonNull
    public static AnswerVideoViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AnswerVideoViewLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws RuntimeException when the view's tag is not exactly this layout's marker string,
        // including when it is null.
        if (!"layout/answer_video_view_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AnswerVideoViewLayoutBinding(bindingComponent, view);
    }
}
