/*
 * Renders one book or product row and, when tapped, sends the user to study, buy or view details
 * depending on which model was supplied. Four setters fill the bound layout: setGoodsInfo for
 * market goods and setProductInfo for owned products. setCourseBookInfo handles course textbooks,
 * showing price or remaining validity by purchase state. setCacheInfo shows a static cached-book
 * summary. The click handler checks goodsInfo, then productInfo, then courseBookInfo, so the first
 * non-null one wins.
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
import android.view.View;
import android.widget.FrameLayout;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.ProductInfo;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.course.mgr.CourseBookInfo;
import com.up366.mobile.databinding.CourseExternalBookViewLayoutBinding;
import com.up366.mobile.market.GoodsInfo;
import com.up366.mobile.market.ProductDetailActivity;
import com.up366.mobile.user.setting.clearcache.CacheInfo;

public class CourseBookExternalItemView extends FrameLayout {

    /**
     * Null in the layout editor, where plain inflate is used instead; every setter dereferences
     * it.
     */
    private CourseExternalBookViewLayoutBinding binding;
    /**
     * No setter clears the other two models, and setGoodsInfo ignores null, so it cannot unset
     * goodsInfo.
     */
    private GoodsInfo goodsInfo;
    private CourseBookInfo courseBookInfo;
    private ProductInfo productInfo;

    public CourseBookExternalItemView(Context context) {
        super(context);
        init();
    }

    public CourseBookExternalItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseBookExternalItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Editor previews skip data binding, the activity inflater and the click handler.
        if (isInEditMode()) {
            inflate(getContext(), R.layout.course_external_book_view_layout, this);
        } else {
            // Inflates with the current activity's LayoutInflater, obtained from GB's callback,
            // and attaches the binding root to this view.
            binding = DataBindingUtil.inflate(GB.getCallBack().getCurrentActivity().getLayoutInflater(), R.layout.course_external_book_view_layout, this, true);
            setBackgroundResource(R.color.white);

            setOnClickListener(v -> {
                if (this.goodsInfo != null) {   // 非教材产品
                    // A negative recommend id logs a recommendation-tab detail event; zero or
                    // above logs a category detail event.
                    if (this.goodsInfo.getRecommentId() < 0) {
                        Up366AppMonitor.onEvent(CustomEvent.推荐_推荐_产品详情);
                    } else {
                        Up366AppMonitor.onEvent(CustomEvent.推荐_分类_产品详情);
                    }
                    Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                    intent.putExtra("goodsInfo", this.goodsInfo);
                    getContext().startActivity(intent);
                } else if (productInfo != null) {

                    // Products not marked for mobile only show a dialog asking the user to study
                    // on the PC client.
                    if (!productInfo.toMobile()){
                        DialogOk.showDialog("教材不适用于移动客户端\n请使用PC客户端进行学习");
                        return;
                    }

                    // Only book id, name, type and file id are copied into the study request.
                    BookInfoStudy book = new BookInfoStudy();
                    book.setBookId(productInfo.getBookId());
                    book.setBookName(productInfo.getBookName());
                    book.setBookType(productInfo.getBookType());
                    book.setFileId(productInfo.getFileId());

                    Intent intent = new Intent(getContext(), BookStudyActivity.class);
                    intent.putExtra("book", book);
                    getContext().startActivity(intent);

                } else if (courseBookInfo != null) {
                    // Purchase state is queried again at tap time, not taken from
                    // setCourseBookInfo.
                    boolean hasBuy = Auth.cur().book().hasBuy(courseBookInfo.getCourseId(), courseBookInfo.getBookId(), courseBookInfo.isGoods());

                    // 未购买的教材尚未上架时提示等待
                    if (!hasBuy && courseBookInfo.isGoods() && !courseBookInfo.isShelf()) {
                        DialogOk.showDialog("请等待教材上架后使用");
                        return;
                    }

                    // Checks run in order: unbought unshelved goods first, then mobile support. An
                    // unshelved book therefore shows the shelf message even if it is also PC-only.
                    if (!courseBookInfo.toMobile()){
                        DialogOk.showDialog("教材不适用于移动客户端\n请使用PC客户端进行学习");
                        return;
                    }

                    // Bought books open the reader. Unbought ones open the product page with a
                    // GoodsInfo built from the course book, plus its courseId.
                    if (hasBuy) {
                        Up366AppMonitor.onEvent(CustomEvent.智能课堂_产品学习);

                        BookInfoStudy book = new BookInfoStudy(courseBookInfo);
                        Intent intent = new Intent(getContext(), BookStudyActivity.class);
                        intent.putExtra("book", book);
                        getContext().startActivity(intent);
                    } else {

                        Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                        GoodsInfo goodsInfo = new GoodsInfo(courseBookInfo);
                        intent.putExtra("goodsInfo", goodsInfo);
                        intent.putExtra("courseId", courseBookInfo.getCourseId());
                        getContext().startActivity(intent);
                    }
                }
            });
        }
    }

    public CourseExternalBookViewLayoutBinding getBinding() {
        return binding;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
        binding.bookName.setText(productInfo.getBookName());
        ViewUtil.visible(binding.bookTimeBuys);

        // Zero or fewer remaining days shows permanent validity; for example, 30 shows thirty days
        // remaining.
        if (productInfo.getRemainDay() <= 0)
            binding.bookTimeBuys.setText("永久有效");
        else
            binding.bookTimeBuys.setText("有效期剩余" + productInfo.getRemainDay() + "天");

        String lastStudy = Auth.cur().bookLog().getStudyInfo(productInfo.getBookId());
        ViewUtil.visible(binding.bookPriceOld);
        // Setting the flags to anti-alias only removes any strike-through left from a price
        // display, since bookPriceOld is reused here for the last-study text.
        binding.bookPriceOld.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        binding.bookPriceOld.setText("上次学习：" + lastStudy);
        ViewUtil.gone(binding.bookPriceNow);
        BitmapUtilsUp.display(binding.bookPicture, productInfo.getGoodsImg(), R.drawable.default_book_picture);
    }

    public void setGoodsInfo(GoodsInfo goodsInfo) {
        if (goodsInfo != null) {
            this.goodsInfo = goodsInfo;
            binding.bookName.setText(this.goodsInfo.getGoodsName());
            ViewUtil.visible(binding.bookPriceNow, binding.bookPriceOld);
            binding.bookTimeBuys.setText(goodsInfo.getBuyCount());
            // The price is formatted to two decimals and only the leading ¥ is drawn at 70% size;
            // for example, 12.5 becomes ¥12.50 with a smaller ¥.
            SpannableString ss = new SpannableString(StringUtils.format("¥%.2f", this.goodsInfo.getGoodsPrice()));
            ss.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            binding.bookPriceNow.setText(ss);
            // The struck-through market price shows only when it is non-zero and differs from the
            // selling price. For example, 30 against 25 shows both, while 25 against 25 hides the
            // old price.
            if (this.goodsInfo.getMarketPrice() != 0 && goodsInfo.getMarketPrice() != goodsInfo.getGoodsPrice()) {
                binding.bookPriceOld.setText(StringUtils.format("¥%.2f", this.goodsInfo.getMarketPrice()));
                binding.bookPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                ViewUtil.gone(binding.bookPriceOld);
            }

            BitmapUtilsUp.display(binding.bookPicture, this.goodsInfo.getGoodsImg(), R.drawable.default_book_picture);
        }
    }

    public void setCourseBookInfo(CourseBookInfo courseBookInfo) {
        this.courseBookInfo = courseBookInfo;
        binding.bookName.setText(this.courseBookInfo.getBookName());
        // Everything is hidden first and the branch below re-shows what applies, so a reused row
        // drops labels left from earlier data.
        ViewUtil.gone(binding.bookPriceNow, binding.bookPriceOld, binding.bookTimeBuys);
        boolean hasBuy = Auth.cur().book().hasBuy(courseBookInfo.getCourseId(), courseBookInfo.getBookId(), courseBookInfo.isGoods());
        if (!hasBuy) {
            ViewUtil.visible(binding.bookPriceNow, binding.bookPriceOld, binding.bookTimeBuys);
            binding.bookTimeBuys.setText(courseBookInfo.getBuyCount());
            SpannableString ss = new SpannableString(StringUtils.format("¥%.2f", courseBookInfo.getGoodsPrice()));
            ss.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            binding.bookPriceNow.setText(ss);
            if (this.courseBookInfo.getMarketPrice() != 0 && courseBookInfo.getMarketPrice() != courseBookInfo.getGoodsPrice()) {
                binding.bookPriceOld.setText(StringUtils.format("¥%.2f", this.courseBookInfo.getMarketPrice()));
                binding.bookPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                ViewUtil.gone(binding.bookPriceOld);
            }
            // Unshelved goods replace the buy count with a not-on-shelf label and hide the old
            // price, leaving only the current price.
            if (courseBookInfo.isGoods() && !courseBookInfo.isShelf()) {
                ViewUtil.visible(binding.bookTimeBuys);
                ViewUtil.gone(binding.bookPriceOld);    // 显示未上架，需要删除多余标签
                binding.bookTimeBuys.setText("未上架");
            }
        } else {
            ViewUtil.visible(binding.bookTimeBuys);
            // Owned books show the remaining days when positive and permanent validity otherwise,
            // with the last-study text in the old-price slot.
            if (courseBookInfo.getRemainDay() > 0)
                binding.bookTimeBuys.setText(StringUtils.format("有效期剩余%d天", courseBookInfo.getRemainDay()));
            else
                binding.bookTimeBuys.setText("永久有效");
            ViewUtil.visible(binding.bookPriceOld);
            binding.bookPriceOld.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            String studyInfo = Auth.cur().bookLog().getStudyInfo(courseBookInfo.getBookId());
            binding.bookPriceOld.setText(StringUtils.format("上次学习:%s", studyInfo));
        }

        BitmapUtilsUp.display(binding.bookPicture, this.courseBookInfo.getGoodsImg(), R.drawable.default_book_picture);
    }

    public void setCacheInfo(CacheInfo cacheInfo) {
        binding.bookName.setText(cacheInfo.getBookName());
        BitmapUtilsUp.display(binding.bookPicture, cacheInfo.getBookPicUrl(), R.drawable.default_book_picture);
        // All labels, the arrow icon and the divider are hidden first. Only bookTimeBuys comes
        // back, and only for owned books.
        binding.bookTimeBuys.setVisibility(View.GONE);
        binding.bookPriceNow.setVisibility(View.GONE);
        binding.bookPriceOld.setVisibility(View.GONE);
        binding.bookEnterIcon.setVisibility(View.GONE);
        binding.bookViewLine.setVisibility(View.GONE);
        if (cacheInfo.isBookIsOwn()) {
            binding.bookTimeBuys.setVisibility(View.VISIBLE);
            if (cacheInfo.getBookRemainDays() <= 0)
                binding.bookTimeBuys.setText("永久有效");
            else
                binding.bookTimeBuys.setText(StringUtils.format("有效期剩余%d天", cacheInfo.getBookRemainDays()));
        }
        // Turning off clicks and clearing the background and foreground drawables leaves a static
        // row with no tap or press feedback.
        this.setClickable(false);
        this.setBackground(null);
        this.setForeground(null);
    }
}
