/*
 * Renders one large live-class card and moves it through its states. setData picks the label,
 * countdown and button from the view type. setCountDownTime either prints a start time or runs a
 * one-second CountDownTimer that switches the label to in-class when it finishes. The timer is
 * cancelled on rebind and on detach, and rebuilt on reattach from the stored liveInfo. The button
 * runs watchLive, which checks camera and audio permissions and then routes by play type;
 * watchLiveWithUp366 asks the live manager for a pull URL and status and opens LivePlayActivity.
 */
package com.up366.mobile.course.live;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.DpUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.callback.ICallbackCodeInfo;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.Response;
import com.up366.mobile.R;
import com.up366.mobile.common.event.DismissLoadingEvent;
import com.up366.mobile.common.event.ShowLoadingEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.common.utils.ToastUtils;

import java.util.ArrayList;

public class LiveBigItem extends LinearLayout {

    private LiveInfo liveInfo;

    ImageView livelLabel;
    TextView liveLabelName;
    TextView liveName;
    TextView liveCourseName;
    TextView liveCountDown;
    Button liveComeinBtn;
    /**
     * One timer at a time; setData and detach cancel it so a recycled card never shows another
     * class's countdown.
     */
    CountDownTimer timer;
    /**
     * Button text and countdown padding as inflated, kept so setLabelText and setData can restore
     * them after a running state or type 9 changed them.
     */
    private CharSequence comeinBtnText;
    private int[] countDownPadding;

    public LiveBigItem(Context context) {
        super(context);
        init();
    }

