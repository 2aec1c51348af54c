/*
 * A blue bottom button whose label and click action are chosen by an int attribute in the
 * styleable BlueButtonBottomView. Depending on that value, a click opens the wrong-question or
 * new-word exercise page, opens the voter list, or posts a resubmit event. Hosts must call the
 * setter for their mode before the button is clicked, because onClick reads only the fields those
 * setters fill.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.event.EventBtnSubmitAgain;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.course.activity.ActivityVotePeopleActivity;
import com.up366.mobile.exercise.ExerciseHtmlActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class BlueButtonBottomView extends FrameLayout {

    /**
     * Values 1 to 4 match the attribute value read in init; any other value keeps the default
     * label and makes clicks do nothing.
     */
    private static final int KILL_TYPE_WRONG = 0x01;
    private static final int KILL_TYPE_WORD = 0x02;
    private static final int ACTIVITY_LOOK_VOTE_PEOPLE = 0x03;
    private static final int REPLAY_AGAIN = 0x04;

    private Context context;
    /**
     * Defaults to the wrong-question mode when the view is built in code without attributes.
     */
    private int killType = KILL_TYPE_WRONG;

    /**
     * 点击的按钮
     */
    @ViewInject(R.id.kill_question)
    private TextView typeName;
    private int stageId;
    private int subjectId;
    private String bookId;
    private String activityId;
    private String courseName;
    private int totalNum;

    public BlueButtonBottomView(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public BlueButtonBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public BlueButtonBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    /**
     * Without attrs the label keeps the layout's text and killType stays KILL_TYPE_WRONG.
     */
    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.course_wrong_detail_bottom_view, this);
        ViewUtils.inject(this);
        if (attrs != null){
            TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BlueButtonBottomView);
            // Index 0 is the first attribute of the BlueButtonBottomView styleable. For example, a
            // value of 2 sets the label to 消灭生词, and clicks then open the wordnote exercise.
            killType = mTypedArray.getInt(0, KILL_TYPE_WRONG);
            mTypedArray.recycle();

            String titleTxt = "消灭错题";
            switch (killType){
                case KILL_TYPE_WRONG:
                    titleTxt = "消灭错题";
                    break;
                case KILL_TYPE_WORD:
                    titleTxt = "消灭生词";
                    break;
                case ACTIVITY_LOOK_VOTE_PEOPLE:
                    titleTxt = "查看投票人员";
                    break;
                case REPLAY_AGAIN:
                    titleTxt = "重新提交";
                    break;
            }
            typeName.setText(titleTxt);
        }
    }

    /**
     * xUtils binds this private handler to kill_question during ViewUtils.inject in init.
     */
    @Event(type = View.OnClickListener.class
            , value = {R.id.kill_question})
    private void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.kill_question:    //消灭错题/消灭生词
                // Every branch reads fields from the setters. If setWrongNoteParams was never
                // called, stageId and subjectId go out as 0 and bookId as null.
                switch (killType) {
                    case KILL_TYPE_WRONG:
                        Up366AppMonitor.onEvent(CustomEvent.智能课堂_错题本_消灭错题);
                        intent = new Intent(context, ExerciseHtmlActivity.class);
                        // The exercise page receives its parameters as one JSON string together
                        // with the exercise type; the current user's UID is added here.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("stageId", stageId);
                        jsonObject.put("subjectId", subjectId);
                        jsonObject.put("bookId", bookId);
                        jsonObject.put("uid", Auth.UID());
                        intent.putExtra("exercise_type", "wrongnote");
                        intent.putExtra("exercise_data", jsonObject.toJSONString());
                        context.startActivity(intent);
                        break;
                    case KILL_TYPE_WORD:
                        Up366AppMonitor.onEvent(CustomEvent.智能课堂_错题本_消灭生词);
                        intent = new Intent(getContext(), ExerciseHtmlActivity.class);
                        intent.putExtra("exercise_type", "wordnote");
                        // The new-word exercise needs only bookId, so setBookId alone is enough
                        // for this mode.
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("bookId", bookId);
                        intent.putExtra("exercise_data", jsonObject1.toJSONString());
                        getContext().startActivity(intent);
                        break;
                    case ACTIVITY_LOOK_VOTE_PEOPLE:
                        intent = new Intent(context, ActivityVotePeopleActivity.class);
                        intent.putExtra("activityId", activityId);
                        intent.putExtra("totalNum", totalNum);
                        // An empty optionId asks the voter page for all voters rather than one
                        // option's.
                        intent.putExtra("optionId", "");        //显示全部的人员
                        intent.putExtra("courseName", courseName);
                        context.startActivity(intent);
                        break;
                    // Resubmission opens no page; the host listening for EventBtnSubmitAgain does
                    // the work.
                    case REPLAY_AGAIN:
                        EventBusUtilsUp.post(new EventBtnSubmitAgain());
                        break;
                }
                break;
        }
    }

    /**
     * 投票活动参数
     *
     * @param activityId
     * @param totalNum
     */
    public void setVotePeopleData(String courseName, String activityId, int totalNum){
        this.activityId = activityId;
        this.courseName = courseName;
        this.totalNum = totalNum;
    }

    public void setWrongNoteParams(int stageId, int subjectId, String bookId){
        this.stageId = stageId;
        this.subjectId = subjectId;
        this.bookId = bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Only the inner label is enabled or disabled; super is not called, so the frame's own enabled
     * flag stays unchanged.
     */
    @Override
    public void setEnabled(boolean enabled) {
        typeName.setEnabled(enabled);
    }
}
