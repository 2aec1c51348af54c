/*
 * Holds one V6ExerciseView for a single page position inside StudyV6Fragment. setParams stores the
 * position as an argument; initByArguments then looks up the page, takes the data helper and
 * speech recorder from the parent fragment and hands them to the view. loadPage sets a URL and
 * reloads the view, and its view is released only through destroy, not by the fragment lifecycle.
 */
package com.up366.mobile.book.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.view.V6ExerciseView;
import com.up366.mobile.book.helper.V6ChapterDataHelper;
import com.up366.mobile.book.helper.recorder.SpeechRecordHelper;
import com.up366.mobile.book.model.CatalogPage;

public class StudyV6SubFragment extends BaseStudyFragment {

    public V6ExerciseView view;

    private BookStudyActivity context;

    private String url;
    private StudyV6Fragment studyFragment;
    private V6ChapterDataHelper dataHelper;
    private CatalogPage page;
    private int position;
    private SpeechRecordHelper speechRecordHelper;
    private int resumeCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = (BookStudyActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new V6ExerciseView(context);
        // Automatic loading is off, so the page loads only when refreshView sets a URL and
        // refreshes.
        view.setAutoLoadPage(false);
        return view;
    }

    /**
     * 除首次外，每次调用时把 webView 重新设为当前 webView，并通知页面 onResume
     */
    public void onResumeBack() {
        if (resumeCount++ > 0) {
            context.setCurWebView(view.b.webView);
            view.b.webView.callJSMethod("onResume()");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initByArguments();
    }

    /**
     * Before the view exists the URL is only stored; initByArguments applies it later through
     * refreshView.
     */
    public void loadPage(String urlStr_) {
        this.url = urlStr_;
        refreshView();
    }

    private void refreshView() {
        if (view != null) {
            view.setUrl(url);
            view.refresh();
        }
    }

    private void initByArguments() {
        Bundle arguments = getArguments();
        if (arguments != null && context != null) {
            // The parent must be a StudyV6Fragment; position must be a valid index into the
            // chapter's page list.
            studyFragment = (StudyV6Fragment) getParentFragment();
            position = arguments.getInt("position");
            page = context.bookChapterInfo.getPages().get(position);

            dataHelper = studyFragment.dataHelper;
            speechRecordHelper = studyFragment.speechRecordHelper;
            view.setParams(dataHelper, page, position, studyFragment, speechRecordHelper);

            refreshView();
        }
    }

    public void setParams(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        setArguments(bundle);
        initByArguments();
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 不在这里销毁，在外统一销毁
    }

    /**
     * Must be called by the owner, since onDestroyView leaves the exercise view alive.
     */
    public void destroy() {
        view.destroy();
    }

    @Override
    public boolean onBackPress() {
        // Never consumes the back press; the parent fragment handles it.
        return false;
    }
}
