/*
 * Plays one local or network video through an Android MediaPlayer onto a SurfaceView.
 * setMediaVideo releases any earlier player, builds a new one wired to the internal listeners
 * below, and prepares it asynchronously. onPrepared then sizes the surface, starts playback if
 * isPlaying is already set, and reports the duration. Each internal listener updates the shared
 * flags (isPlaying, hasInit, timerStart) before forwarding to the optional outer listener of the
 * same kind. State codes go to the callback as 0 (prepared), 1 (playing), 2 (paused or stopped)
 * and 4 (completed), and a position is pushed only when onTimeOut is called while timerStart is
 * set.
 */
package com.up366.mobile.book.fragment.view.video;

import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.up366.asecengine.asecmgr.ISpeechCallBackStat;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;

public class VideoHelperBase {
	private String videoPath;// 资源路径或下载路径
	private MediaPlayer video = null;

	/**
	 * No timer object is kept here: startTimer and stopTimer only flip this flag, which gates
	 * onTimeOut and is what isPlaying() returns.
	 */
	private boolean timerStart = false; // 用于判断视频播放或正在buffer，此变量为true

	/**
	 * The last buffering percent the player reported; it is not reset when a new video is set.
	 */
	private int curPercent;
	private IHWVideoCallBack callBack;
	/**
	 * The wanted play state, which decides whether onPrepared and onSeekComplete start the player.
	 * It can differ from MediaPlayer.isPlaying().
	 */
	private boolean isPlaying = false;
	private OnPauseListener onPauseListener;
	/**
	 * Kept so that setMediaVideo can apply the same volume to each newly created player.
	 */
	private boolean muteFlag;
	/**
	 * True from onPrepared until an error or stopVideo. getDuration and getCurrentTime return 0
	 * while it is false, since the player has not been prepared yet.
	 */
	private boolean hasInit = false;
	private SurfaceView surfaceView;
	
	/**
	 * initDurtionAndPosition is called from onPrepared with the duration in ms and 0;
	 * setCurrentPosition is fed from onTimeOut.
	 */
	public static interface IHWVideoCallBack extends ISpeechCallBackStat{
		void initDurtionAndPosition(int duration, int curProgress);
		void setCurrentPosition(int curProgress);
	}

	public static interface OnPauseListener {
		void onPause();
	}
	
	/**
	 * Outer listeners; each is optional and is called only after the matching internal listener
	 * has done its own work.
	 */
	private OnCompletionListener onCompletionListener1;
	private OnBufferingUpdateListener onBufferingUpdateListener1;
	private OnErrorListener onErrorListener1;
	private OnInfoListener onInfoListener1;
	private OnPreparedListener onPreparedListener1;

