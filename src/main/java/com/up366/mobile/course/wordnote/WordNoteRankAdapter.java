/*
 * Turns the row holders built by the rank activity into views. Each view type gets a tip, loading,
 * header or rank-item view, and binding fills only the tip rows and the rank items.
 */
package com.up366.mobile.course.wordnote;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.LoadingTipView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.common.views.WordNoteRankHeadView;
import com.up366.mobile.common.views.WordNoteRankItemView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.wrongnote.modle.WordNoteRankInfo;

public class WordNoteRankAdapter extends BaseRecyclerAdapter {

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            // Types -1, 3 and -3 share one tip view class and differ only in the info bound below.
            case -1:
            case 3:
            case -3:
                return new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
            case -2:
                return new BaseViewHolder(new LoadingTipView(parent.getContext()));
            case 0:
                return new BaseViewHolder(new WordNoteRankHeadView(parent.getContext()));
            case 1:
                return new BaseViewHolder(new WordNoteRankItemView(parent.getContext()));
        }
        // Any other type falls back to a rank item view.
        return new BaseViewHolder(new WordNoteRankItemView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Types 0 and -2 have no case here, so the header and loading views get no data from this
        // method.
        DataHolder dataHolder = datas.get(position);
        switch (dataHolder.viewType) {
            // Load-failure tip; cases 3 and -3 below show the empty-ranking tip and the
            // no-course-in-stage tip.
            case -1:
                ((NoDataBigTipView) holder.itemView).setNoDataInfo(new NoDataLoginInfo(4, R.drawable.default_search, "加载失败，刷新重试"));
                break;
            case 3:
                ((NoDataBigTipView) holder.itemView).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_default, "目前还没有生词排行哦"));
                break;
            case -3:
                ((NoDataBigTipView) holder.itemView).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_default, "目前此学段下还没有课程哦"));
                break;
            case 1:
                ((WordNoteRankItemView) holder.itemView).setWordRankInfo((WordNoteRankInfo) dataHolder.o, position);
                break;
        }
    }
}
