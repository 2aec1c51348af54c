/*
 * Turns the DataHolder list of BaseRecyclerAdapter into course-book rows. View type 1 becomes a
 * CourseBookItemView bound to a CourseBookInfo, and type 3 becomes a no-data tip. Creation and
 * binding switch on the same type codes, so the cast in binding holds only when a holder is bound
 * to an item of the viewType it was built for.
 */
package com.up366.mobile.course.book;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.CourseBookItemView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.mgr.CourseBookInfo;

public class BookAdapter extends BaseRecyclerAdapter {
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        BaseViewHolder holder;
        // Any unknown type also gets a NoDataBigTipView, so creation produces a view for every
        // code.
        switch (viewType) {
            case 3:
                holder = new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
                break;
            case 1:
                holder = new BaseViewHolder(new CourseBookItemView(parent.getContext()));
                break;
            default:
                holder = new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DataHolder dataHolder = datas.get(position);
        // Binding switches on the item's stored viewType. The default branch leaves the created
        // tip view unbound.
        switch (dataHolder.viewType) {
            case 3:
                ((NoDataBigTipView) holder.itemView).setNoDataInfo(new NoDataLoginInfo(
                        3,
                        R.drawable.no_data_book, "暂无教材"));
                break;
            case 1:
                ((CourseBookItemView) holder.itemView).setCourseBookInfo((CourseBookInfo) dataHolder.o);
                break;
            default:
                break;
        }
    }
}
