/*
 * Shows the header above a book's chapter list: cover image, purchase or remaining-time state,
 * price, and a shortcut back to the last study position. setData stores the TreeBookChapter and
 * fills the views from its BookInfoStudy and from the progress entry that
 * Auth.cur().bookProgress() keeps for the book id. Both button handlers read that same data when
 * clicked, so setData has to run before either button is pressed. The buy button opens BuyActivity
 * with a BuyGood for the book's product id. The continue button resolves a chapter and page from
 * the saved progress and posts a BookOpenStudy event.
 */
package com.up366.mobile.book.fragment.view;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.BookScheduleInfo;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.book.model.TreeBookChapter;
import com.up366.mobile.common.event.BookOpenStudy;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.BuyGood;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.databinding.BookChapterHeadLayoutBinding;
import com.up366.mobile.user.BuyActivity;

public class ChapterHeadView extends FrameLayout {
    private final Context context;
    private BookChapterHeadLayoutBinding binding;
    private TreeBookChapter data;

    public ChapterHeadView(@NonNull Context context) {
        this(context, null);
    }

    public ChapterHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChapterHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setWillNotDraw(false);
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.book_chapter_head_layout, this, true);
        binding.buyBtn.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), BuyActivity.class);
            // The product id is converted to a String for BuyGood; data is read at click time, so
            // it reflects the most recent setData call.
            intent.putExtra("good", new BuyGood(String.valueOf(data.getBook().getProductId())));
            getContext().startActivity(intent);
        });
        binding.continueLearn.setOnClickListener(v -> {
            BookInfoStudy book = data.getBook();
            BookScheduleInfo bookScheduleInfo = Auth.cur().bookProgress()
                    .get(book.getBookId());
            // The saved chapter id is the default target. Type-2 books always look the chapter up
            // by page id instead, and pack type 6 uses the page id only when a chapter with that
            // id exists, otherwise keeping the chapter-id result.
            CatalogChapter chapter = data.getChapter(bookScheduleInfo.getChapterId());
            if (book.getBookType() == 2) {
                chapter = data.getChapter(bookScheduleInfo.getPageId());
            } else {
                if (book.getPackType() == 6 && data.getChapter(bookScheduleInfo.getPageId()) != null) {
                    chapter = data.getChapter(bookScheduleInfo.getPageId());
                }
            }
            // The page is looked up separately by the saved page id; either lookup may return
            // null.
            CatalogPage page = data.getPage(bookScheduleInfo.getPageId());
            // The missing-content toast appears only when both lookups fail.
            if (null == chapter && page == null) {
                ToastUtils.show("章节内容不存在");
            } else {
                // The page number comes from the page when one was found, otherwise from the
                // chapter; when only the page exists, the event carries a null chapter.
                EventBusUtilsUp.post(new BookOpenStudy(chapter
                        , page == null ? chapter.getPageNo() : page.getPageNo(), null));
            }

        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //构造时无法设置parent的宽高，检测到attach时强制设置和ListView一样宽
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setData(TreeBookChapter data) {
        this.data = data;
        initViewData();
    }

    private void initViewData() {
        BookInfoStudy book = data.getBook();
        boolean hasBuy = book.isHasBuy();
        long endTime = book.getEndTime();
        boolean isShelf = book.isShelf();
        int bookType = book.getBookType();

        BitmapUtilsUp.display(binding.bookPic, book.getBigPicture(), R.drawable.default_book3);

        // Bought books hide every purchase view first and then re-show only what applies; with
        // endTime 0 everything stays hidden and no countdown appears.
        if (hasBuy) {
            ViewUtil.gone(binding.timeTip, binding.price, binding.buyBtn, binding.hasBuyTipContent, binding.noBuyText);
            if (endTime != 0) {
                // With fewer than 15 days left (e.g. 14), the purchase row is reused as a renewal
                // prompt showing the countdown; with 15 or more, only the remaining-day count is
                // shown.
                if (book.getRemainDay() < 15) {
                    ViewUtil.visible(binding.noBuyText, binding.timeTip, binding.buyBtn);
                    binding.timeTip.setText(StringUtils.format("使用倒计时%d天", book.getRemainDay()));
                    binding.buyBtn.setText("续费");
                } else {
                    binding.hasBuyTipContent.setVisibility(VISIBLE);
                    binding.remainTime.setText(String.valueOf(book.getRemainDay()));
                }
            }
        } else {
            // Unbought books show the purchase row; the time tip stays only when the valid-day
            // count is positive.
            ViewUtil.visible(binding.timeTip, binding.price, binding.buyBtn, binding.noBuyText);
            ViewUtil.gone(binding.hasBuyTipContent);
            //timeTip
            if (book.getValidDays() > 0) {
                binding.timeTip.setText(StringUtils.format("购买后可以使用%d天", book.getValidDays()));
            } else {
                //没有使用时间
                ViewUtil.gone(binding.timeTip);
            }
            //price
            SpannableString ss = new SpannableString(StringUtils.format("¥%.2f", book.getPrice()));
            // The span covers only index 0, the currency sign, and draws it at 70% size; e.g.
            // price 12.5 formats as ¥12.50 with a smaller ¥.
            ss.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            binding.price.setText(ss);
        }
        //继续上次学习位置view
        BookScheduleInfo bookScheduleInfo = Auth.cur().bookProgress().get(book.getBookId());
        // Requires bookProgress() to hold an entry for this book id. The continue-learning row is
        // shown only when a last study time above 0 is recorded.
        if (bookScheduleInfo.getLastStudyTime() > 0) {
            ViewUtil.visible(binding.continueLearn);
            binding.lastTime.setText(bookScheduleInfo.getLastStudyTimeStr());
            binding.lastPosition.setText(bookScheduleInfo.getShortSchedule());
        } else {
            ViewUtil.gone(binding.continueLearn);
        }
    }
}
