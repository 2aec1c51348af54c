/*
 * Scroll view that forwards its scroll changes and touch state to one ScrollChangeListener. Touch
 * actions are passed on as they are dispatched. After a computeScroll pass that leaves scrollY
 * unchanged, ACTION_CANCEL is sent as a "scrolling stopped" signal. Any callback can be skipped by
 * leaving the listener null.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewWithScrollChangeListener extends ScrollView {

    private ScrollChangeListener scrollChangeListener;

    public ScrollViewWithScrollChangeListener(Context context) {
        super(context);
    }

    public ScrollViewWithScrollChangeListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewWithScrollChangeListener(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrollChangeListener != null) {
            // Reported before the view handles the event. The action is passed unmasked from
            // getAction.
            scrollChangeListener.onScrollStateChange(ev.getAction());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // scrollY is compared before and after the scroller step. Equal values mean no fling
        // movement happened in this pass. computeScroll runs during drawing, so this signal can
        // arrive repeatedly. Because it uses the same code as a cancelled touch, listeners cannot
        // tell the two apart.
        int scrY = getScrollY();
        super.computeScroll();
        int sc = getScrollY();
        // 控件运动完成，且位置不再变化；运动中，y坐标会变化的。
        if(scrY == sc) {
            if (scrollChangeListener != null) {
                scrollChangeListener.onScrollStateChange(MotionEvent.ACTION_CANCEL);
            }
        }
    }

    public ScrollChangeListener getScrollChangeListener() {
        return scrollChangeListener;
    }

    public void setScrollChangeListener(ScrollChangeListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    public interface ScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);

        /**
         * Receives touch action codes, plus ACTION_CANCEL when the scroll position stops changing.
         */
        void onScrollStateChange(int state);
    }
}
