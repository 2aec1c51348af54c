/*
 * Feeds a ViewPager from two parallel lists: the fragment list fixes the page count and content,
 * and the title list supplies a label for each position, falling back to an empty title where it
 * is the shorter list.
 */
package com.up366.mobile.course.urged;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over the given fragments; the page titles come from the given list.
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final List<String> titles;

    public ViewPagerFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With 3 fragments and 2 titles, position 2 gets "" instead of an index error.
        return position < titles.size() ? titles.get(position) : "";
    }
}
