/*
 * Draws one row of a collapsible book catalog tree: the name indented by depth, an expand arrow, a
 * lock or cursor marker, and hand-drawn connector lines. setNode reads the TreeNode's position
 * among its siblings and ancestors, stores the results through the setters (lineType, level,
 * vlMode, bLevel, hasSub) and then invalidates. onDraw turns those values into vertical connectors
 * and a bottom separator. Clicking a row that has children passes the node to the ChapterAdapter,
 * which only the adapter constructor sets. Clicking a leaf posts a BookOpenStudy event for its
 * page.
 */
package com.up366.mobile.book.fragment.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.up366.common.DpUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.book.fragment.ChapterAdapter;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.book.model.ChapterInfo;
import com.up366.mobile.book.model.TreeNode;
import com.up366.mobile.common.event.BookOpenStudy;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.databinding.BookChapterItemLayoutBinding;

public class ChapterItemView extends FrameLayout {
    private ChapterAdapter adapter;
    private Context context;
    private int level = 1, lineType = 2;
    /**
     * Pixel sizes used by onDraw. These literals apply only in the layout editor; at runtime they
     * are replaced by 20dp, 15dp and 23dp, which equal these values at 3 px per dp.
     */
    private float dp20 = 60, dp15 = 45, baseDp = 69;
    private Paint paint;
    private boolean hasSub;
    private BookChapterItemLayoutBinding binding;
    private TreeNode<CatalogPage> node;
    private int bLevel;

    /**
     * vlMode is a bit mask of ancestor columns that need a full-height line; marginLeft is the
     * 27dp indent per depth level.
     */
    private int vlMode, marginLeft;

    public ChapterItemView(@NonNull Context context) {
        this(context, null, 0);
    }

    public ChapterItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChapterItemView(@NonNull Context context, ChapterAdapter chapterAdapter) {
        this(context);
        this.adapter = chapterAdapter;
    }


    public ChapterItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setWillNotDraw(false);
        paint = new Paint();
        paint.setColor(0x66666666);

        // The editor preview only inflates the layout. binding stays null and no click handler is
        // set there, so setNode applies only at runtime.
        if (isInEditMode()) {
            inflate(context, R.layout.book_chapter_item_layout, this);
        } else {
            binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.book_chapter_item_layout, this, true);
            dp20 = DpUtilsUp.dp2px(20);
            dp15 = DpUtilsUp.dp2px(15);
            baseDp = DpUtilsUp.dp2px(23);
            marginLeft = DpUtilsUp.dp2px(27);

