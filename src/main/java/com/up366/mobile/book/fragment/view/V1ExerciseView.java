/*
 * Hosts a chapter's listening exercises: a title bar, a head row of page numbers, a pager of
 * question pages, and one play button with a progress bar for the current question's audio.
 * setLogHelper and then setParams must run first. setParams hooks the shared audio helper to the
 * button and progress bar, then calls refresh, which fills the pager and prepares the first
 * question's audio, paused. On each page change, the page being left gets onPageExchange() in its
 * script, the head row moves and playback stops. The new question's audio is loaded only when play
 * is next tapped.
 */
package com.up366.mobile.book.fragment.view;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.up366.common.FileUtilsUp;
import com.up366.common.log.Logger;
import com.up366.mobile.R;
import com.up366.mobile.book.fragment.model.V1ExercisePagerAdapter;
import com.up366.mobile.book.fragment.model.V1QuestionInfo;
import com.up366.mobile.book.helper.V1AudioHelper;
import com.up366.mobile.book.helper.V1ChapterDataHelper;
import com.up366.mobile.book.helper.V1ListenerBookLogHelper;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.BookScheduleInfo;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.course.question.QuestionAskActivity;
import com.up366.mobile.databinding.V1ExerciseViewLayoutBinding;

public class V1ExerciseView extends FrameLayout {

    private V1ExerciseViewLayoutBinding viewBinding;

    private V1ChapterDataHelper dataHelper;

    /**
     * Built once in initView and reused by every refresh.
     */
    private V1ExercisePagerAdapter adapter;
    private V1AudioHelper audioHelper;
    private V1ListenerBookLogHelper logHelper;
    /**
     * 当前题目音频是否已设置
     */
    private boolean hasSetAudioFile;
    /**
     * 当前题目
     */
    private V1QuestionInfo questionInfo;

    //切换上一页的View，在页面切换时候要调用webview的onPageExchange()
    private V1ExerciseQuestionView lastExerciseQuestionView;
    /**
     * True from refresh until the first selection event; see onPageSelected.
     */
    private boolean firstPageUnselected;

    //记录当前第几页
    private int currentQuestion;

    private View.OnClickListener chapterListener;

    public V1ExerciseView(@NonNull Context context) {
        this(context, null);
    }

