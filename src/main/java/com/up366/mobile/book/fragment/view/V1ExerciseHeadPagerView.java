/*
 * Draws a one-row header for a question pager: an audio button, a line of page numbers built as
 * HTML, and a finish icon, all rebuilt inside the bound circle layout on each setPage call.
 * setTotal only stores the page count, so it must come before setPage. setChapterListener must
 * also come before setPage, because the listener is attached to the audio icon when the row is
 * rebuilt. With more than eleven pages the numbers are trimmed to the first page, a window around
 * the current one and usually the last page, with ellipses marking the gaps.
 */
package com.up366.mobile.book.fragment.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.common.DpUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.databinding.V1ExerciseHeadPagerViewLayoutBinding;

public class V1ExerciseHeadPagerView extends FrameLayout {

    /**
     * Set only outside edit mode; the editor preview inflates the layout without a binding.
     */
    private V1ExerciseHeadPagerViewLayoutBinding headBinding;
    /**
     * Number of question pages; it stays 0 until setTotal is called, and with 0 the number row is
     * empty.
     */
    private int total;
    /**
     * Zero-based page from the last setPage call.
     */
    private int page;
    private View.OnClickListener chapterListener;

    public V1ExerciseHeadPagerView(@NonNull Context context) {
        this(context, null);
    }

    public V1ExerciseHeadPagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public V1ExerciseHeadPagerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            inflate(context, R.layout.v1_exercise_head_pager_view_layout, this);
        } else {
            headBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                    R.layout.v1_exercise_head_pager_view_layout, this, true);
        }
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setPage(int page) {
        this.page = page;
        initCircleLayout(page);
    }

    /**
     * @param currentPage index start from 0
     */
    private void initCircleLayout(int currentPage) {
        final int pageCount = total;
        ViewGroup headCircleLayout = headBinding.exerciseHeadCircleLayout;
        // Clearing first keeps repeated setPage calls from stacking rows.
        headCircleLayout.removeAllViews();
        //add play listen audio icon
        ImageView bigAudio = new ImageView(getContext());
        bigAudio.setBackgroundResource(R.drawable.zuoti_zhangjiebofang_btn);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DpUtilsUp.dp2px(30), DpUtilsUp.dp2px(30));
        bigAudio.setLayoutParams(params);
        bigAudio.setId(R.id.exercise_big_audio);
        // Uses the listener held at this rebuild; a later setChapterListener has no effect until
        // the next setPage.
        bigAudio.setOnClickListener(chapterListener);
        headCircleLayout.addView(bigAudio);
        //add number
        LinearLayout.LayoutParams params1 =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final StringBuilder builder = new StringBuilder("&nbsp;");
        // One-based page used in every comparison below, so currentPage 0 selects page 1.
        int page = currentPage + 1;
        //小于12个
        if (pageCount < 12) {
            for (int i = 0; i < pageCount; i++) {
                addTextPage(String.valueOf(i + 1), page == (i + 1), builder);
            }
        }
        //大于11个
        if (pageCount > 11) {
            // Page 1 is always shown; the loop below then covers page numbers start+1 through end.
            addTextPage(String.valueOf(1), page == 1, builder);// add page 1
            // 添加中间页
            int start;
            int end;
            // 首页
            if (page < 7) {
                start = 1;
                end = 8;
            } else if (page > 6 && page < pageCount - 4) { // 中间页
                start = page - 4;
                end = page + 3;
            } else { // 末页
                start = pageCount - 8;
                end = pageCount;
            }
            // 中间页开始几项省略号
            if (start != 1) {
                addTextPage("…", false, builder);
            }
            for (int i = start; i < end; i++) {
                addTextPage(String.valueOf(i + 1), page == i + 1, builder);
            }
            // 中间页结束几项省略号
            if (end != pageCount) {
                addTextPage("…", false, builder);
                addTextPage(String.valueOf(pageCount), page == pageCount, builder);
            }
            builder.append("&nbsp;");
        }

        TextView text = new TextView(getContext());
        // The text is parsed as HTML so the font and big tags apply. &nbsp; is used because plain
        // spaces would collapse.
        text.setText(Html.fromHtml(builder.toString()));
        text.setLayoutParams(params1);
        text.setTextSize(12);
        headCircleLayout.addView(text);

        // add game over icon
        ImageView gameOver = new ImageView(getContext());
        gameOver.setBackgroundResource(R.drawable.yzb);
        // Selected only when currentPage equals total, the position one past the last numbered
        // page.
        if (page == pageCount + 1) {
            gameOver.setBackgroundResource(R.drawable.yzb_sel);
        }
        LinearLayout.LayoutParams params2 =
                new LinearLayout.LayoutParams(DpUtilsUp.dp2px(20), DpUtilsUp.dp2px(20));
        gameOver.setLayoutParams(params2);
        headCircleLayout.addView(gameOver);
    }

    private void addTextPage(String page, boolean sel, StringBuilder builder) {
        // Each entry gets two non-breaking spaces on each side; the selected page is blue and
        // enlarged by two big tags, the others grey at normal size.
        builder.append("&nbsp;&nbsp;<font color=\"");
        if (sel) {
            builder.append("#2b95e6");
            builder.append("\">");
            builder.append("<big><big>").append(page).append("</big></big>");
        } else {
            builder.append("#c4c4c4");
            builder.append("\">");
            builder.append(page);
        }
        builder.append("</font>&nbsp;&nbsp;");
    }

    public void setChapterListener(View.OnClickListener chapterListener) {
        this.chapterListener = chapterListener;
    }
}
