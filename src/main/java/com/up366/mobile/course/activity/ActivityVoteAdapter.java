/*
 * Adapter for a vote activity's detail list, where each row's `DataHolder.viewType` chooses both
 * the view built in `onCreateViewHolder` and how `onBindViewHolder` fills it from `DataHolder.o`.
 * Rows with data are the head (type 0), single- or multi-choice options, per-option results, the
 * title row and the submit button; the empty placeholder (type 3), the dotted line and the bottom
 * corner are fixed content. The submit row reads the checked state of every option in the
 * `ActivityVoteInfo` it holds, so it reflects option changes only when that row is bound again.
 */
package com.up366.mobile.course.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.up366.common.StringUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.TimeUtilsApp;
import com.up366.mobile.common.views.CourseActivityVoteHeadView;
import com.up366.mobile.common.views.CourseActivityVoteItemView;
import com.up366.mobile.common.views.CourseActivityVoteMultiItemView;
import com.up366.mobile.common.views.CourseActivityVotedResultEndItemView;
import com.up366.mobile.common.views.CourseActivityVotedResultItemView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.activity.modle.ActivityVoteInfo;
import com.up366.mobile.course.activity.modle.ActivityVoteResultInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on `BaseRecyclerAdapter` for the `datas` list of `DataHolder` rows and the `inflate`
 * helper; whoever builds `datas` must pair each view type with the payload class cast in
 * `onBindViewHolder`.
 */
public class ActivityVoteAdapter extends BaseRecyclerAdapter {
    /**
     * View type ids stored in `DataHolder.viewType`; the head (0) and the empty placeholder (3)
     * are used as bare literals and sit beside these values, so new ids must avoid 0 and 3 as well
     * as each other.
     */
    public static final int TYPE_VOTE_SINGLE = 6;
    public static final int TYPE_VOTE_MULTI = 7;
    public static final int TYPE_VOTE_BTN = 8;
    public static final int TYPE_VOTE_RESULT = 9;
    public static final int TYPE_VOTE_RESULT_END = 10;
    public static final int TYPE_LINE = 11;
    public static final int TYPE_BOTTOM_CORNER = 12;
    public static final int TYPE_TITLE_TXT = 5;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Custom views are built in code with only a context, while the button, title, line and
        // corner rows are inflated from layouts into the parent.
        BaseViewHolder holder;
        switch (viewType) {
            case 3:
                holder = new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
                break;
            case TYPE_VOTE_SINGLE:
                holder = new BaseViewHolder(new CourseActivityVoteItemView(parent.getContext()));
                break;
            case TYPE_VOTE_MULTI:
                holder = new BaseViewHolder(new CourseActivityVoteMultiItemView(parent.getContext()));
                break;
            case TYPE_VOTE_RESULT:
                holder = new BaseViewHolder(new CourseActivityVotedResultItemView(parent.getContext()));
                break;
            case TYPE_VOTE_RESULT_END:
                holder = new BaseViewHolder(new CourseActivityVotedResultEndItemView(parent.getContext()));
                break;
            case TYPE_VOTE_BTN:
                holder = new BaseViewHolder(inflate(parent, R.layout.course_activity_vote_btn_view));
                break;
            case TYPE_TITLE_TXT:
                holder = new BaseViewHolder(inflate(parent, R.layout.course_question_replay_txt_layout));
                break;
            case TYPE_LINE:
                holder = new BaseViewHolder(inflate(parent, R.layout.line_dot_vote_view));
                break;
            case TYPE_BOTTOM_CORNER:
                holder = new BaseViewHolder(inflate(parent, R.layout.corner_white_bottom_5dp_mb8dp_layout));
                break;
            // Any type not listed, including 0, gets the head view; only type 0 is then filled in
            // `onBindViewHolder`.
            default:
                holder = new BaseViewHolder(new CourseActivityVoteHeadView(parent.getContext()));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast in each case must match what `onCreateViewHolder` built for the same type, or a
        // `ClassCastException` is thrown.
        DataHolder dataHolder = datas.get(position);
        View v;
        TextView tvTitle;
        TextView tvNum;
        switch (dataHolder.viewType) {
            case 0:
                ((CourseActivityVoteHeadView) (holder.itemView)).setVoteDetailInfo((ActivityVoteInfo) dataHolder.o);
                break;
            case 3:
                ((NoDataBigTipView) (holder.itemView)).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_activity, "目前还没有选项哦"));
                break;
            case TYPE_VOTE_SINGLE:
                ((CourseActivityVoteItemView) (holder.itemView)).setVoteOptionInfo((ActivityVoteInfo.Option) dataHolder.o);
                break;
            case TYPE_VOTE_MULTI:
                ((CourseActivityVoteMultiItemView) (holder.itemView)).setVoteOptionInfo((ActivityVoteInfo.Option) dataHolder.o);
                break;
            case TYPE_VOTE_RESULT:
                ((CourseActivityVotedResultItemView) (holder.itemView)).setVoteResultInfo((ActivityVoteResultInfo) dataHolder.o);
                break;
            case TYPE_VOTE_RESULT_END:
                ((CourseActivityVotedResultEndItemView) (holder.itemView)).setVoteResultInfo((ActivityVoteResultInfo) dataHolder.o);
                break;
            // Line and corner rows have no case, because their inflated layouts need no data.
            case TYPE_VOTE_BTN:
                v = holder.itemView;
                ActivityVoteInfo activityVoteInfo = (ActivityVoteInfo) dataHolder.o;
                Button submitBtn = v.findViewById(R.id.activity_vote_btn);
                // Collects the ids of the checked options in list order, and notes whether any
                // option is checked at all.
                boolean isChecked = false;
                List<String> ids = new ArrayList<>();
                for (ActivityVoteInfo.Option option : activityVoteInfo.getOptions()) {
                    if (option.isChecked()) {
                        isChecked = true;
                        ids.add(option.getId());
                    }
                }
                // With no option checked the button stays disabled, so an empty selection is never
                // submitted.
                submitBtn.setEnabled(isChecked);
                // The listener captures the `ids` built during this bind. For example, with
                // options "a" and "b" checked, the click submits "a,b" for this activity id.
                submitBtn.setOnClickListener(view -> Auth.cur().activity().submitActivityVoteInfo(activityVoteInfo.getActivityId(), StringUtils.join(ids, ",")));
                break;
            case TYPE_TITLE_TXT:
                v = holder.itemView;
                ActivityVoteInfo activityVoteInfo1 = (ActivityVoteInfo) dataHolder.o;
                tvTitle = v.findViewById(R.id.course_title_txt);
                tvNum = v.findViewById(R.id.course_title_num);
                // `getIsSingle() == 1` labels the row single-choice; every other value is treated
                // as multi-choice.
                if (activityVoteInfo1.getIsSingle() == 1) {
                    tvTitle.setText("单选");
                } else {
                    tvTitle.setText("多选");
                }

                // When status is 2 the right-hand text shows the creation time; otherwise it shows
                // the total vote count, for example "共12票".
                if (activityVoteInfo1.getStatus() == 2) {
                    tvNum.setText(TimeUtilsApp.getCreateTime(activityVoteInfo1.getCreateTime()));
                } else {
                    tvNum.setText("共" + activityVoteInfo1.getVoteNum() + "票");
                }
                break;
        }
    }
}
