/*
 * List row for one word in the word notebook. It shows the word and its paraphrase behind masks,
 * how many times the word was recorded, the required skill level, and a sound button whose icon
 * follows the play state. The masks follow WordNoteHeadView's static switch flags; while attached,
 * the row listens on the event bus and redraws itself from its stored data on each
 * WordNoteDetailShowTxt event. A tap opens the list of sources when the word has more than one;
 * otherwise it fetches the single source and opens the word detail or the source question
 * directly. setWordNoteInfo must run before any tap or event.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.ViewUtils;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.event.EventWordNoteAudioPlay;
import com.up366.mobile.common.event.WordNoteDetailShowTxt;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.views.common.MaskView;
import com.up366.mobile.course.wordnote.WordNoteFromActivity;
import com.up366.mobile.course.wordnote.WordShowDetailActivity;
import com.up366.mobile.course.wrongnote.modle.WordNoteFromInfo;
import com.up366.mobile.course.wrongnote.modle.WordNoteInfo;
import com.up366.mobile.exercise.ExerciseHtmlActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 生词本显示的单词
 */
public class WordNoteItemView extends FrameLayout {
    @ViewInject(R.id.word_name_mask)
    private MaskView wordNameMask;//单词，带遮罩

    @ViewInject(R.id.word_notes_mask)
    private MaskView wordNotesMask;


    @ViewInject(R.id.word_count)
    private TextView wordCount;//单词次数

    @ViewInject(R.id.word_play)
    private GifImageView wordPlay;

    @ViewInject(R.id.word_needs)
    private TextView wordNeeds;// "听说/认读/拼写/运用"

    private Context context;

    public WordNoteItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WordNoteItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WordNoteItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Set by setWordNoteInfo and reused by the click handlers and the event-driven redraw.
     */
    private WordNoteInfo data;

    private void init() {
        View.inflate(getContext(), R.layout.course_word_note_item_view, this);
        ViewUtils.inject(this);
        setOnClickListener(view1 -> {
            // A word recorded more than once opens the list of its sources; otherwise the code
            // goes straight to its only source.
            if (data.getWordTimes() > 1) {
                Intent intent = new Intent(context, WordNoteFromActivity.class);
                intent.putExtra("bookId", data.getBookId());
                intent.putExtra("wordId", data.getWordId());
                intent.putExtra("word", data.getWord());
                context.startActivity(intent);
            } else {
                // The spinner is posted under a task key that the dismissal below reuses; both
                // casts require the hosting context to be a BaseActivity.
                TaskUtils.postLazyTaskMain("showProgressDialog",
                        () -> ((BaseActivity) getContext()).showProgressDialog());
                Auth.cur().wrongnote().fetchWordNoteFromList(data.getBookId(), data.getWordId(), (resp, result) -> {
                    TaskUtils.postLazyTaskMain("showProgressDialog", 1,
                            () -> ((BaseActivity) getContext()).dismissProgressDialog());
                    if (resp.isError()) {
                        ToastUtils.show(resp.getInfo());
                    } else {
                        // Takes the first entry of the fetched list as the word's source.
                        WordNoteFromInfo wordNoteFromInfo = result.get(0);
                        if (wordNoteFromInfo.getFromType() == 1) {
                            Intent intent = new Intent(getContext(), WordShowDetailActivity.class);
                            intent.putExtra("wordId", wordNoteFromInfo.getWordId());
                            getContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), ExerciseHtmlActivity.class);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("questionId", wordNoteFromInfo.getQstId());
                            // The question id comes from the fetched source, while the word and
                            // word id come from this row's data.
                            jsonObject.put("word", data.getWord());
                            jsonObject.put("wordId", data.getWordId());
                            intent.putExtra("exercise_type", "question_text");
                            intent.putExtra("exercise_data", jsonObject.toJSONString());
                            getContext().startActivity(intent);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        requestLayout();
        // Registration pairs with the unregister in onDetachedFromWindow, so detached rows stop
        // receiving events.
        EventBusUtilsUp.register(this);

        // Reapplied on attach because the switch flags may have changed while the row was
        // detached.
        wordNotesMask.setMaskVisibility(WordNoteHeadView.isChineseChecked ? View.INVISIBLE : View.VISIBLE);
        wordNameMask.setMaskVisibility(WordNoteHeadView.isEnglishChecked ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtilsUp.unregister(this);
    }

    public void setWordNoteInfo(WordNoteInfo data) {
        this.data = data;
        // Example: a word recorded 3 times shows 3次.
        wordCount.setText(String.valueOf(data.getWordTimes()) + "次");

        wordNameMask.setText(data.getWord());
        wordNameMask.setTextSize(16);
        wordNameMask.setTextStyleBold();

        // The paraphrase is parsed as HTML; null or empty shows blank text instead of being passed
        // to Html.fromHtml.
        if (StringUtils.isEmptyOrNull(data.getParaphrase())) {
            wordNotesMask.setText("");
        } else {
            wordNotesMask.setText(Html.fromHtml(data.getParaphrase()));
        }
        wordNotesMask.setTextSize(14);
        // A checked switch makes the mask INVISIBLE so the text shows; an unchecked switch covers
        // it.
        wordNotesMask.setMaskVisibility(WordNoteHeadView.isChineseChecked ? View.INVISIBLE : View.VISIBLE);
        wordNameMask.setMaskVisibility(WordNoteHeadView.isEnglishChecked ? View.INVISIBLE : View.VISIBLE);

        // Degree 1 to 4 maps to 听说, 认读, 拼写 or 运用; any other value keeps the 听说 default.
        String temp = "听说";
        switch (data.getDegree()) {
            case 1:
                temp = "听说";
                break;
            case 2:
                temp = "认读";
                break;
            case 3:
                temp = "拼写";
                break;
            case 4:
                temp = "运用";
                break;
        }
        wordNeeds.setText(temp);
        // Without a voice file, the play button is removed from the layout with GONE.
        wordPlay.setVisibility(StringUtils.isEmptyOrNull(data.getVoiceFile()) ? View.GONE : View.VISIBLE);

        // States -1, 1 and 4 show the idle sound icon, 0 the playing icon and 9 the loading icon;
        // any other state keeps the icon already set.
        switch (data.getState()) {
            case -1:
            case 1:
            case 4:
                wordPlay.setImageResource(R.drawable.sound);
                break;
            case 0:
                wordPlay.setImageResource(R.drawable.sound_playing);
                break;
            case 9:
                wordPlay.setImageResource(R.drawable.sound_loading);
                break;
        }
    }

    @Event(value = {R.id.word_play}, type = View.OnClickListener.class)
    private void onClick(View view) {
        // Posts this row's word in an EventWordNoteAudioPlay; playback is left to whatever
        // subscribes to that event.
        EventBusUtilsUp.post(new EventWordNoteAudioPlay(data));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WordNoteDetailShowTxt event) {
        // Redraws from the stored data, which reapplies the mask visibility from the static flags;
        // the event's own fields are not read.
        setWordNoteInfo(data);
    }

}
