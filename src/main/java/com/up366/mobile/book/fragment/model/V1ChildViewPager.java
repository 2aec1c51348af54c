/*
 * A ViewPager that stops its parent from taking horizontal drags, except a rightward drag on the
 * first page. A gesture whose finger moves under 5 pixels between down and up is treated as a tap:
 * it goes to an optional listener and the pager never sees that up event. Each gesture starts at
 * ACTION_DOWN, which records the start point and asks the parent not to intercept. Later moves may
 * release that request, and isCanMove holds the last decision.
 */
package com.up366.mobile.book.fragment.model;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class V1ChildViewPager extends ViewPager {

    public V1ChildViewPager(Context context) {
        super(context);
    }

    public V1ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Start point of the current gesture, set on each ACTION_DOWN and read by the move and up
     * branches.
     */
    PointF downPoint = new PointF();
    private boolean isCanMove = false;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean b = true;
        int currentItem = getCurrentItem();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = event.getX();
                downPoint.y = event.getY();
                isCanMove = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentItem == 0) {
                    // On the first page, a drag more than 3 pixels to the right lets the parent
                    // intercept. On other pages the flag keeps the value set at down or by
                    // setCanMove.
                    if (event.getX() > downPoint.x + 3) {
                        isCanMove = false;
                    } else {
                        isCanMove = true;
                    }
                }
                getParent().requestDisallowInterceptTouchEvent(isCanMove);
                break;
            case MotionEvent.ACTION_UP:
                // Example: down at (100,50) and up at (102,51) gives a length of about 2.24, under
                // 5, so it is a tap. Up at (103,54) gives exactly 5 and goes to the pager.
                if (PointF.length(event.getX() - downPoint.x, event.getY() - downPoint.y) < 5f) {
                    onSingleTouch(this);
                    // Returning here skips super.onTouchEvent, so the pager never sees this up
                    // event.
                    return b;
                }
                break;
        }
        b = super.onTouchEvent(event);
        return b;
    }


    public void onSingleTouch(View v) {
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch(v);
        }
    }

    OnSingleTouchListener onSingleTouchListener;

    public void setOnSingleTouchListener(
            OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }


    public boolean isCanMove() {
        return isCanMove;
    }

    public void setCanMove(boolean isCanMove) {
        this.isCanMove = isCanMove;
    }

    public interface OnSingleTouchListener {
        public void onSingleTouch(View v);
    }
}