    public LiveBigItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveBigItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.live_big_item_layout, this);
        // Full width and wrapped height (-1 and -2 are MATCH_PARENT and WRAP_CONTENT).
        setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        livelLabel = (ImageView) view.findViewById(R.id.live_big_item_laber);
        liveLabelName = (TextView) view.findViewById(R.id.live_big_item_label_text);
        liveName = (TextView) view.findViewById(R.id.live_big_item_live_name);
        liveCourseName = (TextView) view.findViewById(R.id.live_big_item_course_name);
        liveCountDown = (TextView) view.findViewById(R.id.live_big_item_count_down);
        liveComeinBtn = (Button) view.findViewById(R.id.live_big_item_come_in_btn);
        comeinBtnText = liveComeinBtn.getText();
        countDownPadding = new int[]{liveCountDown.getPaddingLeft(), liveCountDown.getPaddingTop(),
                liveCountDown.getPaddingRight(), liveCountDown.getPaddingBottom()};

        //直播间按钮跳转
        liveComeinBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                watchLive();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks from updating a card that is off screen; onAttachedToWindow rebuilds the
        // timer.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinding recomputes the timer from the current clock, so the countdown resumes
        // correctly after the card scrolls back.
        if (liveInfo != null) {
            setData(liveInfo);
        }
    }

    /**
     * 设置状态文字
     *
     * @param labelText
     */
    public void setLabelText(String labelText) {
        // Ignores an empty label and a card whose views were not found.
        if (StringUtils.isEmptyOrNull(labelText) || liveLabelName == null) {
            return;
        }
        // A label containing 正在 ("currently") marks the class as running, with a red tag and the
        // button reading 上课. Any other label restores the gray tag and the button's original text,
        // which recycled cards need.
        if(labelText.contains("正在"))
        {
            livelLabel.setImageDrawable(getResources().getDrawable(R.drawable.live_big_item_label_red));
            liveComeinBtn.setText("上课");
        }else {
            livelLabel.setImageDrawable(getResources().getDrawable(R.drawable.live_big_item_label_gray));
            liveComeinBtn.setText(comeinBtnText);
        }
        liveLabelName.setText(labelText);
    }

    /**
     * 设置直播课开始时间
     *
     * @param timeInmillionSeconds
     */
    public void setCountDownTime(long timeInmillionSeconds) {
        // A begin time of 0 is treated as unknown and leaves the text unchanged.
        if (timeInmillionSeconds == 0 || liveCountDown == null) {
            return;
        }
        // 如果距离上课超过30分钟
        if (timeInmillionSeconds > TimeUtils.getCurrentNtpTimeInMillisecond() + (30 * 60 * 1000)) {
            liveCountDown.setText(Auth.cur().liveMgr().formatTimer(timeInmillionSeconds));
        } else {
            // 调整状态到 正在上课
            if (timeInmillionSeconds <= TimeUtils.getCurrentNtpTimeInMillisecond()) {
                liveCountDown.setVisibility(GONE);
                setLabelText("正在上课");
            }

            // Runs for the time left and ticks each second; a start 10 minutes ahead gives a
            // 600000 ms timer. If the start has passed, the duration is zero or negative, and
            // Android's CountDownTimer then calls onFinish right away.
            timer = new CountDownTimer(timeInmillionSeconds - TimeUtils.getCurrentNtpTimeInMillisecond(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    liveCountDown.setText(Auth.cur().liveMgr().formatTimer(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    liveCountDown.setText(Auth.cur().liveMgr().formatTimer(0));
                    setLabelText("正在上课");
                }
            };
            timer.start();
        }
    }

    /**
     * 设置直播课对应的数据
     *
     * @param liveInfo
     */
    public void setData(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
        // Cancelled before rebinding so the previous item's timer stops writing into this view.
        if (timer != null) {
            timer.cancel();
        }

        // Resets everything type 9 hides or re-pads, since this view may have shown another type
        // before.
        livelLabel.setVisibility(VISIBLE);
        liveLabelName.setVisibility(VISIBLE);
        liveComeinBtn.setVisibility(VISIBLE);
        liveCountDown.setPadding(countDownPadding[0], countDownPadding[1], countDownPadding[2], countDownPadding[3]);

        switch (liveInfo.getLiveViewType()) {
            case 1:
                // 直播中
                setLabelText("正在上课");
                liveCountDown.setVisibility(GONE);
                break;
            case 2:
                // 待上课
                liveCountDown.setVisibility(VISIBLE);
                setLabelText("等待中");
                setCountDownTime(liveInfo.getBeginTime());
                break;
            case 9:
                // 即将开始
                livelLabel.setVisibility(GONE);
                liveLabelName.setVisibility(GONE);
                // A start in the current year prints month, day and time only; otherwise the full
                // date with the year is shown.
                int beginTimeInYear = Integer.parseInt(TimeUtils.formatTime(liveInfo.getBeginTime(), "yyyy"));
                int currentTimeInYear = Integer.parseInt(TimeUtils.formatTime(TimeUtils.getCurrentNtpTimeInMillisecond(), "yyyy"));
                if (beginTimeInYear == currentTimeInYear) {
                    liveCountDown.setText(TimeUtils.formatTime(liveInfo.getBeginTime(), "MM月dd日 HH:mm"));
                } else {
                    liveCountDown.setText(TimeUtils.formatTime(liveInfo.getBeginTime(), "yyyy-MM-dd HH:mm"));
                }
                // Type 9 has no button, so the time text gets bottom padding instead; other types
                // get the saved padding back at the top of setData.
                liveCountDown.setPadding(0, 0, 0, DpUtilsUp.dp2px(16));
                liveComeinBtn.setVisibility(GONE);
                break;
        }

        liveName.setText(liveInfo.getLcName());
        liveCourseName.setText(liveInfo.getCourseName());
    }

    /**
     * 观看本平台提供的直播
     */
    private void watchLiveWithUp366() {
        // The hosting LiveActivity turns this event into a progress dialog; the dismiss event is
        // posted first in the callback, so the dialog closes on success and error alike.
        EventBusUtilsUp.post(new ShowLoadingEvent("加载中..."));
        Auth.cur().liveMgr().getLivePullStreamUrlAndState(liveInfo.getLcId(), new ICallbackResponse<String>() {
            @Override
            public void onResult(Response resp, String result) {
                EventBusUtilsUp.post(new DismissLoadingEvent());
                if (resp.isError()) {
                    ToastUtils.show(resp.getInfo());
                } else {
                    // Status and URL are read from the raw response body, not from the result
                    // argument.
                    JSONObject object = JSON.parseObject(resp.getResponse());
                    String pullUrl = object.getString("pullUrl");
                    //直播间状态 1老师正在赶来的路上  2直播已结束
                    int liveStatus = object.getInteger("status");

                    // Status 1 or 2 stops with a message, as does a missing URL; only status 3 or
                    // 0 with a URL opens the player, and any other status ends without feedback.
                    if (liveStatus == 1) {
                        ToastUtils.show("老师正在赶来的路上...");
                        return;
                    } else if (liveStatus == 2) {
                        ToastUtils.show("直播课已结束...");
                        return;
                    } else if (StringUtils.isEmptyOrNull(pullUrl)) {
                        ToastUtils.show("获取拉流地址失败");
                        return;
                    }

                    if (liveStatus == 3 || liveStatus == 0) {
                        ArrayList<LivePlayInfo> videoList = new ArrayList<>();
                        // A single-entry play list with the class name and URL, sent with playType
                        // 1 and the class id.
                        videoList.add(new LivePlayInfo(liveInfo.getLcName(), pullUrl, 0));

                        Intent intent = new Intent(getContext(), LivePlayActivity.class);
                        intent.putExtra("playType", 1);
                        intent.putExtra("playMessage", videoList);
                        intent.putExtra("liveId", liveInfo.getLcId());
                        getContext().startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 观看布卡提供的直播
     */
    private void watchLiveWithBuka() {
        if (liveInfo == null) {
            ToastUtils.show("获取直播信息失败！");
            return;
        }

    }

    /**
     * 观看直播
     */
    public void watchLive() {
        // Checked before permissions are requested, since both watch paths read liveInfo.
        if (liveInfo == null) {
            ToastUtils.show("获取直播信息失败！");
            return;
        }

        String[] group = new String[2];  // 相机 录音权限
        group[0] = "相机权限";
        group[1] = "录音权限";

        String[] groupPermission = new String[2];
        groupPermission[0] = Manifest.permission.CAMERA;
        groupPermission[1] = Manifest.permission.RECORD_AUDIO;
        // Camera and microphone are requested together, with names for the prompt; code -1 means
        // the request failed and nothing is played.
        PermissionUtils.checkPermissionInNoCustom(getContext(), group, groupPermission, new ICallbackCodeInfo() {
            @Override
            public void onResult(int code, String info) {
                PermissionUtils.isRequestPermissionInCustom = true;
                if (-1 == code) {
                    ToastUtils.show("获取相机或录音权限失败，请手动开启，否则无法使用");
                } else {
                    // 按播放类型选择直播来源
                    if (liveInfo.getPlayType() == 1) {
                        watchLiveWithBuka();
                    } else if (liveInfo.getPlayType() == 2) {
                        watchLiveWithUp366();
                    } else if (liveInfo.getPlayType() == 3) {
                        watchLiveWithUp366();
                    } else if (liveInfo.getPlayType() == 4) {
                        watchLiveWithUp366();
                    } else {
                        watchLiveWithUp366();
                    }
                }
            }
        });
    }
}
