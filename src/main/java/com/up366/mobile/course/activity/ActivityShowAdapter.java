/*
 * Turns the row list built by ActivityShowActivity into views. Each DataHolder's viewType chooses
 * the view created in onCreateViewHolder, and onBindViewHolder fills that view from the holder's
 * object. Types 0 to 4 are header, reply, load-more, empty tip and reply title. TYPE_LINE and
 * TYPE_BOTTOM_CORNER are fixed layouts. The load-more row is given the listener passed to the
 * constructor and calls it to fetch the next page.
 */
package com.up366.mobile.course.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.common.views.CourseActivityShowHeadView;
import com.up366.mobile.common.views.CourseActivityShowItemView;
import com.up366.mobile.common.views.NoDataSmallTipView;
import com.up366.mobile.common.views.RefreshUpView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.activity.modle.ActivityShowInfo;
import com.up366.mobile.course.activity.modle.ActivityShowReplyInfo;

/**
 * 活动-展示，列表
 * 包含头部，item，更多按钮
 */
public class ActivityShowAdapter extends BaseRecyclerAdapter {

    /**
     * 分割线
     */
    public static final int TYPE_LINE = 5;

    /**
     * 列表底部圆角
     */
    public static final int TYPE_BOTTOM_CORNER = 6;
    /**
     * Handed to each RefreshUpView created for a type 2 row; ActivityShowActivity supplies one
     * that requests the page after the replies already loaded.
     */
    private final RefreshUpView.IAutoLoadListener autoLoadListener;

    public ActivityShowAdapter(RefreshUpView.IAutoLoadListener autoLoadListener) {
        this.autoLoadListener = autoLoadListener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case 0:
                holder = new BaseViewHolder(new CourseActivityShowHeadView(parent.getContext()));
                break;
            case 1:
                holder = new BaseViewHolder(new CourseActivityShowItemView(parent.getContext()));
                break;
            case 2:
                holder = new BaseViewHolder(new RefreshUpView(parent.getContext(), "ActivityShowAdapter", 10, autoLoadListener));
                break;
            case 3:
                holder = new BaseViewHolder(new NoDataSmallTipView(parent.getContext()));
                break;
            case 4:
                holder = new BaseViewHolder(inflate(parent, R.layout.course_question_replay_txt_layout));
                break;
            case TYPE_LINE:
                holder = new BaseViewHolder(inflate(parent, R.layout.line_dot_view));
                break;
            case TYPE_BOTTOM_CORNER:
                holder = new BaseViewHolder(inflate(parent, R.layout.corner_white_bottom_5dp_mb8dp_layout));
                break;
            default:
                // Unknown types fall back to a header view, so a holder is always returned.
                holder = new BaseViewHolder(new CourseActivityShowHeadView(parent.getContext()));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each case casts dh.o to the model matching its viewType, so a row built with a type and
        // object that do not match throws ClassCastException here.
        final DataHolder dh = datas.get(position);
        switch (dh.viewType) {
            case 0:
                ((CourseActivityShowHeadView) holder.itemView).setShowDetailInfo((ActivityShowInfo) dh.o);
                break;
            case 1:
                ((CourseActivityShowItemView) holder.itemView).setShowReplyInfo((ActivityShowReplyInfo) dh.o);
                break;
            // Load-more, separator and bottom-corner rows need no binding; TYPE_BOTTOM_CORNER has
            // no case and does nothing.
            case 2:
                break;
            case 3:
                ((NoDataSmallTipView) holder.itemView)
                        .setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_activity, "目前还没有回复哦"));
                break;
            case 4:
                TextView tvNum = (TextView) holder.itemView.findViewById(R.id.course_title_num);
                // The reply title layout also has a count field, which this screen hides.
                ViewUtil.gone(tvNum);
                break;
            case TYPE_LINE:
                break;
        }
    }
}
