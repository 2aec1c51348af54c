/*
 * Shows the goods of an initialised order as rows in a RecyclerView, each drawn with a
 * CourseBookExternalItemView. The views come from onCreateViewHolder. onBindViewHolder fills in
 * the name, current price, cover image and validity text from the InitCreateOrderGoods held at
 * that position.
 */
package com.up366.mobile.user;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.BitmapUtilsUp;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.logic.model.InitCreateOrderGoods;
import com.up366.mobile.common.utils.MoneyUtils;
import com.up366.mobile.common.views.CourseBookExternalItemView;
import com.up366.mobile.databinding.CourseExternalBookViewLayoutBinding;

public class BuyGoodsAdapter extends BaseRecyclerAdapter {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CourseBookExternalItemView itemView = new CourseBookExternalItemView(parent.getContext());
        CourseExternalBookViewLayoutBinding bookBinding = itemView.getBinding();
        // The old price, enter icon and divider are hidden once when each view is created;
        // INVISIBLE keeps their space in the layout, and recycled rows stay hidden.
        bookBinding.bookPriceOld.setVisibility(View.INVISIBLE);
        bookBinding.bookEnterIcon.setVisibility(View.INVISIBLE);
        bookBinding.bookViewLine.setVisibility(View.INVISIBLE);
        return new BaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each entry in datas must wrap an InitCreateOrderGoods in its o field, or this cast
        // fails.
        InitCreateOrderGoods good = ((InitCreateOrderGoods)datas.get(position).o);
        CourseBookExternalItemView view = (CourseBookExternalItemView)holder.itemView;
        CourseExternalBookViewLayoutBinding bookBinding = view.getBinding();
        // 书名
        bookBinding.bookName.setText(good.getGoodsName());
        // 现价格
        bookBinding.bookPriceNow.setText(MoneyUtils.format(good.getGoodsPrice()));
        // 图片
        BitmapUtilsUp.display(bookBinding.bookPicture, good.getGoodsVerticalImg());
        // A validity of -1 shows "无限制"; any other value is shown as a day count, e.g. 365 becomes
        // "有效期365天".
        String s = good.getValidTime() == -1 ? "无限制" : "有效期" + good.getValidTime() + "天";
        bookBinding.bookTimeBuys.setText(s);
    }
}
