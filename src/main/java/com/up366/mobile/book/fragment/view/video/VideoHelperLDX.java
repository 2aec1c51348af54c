/*
 * Drives an AnswerVideoView for one attachment. It works out where the video file lives, downloads
 * it when it is missing, and records the furthest playback position reported. setVideoSrc must
 * come before initVideo. With a fileId, initVideo looks in the book's cache folder and otherwise
 * starts a download whose progress arrives through downloadEvent. Playback controls pass straight
 * to the view.
 */
package com.up366.mobile.book.fragment.view.video;

import com.alibaba.fastjson.JSON;
import com.up366.common.BitmapUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.download.DownloadInfo;
import com.up366.common.log.Logger;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.DownloadHelper;
import com.up366.mobile.common.utils.ToastUtils;

public class VideoHelperLDX {
	private static final String TAG = "VideoHelperLDX";

	private AnswerVideoView video;

	private String fileId;
	private String videoPath;
	/**
	 * Largest position passed to setCurrentPosition so far; it never goes down when the user seeks
	 * back.
	 */
	private int maxPlayTime;

	private final String bookId;
	public VideoHelperLDX(AnswerVideoView video, String bookId) {
		super();
		this.video = video;
		this.bookId = bookId;
	}

	/**
	 * 设置视频相关信息
	 * 
	 * @param fileId
	 *            附件ID
	 * @param videoSrc
	 *            本地路径 ||网络视频
	 */
	public void setVideoSrc(String fileId, String videoSrc) {
		this.fileId = fileId;
		this.videoPath = videoSrc;
	}

	public void setVideoPost(String videoPost) {
		if(BitmapUtilsUp.isPicture(videoPost)){
			video.setPost(videoPost);
		}
	}

	public void pausePlay(){
		video.pausePlay();
	}

	public void startPlayVideo(){
		video.startPlayVideo();
	}
	
	/**
	 * Resuming uses the same view call as starting.
	 */
	public void resumeVideo() {	
		startPlayVideo();
	}
	
	public int getCurrentTime() {
		return video.getCurrentTime();
	}
	/**
	 * 初始化视频
	 */
	public void initVideo() {
		// Nothing is set up when both the path and the file id are empty.
		if (StringUtils.isEmptyOrNull(videoPath) && StringUtils.isEmptyOrNull(fileId)) {
			return;
		}
		video.setVideoCallBack(new VideoHelperBase.IHWVideoCallBack() {
			@Override
			public void onMediaStateResult(int state) {}
			@Override
			public void initDurtionAndPosition(int duration, int curProgress) {}
			
			@Override
			public void setCurrentPosition(int curProgress) {
				if (maxPlayTime < curProgress) {
					maxPlayTime = curProgress;
				}
			}
		});
		// With no file id, the given source is played as is.
		if (StringUtils.isEmptyOrNull(fileId)) {
			video.setVideoPath(videoPath);
			return;
		}
		// The source path is replaced by the cache path built from the file id. downloadEvent
		// later plays this same path.
		videoPath = FileUtilsUp.join(AppFileUtils.getFilpbookDir(), bookId, "tem", fileId);
		if (FileUtilsUp.isFileExists(videoPath)) {
			video.setVideoPath(videoPath);
			video.setDownload(true);
		}else{
			video.setDownload(false);
			// Lets the view start the same download again, for example after a failure.
			video.setDownloadCallBack(() -> toDownloadVideo(fileId, videoPath));
			toDownloadVideo(fileId,videoPath);
		}
	}
	
	/**
	 * Builds a download entry keyed by the file id, then asks for the source info. Code 0 fills in
	 * the URL, MD5 and size and queues the entry. Any other code marks it state 5 and shows the
	 * failure on the view. The returned object is the one the callback fills in.
	 */
	private DownloadInfo toDownloadVideo(final String videoId,final String videoPath) {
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
	 * Only events whose key matches this file id are handled. States 0 and 1 show 0 percent, 2
	 * shows the percent, 4 plays the finished file, and 5 shows the failure text.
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
	
	public int getMaxPlayTime() {
		return maxPlayTime;
	}

	public void stopVideo() {
		video.destroy();
	}
}
