/*
 * Shows a market product's detail page: it reads the goods passed in the intent, requests the
 * goods description and the book detail, and waits for both to arrive as main-thread EventBus
 * events before filling in validity text, buy/try/study buttons and the HTML description in a
 * WebView. A loading overlay covers the content until the WebView finishes, and becomes a
 * tap-to-retry panel when either request fails. Buy and renew open the purchase screen, a purchase
 * result with code 21 re-fetches both pieces, and study/try open the book study screen. The
 * activity registers on the event bus in onCreate and unregisters in onDestroy.
 */
package com.up366.mobile.market;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.up366.common.BitmapUtilsUp;
import com.up366.common.DpUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.model.BookDetailInfo;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.event.GoodsDescRefresh;
import com.up366.mobile.common.event.GotoStudy;
import com.up366.mobile.common.event.ProductInfoUpdate;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.BuyGood;
import com.up366.mobile.common.utils.AnimUtils;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.common.views.ScrollViewWithScrollChangeListener;
import com.up366.mobile.course.mgr.CourseBookInfo;
import com.up366.mobile.course.mgr.CourseInfo;
import com.up366.mobile.databinding.MarketProductActivityLayoutBinding;
import com.up366.mobile.user.BuyActivity;
import com.up366.pay.eventbus.BuyResult;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductDetailActivity extends BaseActivity {
    private MarketProductActivityLayoutBinding binding;
    /**
     * Entry-point code from the "mFrom" extra, default 0; only 0 to 3 pick an analytics event on
     * buy and try, and other values log nothing.
     */
    private int mFrom;
    private GoodsInfo goodsInfo;
    /**
     * -1 (the default) means no course context, so GotoStudy opens the study page straight from
     * productInfo.
     */
    private int courseId;
    /**
     * Set by the GoodsDescRefresh handler; rendering waits until both this and productInfo are
     * non-null.
     */
    private GoodsDescInfo desc;
    /**
     * Set by the ProductInfoUpdate handler, paired with desc in the same way.
     */
    private BookDetailInfo productInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.market_product_activity_layout);
        EventBusUtilsUp.register(this);
        goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("goodsInfo");
        courseId = getIntent().getIntExtra("courseId", -1);
        mFrom = getIntent().getIntExtra("mFrom", 0);
        // Start in the loading state; initViewData flips these same views to the error state if
        // data is missing.
        binding.loading.setVisibility(View.VISIBLE);
        binding.anim.setVisibility(View.VISIBLE);
        binding.error.setVisibility(View.INVISIBLE);
        binding.tip.setText("加载中");
        initView();
        refreshWebData();
    }

    /**
     * Both requests go out together and answer asynchronously. On a re-fetch the earlier desc and
     * productInfo stay set, so the first successful event re-renders using the other field's
     * previous value.
     */
    private void refreshWebData() {
        Auth.cur().book().fetchGoodsDesc(goodsInfo.getGoodsId());
        // spId 9 and any unmatched spId give type 1, and only spId 12 gives type 2; for example
        // spId 12 calls fetchBookDetail(spGoodsId, 2).
        int type = 1;
        if (goodsInfo.getSpId() == 9) {
            type = 1;
        } else if (goodsInfo.getSpId() == 12) {
            type = 2;
        }
        Auth.cur().book().fetchBookDetail(goodsInfo.getSpGoodsId(), type);
    }

    private void initView() {
        // The short delay lets the first layout pass run so the heights are real; the overlay then
        // fills the scroll view below the top section, e.g. 1600 minus 500 gives 1100 px.
        TaskUtils.postMainTaskDelay(10, () -> {
            int height = binding.scrollView.getHeight();
            int topHeight = binding.top.getHeight();
            binding.loading.getLayoutParams().height = height - topHeight;
            binding.loading.requestLayout();
        });
        BitmapUtilsUp.display(binding.image, goodsInfo.getGoodsBigImg(), R.drawable.default_book3);
        binding.name.setText(goodsInfo.getGoodsName());
        binding.buyCount.setText(goodsInfo.getBuyCount());
        binding.remain.setText("");
        // All action buttons stay hidden until initViewData knows whether the product is owned.
        gone(binding.tryIt, binding.buyIt, binding.studyIt, binding.rePay, binding.bottomBtnGroup);
        OverScrollDecoratorHelper.setUpOverScroll(binding.scrollView);
        binding.buyIt.setOnClickListener(v -> {
            switch (mFrom) {
                case 0:
                    Up366AppMonitor.onEvent(CustomEvent.推荐_产品详情_购买);
                    break;
                case 1:
                    Up366AppMonitor.onEvent(CustomEvent.智能课堂_产品推荐_产品详情_购买);
                    break;
                case 2:
                case 3:
                    Up366AppMonitor.onEvent(CustomEvent.智能课堂_教材_产品详情_购买);
                    break;
                default:
                    break;
            }
            Intent buyIntent = new Intent(this, BuyActivity.class);
            buyIntent.putExtra("good", new BuyGood(goodsInfo));
            startActivity(buyIntent);
        });
        binding.rePay.setOnClickListener(v -> {
            Intent buyIntent = new Intent(this, BuyActivity.class);
            buyIntent.putExtra("good", new BuyGood(goodsInfo));
            startActivity(buyIntent);
        });
        // Calls the GotoStudy handler directly instead of posting the event on the bus.
        View.OnClickListener onStudyClickListener = v -> onMessageEvent(new GotoStudy());
        binding.studyIt.setOnClickListener(onStudyClickListener);
        binding.tryIt.setOnClickListener(v -> {
            switch (mFrom) {
                case 0:
                    Up366AppMonitor.onEvent(CustomEvent.推荐_产品详情_试用);
                    break;
                case 1:
                    Up366AppMonitor.onEvent(CustomEvent.智能课堂_产品推荐_产品详情_试用);
                    break;
                case 2:
                case 3:
                    Up366AppMonitor.onEvent(CustomEvent.智能课堂_教材_产品详情_试用);
                    break;
                default:
                    break;
            }
            onMessageEvent(new GotoStudy());
        });
        binding.scrollView.setScrollChangeListener(new ScrollViewWithScrollChangeListener.ScrollChangeListener() {
            int range = DpUtilsUp.dp2px(100);

            @Override
            public void onScrollStateChange(int scrollState) {

            }

            @Override
            public void onScrollChanged(int l, int t, int old_l, int old_t) {
                // Both branches compute alpha = 1 - t/range; with range 300 px, t = 0 gives 1.0
                // and t = 150 gives 0.5, falling further as the page scrolls.
                if (t > range / 2) {
                    binding.titleBar.setBackgroundAlpha(1.0f - (t * 1.0f / range));
                } else {
                    binding.titleBar.setBackgroundAlpha(1.0f - (t * 1.0f / range));
                }
            }
        });
        binding.webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
                // The WebView is resized to its scaled content height so the whole description
                // lays out inside the outer scroll view instead of scrolling on its own.
                binding.webview.getLayoutParams().height = DpUtilsUp.dp2px(binding.webview.getContentHeight());
                binding.webview.requestLayout();
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                binding.webview.getLayoutParams().height = DpUtilsUp.dp2px(binding.webview.getContentHeight());
                binding.webview.requestLayout();
                // A second resize 100 ms later catches height changes made after the finish
                // callback; only then is the loading overlay hidden and faded out.
                TaskUtils.postMainTaskDelay(100, () -> {
                    binding.webview.getLayoutParams().height = DpUtilsUp.dp2px(binding.webview.getContentHeight());
                    binding.webview.requestLayout();
                    binding.loading.setVisibility(View.INVISIBLE);
                    AnimUtils.fadeOut(binding.loading);
                });
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GoodsDescRefresh event) {
        // On error the view still renders: if either piece is still null, initViewData shows the
        // retry panel, but if both were loaded earlier the previous content stays.
        if (event.getResp().isError()) {
            initViewData();
        } else {
            desc = event.getGoodsDesc();
            if (productInfo != null) {
                initViewData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProductInfoUpdate event) {
        if (event.getResp().isError()) {
            initViewData();
        } else {
            productInfo = event.getResult();
            if (desc != null) {
                initViewData();
            }
        }
    }

    private void initViewData() {
        // The failure state turns the whole overlay into a retry button.
        if (productInfo == null || desc == null) {
            binding.loading.setVisibility(View.VISIBLE);
            binding.anim.setVisibility(View.INVISIBLE);
            binding.error.setVisibility(View.VISIBLE);
            binding.tip.setText("加载失败，请点击重试");
            binding.loading.setOnClickListener(v -> {
                // Clearing the listener first stops repeated taps from queuing more fetches; the
                // re-fetch runs after 300 ms.
                binding.loading.setOnClickListener(null);
                binding.loading.setVisibility(View.VISIBLE);
                binding.anim.setVisibility(View.VISIBLE);
                binding.error.setVisibility(View.INVISIBLE);
                binding.tip.setText("加载中");
                TaskUtils.postMainTaskDelay(300, this::refreshWebData);
            });
            return;
        }
        productInfo.getStartDate();
        int validDays = productInfo.getValidDays();
        String descHtml = desc.getGoodsDesc();
        int isBuy = productInfo.getIsOwned();
        productInfo.getFileId();
        gone(binding.rePay);
        visible(binding.bottomBtnGroup);
        // A non-zero isOwned means the product is owned: show study and hide try and buy.
        if (isBuy != 0) {
            visible(binding.studyIt);
            gone(binding.tryIt, binding.buyIt);

            // An endDate below 1 counts as no expiry; otherwise the remaining days are shown, and
            // fewer than 15 (e.g. 14) also reveals the renew button.
            if (productInfo.getEndDate() < 1) {
                binding.remain.setText("永久有效");
            } else {
                binding.remain.setText("有效期剩余" + productInfo.getRemainDay() + "天");
                if (productInfo.getRemainDay() < 15) {
                    visible(binding.rePay);
                }
            }
        } else {
            // For products not owned, validDays above 0 is shown as a fixed period, and anything
            // else as unlimited.
            if (productInfo.getValidDays() > 0) {
                binding.remain.setText("有效期" + validDays + "天");
            } else {
                binding.remain.setText("没有时间限制");
            }
            // The price is formatted with two decimals (12.5 becomes 12.50), and the span shrinks
            // only the first character to 70% size.
            SpannableString ss = new SpannableString(StringUtils.format("\u00A5%.2f \u8d2d\u4e70", goodsInfo.getGoodsPrice()));
            ss.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            binding.buyIt.setText(ss);
            visible(binding.tryIt, binding.buyIt);
            gone(binding.studyIt);
        }
        // Loads the description HTML as inline data with a blank base URL, which triggers the
        // resize callbacks above.
        binding.webview.loadDataWithBaseURL("about:blank", descHtml, "text/html", "utf-8", "about:blank");
        // Group goods hide study and try whatever their ownership.
        if (goodsInfo.isGroup()) {
            gone(binding.studyIt, binding.tryIt);
        }
        // For goods that are off the shelf, buy and try are rewired to show a dialog for isShelf 0
        // or 2 and do nothing for other values. The listener stays after later re-renders because
        // nothing sets it back.
        if (productInfo.isGoods() && !productInfo.isShelf()) {
            View.OnClickListener onBuy1Click = v -> {
                if (productInfo.getIsShelf() == 0) {
                    DialogOk.showDialog("产品未上架");
                    return;
                }
                if (productInfo.getIsShelf() == 2) {
                    DialogOk.showDialog("产品已下架");
                    return;
                }
            };
            binding.buyIt.setOnClickListener(onBuy1Click);
            binding.tryIt.setOnClickListener(onBuy1Click);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BuyResult event) {
        // Only code 21 triggers a re-fetch, so ownership and validity refresh after buying; other
        // codes are ignored.
        if (event.getCode() == 21) {
            refreshWebData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GotoStudy event) {
        // Products not meant for mobile stop here with a dialog before any study screen opens.
        if (!productInfo.toMobile()) {
            DialogOk.showDialog("教材不适用于移动客户端\n请使用PC客户端进行学习");
            return;
        }

        // With a course context, the first course book whose bookId equals spGoodsId is opened
        // with productInfo's valid days. If none matches, nothing opens, and the direct path below
        // is skipped either way.
        if (courseId != -1) {
            CourseInfo info = Auth.cur().course().getCourseInfo(courseId);
            for (CourseBookInfo bookInfo : info.getBooks()) {
                if (goodsInfo.getSpGoodsId().equals(bookInfo.getBookId())) {
                    BookInfoStudy book = new BookInfoStudy(bookInfo);
                    book.setValidDays(productInfo.getValidDays());
                    Intent it = new Intent(ProductDetailActivity.this, BookStudyActivity.class);
                    it.putExtra("book", book);
                    startActivity(it);
                    break;
                }
            }
            return;
        }
        openStudyPage(-1);
    }

    /**
     * Builds the study book from the loaded product detail; GotoStudy calls it only with -1,
     * meaning no course.
     */
    private void openStudyPage(int courseId) {
        BookInfoStudy book = new BookInfoStudy(productInfo);
        book.setCourseId(courseId);
        book.setFileId(productInfo.getFileId());
        Intent it = new Intent(ProductDetailActivity.this, BookStudyActivity.class);
        it.putExtra("book", book);
        startActivity(it);
    }

}
