/*
 * Shows one word's detail page. It fetches the word by the id from the intent, then fills in text,
 * an HTML example, an image, pronunciation audio and video, and hides each part whose resource is
 * empty. Pronunciation uses one MediaPlayer kept for the activity's life, prepared lazily on a
 * background task at the first tap and reused afterwards. The video is likewise loaded into the
 * VideoView on the first tap of its play button. Both are reached through onClick, and onPause and
 * onDestroy pause, stop and release the audio player.
 */
package com.up366.mobile.course.wordnote;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.ViewUtils;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseFragmentActivity;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.views.TitleBarView;
import com.up366.mobile.course.wrongnote.modle.WordNoteInfo;

import java.io.IOException;

import org.xutils.view.annotation.ViewInject;

import pl.droidsonroids.gif.GifImageView;

public class WordShowDetailActivity extends BaseFragmentActivity implements View.OnClickListener{

    @ViewInject(R.id.word_note_titleBar)
    TitleBarView titleBarView;
    @ViewInject(R.id.word_note_get_word_detail_progress)
    ProgressBar loadWordDetailProgressBar;
    @ViewInject(R.id.word_note_load_error_tips)
    TextView loadErrorTipsText;

    @ViewInject(R.id.word_note_word)
    TextView wordText;
    @ViewInject(R.id.word_note_phonetic_container)
    LinearLayout playVoiceBtnContainer;
    @ViewInject(R.id.word_note_phonetic)
    TextView phoneticText;
    @ViewInject(R.id.word_note_play_voice_btn)
    GifImageView playVoiceBtn;
    @ViewInject(R.id.word_note_paraphrase)
    TextView paraphraseText;
    @ViewInject(R.id.word_note_image)
    ImageView imageImg;
    @ViewInject(R.id.word_note_example)
    WebView exampleText;
    @ViewInject(R.id.word_note_video_container)
    FrameLayout videoContainer;
    @ViewInject(R.id.word_note_play_video_btn)
    ImageButton playVideoBtn;
    @ViewInject(R.id.word_note_video)
    VideoView videoView;
    @ViewInject(R.id.word_note_video_load_progress)
    ProgressBar videoLoadProgressBar;
    @ViewInject(R.id.word_note_video_background)
    ImageView videoBackground;

    @ViewInject(R.id.word_note_word_detail_container)
    ScrollView wordDetailContainer;

    WordNoteInfo wordNoteInfo;
    /**
     * Created with the activity and reused by every pronunciation tap; onDestroy releases it and
     * sets the field to null.
     */
    MediaPlayer mp = new MediaPlayer();

