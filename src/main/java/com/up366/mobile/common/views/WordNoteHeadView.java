/*
 * Header for the word notebook: it shows the remaining, killed and recently killed counts, two
 * switches that show or hide Chinese and English text, and three sort headers. Its state is
 * published through public static fields (isChineseChecked, isEnglishChecked, type, orderDesc),
 * and each change is announced on the event bus: WordNoteDetailShowTxt when a switch flips,
 * WordNoteDetailOrderRefresh when the sort changes. Tapping the selected sort header flips the
 * direction; tapping another header selects it in descending order. setWordNoteStatInfo disables
 * every control when the word count is zero and makes them clickable again otherwise.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.WordNoteDetailOrderRefresh;
import com.up366.mobile.common.event.WordNoteDetailShowTxt;
import com.up366.mobile.common.views.common.SwitchButton;
import com.up366.mobile.course.wrongnote.modle.WrongNoteStatInfo;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 单词本的head
 */
public class WordNoteHeadView extends FrameLayout {

    @ViewInject(R.id.word_remain_count)
    private TextView remainNum;//剩余的

    @ViewInject(R.id.word_kill_count)
    private TextView killNum;//已斩杀

    @ViewInject(R.id.word_kill_today_count)
    private TextView killYesterdayNum;//近期斩杀

    @ViewInject(R.id.word_sb_chinese)
    private SwitchButton sbChinese;

    @ViewInject(R.id.word_sb_english)
    private SwitchButton sbEnglish;

    /**
     * Arrow icons for the sort headers; init gives them bounds so setCompoundDrawables can draw
     * them.
     */
    Drawable dNone;

    Drawable dUp;

    Drawable dDown;

    @ViewInject(R.id.word_knowledge)
    private TextView knowledge;

    @ViewInject(R.id.word_need)
    private TextView need;

    //出错次数
    @ViewInject(R.id.word_wrongCount)
    private TextView wrongCount;

    /**
     * Holds the view id of the selected sort header; onClick compares the tapped id against it.
     */
    int curSelId = 0;//当前选中的排序项

    int noSelectColor = 0xFF717171;

    /**
     * Highlight color for the selected sort header; noSelectColor greys the others.
     */
    int selectColor = 0XFF10A4FF;

    /**
     * Static, so item views can read the switch states without a reference to this header; every
     * new header resets both flags to true in init.
     */
    public static boolean isChineseChecked = true;
    public static boolean isEnglishChecked = true;
    //默认是按单词出错次数顺序排列
    public static int type = 3;
    /**
     * Reset to true in init and whenever a different header is chosen; flipped only by a repeat
     * tap on the selected header.
     */
    public static boolean orderDesc = true;


    private Context context;

