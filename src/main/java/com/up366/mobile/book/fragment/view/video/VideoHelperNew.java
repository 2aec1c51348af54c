/*
 * Binds an AnswerVideoView that sits over a StudyPageWebView. It places the view from page
 * coordinates and reports play-state changes back to the page's JavaScript. It also resolves the
 * file from the book folder or downloads it, using the same download flow as the other helper.
 * Other calls pass straight to the view.
 */
package com.up366.mobile.book.fragment.view.video;

import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.up366.common.BitmapUtilsUp;
import com.up366.common.DpUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.download.DownloadInfo;
import com.up366.common.log.Logger;
import com.up366.mobile.book.helper.V6ChapterDataHelper;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.DownloadHelper;
import com.up366.mobile.common.utils.ToastUtils;

public class VideoHelperNew {
	private static final String TAG = "VideoHelperNew";

	private String videoId;
	private String fileId;
	private String videoPath;
	private String videoPost;
	private final AnswerVideoView video;
	private StudyPageWebView webView;

	private final V6ChapterDataHelper dataHelper;

	public VideoHelperNew(AnswerVideoView video, StudyPageWebView webView, V6ChapterDataHelper dataHelper) {
		super();
		this.video = video;
		this.webView = webView;
		this.dataHelper = dataHelper;
		// Registers the view with the page, and on every layout change asks the page to refresh
		// the video position.
		webView.setVideoContent(this.video);
		video.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				webView.refreshVideoPosition();
			}
		});
	}

	public void setVideoSrc(String fileId, String videoSrc) {
		this.videoPath = videoSrc;
		this.fileId = fileId;
	}

	public void setVideoPost(String videoPost) {
		if(BitmapUtilsUp.isPicture(videoPost)){
			this.videoPost = videoPost;
			video.setPost(videoPost);
		}
	}

	/**
	 * Each value goes through DpUtilsUp.dp2px before use. The cast expects the view's layout
	 * params to be FrameLayout params.
	 */
	public void setPosition(int x,int y,int width,int height) {
		x = DpUtilsUp.dp2px(x);
		y = DpUtilsUp.dp2px(y);
		width = DpUtilsUp.dp2px(width);
		height = DpUtilsUp.dp2px(height);
		webView.setVideoPosition(x, y);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) video.getLayoutParams();
		lp.height = height;
		lp.width = width;
		lp.setMargins(x, y, 0, 0);
		video.requestLayout();
	}

	public void setVideoId(String videoId) {
		this.videoId =  videoId;
	}

	public void pausePlay(){
		video.pausePlay();
	}

	public void startPlayVideo(){
		video.startPlayVideo();
	}

	public void resumeVideo() {
		video.resumePlayVideo();
	}

	public int getCurrentTime() {
		return video.getCurrentTime();
	}

	public void setUpFullScreenBtn() {
		video.setUpFullScreenBtn();
	}

	public void initVideo() {
		// The view is set up even when there is no path to play.
		video.initViews();
		if (StringUtils.isEmptyOrNull(videoPath)) {
			return;
		}
		video.setVideoCallBack(new VideoHelperBase.IHWVideoCallBack() {
			@Override
			public void onMediaStateResult(int state) {
				// With videoId "v1" and state 1 this calls onVideoStateChange('v1',1). If
				// setVideoId was not called first, the id is sent as 'null'.
				webView.callJSMethod("onVideoStateChange('" + videoId + "'," + state + ")");
			}
			@Override
			public void initDurtionAndPosition(int duration, int curProgress) {}

			@Override
			public void setCurrentPosition(int curProgress) {}
		});
		if (StringUtils.isEmptyOrNull(fileId)) {
			video.setVideoPath(videoPath);
			return;
		}
		// Replaces the given source with the file under the book's "temp" folder named after the
		// file id.
		videoPath = FileUtilsUp.join(dataHelper.getBookPath(), "temp", fileId);
		if (FileUtilsUp.isFileExists(videoPath)) {
			video.setVideoPath(videoPath);
			video.setDownload(true);
		}else{
			video.setDownload(false);
			video.setDownloadCallBack(() -> toDownloadVideo(fileId, videoPath));
			toDownloadVideo(fileId,videoPath);
		}
	}

	public void fullScreen() {
		video.fullScreen();
	}

	public boolean isFullScreen() {
		return video.isFullScreen();
	}

	/**
	 * Same flow as the download helper for single attachments: code 0 queues the download, and any
	 * other code marks it state 5 and shows the failure.
	 */
	public DownloadInfo toDownloadVideo(final String videoId,final String videoPath) {
		DownloadInfo downinfo = new DownloadInfo();
		downinfo.setName("videoId:" + videoId);
		downinfo.setKey(videoId);
		downinfo.setDowntype(12);
		downinfo.setNeedCheck(true);
		downinfo.setFilePath(videoPath);
		Auth.cur().book().getSourceInfoFromWeb(videoId, (code, info, sInfo) -> {
			switch (code) {
			case 0:
				downinfo.setDownloadUrl(sInfo.getViewurl());
				downinfo.setFileMD5(sInfo.getFilemd5());
				downinfo.setFilesize(sInfo.getFilesize());
				downinfo.setNeedCheck(true);
				DownloadHelper.add(downinfo);
				Logger.debug("LLLLL - FlipbookMgr-toDownloadFileByResId() : " + JSON.toJSONString(downinfo));
				break;
			default:
				downinfo.setState(5);
				final String info1 = "资源获取失败:";
				ToastUtils.show(info1);
				ToastUtils.show(info1);
				downinfo.setInfo(info1 + info);
				Logger.warn(info1 + info);
				video.setDownFiled(info1 + info);
				break;
			}
		});
		return downinfo;
	}

	/**
	 * Only events for this file id are handled. State 4 plays the downloaded file from the cache
	 * path set in initVideo.
	 */
	public void downloadEvent(DownloadInfo info) {
		if(fileId == null)return;
		if(!fileId.equals(info.getKey())) return;
		switch (info.getState()) {
			case 0:
			case 1:
				video.setDownProgress(0);
				break;
			case 2:
				video.setDownProgress(info.getDownPercent());
				break;
	 		case 4:
	 			video.setDownload(true);
	 			video.setVideoPath(videoPath);
				break;
	 		case 5:
	 			video.setDownFiled(info.getInfo());
				break;
			default:
				break;
		}
	}

	public void destroy() {
		// Paused first, so that the pause is reported before the view is torn down.
		pausePlay();
		video.destroy();
	}

	public void setVisiable(boolean showFlag) {
		video.setVisibility(showFlag ? View.VISIBLE :  View.GONE);
	}

	public void setVideoMute(String videoPlayerId,boolean muteFlag) {
		this.video.setVideoMute(videoPlayerId, muteFlag);
	}

	public String getVideoImage(String videoPlayerId) {
		return this.video.getVideoImage(videoPlayerId);
	}

	public void setVideoControlEnable(boolean videoControlEnable) {
		video.setVideoControlEnable(videoControlEnable);
	}

	public void setVideoControlVisible(boolean setVideoControlVisible) {
		video.setVideoControlVisible(setVideoControlVisible);
	}

	public int getDuration() {
		return video.getDuration();
	}
}
