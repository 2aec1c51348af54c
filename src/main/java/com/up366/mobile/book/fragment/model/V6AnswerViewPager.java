/*
 * A ViewPager whose swiping can be switched off as a whole, or for one direction within a gesture.
 * dispatchTouchEvent inspects each event before the pager sees it, and a down event resets the
 * per-gesture flags. A move against a disabled direction sets disableSlideOnEventLoop, which makes
 * onInterceptTouchEvent and onTouchEvent return false until the next down. A leftward swipe while
 * left is disabled can instead fire the listener, once per gesture, if the listener has registered
 * the "EVT_LEFT_SLIDER" event.
 */
package com.up366.mobile.book.fragment.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class V6AnswerViewPager extends ViewPager {

    private float downPosX = 0;
    private float downPosY = 0;
    private OnSlideLeftInterface onSlideLeft;
    private boolean disableSlideOnEventLoop;
    /**
     * Ensures onSlideLeft fires at most once per gesture.
     */
    private boolean hasCallOnSlideLeft;
    private boolean scrollable = true;
    private boolean disableLeft;
    private boolean disableRight;
    /**
     * Smallest horizontal travel that counts as a swipe. init replaces the 3 pixel default with
     * the system touch slop.
     */
    private float minHorizontalDistance = 3f;

    public V6AnswerViewPager(Context context) {
        super(context);
        init();
    }

    public V6AnswerViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    private void init() {
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        minHorizontalDistance = vc.getScaledTouchSlop();
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        } else if (disableSlideOnEventLoop) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        } else if(disableSlideOnEventLoop) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hasCallOnSlideLeft = false;
                disableSlideOnEventLoop = false;
                downPosX = ev.getX();
                downPosY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Up events go straight to the pager's own onTouchEvent even when the overrides
                // would refuse them, so a drag the pager had started still ends. If that throws,
                // the same event is retried as a cancel, and it stays a cancel for the dispatch
                // below.
                try {
                    super.onTouchEvent(ev);
                } catch (Exception e) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final float motionValueX = ev.getX() - downPosX;
                float motionValueY = ev.getY() - downPosY;
                // A zero vertical change is replaced so the ratio below stays finite. For example,
                // dx -20 with dy 0 gives a very large ratio and counts as horizontal.
                motionValueY = (motionValueY == 0) ? 0.0001f : motionValueY;
                // Example with a slop of 8: dx -30 and dy 10 give a ratio of 3, above 2, and 30
                // exceeds 8. With left disabled, this is a blocked left swipe.
                if (Math.abs(motionValueX / motionValueY) > 2 && -motionValueX > minHorizontalDistance && disableLeft) {
                    if (onSlideLeft != null &&
                            onSlideLeft.hasRegisterEvent("EVT_LEFT_SLIDER") &&
                            !hasCallOnSlideLeft) {
                        hasCallOnSlideLeft = true;
                        onSlideLeft.onSlideLeft();
                        // Turning the event into a cancel makes the children and the pager drop
                        // the gesture. Later moves in the same gesture reach the else branch,
                        // because the listener has already fired.
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        break;
                    }else {
                        disableSlideOnEventLoop = true;
                    }
                } else if (motionValueX > minHorizontalDistance && disableRight) {
                    disableSlideOnEventLoop = true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnSlideLeft(OnSlideLeftInterface onSlideLeft) {
        this.onSlideLeft = onSlideLeft;
    }

    public void disableRightSlide(boolean disable) {
        disableRight = disable;
    }

    public void disableLeftSlide(boolean disable) {
        disableLeft = disable;
    }

    public interface OnSlideLeftInterface {
        void onSlideLeft();
        boolean hasRegisterEvent(String name);
    }
}
