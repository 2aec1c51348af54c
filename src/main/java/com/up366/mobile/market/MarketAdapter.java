/*
 * Builds the market list rows from the DataHolder list held by BaseRecyclerAdapter, choosing a
 * view by view type: 0 is the header layout, 3 is a no-data tip, and every other type gets a
 * textbook item view.
 */
package com.up366.mobile.market;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.CourseBookExternalItemView;
import com.up366.mobile.common.views.NoDataSmallTipView;
import com.up366.mobile.course.NoDataLoginInfo;

public class MarketAdapter extends BaseRecyclerAdapter {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case 0: {
                holder = new BaseViewHolder(inflate(parent, R.layout.market_adapter_header));
                break;
            }
            case 3:{
                holder = new BaseViewHolder(new NoDataSmallTipView(parent.getContext()));
                break;
            }
            default: {
                holder = new BaseViewHolder(new CourseBookExternalItemView(parent.getContext()));
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only types 3 and 1 are filled here, and the header row keeps what its inflated layout
        // shows. Type 1 relies on data.o being a GoodsInfo, since the cast throws otherwise.
        DataHolder data = datas.get(position);
        switch (data.viewType) {
            case 3:
                ((NoDataSmallTipView)holder.itemView).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_login_icon, "目前还没有教材哦~"));
                break;
            case 1:
                ((CourseBookExternalItemView)holder.itemView).setGoodsInfo((GoodsInfo) data.o);
                break;
            default:
                break;
        }
    }
}
