package com.up366.mobile.book.fragment;

import com.up366.mobile.common.base.BaseFragment;

/**
 * A study screen shown by BookStudyActivity: it is refreshed when its content has been
 * downloaded and gets the back key first.
 */
public abstract class BaseStudyFragment extends BaseFragment {

    public abstract void refresh();

    /**
     * @return true when the back key was handled here
     */
    public abstract boolean onBackPress();
}
