/*
 * Renders a three-column sort header for the wrong-note ranking list and broadcasts the chosen
 * sort over the event bus. init inflates and binds the layout, sizes the arrow icons and selects
 * the wrong-count column. onClick then updates curSelId and orderDesc, and orderDatasByType
 * repaints the columns and posts a WrongNoteRankOrderRefresh with a column code of 1, 2 or 3 and
 * the direction. Since init ends in orderDatasByType, creating the view posts one event with code
 * 1, descending.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.WrongNoteRankOrderRefresh;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class WrongNoteRankHeadView extends FrameLayout {
    private Context context;
    @ViewInject(R.id.type_rank_wrongCount)
    private TextView wrongCount;
    @ViewInject(R.id.type_rank_killedCount)
    private TextView killCount;
    @ViewInject(R.id.type_rank_killedCountLately)
    private TextView killRecentCount;
    /**
     * Icons shared by all three columns: dNone for unselected ones, and dUp or dDown for the
     * selected one.
     */
    Drawable dNone;
    Drawable dUp;
    Drawable dDown;
    /**
     * Layout id of the selected column, which init sets to one of the three handled ids.
     */
    int curSelId = 0;

    boolean orderDesc = true;
    int noSelectColor = 0xFF717171;
    int selectColor = 0xFF10A4FF;

    public WrongNoteRankHeadView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WrongNoteRankHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WrongNoteRankHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.course_wrong_note_rank_head_view, this);
        ViewUtils.inject(this);
        // Context.getDrawable is available only from API 21, so earlier versions go through
        // Resources.getDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dNone = context.getDrawable(R.drawable.detail_icon_no_sel);
            dUp = context.getDrawable(R.drawable.detail_icon_sel_up);
            dDown = context.getDrawable(R.drawable.detail_icon_sel_down);
        } else {
            dNone = context.getResources().getDrawable(R.drawable.detail_icon_no_sel);
            dUp = context.getResources().getDrawable(R.drawable.detail_icon_sel_up);
            dDown = context.getResources().getDrawable(R.drawable.detail_icon_sel_down);
        }
        // setCompoundDrawables keeps each drawable's current bounds, so the icons are given their
        // minimum size here in order to be visible.
        dNone.setBounds(0, 0, dNone.getMinimumWidth(), dNone.getMinimumHeight());
        dUp.setBounds(0, 0, dUp.getMinimumWidth(), dUp.getMinimumHeight());
        dDown.setBounds(0, 0, dDown.getMinimumWidth(), dDown.getMinimumHeight());
        // The dDown set just below is overwritten right away by orderDatasByType, which shows dUp
        // while orderDesc is true.
        curSelId = R.id.type_rank_wrongCount;
        resetDrawables();
        wrongCount.setTextColor(selectColor);
        wrongCount.setCompoundDrawables(null, null, dDown, null);
        orderDatasByType();
    }

    /**
     * Resets every column to the grey colour and the neutral icon before one is highlighted again.
     */
    private void resetDrawables() {
        wrongCount.setTextColor(noSelectColor);
        killCount.setTextColor(noSelectColor);
        killRecentCount.setTextColor(noSelectColor);
        wrongCount.setCompoundDrawables(null, null, dNone, null);
        killCount.setCompoundDrawables(null, null, dNone, null);
        killRecentCount.setCompoundDrawables(null, null, dNone, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Widens the header to the parent's full width on attach; requestLayout makes the edited
        // params take effect.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    @Event(type = View.OnClickListener.class, value = {
            R.id.type_rank_wrongCount,
            R.id.type_rank_killedCount,
            R.id.type_rank_killedCountLately
    })
    private void onClick(View view) {
        // Repeat taps on the selected column toggle the direction, and a new column starts
        // descending. Example: tapping the recently-killed column while wrong count is selected
        // posts (3, true), and a second tap posts (3, false).
        if (view.getId() == curSelId) {
            orderDesc = !orderDesc;
        } else {
            curSelId = view.getId();
            orderDesc = true;
        }
        orderDatasByType();
    }

    private void orderDatasByType() {
        resetDrawables();
        switch (curSelId) {
            case R.id.type_rank_wrongCount:
                wrongCount.setTextColor(selectColor);
                // In this header every column shows dUp for descending and dDown for ascending.
                wrongCount.setCompoundDrawables(null, null, orderDesc ? dUp : dDown, null);
                EventBusUtilsUp.post(new WrongNoteRankOrderRefresh(1, orderDesc));
                break;
            case R.id.type_rank_killedCount:
                killCount.setTextColor(selectColor);
                killCount.setCompoundDrawables(null, null, orderDesc ? dUp : dDown, null);
                EventBusUtilsUp.post(new WrongNoteRankOrderRefresh(2, orderDesc));
                break;
            case R.id.type_rank_killedCountLately:
                killRecentCount.setTextColor(selectColor);
                killRecentCount.setCompoundDrawables(null, null, orderDesc ? dUp : dDown, null);
                EventBusUtilsUp.post(new WrongNoteRankOrderRefresh(3, orderDesc));
                break;
        }
    }
}
