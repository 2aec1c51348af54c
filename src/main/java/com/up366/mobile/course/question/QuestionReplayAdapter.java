/*
 * Builds the rows of a RecyclerView that shows one question and its replies. onCreateViewHolder
 * turns each integer view type into a view: a question header, a reply item, a load-more footer,
 * an empty-state tip, an inflated text layout, a dotted line or a bottom-corner layout.
 * onBindViewHolder reads the DataHolder at the position from the inherited datas list and fills
 * the view for types 0, 1, 3 and 4. A row's payload must match its type: a QuestionDetailInfo for
 * 0 and a QuestionReplyInfo for 1, or the cast fails.
 */
package com.up366.mobile.course.question;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.common.views.NoDataSmallTipView;
import com.up366.mobile.common.views.QuestionReplayHeadView;
import com.up366.mobile.common.views.QuestionReplayItemView;
import com.up366.mobile.common.views.RefreshUpView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.question.modle.QuestionDetailInfo;
import com.up366.mobile.course.question.modle.QuestionReplyInfo;

public class QuestionReplayAdapter extends BaseRecyclerAdapter {
    public static final int TYPE_LINE = 5;
    public static final int TYPE_BOTTOM_CORNER = 6;
    /**
     * Passed to each RefreshUpView footer this adapter creates, so the footer's load requests
     * reach the screen that owns the adapter.
     */
    private final RefreshUpView.IAutoLoadListener autoLoadListener;

    public QuestionReplayAdapter(RefreshUpView.IAutoLoadListener autoLoadListener) {
        this.autoLoadListener = autoLoadListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case 0: {
                holder = new BaseViewHolder(new QuestionReplayHeadView(parent.getContext()));
            }
            break;
            case 1: {
                holder = new BaseViewHolder(new QuestionReplayItemView(parent.getContext()));
            }
            break;
            case 2: {
                holder = new BaseViewHolder(new RefreshUpView(parent.getContext(), "QuestionReplayAdapter", 10, autoLoadListener));
            }
            break;
            case 3: {
                holder = new BaseViewHolder(new NoDataSmallTipView(parent.getContext()));
            }
            break;
            case 4: {
                holder = new BaseViewHolder(inflate(parent, R.layout.course_question_replay_txt_layout));
            }
            break;
            case TYPE_LINE: {
                holder = new BaseViewHolder(inflate(parent, R.layout.line_dot_view));
            }
            break;
            case TYPE_BOTTOM_CORNER: {
                holder = new BaseViewHolder(inflate(parent, R.layout.corner_white_bottom_5dp_mb8dp_layout));
            }
            break;
            // An unknown view type still gets a header view, so this method never returns null;
            // onBindViewHolder has no default case, so such a row is never filled.
            default: {
                holder = new BaseViewHolder(new QuestionReplayHeadView(parent.getContext()));
            }
            break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DataHolder dw = datas.get(position);
        // Types 2, 5 and 6 are not listed: the footer and the two decoration layouts need no
        // per-row data.
        switch (dw.viewType) {
            case 0: {
                QuestionReplayHeadView questionReplayHeadView = (QuestionReplayHeadView) holder.itemView;
                questionReplayHeadView.setQuestionDetailInfo((QuestionDetailInfo) dw.o);
            }
            break;
            case 1: {
                QuestionReplayItemView questionReplayItemView = (QuestionReplayItemView) holder.itemView;
                questionReplayItemView.setQuestionReplyInfo((QuestionReplyInfo) dw.o);
            }
            break;
            case 3: {
                NoDataSmallTipView noDataSmallTipView = (NoDataSmallTipView) holder.itemView;
                // The empty-state tip gets a fresh info object on every bind, with a fixed image
                // and text.
                noDataSmallTipView.setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_question, "目前还没有回复哦"));
            }
            break;
            case 4: {
                // The number TextView in the text layout is hidden on every bind, so this row
                // shows only the layout's other content.
                TextView tvNum = (TextView) holder.itemView.findViewById(R.id.course_title_num);
                ViewUtil.gone(tvNum);
            }
            break;
        }
    }
}
