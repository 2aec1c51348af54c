/*
 * Supplies the pages of a question pager: one V1ExerciseQuestionView per question from the chapter
 * data helper, then one extra V1WellDownView page after the last question. setParams must run
 * before the pager asks for pages; until then getCount reports 0. Live page views are kept in a
 * sparse array by position. Callers use it to reach a question view on screen. Teardown uses it to
 * detach the JavaScript interface named "jsObj" from each page's web view, either per page in
 * destroyItem or for all at once in destroy.
 */
package com.up366.mobile.book.fragment.model;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.up366.mobile.book.fragment.view.V1ExerciseQuestionView;
import com.up366.mobile.book.fragment.view.V1WellDownView;
import com.up366.mobile.book.helper.V1AudioHelper;
import com.up366.mobile.book.helper.V1ChapterDataHelper;
import com.up366.mobile.book.helper.V1ListenerBookLogHelper;
import com.up366.mobile.book.webview.StudyPageWebView;

public class V1ExercisePagerAdapter extends PagerAdapter {

    private V1ChapterDataHelper dataHelper;
    private V1AudioHelper audioHelper;
    private V1ListenerBookLogHelper logHelper;
    /**
     * Views currently instantiated, keyed by pager position. instantiateItem adds entries and
     * destroyItem removes them.
     */
    private SparseArray<View> map = new SparseArray<>();

    public void setParams(V1ChapterDataHelper dataHelper, V1AudioHelper audioHelper, V1ListenerBookLogHelper logHelper) {
        this.dataHelper = dataHelper;
        this.audioHelper = audioHelper;
        this.logHelper = logHelper;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view;
        // The position equal to the question count is the extra last page. For example, with 5
        // questions, positions 0 to 4 are questions and 5 is this page.
        if (position == dataHelper.getRealQuestions().size()) {
            // Its back button calls the activity's onBackPressed, and its next button uses the
            // helper's next-unit listener.
            view = new V1WellDownView(container.getContext());
            ((V1WellDownView) view).setBackToCatalogListener(v -> dataHelper.context.onBackPressed());
            ((V1WellDownView) view).setNextUnitListener(dataHelper.getNextUnitListener());
        } else {
            view = new V1ExerciseQuestionView(container.getContext());
            ((V1ExerciseQuestionView) view).setData(
                    dataHelper,
                    dataHelper.getRealQuestions().get(position),
                    position,
                    logHelper,
                    audioHelper);
        }

        container.addView(view);
        map.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = map.get(position);
        // Only question views carry a web view. Their interface is removed before the view leaves
        // the container.
        if (view instanceof V1ExerciseQuestionView) {
            ((V1ExerciseQuestionView)view).b.exerciseQuestionWebview.removeJavascriptInterface("jsObj");
        }

        container.removeView(view);
        map.delete(position);
    }

    /**
     * Returns 0 until setParams supplies a helper whose question list is not null.
     */
    @Override
    public int getCount() {
        //注意 还有‘‘全部答题完成’’ 页面
        return dataHelper != null && dataHelper.getRealQuestions() != null ? dataHelper.getRealQuestions().size() + 1 : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Returns null for the extra last page and for any position that is not instantiated at the
     * moment.
     */
    public V1ExerciseQuestionView getExerciseQuestionView(int position) {
        View view = map.get(position);
        V1ExerciseQuestionView questionView = null;
        if (view != null && view instanceof V1ExerciseQuestionView) {
            questionView = (V1ExerciseQuestionView) view;
        }
        return questionView;
    }

    //视图销毁时需重置WebView状态
    public void destroy() {
        // Views stay in the array. Each live question page has its interface removed, then loads
        // about:blank.
        for (int i=0; i<map.size(); i++) {
            View view = map.valueAt(i);
            if (view instanceof V1ExerciseQuestionView) {
                StudyPageWebView webView = ((V1ExerciseQuestionView) view).b.exerciseQuestionWebview;
                webView.removeJavascriptInterface("jsObj");
                webView.loadUrlInQueue("about:blank", i);
            }
        }
    }

}
