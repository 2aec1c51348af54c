/*
 * Supplies one V6ExerciseView per page of the current chapter, taking the page list from the
 * activity's bookChapterInfo. Each view gets the data helper, its page, its position, the fragment
 * and the speech record helper passed to the constructor. Live views are kept by position so the
 * fragment can reach them. Each view is destroyed when the pager drops it, and destroy runs the
 * same cleanup on all live views.
 */
package com.up366.mobile.book.fragment.model;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.StudyV6Fragment;
import com.up366.mobile.book.fragment.view.V6ExerciseView;
import com.up366.mobile.book.helper.V6ChapterDataHelper;
import com.up366.mobile.book.helper.recorder.SpeechRecordHelper;
import com.up366.mobile.book.model.TreeBookChapter;

public class V6ExercisePagerAdapter extends PagerAdapter {

    private final BookStudyActivity context;
    /**
     * Read once from the activity. The page count and each page come from its page list, so
     * changing that list needs notifyDataSetChanged.
     */
    private final TreeBookChapter bookChapterInfo;
    public final StudyV6Fragment studyFragment;

    private SpeechRecordHelper speechRecordHelper;
    private V6ChapterDataHelper dataHelper;
    private SparseArray<V6ExerciseView> map = new SparseArray<>();

    public V6ExercisePagerAdapter(BookStudyActivity context, V6ChapterDataHelper dataHelper, StudyV6Fragment studyFragment, SpeechRecordHelper speechRecordHelper) {
        this.context = context;
        this.bookChapterInfo = context.bookChapterInfo;
        this.dataHelper = dataHelper;
        this.studyFragment = studyFragment;
        this.speechRecordHelper = speechRecordHelper;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        V6ExerciseView view = new V6ExerciseView(context);
        view.setParams(dataHelper,
                bookChapterInfo.getPages().get(position),
                position,
                studyFragment,
                speechRecordHelper);
        container.addView(view);
        map.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Expects the position to have been instantiated by this adapter. The view's own destroy
        // runs before it is removed from the container and the map.
        V6ExerciseView view = map.get(position);
        view.destroy();
        container.removeView(view);
        map.delete(position);
    }

    @Override
    public int getCount() {
        return bookChapterInfo.getPages().size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Returns null for positions that are not instantiated at the moment.
     */
    public V6ExerciseView getExerciseView(int position) {
        return map.get(position);
    }

    public void destroy() {
        // Views are destroyed in array order but are not removed from the map or the container.
        for (int i=0; i<map.size(); i++) {
            map.valueAt(i).destroy();
        }
    }
}
