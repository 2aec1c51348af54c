/*
 * Drives the native video player laid over a study page on behalf of the page's JS. initVideoView
 * and initNewVideoView resolve the poster and source paths, show the AnswerVideoView and configure
 * one lazily created VideoHelperNew. Most other calls delegate to that player and return defaults
 * while it does not exist. The player is set up only once the page is entered: hasPause starts
 * true, onEnterPage clears it, and whichever of the two steps runs last calls initVideo.
 * playResVedio instead opens a separate activity for a resource video.
 */
package com.up366.mobile.book.helper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.activity.AnswerVideoActivity;
import com.up366.mobile.book.fragment.view.video.AnswerVideoView;
import com.up366.mobile.book.fragment.view.video.VideoHelperNew;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.utils.ToastUtils;

import java.io.File;

public class V6VideoHelper {

    private final BookStudyActivity context;
    private final V6ChapterDataHelper dataHelper;
    private final CatalogPage page;
    private AnswerVideoView video;

    /**
     * True until onEnterPage runs; while it is true, the init calls only store their settings and
     * leave initVideo to onEnterPage.
     */
    private boolean hasPause = true;
    /**
     * Set when any video view is initialised; nothing here clears it.
     */
    private boolean showVideo;
    private StudyPageWebView webView;

    public V6VideoHelper(final BookStudyActivity context, final AnswerVideoView video,
                         final StudyPageWebView webView,
                         final V6ChapterDataHelper dataHelper, final CatalogPage page) {
        this.context = context;
        this.dataHelper = dataHelper;
        this.page = page;
        this.video = video;
        this.webView = webView;
    }

    public VideoHelperNew videoHelperNew;

    public void onPause() {
        if(videoHelperNew != null) {
            videoHelperNew.pausePlay();
        }
    }

    public void onEnterPage(){
        this.hasPause = false;
        if(videoHelperNew != null) {
            videoHelperNew.initVideo();
            videoHelperNew.setUpFullScreenBtn();
        }
    }

    public void onResume() {

    }

    public void onDestroy() {
        if(videoHelperNew != null) {
            videoHelperNew.destroy();
        }
    }

    /**
     * Relative sources are joined to the chapter data directory, while http and https links pass
     * through unchanged. An empty or null source only shows a toast.
     */
    public void playResVedio(String videoSrc) {
        if(StringUtils.isEmptyOrNull(videoSrc)){
            ToastUtils.show("视频地址不存在。");
        }else{
            if(!videoSrc.startsWith("http")) {
                videoSrc = FileUtilsUp.join(dataHelper.getChapterRootDataDir(page), videoSrc);
            }
            Bundle b = new Bundle();
            Intent intent = new Intent(context, AnswerVideoActivity.class);
            intent.putExtra("book_id", dataHelper.getBook().getBookId());
            intent.putExtra("video_src", videoSrc);
            context.startActivity(intent);
        }
    }

    public void initVideoView(String videoPlayerId, int left, int top, int width, int height,
                              String poster, String videoSrc, String tips) {
        // The poster is taken relative to the page's HTML directory. With "..", the parent
        // directory is used and every ".." is removed from the poster; e.g. /d/b/p/ with
        // ../img/a.jpg gives /d/b/img/a.jpg.
        String posterPath = getCurrentPath() + poster;
        if (poster.contains("..")) {
            File file = new File(getCurrentPath());
            String parent = file.getParent();
            posterPath = parent + poster.replace("..", "");
        }

        video.setVisibility(View.VISIBLE);
        if(videoHelperNew == null){
            videoHelperNew = new VideoHelperNew(video, webView, dataHelper);
        }
        videoHelperNew.setVideoId(videoPlayerId);
        // No file id is passed here, unlike initNewVideoView; the source is taken relative to the
        // page's HTML directory.
        videoHelperNew.setVideoSrc(null, getCurrentPath() + videoSrc);
        videoHelperNew.setVideoPost(posterPath);
        videoHelperNew.setPosition(left, top, width, height);
        if(!hasPause) {
            videoHelperNew.initVideo();
            videoHelperNew.setUpFullScreenBtn();
        }

        showVideo = true;
    }

