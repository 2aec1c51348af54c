/*
 * Renders one live-class entry as a card and lets the viewer open its recording. setData keeps the
 * LiveInfo, picks a look from its view type, and fills in the name, course and start time. Only
 * the ended-with-recording state makes the card clickable. A click asks the live manager for the
 * recording list, shows a loading indicator over the event bus while it waits, and opens
 * LivePlayActivity with the sorted list. A click does nothing until setData has supplied a
 * LiveInfo with an lcId.
 */
package com.up366.mobile.course.live;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.common.DpUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.mobile.R;
import com.up366.mobile.common.event.DismissLoadingEvent;
import com.up366.mobile.common.event.ShowLoadingEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;

public class LiveItem extends CardView {

    TextView liveName;
    TextView liveCourseName;
    TextView liveLabel;
    TextView liveTime;
    TextView liveWatchVideo;          //回播
    ImageView liveVideoMode;         //回播图标
    
    /**
     * Set by setData and read later when the card is clicked, so it must be assigned before any
     * click can load a recording.
     */
    private LiveInfo liveInfo;  //直播课信息

    public LiveItem(Context context) {
        super(context);
        init(context);
    }

    public LiveItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this card as root puts the layout inside the card, so the lookups below
        // search the card's own children.
        View ll = LayoutInflater.from(context).inflate(R.layout.live_item_layout, this);

        liveName = (TextView) ll.findViewById(R.id.live_item_live_name);
        liveCourseName = (TextView) ll.findViewById(R.id.live_item_course_name);
        liveLabel = (TextView) ll.findViewById(R.id.live_item_label_text);
        liveTime = (TextView) ll.findViewById(R.id.live_item_time);
        liveWatchVideo = (TextView) ll.findViewById(R.id.live_item_watch_video);
        liveVideoMode = (ImageView) ll.findViewById(R.id.live_item_video_mode);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Overrides whatever width the parent gave the card so it fills the row; requestLayout
        // makes the new width take effect.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    /**
     * Only values 3 to 6 change anything; any other value leaves the card as it was. States 3 and
     * 4 draw a flat, square card, while 5 and 6 draw a raised card with 1dp elevation and 5dp
     * corners.
     */
    public void setLiveState(int state) {

        switch (state) {
            case 3:// 未开播
                if (liveLabel != null && liveWatchVideo != null) {
                    liveLabel.setVisibility(View.VISIBLE);
                    liveWatchVideo.setVisibility(View.GONE);
                }
                setCardElevation(0);
                setRadius(0);
                break;

            case 4: // 未开播
                if (liveLabel != null && liveWatchVideo != null) {
                    liveLabel.setVisibility(View.GONE);
                    liveWatchVideo.setVisibility(View.GONE);
                }
                setCardElevation(0);
                setRadius(0);
                break;

            case 5: // 已结束 有录播
                if (liveLabel != null && liveWatchVideo != null) {
                    liveLabel.setVisibility(View.GONE);
                    liveWatchVideo.setVisibility(View.VISIBLE);
                    // The listener goes on the whole card, not just the replay label, so a tap
                    // anywhere on a state-5 card starts the replay.
                    setClickable(true);
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            watchRecordeVideo();
                        }
                    });
                }
                setCardElevation(DpUtilsUp.dp2px(1));
                setRadius(DpUtilsUp.dp2px(5));
                break;

            case 6: // 已结束 无录播
                if (liveLabel != null && liveWatchVideo != null && liveVideoMode != null) {
                    liveLabel.setVisibility(View.GONE);
                    liveWatchVideo.setVisibility(View.VISIBLE);
                    liveWatchVideo.setText("未录播");
                    // No listener is attached to the card in this state, so tapping an ended class
                    // without a recording opens nothing.
                    liveWatchVideo.setClickable(false);
                    liveName.setTextColor(0xFF555555);
                    liveWatchVideo.setCompoundDrawables(null, null, null, null);
                    liveVideoMode.setImageDrawable(getResources().getDrawable(R.drawable.live_video_mode2_gray));
                }
                setCardElevation(DpUtilsUp.dp2px(1));
                setRadius(DpUtilsUp.dp2px(5));
                break;


        }

    }

    /**
     * 获取录播地址，启动回播
     */
    public void watchRecordeVideo() {
        // Without an lcId the method returns at once and posts no loading event, so no dismiss is
        // needed.
        if (liveInfo != null && liveInfo.getLcId() != null) {
            EventBusUtilsUp.post(new ShowLoadingEvent("加载中..."));
            Auth.cur().liveMgr().getLiveRecorderUrl(liveInfo.getLcId(), new ICallbackResponse<ArrayList<LivePlayInfo>>() {
                @Override
                public void onResult(Response resp, ArrayList<LivePlayInfo> videoList) {
                    // Dismissed before any branch so the indicator posted above is cleared on
                    // error, on an empty list and on success alike.
                    EventBusUtilsUp.post(new DismissLoadingEvent());
                    if (resp.isError()) {
                        ToastUtils.show(resp.getInfo());
                    } else {
                        if (videoList == null || videoList.size() < 1) {
                            Logger.error("直播课状态显示有录播，但获取录播地址时为空...");
                            ToastUtils.show("录播地址为空...");
                        } else {
                            // Ordered by LivePlayInfo's own comparison before being handed to the
                            // player.
                            Collections.sort(videoList);
                            Intent intent = new Intent(getContext(), LivePlayActivity.class);
                            // Play type 0 together with the whole recording list tells
                            // LivePlayActivity to play back recordings.
                            intent.putExtra("playType", 0);
                            intent.putExtra("playMessage", videoList);
                            getContext().startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    public void setData(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
        // LiveMgr can also assign types 1, 2 and 9; those match no case here, so only the text
        // fields below are updated for them.
        switch (liveInfo.getLiveViewType()) {
            //未开播
            case 3://未开播
                setLiveState(3);
                break;
            case 4://未开播
                setLiveState(4);
                break;
            //已结束
            case 5://已结束 有录播
                setLiveState(5);
                break;
            case 6://已结束 无录播
                setLiveState(6);
                break;          //直播状态 区别3，4，5，6
        }

        liveName.setText(liveInfo.getLcName());
        liveCourseName.setText(liveInfo.getCourseName());
        // The start time is shown to the minute as year-month-day hour:minute.
        liveTime.setText(TimeUtils.formatTime(liveInfo.getBeginTime(), "yyyy-MM-dd HH:mm"));
    }
}
