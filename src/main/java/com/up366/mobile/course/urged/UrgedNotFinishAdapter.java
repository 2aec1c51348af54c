/*
 * A RecyclerView adapter that picks a view per item type. Type 0 is an unbound header, type 1 a
 * user row bound with from and hasEnd, types 3 and -1 a no-data view whose image and message
 * depend on from, and any other type a rank item view. setIntentData must be called before
 * binding, because onBindViewHolder reads both fields.
 */
package com.up366.mobile.course.urged;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.common.views.UrgedListNotFinishedListItemView;
import com.up366.mobile.common.views.WordNoteRankHeadView;
import com.up366.mobile.common.views.WordNoteRankItemView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.urged.db.UrgedUserInfo;

public class UrgedNotFinishAdapter extends BaseRecyclerAdapter {

    /**
     * Stays 0 until setIntentData is called, which binds no message for no-data items.
     */
    private int from;
    private boolean hasEnd = false;

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseRecyclerAdapter.BaseViewHolder holder;
        switch (viewType){
            case -1:
            case 3:
                holder = new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
                break;
            case 0:
                holder = new BaseViewHolder(new WordNoteRankHeadView(parent.getContext()));
                break;
            case 1:
                holder = new BaseViewHolder(new UrgedListNotFinishedListItemView(parent.getContext()));
                break;
            default:
                holder = new BaseViewHolder(new WordNoteRankItemView(parent.getContext()));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder oholder, int position) {
        // Types other than 0, 1 and 3, including -1, are created above but get no binding here.
        switch (getItemViewType(position)){
            case 0:
                //位置0用于标题，不添加数据
                break;
            case 1:
                // A type-1 item is expected to carry an UrgedUserInfo in o, and the cast relies on
                // it.
                UrgedUserInfo data1 = (UrgedUserInfo) getDatas().get(position).o;
                ((UrgedListNotFinishedListItemView)oholder.itemView).setData(data1, from, hasEnd);

                break;
            case 3:
                // The homework case uses its own drawable, while from 2 and 3 share the activity
                // drawable with different messages.
                if(from == 1){
                    ((NoDataBigTipView)oholder.itemView).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_homework, "无未作答人员"));
                }
                if(from == 2){
                    ((NoDataBigTipView)oholder.itemView).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_activity, "无未投票人员"));
                }
                if(from == 3){
                    ((NoDataBigTipView)oholder.itemView).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_activity, "无未回复人员"));
                }
                //空数据view，无数据处理
                break;
        }
    }

    /**
     * Called before new data is set, so rebinding uses the current source and end state.
     */
    public void setIntentData(int from, boolean hasEnd) {
        this.from = from;
        this.hasEnd = hasEnd;
    }
}
