/*
 * Builds the source rows for WordNoteFromActivity. Type 1 rows are WordNoteFromItemView bound to a
 * WordNoteFromInfo, type 3 is a large "no sources" tip, and any other type also gets a
 * WordNoteFromItemView. Binding reads the holder's viewType and casts itemView to the matching
 * view class.
 */
package com.up366.mobile.course.wordnote;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.common.views.WordNoteFromItemView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.wrongnote.modle.WordNoteFromInfo;

public class WordNoteFromAdapter extends BaseRecyclerAdapter {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        BaseViewHolder vHolder;
        switch (viewType) {
            case 1:
                vHolder = new BaseViewHolder(new WordNoteFromItemView(viewGroup.getContext()));
                break;
            case 3:
                vHolder = new BaseViewHolder(new NoDataBigTipView(viewGroup.getContext()));
                break;
            // Unlisted types get an item view, but onBindViewHolder binds no data to them.
            default:
                vHolder = new BaseViewHolder(new WordNoteFromItemView(viewGroup.getContext()));
                break;
        }
        return vHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        DataHolder dataHolder = datas.get(position);
        switch (dataHolder.viewType) {
            case 1: {
                ((WordNoteFromItemView) viewHolder.itemView).setWordNoteFromInfo((WordNoteFromInfo)dataHolder.o);
                break;
            }
            // The tip has no payload; its image, text and first argument 3 are fixed here.
            case 3: {
                ((NoDataBigTipView) viewHolder.itemView).setNoDataInfo(new NoDataLoginInfo(
                        3,
                        R.drawable.no_data_default,
                        "目前还没有生词来源哦"
                ));
                break;
            }
            default:
                break;
        }
    }
}
