/*
 * Shows one row of the word-note ranking: the rank position, the name and three counts from a
 * WordNoteRankInfo, with the row tinted when it belongs to the signed-in user. init inflates and
 * binds the layout, and setWordRankInfo fills it each time the row is bound to data.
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
import com.up366.mobile.course.wrongnote.modle.WordNoteRankInfo;

import org.xutils.view.annotation.ViewInject;

public class WordNoteRankItemView extends FrameLayout {
    private Context context;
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
    @ViewInject(R.id.rank_ll)
    private LinearLayout rankLL;
    private WordNoteRankInfo wordRankInfo;

    public WordNoteRankItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WordNoteRankItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WordNoteRankItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.course_word_note_rank_item_view, this);
        ViewUtils.inject(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Stretches the row to the parent's width once attached; requestLayout is needed because
        // editing the params object alone does not relayout.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    /**
     * position is shown exactly as passed, so the caller chooses the numbering base. Every call
     * sets the background again, so a reused row never keeps the highlight from a previous entry.
     */
    public void setWordRankInfo(WordNoteRankInfo wordRankInfo, int position) {
        this.wordRankInfo = wordRankInfo;
        tvNo.setText(String.valueOf(position));
        tvName.setText(wordRankInfo.getRealname());
        tvWrongCount.setText(String.valueOf(wordRankInfo.getWordCount()));
        tvKilledCount.setText(String.valueOf(wordRankInfo.getKilledCount()));
        tvKilledCountLately.setText(String.valueOf(wordRankInfo.getKilledCountLately()));
        // The row whose uid equals Auth's current user id gets the blue_rank_bg background, and
        // every other row is set to white.
        if (wordRankInfo.getUid() == Auth.getUserInfo().getUid()) {
            rankLL.setBackgroundColor(context.getResources().getColor(R.color.blue_rank_bg));
        } else {
            rankLL.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }
}
