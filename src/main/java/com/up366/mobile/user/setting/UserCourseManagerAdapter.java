/*
 * Feeds a RecyclerView with course rows and an empty-list tip, choosing the view from each
 * DataHolder's viewType: 1 (and any unknown type) builds a UserCourseManagerItemView, and 3 builds
 * a NoDataBigTipView. Binding pushes the row's UserCourseManangerData and the shared edit flag
 * into each item view, and both setters redraw the whole list after changing state.
 */
package com.up366.mobile.user.setting;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.user.views.UserCourseManagerItemView;

public class UserCourseManagerAdapter extends BaseRecyclerAdapter {
    /**
     * Shared by every course row and read on each bind, so a change only shows after the data-set
     * refresh in setEditModel.
     */
    private boolean isEditModel = false;
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case 1:
                holder = new BaseViewHolder(new UserCourseManagerItemView(parent.getContext()));
                break;
            case 3:
                holder = new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
                break;
            default:
                holder = new BaseViewHolder(new UserCourseManagerItemView(parent.getContext()));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DataHolder dataHolder = datas.get(position);
        switch (dataHolder.viewType) {
            case 1:
                ((UserCourseManagerItemView) holder.itemView).setData((UserCourseManangerData)dataHolder.o);
                ((UserCourseManagerItemView) holder.itemView).setEditModel(isEditModel);
                break;
            case 3:
                ((NoDataBigTipView)holder.itemView).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_default, "目前没有加入课程"));
                break;
            // Types other than 1 and 3 receive no data here, so their item view keeps whatever it
            // showed before.
            default:
                break;
        }
    }

    /**
     * Casts every entry's payload to UserCourseManangerData, so it expects the list to hold only
     * course rows and not the type-3 tip.
     */
    public void setAllShowStatus(boolean allCheck) {

        for (DataHolder dataHolder : datas) {
            ((UserCourseManangerData)dataHolder.o).setSelected(allCheck);
        }
        notifyDataSetChanged();
    }
    public void setEditModel(boolean editModel) {
        isEditModel = editModel;
        notifyDataSetChanged();
    }
}
