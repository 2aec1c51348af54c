/*
 * Moves the whole row with scrollTo: the content slides left, and the menu child, laid out past
 * the right edge, comes into view. onInterceptTouchEvent decides for each gesture whether to drag
 * or to close on a tap, onTouchEvent tracks the finger within the range 0 to the menu width, and
 * the Scroller together with computeScroll animates the settle.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * List row whose first child is the content and whose second child is a button bar laid out just
 * right of it. Swiping left reveals the bar; on release the row settles open or closed, whichever
 * is nearer. A tap on the content of an open row closes it.
 */
public class ListItemDragLayout extends FrameLayout {

    private final int touchSlop;
    private final Scroller scroller;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    /**
     * Set on the down event when the row is open and the touch hits the visible content; the
     * following up or cancel then closes the row.
     */
    private boolean closeOnUp;

    public ListItemDragLayout(Context context) {
        this(context, null);
    }

    public ListItemDragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListItemDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            int width = getWidth();
            // Placed from x = width to width plus its own width, the menu stays hidden until the
            // row scrolls left by up to that amount.
            menu.layout(width, 0, width + menu.getMeasuredWidth(), getHeight());
        }
        // Clamps the scroll when the menu has shrunk or gone since the last layout.
        if (getScrollX() > menuWidth()) {
            scrollTo(menuWidth(), 0);
        }
    }

    private int menuWidth() {
        if (getChildCount() < 2 || getChildAt(1).getVisibility() == GONE) {
            return 0;
        }
        return getChildAt(1).getMeasuredWidth();
    }

    private boolean isOpen() {
        return getScrollX() > 0;
    }

    private void open() {
        smoothScrollTo(menuWidth());
    }

    private void close() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        // Aborting first lets a new target replace a running animation; computeScroll then steps
        // the 200 ms move.
        scroller.abortAnimation();
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                scroller.abortAnimation();
                // Touch events are in unscrolled coordinates; the content shows left of this edge.
                closeOnUp = isOpen() && ev.getX() < getWidth() - getScrollX();
                // Intercepting the down event on open content keeps the children from handling
                // that tap, so the tap only closes the row.
                return closeOnUp;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A drag needs a menu and a horizontal move beyond the slop that is larger than
                // the vertical move, so vertical list scrolls still reach the parent.
                if (menuWidth() > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Consuming the down event keeps the later moves and the up coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Moving the finger left by d pixels raises the scroll by d, clamped to the
                    // range 0 to the menu width; for example, with a 160 px menu a scroll of 180
                    // becomes 160.
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Past half the menu width the row opens, otherwise it closes: with a 160 px
                    // menu, a release at 90 opens and a release at 80 closes.
                    if (getScrollX() > menuWidth() / 2) {
                        open();
                    } else {
                        close();
                    }
                } else if (closeOnUp) {
                    close();
                }
                dragging = false;
                closeOnUp = false;
                return true;
            default:
                return true;
        }
    }
}