    public WordNoteHeadView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WordNoteHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WordNoteHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.course_word_note_head_view, this);
        ViewUtils.inject(this);
        // Context.getDrawable exists only from API 21, so older versions use the Resources call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dNone = context.getDrawable(R.drawable.detail_icon_no_sel);
            dUp = context.getDrawable(R.drawable.detail_icon_sel_up);
            dDown = context.getDrawable(R.drawable.detail_icon_sel_down);
        } else {
            dNone = context.getResources().getDrawable(R.drawable.detail_icon_no_sel);
            dUp = context.getResources().getDrawable(R.drawable.detail_icon_sel_up);
            dDown = context.getResources().getDrawable(R.drawable.detail_icon_sel_down);
        }
        // setCompoundDrawables draws nothing for drawables with empty bounds, so each one is given
        // its minimum size here.
        dNone.setBounds(0, 0, dNone.getMinimumWidth(), dNone.getMinimumHeight());
        dUp.setBounds(0, 0, dUp.getMinimumWidth(), dUp.getMinimumHeight());
        dDown.setBounds(0, 0, dDown.getMinimumWidth(), dDown.getMinimumHeight());
        // Starts sorted by wrong count, descending, which matches the initial type of 3.
        curSelId = R.id.word_wrongCount;
        orderDesc = true;

        // Clears all three headers, then marks the wrong-count header with the down arrow, the
        // same look orderDatasByType gives it.
        resetDrawables();
        wrongCount.setTextColor(selectColor);
        wrongCount.setCompoundDrawables(null, null, dDown, null);

        // Every new header turns both switch flags back on, whatever an earlier header left in
        // them.
        isChineseChecked = true;
        isEnglishChecked = true;

        setOnClickListener();

        // Posts a WordNoteDetailOrderRefresh during construction, so subscribers learn the default
        // order.
        orderDatasByType();
    }

    private void setOnClickListener() {
        // The event carries 1 for the Chinese switch and 2 for the English one; the static flag is
        // written before posting, so subscribers read the new value.
        sbChinese.setOnCheckedChangeListener(((compoundButton, isChecked) -> {
            WordNoteHeadView.isChineseChecked = isChecked;
            EventBusUtilsUp.post(new WordNoteDetailShowTxt(1, isChecked));
        }));
        sbEnglish.setOnCheckedChangeListener(((compoundButton, isChecked) -> {
            WordNoteHeadView.isEnglishChecked = isChecked;
            EventBusUtilsUp.post(new WordNoteDetailShowTxt(2, isChecked));
        }));
    }

    private WrongNoteStatInfo wordNoteStatInfo;

    public void setWordNoteStatInfo(WrongNoteStatInfo wrongNoteStatInfo) {
        // Null info leaves the header unchanged.
        if (null != wrongNoteStatInfo) {
            //设置剩余
            remainNum.setText(String.valueOf(wrongNoteStatInfo.getWordCount()));
            //设置已斩杀
            killNum.setText(String.valueOf(wrongNoteStatInfo.getKilledCount()));
            //设置近期已斩杀
            killYesterdayNum.setText(String.valueOf(wrongNoteStatInfo.getKilledCountLately()));

            //没有单词时，关闭并禁用开关和排序项
            if (wrongNoteStatInfo.getWordCount() == 0) {
                // Listeners are removed before setChecked(false), so switching off neither
                // rewrites the static flags nor posts events.
                sbChinese.setOnCheckedChangeListener(null);
                sbChinese.setChecked(false);
                sbChinese.setClickable(false);
                sbEnglish.setOnCheckedChangeListener(null);
                sbEnglish.setChecked(false);
                sbEnglish.setClickable(false);

                // Headers lose their color and arrows here; curSelId is kept, and the else branch
                // does not restore the arrows or color.
                knowledge.setClickable(false);
                knowledge.setTextColor(noSelectColor);
                knowledge.setCompoundDrawables(null,null,null,null);

                need.setClickable(false);
                need.setTextColor(noSelectColor);
                need.setCompoundDrawables(null, null, null, null);

                wrongCount.setClickable(false);
                wrongCount.setTextColor(noSelectColor);
                wrongCount.setCompoundDrawables(null, null, null, null);
            } else {
                // Reattaches the switch listeners removed in the zero-count branch, then sets each
                // switch from its static flag.
                setOnClickListener();
                sbChinese.setChecked(isChineseChecked);
                sbChinese.setClickable(true);

                sbEnglish.setChecked(isEnglishChecked);
                sbEnglish.setClickable(true);

                knowledge.setClickable(true);
                wrongCount.setClickable(true);
                need.setClickable(true);
            }
        }
    }

    @Event(value = {R.id.word_need, R.id.word_knowledge, R.id.word_wrongCount
    }, type = View.OnClickListener.class)
    private void onClick(View view) {
        // Example: with wrong count selected and descending, tapping it again makes it ascending;
        // tapping knowledge then selects knowledge, descending.
        if (view.getId() == curSelId) {
            //两次点击的是同一个，要更新order
            orderDesc = !orderDesc;
        } else {
            //点击不同的项，order重置为true
            curSelId = view.getId();
            orderDesc = true;
        }
        orderDatasByType();
    }


    private void orderDatasByType() {
        resetDrawables();
        // Maps the header to type 1 for knowledge, 2 for need and 3 for wrong count. Knowledge and
        // need show the up arrow when descending, while wrong count shows the down arrow.
        switch (curSelId) {
            case R.id.word_knowledge:
                knowledge.setTextColor(selectColor);
                knowledge.setCompoundDrawables(null, null, orderDesc ? dUp : dDown, null);
                type = 1;
                EventBusUtilsUp.post(new WordNoteDetailOrderRefresh());
                break;
            case R.id.word_need:
                need.setTextColor(selectColor);
                need.setCompoundDrawables(null, null, orderDesc ? dUp : dDown, null);
                type = 2;
                EventBusUtilsUp.post(new WordNoteDetailOrderRefresh());
                break;
            case R.id.word_wrongCount:
                wrongCount.setTextColor(selectColor);
                wrongCount.setCompoundDrawables(null, null, orderDesc ? dDown : dUp, null);
                type = 3;
                EventBusUtilsUp.post(new WordNoteDetailOrderRefresh());
                break;
        }
    }

    /**
     * Greys the text and sets the neutral arrow on all three headers; callers then highlight one.
     */
    private void resetDrawables() {
        need.setTextColor(noSelectColor);
        knowledge.setTextColor(noSelectColor);
        wrongCount.setTextColor(noSelectColor);
        need.setCompoundDrawables(null, null, dNone, null);
        knowledge.setCompoundDrawables(null, null, dNone, null);
        wrongCount.setCompoundDrawables(null, null, dNone, null);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces full width after attach; requestLayout applies the changed params.
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        requestLayout();
    }
}