    /**
     * Set by the video's prepared listener; from then on the play button toggles pause and start
     * instead of loading again.
     */
    private boolean isVideoPrepared = false;
    /**
     * Set only by the prepared listener; onPause and onDestroy use it to avoid calling pause or
     * stop on a player that is not prepared.
     */
    private boolean isVoicePrepared = false;
    /**
     * Volatile because the background prepare task clears it on failure while click handling reads
     * it.
     */
    private volatile boolean isVoicePreparing = false;
    AnimationDrawable mFrameAnimation ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word_show_detail_layout);
        // Must run before initView, which attaches listeners to the injected views.
        ViewUtils.inject(this);
        initView();
        Intent intent = getIntent();
        String wordId = intent.getStringExtra("wordId");
        getWordDetailFromWeb(wordId);

    }
    @Override
    protected void onPause() {
        // Only a prepared player is paused; the icon is reset so it does not keep showing the
        // playing state.
        if(isVoicePrepared){
            mp.pause();
            playVoiceBtn.setImageResource(R.drawable.sound);
        }
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        // stop is only called on a prepared player; release also ends one still preparing.
        // Afterwards mp is null, so no other path may touch it.
        if(isVoicePrepared){
            mp.stop();
        }
        mp.release();
        mp=null;
        super.onDestroy();
    }
    private void getWordDetailFromWeb(String wordId){
        // Only the progress bar shows while loading; the callback swaps it for the content or the
        // error tip.
        loadWordDetailProgressBar.setVisibility(View.VISIBLE);
        wordDetailContainer.setVisibility(View.GONE);
        loadErrorTipsText.setVisibility(View.GONE);
        Auth.cur().wrongnote().getWordInfoToBrowse(wordId, (response, data) -> {
            loadWordDetailProgressBar.setVisibility(View.GONE);
            if (response.isError()) {
                loadErrorTipsText.setVisibility(View.VISIBLE);
            } else {
                wordDetailContainer.setVisibility(View.VISIBLE);
                // Runs only on success, so every view filled in initData assumes the word data
                // arrived.
                initData(data);
            }
        });
    }
    private void initView(){
        playVoiceBtnContainer.setOnClickListener(this);
        playVideoBtn.setOnClickListener(this);
    }
    private void initData(WordNoteInfo info){
        // Stored first because the styling and filtering methods below read the field rather than
        // the argument.
        wordNoteInfo = info;
        String phoneticStr = info.getPhonetic();
        String paraphraseStr = info.getParaphrase();
        phoneticText.setText(phoneticStr);
        // The paraphrase is parsed as HTML, so its markup renders as styled text rather than as
        // literal tags.
        paraphraseText.setText(Html.fromHtml(paraphraseStr));
        initWordDisplayStyl();
        initExmpleDisplayStyl();
        filterView();
    }
    //过滤没有资源的view
    private void filterView(){
        if(StringUtils.isEmptyOrNull(wordNoteInfo.getVoiceFile())){
            // Making the container unclickable also keeps playVoice from being reached with no
            // voice file.
            playVoiceBtn.setVisibility(View.GONE);
            playVoiceBtnContainer.setClickable(false);
        }
        if(StringUtils.isEmptyOrNull(wordNoteInfo.getPhonetic())){
            phoneticText.setVisibility(View.GONE);
        }
        if(StringUtils.isEmptyOrNull(wordNoteInfo.getVideoFile())){
            videoContainer.setVisibility(View.GONE);
        }else{
            videoContainer.setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isEmptyOrNull(wordNoteInfo.getPicFile())) {
            TaskUtils.postGlobleTask(new Task() {
                @Override
                public void run() throws Exception {
                    BitmapUtilsUp.display(imageImg, wordNoteInfo.getPicFile());
                }
            });
        }else{
            imageImg.setVisibility(View.GONE);
        }
        if(StringUtils.isEmptyOrNull(wordNoteInfo.getExample())){
            exampleText.setVisibility(View.GONE);
        }else{
            exampleText.setVisibility(View.VISIBLE);
        }
    }
    private void initExmpleDisplayStyl(){
        if(StringUtils.isEmptyOrNull(wordNoteInfo.getExample())){
            exampleText.setVisibility(View.GONE);
        }else{
            // The replaceAll calls match exact lowercase tags only. For example, "<h1>Tip</h1>"
            // becomes "<h4> <font color=\"#00AEEB\">Tip</font></h4>", while "<h1 class=a>" stays
            // as it is. Lists get left padding and bare spans get the same colour.
            String exmpleStr = wordNoteInfo.getExample().replaceAll("<ul>", "<ul style=\"padding-left:10px \">").replaceAll("<h1>", "<h4> <font color=\"#00AEEB\">").replaceAll("</h1>", "</font></h4>").replaceAll("<span>", "<span style=\"color:#00AEEB \">");
            WebSettings webSettings = exampleText.getSettings();
            webSettings.setDefaultTextEncodingName("utf-8");
            // Loaded with an encoding and no data URL, so non-ASCII example text renders correctly
            // and a '#' in it is not taken for the start of a fragment.
            exampleText.loadDataWithBaseURL(null, exmpleStr, "text/html", "UTF-8", null);
        }
    }
    private void initWordDisplayStyl() {
        String wordStr;
        if (StringUtils.isEmptyOrNull(wordNoteInfo.getWord())) {
            // An empty or null word is shown as a question mark.
            wordStr = "?";
        }else{
            wordStr = wordNoteInfo.getWord();
        }
        SpannableString wordSpannableString = new SpannableString(wordStr);
        ForegroundColorSpan fcs = new ForegroundColorSpan(0xFF00AEEB);
        StyleSpan ss =new StyleSpan(Typeface.BOLD);
        wordSpannableString.setSpan(ss,0,wordStr.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        wordSpannableString.setSpan(fcs, 0, wordStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The word is parsed as HTML, with the compact mode flag from API 24 (N) on and the
        // one-argument form before it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            wordText.setText(Html.fromHtml(wordStr,Html.FROM_HTML_MODE_COMPACT));
        }else{
            wordText.setText(Html.fromHtml(wordStr));
        }
    }
    /**
     * The first tap resets the player, shows the loading icon and prepares it on a background
     * task. onPrepared then sets the flag and calls playVoice again, which takes the prepared
     * branch. Every later tap restarts from 0; a tap while the player prepares does nothing.
     */
    private void playVoice(){
        if(isVoicePrepared){
            playVoiceBtn.setImageResource(R.drawable.sound_playing);
            mp.seekTo(0);
            mp.start();
        }else if(!isVoicePreparing){
            isVoicePreparing = true;
            // Resetting returns the player to its idle state, which setDataSource requires,
            // including after a failed earlier attempt.
            mp.reset();
            playVoiceBtn.setImageResource(R.drawable.sound_loading);
            // prepare blocks until the source is ready, so it runs on a background task instead of
            // in the click handler.
            TaskUtils.postGlobleTask(() -> {
                try {
                    mp.setDataSource(wordNoteInfo.getVoiceFile());
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mp.prepare();// 准备
                } catch (IOException e) {
                    e.printStackTrace();
                    // Clearing the flag lets the next tap start the whole load again; on success
                    // the flag stays set, but the prepared flag then takes precedence.
                    isVoicePreparing = false;
                }
            });
            // The listener's parameter shadows the field, but it is the same player, since only
            // this player gets the listener.
            mp.setOnPreparedListener(mp -> {
                isVoicePrepared = true;
                playVoice();
            });
            // Resets the icon when playback ends; the next tap then shows the playing icon again
            // through the prepared branch.
            mp.setOnCompletionListener(mp -> playVoiceBtn.setImageResource(R.drawable.sound));
        }
    }
    private void playVideo(){
        // With no video file the whole video area is hidden and nothing is loaded.
        if(StringUtils.isEmptyOrNull(wordNoteInfo.getVideoFile())){
            videoContainer.setVisibility(View.GONE);
        }else{
            playVideoBtn.setVisibility(View.GONE);
            videoLoadProgressBar.setVisibility(View.GONE);
            // Once the video is prepared, each tap of the play button toggles between pause and
            // play.
            if(isVideoPrepared){
                if(videoView.isPlaying()){
                    videoView.pause();
                }else{
                    videoView.start();
                }
            }else{
                videoLoadProgressBar.setVisibility(View.VISIBLE);
                // On the first tap the spinner shows until the prepared listener hides it along
                // with the background image, marks the video prepared and starts it.
                videoView.setVideoURI(Uri.parse(wordNoteInfo.getVideoFile()));
                videoView.setOnPreparedListener(mp -> {
                    videoLoadProgressBar.setVisibility(View.GONE);
                    videoBackground.setVisibility(View.GONE);
                    isVideoPrepared = true;
                    mp.start();
                });
                // Touches on the video toggle play and pause and show the play button while
                // paused; returning false leaves the event unconsumed.
                videoView.setOnTouchListener((v, event) -> {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        playVideoBtn.setVisibility(View.VISIBLE);
                    } else {
                        videoView.start();
                        playVideoBtn.setVisibility(View.GONE);
                    }
                    return false;
                });
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Showing the button again lets the user restart the finished video
                        // through playVideo.
                        playVideoBtn.setVisibility(View.VISIBLE);

                    }
                });
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Toast.makeText(WordShowDetailActivity.this, "播放异常...", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                });
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the phonetic container and the video play button register
        // this listener, in initView.
        switch (v.getId()){
            case R.id.word_note_phonetic_container:
                playVoice();
                break;
            case R.id.word_note_play_video_btn:
                playVideo();
                break;
            default:
                break;
        }
    }
}
