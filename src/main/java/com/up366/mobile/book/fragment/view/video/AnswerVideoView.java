/*
 * A video player view that delegates playback to a VideoHelperBase and keeps two mirrored control
 * sets in step: a floating bar that auto-hides and a static bar that appears when the view is
 * scrolled mostly off the top. setVideo binds the path to the surface and registers every media
 * listener. startPlayVideo and resumePlayVideo either play at once when `prepared` is set, or
 * reload through setVideo and raise `doPlay`, so the prepared listener starts playback later.
 * fullScreen moves videoLayout between this view and a holder on the activity's decor view. While
 * the view is attached, a repeating timer calls the helper's onTimeOut, and the download tips show
 * the progress or failure reported by the owner.
 */
package com.up366.mobile.book.fragment.view.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.webview.FullscreenHolder;
import com.up366.mobile.common.utils.AnimUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.multimedia.util.VideoUtil;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 视频框
 */
public class AnswerVideoView extends FrameLayout {

    /**
     * Used only as the log tag for unhandled media info codes.
     */
    private static final String TAG = "AnswerVideoView";
    @ViewInject(R.id.avv_video_layout)
    private View videoLayout;
    @ViewInject(R.id.avv_surface)
    private SurfaceView avvSurface;
    @ViewInject(R.id.avv_alpha_layer)
    private View alphaLayer;
    @ViewInject(R.id.avv_post)
    private ImageView avvPost;
    @ViewInject(R.id.avv_load_tip)
    private View loadTip;
    @ViewInject(R.id.avv_load_progress)
    private ProgressBar loadProgress;
    @ViewInject(R.id.avv_load_progress_text)
    private TextView loadProgressText;
    @ViewInject(R.id.avv_error_tip)
    private View errTip;
    @ViewInject(R.id.avv_content_loading)
    private ContentLoadingProgressBar progress;
    @ViewInject(R.id.avv_play_main)
    private ImageButton playMain;

    @ViewInject(R.id.avv_static_control_bar)
    private View staticControlBar;

    @ViewInject(R.id.avv_ctrl_content)
    private LinearLayout ctrlContent;
    @ViewInject(R.id.avv_bottom_play_btn)
    private ImageButton playBtn;
    @ViewInject(R.id.avv_bottom_play_btn_static)
    private ImageButton playBtnStatic;
    @ViewInject(R.id.avv_full_btn)
    private ImageButton fullBtn;
    @ViewInject(R.id.avv_seek_bar)
    private SeekBar seekBar;
    @ViewInject(R.id.avv_time_text_cur)
    private TextView timeTextCur;
    @ViewInject(R.id.avv_time_text_total)
    private TextView timeTextTot;

    @ViewInject(R.id.avv_seek_bar_static)
    private SeekBar seekBarStatic;
    @ViewInject(R.id.avv_time_text_cur_static)
    private TextView timeTextCurStatic;
    @ViewInject(R.id.avv_time_text_total_static)
    private TextView timeTextTotStatic;

    /**
     * True while videoLayout lives in the fullscreen holder; it flips at the end of fullScreen(),
     * so that method branches on the old value.
     */
    private boolean fullScreen = false;
    /**
     * Set by the prepared listener and cleared by destroy; decides whether start or resume can
     * play at once or must reload the source first.
     */
    private boolean prepared = false;
    /**
     * A pending play request made before preparation; the prepared task consumes it, and pause,
     * error and destroy clear it.
     */
    private boolean doPlay = false;

    /**
     * Exists only while attached: built in onAttachedToWindow, cancelled and nulled in
     * onDetachedFromWindow.
     */
    private CountDownTimer countDownTimer;

    //本地视频
    boolean isLocalVideo = false;

    /**
     * Created in init outside edit mode; in edit mode it stays null.
     */
    private VideoHelperBase videoMgr;
    /**
     * Optional outside listener; the internal callback reads this field on every event, so it can
     * be set before or after setVideo.
     */
    private VideoHelperBase.IHWVideoCallBack videoCallBack;

