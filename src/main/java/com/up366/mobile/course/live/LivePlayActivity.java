/*
 * Full-screen screen that plays a list of LivePlayInfo entries, passed in the launching intent,
 * with ExoPlayer. onCreate reads the intent extras, binds the overlay and controller views, then
 * builds the player and starts the first entry; the controller's list button picks other entries
 * from a dialog. Player state changes drive the buffering spinner, the live badge and how long the
 * controller stays up. On an HTTP load error a recorded entry is prepared again, while a live
 * entry starts a once-a-minute status poll. That poll either shows a pause dialog, ends in an exit
 * dialog, or swaps in a new pull URL and resumes.
 */
package com.up366.mobile.course.live;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.up366.common.StringUtils;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LivePlayActivity extends BaseActivity {
    /**
     * Intent extra keys: PLAY_MESSAGE carries an ArrayList of LivePlayInfo, PLAY_TYPE one of the
     * two PLAY_TYPE_ values below, and PLAY_LIVE_ID the id used to query a live stream again.
     */
    public static final String PLAY_MESSAGE = "playMessage";
    public static final String PLAY_TYPE = "playType";
    public static final String PLAY_LIVE_ID = "liveId";
    /**
     * PLAY_TYPE_RECORDER is also what a missing extra gives, since initIntent reads PLAY_TYPE with
     * default 0.
     */
    public static final int PLAY_TYPE_RECORDER = 0;
    public static final int PLAY_TYPE_LIVE = 1;

    /**
     * Entries in the order received; the first is played on start, and the list dialog shows all
     * of them by play name.
     */
    private ArrayList<LivePlayInfo> videoList = new ArrayList<>();
    private int playType = PLAY_TYPE_RECORDER;
    private String liveId = null;

    private PlayerView playerView;
    private PlayerControlView playerControlView;
    private ProgressBar mOverLayProgressBar;
    private TextView mOverLayLiveText;
    private TextView playControllerTitleVideoName;
    private SimpleExoPlayer player;
    /**
     * Entry currently prepared; play() compares it by reference to decide whether the position
     * resets, and onLiveRestart changes its URL in place.
     */
    private LivePlayInfo mCurrentVideo;
    /**
     * Single-thread scheduler that runs the live status poll.
     */
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, new ThreadPoolExecutor.DiscardOldestPolicy());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_play_activity_layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = 0x0802;
        window.setAttributes(params);
        // initIntent must run before initView and initializePlayer, because both read videoList.
        initIntent();
        initView();
        initPlayController(playerControlView);
        initializePlayer();
    }

    private void initIntent(){
        Intent intent = getIntent();
        // Cast from the Serializable extra; a missing or empty list shows a toast and finishes the
        // activity.
        videoList = (ArrayList<LivePlayInfo>) intent.getExtras().get(PLAY_MESSAGE);
        playType = intent.getIntExtra(PLAY_TYPE, 0);
        liveId = intent.getStringExtra(PLAY_LIVE_ID);
        if (videoList == null || videoList.size() < 1){
            Logger.error("videoMap == null || videoMap.size() == 0");
            showToastMessage("播放信息为空");
            finish();
        }

    }

    private void initView(){
        playerView = findViewById(R.id.video_view);
        playerControlView = playerView.findViewById(R.id.exo_controller);
        mOverLayProgressBar = playerView.findViewById(R.id.live_play_overlay_progressbar);
        mOverLayLiveText = playerView.findViewById(R.id.live_play_overlay_live_text);
        TextView playControllerTitlePlayListBtn = playerControlView.findViewById(R.id.live_play_title_list);
        // With a single entry there is nothing to choose, so the play-list button is removed from
        // the controller.
        if (videoList.size() < 2) {
            playControllerTitlePlayListBtn.setVisibility(View.GONE);
        }
    }

    private void initPlayController(PlayerControlView playControllerView){
        ImageView playControllerTitleBack = playControllerView.findViewById(R.id.live_play_title_back);
        TextView playControllerTitlePlayListBtn = playControllerView.findViewById(R.id.live_play_title_list);
        playControllerTitleVideoName = playControllerView.findViewById(R.id.live_play_title_video_name);
        playControllerTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // releasePlayer sets player to null, so the second call it gets from onDestroy
                // does nothing.
                releasePlayer();
                finish();
            }
        });
        playControllerTitlePlayListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are built in list order, so the dialog index maps straight back to
                // videoList: tapping the second of three names calls play(videoList.get(1)).
                String[] videoNames = new String[videoList.size()];
                for (int i = 0; i < videoList.size(); i++){
                    videoNames[i] = videoList.get(i).getPlayName();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(LivePlayActivity.this,
                        R.style.Theme_AppCompat_Dialog);
                builder.setTitle("选择播放内容");
                builder.setItems(videoNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        play(videoList.get(which));
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                dialog.show();
                playControllerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        // Reapplied on every resume so the full-screen flags hold after the activity returns to
        // the foreground.
        hideSystemUi();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Up to API 23 playback is paused here; on later versions onStop pauses it instead, so a
        // paused but still visible multi-window activity keeps playing. Only playWhenReady is
        // cleared, and the player is kept.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        // Counterpart of onPause for API 24 and up; on any given version exactly one of the two
        // pauses the player.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The repeating poll keeps running until it is cancelled, and a showing dialog has to be
        // dismissed before the activity's window goes away.
        releasePlayer();
        if (scheduledFuture != null){
            scheduledFuture.cancel(true);
        }
        if (mPauseDialog != null && mPauseDialog.isShowing()) {
            mPauseDialog.dismiss();
        }
    }

    /**
     * Builds the player only on the first call, with default renderers, track selection and load
     * control, set to start as soon as it is ready; then prepares the first entry.
     */
    private void initializePlayer() {
        if (player == null) {
            RenderersFactory renderersFactory = new DefaultRenderersFactory(this);
            TrackSelector trackSelector = new DefaultTrackSelector();
            LoadControl loadControl = new DefaultLoadControl();
            player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
            player.setPlayWhenReady(true);
            player.addListener(eventListener);
            playerView.setPlayer(player);
        }
        if (videoList != null && videoList.size() > 0) {
            LivePlayInfo firstPlay = videoList.get(0);
            play(firstPlay);
        }

    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Only two callbacks act: state changes drive the overlay and the controller timeout, and
     * errors start recovery; the others are empty.
     */
    Player.EventListener eventListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // While buffering with playback wanted, the spinner replaces the live badge and the
            // controller is shown after its timeout is set to 60000 ms.
            if (playbackState == Player.STATE_BUFFERING && player.getPlayWhenReady()) {  //Buffering 后, Pause 不显示进度条
                mOverLayProgressBar.setVisibility(View.VISIBLE);
                if (mOverLayLiveText.getVisibility() == View.VISIBLE) {
                    mOverLayLiveText.setVisibility(View.GONE);
                }
                playerControlView.setShowTimeoutMs(60000);
                playerControlView.show();
            } else {
                // The live badge comes back for live playback in every state other than buffering
                // with playback wanted.
                if (playType == LivePlayActivity.PLAY_TYPE_LIVE) {
                    mOverLayLiveText.setVisibility(View.VISIBLE);
                }
                mOverLayProgressBar.setVisibility(View.GONE);
                playerControlView.setShowTimeoutMs(5000);
            }
            // Ready but paused: the controller stays up for 3 * 60 * 1000 = 180000 ms; every other
            // state sets 5000 ms.
            if (playbackState == Player.STATE_READY && !player.getPlayWhenReady()) {
                playerControlView.setShowTimeoutMs(3 * 60 * 1000);
                playerControlView.show();
            } else {
                playerControlView.setShowTimeoutMs(5000);
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Only HTTP loading failures are handled here; other playback errors get no recovery.
            if (error.getCause() instanceof HttpDataSource.HttpDataSourceException){
                if (playType == PLAY_TYPE_RECORDER) {
                    onWatchRecorderDisrupt();
                }
                if (playType == PLAY_TYPE_LIVE) {
                    onWatchLiveDisrupt();
                }
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {

        }
    };

    private void play(LivePlayInfo playInfo) {
        // A null or empty URL stops here with the exit dialog, before the player is touched.
        if (StringUtils.isEmptyOrNull(playInfo.getPlayUrl())) {
            //播放地址为空， 拦截
            onSeriousPlayError("播放地址为空...");
        } else {
            if (playControllerTitleVideoName != null) {
                playControllerTitleVideoName.setText(playInfo.getPlayName());
            }
            // Reference identity, not equality: the same LivePlayInfo object, even with a changed
            // URL, counts as the current video.
            boolean otherVideo = playInfo != mCurrentVideo;
            mCurrentVideo = playInfo;
            MediaSource mediaSource = buildMediaSource(Uri.parse(playInfo.getPlayUrl()));
            // The state is not reset, and the position only for another entry, so replaying the
            // same recorded video after a network error carries on from where it stopped.
            player.prepare(mediaSource, otherVideo, false);
        }
    }

    private MediaSource buildMediaSource(Uri uri) {
        // HLS for paths ending in .m3u8, the extractor-based progressive source otherwise. Only
        // the path is checked, so a query string is ignored: /live/a.m3u8?t=1 has path
        // /live/a.m3u8 and gets HLS. Both sources use an HTTP data source with a fixed user-agent
        // string.
        return  uri.getPath().endsWith(".m3u8")
                ? new HlsMediaSource.Factory(new DefaultHttpDataSourceFactory("up366-live"))
                .createMediaSource(uri)
                : new ExtractorMediaSource.Factory(new DefaultHttpDataSourceFactory("up366-live"))
                .createMediaSource(uri);
    }

    @SuppressLint("InlinedApi")
    private void hideSystemUi() {
        // Sticky immersive mode makes system bars that are swiped in hide again by themselves, and
        // the stable layout flags keep the video from resizing when the bars appear.
        playerView.setSystemUiVisibility(PlayerView.SYSTEM_UI_FLAG_LOW_PROFILE
                | PlayerView.SYSTEM_UI_FLAG_FULLSCREEN
                | PlayerView.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | PlayerView.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | PlayerView.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | PlayerView.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    //断网处处理
    private void onWatchRecorderDisrupt() {
        // Retries at once with the same entry, which play() treats as the current video.
        play(mCurrentVideo);
    }

    //断网处处理
    private void onWatchLiveDisrupt(){
        // Without a live id the status cannot be queried, so only the exit dialog is left.
        if (StringUtils.isEmptyOrNull(liveId)){
            onSeriousPlayError("直播课中断，尝试重连失败, 直播课ID为空");
            return;
        }
        // Any earlier poll is cancelled first, so repeated errors never leave more than one poll
        // running.
        if (scheduledFuture != null){
            scheduledFuture.cancel(true);
        }
        // First query after 1 s, then every 60 s, until onLiveRestart or onDestroy cancels it.
        scheduledFuture = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                getLatastLiveStream();
            }
        }, 1, 60, TimeUnit.SECONDS);
    }

    private void getLatastLiveStream(){
        // The callback parses the raw response body from resp, not the typed result argument.
        Auth.cur().liveMgr().getLivePullStreamUrlAndState(liveId, new ICallbackResponse<String>() {
            @Override
            public void onResult(Response resp, String result) {
                // A failed request only shows its info as a toast; the poll keeps its schedule and
                // tries again 60 s later.
                if (resp.isError()) {
                    ToastUtils.show(resp.getInfo());
                } else {
                    JSONObject object = JSON.parseObject(resp.getResponse());
                    //params:status:0-开始, 1-未开始, 2-已结束,3-暂停, pullUrl:拉流地址
                    String pullUrl = object.getString("pullUrl");
                    int liveStatus = object.getInteger("status");
                    // Not started and ended each open the exit dialog. Pause and start act only
                    // when pullUrl is non-empty, and other status values do nothing. For example,
                    // status 3 with a URL shows the pause dialog while polling continues, and
                    // status 0 with a URL restarts playback.
                    if (liveStatus == 1){
                        //未开始
                        onSeriousPlayError("暂无直播...");
                    } else if (liveStatus == 2){
                        //已结束
                        onSeriousPlayError("直播已结束...");
                    } else if (!StringUtils.isEmptyOrNull(pullUrl)){
                        if (liveStatus == 3){
                            //暂停
                            onLivePause();
                        } else if (liveStatus == 0){
                            //开始
                            onLiveRestart(pullUrl);
                        }
                    }
                }
            }
        });
    }

    /**
     * Handle of the running poll; null until the first live disruption.
     */
    ScheduledFuture<?> scheduledFuture;
    /**
     * Built on first need and reused, so repeated pause statuses from the poll show at most one
     * copy.
     */
    AlertDialog mPauseDialog;
    private void onLivePause(){
        if (mPauseDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(LivePlayActivity.this, R.style.Theme_AppCompat_Dialog);
            View dialogContent = LayoutInflater.from(this).inflate(R.layout.live_on_pause_layout, null);
            mPauseDialog = builder.create();
            mPauseDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            mPauseDialog.setView(dialogContent);
        }
        if (!mPauseDialog.isShowing()) {
            mPauseDialog.show();
        }
    }

    private void onLiveRestart(String url){
        // Polling stops first and any pause dialog is cleared before the new stream is played.
        if (scheduledFuture != null){
            scheduledFuture.cancel(true);
        }
        if (mPauseDialog != null && mPauseDialog.isShowing()){
            mPauseDialog.dismiss();
        }
        // The URL goes into the current entry rather than a new one, so play() sees the same
        // object and keeps the position.
        mCurrentVideo.setPlayUrl(url);
        play(mCurrentVideo);
    }

    private void onSeriousPlayError(@NonNull String message){
        // Shared end point for unplayable states: the only button releases the player and closes
        // the activity.
        DialogOk.showDialog("提示", message, "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releasePlayer();
                finish();
            }
        });
    }

}
