/*
 * Shows the course's task tab: onCreateView inflates the data-bound layout and puts the course
 * name from the hosting CourseMainActivity into the title bar, and onHiddenChanged resets the
 * status bar style each time the tab is shown again.
 */
package com.up366.mobile.course.task;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseFragment;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.databinding.FragmentTaskLayoutBinding;

/**
 * The course's task tab (page 6 of CourseMainActivity): the course title over an empty task
 * area.
 */
public class TaskFragment extends BaseFragment {

    private FragmentTaskLayoutBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_task_layout, container, false);
        // The cast fails unless the fragment is hosted by CourseMainActivity.
        binding.titleBar.setTitle(((CourseMainActivity) getActivity()).getCourseName());
        return binding.getRoot();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Uses the binding set in onCreateView, so this path needs the view to have been
            // created first.
            binding.titleBar.setUpStatusBarLightMode(false);
        }
    }
}
