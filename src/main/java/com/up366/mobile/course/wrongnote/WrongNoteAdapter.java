/*
 * Builds and fills the rows of WrongNoteActivity's list from DataHolder view types: -2 loading, -1
 * and 3 the big no-data tip, and 1 a subject item. onCreateViewHolder chooses the view class from
 * the type, and onBindViewHolder casts itemView by the same type. Both switches must therefore
 * agree on which class each type gets, or the cast fails.
 */
package com.up366.mobile.course.wrongnote;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.LoadingTipView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.common.views.WrongNoteItemView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteSubjectInfo;

public class WrongNoteAdapter extends BaseRecyclerAdapter {
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case -2:
                holder = new BaseViewHolder(new LoadingTipView(parent.getContext()));
                break;
            case -1:
            // Failure (-1) and empty (3) share one view class; only the icon and text set in
            // onBindViewHolder tell them apart.
            case 3:
                holder = new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
                break;
            case 1:
                holder = new BaseViewHolder(new WrongNoteItemView(parent.getContext()));
                break;
            // Unknown types get a subject item view, the same as type 1; onBindViewHolder leaves
            // it unfilled.
            default:
                holder = new BaseViewHolder(new WrongNoteItemView(parent.getContext()));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // datas is the list last passed to setDatas by the activity.
        final DataHolder dataHolder = datas.get(position);
        // Type -2 needs no case because the loading view takes no data.
        switch (dataHolder.viewType) {
            case -1:
                ((NoDataBigTipView) holder.itemView).setNoDataInfo(new NoDataLoginInfo(4, R.drawable.default_search, "加载失败，刷新重试"));
                break;
            case 1:
                ((WrongNoteItemView) holder.itemView).setWrongNoteInfo((WrongNoteSubjectInfo) dataHolder.o);
                break;
            // Empty-list tip, shown when the server returns no subjects.
            case 3:
                ((NoDataBigTipView) holder.itemView).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_default, "目前还没有错题哦"));
                break;
            default:
                break;
        }
    }
}
