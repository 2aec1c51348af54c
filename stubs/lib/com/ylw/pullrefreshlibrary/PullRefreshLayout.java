/*
 * Touch handling is split in two. onInterceptTouchEvent takes over a gesture once a downward move
 * passes the touch slop while the content is at its top. onTouchEvent then adds half of each move
 * to offset. The state goes from NORMAL to PULL when a drag starts, and to REFRESHING on a release
 * at or past refreshHeight (the header height, else 60 dp). complete() moves it to COMPLETE, and
 * it returns to NORMAL when the 250 ms animator reaches 0. Each state change calls the matching
 * IRefreshView step. Only setOffset changes offset: it moves body and header and reports to the
 * scroll listener.
 */
package com.ylw.pullrefreshlibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.ylw.pullrefreshlibrary.refreshview.IRefreshView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the pull-to-refresh library: only the members this app calls. A FrameLayout whose
 * first XML child is the body. Dragging down while the content is at its top moves the body down
 * (at half the finger distance); released past the header height it refreshes and calls the
 * pull-down listener, and complete() moves it back. The header comes from the IRefreshView class
 * named by the string attribute prl_refreshView (set on the layout or in the theme); without it
 * the layout pulls with no header.
 */
public class PullRefreshLayout extends FrameLayout {

    public interface OnPullDownListener {
        void onPullDown();
    }

    public interface IOnScrollListener {
        /**
         * @param dy the pull distance in pixels, or minus the content's scroll when not pulled
         */
        void onScroll(int dy);
    }

    public interface ContentPositionCallback {
        /**
         * @return true when the content is at its top, so a downward drag pulls the layout
         */
        boolean isContentOnTop(View content);
    }

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PULL = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_COMPLETE = 3;

    private IRefreshView refreshView;
    private View headView;
    private View body;
    private View contentView;
    private OnPullDownListener onPullDownListener;
    private IOnScrollListener onScrollListener;
    private ContentPositionCallback contentPositionCallback;
    private boolean enable = true;
    private int state = STATE_NORMAL;
    private int offset;
    private float downY;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;
    private ValueAnimator animator;
    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = () -> {
        if (offset == 0 && onScrollListener != null && contentView != null) {
            onScrollListener.onScroll(-contentScrollY());
        }
    };

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int attrId = context.getResources().getIdentifier("prl_refreshView", "attr", context.getPackageName());
        if (attrs != null && attrId != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId});
            String className = a.getString(0);
            a.recycle();
            if (className != null) {
                try {
                    refreshView = (IRefreshView) Class.forName(className).newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("refresh view class " + className, e);
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        if (count > 0) {
            body = getChildAt(0);
            contentView = body;
        }
        if (refreshView != null) {
            refreshView.init(getContext(), this);
            headView = getChildCount() > count ? getChildAt(count) : null;
            View footerView = getChildCount() > count + 1 ? getChildAt(count + 1) : null;
            if (footerView != null) {
                footerView.setVisibility(GONE);
            }
            refreshView.initView(headView, footerView);
        }
    }

    public void setOnPullDownListener(OnPullDownListener onPullDownListener) {
        this.onPullDownListener = onPullDownListener;
    }

    public void setOnScrollListener(IOnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setContentPositionCallback(ContentPositionCallback contentPositionCallback) {
        this.contentPositionCallback = contentPositionCallback;
    }

    /**
     * Sets the view whose scroll position decides whether a drag pulls; the body still moves.
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /**
     * false stops pulling: a pull in progress springs back; a running refresh still ends with
     * complete().
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
        if (!enable && state == STATE_PULL) {
            dragging = false;
            animateTo(0);
        }
    }

    /**
     * Ends a running refresh; does nothing otherwise.
     */
    public void complete() {
        if (state != STATE_REFRESHING) {
            return;
        }
        changeState(STATE_COMPLETE);
        if (refreshView != null) {
            refreshView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
        }
        animateTo(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull() && !dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfPulled(ev.getY());
                } else {
                    float y = ev.getY();
                    setOffset(Math.max(0, offset + (int) ((y - lastY) / 2)));
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean canPull() {
        return enable && body != null && (state == STATE_NORMAL || state == STATE_PULL);
    }

    private void startDragIfPulled(float y) {
        if (y - downY > touchSlop && contentOnTop()) {
            dragging = true;
            lastY = y;
            if (animator != null) {
                animator.cancel();
            }
            changeState(STATE_PULL);
        }
    }

    private boolean contentOnTop() {
        if (contentView == null) {
            return true;
        }
        if (contentPositionCallback != null) {
            return contentPositionCallback.isContentOnTop(contentView);
        }
        return !contentView.canScrollVertically(-1);
    }

    private void release() {
        if (offset >= refreshHeight()) {
            changeState(STATE_REFRESHING);
            animateTo(refreshHeight());
            if (onPullDownListener != null) {
                onPullDownListener.onPullDown();
            }
        } else {
            animateTo(0);
        }
    }

    private int refreshHeight() {
        if (headView != null && headView.getHeight() > 0) {
            return headView.getHeight();
        }
        return (int) (60 * getResources().getDisplayMetrics().density);
    }

    private void changeState(int newState) {
        int last = state;
        if (last == newState) {
            return;
        }
        state = newState;
        if (refreshView == null) {
            return;
        }
        switch (newState) {
            case STATE_PULL:
                refreshView.toStep1(getContext(), last, newState);
                break;
            case STATE_REFRESHING:
                refreshView.toStep2(getContext(), last, newState);
                break;
            case STATE_COMPLETE:
                refreshView.toStep3(getContext(), last, newState);
                break;
            default:
                refreshView.toStep4(getContext());
                break;
        }
    }

    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(animation -> {
            setOffset((Integer) animation.getAnimatedValue());
            if (offset == 0 && !dragging && state != STATE_REFRESHING) {
                changeState(STATE_NORMAL);
            }
        });
        animator.start();
    }

    private void setOffset(int newOffset) {
        offset = newOffset;
        applyOffset();
        if (state == STATE_PULL && refreshView != null) {
            refreshView.updatePercent(Math.min(1f, offset / (float) refreshHeight()));
        }
        if (onScrollListener != null) {
            onScrollListener.onScroll(offset);
        }
    }

    private void applyOffset() {
        if (body != null) {
            body.setTranslationY(offset);
        }
        if (headView != null) {
            headView.setTranslationY(offset - headView.getHeight());
        }
    }

    private int contentScrollY() {
        if (contentView instanceof RecyclerView) {
            return ((RecyclerView) contentView).computeVerticalScrollOffset();
        }
        return contentView.getScrollY();
    }
}