    private String videoPost;
    private String videoPath;
    /**
     * Non-null only in fullscreen, where it holds videoLayout on the decor view.
     */
    private ViewGroup fullscreenContainer;

    /**
     * When false the load tip replaces the controls, and the pause listener leaves the UI
     * untouched.
     */
    private boolean download = true;
    private DownloadCallBack downloadCallBack;
    private int downProgress;

    /**
     * Gates clicks and seek bar handling; touches on the surface and poster are not gated.
     */
    private boolean videoControlEnable = true;
    /**
     * When false, playMain and ctrlContent are kept gone and the auto-hide animation is skipped.
     */
    private boolean videoControlVisible = true;
    /**
     * Reapplied to the helper on every startPlayVideo through initVideoMute.
     */
    private boolean muteFlag = false;

    public void setFullBtnVisible(int visible) {
        fullBtn.setVisibility(visible);
    }

    /**
     * Does nothing while videoControlEnable is false; all three play buttons share the playVideo
     * toggle.
     */
    @Event(type = View.OnClickListener.class, value = {
            R.id.avv_bottom_play_btn,R.id.avv_bottom_play_btn_static,
            R.id.avv_error_refresh,R.id.avv_play_main,R.id.avv_full_btn})
    private void onClick(View v) {
        if (videoControlEnable){
            switch (v.getId()) {
                case R.id.avv_bottom_play_btn:
                case R.id.avv_bottom_play_btn_static:
                case R.id.avv_play_main:
                    playVideo();
                    break;

                case R.id.avv_error_refresh:
                    // Asks the owner to download again; progress then arrives through
                    // setDownProgress.
                    if (downloadCallBack != null) downloadCallBack.onDownload();

                    ViewUtil.gone(errTip);
                    ViewUtil.visible(loadTip);
                    break;

                case R.id.avv_full_btn:
                    fullScreen();
                    break;
            }
        }
    }

