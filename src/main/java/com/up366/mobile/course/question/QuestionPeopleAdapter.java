/*
 * Maps each row's view type to a view: type 1 is a member row bound to a QuestionInvitePeopleInfo,
 * type 3 a no-data tip, and any other type also gets a member row view. The rows in datas come
 * from the activity through setDatas.
 */
package com.up366.mobile.course.question;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.CourseQuestionPeopleItemView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.question.modle.QuestionInvitePeopleInfo;

public class QuestionPeopleAdapter extends BaseRecyclerAdapter {
    public QuestionPeopleAdapter() {
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case 1:
                holder = new BaseViewHolder(new CourseQuestionPeopleItemView(parent.getContext()));
                break;
            case 3:
                holder = new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
                break;

            default:
                holder = new BaseViewHolder(new CourseQuestionPeopleItemView(parent.getContext()));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding switches on the row's viewType, which must match the type used at creation; a
        // type-1 row must carry a QuestionInvitePeopleInfo for the cast to succeed.
        DataHolder dataHolder = datas.get(position);
        switch (dataHolder.viewType) {
            case 1:
                ((CourseQuestionPeopleItemView) holder.itemView).setInvitePeopleInfo((QuestionInvitePeopleInfo) dataHolder.o);
                break;
            case 3:
                ((NoDataBigTipView) holder.itemView).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_question, "目前此课程下还没有学生哦"));
                break;
        }
    }
}
