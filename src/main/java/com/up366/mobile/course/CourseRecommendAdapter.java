/*
 * Adapter for the recommended-goods list. Type 1 rows show one GoodsInfo each in a recommend item
 * view, and type 3 shows a small fixed no-data tip. Any other type also gets a recommend item view
 * but binds nothing.
 */
package com.up366.mobile.course;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.CourseBookRecommendItemView;
import com.up366.mobile.common.views.NoDataSmallTipView;
import com.up366.mobile.market.GoodsInfo;

public class CourseRecommendAdapter extends BaseRecyclerAdapter {

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case 1:
                holder = new BaseViewHolder(new CourseBookRecommendItemView(parent.getContext()));
                break;
            case 3:
                holder = new BaseViewHolder(new NoDataSmallTipView(parent.getContext()));
                break;
            default:
                holder = new BaseViewHolder(new CourseBookRecommendItemView(parent.getContext()));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Casting data.o to GoodsInfo relies on the list builder storing a GoodsInfo payload with
        // every type 1 row. The no-data tip needs no payload and is filled from fixed values on
        // each bind.
        DataHolder data = datas.get(position);
        switch (data.viewType) {
            case 1:
                CourseBookRecommendItemView itemView = (CourseBookRecommendItemView) holder.itemView;
                itemView.setRecommendGoodsInfo((GoodsInfo) data.o);
                break;
            case 3:
                NoDataSmallTipView noDataSmallTipView = (NoDataSmallTipView) holder.itemView;
                noDataSmallTipView.setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_default,"目前还没有推荐产品哦"));
                break;
            default:
                break;
        }
    }

}