    /**
     * On finger release while playing, restarts the control bar's delayed hide so a tap reveals
     * the controls; returning true consumes every touch on these views.
     */
    @Event(type = View.OnTouchListener.class, value = {
            R.id.avv_surface,R.id.avv_post,R.id.avv_alpha_layer})
    private boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.avv_surface:
                case R.id.avv_post:
                case R.id.avv_alpha_layer:
                    if (videoMgr.isPlaying()) startAnim();
                    break;
            }
        }
        return true;
    }

    public AnswerVideoView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AnswerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AnswerVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * In edit mode only the layout is inflated, so the injected views and the helper stay null
     * there.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.answer_video_view_layout, this);

        if (!isInEditMode()) {
            // Injection must run before any view field is touched below.
            ViewUtils.inject(this);

            videoMgr = new VideoHelperBase();
            // Zeroes both seek bars and shows 00:00 in all four labels.
            setTimeLabel(0, 0);
            seekBar.setSecondaryProgress(0);
            seekBarStatic.setSecondaryProgress(0);
            seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
            seekBarStatic.setOnSeekBarChangeListener(seekBarChangeListener);
            progress.hide();
            stopAnim();

            // On a helper pause while downloaded, drops any pending play and restores the idle
            // look.
            videoMgr.setOnPauseListener(new VideoHelperBase.OnPauseListener() {
                @Override
                public void onPause() {
                    if (AnswerVideoView.this.download){
                        doPlay = false;
                        if (videoControlVisible)ViewUtil.visible(playMain);
                        progress.hide();
                        stopAnim();
                    }
                }
            });

            initViews();
        }
    }

    /**
     * Returns the view to its unplayed look and stops playback; clearing prepared makes the next
     * start reload through setVideo.
     */
    public void destroy() {
        stopAnim();

        ViewUtil.invisible(avvSurface);
        if (videoControlVisible)ViewUtil.visible(playMain);
        // 重置位置，将视频载入时的帧覆盖上
        ViewUtil.visible(avvPost, alphaLayer);
        ViewUtil.visible(avvSurface);
        videoMgr.stopVideo();
        setTimeLabel(0, 0);

        doPlay = false;
        prepared = false;
    }

    public void fullScreen() {
        // While playing, pauses around the reparenting and resumes 100 ms later on the main
        // thread, then shows or hides playMain by the real play state.
        if (videoMgr.isPlaying()) startAnim();
        if (videoMgr.isPlaying()) {
            videoMgr.pausePlay();
            TaskUtils.postMainTaskDelay(100, () -> {
                videoMgr.resumeVideo();
                startAnim();
                if (videoMgr.isPlaying()) {
                    ViewUtil.invisible(playMain);
                } else if (videoControlVisible){
                    ViewUtil.visible(playMain);
                }
            });
        }

        if (fullScreen) {
            fullBtn.setImageResource(R.drawable.avv_full_btn_01);
            // Requires the context to be an Activity whose decor view is a FrameLayout; both casts
            // throw otherwise.
            Activity currentActivity = (Activity) getContext();
            FrameLayout decor = (FrameLayout) currentActivity.getWindow().getDecorView();
            // Leaving fullscreen: detach the holder and videoLayout, return to portrait, put
            // videoLayout back in this view and show the status bar.
            decor.removeView(fullscreenContainer);
            fullscreenContainer.removeView(videoLayout);
            fullscreenContainer = null;

            currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            addView(videoLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setStatusBarVisibility(true);
        } else {
            // Entering fullscreen: videoLayout must leave this view before it can be added to the
            // new holder.
            removeView(videoLayout);

            fullBtn.setImageResource(R.drawable.avv_full_btn_02);
            Activity currentActivity = (Activity) getContext();
            FrameLayout decor = (FrameLayout) currentActivity.getWindow().getDecorView();
            fullscreenContainer = new FullscreenHolder(currentActivity);
            fullscreenContainer.addView(videoLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            decor.addView(fullscreenContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setStatusBarVisibility(false);
        }

        fullScreen = !fullScreen;
    }

    /**
     * Float overload; in fullscreen the left edge is pinned to 0 whatever is passed.
     */
    public void setLeft(float left) {
        if (fullScreen) {
            super.setLeft(0);
        } else {
            super.setLeft((int) left);
        }
    }

    /**
     * Moves the view to a requested top with offsetTopAndBottom and swaps in the static bar when
     * only a strip would stay visible.
     */
    public void setTop(float top) {
        if (fullScreen) {
            super.setTop(0);
        } else if (getHeight() + top < staticControlBar.getHeight()) {
            float offsetBottom = staticControlBar.getHeight() - getBottom();
            offsetTopAndBottom((int)offsetBottom);
            // Fades only when the visibility actually changes, so repeated calls don't restart the
            // animation.
            if (staticControlBar.getVisibility() == View.INVISIBLE) {
                AnimUtils.fadeIn(staticControlBar);
            }
            ViewUtil.visible(staticControlBar);
        } else {
            // Otherwise the view is offset so its top equals the requested value, and the static
            // bar fades out if it was shown.
            float offsetTop = top - getTop();
            offsetTopAndBottom((int)offsetTop);
            if (staticControlBar.getVisibility() == View.VISIBLE) {
                AnimUtils.fadeOut(staticControlBar);
            }
            ViewUtil.invisible(staticControlBar);
        }
    }

    /**
     * Toggles play and pause; a current time above 0 means resume rather than restart from 0.
     */
    private void playVideo() {
        if (videoMgr.isPlaying()) {
            pausePlay();
        } else {
            if (videoMgr.getCurrentTime() > 0) {
                resumePlayVideo();
            } else {
                startPlayVideo();
            }
        }
    }

    /**
     * Stores the path only; nothing is bound to the surface until setVideo runs.
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Binds the path to the surface and registers every listener anew; start, resume and the error
     * listener call it again, and each call replaces the callback, restarting its duration at 0.
     */
    public void setVideo(String path) {
        videoPath = path;
        videoMgr.setMediaVideo(avvSurface, path);

        videoMgr.setCallBack(new VideoHelperBase.IHWVideoCallBack() {
            // Kept from initDurtionAndPosition so setCurrentPosition, which only gets a position,
            // can redraw the total.
            int duration = 0;
            @Override
            public void onMediaStateResult(int state) {
                Logger.debug("video state : " + state);
                switch (state) {
                    // State 1 switches both play buttons to the pause image, states 2 and 4 switch
                    // them back, and any other state leaves them as they are.
                    case 1:
                        playBtn.setImageResource(R.drawable.avv_pause_btn);
                        playBtnStatic.setImageResource(R.drawable.avv_pause_btn);
                        break;
                    case 2:
                    case 4:
                        playBtn.setImageResource(R.drawable.avv_play_btn_bottom);
                        playBtnStatic.setImageResource(R.drawable.avv_play_btn_bottom);
                        break;
                }
                if (videoCallBack != null) videoCallBack.onMediaStateResult(state);
            }

            @Override
            public void initDurtionAndPosition(int durtion, int position) {
                duration = durtion;
                setTimeLabel(position, duration);
                if (videoCallBack != null) videoCallBack.initDurtionAndPosition(durtion, position);
            }

            @Override
            public void setCurrentPosition(int position) {
                // While the user drags, progress updates are dropped and not forwarded, so the
                // label keeps showing the drag position.
                if (onTouchSeekBar) return;
                setTimeLabel(position, duration);
                if (videoCallBack != null) videoCallBack.setCurrentPosition(position);
            }
        });
        videoMgr.setOnBufferingUpdateListener((mp, percent) -> {
            Logger.debug("on buffer update : "+percent);
            // Scales the buffer percent to each bar's max; with max 120000 and percent 25,
            // secondary progress becomes 30000.
            seekBar.setSecondaryProgress(seekBar.getMax()*percent/100);
            seekBarStatic.setSecondaryProgress(seekBarStatic.getMax()*percent/100);
        });
        videoMgr.setOnInfoListener((mp, what, extra) -> {
            switch (what){
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    // The spinner appears only if playback is running when buffering starts.
                    if (videoMgr.isPlaying())progress.show();
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    progress.hide();
                    break;
                default:
                    Log.d(TAG, "onInfo: what - " + what);
            }
            // Returning false reports the info event as not handled.
            return false;
        });
        // Clears the pending play, pauses and reloads the same path; prepared is left as it was.
        videoMgr.setOnErrorListener((mp, what, extra) -> {
            Logger.error("play video fail what : " + what + " extra : " + extra);
            doPlay = false;
            pausePlay();
            setVideo(videoPath);
            return false;
        });

        // Marks the source ready, then on the main thread draws the times and starts a play that
        // was requested before preparation.
        videoMgr.setOnPreparedListener(mp -> {
            prepared = true;

            TaskUtils.postMainTask(new Task() {
                public void run() throws Exception {
                    int curTime = videoMgr.getCurrentTime();
                    int totalTime = videoMgr.getDuration();
                    setTimeLabel(curTime, totalTime);

                    if (doPlay) {
                        // Cleared before startPlayVideo, so that call plays directly instead of
                        // queuing another request.
                        doPlay = false;
                        startPlayVideo();
                    }
                }
            });
        });

        // Shows position 0 against the bar's current max, which holds the duration, so the labels
        // read 00:00 and the total.
        videoMgr.setOnCompletionListener(mp -> {
            pausePlay();
            setTimeLabel(0, seekBar.getMax());
        });
    }

    /**
     * True from drag start until release, and whenever the user moves the thumb.
     */
    private boolean onTouchSeekBar = false;
    /**
     * Last position the user picked; applied when the drag ends.
     */
    private int seekBarProgress = 0;

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (videoControlEnable){
                // Clamps into 0 to max; only user changes are recorded.
                if (progress < 0) progress = 0;
                if (progress > seekBar.getMax()) progress = seekBar.getMax();
                if (fromUser) {
                    onTouchSeekBar = true;
                    seekBarProgress = progress;
                    setTimeLabel(progress, seekBar.getMax());
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops the auto-hide so the controls stay up during the drag.
            if (videoControlEnable){
                onTouchSeekBar = true;
                stopPlayTimeAnim();
                stopAnim();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks to the picked position; if the helper is not playing afterwards,
            // startPlayVideo is called, otherwise the auto-hide is scheduled again.
            if (videoControlEnable){
                onTouchSeekBar = false;
                if (videoControlVisible)ViewUtil.invisible(playMain);
                videoMgr.toPlay(seekBarProgress, true);
                if (!videoMgr.isPlaying()) {
                    startPlayVideo();
                } else {
                    startAnim();
                    startPlayTimeAnim();
                }
            }
        }
    };

    /**
     * Both bars use milliseconds as units, max being the duration.
     */
    private void setTimeLabel(int position, int duration) {
        seekBar.setMax(duration);
        seekBarStatic.setMax(duration);
        seekBar.setProgress(position);
        seekBarStatic.setProgress(position);

        // Example: position 125000 gives cs = 5 and cm = 2, shown as 02:05; minutes don't wrap at
        // an hour, so 3725000 shows 62:05.
        int cs = position/1000%60;
        int cm = position/1000/60;
        int ts = duration/1000%60;
        int tm = duration/1000/60;

        String tem = "%02d:%02d";
        timeTextCur.setText(String.format(Locale.getDefault(), tem, cm, cs));
        timeTextCurStatic.setText(String.format(Locale.getDefault(), tem, cm, cs));
        timeTextTot.setText(String.format(Locale.getDefault(), tem, tm, ts));
        timeTextTotStatic.setText(String.format(Locale.getDefault(), tem, tm, ts));
    }

    /**
     * Applies the stored mute first; when prepared, hides the overlays and plays from 0, else
     * reloads and leaves the play to the prepared listener.
     */
    public void startPlayVideo() {
        initVideoMute();
        if (prepared) {
            progress.hide();
            ViewUtil.invisible(playMain, avvPost, alphaLayer);
            videoMgr.toPlay(0,true);
            startAnim();
        } else {
            setVideo(videoPath);
            progress.show();
            ViewUtil.invisible(playMain);
            doPlay = true;
        }
    }

    /**
     * Like startPlayVideo but resumes from the current position; when unprepared, the prepared
     * listener calls startPlayVideo, which begins at 0.
     */
    public void resumePlayVideo() {
        if (prepared) {
            progress.hide();
            ViewUtil.invisible(playMain, avvPost, alphaLayer);
            videoMgr.resumeVideo();
            startAnim();
        } else {
            setVideo(videoPath);
            progress.show();
            ViewUtil.invisible(playMain);
            doPlay = true;
        }
    }

    /**
     * Stopping the auto-hide first keeps the controls visible while paused.
     */
    public void pausePlay() {
        stopAnim();
        videoMgr.pausePlay();
    }

    /**
     * Schedules the delayed hide of ctrlContent through AnimUtils, skipped when controls are
     * hidden.
     */
    private void startAnim() {
        if (videoControlVisible)AnimUtils.delay2sHideAnimFullAfter(ctrlContent);
    }

    private void stopAnim() {
        if (videoControlVisible)ViewUtil.clearAnim(ctrlContent);
    }

    private void startPlayTimeAnim() {

    }

    private void stopPlayTimeAnim() {

    }

    public void setVideoCallBack(VideoHelperBase.IHWVideoCallBack videoCallBack) {
        this.videoCallBack = videoCallBack;
    }

    public int getCurrentTime() {
        return videoMgr.getCurrentTime();
    }

    /**
     * Stores the poster address and loads it into avvPost, which covers the surface until playback
     * starts.
     */
    public void setPost(String post) {
        videoPost = post;
        BitmapUtilsUp.display(avvPost, videoPost);
    }

    /**
     * True hides both tips and shows the controls if they are allowed; false shows the load tip
     * and removes the controls and error tip.
     */
    public void setDownload(boolean download) {
        this.download = download;
        if (download) {
            ViewUtil.gone(loadTip, errTip);
            if (videoControlVisible)ViewUtil.visible(playMain, ctrlContent);
        } else {
            ViewUtil.visible(loadTip);
            ViewUtil.gone(playMain, errTip, ctrlContent);
        }
    }

    public void setDownloadCallBack(DownloadCallBack downloadCallBack) {
        this.downloadCallBack = downloadCallBack;
    }

    /**
     * The value is a percent; 45 sets the bar to 45 and the text to 45%.
     */
    public void setDownProgress(int downProgress) {
        this.downProgress = downProgress;
        loadProgress.setProgress(downProgress);
        loadProgressText.setText(downProgress + "%");
    }

    /**
     * Toasts the message and shows the error tip, whose refresh button retries through onClick.
     */
    public void setDownFiled(String info) {
        ToastUtils.show(info);

        ViewUtil.gone(playMain, loadTip);
        ViewUtil.visible(errTip);
    }

    /**
     * Hides both tips and reapplies the current control visibility.
     */
    public void initViews() {
        ViewUtil.gone(loadTip, errTip);
        setVideoControlVisible(videoControlVisible);
    }

    public interface DownloadCallBack {
        void onDownload();
    }

    /**
     * Changes only the icon; the fullScreen flag is untouched.
     */
    public void setUpFullScreenBtn() {
        fullBtn.setImageResource(R.drawable.avv_full_btn_01);
    }

    /**
     * Stores the flag and applies it at once; startPlayVideo applies it again through
     * initVideoMute.
     */
    public void setVideoMute(String videoPlayerId, boolean muteFlag) {
        this.muteFlag = muteFlag;
        videoMgr.setVideoMute(muteFlag);
    }

    private void initVideoMute() {
        videoMgr.setVideoMute(muteFlag);
    }
	
	/**
	 * Takes the frame at time 0 of videoPath and returns it as Base64 JPEG text, or an empty
	 * string if no frame is returned.
	 */
	public String getVideoImage(String videoPlayerId) {
        Bitmap bm = VideoUtil.getVideoFrame(0,videoPath);
        return bitmapToBase64(bm);
    }

    /**
     * Compresses to JPEG at quality 90; Base64.DEFAULT wraps the output with line breaks, and any
     * exception is printed and yields an empty string.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = "";
        if (bitmap != null) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                result = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void setVideoControlEnable(boolean videoControlEnable) {
        this.videoControlEnable = videoControlEnable;
    }

    /**
     * Hiding clears running animations before removing the views; showing brings back playMain
     * only when not playing.
     */
    public void setVideoControlVisible(boolean videoControlVisible) {
        this.videoControlVisible = videoControlVisible;
        if (!videoControlVisible) {
            ViewUtil.clearAnim(ctrlContent, playMain);
            ViewUtil.gone(ctrlContent, playMain);
        } else {
            ViewUtil.visible(ctrlContent);
            if (!videoMgr.isPlaying())ViewUtil.visible(playMain);
        }
    }

    public int getDuration() {
        return videoMgr.getDuration();
    }

    /**
     * Forwarded to the helper; the attached timer calls it on each tick.
     */
    public void onTimeOut() {
        videoMgr.onTimeOut();
    }

    private void setStatusBarVisibility(boolean isVisible) {
        // Setting flags with a FLAG_FULLSCREEN mask sets or clears only that flag.
        int flag = isVisible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        ((Activity) getContext()).getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideBottomUIMenu(isVisible);
    }

    /**
     * Below KitKat hides the navigation and status bars; from KitKat on, immersive sticky also
     * lets them reappear briefly on a swipe. Passing true clears all of these flags.
     */
    protected void hideBottomUIMenu(boolean isVisible) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = ((Activity) getContext()).getWindow().getDecorView();
            v.setSystemUiVisibility(isVisible ? View.SYSTEM_UI_FLAG_VISIBLE :
                    (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = ((Activity) getContext()).getWindow().getDecorView();
            int uiOptions = isVisible ? View.SYSTEM_UI_FLAG_VISIBLE :
                    (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public boolean isFullScreen(){
        return fullScreen;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Ticks every 100 ms for one second, and onFinish starts it again, so onTimeOut fires
        // about ten times a second for as long as the view is attached.
        countDownTimer = new CountDownTimer(1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                onTimeOut();
            }

            @Override
            public void onFinish() {
                countDownTimer.start();
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancelled before nulling; the next attach builds a fresh timer.
        countDownTimer.cancel();
        countDownTimer = null;
    }
}
