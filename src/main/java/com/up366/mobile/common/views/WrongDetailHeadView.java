/*
 * Renders the header of the wrong-question detail screen: three summary counts plus a three-column
 * sort selector. setWrongNoteStatInfo fills the counts. onClick and orderDatasByType track the
 * selected column, repaint the arrows and post a WrongNoteDetailOrderRefresh. That event is built
 * with no arguments; the chosen sort is exposed through the public static type and orderDesc
 * fields, which all instances and other classes share. init ends in orderDatasByType, so
 * constructing the header already sets type to 3 and posts one event.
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
import com.up366.mobile.common.event.WrongNoteDetailOrderRefresh;
import com.up366.mobile.course.wrongnote.modle.WrongNoteStatInfo;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class WrongDetailHeadView extends FrameLayout {
    private Context context;
    @ViewInject(R.id.detail_remain_num)
    private TextView remainNum;
    @ViewInject(R.id.detail_kill_num)
    private TextView killNum;
    @ViewInject(R.id.detail_kill_yesterday_num)
    private TextView killYesterdayNum;
    @ViewInject(R.id.que_type)
    private TextView queType;
    @ViewInject(R.id.wrongCount)
    private TextView wrongCount;
    @ViewInject(R.id.knowledge)
    private TextView knowledge;
    Drawable dNone;
    Drawable dUp;
    Drawable dDown;
    //type=1:题型;type=2:(出错)知识点;type=3:总错题数
    public static int type = 3;
    /**
     * Layout id of the selected sort column; init starts it at the wrongCount id.
     */
    int curSelId = 0;

    /**
     * Because this field is static, it outlives any one header. A new header reselects the
     * wrongCount column but keeps whatever direction the last one left, for example false if the
     * user last chose ascending.
     */
    public static boolean orderDesc = true;
    int noSelectColor = 0xFF717171;
    int selectColor = 0xFF10A4FF;

    public WrongDetailHeadView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WrongDetailHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WrongDetailHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.course_wrong_detail_head_view, this);
        ViewUtils.inject(this);

        // Context.getDrawable needs API 21, so older versions use Resources.getDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dNone = context.getDrawable(R.drawable.detail_icon_no_sel);
            dUp = context.getDrawable(R.drawable.detail_icon_sel_up);
            dDown = context.getDrawable(R.drawable.detail_icon_sel_down);
        } else {
            dNone = context.getResources().getDrawable(R.drawable.detail_icon_no_sel);
            dUp = context.getResources().getDrawable(R.drawable.detail_icon_sel_up);
            dDown = context.getResources().getDrawable(R.drawable.detail_icon_sel_down);
        }
        // setCompoundDrawables uses the drawables' own bounds, so each one gets its minimum size
        // here; otherwise it would render with empty bounds.
        dNone.setBounds(0, 0, dNone.getMinimumWidth(), dNone.getMinimumHeight());
        dUp.setBounds(0, 0, dUp.getMinimumWidth(), dUp.getMinimumHeight());
        dDown.setBounds(0, 0, dDown.getMinimumWidth(), dDown.getMinimumHeight());
        curSelId = wrongCount.getId();
        resetDrawables();
        wrongCount.setTextColor(selectColor);
        wrongCount.setCompoundDrawables(null, null, dDown, null);
        orderDatasByType();
    }

    /**
     * A null stat info leaves the three counts as they were; getWrongCount feeds the
     * remaining-number field.
     */
    public void setWrongNoteStatInfo(WrongNoteStatInfo wrongNoteStatInfo) {
        if (wrongNoteStatInfo != null) {
            remainNum.setText(String.valueOf(wrongNoteStatInfo.getWrongCount()));
            killNum.setText(String.valueOf(wrongNoteStatInfo.getKilledCount()));
            killYesterdayNum.setText(String.valueOf(wrongNoteStatInfo.getKilledCountLately()));
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.que_type,
            R.id.wrongCount,
            R.id.knowledge
    })
    private void onClick(View view) {
        // The same column flips the direction, while a different column becomes selected and
        // restarts descending. Example: from wrongCount, tapping knowledge sets type to 2 with
        // orderDesc true; tapping it again keeps type 2 and makes orderDesc false.
        if (view.getId() == curSelId) {
            orderDesc = !orderDesc;
        } else {
            curSelId = view.getId();
            orderDesc = true;
        }
        orderDatasByType();
    }

    private void orderDatasByType() {
        resetDrawables();
        switch (curSelId) {
            case R.id.wrongCount:
                wrongCount.setTextColor(selectColor);
                // Here descending shows dDown; the question-type and knowledge columns below use
                // the opposite mapping and show dUp when descending.
                wrongCount.setCompoundDrawables(null, null, orderDesc ? dDown : dUp, null);
                // type is assigned before the post, so any subscriber reading it sees the newly
                // selected column.
                type = 3;
                EventBusUtilsUp.post(new WrongNoteDetailOrderRefresh());
                break;
            case R.id.que_type:
                queType.setTextColor(selectColor);
                queType.setCompoundDrawables(null, null, !orderDesc ? dDown : dUp, null);
                type = 1;
                EventBusUtilsUp.post(new WrongNoteDetailOrderRefresh());
                break;
            case R.id.knowledge:
                knowledge.setTextColor(selectColor);
                knowledge.setCompoundDrawables(null, null, !orderDesc ? dDown : dUp, null);
                type = 2;
                EventBusUtilsUp.post(new WrongNoteDetailOrderRefresh());
                break;
        }
    }

    /**
     * Greys all three sort columns and gives them the neutral icon; the summary counts are not
     * touched.
     */
    private void resetDrawables() {
        queType.setTextColor(noSelectColor);
        knowledge.setTextColor(noSelectColor);
        wrongCount.setTextColor(noSelectColor);
        queType.setCompoundDrawables(null, null, dNone, null);
        knowledge.setCompoundDrawables(null, null, dNone, null);
        wrongCount.setCompoundDrawables(null, null, dNone, null);
    }
}
