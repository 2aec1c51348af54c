/*
 * Shows one question as a local HTML page in a web view and links that page to the app through a
 * JavaScript bridge. setData stores the helpers, builds the bridge and queues the page load. The
 * bridge's callbacks show the check-answer button and pass progress and answer logs to the log
 * helper. Tapping the button calls checkAnswer() in the page and slides the button out; it slides
 * back in when the page calls showCheckButton. When the page finishes loading, onEnterPage() is
 * called in its script.
 */
package com.up366.mobile.book.fragment.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.up366.common.FileUtilsUp;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.fragment.model.V1QuestionInfo;
import com.up366.mobile.book.helper.V1AudioHelper;
import com.up366.mobile.book.helper.V1ChapterDataHelper;
import com.up366.mobile.book.helper.V1ListenerBookLogHelper;
import com.up366.mobile.book.jsinterface.JSInterfaceV1;
import com.up366.mobile.book.model.AnswerEleAttrInfo;
import com.up366.mobile.databinding.V1ExerciseQuestionViewLayoutBinding;

import java.util.List;

public class V1ExerciseQuestionView extends FrameLayout {

    /**
     * Public so the enclosing pager can reach the web view and call its JavaScript methods when
     * pages change.
     */
    public V1ExerciseQuestionViewLayoutBinding b;
    private int position;
    private V1QuestionInfo questionInfo;
    private V1ListenerBookLogHelper logHelper;
    private V1AudioHelper audioHelper;

    private V1ChapterDataHelper dataHelper;

    public V1ExerciseQuestionView(@NonNull Context context) {
        this(context, null);
    }

    public V1ExerciseQuestionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public V1ExerciseQuestionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        b = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.v1_exercise_question_view_layout, this, true);
    }

    /**
     * Must be called before the question is used; the stored helpers are read later by the bridge
     * callbacks and by the path building below.
     */
    public void setData(V1ChapterDataHelper dataHelper, V1QuestionInfo data, int position,
                        V1ListenerBookLogHelper logHelper, V1AudioHelper audioHelper) {
        this.questionInfo = data;
        this.dataHelper = dataHelper;
        this.position = position;
        this.logHelper = logHelper;
        this.audioHelper = audioHelper;
        initWebView();
        b.exerciseQuestionViewAnswerButton.setOnClickListener(v -> {
            b.exerciseQuestionWebview.callJSMethod("checkAnswer()");
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.exercise_check_button_out_to_right);
            b.exerciseQuestionViewAnswerButton.startAnimation(animation);
            b.exerciseQuestionViewAnswerButton.setVisibility(INVISIBLE);
        });
    }

    @SuppressLint("AddJavascriptInterface")
    private void initWebView() {
        V1QuestionInfo questionInfo = this.questionInfo;
        // Audio path of this question under the book folder, handed to the bridge for playback
        // from the page.
        String mp3 = FileUtilsUp.join(dataHelper.getBookPath(), questionInfo.getMp3());
        JSInterfaceV1 jsInterface = new JSInterfaceV1(dataHelper.getBook(), dataHelper.getChapter(),
                getContext(), questionInfo.getQuestionId(), mp3, audioHelper, new JSInterfaceV1.ShowAnswerCallBack() {
            @Override
            public void showCheckButton() {
                // The visibility check runs before posting, so a call while the button is already
                // shown does nothing; the change is posted so the view is updated on the main
                // thread, whichever thread invokes the callback.
                if (b.exerciseQuestionViewAnswerButton.getVisibility() != VISIBLE) {
                    TaskUtils.postMainTask(new Task() {
                        @Override
                        public void run() throws Exception {
                            b.exerciseQuestionViewAnswerButton.setVisibility(VISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.exercise_check_button_in_from_right);
                            b.exerciseQuestionViewAnswerButton.startAnimation(animation);
                        }
                    });
                }
            }

            @Override
            public void addTaskProgress(String taskNo, float score) {
                // Forwards to the log helper stored by setData, read when the page reports.
                logHelper.addTaskProgress(taskNo, score);
            }

            @Override
            public void submitManyExerlogToServer(List<AnswerEleAttrInfo.AnswerJSLog> log) {
                logHelper.submitManyExerlogToServer(log);
            }
        });

        // Registered before the load so the page's scripts can reach it as jsObj.
        b.exerciseQuestionWebview.addJavascriptInterface(jsInterface, "jsObj");
        // Page path: chapter folder, then questions, the question id and question.html.
        final String fileUrl = FileUtilsUp.join("file:///", dataHelper.getChapterPath(),
                "questions", questionInfo.getQuestionId(), "question.html");
        //设置WebView背景颜色
        b.exerciseQuestionWebview.setBackgroundColor(0xfff0f0f0);
        //加载显示HTML页面
        b.exerciseQuestionWebview.loadUrlInQueue(fileUrl, position);

        //加载完毕后调用JS方法
        b.exerciseQuestionWebview.setOnFinishedInterface(()
                -> b.exerciseQuestionWebview.callJSMethod("onEnterPage()"));

    }
}
