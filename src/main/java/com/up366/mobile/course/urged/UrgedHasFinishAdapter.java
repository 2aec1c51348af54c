/*
 * Adapts the finished-users list for a RecyclerView. Each item is a DataHolder whose viewType
 * selects a header row (0), a user row (1) or an empty-state tip (3). setDatas sorts the list
 * before handing it to the base class, putting the header first and ordering user rows by score.
 * from and hasEnd, set through setIntentData, and the selection mode set by setType are passed
 * into each user row. The header view receives the adapter itself, and handleSelectedAll sets the
 * selection flag of every user row.
 */
package com.up366.mobile.course.urged;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.common.views.UrgedListHasFinishedListItemHeadView;
import com.up366.mobile.common.views.UrgedListHasFinishedListItemView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.urged.db.UrgedUserInfo;

import java.util.Collections;
import java.util.List;

public class UrgedHasFinishAdapter extends BaseRecyclerAdapter {

    public static final int TYPE_SELECT_NORMAL = 1;
    public static final int TYPE_SELECT_EDIT = 2;

    private int from;
    private int type = TYPE_SELECT_NORMAL;
    private boolean hasEnd = false;
    /**
     * Public so callers can change the score direction; it takes effect on the next sort or
     * setDatas. When true, lower scores come first; when false, higher scores come first.
     */
    public boolean orderDesc = false;

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        BaseViewHolder holder;
        switch (viewType) {
            // Any view type other than 0 and 3 gets a user row view.
            case 0:
                holder = new BaseViewHolder(new UrgedListHasFinishedListItemHeadView(parent.getContext()));
                break;
            case 3:
                holder = new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
                break;
            default:
                holder = new BaseViewHolder(new UrgedListHasFinishedListItemView(parent.getContext()));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case 0:
                ((UrgedListHasFinishedListItemHeadView)holder.itemView).setData(this);
                break;
            case 1:
                UrgedListHasFinishedListItemView hasFinishedListItemView = (UrgedListHasFinishedListItemView) holder.itemView;
                final UrgedUserInfo info = (UrgedUserInfo) getDatas().get(position).o;
                // The row gets a callback that re-binds only this position when it reports a
                // change.
                hasFinishedListItemView.setData(info, from, hasEnd, type, code -> notifyItemChanged(position));
                break;
            case 3:
                // The empty tip's image and text depend on from; other from values leave the view
                // as it was.
                if (from == 1) {
                    ((NoDataBigTipView)holder.itemView).setNoDataInfo(new NoDataLoginInfo(3,R.drawable.no_data_homework, "暂无人员作答"));
                }
                if (from == 2) {
                    ((NoDataBigTipView)holder.itemView).setNoDataInfo(new NoDataLoginInfo(3,R.drawable.no_data_activity, "暂无学生投票"));
                }
                if (from == 3) {
                    ((NoDataBigTipView)holder.itemView).setNoDataInfo(new NoDataLoginInfo(3,R.drawable.no_data_activity, "暂无回复"));
                }
                break;
        }
    }

    @Override
    public void setDatas(List<DataHolder> datas) {
        sort(datas);
        super.setDatas(datas);
    }

    /**
     * Examples: with scores 80 and 90 and orderDesc false, 90 - 80 = 10, so 90 sorts first; with
     * orderDesc true, 80 - 90 = -10 puts 80 first. Equal scores fall through to submit time, so
     * 100 against 200 gives -100 and the earlier one leads.
     */
    public void sort(List<DataHolder> datas) {
        // 表头在最前，其余按分数排序，分数相同时按提交时间升序
        Collections.sort(datas, (o1, o2) -> {
            int ret = -1;
            if (o1.viewType == 0) ret = -1;
            else if (o2.viewType == 0) ret = 1;
            else if (o1.viewType == 1 && o2.viewType == 1) {
                final UrgedUserInfo a = (UrgedUserInfo) o1.o;
                final UrgedUserInfo b = (UrgedUserInfo) o2.o;
                if (orderDesc) {
                    ret = a.getHwScore() - b.getHwScore() == 0 ? (int) (a.getHwSubmitTime() - b.getHwSubmitTime()) : (int) (a.getHwScore() - b.getHwScore());
                } else {
                    ret = b.getHwScore() - a.getHwScore() == 0 ? (int) (a.getHwSubmitTime() - b.getHwSubmitTime()) : (int) (b.getHwScore() - a.getHwScore());
                }
            }
            return ret;
        });
    }

    /**
     * Call this before binding, because from chooses the empty-tip text and both values go to each
     * user row.
     */
    public void setIntentData(int from, boolean hasEnd) {
        this.from = from;
        this.hasEnd = hasEnd;
    }

    /**
     * Switches rows between TYPE_SELECT_NORMAL and TYPE_SELECT_EDIT; a full rebind is needed
     * because each user row reads type when it is bound.
     */
    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    /**
     * Only user rows (viewType 1) carry an UrgedUserInfo to mark; the header and the tip are
     * skipped.
     */
    public void handleSelectedAll(boolean checked) {
        for (DataHolder d : datas) {
            if (d.viewType == 1) ((UrgedUserInfo)d.o).setSelected(checked);
        }
        notifyDataSetChanged();
    }
}
