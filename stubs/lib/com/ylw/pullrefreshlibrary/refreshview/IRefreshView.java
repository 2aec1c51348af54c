package com.ylw.pullrefreshlibrary.refreshview;

import android.content.Context;
import android.view.View;

import com.ylw.pullrefreshlibrary.PullRefreshLayout;

/**
 * Stand-in for the pull-to-refresh library's header contract: only the members this app
 * implements. The layout calls init once (the implementation adds a header and a footer view to
 * the layout), then initView with those two views, then the steps as a pull goes on: step 1 while
 * pulling (with updatePercent), step 2 while refreshing, step 3 when the refresh completes, step 4
 * when the header is back at rest.
 */
public interface IRefreshView {
    void init(Context context, PullRefreshLayout rootView);

    void initView(View headView, View footerView);

    void toStep1(Context context, int lastState, int state);

    void toStep2(Context context, int lastState, int state);

    void toStep3(Context context, int lastState, int state);

    void toStep4(Context context);

    void setRefreshTime(String time);

    void updatePercent(float percent);
}
