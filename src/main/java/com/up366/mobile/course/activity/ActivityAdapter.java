/*
 * RecyclerView adapter that turns each DataHolder's viewType into a view and binds its payload "o"
 * to that view. Type 1 is a course activity item, 8 a time label, 2 an auto-loading footer, 3 a
 * no-data tip, and 5 to 7 share one status list item. Any other type is created as a no-data tip
 * and left unbound.
 */
package com.up366.mobile.course.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.CourseActivityItemView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.common.views.RefreshUpView;
import com.up366.mobile.common.views.TAListItemView;
import com.up366.mobile.common.views.THWListItemTimeLabel;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.activity.modle.ActivityInfo;

public class ActivityAdapter extends BaseRecyclerAdapter {

    /**
     * Status row types. All three use TAListItemView, which receives the type to tell them apart.
     */
    public static final int TYPE_NO_PUBLISH = 5;
    public static final int TYPE_HAS_PUBLISH = 6;
    public static final int TYPE_FINISHED = 7;
    public static final int TYPE_TIME = 8;

    /**
     * Passed to each auto-load footer that is created.
     */
    private final RefreshUpView.IAutoLoadListener autoLoadListener;

    public ActivityAdapter(RefreshUpView.IAutoLoadListener autoLoadListener) {
        this.autoLoadListener = autoLoadListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        BaseViewHolder holder;

        switch (viewType) {
            case 1: // 列表
                holder = new BaseViewHolder(new CourseActivityItemView(parent.getContext()));
                break;

            case TYPE_TIME: // 时间
                holder = new BaseViewHolder(new THWListItemTimeLabel(parent.getContext()));
                break;

            case 2: // 自动加载
                // The footer gets the adapter's tag, the number 10 and the load listener.
                holder = new BaseViewHolder(new RefreshUpView(parent.getContext(), "ActivityAdapter", 10, this.autoLoadListener));
                break;

            case 3: // 无数据
                holder = new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
                break;

            case TYPE_NO_PUBLISH: // 未发布
            case TYPE_HAS_PUBLISH: // 已发布
            case TYPE_FINISHED: // 已完成
                holder = new BaseViewHolder(new TAListItemView(parent.getContext()));
                break;

            default:
                holder = new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Reads the row from the base class's data list. The payload is cast by type: ActivityInfo
        // for types 1 and 5 to 7, Object[] for 8, so a mismatched payload throws
        // ClassCastException.
        DataHolder dataHolder = datas.get(position);
        switch (dataHolder.viewType) {
            case 1:
                CourseActivityItemView itemView = (CourseActivityItemView)holder.itemView;
                itemView.setActivityInfo((ActivityInfo)dataHolder.o);
                break;
            case TYPE_TIME:
                ((THWListItemTimeLabel)holder.itemView).setData((Object[]) dataHolder.o);
                break;
            case 3:
                ((NoDataBigTipView)holder.itemView).setNoDataInfo(new NoDataLoginInfo(
                        3, R.drawable.no_data_activity, "暂无活动"));
                break;
            case TYPE_NO_PUBLISH:
            case TYPE_HAS_PUBLISH:
            case TYPE_FINISHED:
                ((TAListItemView)holder.itemView).setData(dataHolder.viewType,
                        (ActivityInfo)dataHolder.o);
                break;
            // Types with no bind step, including the footer, keep the state they were given at
            // creation.
            default:
                break;
        }
    }

}
