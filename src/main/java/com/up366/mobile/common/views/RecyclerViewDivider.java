package com.up366.mobile.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps between RecyclerView items, filled with one colour. With no column count every item but
 * the last gets a line of the given height below it (inset left and right by padding); with
 * column(n) the items are spaced as a grid of n columns, height apart on both axes.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private int height = 1;
    private int column;
    private int padding;

    public RecyclerViewDivider(Context context) {
        paint.setColor(0xFFEEEEEE);
    }

    public RecyclerViewDivider height(int height) {
        this.height = height;
        return this;
    }

    public RecyclerViewDivider column(int column) {
        this.column = column;
        return this;
    }

    public RecyclerViewDivider color(int color) {
        paint.setColor(color);
        return this;
    }

    public RecyclerViewDivider padding(int padding) {
        this.padding = padding;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (column <= 0) {
            int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
            outRect.set(0, 0, 0, position < count - 1 ? height : 0);
            return;
        }
        // Each column gives up the same share of the gaps, so all items keep the same width.
        int col = position % column;
        outRect.left = col * height / column;
        outRect.right = height - (col + 1) * height / column;
        outRect.top = position >= column ? height : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int left = lm.getDecoratedLeft(child);
            int top = lm.getDecoratedTop(child);
            int right = lm.getDecoratedRight(child);
            int bottom = lm.getDecoratedBottom(child);
            fill(c, left + padding, top, right - padding, child.getTop());
            fill(c, left + padding, child.getBottom(), right - padding, bottom);
            fill(c, left, child.getTop(), child.getLeft(), child.getBottom());
            fill(c, child.getRight(), child.getTop(), right, child.getBottom());
        }
    }

    private void fill(Canvas c, int left, int top, int right, int bottom) {
        if (left < right && top < bottom) {
            c.drawRect(left, top, right, bottom, paint);
        }
    }
}
