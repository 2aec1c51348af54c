/*
 * Shows a question's analysis HTML page in a WebView beside an audio player for the mp3 named in
 * the intent. A V1AudioHelper plays the audio, and its callback drives the progress bar and the
 * play button image. A CountDownTimer calls the helper's onTimeOut every 100 ms and restarts
 * itself each time it finishes, until onDestroy cancels it. The page gets a V1ViewTextJSInterface
 * under the name "jsObj", built with this activity as the audio controller, so both script and the
 * play button go through resumePlay and pausePlay. Audio is paused on pause and on destroy.
 */
package com.up366.mobile.book.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.up366.common.FileUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.common.log.Logger;
import com.up366.mobile.R;
import com.up366.mobile.book.helper.V1AudioHelper;
import com.up366.mobile.book.jsinterface.V1ViewTextJSInterface;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.databinding.QuestionTextActivityContentBinding;

public class ViewTextActivity
		extends BaseActivity
		implements V1ViewTextJSInterface.TextViewAudioCtrl
{
	private QuestionTextActivityContentBinding b;
	private String mp3;
	private V1AudioHelper audioMgr;
	private CountDownTimer countDownTimer;
	private V1ViewTextJSInterface jsObj = null;
	public String bookId;
	public String chapterId;
	public String questionId;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		b = DataBindingUtil.setContentView(this, R.layout.question_text_activity_content);
		audioMgr = new V1AudioHelper();
		// A one-second timer with 100 ms ticks whose onFinish starts it again, so in effect it
		// ticks every 100 ms for the activity's whole life.
		countDownTimer = new CountDownTimer(1000, 100)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				Logger.info("TAG - 2018/5/24 - ViewTextActivity - onTick - ");
				audioMgr.onTimeOut();
			}
			@Override
			public void onFinish()
			{
				countDownTimer.start();
			}
		}.start();

		Intent intent = getIntent();
		bookId = intent.getStringExtra("bookId");
		chapterId = intent.getStringExtra("chapterId");
		questionId = intent.getStringExtra("questionId");
		mp3 = intent.getStringExtra("mp3");
		// The file is set before getDuration is read below for the progress bar maximum.
		audioMgr.setAudioFile(mp3);
		initWebView();
		b.questionTextActivityPlayButton.setOnClickListener((View.OnClickListener) v -> { playAudio(); });
		b.questionTextActivityProgressBar.setMax(audioMgr.getDuration());
		b.questionTextActivityProgressBar.setProgress(0);
		//设置当前到第一秒
		audioMgr.toPlay(0);
		// Together with the seek to 0 above, the page opens stopped at the start, with the button
		// showing the start image.
		pausePlay();
		audioMgr.setOnPauseListener(() -> {
		});
		audioMgr.setAudioCallback(new V1AudioHelper.IAudioCallback()
		{
			@Override
			public void setDuration(int i)
			{
				// A new duration also resets the progress, so the bar always starts from zero for
				// that length.
				b.questionTextActivityProgressBar.setMax(i);
				b.questionTextActivityProgressBar.setProgress(0);
			}
			@Override
			public void setCurrentPosition(int i)
			{
				b.questionTextActivityProgressBar.setProgress(i);
			}
			@Override
			public void onPlayFinished()
			{
				// When playback ends, the bar and the button return to their stopped state.
				b.questionTextActivityProgressBar.setProgress(0);
				b.questionTextActivityPlayButton.setBackgroundResource(R.drawable.zuoti_play_btn_start);
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
	@Override
	public void onPause()
	{
		pausePlay();
		super.onPause();
	}


	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	private void initWebView()
	{
		jsObj = new V1ViewTextJSInterface(this, audioMgr);
		b.questionTextActivityWebview.addJavascriptInterface(jsObj, "jsObj");
		String url = "file:///mnt/sdcard/up366/books/" + bookId + "/" + chapterId + "/questions/"
				+ questionId + "/analysis.html";
		// The page path is the flip-book directory followed by book, chapter, "questions",
		// question id and analysis.html.
		url = FileUtilsUp.join("file://", AppFileUtils.getFilpbookDir(), bookId, chapterId, "questions",
				questionId, "analysis.html");
		b.questionTextActivityWebview.loadUrl(url);
	}

	@Override
	protected void onDestroy()
	{
		pausePlay();
		super.onDestroy();
		b.questionTextActivityWebview.removeJavascriptInterface("jsObj");
		countDownTimer.cancel();
		countDownTimer = null;
	}

	private void playAudio()
	{
		// One button toggles playback: a tap while playing pauses, any other tap resumes.
		if (audioMgr.isPlaying()){
			pausePlay();
		} else{
			resumePlay();
		}
	}
	@Override
	public void resumePlay()
	{
		// While audio plays, the button shows the pause image, so the image always offers the
		// opposite action.
		b.questionTextActivityPlayButton.setBackgroundResource(R.drawable.zuoti_play_btn_pause);
		audioMgr.resumePlaying();
	}
	@Override
	public void pausePlay()
	{
		b.questionTextActivityPlayButton.setBackgroundResource(R.drawable.zuoti_play_btn_start);
		audioMgr.pausePlay();
	}

}
