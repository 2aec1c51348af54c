/*
 * Builds and fills the rows of WrongNoteDetailActivity's list from DataHolder view types: -2
 * loading, -1 big failure tip, 0 stat header, 1 knowledge-point row, 3 small empty tip.
 * onCreateViewHolder chooses the view class by type, and onBindViewHolder casts itemView by the
 * same type. The two switches must stay in step, or the cast fails. Any other type gets a
 * WrongNoteItemView that is never bound.
 */
package com.up366.mobile.course.wrongnote;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.LoadingTipView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.common.views.NoDataSmallTipView;
import com.up366.mobile.common.views.WrongDetailHeadView;
import com.up366.mobile.common.views.WrongDetailItemView;
import com.up366.mobile.common.views.WrongNoteItemView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteKnowledgeInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteStatInfo;

public class WrongNoteDetailAdapter extends BaseRecyclerAdapter {
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case -2:
                holder = new BaseViewHolder(new LoadingTipView(parent.getContext()));
                break;
            case -1:
                holder = new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
                break;
            // The header row is where the user changes the sort that refreshList reads.
            case 0:
                holder = new BaseViewHolder(new WrongDetailHeadView(parent.getContext()));
                break;
            case 1:
                holder = new BaseViewHolder(new WrongDetailItemView(parent.getContext()));
                break;
            // The empty tip sits below the header row here, and it uses the small tip view, unlike
            // the main list's big one.
            case 3:
                holder = new BaseViewHolder(new NoDataSmallTipView(parent.getContext()));
                break;
            // No bind case matches these types, so this view stays empty.
            default:
                holder = new BaseViewHolder(new WrongNoteItemView(parent.getContext()));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Data comes from setDatas calls in WrongNoteDetailActivity, always with the header at
        // position 0 on success paths.
        final DataHolder dataHolder = datas.get(position);
        switch (dataHolder.viewType) {
            case -1:
                ((NoDataBigTipView) holder.itemView).setNoDataInfo(new NoDataLoginInfo(4, R.drawable.default_search, "加载失败，刷新重试"));
                break;
            case 0:
                ((WrongDetailHeadView) holder.itemView).setWrongNoteStatInfo((WrongNoteStatInfo) dataHolder.o);
                break;
            case 1:
                ((WrongDetailItemView) holder.itemView).setInfo((WrongNoteKnowledgeInfo) dataHolder.o);
                break;
            // Same text and icon as the main list's empty tip, shown in the smaller view.
            case 3:
                ((NoDataSmallTipView) holder.itemView).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_default, "目前还没有错题哦"));
                break;
            default:
                break;
        }
    }
}