    public V1ExerciseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public V1ExerciseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.v1_exercise_view_layout, this, true);
        if (!isInEditMode()) {
            initView();
        }
    }

    private void initView() {
        adapter = new V1ExercisePagerAdapter();
        // Keeps up to five pages on each side of the current one alive, so their web views are not
        // rebuilt when paging back and forth.
        viewBinding.exerciseContentViewpager.setOffscreenPageLimit(5);
        viewBinding.exerciseContentViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                super.onPageSelected(position);
                Logger.debug("EEEEE - cPageChangeListener onPageSelected begin");
                // Page 0 is shown without a selection event, so no previous view is recorded for
                // it; the first event looks it up so that page 0 also gets onPageExchange() below.
                if (firstPageUnselected) {
                    firstPageUnselected = false;
                    lastExerciseQuestionView = adapter.getExerciseQuestionView(0);
                }
                if (lastExerciseQuestionView != null) {
                    lastExerciseQuestionView.b.exerciseQuestionWebview.callJSMethod("onPageExchange()");
                }
                // Stored so the next page change can notify this page as the one being left.
                lastExerciseQuestionView = adapter.getExerciseQuestionView(position);
                viewBinding.page.setPage(position);

                viewBinding.exerciseActivityProgressBar.setProgress(0);
                viewBinding.exerciseActivityPlayButton.setVisibility(INVISIBLE);
                // A position equal to the question count is the page after the last question; it
                // has no audio, so the play button stays hidden there and the current question is
                // not changed.
                if (position != dataHelper.getRealQuestions().size()) {
                    viewBinding.exerciseActivityPlayButton.setVisibility(VISIBLE);
                }
                // Stops the audio of the page being left; this also resets the button to its start
                // icon.
                cStopPlay();
                if (position != dataHelper.getRealQuestions().size()) {
                    questionInfo = dataHelper.getRealQuestions().get(position);
                    currentQuestion = position;
                    // Cleared so the new question's file is loaded on the next play tap rather
                    // than now.
                    hasSetAudioFile = false;
                }
                Logger.debug("EEEEE - cPageChangeListener onPageSelected end");
            }
        });

        viewBinding.exerciseActivityPlayButton.setOnClickListener(v -> playAudio());
    }

    /**
     * 设置音频文件
     */
    private void cSetAudioFile() {
        // Runs at most once per question; the flag is set even when questionInfo is null, so
        // nothing is retried until the flag is cleared again.
        if (!hasSetAudioFile) {
            hasSetAudioFile = true;
            if (questionInfo != null) {
                String questionMp3 = questionInfo.getMp3();
                // Uses the duration stored with the question until the audio helper reports its
                // own through setDuration.
                viewBinding.exerciseActivityProgressBar.setMax(questionInfo.getDuration());
                viewBinding.exerciseActivityProgressBar.setProgress(0);
                // Stops the previous file before the helper is pointed at the new one.
                cStopPlay();
                String mp3 = FileUtilsUp.join(dataHelper.getBookPath(), questionMp3);
                audioHelper.setAudioFile(mp3);
            }
        }

    }

    private void playAudio() {
        // Loads the current question's file first if this is the first tap since the question
        // changed.
        cSetAudioFile();
        if (audioHelper.isPlaying()) {
            // The icon is not changed here; the pause listener set in setParams switches it back
            // to the start icon.
            cPuasePlay();
        } else {
            cResumePlay();
        }
    }

    private void cStopPlay() {
        audioHelper.stopPlay();
        viewBinding.exerciseActivityPlayButton.setBackgroundResource(R.drawable.zuoti_play_btn_start);
    }

    private void cPuasePlay() {
        audioHelper.pausePlay();
    }

    private void cResumePlay() {
        audioHelper.resumePlaying();
        viewBinding.exerciseActivityPlayButton.setBackgroundResource(R.drawable.zuoti_play_btn_pause);
    }

    /**
     * Must run after setLogHelper, since refresh passes the log helper to the pager adapter; the
     * audio helper is also handed to the adapter, and its listeners drive this view's button and
     * progress bar.
     */
    public void setParams(V1ChapterDataHelper dataHelper, V1AudioHelper audioHelper, OnClickListener chapterListener) {
        this.dataHelper = dataHelper;
        this.audioHelper = audioHelper;
        this.chapterListener = chapterListener;
        audioHelper.setOnPauseListener(()
                -> viewBinding.exerciseActivityPlayButton.setBackgroundResource(R.drawable.zuoti_play_btn_start));
        this.audioHelper.setAudioCallback(new V1AudioHelper.IAudioCallback() {
            @Override
            public void setDuration(int duration) {
                viewBinding.exerciseActivityProgressBar.setMax(duration);
                viewBinding.exerciseActivityProgressBar.setProgress(0);
            }

            @Override
            public void onPlayFinished() {
                viewBinding.exerciseActivityProgressBar.setProgress(0);
                viewBinding.exerciseActivityPlayButton.setBackgroundResource(R.drawable.zuoti_play_btn_start);
            }

            @Override
            public void setCurrentPosition(int position) {
                viewBinding.exerciseActivityProgressBar.setProgress(position);
            }
        });
        refresh();
    }

    public void refresh() {
        //判断数据源是否有习题 不显示习题
        if (dataHelper.getRealQuestions().size() == 0) {
            // With no questions, the pager gets no adapter and the head row is not drawn.
            return;
        }

        BookInfoStudy book = dataHelper.getBook();
        //标题头右上角 提问
        if (book.getCourseId() != -1) {
            viewBinding.titleBar.binding.rightText.setText("提问");
            viewBinding.titleBar.binding.rightText.setVisibility(INVISIBLE);
            viewBinding.titleBar.binding.rightText.setOnClickListener(v -> {
                BookScheduleInfo bookScheduleInfo = Auth.cur().bookProgress().get(book.getBookId());
                Intent intent = new Intent(getContext(), QuestionAskActivity.class);
                intent.putExtra("courseId", book.getCourseId());
                intent.putExtra("bookId", book.getBookId());
                intent.putExtra("chapterId", bookScheduleInfo.getChapterId());
                intent.putExtra("pageId", bookScheduleInfo.getPageId());
                intent.putExtra("fullName", bookScheduleInfo.getSchedule());
                getContext().startActivity(intent);
            });
        }

        // Reset so the first question's file is set below even if another file was loaded before.
        hasSetAudioFile = false;
        viewBinding.titleBar.setTitle(dataHelper.getChapter().obj.getName());
        adapter.setParams(dataHelper, audioHelper, logHelper);
        viewBinding.exerciseContentViewpager.setAdapter(adapter);
        // The pager shows page 0 without a selection event and builds it only at layout, so the
        // first selection looks page 0 up.
        lastExerciseQuestionView = null;
        firstPageUnselected = true;
        viewBinding.exerciseActivityPlayButton.setVisibility(VISIBLE);

        viewBinding.page.setTotal(dataHelper.getRealQuestions().size());//每道题的页面数量
        viewBinding.page.setChapterListener(chapterListener);//播放听力音频的按钮
        if (dataHelper.getRealQuestions().size() != 0)
            questionInfo = dataHelper.getRealQuestions().get(0);
        // The chapter listener is set just above, so the audio icon drawn by this call gets it.
        viewBinding.page.setPage(0);
        //准备第一题的音频，保持暂停状态
        cSetAudioFile();
        cPuasePlay();
    }

    public void destroy() {
        // Delegates entirely to the adapter.
        adapter.destroy();
    }

    /**
     * Must be called before setParams or refresh, or the adapter receives no log helper.
     */
    public void setLogHelper(V1ListenerBookLogHelper logHelper) {
        this.logHelper = logHelper;
    }
}
