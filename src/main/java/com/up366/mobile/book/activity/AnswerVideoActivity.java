/*
 * Plays one answer video for a book page and keeps the screen on while it is open. onCreate reads
 * the book id, file id and video source from the intent, wraps the injected AnswerVideoView in a
 * VideoHelperLDX and starts it. Download events are handed to the same helper on the main thread.
 * On destroy the activity posts an LDXVideoResult carrying the helper's maximum play time, then
 * stops the video and leaves the event bus.
 */
package com.up366.mobile.book.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.common.download.DownloadInfo;
import com.up366.common.event.DownloadEvent;
import com.up366.mobile.R;
import com.up366.mobile.book.fragment.view.video.AnswerVideoView;
import com.up366.mobile.book.fragment.view.video.VideoHelperLDX;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.event.LDXVideoResult;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.is_book_v_activity_main)
public class AnswerVideoActivity extends BaseActivity {

	@ViewInject(R.id.isbvam_new_video_content)
	private AnswerVideoView video;
	private VideoHelperLDX helper;
	private String fileId, videoSrc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are injected before initData, so the video field is already set when the helper is
		// built around it.
		ViewUtils.inject(this);
		EventBusUtilsUp.register(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initData();
		initViewData();
		video.setFullBtnVisible(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback is paused whenever the activity leaves the foreground; it is not resumed in
		// onResume.
		helper.pausePlay();
	}



	@Override
	protected void onDestroy() {
		// The result is keyed by fileId when the intent carried one, otherwise by videoSrc. It is
		// posted before stopVideo runs, so it reports the helper's play time before the helper is
		// stopped.
		EventBusUtilsUp.post(new LDXVideoResult(fileId != null ? fileId : videoSrc, helper.getMaxPlayTime()));
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		helper.stopVideo();
		EventBusUtilsUp.unregister(this);
		super.onDestroy();
	}

	private void initData() {
		final String bookId = getIntent().getStringExtra("book_id");
		fileId = getIntent().getStringExtra("video_id");
		videoSrc = getIntent().getStringExtra("video_src");
		// The helper is bound to the injected view here, so this must run after ViewUtils.inject.
		helper = new VideoHelperLDX(video, bookId);
		helper.setVideoSrc(fileId, videoSrc);
	}

	private void initViewData() {
		helper.initVideo();
	}

	@Event(value = { R.id.isbvam_title_back }, type = View.OnClickListener.class)
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.isbvam_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DownloadEvent event) {
		DownloadInfo downloadInfo = event.getDownloadInfo();
		// Only downloads whose type is 12 are forwarded, and only once the helper exists.
		if (downloadInfo.getDowntype() == 12 && helper != null) {
			helper.downloadEvent(downloadInfo);
		}
	}

}