    public void initNewVideoView(String videoPlayerId, int left, int top, int width, int height,
                                 String poster, String fileId, String videoSrc, String tips) {
        // Same poster rule as initVideoView, but relative to the chapter root dir; the video
        // source still follows the page's HTML directory.
        String posterPath =  dataHelper.getChapterRootDir(page) + poster;
        if(poster.contains("..")){
            File file = new File(dataHelper.getChapterRootDir(page));
            String parent = file.getParent();
            posterPath = parent + poster.replace("..","");
        }

        video.setVisibility(View.VISIBLE);
        if(videoHelperNew == null){
            videoHelperNew = new VideoHelperNew(video, webView, dataHelper);
        }else{
            // An existing player is destroyed and then reconfigured rather than replaced, so later
            // calls keep using the same VideoHelperNew.
            videoHelperNew.destroy();
        }
        videoHelperNew.setVideoId(videoPlayerId);
        videoHelperNew.setVideoSrc(fileId, getCurrentPath() + videoSrc);
        videoHelperNew.setVideoPost(posterPath);
        videoHelperNew.setPosition(left, top, width, height);
        if(!hasPause) {
            videoHelperNew.initVideo();
            videoHelperNew.setUpFullScreenBtn();
        }

        showVideo = true;
    }

    /**
     * Directory of the page HTML with a trailing slash; e.g. /d/b/p/index.html gives /d/b/p/.
     */
    private String getCurrentPath() {
        String htmlPath = dataHelper.getPageHtmlPath(page);
        return htmlPath.substring(0, htmlPath.lastIndexOf("/") + 1);
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public void setVisiable(boolean showFlag) {
        video.setVisibility(showFlag ? View.VISIBLE : View.GONE);
    }

    public void setVideoMute(String videoPlayerId, boolean muteFlag) {
        video.setVideoMute(videoPlayerId, muteFlag);
    }

    /**
     * Falls back to a bundled default picture when there is no player or the player returns no
     * image.
     */
    public String getVideoImage(String videoPlayerId) {
        if(videoHelperNew != null){
            String videoImage = videoHelperNew.getVideoImage(videoPlayerId);
            if(!StringUtils.isEmptyOrNull(videoImage)) {
                return videoImage;
            }
        }
        return "file:///android_asset/default_pic.png";
    }

    public void pausePlayVideo(String videoPlayerId) {
        if (videoHelperNew != null) {
            videoHelperNew.pausePlay();
        }
    }

    public void resumePlayVideo(String videoPlayerId) {
        if(videoHelperNew != null){
            videoHelperNew.resumeVideo();
        }
    }

    public void startPlayVideo(V6VideoHelper videoHelper) {
        if(videoHelperNew != null){
            videoHelperNew.startPlayVideo();
        }
    }

    /**
     * Stopping pauses the player, the same as pausePlayVideo; the position is not reset here.
     */
    public void stopPlayVideo(String videoPlayerId) {
        if (videoHelperNew != null) {
            videoHelperNew.pausePlay();
        }
    }

    /**
     * Gives 0 while no player has been created; getVideoDuration does the same.
     */
    public int getVideoCurrentTime(String videoPlayerId) {
        return videoHelperNew != null ? videoHelperNew.getCurrentTime() : 0;
    }

    public int getVideoDuration(String videoPlayerId) {
        return videoHelperNew != null ? videoHelperNew.getDuration() : 0;
    }

    public void activeVideoControl(boolean enableFlag) {
        if (videoHelperNew != null) {
            videoHelperNew.setVideoControlEnable(enableFlag);
        }
    }

    public void setVideoControlVisible(String videoPlayerId, final boolean enableFlag) {
        if (videoHelperNew != null) {
            // Runs on the main thread through postMainTask; videoHelperNew is checked before
            // posting, not when the task runs.
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    videoHelperNew.setVideoControlVisible(enableFlag);
                }
            });
        }
    }

    public boolean isVideoFullScreen() {
        return videoHelperNew == null ? false : videoHelperNew.isFullScreen();
    }

    public void toggleVideoFullScreen() {
        if (videoHelperNew != null) {
            videoHelperNew.fullScreen();
        }
    }

}
