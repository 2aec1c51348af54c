/*
 * Shows one subject card in the wrong-note list with its name and its remaining, killed and
 * recently killed counts. Tapping the card opens WrongNoteDetailActivity for that subject.
 * setWrongNoteInfo stores the WrongNoteSubjectInfo that onClick later reads, so it must run before
 * the card can be tapped.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.course.wrongnote.WrongNoteDetailActivity;
import com.up366.mobile.course.wrongnote.modle.WrongNoteSubjectInfo;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class WrongNoteItemView extends FrameLayout {
    private Context context;
    @ViewInject(R.id.wrong_item_title)
    private TextView bookTitle;
    @ViewInject(R.id.remain_num)
    private TextView remainNum;
    @ViewInject(R.id.kill_num)
    private TextView killNum;
    @ViewInject(R.id.kill_yesterday_num)
    private TextView killYesterdayNum;
    private WrongNoteSubjectInfo data;

    public WrongNoteItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WrongNoteItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WrongNoteItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.course_wrong_list_item_view, this);
        ViewUtils.inject(this);
    }

    public void setWrongNoteInfo(WrongNoteSubjectInfo data) {
        // A null argument is ignored, and both the text and the stored data keep their previous
        // values.
        if (data != null) {
            this.data = data;
            bookTitle.setText(this.data.getSubjectName());
            remainNum.setText(String.valueOf(data.getWrongCount()));
            killNum.setText(String.valueOf(data.getKilledCount()));
            killYesterdayNum.setText(String.valueOf(data.getKilledCountLately()));
        }
    }

    /**
     * Only clicks on card_view are routed here, so the switch has a single case.
     */
    @Event(type = View.OnClickListener.class, value = {
            R.id.card_view
    })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_view:
                // Passes the subject's stageId and subjectId, together with a fixed type of 1, to
                // the detail screen.
                Intent intent = new Intent(context, WrongNoteDetailActivity.class);
                intent.putExtra("stageId", data.getStageId());
                intent.putExtra("subjectId", data.getSubjectId());
                intent.putExtra("type", 1);
                context.startActivity(intent);
                break;
        }
    }
}
