/*
 * Renders one textbook attached to a course as a list row and routes taps on it. setCourseBookInfo
 * stores the CourseBookInfo and fills the row from it and from the purchase state that
 * Auth.cur().book().hasBuy reports. The click listeners created in init read that same stored
 * object when tapped, so it must be set before the first tap. A tap shows a blocking message,
 * opens BookStudyActivity for a bought book, or opens ProductDetailActivity. The remove link asks
 * for confirmation before asking the course manager to drop the book.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.dialog.DialogOkCancle;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.course.mgr.CourseBookInfo;
import com.up366.mobile.databinding.CourseBookViewLayoutBinding;
import com.up366.mobile.market.GoodsInfo;
import com.up366.mobile.market.ProductDetailActivity;

public class CourseBookItemView extends FrameLayout {
    /**
     * Shared by setCourseBookInfo and both click listeners; the listeners read it at tap time, not
     * when they are created.
     */
    private CourseBookInfo courseBookInfo;
    private CourseBookViewLayoutBinding binding;
    public CourseBookItemView(Context context) {
        super(context);
        init();
    }

    public CourseBookItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseBookItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // In the layout editor the layout is inflated without data binding, so binding stays null
        // and no listeners are attached.
        if (isInEditMode()) {
            inflate(getContext(), R.layout.course_book_view_layout, this);
        }else {
            binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.course_book_view_layout, this, true);
            ViewUtils.inject(this);

            // 移除
            binding.listItemRemove.setOnClickListener(v -> {
                // One listener receives both dialog buttons. Only the confirm button id leads to
                // removal; cancel falls through to the default branch.
                DialogOkCancle.showDialog("移除教材", "移除此教材后，您的课程中不再包含此教材，学生也将不可见，您确定要移除吗？",
                        "移除教材", 0, "取消", 0,
                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.dialog_common_confirm:
                                        Auth.cur().course().delCourseBookByTeacher(courseBookInfo.getCourseId(),
                                                courseBookInfo.getBookId());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
            });

            // 跳转
            OnClickListener listener = v -> {
                // Checks run in a fixed order. An unbought goods item that is off the shelf gets
                // the wait message even if it is not meant for mobile. A bought book that is not
                // meant for mobile gets the PC-client message instead of opening.
                boolean hasBuy = Auth.cur().book().hasBuy(courseBookInfo.getCourseId(), courseBookInfo.getBookId(), courseBookInfo.isGoods());
                if (!hasBuy && courseBookInfo.isGoods() && !courseBookInfo.isShelf()) {
                    DialogOk.showDialog("请等待教材上架后使用");
                }else if (!courseBookInfo.toMobile()) {
                    DialogOk.showDialog("教材不适用于移动客户端\n请使用PC客户端进行学习");
                }else if (hasBuy) {
                    Up366AppMonitor.onEvent(CustomEvent.智能课堂_课程_教材_产品学习);
                    BookInfoStudy book = new BookInfoStudy(courseBookInfo);
                    Intent intent = new Intent(getContext(), BookStudyActivity.class);
                    intent.putExtra("book", book);
                    getContext().startActivity(intent);
                }else {
                    // Not bought, but shelved and usable on mobile: opens the product page with
                    // the course id and the source marker 3.
                    Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                    GoodsInfo goodsInfo = new GoodsInfo(courseBookInfo);
                    intent.putExtra("goodsInfo", goodsInfo);
                    intent.putExtra("courseId", courseBookInfo.getCourseId());
                    intent.putExtra("mFrom", 3);
                    getContext().startActivity(intent);
                }
            };
            binding.bookPicture.setOnClickListener(listener);
            binding.mainItem.setOnClickListener(listener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Replaces the width in the parent's layout params with MATCH_PARENT once attached, then
        // requests a new layout so the row spans the parent.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setCourseBookInfo(CourseBookInfo courseBookInfo) {
        this.courseBookInfo = courseBookInfo;

        // Each call first hides the four optional fields, so nothing from an earlier call lingers;
        // each branch then shows only what applies.
        binding.bookName.setText(courseBookInfo.getBookName());
        // 隐藏默认
        ViewUtil.gone(binding.lastStudy, binding.remainTime, binding.bookPriceNow, binding.bookPriceOld);

        // 购买逻辑
        boolean hasBuy = Auth.cur().book().hasBuy(courseBookInfo.getCourseId(), courseBookInfo.getBookId(), courseBookInfo.isGoods());
        if(!hasBuy) {
            // 未购买
            ViewUtil.visible(binding.remainTime, binding.bookPriceNow, binding.bookPriceOld);
            binding.remainTime.setText(courseBookInfo.getBuyCount());
            // Prices are formatted to two decimals, e.g. 12.5 becomes ¥12.50.
            SpannableString ss = new SpannableString(StringUtils.format("¥%.2f", courseBookInfo.getGoodsPrice()));
            // The span 0..1 covers only the currency sign and draws it at 70% of the text size.
            ss.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            binding.bookPriceNow.setText(ss);
            binding.bookPriceOld.setText(StringUtils.format("¥%.2f", courseBookInfo.getMarketPrice()));
            // setFlags replaces the paint's flags with exactly strike-through and anti-alias, so
            // the old price is drawn crossed out.
            binding.bookPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // 未上架
            if (courseBookInfo.isGoods() && !courseBookInfo.isShelf()) {
                // For goods not yet on the shelf, the buy-count text is replaced by the
                // not-shelved label. The old price is made invisible, so it keeps its space, and
                // the current price stays shown.
                ViewUtil.visible(binding.remainTime);
                ViewUtil.invisible(binding.bookPriceOld);
                binding.remainTime.setText("未上架");
            }
        }else {
            // 已购买
            ViewUtil.visible(binding.remainTime);
            // A positive end time shows the remaining days and zero shows the permanent label. For
            // a negative end time neither branch runs, and the text keeps its previous value.
            if (courseBookInfo.getEndTime() > 0) {
                binding.remainTime.setText(StringUtils.format("有效期剩余%d天", courseBookInfo.getRemainDay()));
            }
            if(courseBookInfo.getEndTime() == 0) {
                binding.remainTime.setText("永久有效");
            }
            ViewUtil.visible(binding.lastStudy);
            // The last-study text is looked up by book id alone, with no course id.
            String studyInfo = Auth.cur().bookLog().getStudyInfo(courseBookInfo.getBookId());
            binding.lastStudy.setText(StringUtils.format("上次学习:%s", studyInfo));
        }
        BitmapUtilsUp.display(binding.bookPicture, courseBookInfo.getGoodsImg(), R.drawable.default_book_picture);
    }
}
