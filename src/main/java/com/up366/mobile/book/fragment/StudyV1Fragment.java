/*
 * Shows one chapter in a two-page ViewPager. Page 0 is a chapter play view and page 1 is an
 * exercise view, and both read the same data helper. The chapter comes from the "chapterId"
 * argument, which is looked up in the host activity's chapter tree. setParams stores that id,
 * initByArguments resolves it into info and a log helper, and refresh saves progress, checks
 * whether the chapter must be downloaded, then loads both views. A self-restarting countdown timer
 * ticks both audio helpers about every 100 ms. Back first returns from page 0 to page 1, and only
 * on page 1 does it clean up and let the activity handle back.
 */
package com.up366.mobile.book.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.model.V1PagerAdapter;
import com.up366.mobile.book.fragment.view.V1ChapterPlayView;
import com.up366.mobile.book.fragment.view.V1ExerciseView;
import com.up366.mobile.book.helper.V1AudioHelper;
import com.up366.mobile.book.helper.V1BigAudioHelper;
import com.up366.mobile.book.helper.V1ChapterDataHelper;
import com.up366.mobile.book.helper.V1ListenerBookLogHelper;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.common.event.ExerciseEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.onlinelog.OpLog;
import com.up366.mobile.databinding.BookStudyV1FragmentLayoutBinding;

import java.util.ArrayList;
import java.util.List;

public class StudyV1Fragment extends BaseStudyFragment {
    public BookStudyV1FragmentLayoutBinding b;
    private V1ChapterDataHelper dataHelper;
    private V1BigAudioHelper bigAudioHelper;
    private V1AudioHelper audioHelper;
    private V1ChapterPlayView chapterView;
    private V1ExerciseView subView;
    private V1ListenerBookLogHelper logHelper;
    private CatalogChapter info;

    private BookStudyActivity context;
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = (BookStudyActivity) getActivity();
        // The data and audio helpers are built here, before any view exists, because initView
        // hands them to the page views.
        dataHelper = new V1ChapterDataHelper(context);
        bigAudioHelper = new V1BigAudioHelper();
        audioHelper = new V1AudioHelper();
        // A 1000 ms timer with a 100 ms interval calls onTick about ten times and then onFinish.
        // onFinish starts the timer again, so the ticks go on until onDestroyView cancels it.
        countDownTimer = new CountDownTimer(1000, 100) {
            @Override
            public void onTick(long l) {
                bigAudioHelper.onTimeOut();
                audioHelper.onTimeOut();
            }
            @Override public void onFinish() {
                countDownTimer.start();
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops both the ticks and the restart in onFinish.
        countDownTimer.cancel();
        countDownTimer = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        b = DataBindingUtil.inflate(inflater, R.layout.book_study_v1_fragment_layout, container, false);
        // initView ends with refresh, which returns early while info is still null.
        initView();
        return b.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        OpLog.record("StudyV1Fragment-crash", "onViewCreated():" + TimeUtils.getCurrentNtpTimeInMillisecond());
        initByArguments();
    }

    private void initView() {
        chapterView = new V1ChapterPlayView(context);
        subView = new V1ExerciseView(context);
        List<View> views = new ArrayList<>();
        views.add(chapterView);
        views.add(subView);
        PagerAdapter adapter = new V1PagerAdapter(views);
        b.viewpager.setAdapter(adapter);

        chapterView.setParams(dataHelper, bigAudioHelper);
        // The callback given to the exercise view moves the pager to page 0, the chapter view.
        subView.setParams(dataHelper, audioHelper, v -> b.viewpager.setCurrentItem(0));
        // The exercise page is shown first.
        b.viewpager.setCurrentItem(1);
        b.viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // Going to the chapter page pauses the exercise audio so it does not keep playing
                // behind the chapter view.
                if (position == 0) {
                    chapterView.onShow();
                    audioHelper.pausePlay();
                }
                if (position == 1) {
                    chapterView.onHide();
                }
            }
        });

        refresh();
    }

    private void initByArguments() {
        final Bundle args = getArguments();
        if (args == null || context == null) {
            return;
        }

        String chapterId = args.getString("chapterId");
        info = context.bookChapterInfo.getChapter(chapterId);
        // For an unknown id the lookup is reported and info and logHelper stay null. refresh then
        // does nothing, and the pause, resume and back handlers skip the log helper.
        if (info == null)
        {
            OpLog.report("StudyV1Fragment-crash", "chapterId:" + chapterId);
            return;
        }
        // The log helper is keyed by the chapter's next page.
        logHelper = new V1ListenerBookLogHelper(info.getNextPage());
        refresh();
    }

    public void setParams(CatalogChapter info) {
        OpLog.record("StudyV1Fragment-crash", "setParams():" + TimeUtils.getCurrentNtpTimeInMillisecond());
        final Bundle arguments = new Bundle();
        // Only the id goes into the arguments, so initByArguments resolves the chapter again from
        // the activity's tree into the info field.
        arguments.putString("chapterId", info.obj.getId());
        OpLog.record("StudyV1Fragment-crash", "setParams() chapterId:" + arguments.getString("chapterId"));
        setArguments(arguments);
        initByArguments();
        Logger.info("TAG - 2018/5/24 - StudyV1Fragment - setParams - info = [" + info + "]");
    }

    @Override
    public void refresh() {
        if (info == null || context == null) {
            return;
        }

        // Progress is saved before the download check, so a chapter that still needs downloading
        // is recorded as well.
        Auth.cur().bookProgress().set(context.bookChapterInfo.getBook(),
                info.getNextPage());

        // When the chapter needs a download or update, the data helper and the views are not
        // loaded.
        if (context.contentDownloadHelper.isNeedDownloadOrUpdateChapter(info.obj)) {
            return;
        }

        dataHelper.init(context.bookChapterInfo.getBook(), info);

        // Every refresh returns the pager to the exercise page.
        b.viewpager.setCurrentItem(1);
        chapterView.refresh();
        // The log helper is handed over before the exercise view refreshes.
        subView.setLogHelper(logHelper);
        subView.refresh();

        // ExerciseEvent code 3 is posted on the main thread after a 10 ms delay.
        TaskUtils.postMainTaskDelay(10, ()-> EventBusUtilsUp.post(new ExerciseEvent(context, 3)));
    }

    @Override
    public void onPause() {
        super.onPause();
        audioHelper.pausePlay();
        if (logHelper != null) {
            // Paging out of the log comes before saving it.
            logHelper.onPagePause();
            logHelper.saveLogOnPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (logHelper != null) {
            logHelper.onPageResume();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            chapterView.onHide();
        }
    }

    @Override
    public boolean onBackPress() {
        boolean bIntercept = true;
        // On the chapter page, back just returns to the exercise page and the event is consumed.
        if (b.viewpager.getCurrentItem() == 0)
            b.viewpager.setCurrentItem(1);
        else {
            // On the exercise page, back clears the current page id, stops audio, saves the log
            // and destroys the exercise view. Returning false lets the activity go on with back.
            Auth.cur().bookProgress().setCurrentPageId(null);
            audioHelper.stopPlay();
            if (logHelper != null) {
                logHelper.saveLogOnPause();
            }
            subView.destroy();
            bIntercept = false;
        }
        return bIntercept;
    }
}
