/*
 * Inline player for one audio attachment with a play/pause button, a progress bar and time labels.
 * Playback goes through the AttachmentAudioHelper singleton keyed by the attachment id, and the
 * view learns results only from EventBus events, received while attached to a window. A tap picks
 * its action from curAudioState; position events move the bar and labels, and global stop and
 * pause events act only while this item plays. setData must run before any tap or event, since
 * every handler reads the attachment's id.
 */
package com.up366.multimedia.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialcamera.R;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.multimedia.event.AttachmentAudioPositionEvent;
import com.up366.multimedia.event.AttachmentAudioStateChanged;
import com.up366.multimedia.event.MediaPauseEvent;
import com.up366.multimedia.event.MediaStopEvent;
import com.up366.multimedia.helper.AttachmentAudioHelper;
import com.up366.multimedia.model.MediaAttachInfo;
import com.warkiz.widget.IndicatorSeekBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioPlayView extends LinearLayout {

	private ImageView audioBtn;

	private IndicatorSeekBar progressBar;

	private TextView curTimeView;

	private TextView totalTimeView;

	private View seekbarUp;

	private MediaAttachInfo data;

	/**
	 * -1 until the first state event for this attachment, then the last reported state.
	 */
	private int curAudioState = -1;

	private int targetAudioState = -1;

	public AudioPlayView(Context context) {
		super(context);
		init(context, null);
	}

	public AudioPlayView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public AudioPlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(final Context context, @Nullable AttributeSet attrs) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.media_attachment_audio_item, this);
		audioBtn = (ImageView) rootView.findViewById(R.id.att_audio_btn);
		progressBar = (IndicatorSeekBar) rootView.findViewById(R.id.att_audio_progressbar);
		curTimeView = (TextView) rootView.findViewById(R.id.cur_time_view);
		totalTimeView = (TextView) rootView.findViewById(R.id.total_time_view);
		seekbarUp = rootView.findViewById(R.id.seekbar_up);

		// Returning true consumes every touch on seekbarUp, so none passes on to other handlers.
		seekbarUp.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		audioBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleAudio();
			}
		});
	}

	/**
	 * 兼容RecycleView
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registering on attach and unregistering on detach keeps removed or recycled rows from
		// reacting to playback events.
		EventBusUtilsUp.register(this);
		getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		requestLayout();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBusUtilsUp.unregister(this);
	}

	public void setData(MediaAttachInfo attachInfo) {
		data = attachInfo;
	}


	/**
	 * 点击播放按钮
	 */
	private void handleAudio() {
		String guid = data.getId();
		// -1 (never played) and 4 (finished) start from the URL, 2 pauses and 3 resumes; any other
		// value ignores the tap.
		switch (curAudioState) {
			case -1:
			case 4:
				targetAudioState = 1;
				AttachmentAudioHelper.getInst().startPlaying(guid, data.getUrl());
				break;
			case 2:
				targetAudioState = 3;
				AttachmentAudioHelper.getInst().pausePlay(guid);
				break;
			case 3:
				targetAudioState = 1;
				AttachmentAudioHelper.getInst().resumePlaying(guid);
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MediaStopEvent event) {
		// Acts only when this item is playing, so paused or finished items ignore a global stop.
		if (curAudioState == 2) {
			AttachmentAudioHelper.getInst().stopPlay(data.getId());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MediaPauseEvent event) {
		if (curAudioState == 2) {
			AttachmentAudioHelper.getInst().pausePlay(data.getId());
		}
	}

	/**
	 * 作用:监听播放声音位置通知
	 * audioId 音频id
	 * duration　总时长
	 * curPos　当前播放位置(毫秒)
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(AttachmentAudioPositionEvent e) {
		if (data.getId().equals(e.audioId)) {
			int oldProgress = progressBar.getProgress();
			if (e.curPos > oldProgress && curAudioState != 2) {
				audioBtn.setImageResource(R.drawable.media_attach_audio_pause);
			}
			curTimeView.setText(covertMMSS(e.curPos));
			totalTimeView.setText(covertMMSS(e.duration));

			// Percentage of duration: curPos 30000 of 120000 gives 25; with duration 0 the float
			// division yields NaN or Infinity rather than throwing.
			float newProgress = (e.curPos * 1f / e.duration) * 100f;
			progressBar.setProgress(newProgress);
		}
	}

	private String covertMMSS(long imills) {
		// Minutes are not capped: 3725000 ms gives 62 minutes and 5 seconds, shown as 62:05.
		return String.format("%02d:%02d",
				             imills / (60 * 1000),
				             (imills / 1000) % 60).toString();

	}


	/**
	 * 作用:监听播放状态
	 * audioId 音频id
	 * 播放状态
	 * 2 表示播放中
	 * 3 表示暂停
	 * 4 表示播放完毕
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(AttachmentAudioStateChanged e) {
		if (!StringUtils.isEmptyOrNull(e.audioId) && e.audioId.equals(data.getId())) {
			// The state is stored even for values the switch ignores, and events with an empty id
			// or another attachment's id change nothing.
			curAudioState = e.state;
			switch (e.state) {
				case 2:
					audioBtn.setImageResource(R.drawable.media_attach_audio_pause);
					break;
				case 3:
					audioBtn.setImageResource(R.drawable.media_attach_audio_play);
					break;
				case 4:
					// Finishing resets the time and bar to zero while keeping the total, and state
					// 4 makes the next tap start over.
					curTimeView.setText("00:00");
					progressBar.setProgress(0.0F);
					audioBtn.setImageResource(R.drawable.media_attach_audio_play);
					break;
			}
		}
	}
}
