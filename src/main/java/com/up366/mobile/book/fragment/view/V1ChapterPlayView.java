/*
 * Plays a chapter's audio as a sequence of per-question segments, with play/pause, previous and
 * next buttons, an animated icon, a time label and a progress bar. setParams must run first,
 * because it wires the big-audio helper's pause listener and playback callback. refresh then loads
 * the question list, records the previous/next jump targets and asks the data helper for the total
 * time. onShow loads segment 0 paused, and onHide or detaching pauses or stops playback.
 * pCurrentBigAudioIndex is the shared cursor into questionList: the buttons and the end-of-segment
 * callback move it, and pSetAudioFile loads the segment it points to.
 */
package com.up366.mobile.book.fragment.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.fragment.model.V1QuestionInfo;
import com.up366.mobile.book.helper.V1AudioHelper;
import com.up366.mobile.book.helper.V1BigAudioHelper;
import com.up366.mobile.book.helper.V1ChapterDataHelper;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.databinding.V1ExerciseChapterPlayViewLayoutBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class V1ChapterPlayView extends FrameLayout {
    private List<V1QuestionInfo> questionList;
    private V1ExerciseChapterPlayViewLayoutBinding binding;
    private V1ChapterDataHelper dataHelper;
    private V1BigAudioHelper bigAudioHelper;
    /**
     * Index into questionList of the current segment; pSetAudioFile pulls it back into range when
     * it strays.
     */
    private int pCurrentBigAudioIndex = 0;
    /**
     * Indexes that previous/next jump to, rebuilt by refresh.
     */
    private List<Integer> realQuestions;
    /**
     * Both are in milliseconds: totalTime covers the whole chapter, and curTime is the position
     * across all segments.
     */
    private int totalTime, curTime;

    public V1ChapterPlayView(@NonNull Context context) {
        this(context, null);
    }

    public V1ChapterPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public V1ChapterPlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            inflate(context, R.layout.v1_exercise_chapter_play_view_layout, this);
        } else {
            binding = DataBindingUtil.inflate(LayoutInflater.from(getContext())
                    , R.layout.v1_exercise_chapter_play_view_layout, this, true);
            initView();
        }
    }

    public void setParams(V1ChapterDataHelper dataHelper, V1BigAudioHelper bigAudioHelper) {
        this.dataHelper = dataHelper;
        this.bigAudioHelper = bigAudioHelper;
        this.bigAudioHelper.setOnPauseListener(() -> {
            ((AnimationDrawable) binding.chapterPlayContentAnim.getDrawable()).stop();
            binding.chapterPlayContentBeginBtn.setBackgroundResource(R.drawable.zhangjiebofang_play_start_btn);
        });
        this.bigAudioHelper.setAudioCallback(new V1AudioHelper.IAudioCallback() {
            @Override
            public void onPlayFinished() {
                pAutoPlayNext();
            }

            @Override
            public void setDuration(int duration) {
                throw new IllegalStateException("don't call this method ...");
            }

            @Override
            public void setCurrentPosition(int position) {
                // Converts the position inside the current segment into chapter time by adding the
                // durations of all earlier segments. For example, durations 5000 and 8000 ms with
                // index 2 and position 1500 give curTime 14500, shown as 00:14.
                int frontTime = 0;
                for (int i = 0; i < questionList.size(); i++) {
                    if (pCurrentBigAudioIndex > i) {
                        V1QuestionInfo info = questionList.get(i);
                        frontTime += info.getDuration();
                    } else {
                        break;
                    }
                }
                int temp_position = position;
                // A position below 0 or above one hour (3,600,000 ms) is treated as 0, and the
                // current segment is reloaded and resumed.
                if (position < 0 || position > 60 * 60 * 1000) {
                    temp_position = 0;
                    if (pSetAudioFile()) {
                        pResumePlay();
                    }
                }

                curTime = frontTime + temp_position;
                updateTimeLabel();
            }
        });
    }

    private void pAutoPlayNext() {
        // Called when a segment finishes. Moving past the last index makes pSetAudioFile clamp and
        // return false, so playback wraps to segment 0, the clock resets and the player stays
        // paused.
        pCurrentBigAudioIndex++;
        if (pSetAudioFile()) {
            pResumePlay();
        } else {
            ToastUtils.show("本章已经播完了");
            pCurrentBigAudioIndex = 0;
            pSetAudioFile();
            curTime = 0;
            updateTimeLabel();
            pPuasePlay();
        }
    }

    private void initView() {
        binding.chapterPlayContentBeginBtn.setOnClickListener(v -> {
            // Toggles on the helper's playing state rather than on a local flag.
            if (bigAudioHelper.isPlaying()) {
                pPuasePlay();
            } else {
                pResumePlay();
            }
        });
        binding.chapterPlayContentLastBtn.setOnClickListener(v -> pPlayLast());
        binding.chapterPlayContentNextBtn.setOnClickListener(v -> pPlayNext());
    }

    private void updateTimeLabel() {
        // Converts milliseconds to mm:ss without capping minutes at 59; e.g. 125000 ms shows
        // 02:05. The progress bar uses the same millisecond values for its max and progress.
        int time = totalTime / 1000;
        String ftime = String.format(Locale.CHINA, "%02d:%02d",
                time / 60,
                time % 60
        );
        time = curTime / 1000;
        String fctime = String.format(Locale.CHINA, "%02d:%02d",
                time / 60,
                time % 60
        );
        binding.chapterPlayContentNowTime.setText(fctime);
        binding.chapterPlayContentTotalTime.setText(ftime);
        binding.chapterPlayContentProgressBar.setMax(totalTime);
        binding.chapterPlayContentProgressBar.setProgress(curTime);
    }

    private void pPuasePlay() {
        bigAudioHelper.pausePlay();
    }

    private void pPlayLast() {
        if (realQuestions != null) {
            // Scans from the end for the largest target below the current index; e.g. targets [2,
            // 5, 9] with index 6 jump to 5. If even entry 0 is not smaller, a first-question toast
            // is shown and nothing changes. An empty list skips the loop and reloads the current
            // segment.
            for (int i = realQuestions.size() - 1; i > -1; i--) {
                if (realQuestions.get(i) < pCurrentBigAudioIndex) {
                    pCurrentBigAudioIndex = realQuestions.get(i);
                    ToastUtils.show("上一题");
                    break;
                }
                if (i == 0) {
                    ToastUtils.show("已经是第一题了");
                    return;
                }
            }


            if (pSetAudioFile()) {
                pResumePlay();
            } else {
                ToastUtils.show("已经是第一题了");
            }
        } else {
            Logger.error("EEEEE - realQuestions is null ...");
            ToastUtils.show("试题数据错误！");
        }
    }

    private void pPlayNext() {
        if (realQuestions != null) {
            // Mirrors pPlayLast: the first target above the current index wins, so index 6 with
            // [2, 5, 9] jumps to 9. Reaching the last entry without a match stops with a
            // last-question toast.
            for (int i = 0; i < realQuestions.size(); i++) {
                if (realQuestions.get(i) > pCurrentBigAudioIndex) {
                    pCurrentBigAudioIndex = realQuestions.get(i);
                    ToastUtils.show("下一题");
                    break;
                }
                if (i == realQuestions.size() - 1) {
                    ToastUtils.show("已经是最后一题了");
                    return;
                }
            }

            if (pSetAudioFile()) {
                pResumePlay();
            } else {
                ToastUtils.show("已经是最后一题了");
            }
        } else {
            ToastUtils.show("文件错误！");
            Logger.error("EEEEE - realQuestions is null ...");
        }
    }

    public void pStopPlay() {
        bigAudioHelper.stopPlay();
        ((AnimationDrawable) binding.chapterPlayContentAnim.getDrawable()).stop();
        binding.chapterPlayContentBeginBtn.setBackgroundResource(R.drawable.zhangjiebofang_play_start_btn);
    }

    private void pResumePlay() {
        bigAudioHelper.resumePlaying();
        ((AnimationDrawable) binding.chapterPlayContentAnim.getDrawable()).start();
        binding.chapterPlayContentBeginBtn.setBackgroundResource(R.drawable.zhangjiebofang_play_begin_btn);
    }

    private boolean pSetAudioFile() {
        boolean result = false;
        // Out-of-range indexes are pulled back to the nearest end, and false is returned without
        // loading anything; callers treat false as the end of the sequence. Otherwise the current
        // playback is stopped before the new file is set, with its delay converted to
        // milliseconds.
        if (pCurrentBigAudioIndex < 0) {
            pCurrentBigAudioIndex = 0;
        } else if (pCurrentBigAudioIndex > questionList.size() - 1) {
            pCurrentBigAudioIndex = questionList.size() - 1;
        } else {
            V1QuestionInfo info = questionList.get(pCurrentBigAudioIndex);
            Logger.debug("pCurrentBigAudioIndex : " + pCurrentBigAudioIndex + " mp3:" + info.getMp3());
            String mp3 = dataHelper.getMp3Path(info);
            int delayTime = dataHelper.getTimeInMillSeconds(info.getDelay());
            bigAudioHelper.stopPlay();
            bigAudioHelper.setAudioFile(mp3, delayTime);
            result = true;
        }
        return result;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the audio once the view leaves the window.
        pStopPlay();
    }

    public void refresh() {
        //加载真题列表
        questionList = dataHelper.getQuestionList();
        realQuestions = new ArrayList<>();
        // Each question marked display 1 records the index just before it as a jump target; e.g.
        // display 1 at index 3 stores 2, and at index 0 stores -1.
        for (int i = 0; i < questionList.size(); i++) {
            if (questionList.get(i).getDisplay() == 1) {
                realQuestions.add(i - 1);
            }
        }
        //计算总时间
        dataHelper.loadTotalTime((code, info, duration) -> {
            totalTime = duration;
            curTime = 0;
            updateTimeLabel();
        });
    }

    public void onShow() {
        pCurrentBigAudioIndex = 0;
        curTime = 0;
        updateTimeLabel();

        // Loading segment 0 and pausing is posted as a task instead of run inline; until the task
        // runs, the label already shows 00:00.
        TaskUtils.postGlobleTask(() -> {
            pSetAudioFile();
            pPuasePlay();
        });
    }

    public void onHide() {
        pPuasePlay();
    }
}
