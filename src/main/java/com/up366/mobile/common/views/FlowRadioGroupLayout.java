/*
 * A RadioGroup that flows its children left to right, starting a new row when the next child would
 * pass the right padding. onMeasure walks the children once to measure each one and add up the row
 * heights. onLayout then walks them again with the same wrapping rule to place each child, using
 * the sizes measured earlier. The horizontal and vertical gaps between items come from the
 * FlowRadioGroupLayout attributes and default to 20px.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.up366.mobile.R;

public class FlowRadioGroupLayout extends RadioGroup {
    private float itemHorizontalSpace = 20f;
    private float itemVerticalSpace = 20f;

    public FlowRadioGroupLayout(Context context) {
        super(context);
        init(context, null);
    }

    public FlowRadioGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FlowRadioGroupLayout);
            // Index 0 is the horizontal gap between items and index 1 the vertical gap between
            // rows.
            itemHorizontalSpace = mTypedArray.getDimension(0, 20);
            itemVerticalSpace = mTypedArray.getDimension(1, 20);
            mTypedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // A child may be as wide as the whole group but chooses its own height. The group itself
        // always reports the full given width.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int pt = getPaddingTop();
        int pb = getPaddingBottom();
        int pl = getPaddingLeft();
        int pr = getPaddingRight();

        // r is the right edge of the current row so far, b the top of the current row, and maxH
        // the tallest child seen in that row.
        int r = pl;
        int b = pt;
        int maxH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();

            // A gap is added only once the row already holds an item, that is, when r has moved
            // past the left padding. The compound assignment truncates the float gap to int.
            if (r != pl) {
                r += itemHorizontalSpace;
            }
            r += w;

            // A child that would overflow opens a new row: one vertical gap plus the previous
            // row's height are added to b. For example, with width 300, no padding, a 20px gap and
            // children 150 wide, the second child reaches 320 > 300 and wraps.
            if (r + pr > widthSize) {
                // newline
                r = pl + w;
                b += itemVerticalSpace;
                b += maxH;
                // On the last child, the new row's own height and the bottom padding complete the
                // total. For an earlier child, that height becomes the new row's maxH.
                if (i == getChildCount() - 1) {
                    b += h + pb;
                } else {
                    maxH = h;
                }
            } else {
                maxH = Math.max(maxH, h);
                // The last child of a row that did not wrap adds the row's tallest height and the
                // bottom padding. With no children, b stays at the top padding.
                if (i == getChildCount() - 1) {
                    b += maxH + pb;
                }
            }
        }

        setMeasuredDimension(widthSize, b);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth();
        int pt = getPaddingTop();
        int pb = getPaddingBottom();
        int pl = getPaddingLeft();
        int pr = getPaddingRight();

        int right = pl;
        int bottom = pt;
        int maxH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();

            if (right != pl) {
                right += itemHorizontalSpace;
            }
            right += w;

            // Uses the same wrap test as onMeasure but against the actual width. Rows therefore
            // line up with the measured height only while the width matches the measured one.
            if (right + pr > width) {
                // newline
                right = pl + w;
                // 不考虑最后换行。
                bottom = (int) (bottom + itemVerticalSpace) + maxH;
                // maxH is reset so that the next line counts only this child toward the new row.
                // The vertical step above has already used the previous row's maxH.
                maxH = 0;
            }
            maxH = Math.max(maxH, h);

            // right is this child's right edge, so the child spans right - w to right and is
            // aligned to the top of its row.
            child.layout(right - w, bottom, right, bottom + h);
        }
    }
}
