/*
 * Full-width popup that lists album buckets in a ListView and reports taps through an
 * OnOperItemClickL. The content view is a FrameLayout holding a gray backdrop and the list, both
 * offset 50dp from the top, and tapping the backdrop or container dismisses the popup. Rows
 * animate in when shown, and the adapter marks the tapped row as selected. An optional listener is
 * told after each show and dismiss.
 */
package com.up366.multimedia.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.afollestad.materialcamera.R;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BaseDialog;
import com.up366.multimedia.util.AlbumHelper;

import java.util.List;

public class TopPopupDialog extends BaseDialog<TopPopupDialog> {

    /**
     * Called with true after show and false after dismiss, so a caller can track whether the popup
     * is open.
     */
    public interface OnShowStateUpdateListener{
        public void onShowStateChanged(boolean show);
    }

    private OnShowStateUpdateListener showStateUpdateListener;


    private TopPopupAdapter mAdapter;
    private ListView mLv;

    private int mDividerColor = 0xFFCCCCCC;
    private float mDividerHeight = 0.5f;

    private OnOperItemClickL mOnOperItemClickL;
    private LayoutAnimationController mLac;

    public TopPopupDialog(Context context, List<AlbumHelper.ImageBucket> dataList) {
        super(context,true);
        mAdapter = new TopPopupAdapter(context);
        mAdapter.setDatas(dataList);
        init();
    }

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        mOnOperItemClickL = onOperItemClickL;
    }

    public void setShowStateUpdateListener(OnShowStateUpdateListener showStateUpdateListener) {
        this.showStateUpdateListener = showStateUpdateListener;
    }

    private void init() {
        widthScale(1f);
        // Each row starts two of its own widths to the right and slides left into place.
        TranslateAnimation tAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 2, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        tAnim.setInterpolator(new DecelerateInterpolator());
        tAnim.setDuration(550);
        // A delay of 0.12 means each row starts 0.12 × 550 = 66ms after the previous one, which
        // staggers the entry.
        mLac = new LayoutAnimationController(tAnim, 0.12f);
        mLac.setInterpolator(new DecelerateInterpolator());
    }

    @Override
    public View onCreateView() {
        FrameLayout llContainer = new FrameLayout(mContext);
        View view = new View(mContext);
        view.setBackgroundColor(mContext.getResources().getColor(R.color.media_gray));
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 50dp top margin leaves the strip above the backdrop uncovered.
        layoutParams1.topMargin=dp2px(50);
        view.setLayoutParams(layoutParams1);
        llContainer.addView(view);

        mLv = new ListView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin=dp2px(50);
        // The 160dp bottom margin keeps the list off the lower part of the screen, leaving that
        // part of the backdrop exposed to tap.
        layoutParams.bottomMargin=dp2px(160);
        mLv.setLayoutParams(layoutParams);
        mLv.setCacheColorHint(0);
        mLv.setFadingEdgeLength(0);
        mLv.setVerticalScrollBarEnabled(false);
        mLv.setSelector(new ColorDrawable(0x00000000));
        mLv.setBackgroundResource(R.drawable.bg_repeat_drawable);
        View.OnClickListener emptyClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        view.setOnClickListener(emptyClick);
        // Both the backdrop and the container dismiss on tap, so touching anywhere outside the
        // list rows closes the popup.
        llContainer.setOnClickListener(emptyClick);
        llContainer.addView(mLv);
        return llContainer;
    }

    @Override
    public void setUiBeforShow() {
        mLv.setDivider(new ColorDrawable(mDividerColor));
        mLv.setDividerHeight(dp2px(mDividerHeight));
        mLv.setAdapter(mAdapter);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection is updated before the external callback, so the callback sees the new
                // selected row.
                mAdapter.setSelectedPosition(position);
                if (mOnOperItemClickL != null) {
                    mOnOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        });
        mLv.setLayoutAnimation(mLac);
    }

    public void setSelectedPostion(int selectedPostion) {
        mAdapter.setSelectedPosition(selectedPostion);
    }

    @Override
    public void show() {
        super.show();
        // The listener is called only after super.show() returns, and only when one was set.
        if(showStateUpdateListener!=null)
            showStateUpdateListener.onShowStateChanged(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(showStateUpdateListener!=null)
            showStateUpdateListener.onShowStateChanged(false);
    }
}
