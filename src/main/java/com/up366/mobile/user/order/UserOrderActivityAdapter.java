/*
 * Creates and binds the order rows built by UserOrderActivity.handleDataHolder, choosing a view
 * class for each view type. onCreateViewHolder and onBindViewHolder must use the same type
 * mapping, because binding casts itemView to the class that creation made for that type.
 */
package com.up366.mobile.user.order;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.user.views.UserOrderItemFooterView;
import com.up366.mobile.user.views.UserOrderItemHeadView;
import com.up366.mobile.user.views.UserOrderItemNormalView;

public class UserOrderActivityAdapter extends BaseRecyclerAdapter {
    /**
     * Must equal the 5 that handleDataHolder uses for the row after the last order.
     */
    public static final int TYPE_BOTTOM_VIEW = 5;//底部

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 0:
                holder = new BaseViewHolder(new UserOrderItemHeadView(viewGroup.getContext()));
                break;
            case 2:
                holder = new BaseViewHolder(new UserOrderItemFooterView(viewGroup.getContext()));
                break;
            case 3:
                holder = new BaseViewHolder(new NoDataBigTipView(viewGroup.getContext()));
                break;
            case TYPE_BOTTOM_VIEW:
                holder = new BaseViewHolder(inflate(viewGroup, R.layout.user_order_bottom_view));
                break;
            // Type 1 goods rows land here, so any type not listed also gets a goods row view.
            default:
                holder = new BaseViewHolder(new UserOrderItemNormalView(viewGroup.getContext()));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // datas is the row list inherited from BaseRecyclerAdapter; the position indexes it
        // directly.
        DataHolder holder = datas.get(position);
        switch (holder.viewType){
            case 0:
                ((UserOrderItemHeadView)viewHolder.itemView).setData((UserOrderItemData) holder.o);
                break;
            case 2:
                ((UserOrderItemFooterView)viewHolder.itemView).setData((UserOrderItemData) holder.o);
                break;
            case 1:
                ((UserOrderItemNormalView)viewHolder.itemView).setData((UserOrderNormalItemData) holder.o);
                break;
            case 3:
                ((NoDataBigTipView)viewHolder.itemView).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_default, "目前还没有购买记录"));
                break;
            case TYPE_BOTTOM_VIEW:
                // The bottom row is a plain inflated layout, so there is nothing to bind.
                break;
        }

    }
}
