/*
 * Turns each row's view type into a view and binds that row's payload into it. The three
 * homework-status types share one list item view and differ only in the status number passed to
 * setData: unpublished 1, published 2, finished 3. Type 5 rows carry an Object[] for a date label
 * and type 1 rows a HomeworkInfo for a course item view. Type 3 and unknown types get the
 * empty-tip view. The view created for a type must be the one that type's bind branch casts to, so
 * the two switches have to be changed together.
 */
package com.up366.mobile.course.homework;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.CourseHomeworkItemView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.common.views.THWListItemTimeLabel;
import com.up366.mobile.common.views.THWListItemView;
import com.up366.mobile.course.NoDataLoginInfo;

public class HomeworkAdapter extends BaseRecyclerAdapter {

    /**
     * Values 5 to 8 stay clear of the literal types 1 and 3 used below, so no two row kinds share
     * a number.
     */
    public static final int TYPE_TIME = 5;
    public static final int TYPE_NO_PUBLISH = 6;
    public static final int TYPE_PUBLISHED = 7;
    public static final int TYPE_HAS_FINISHED = 8;

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseRecyclerAdapter.BaseViewHolder holder;
        switch (viewType) {
            case TYPE_HAS_FINISHED:
            case TYPE_NO_PUBLISH:
            case TYPE_PUBLISHED:
                holder = new BaseViewHolder(new THWListItemView(parent.getContext()));
                break;
            case 1:
                holder = new BaseViewHolder(new CourseHomeworkItemView(parent.getContext()));
                break;
            case 3:
                holder = new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
                break;
            case TYPE_TIME:
                holder = new BaseViewHolder(new THWListItemTimeLabel(parent.getContext()));
                break;
            // Unknown types still get a view so creation never fails, but the bind switch has no
            // matching branch and leaves such a view as created.
            default:
                holder = new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The row's stored viewType decides the cast, so a payload of the wrong class for its type
        // fails here with a ClassCastException.
        BaseRecyclerAdapter.DataHolder dataHolder = datas.get(position);
        switch (dataHolder.viewType) {
            // The tip uses a fixed image and text and ignores the row's payload, so an empty-list
            // row can be added with no object.
            case 3:
                ((NoDataBigTipView) holder.itemView).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_homework, "暂无作业"));
                break;
            case TYPE_HAS_FINISHED:
                ((THWListItemView) holder.itemView).setData(3, (HomeworkInfo) dataHolder.o);
                break;
            case TYPE_NO_PUBLISH:
                ((THWListItemView) holder.itemView).setData(1, (HomeworkInfo) dataHolder.o);
                break;
            case TYPE_PUBLISHED:
                ((THWListItemView) holder.itemView).setData(2, (HomeworkInfo) dataHolder.o);
                break;
            case TYPE_TIME:
                ((THWListItemTimeLabel) holder.itemView).setData((Object[])dataHolder.o);
                break;
            case 1:
                ((CourseHomeworkItemView) holder.itemView).setHomeworkInfo((HomeworkInfo) dataHolder.o);
                break;
        }
    }

}
