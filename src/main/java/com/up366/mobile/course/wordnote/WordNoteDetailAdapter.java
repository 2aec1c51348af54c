/*
 * Turns the DataHolder rows built by WordNoteActivity into views, choosing the view class from
 * each row's viewType and then binding its payload. Type 0 is the stat header, 1 a word row, 3 the
 * empty tip, -1 the load-failure tip and -2 a loading tip. Any other type gets a
 * WrongNoteItemView.
 */
package com.up366.mobile.course.wordnote;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.LoadingTipView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.common.views.NoDataSmallTipView;
import com.up366.mobile.common.views.WordNoteHeadView;
import com.up366.mobile.common.views.WordNoteItemView;
import com.up366.mobile.common.views.WrongNoteItemView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.wrongnote.modle.WordNoteInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteStatInfo;

public class WordNoteDetailAdapter extends BaseRecyclerAdapter {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        BaseViewHolder vHolder;
        switch (viewType) {
            case -2:
                vHolder = new BaseViewHolder(new LoadingTipView(viewGroup.getContext()));
                break;
            case 0:
                vHolder = new BaseViewHolder(new WordNoteHeadView(viewGroup.getContext()));
                break;
            case 1:
                vHolder = new BaseViewHolder(new WordNoteItemView(viewGroup.getContext()));
                break;
            case 3:
                vHolder = new BaseViewHolder(new NoDataSmallTipView(viewGroup.getContext()));
                break;
            case -1:
                vHolder = new BaseViewHolder(new NoDataBigTipView(viewGroup.getContext()));
                break;
            default:
                vHolder = new BaseViewHolder(new WrongNoteItemView(viewGroup.getContext()));
                break;
        }
        return vHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Binding switches on the holder's own viewType, which must match the view created for
        // that type, since each case casts itemView to that class without a check.
        DataHolder dataHolder = datas.get(position);
        switch (dataHolder.viewType) {
            case 0: {
                ((WordNoteHeadView) viewHolder.itemView).setWordNoteStatInfo((WrongNoteStatInfo)dataHolder.o);
                break;
            }
            case 1: {
                ((WordNoteItemView) viewHolder.itemView).setWordNoteInfo((WordNoteInfo)dataHolder.o);
                break;
            }
            // Tip rows carry no payload, so their image and message are built here. The two tips
            // also differ in the first NoDataLoginInfo argument: 3 for empty and 4 for failure.
            case 3: {
                ((NoDataSmallTipView) viewHolder.itemView).setNoDataInfo(new NoDataLoginInfo(
                        3,
                        R.drawable.no_data_default,
                        "目前还没有生词哦"
                ));
                break;
            }
            case -1: {
                ((NoDataBigTipView) viewHolder.itemView).setNoDataInfo(new NoDataLoginInfo(
                        4,
                        R.drawable.default_search,
                        "加载失败，刷新重试"
                ));
                break;
            }
            // Type -2 and any unlisted type get no data bound, so those views show only their
            // defaults.
            default:
                break;
        }
    }
}
