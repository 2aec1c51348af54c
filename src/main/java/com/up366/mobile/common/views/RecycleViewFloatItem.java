/*
 * Item decoration that keeps a section header pinned at the top of a RecyclerView. On each draw it
 * finds the first visible child and walks the adapter data back to the nearest item whose viewType
 * equals floatType. It then draws that item's view over the list, pushed up as the next header
 * arrives. The adapter must be a BaseRecyclerAdapter, because the data list is read from it
 * directly. Header views not currently on screen are built off-screen and cached in holderView,
 * keyed by the DataHolder's hashCode in holderObj.
 */
package com.up366.mobile.common.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.base.BaseRecyclerAdapter.DataHolder;

import java.util.List;

public class RecycleViewFloatItem extends RecyclerView.ItemDecoration {

    /**
     * View type that marks an item as a section header.
     */
    private final int floatType;
    private View holderView;
    private int holderObj;
    private Paint p;

    public RecycleViewFloatItem(int type) {
        super();
        floatType = type;
        p = new Paint();
        // Paint for the divider line drawn under the pinned header.
        p.setColor(0x33aaaaaa);
        p.setStrokeWidth(1);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State
            state) {
        if (state.isPreLayout() || parent.getChildCount() == 0) {
            // 不处理预布局
            return;
        }
        View firstVisibleView = null;
        // 第一个可见的view ,使用相对RecyclerView进行位置判断
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            // A child counts as first visible with up to 20 px of slack, so an item whose top sits
            // just below the list's top still qualifies.
            if (view.getTop() <= 20 && view.getBottom() > 0) {
                firstVisibleView = view;
                break;
            }
        }
        if (firstVisibleView != null) {
            final RecyclerView.Adapter adapter = parent.getAdapter();
            // 获取item 在数据的位置
            int pos = parent.getChildAdapterPosition(firstVisibleView);
            // 界面上的view还未刷新时 getChildAdapterPosition 会返回-1
            if (pos == -1) { // 没有找到
                return;
            }
            List<DataHolder> mDatas = ((BaseRecyclerAdapter) adapter).getDatas();
            int tagPos = -1; // 向前查找第一个标识的位置
            for (int i = pos; i >= 0; i--) {
                if (mDatas.get(i).viewType == floatType) {
                    tagPos = i;
                    break;
                }
            }
            if (tagPos == -1) { // 没有找到
                return;
            }
            // Nothing is pinned while the header itself is the first visible item and has not yet
            // reached the top edge; the real header is shown then.
            if (pos != tagPos || firstVisibleView.getTop() <= 0) {
                boolean canOffset = false; // 是否移动
                // canOffset is true only when the item right after the first visible one is
                // another header, meaning the pinned header must be pushed out by it.
                if (pos + 1 < mDatas.size()) {
                    DataHolder nextHolder = mDatas.get(pos + 1);
                    if (nextHolder.viewType == floatType) { // 换栏
                        canOffset = true;
                    }
                }
                int top = 0;
                if (canOffset) {
                    View tagView = getHolderView(parent, tagPos);
                    top = tagView.getMeasuredHeight();
                    // Push-up offset. With a header 60 px tall and the first visible item's bottom
                    // at 40, top is 40 - 60 = -20. Once that bottom is 60 or more, top is clamped
                    // to 0.
                    top = firstVisibleView.getBottom() - top;
                    if (top > 0) {
                        top = 0;
                    }
                }
                c.save();
                c.translate(0, top); // 移动
                View tagView = getHolderView(parent, tagPos);
                tagView.draw(c);
                c.drawLine(0, tagView.getHeight(), tagView.getWidth(), tagView.getHeight(), p);
                c.restore();
            }
            return;
        }
    }

    /**
     * Returns the header view for a position. It prefers the view the layout manager already has
     * on screen, then the cached off-screen view if the DataHolder's hashCode matches holderObj.
     * Otherwise it creates and binds a new holder, measures it at the list width with unbounded
     * height, lays it out, and caches it. The cache holds one view, so switching sections rebuilds
     * it.
     */
    private View getHolderView(RecyclerView parent, int adapterPosition) {
        // 先从layoutManager中找出来,防止重复建立
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        View view = layoutManager.findViewByPosition(adapterPosition);
        if (view == null) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            List<DataHolder> mDatas = ((BaseRecyclerAdapter) adapter).getDatas();
            DataHolder fHolder = mDatas.get(adapterPosition);
            if (fHolder.hashCode() == holderObj) {
                view = holderView;
            } else {
                holderObj = fHolder.hashCode();
                RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(adapterPosition));
                adapter.bindViewHolder(holder, adapterPosition);
                View itemView = holder.itemView;
                itemView.measure(
                        View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                itemView.layout(0, 0, parent.getMeasuredWidth(), itemView.getMeasuredHeight());
                holderView = holder.itemView;
                view = holderView;
            }
        }
        return view;
    }
}
