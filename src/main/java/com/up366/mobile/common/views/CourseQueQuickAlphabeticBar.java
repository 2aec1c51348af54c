/*
 * A vertical index strip that draws '#' and A to Z evenly over its height, with the selected
 * character in bold blue. Each touch maps the finger's y to an index. Down and move grey the
 * background and call onTouchDown on the listeners; up clears the background and calls onTouchUp.
 * Every touch stores the character as the selection. Row spacing in both drawing and touch mapping
 * comes from initHeight, which onDraw records, and updateSelectChar lets outside code move the
 * highlight.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.up366.common.DpUtilsUp;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 快速滚动条<br />
 * 快速滚动索引
 */
public class CourseQueQuickAlphabeticBar extends View {

    /**
     * 27 entries; index 0 is '#', the same as DEFAULT_INDEX_CHARACTER.
     */
    private static char[] charaters = new char[]{'#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

    public static final char DEFAULT_INDEX_CHARACTER = '#';

    /**
     * Only grows, so if the view later gets shorter the rows keep the spacing of the tallest
     * height seen.
     */
    private int initHeight = 0;

    /**
     * The value 24 stays in edit mode (the layout preview); at run time it becomes 10sp converted
     * to pixels.
     */
    private float textSize = 24.0f;

    public CourseQueQuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            textSize = DpUtilsUp.sp2px(10.0f);
        // The paints are field initializers declared below, but instance initializers run before
        // the constructor body, so they already exist here.
        mCurrentIndexPaint.setColor(Color.BLUE);
        mCurrentIndexPaint.setTextSize(textSize);
        mCurrentIndexPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mCurrentIndexPaint.setTextAlign(Paint.Align.CENTER);
        mOtherIndexPaint.setColor(0xFF646464);
        mOtherIndexPaint.setTextSize(textSize);
        mOtherIndexPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Listeners are notified in the order they were added, and adding the same one twice keeps a
     * single entry.
     */
    private final Set<OnQuickListener> listeners = new LinkedHashSet<OnQuickListener>();
    private final Paint mCurrentIndexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOtherIndexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private char mCurrentSelectChar;

    public void addListener(OnQuickListener lis) {
        listeners.add(lis);
    }

    /**
     * 移除监听
     *
     */
    public void removeListener(OnQuickListener lis) {
        if (listeners.contains(lis)) {
            listeners.remove(lis);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Actions other than down, move and up (such as cancel) fire no callback but still update
        // mCurrentSelectChar below.
        final int index = getCurrentIndex(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            setBackgroundColor(0xFFAAAAAA);
            updateListener(charaters[index], false);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            setBackgroundColor(Color.TRANSPARENT);
            updateListener(charaters[index], true);
        }
        mCurrentSelectChar = charaters[index];
        return true;
    }

    /**
     * 触发用户点击事件
     *
     */
    private void updateListener(final char selectChar, final boolean isUp) {
        for (OnQuickListener lis : listeners) {
            if (isUp) {
                lis.onTouchUp(selectChar);
            } else {
                lis.onTouchDown(selectChar);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (initHeight < getHeight()) {
            initHeight = getHeight();
        }
        final int halfWidth = getMeasuredWidth() / 2;
        final float x = halfWidth;
        final int size = charaters.length;
        if (size > 0) {
            // The row height uses integer division before conversion to float. With initHeight
            // 540, rows are 20 px and baselines fall at 20, 40 and so on up to 540 for 'Z'. With
            // 550 the row height is still 20, leaving 10 px unused at the bottom.
            final float sigleHeight = initHeight / size;
            for (int i = 0; i < size; i++) {
                float y = sigleHeight * (i + 1);
                canvas.drawText(String.valueOf(charaters[i]), x, y,
                        (charaters[i] == mCurrentSelectChar) ? mCurrentIndexPaint : mOtherIndexPaint);
            }
        }
        invalidate();
        super.onDraw(canvas);
    }

    /**
     * 获取手指按下时所在的位置，根据个数号均分<br />
     * 这里的目前实现没有考虑对于部分语言首字母带口音的情况<br />
     * 这里默认情况调用时即使传入null，也可以知道结果<br />
     *
     */
    private int getCurrentIndex(MotionEvent event) {
        // A null event maps to index 0, i.e. '#'.
        if (event == null)
            return 0;
        final int size = charaters.length;
        final int y = (int) event.getY();
        // With 20 px rows, y = 105 gives index 5 ('E'). Dragging above the strip (for example y =
        // -25, giving -1) clamps to 0 ('#'), and dragging below it clamps to 26 ('Z').
        int index = y / (initHeight / size);

        if (index < 0) {
            index = 0;
        } else if (index >= size) {
            index = size - 1;
        }
        return index;
    }

    /**
     * 更新选的字符值
     *
     */
    public void updateSelectChar(final char selectChar) {
        mCurrentSelectChar = selectChar;
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }

    /**
     * 触摸事件的回调接口
     *
     */
    public interface OnQuickListener {

        /**
         * Called on both down and move, so it fires repeatedly while the finger drags.
         */
        void onTouchDown(char selectChar);

        void onTouchUp(char selectChar);
    }
}
