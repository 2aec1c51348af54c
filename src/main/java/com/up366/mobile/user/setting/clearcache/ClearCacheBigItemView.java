/*
 * Draws one cached-book row with a radio icon and a book info view, and toggles its selection on
 * tap. A tap flips the shared CacheInfo flag, swaps the icon and posts a CacheSelectEvent so the
 * activity can update the whole-book row and rebind the list. setData must run before the first
 * tap because the click handler reads mCacheInfo.
 */
package com.up366.mobile.user.setting.clearcache;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.views.CourseBookExternalItemView;

/*
 *缓存当个教材时的item
 */
public class ClearCacheBigItemView extends FrameLayout {
    ImageView mCheckRdio;
    CourseBookExternalItemView mCourseBookExternalItemView;
    CacheInfo mCacheInfo;

    public ClearCacheBigItemView(Context context) {
        super(context);
        initView();
    }

    public ClearCacheBigItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ClearCacheBigItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated with this view as the root, so the returned view is this frame and the lookups
        // below search the inflated children.
        View view = View.inflate(getContext(), R.layout.clear_cache_big_item, this);
        this.mCheckRdio = (ImageView) view.findViewById(R.id.clear_cache_big_item_check_radio);
        this.mCourseBookExternalItemView = (CourseBookExternalItemView) view.findViewById(R.id.clear_cache_big_item_book_info);
        dotLine = view.findViewById(R.id.dot_line);
        solidLine = view.findViewById(R.id.solid_line);
        findViewById(R.id.clear_cache_big_item_content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is changed along with the flag, so the row shows the new state at once,
                // before the activity's rebind.
                if (mCacheInfo.isSelected()) {
                    mCheckRdio.setImageResource(R.drawable.radio_unslected);
                    mCacheInfo.setSelected(false);
                } else {
                    mCheckRdio.setImageResource(R.drawable.radio_selected);
                    mCacheInfo.setSelected(true);
                }
                EventBusUtilsUp.post(new CacheSelectEvent(mCacheInfo));
            }
        });
    }

    private View dotLine, solidLine;

    protected void setData(CacheInfo cacheInfo) {
        if (cacheInfo.isSelected())
            mCheckRdio.setImageResource(R.drawable.radio_selected);
        else
            mCheckRdio.setImageResource(R.drawable.radio_unslected);
        mCourseBookExternalItemView.setCacheInfo(cacheInfo);
        // The first book of the group gets the solid line and every later one the dotted line;
        // INVISIBLE keeps the hidden line's space, so rows keep the same height.
        if (cacheInfo.isShowDotLine()) {
            dotLine.setVisibility(View.VISIBLE);
            solidLine.setVisibility(View.INVISIBLE);
        } else {
            dotLine.setVisibility(View.INVISIBLE);
            solidLine.setVisibility(View.VISIBLE);
        }
        this.mCacheInfo = cacheInfo;
    }

}