	/**
	 * On error the player is dropped completely, so a later setMediaVideo must rebuild it.
	 * Returning true stops MediaPlayer from also calling onCompletion.
	 */
	private OnErrorListener onErrorListener = new OnErrorListener() {
		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			hasInit = false;
			stopTimer();
			if(video != null){
				video.stop();
				video.release();
				video = null;
			}
			
			Logger.warn("MediaPlayer onErrorListener onError() what:" + what + " extra:" + extra);
			if(onErrorListener1 != null){
				onErrorListener1.onError(mp, what, extra);
			}
			return true;
		}
	};
	
	private OnInfoListener onInfoListener = new OnInfoListener() {
		
		@Override
		public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
			Logger.debug("VVVVV - what:" + what + " extra:" + extra);
			if(onInfoListener1 != null){
				TaskUtils.postMainTask(new Task() {
					
					@Override
					public void run() throws Exception {
						onInfoListener1.onInfo(mp, what, extra);
					}
				});
			}
			// Returning false reports the info event as unhandled; the outer listener is run on
			// the main task queue.
			return false;
		}
	};

	private OnSeekCompleteListener onSeekCompleteListener = new OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			Logger.debug("onSeekComplete(MediaPlayer) : " + getCurrentTime());
			// toPlay sets isPlaying before seeking, so the play or pause decision is made only
			// once the seek has landed. pausePlay also reports state 2 and notifies the pause
			// listener.
			if (isPlaying) {
				video.start();
				startTimer();
				onVideoStateChange(1);
			} else {
				pausePlay();
			}
		}
	};

	private OnBufferingUpdateListener onBufferingUpdateListener = new OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			Logger.debug("VVVVV - percent:" + percent);
			curPercent = percent;
			if(onBufferingUpdateListener1 != null){
				onBufferingUpdateListener1.onBufferingUpdate(mp, percent);
			}
		}
	};
	
	private OnPreparedListener onPreparedListener = new OnPreparedListener(){
		@Override
		public void onPrepared(MediaPlayer mp) {
			try{
				hasInit = true;
				Logger.debug("VVVVV - VideoMgrSp.onPrepared(MediaPlayer mp) isPlaying == ?");
				final int width = video.getVideoWidth();
				final int height = video.getVideoHeight();
				// A zero width or height skips the auto-start, the duration callback and state 0,
				// but the outer prepared listener is still called.
				if(width > 0 && height > 0){
					TaskUtils.postMainTask(new Task() {
						
						@Override
						public void run() throws Exception {
							try{
								// The surfaceView field can be null by the time this task runs if
								// stopVideo was called in between; the NullPointerException is
								// only logged.
								surfaceView.getHolder().setFixedSize(width, height);
							}catch(NullPointerException e){
								Logger.warn(e.getMessage(),e);
							}
						}
					});
						
					if (isPlaying) {
						video.start();
					}
					if (callBack != null) {
						callBack.initDurtionAndPosition(video.getDuration(), 0);
					}
					onVideoStateChange(0);
				}else{
					Logger.error("Video size is invalid ("+width+" ,"+ height+")");
				}
				if(onPreparedListener1 != null){
					onPreparedListener1.onPrepared(mp);
				}
			}catch(Exception e){
				Logger.warn(e.getMessage());
			}
		}
	}; 
	
	private OnCompletionListener onCompletionListener = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			try {
				// A clip shorter than 2000 ms (for example 1500 ms) gets a fresh player on the
				// same surface and path, and stays paused because isPlaying is reset. Longer clips
				// are paused and rewound. The rewind's onSeekComplete then runs pausePlay again,
				// so a state 2 can arrive after the 4.
				if (video.getDuration() < 2000) {
					// The field is read as the argument before stopVideo inside setMediaVideo sets
					// it to null, so the old surface is reused.
					setMediaVideo(surfaceView, videoPath);
				} else {
					pausePlay();
					seekTo(0);
				}
			} catch (Exception e) {
				// ignored, the state change is still reported below
			}
			onVideoStateChange(4);
			if(onCompletionListener1 != null){
				onCompletionListener1.onCompletion(mp);
			}
		}
	};

	// 视频播放委托
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		// Reattaches the player to the holder whenever the surface is rebuilt or resized;
		// changeSurfaceView does nothing while there is no player.
		public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
			Logger.debug("Surface changed.");

			changeSurfaceView(surfaceView);
		}

		public void surfaceCreated(SurfaceHolder arg0) {
			Logger.debug("Surface created.");
			changeSurfaceView(surfaceView);
		}

		// Nothing is detached here, so the player keeps its display until the next create or
		// change.
		public void surfaceDestroyed(SurfaceHolder arg0) {
			Logger.debug("Surface destroyed.");
		}
	};

	private void stopTimer() {
		timerStart = false;
	}

	private void startTimer() {
		timerStart = true;
	}

	private void onTimeout() {
		if (timerStart) {
			notifyCurrentPosition(video.getCurrentPosition());
		}
	}

	/**
	 * Posted to the main thread, and isPlaying is checked again there, so a pause that lands after
	 * the post suppresses the update.
	 */
	private void notifyCurrentPosition(final int _position) {
		TaskUtils.postMainTask(() -> {
			if (isPlaying) {
				callBack.setCurrentPosition(_position);
			}
		});
	}

	public void onTimeOut() {
		if (timerStart) {
			onTimeout();
		}
	}

	public void setOnCompletionListener(OnCompletionListener listener){
		this.onCompletionListener1 = listener;
	}
	
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener){
		this.onBufferingUpdateListener1 = listener;
	}
	
	public void setOnPauseListener(OnPauseListener listener) {
		this.onPauseListener = listener;
	}
	
	public void setOnErrorListener(OnErrorListener onErrorListener) {
		this.onErrorListener1 = onErrorListener;
	}
	
	public void setOnInfoListener(OnInfoListener onInfoListener) {
		this.onInfoListener1 = onInfoListener;
	}
	
	public void setOnPreparedListener(OnPreparedListener onPreparedListener){
		this.onPreparedListener1 = onPreparedListener;
	}

	/**
	 * 设定路径播放 路径可为网络路径或本地路径
	 */
	public void setMediaVideo(SurfaceView surfaceView, String videoPath) {
		// Releases the old player, sets surfaceView to null and reports state 2 before the new
		// surface is stored, so each call starts from a fresh player.
		stopVideo();
		this.surfaceView = surfaceView;
		this.surfaceView.getHolder().addCallback(surfaceCallback);
		this.videoPath = videoPath;
		video = new MediaPlayer();
		video.setOnPreparedListener(onPreparedListener);
		video.setOnSeekCompleteListener(onSeekCompleteListener);
		video.setOnCompletionListener(onCompletionListener);
		video.setOnBufferingUpdateListener(onBufferingUpdateListener);
		video.setOnInfoListener(onInfoListener);
		video.setOnErrorListener(onErrorListener);
		video.setAudioStreamType(AudioManager.STREAM_MUSIC);
		setVideoMute(muteFlag);
		// Playback starts on its own only if isPlaying is set true (through toPlay) before
		// onPrepared runs; otherwise resumeVideo is needed.
		isPlaying = false;
		// The later setup steps only log their failure. If setDataSource fails, the player is
		// released and a pause is reported on the main thread, so the owner stops waiting. The
		// error listener is not used: its owner answers it by setting the same path up again.
		try {
			// The setDataSource failure path stops here, with video null. The calls below leave
			// the player in place even when they fail.
			video.setDataSource(videoPath);
		} catch (Exception e) {
			Logger.error(e.getMessage());
			video.release();
			video = null;
			TaskUtils.postMainTask(() -> pausePlay());
			return;
		}
		try {
			video.setDisplay(this.surfaceView.getHolder());
		} catch (Exception e) {
			Logger.warn(e.getMessage());
		}
		try {
			// The outcome arrives later through onPrepared or onErrorListener.
			video.prepareAsync();
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}

	/**
	 * 暂停
	 */
	public void pausePlay() {
		if (onPauseListener != null) {
			try {
				onPauseListener.onPause();
			} catch (Exception e) {
				onPauseListener = null;
				Logger.warn("set onPauseListener=null;");
			}
		}
		isPlaying = false;
		if (video != null) {
			if (video.isPlaying()) {
				video.pause();
			}
		}
		onVideoStateChange(2);
		stopTimer();
	}

	/**
	 * 恢复播放
	 */
	public void resumeVideo() {
		// Starts only a player that is not already running. State 1 is reported even when there is
		// no player or start threw.
		try {
			if (video != null) {
				if (!video.isPlaying()) {
					video.start();
					isPlaying = true;
					startTimer();
				}
			}
		} catch (IllegalStateException e) {
			Logger.warn(e.getMessage());
		}
		onVideoStateChange(1);
	}

	/**
	 * The flag is stored even when there is no player, so the next setMediaVideo applies it.
	 */
	public void setVideoMute(boolean muteFlag) {
		this.muteFlag = muteFlag;
		if (video != null) {
			if (muteFlag) {
				video.setVolume(0, 0);
			} else {
				video.setVolume(1, 1);
			}
		}
	}

	/**
	 * If seekTo rejects the position, no seek completes and the new isPlaying takes effect only at
	 * the next prepare or seek.
	 */
	public void toPlay(int begin, boolean isPlay) {
		isPlaying = isPlay;
		seekTo(begin);
	}

	public void seekTo(int begin) {
		if (video == null) {
			Logger.error("Media player is not found!");
			return;
		}
		// The accepted range includes both ends. With a 60000 ms video, 60000 is sought and 60001
		// is only logged.
		if (begin < 0 || begin > video.getDuration()) {
			Logger.error("request to play " + begin + " but video duration is 0 - " + video.getDuration());
		} else {
			video.seekTo(begin);
		}
	}

	/**
	 * 依据surfaceview更新播放的视频界面
	 */
	public void changeSurfaceView(SurfaceView sv) {
		Logger.debug("VVVVV - VideoMgrSp.changeSurfaceView");
		if (video != null) {
			this.surfaceView = sv;
			try {
				video.setDisplay(this.surfaceView.getHolder());
			} catch (Exception e) {
				Logger.warn(e.getMessage());
			}
		}
	}

	/**
	 * 释放视频资源
	 */
	public void stopVideo() {
		// Can be called repeatedly; it reports state 2 even when nothing was loaded.
		isPlaying = false;
		hasInit = false;
		stopTimer();
		if (video != null) {
			video.stop();
			video.release();
			video = null;
		}
		surfaceView = null;
		onVideoStateChange(2);
	}

	/**
	 * 获取视频长度
	 * 
	 * @return 返回值单位为毫秒
	 */
	public int getDuration() {
		// Milliseconds, or 0 before the player is prepared.
		return (video != null && hasInit) ? video.getDuration() : 0;
	}
	
	public int getCurBufferPercent() {
		return curPercent;
	}
	public int getCurrentTime() {
		if (video != null && hasInit) {
			try {
				return video.getCurrentPosition();
			} catch (Exception e) {
				Logger.warn(e.getMessage());
			}
		}
		return 0;
	}

	/**
	 * 判断当前播放状态
	 */
	public boolean isPlaying() {
		// 当前视频对象存在 或 timer已启动
		boolean isV = video != null || timerStart;
		// isV && !timerStart can only hold when video is non-null, so video.isPlaying() is reached
		// only with a player. The result is still timerStart alone.
		if (isV && !timerStart && video.isPlaying()) {
			Logger.warn("VideoMgr isPlaying() state error, mediaPlayer.isPlaying() is " + video.isPlaying()+" but timer is null ...");
		}
		return timerStart;
	}

	/**
	 * 获取视频相关信息
	 */
	public Point getVideoSize() {
		// Returns (0,0) when there is no player.
		Point p = new Point();
		if (video != null) {
			p.x = video.getVideoWidth();
			p.y = video.getVideoHeight();
		}
		return p;
	}

	public void setCallBack(IHWVideoCallBack callBack) {
		Logger.debug("VVVVV - VideoMgrSp.setCallBac()");
		this.callBack = callBack;
	}

	private void onVideoStateChange(int state) {
		if (callBack != null) {
			callBack.onMediaStateResult(state);
		}
	}
}
