/*
 * Resolves a chapter page URL and either loads it into the current web view or shows it in a new
 * ChapterHtmlContentFragment stacked over the current one inside ChapterHtmlFragment's child
 * fragments. openNewPage and closePage share chapterHtmlFragment.curFragment and a stack of hidden
 * fragments. Each open pushes to the stack and each close pops from it. closePage returns false
 * when the stack is empty, so the caller can handle back itself.
 */
package com.up366.mobile.book.helper;

import android.support.v4.app.FragmentTransaction;

import com.up366.common.FileUtilsUp;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.ChapterHtmlContentFragment;
import com.up366.mobile.book.fragment.ChapterHtmlFragment;
import com.up366.mobile.common.utils.ToastUtils;

import java.util.Stack;

/**
 * webView：打开新页面  关闭
 */
public class HtmlChapterOpenNewPageHelper {

    private final BookStudyActivity context;
    private final ChapterHtmlFragment chapterHtmlFragment;

    public HtmlChapterOpenNewPageHelper(BookStudyActivity context, ChapterHtmlFragment chapterHtmlFragment){
        this.context = context;
        this.chapterHtmlFragment = chapterHtmlFragment;
    }

    public void openPage(String url, int mode) {
        String urlStr = url;
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            if (url.startsWith("..")) {
                ToastUtils.show("url:"+url);
                return;
            } else {
                if (url.startsWith("./"))
                    url = url.substring(2, url.length());
                urlStr = FileUtilsUp.join(context.bookFilePathHelper.getCatalogDir(),url);
                urlStr = "file:///" + urlStr;
            }
        }

        Logger.debug("-----------urlStr : "+urlStr);
        final String pageUrl = urlStr;
        // The view and fragment changes run on the main thread.
        TaskUtils.postMainTask(() -> {
            // Mode 0 reloads the current web view; any other mode stacks a new page.
            if (mode == 0)
                chapterHtmlFragment.curFragment.b.webView.loadUrlInQueue(pageUrl, 0);
            else
                openNewPage(pageUrl);
        });
    }

    private void openNewPage(String urlStr){
        // The current fragment is pushed before curFragment is replaced, so closePage can restore
        // it.
        stackFragment.push(chapterHtmlFragment.curFragment);
        FragmentTransaction ft = chapterHtmlFragment.getChildFragmentManager().beginTransaction();
        ft.addToBackStack("fragmentname");
        ft.hide(chapterHtmlFragment.curFragment);
        // The page being hidden receives its JS onPause() before it is covered.
        chapterHtmlFragment.curFragment.b.webView.callJSMethod("onPause()");
        chapterHtmlFragment.curFragment = new ChapterHtmlContentFragment();
        ft.add(R.id.content_html_chapter, chapterHtmlFragment.curFragment);
        ft.commitAllowingStateLoss();
        chapterHtmlFragment.curFragment.loadPage(urlStr);
    }

    public boolean closePage() {
        if (stackFragment.size() > 0) {
            if (chapterHtmlFragment.curFragment != null)
                chapterHtmlFragment.curFragment.b.webView.callJSMethod("onPageExchange()");
            // popBackStack reverses the add-and-hide transaction; the popped fragment is then
            // explicitly shown again.
            chapterHtmlFragment.getChildFragmentManager().popBackStack();
            chapterHtmlFragment.curFragment = stackFragment.pop();
            chapterHtmlFragment.curFragment.onResumeBack();
            FragmentTransaction ft = chapterHtmlFragment.getChildFragmentManager().beginTransaction();
            ft.show(chapterHtmlFragment.curFragment);
            ft.commitAllowingStateLoss();
            return true;
        }

        return false;
    }

    private Stack<ChapterHtmlContentFragment> stackFragment = new Stack<>();
}