            setOnClickListener(v -> {
                if (node.hasSub) {
                    adapter.onItemClick(node);
                } else {
                    EventBusUtilsUp.post(new BookOpenStudy(node.obj, node.obj.getPageNo(), null));
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // 第一级是第一列
        int x = (int) (baseDp + dp20 * level);
        // Only rows with children get this connector. lineType 1 draws the top half, 2 the full
        // height and 3 the bottom half; any other value, such as 0 from setNode, draws nothing.
        if (hasSub) {
            switch (lineType) {
                case 1://↑
                    canvas.drawLine(x, 0, x, height / 2, paint);
                    break;
                case 2://↕
                    canvas.drawLine(x, 0, x, height, paint);
                    break;
                case 3://↓
                    canvas.drawLine(x, height / 2, x, height, paint);
                    break;
            }
        }
        int temVl = vlMode;
        // Bit i of vlMode means column i gets a full-height line. Bits are tested from level-1
        // down to 1, so bit 0 is never drawn.
        for (int i = level - 1; i > 0; i--) {
            if (((temVl >> i) & 1) == 1) {
                canvas.drawLine(this.baseDp + dp20 * i, 0, this.baseDp + dp20 * i, height, paint);
            }
        }
        // The separator starts one column to the right of bLevel's column and runs to the right
        // edge along the last pixel row, so its indent follows the depth chosen in setNode.
        canvas.drawLine(this.baseDp + dp20 * bLevel+dp20, height - 1, width, height - 1, paint);

    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setHasSub(boolean hasSub) {
        this.hasSub = hasSub;
    }

    public void setbLevel(int bLevel) {
        this.bLevel = bLevel;
    }

    public void setVlMode(int vlMode) {
        this.vlMode = vlMode;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //构造时无法设置parent的宽高，检测到attach时强制设置和ListView一样宽
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setNode(TreeNode<CatalogPage> node) {
        this.node = node;
        binding.chapterName.setText(node.obj.obj.getName());
        ViewGroup.LayoutParams layoutParams = binding.space.getLayoutParams();
        // The indent grows linearly with depth: deep 2 gives 54dp of space before the name.
        layoutParams.width = marginLeft * node.deep;
        binding.space.setLayoutParams(layoutParams);
        //显示图片
        if (node.hasSub) {
            binding.headFlag.setVisibility(View.VISIBLE);
            // Expanded nodes rotate the arrow 180 degrees. Leaves use INVISIBLE rather than GONE
            // so their names stay aligned with those of parent rows.
            if (node.isExpand)
                binding.headFlag.setRotation(180);
            else
                binding.headFlag.setRotation(0);
        } else {
            binding.headFlag.setVisibility(View.INVISIBLE);
        }
        //显示锁/游标
        initLockState();
        setHasSub(node.hasSub);
        // 1.获取自身很前一个节点
        int lineType = 0, bDeep = 0;

        // lineType joins this row to same-level siblings that have children. The line goes up when
        // the previous sibling has children, down when the next one does, and both ways when both
        // do; root-level rows (deep 0) get none.
        if (node.deep == 0) {
            lineType = 0;
        } else if (node.isEnd) {
            TreeNode<CatalogPage> ls = node.lastSameLevelNode();
            lineType = ls != null && ls.hasSub ? 1 : 0;
        } else if (node.isHead) {
            TreeNode<CatalogPage> ns = node.nextSameLevelNode();
            lineType = ns != null && ns.hasSub ? 3 : 0;
        } else {
            TreeNode<CatalogPage> lsn = node.lastSameLevelNode();
            TreeNode<CatalogPage> nsn = node.nextSameLevelNode();
            if (lsn != null && lsn.hasSub) {
                lineType = nsn != null && nsn.hasSub ? 2 : 1;
            } else {
                lineType = nsn != null && nsn.hasSub ? 3 : 0;
            }

        }
        //计算竖线的显示层级
        int pl = 0;
        TreeNode<CatalogPage> temNode = node;
        // Walks up to the root. At each ancestor the earlier bits shift left, and bit 0 is set if
        // that ancestor's next same-level node has children. With parent P and grandparent G, P
        // ends in bit 1 and G in bit 0, so the nearest ancestor always holds the highest bit.
        while ((temNode = temNode.parent) != null) {
            TreeNode<CatalogPage> pn = temNode.nextSameLevelNode();
            pl <<= 1;
            if (pn != null && pn.hasSub) {
                pl |= 1;
            }
        }

        // bDeep sets where the bottom separator starts. An expanded parent uses its own depth, any
        // other row uses the depth of the next visible row, and the last visible row uses 0.
        if (node.nextVisibleNode() != null) {
            if (node.hasSub && node.isExpand) {
                bDeep = node.deep;
            } else {
                bDeep = node.nextVisibleNode().deep;
            }
        }

        setVlMode(pl);
        setLevel(node.deep);
        setbLevel(bDeep);
        setLineType(lineType);
        invalidate();
    }

    private void initLockState() {
        ViewUtil.gone(binding.cursor, binding.lock);
        // Paid items always show the lock. Free items show it when they or their enclosing chapter
        // are locked. Only free, unlocked leaves get the cursor, and free unlocked parents show
        // neither.
        ChapterInfo c = node.obj.obj;
        if (!c.isFree()) {
            ViewUtil.visible(binding.lock);
        } else {
            if (c.isLock() || node.obj.isInLockChapter()) {
                ViewUtil.visible(binding.lock);
            } else {
                if (!node.hasSub) {
                    //下面没有子元素的,而且很免费
                    ViewUtil.visible(binding.cursor);
                }
            }
        }
    }
}
