/*
 * Recycler adapter for the voter list built by `ActivityVotePeopleActivity`. Type 1 rows show one
 * `ActivityVotePeopleInfo` each, and type 3 shows the empty-list placeholder.
 */
package com.up366.mobile.course.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.CourseActivityVotePeopleItemView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.activity.modle.ActivityVotePeopleInfo;

public class ActivityVotePeopleAdapter extends BaseRecyclerAdapter {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case 1:
                holder = new BaseViewHolder(new CourseActivityVotePeopleItemView(parent.getContext()));
                break;
            case 3:
                holder = new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
                break;
            // Unknown types still get a voter view, but `onBindViewHolder` leaves such rows
            // unfilled.
            default:
                holder = new BaseViewHolder(new CourseActivityVotePeopleItemView(parent.getContext()));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Type 1 rows must carry an `ActivityVotePeopleInfo` payload for the cast below.
        DataHolder dataHolder = datas.get(position);
        switch (dataHolder.viewType) {
            case 1:
                ((CourseActivityVotePeopleItemView) (holder.itemView)).setVotePeopleInfo((ActivityVotePeopleInfo) dataHolder.o);
                break;
            case 3:
                ((NoDataBigTipView) (holder.itemView)).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_activity,"目前还没有人投票哦"));
                break;
        }
    }
}
