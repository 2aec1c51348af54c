/*
 * Turns the rows built by WrongNoteRankActivity into views. The row's viewType picks the view
 * class when a holder is created, and binding then fills that view from the row's DataHolder.
 * Types 3, -1 and -3 share one tip view class and differ only in the icon and text bound to them.
 * Header and loading rows are created but receive no data at bind time.
 */
package com.up366.mobile.course.wrongnote;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.LoadingTipView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.common.views.WrongNoteRankHeadView;
import com.up366.mobile.common.views.WrongNoteRankItemView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteRankInfo;

public class WrongNoteRankAdapter extends BaseRecyclerAdapter {
    /**
     * An unlisted viewType still produces a rank item view, but onBindViewHolder has no matching
     * case for it, so that view is never filled.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 0: header, 1: rank item, 3/-1/-3: tip views, -2: loading
        switch (viewType) {
            case 0:
                return new BaseViewHolder(new WrongNoteRankHeadView(parent.getContext()));
            case 1:
                return new BaseViewHolder(new WrongNoteRankItemView(parent.getContext()));
            case 3:
            case -1:
            case -3:
                return new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
            case -2:
                return new BaseViewHolder(new LoadingTipView(parent.getContext()));
            default:
                return new BaseViewHolder(new WrongNoteRankItemView(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The row is read by adapter position from datas, the list most recently passed to
        // setDatas.
        DataHolder data = datas.get(position);
        switch (data.viewType) {
            case 0:
                break;
            case 1:
                ((WrongNoteRankItemView)holder.itemView).setWrongNoteRankInfo((WrongNoteRankInfo) data.o, position);
                break;
            case 3:
                ((NoDataBigTipView) holder.itemView).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_default, "目前还没有错题排行哦"));
                break;
            case -3:
                ((NoDataBigTipView) holder.itemView).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_default, "目前此学段下还没有课程哦"));
                break;
            case -1:
                ((NoDataBigTipView) holder.itemView).setNoDataInfo(new NoDataLoginInfo(4, R.drawable.default_search, "加载失败，刷新重试"));
                break;
            case -2:
                break;
        }
    }

}
