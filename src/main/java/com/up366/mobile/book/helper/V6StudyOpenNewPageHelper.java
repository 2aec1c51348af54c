/*
 * Manages the sub pages opened over a V6 study fragment. openPage resolves a link against the
 * current page directory and then either reloads the current sub page or opens a new
 * StudyV6SubFragment, hiding earlier sub pages and keeping them on a stack. closePage undoes one
 * level per call, and it lets the page's JS handle the back button when the page registered for
 * it. closeToCatalog repeats closePage until nothing is left and then leaves the activity. The
 * fragment's curFragment field and this stack together describe which page is showing.
 */
package com.up366.mobile.book.helper;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.up366.common.FileUtilsUp;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.StudyV6Fragment;
import com.up366.mobile.book.fragment.StudyV6SubFragment;
import com.up366.mobile.book.fragment.view.V6ExerciseView;
import com.up366.mobile.book.model.TreeBookChapter;
import com.up366.mobile.common.utils.AnimUtils;

import java.io.File;
import java.io.IOException;
import java.util.Stack;

/**
 * PageView跳转管理
 */
public class V6StudyOpenNewPageHelper {

    private final BookStudyActivity context;
    private final StudyV6Fragment studyFragment;
    private final TreeBookChapter bookChapterInfo;
    /**
     * Sub pages hidden under curFragment, most recent on top; it is empty while curFragment is the
     * first sub page or when no sub page is open.
     */
    private Stack<StudyV6SubFragment> stackFragment = new Stack<>();

    public V6StudyOpenNewPageHelper(BookStudyActivity context, StudyV6Fragment studyView) {
        this.context = context;
        this.studyFragment = studyView;
        this.bookChapterInfo = context.bookChapterInfo;
    }

    public void openPage(final String ref, final int mode,
                         final String currentPath, final int pageType) {
        String url = ref;
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            url = FileUtilsUp.join(currentPath, url);
            try {
                url = new File(url).getCanonicalPath();
            } catch (IOException e) {
                Logger.error("TAG - 2018/8/8 - V6StudyOpenNewPageHelper - openPage - ", e);
            }
            url = "file://" + url;
        }
        Logger.debug("-----------urlStr : " + url);
        String urlStr_ = url;
        TaskUtils.postMainTask(() -> {
            // mode 0 reloads curFragment's web view, so it needs a sub page to be open; any other
            // mode pushes a new sub page.
            if(mode == 0){
                // 在当前页面中加载
                studyFragment.curFragment.view.b.webView.loadUrlInQueue(urlStr_, pageType);
            }else{
                openNewPage(urlStr_, pageType);
            }
        });
    }

    private void openNewPage(String urlStr_, int pageType){
        FragmentTransaction ft = studyFragment.getChildFragmentManager().beginTransaction();

        // If a sub page is already open, it is stacked, hidden and paused; otherwise the sub page
        // container is shown and the exercise page beneath it is paused.
        if (studyFragment.curFragment != null) {
            stackFragment.push(studyFragment.curFragment);

            ft.addToBackStack("fragmentname");
            ft.hide(studyFragment.curFragment);
            studyFragment.curFragment.view.b.webView.callJSMethod("onPause()");
        } else {
            studyFragment.b.studyContentNewPage.setVisibility(View.VISIBLE);
            V6ExerciseView exerciseView = studyFragment.getCurrentExerciseView();
            if (exerciseView != null) {
                exerciseView.b.webView.callJSMethod("onPause()");
            }
        }

        studyFragment.curFragment = new StudyV6SubFragment();
        studyFragment.curFragment.setParams(pageType);
        ft.add(R.id.study_content_new_page, studyFragment.curFragment);
        // commitAllowingStateLoss does not throw when the activity state has already been saved.
        ft.commitAllowingStateLoss();

        studyFragment.curFragment.loadPage(urlStr_);
    }

    // 返回值代表是否处理"返回"键事件
    public boolean closePage() {
        // If the visible page registered EVT_BACKBTN_CLICK, the event goes to its JS and nothing
        // closes, yet true is still returned. Otherwise the top page closes: with stacked pages,
        // the previous one is popped back; for the last sub page, the page is destroyed and the
        // exercise page becomes the current web view again. Both close paths stop all audio and
        // recordings, and false means no sub page was open.
        boolean ret = false;
        if (stackFragment.size() > 0) {
            if (studyFragment.curFragment.view.registerHelper.hasRegister(V6RegisterHelper.EVT_BACKBTN_CLICK)) {
                studyFragment.curFragment.view.registerHelper.callJsEvent(V6RegisterHelper.EVT_BACKBTN_CLICK);
                ret = true;
            } else {
                studyFragment.curFragment.view.onPageExchange();
                studyFragment.getChildFragmentManager().popBackStack();
                studyFragment.curFragment = stackFragment.pop();
                studyFragment.curFragment.onResumeBack();
                CommonAudioHelper.getInstance().stopPlayAll();
                studyFragment.speechRecordHelper.forceStopAll();
                ret = true;
            }
        } else if (studyFragment.curFragment != null) {
            if (studyFragment.curFragment.view.registerHelper.hasRegister(V6RegisterHelper.EVT_BACKBTN_CLICK)) {
                studyFragment.curFragment.view.registerHelper.callJsEvent(V6RegisterHelper.EVT_BACKBTN_CLICK);
                ret = true;
            } else {
                studyFragment.curFragment.view.onPageExchange();
                studyFragment.curFragment.destroy();
                studyFragment.getChildFragmentManager().popBackStack();
                studyFragment.curFragment = null;
                studyFragment.b.studyContentNewPage.setVisibility(View.INVISIBLE);
                AnimUtils.fadeOut(studyFragment.b.studyContentNewPage);
                V6ExerciseView exerciseView = studyFragment.getCurrentExerciseView();
                if (exerciseView != null) {
                    context.setCurWebView(exerciseView.b.webView);
                    exerciseView.b.webView.callJSMethod("onResume()");
                }
                CommonAudioHelper.getInstance().stopPlayAll();
                studyFragment.speechRecordHelper.forceStopAll();
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Back-button callbacks are removed from every open page first; otherwise closePage would keep
     * handing the event to JS and returning true, and the loop below would never end.
     */
    public void closeToCatalog(){
        if (studyFragment.curFragment != null) {
            studyFragment.curFragment.view.registerHelper.unRegister(V6RegisterHelper.EVT_BACKBTN_CLICK);
        }
        for(StudyV6SubFragment studyV6SubFragment : stackFragment){
            studyV6SubFragment.view.registerHelper.unRegister(V6RegisterHelper.EVT_BACKBTN_CLICK);
        }
        while(closePage());
        context.onBackPressed();
    }
}
