/*
 * The reply input bar for activity and question replies: a text box, a picture grid shown or
 * hidden by the add-picture button, and a submit button enabled only for non-blank text.
 * setData(type, id) picks the mode. Submit checks the network and rejects emoji, then disables the
 * button and sends through the activity or question manager. While attached, the view handles
 * CommonUploadLogEvent types 2 and 5. Success clears the inputs and moves first-time modes to
 * their "again" modes, and both success and failure re-enable the button. EventBtnSubmitAgain
 * returns the bar to TYPE_ACTIVITY_REPLAY.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.ValidateUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.CommonUploadLogEvent;
import com.up366.mobile.common.event.EventBtnSubmitAgain;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.multimedia.views.PictureVideoGridView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

public class CourseReplayBottomView extends FrameLayout {
    @ViewInject(R.id.replay_bottom_view_submit)
    private LinearLayout submitLL;
    @ViewInject(R.id.replay_bottom_view_submit_again)
    private BlueButtonBottomView submitAgainLL;

    @ViewInject(R.id.replay_content_et)
    private EditText tvContent;
    @ViewInject(R.id.replay_add_pic)
    private ImageView addPic;
    @ViewInject(R.id.replay_pic)
    private PictureVideoGridView pic;
    @ViewInject(R.id.replay_submit)
    private Button submit;

    /**
     * The four modes; setData switches visibility between the submitLL row and the submitAgainLL
     * button according to the mode.
     */
    public static final int TYPE_ACTIVITY_REPLAY = 1;
    public static final int TYPE_ACTIVITY_REPLAY_AGAIN = 2;
    public static final int TYPE_QUESTION_REPLAY = 3;
    public static final int TYPE_QUESTION_REPLAY_AGAIN = 4;

    private int type = TYPE_ACTIVITY_REPLAY;
    /**
     * Null until setData is called; it is passed unchanged to the submit calls.
     */
    private String id;
    private Context context;

    public CourseReplayBottomView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CourseReplayBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CourseReplayBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.course_replay_bottom_view, this);
        ViewUtils.inject(this);

        addPic.setOnClickListener((view)->{
            // Toggles between VISIBLE and GONE, starting from whatever the layout sets.
            pic.setVisibility(pic.getVisibility() == View.VISIBLE ? GONE : VISIBLE);
        });

        // Starts disabled because the text box starts empty.
        submit.setEnabled(false);
        tvContent.addTextChangedListener(new TextWatcher() {

            /**
             *
             * @param s
             * @param start
             *            表示在原来的文本中从哪个字符串开始
             * @param count
             *            表示原来的字符中的长度
             * @param after
             *            替换后新的字符串长度
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            /**
             * @param start
             *            改变后的起始位置
             * @param before
             *            被改变的字符串长度
             * @param count
             *            增加的长度
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 不为空的情况下可点击
                String content = tvContent.getText().toString();
                // For example, "   " trims to length 0 and keeps submit disabled, while " a "
                // enables it.
                if (content.trim().length() >= 1) {
                    submit.setEnabled(true);
                } else {
                    submit.setEnabled(false);
                }
            }
        });

        submit.setOnClickListener((view)->{
            // 验证网络状态
            if (!NetworkUtilsUp.isConnected()) {
                // Returns with the button still enabled, so the user can retry.
                ToastUtils.show("发送失败：网络未连接");
                return;
            } else {
                String content = tvContent.getText().toString();

                // 过滤掉表情
                if (ValidateUtilsUp.containsEmoji(content)) {
                    // Rejected before the button is disabled, so the user can edit and resend.
                    ToastUtils.show("暂不支持表情输入！");
                    return;
                }
                // 提交时置为不可点击，结果返回后再变为可点击
                submit.setEnabled(false);

                // TYPE_ACTIVITY_REPLAY, TYPE_QUESTION_REPLAY and TYPE_QUESTION_REPLAY_AGAIN send a reply here.
                switch (type) {
                    // TYPE_ACTIVITY_REPLAY_AGAIN has no case here; setData hides submitLL in that
                    // mode.
                    case TYPE_ACTIVITY_REPLAY:
                        Auth.cur().activity().submitActivityShowReplayInfo(
                                id, content, pic.getDatas());
                        break;
                    case TYPE_QUESTION_REPLAY:
                    case TYPE_QUESTION_REPLAY_AGAIN:
                        Auth.cur().question().submitQuestionReplayInfo(id, content, pic.getDatas());
                        break;
                }
            }
        });

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusUtilsUp.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtilsUp.unregister(this);
    }


    public void setData(int type, String id) {
        this.type = type;
        this.id = id;
        // Question "again" mode keeps the normal submit row so follow-up replies use the same
        // button, whereas activity "again" mode shows submitAgainLL instead. Unknown types leave
        // visibility unchanged.
        switch (type) {
            case TYPE_ACTIVITY_REPLAY:
            case TYPE_QUESTION_REPLAY:
                ViewUtil.gone(submitAgainLL);
                ViewUtil.visible(submitLL);
                break;
            case TYPE_ACTIVITY_REPLAY_AGAIN:
                ViewUtil.visible(submitAgainLL);
                ViewUtil.gone(submitLL);
                break;
            case TYPE_QUESTION_REPLAY_AGAIN:
                ViewUtil.gone(submitAgainLL);
                ViewUtil.visible(submitLL);
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonUploadLogEvent e) {
        // Only upload event types 2 and 5 are handled; all others are ignored.
        if (e.getType() == 2
                || e.getType() == 5) {
            if (e.isSuccess()) {
                submit.setEnabled(true);
                //提交成功，清楚内容
                tvContent.setText("");
                pic.clear();
                //按钮变为再次提交
                switch (type) {
                    case TYPE_ACTIVITY_REPLAY:
                        setData(TYPE_ACTIVITY_REPLAY_AGAIN, id);
                        break;
                    case TYPE_QUESTION_REPLAY:
                        setData(TYPE_QUESTION_REPLAY_AGAIN, id);
                        break;
                }
                ViewUtil.gone(pic);
            }
            // Checked separately from success; both only re-enable the button.
            if (e.isFailed()) {
                submit.setEnabled(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBtnSubmitAgain e) {
        // Switches to TYPE_ACTIVITY_REPLAY whatever the current type, keeping the current id.
        setData(TYPE_ACTIVITY_REPLAY, id);
        ViewUtil.gone(submitAgainLL);
        ViewUtil.visible(submitLL);
    }

}
