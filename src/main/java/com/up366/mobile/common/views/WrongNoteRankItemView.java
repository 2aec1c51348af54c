/*
 * Shows one student's row in a wrong-answer ranking: the rank position, name, wrong count, killed
 * count and recent killed count. The row is inflated and its views are bound once at construction,
 * then filled by setWrongNoteRankInfo. The row is tinted when its uid matches the logged-in user.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.course.wrongnote.modle.WrongNoteRankInfo;

import org.xutils.view.annotation.ViewInject;

public class WrongNoteRankItemView extends FrameLayout {

    /**
     * These six views are null until ViewUtils.inject in init binds them from the inflated layout.
     */
    @ViewInject(R.id.rank_ll)
    private LinearLayout rankLL;
    @ViewInject(R.id.rank_num)
    private TextView tvNo;
    @ViewInject(R.id.rank_name)
    private TextView tvName;
    @ViewInject(R.id.rank_wrongCount)
    private TextView tvWrongCount;
    @ViewInject(R.id.rank_killedCount)
    private TextView tvKilledCount;
    @ViewInject(R.id.rank_killedCountLately)
    private TextView tvKilledCountLately;

    private WrongNoteRankInfo wrongNoteRankInfo;
    /**
     * Kept so setWrongNoteRankInfo can resolve the background colours.
     */
    private Context context;


    public WrongNoteRankItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WrongNoteRankItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WrongNoteRankItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    private void init() {
        // Inflation must come before inject, because inject looks up the ids among the children
        // that this call adds to the view.
        View.inflate(getContext(), R.layout.course_word_note_rank_item_view, this);
        ViewUtils.inject(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout params exist once the view is attached to a parent. Setting MATCH_PARENT here
        // overrides any width the parent assigned, so the row spans the full width. requestLayout
        // makes the new width take effect.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    /**
     * pos is written exactly as given, so the caller decides whether ranks start at 0 or 1. Counts
     * go through String.valueOf because setText(int) would treat a number as a string resource id.
     */
    public void setWrongNoteRankInfo(WrongNoteRankInfo wrongNoteRankInfo, int pos) {
        this.wrongNoteRankInfo = wrongNoteRankInfo;
        tvNo.setText(String.valueOf(pos));
        tvName.setText(wrongNoteRankInfo.getRealname());
        tvWrongCount.setText(String.valueOf(wrongNoteRankInfo.getWrongCount()));
        tvKilledCount.setText(String.valueOf(wrongNoteRankInfo.getKilledCount()));
        tvKilledCountLately.setText(String.valueOf(wrongNoteRankInfo.getRecentKilledCount()));

        // Both branches set a colour, so a recycled row never keeps the highlight from a previous
        // record.
        if (wrongNoteRankInfo.getUid() == Auth.getUserInfo().getUid()) {
            rankLL.setBackgroundColor(context.getResources().getColor(R.color.blue_rank_bg));
        } else {
            rankLL.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }
}
