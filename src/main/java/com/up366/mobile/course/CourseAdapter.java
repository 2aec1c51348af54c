/*
 * Maps each row type number to a view for the course list and fills that view from the row's
 * payload. CourseFragment builds the rows as DataHolder entries, each carrying one of the TYPE_
 * constants or the bare numbers 0 and 3, plus an optional object. onCreateViewHolder picks the
 * view class from that number, and onBindViewHolder casts both the view and the payload by the
 * same number. Type numbers, view classes and payload classes must therefore stay in step between
 * this adapter and the list builder.
 */
package com.up366.mobile.course;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.logic.model.ProductInfo;
import com.up366.mobile.common.views.CourseBookExternalItemView;
import com.up366.mobile.common.views.CourseBookRecommendLayoutView;
import com.up366.mobile.common.views.CourseFoldView;
import com.up366.mobile.common.views.CourseModuleSelectorView;
import com.up366.mobile.common.views.CourseTitleTxtView;
import com.up366.mobile.common.views.CourseTopView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.common.views.NoLoginOrNoClassTipView;
import com.up366.mobile.course.mgr.CourseBookInfo;
import com.up366.mobile.course.mgr.CourseInfo;

public class CourseAdapter extends BaseRecyclerAdapter {

    /**
     * Row type constants start at 5 because the numbers 0 and 3 are used as literals by the list
     * builder and handled directly in both switches. A constant equal to 0 or 3 would clash with
     * those cases.
     */
    static final int TYPE_TITLE_TXT = 5;
    static final int TYPE_TITLE_SELECT = 6;
    static final int TYPE_BOOK_CLASS = 7;
    static final int TYPE_BOOK_MINE = 8;
    static final int TYPE_BOOK_RECOMMEND = 9;
    static final int TYPE_LOGIN = 10;
    static final int TYPE_JOIN_CLASS = 11;
    static final int TYPE_NO_DATA_FOR_NANTONG = 12;
    static final int TYPE_COURSE_NO_BOOK = 13;
    static final int TYPE_GRAY_LINE = 14;
    static final int TYPE_SPACE = 15;
    static final int TYPE_FOLD = 16;

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            // Type 0 is the header row the list builder puts first in its isUp366 branch. Type 3
            // is the single placeholder row the fragment shows before any data arrives.
            case 0:
                holder = new BaseViewHolder(new CourseTopView(parent.getContext()));
                break;
            case TYPE_LOGIN:
                holder = new BaseViewHolder(new NoLoginOrNoClassTipView(parent.getContext()));
                break;
            case 3:
                holder = new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
                break;
            case TYPE_TITLE_TXT:
                holder = new BaseViewHolder(new CourseTitleTxtView(parent.getContext()));
                break;
            case TYPE_TITLE_SELECT:
                holder = new BaseViewHolder(new CourseModuleSelectorView(parent.getContext()));
                break;
            // Class-course books and purchased products share one item view class. They differ
            // only in which setter onBindViewHolder calls on it.
            case TYPE_BOOK_CLASS:
                holder = new BaseViewHolder(new CourseBookExternalItemView(parent.getContext()));
                break;
            case TYPE_BOOK_MINE:
                holder = new BaseViewHolder(new CourseBookExternalItemView(parent.getContext()));
                break;
            case TYPE_BOOK_RECOMMEND:
                holder = new BaseViewHolder(new CourseBookRecommendLayoutView(parent.getContext()));
                break;
            case TYPE_JOIN_CLASS:
                holder = new BaseViewHolder(new NoLoginOrNoClassTipView(parent.getContext()));
                break;
            case TYPE_NO_DATA_FOR_NANTONG:
                holder = new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
                break;
            // The no-book, gray-line and space rows are plain inflated layouts, and no data is
            // bound to them later.
            case TYPE_COURSE_NO_BOOK:
                holder = new BaseViewHolder(inflate(parent, R.layout.course_no_book_view_layout));
                break;
            case TYPE_GRAY_LINE:
                holder = new BaseViewHolder(inflate(parent, R.layout.line_view_layout));
                break;
            case TYPE_SPACE:
                holder = new BaseViewHolder(inflate(parent, R.layout.space_view_layout));
                break;
            case TYPE_FOLD:
                holder = new BaseViewHolder(new CourseFoldView(parent.getContext()));
                break;
            // Any unlisted type falls back to a title view, which receives no text because
            // onBindViewHolder sets title text only for TYPE_TITLE_TXT.
            default:
                holder = new BaseViewHolder(new CourseTitleTxtView(parent.getContext()));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each branch casts holder.itemView on the assumption that onCreateViewHolder built the
        // matching view class for this row's type. The payload o is cast to the class the list
        // builder stored for that type, so any mismatch throws ClassCastException.
        DataHolder data = datas.get(position);
        switch (data.viewType) {
            case TYPE_TITLE_TXT:
                CourseTitleTxtView courseTitleTxtView = (CourseTitleTxtView) holder.itemView;
                courseTitleTxtView.setTitleTxt((String) data.o);
                break;
            case TYPE_TITLE_SELECT:
                CourseModuleSelectorView courseModuleSelectorView = (CourseModuleSelectorView) holder.itemView;
                courseModuleSelectorView.setCourseInfo((CourseInfo) data.o);
                break;
            case TYPE_BOOK_CLASS:
                CourseBookExternalItemView itemView = (CourseBookExternalItemView) holder.itemView;
                itemView.setCourseBookInfo((CourseBookInfo) data.o);
                break;
            case TYPE_BOOK_MINE:
                CourseBookExternalItemView itemView1 = (CourseBookExternalItemView) holder.itemView;
                itemView1.setProductInfo((ProductInfo) data.o);
                break;
            // Tip rows carry no payload. Their tip info is built fresh on every bind from a fixed
            // code, icon, message and button label.
            case TYPE_LOGIN:
                NoLoginOrNoClassTipView tipView = (NoLoginOrNoClassTipView) holder.itemView;
                tipView.setNoLoginOrClassInfo(new NoDataLoginInfo(1, R.drawable.no_data_login_icon,"你还没有登录，请先登录！","登录"));
                break;
            case TYPE_NO_DATA_FOR_NANTONG:
                NoDataBigTipView noDataBigTipView = (NoDataBigTipView) holder.itemView;
                noDataBigTipView.setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_course,"暂无数据...",""));
                break;
            case TYPE_JOIN_CLASS:
                NoLoginOrNoClassTipView view = (NoLoginOrNoClassTipView) holder.itemView;
                view.setNoLoginOrClassInfo(new NoDataLoginInfo(2, R.drawable.no_data_course, "快！快！快！动起来，开始学习吧！", "加入课程"));
                break;
            case TYPE_FOLD:
                CourseFoldView view1 = (CourseFoldView) holder.itemView;
                view1.setCourseInfo((CourseInfo) data.o);
                break;
            // Rows of type 0 and 3, and the recommend, no-book, gray line and space rows, bind
            // nothing here.
            default:
                break;
        }

    }

}
