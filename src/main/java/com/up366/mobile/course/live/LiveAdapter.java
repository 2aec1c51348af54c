/*
 * Maps each row's view type to a view. Types 1, 2 and 9 get a LiveBigItem card, 3 to 6 a LiveItem,
 * 7 a title layout, -2 a LoadingTipView, and anything else, including the type 8 placeholder, the
 * default layout. Binding then hands the row's LiveInfo to the card or item, while title,
 * placeholder and loading rows get no data.
 */
package com.up366.mobile.course.live;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.LoadingTipView;

public class LiveAdapter extends BaseRecyclerAdapter {

    public LiveAdapter() {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseRecyclerAdapter.BaseViewHolder holder ;
        switch (viewType) {
            case -2:
                holder = new BaseRecyclerAdapter.BaseViewHolder(new LoadingTipView(parent.getContext()));
                break;

            case 1:
            case 2:
            case 9:
                holder = new BaseRecyclerAdapter.BaseViewHolder(new LiveBigItem(parent.getContext()));
                break;
            case 3:
            case 4:
                holder = new BaseRecyclerAdapter.BaseViewHolder(new LiveItem(parent.getContext()));
                break;
            case 5:
            case 6:
                holder = new BaseRecyclerAdapter.BaseViewHolder(new LiveItem(parent.getContext()));
                break;
            case 7:
                holder = new BaseViewHolder(inflate(parent, R.layout.live_preparation_title));
                break;
            // Covers type 8 and any unknown type, so creation always returns a holder.
            default:
                holder = new BaseViewHolder(inflate(parent, R.layout.live_default_layout));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // These cases must match onCreateViewHolder, because the cast of itemView to LiveBigItem
        // or LiveItem relies on the view created for that type.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
            case 2:
            case 9:
                LiveBigItem liveBigItem = (LiveBigItem) holder.itemView;
                liveBigItem.setData((LiveInfo) getDatas().get(position).o);
                break;

            case 3:
            case 4:
            case 5:
            case 6:
                LiveItem liveItem = (LiveItem) holder.itemView;
                liveItem.setData((LiveInfo) getDatas().get(position).o);
                break;
        }
    }
}
