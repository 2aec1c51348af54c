/*
 * Draws a one-line row with a radio icon and the cache name, used for the homework row and the
 * whole-book row. A tap flips the shared CacheInfo flag and posts a CacheSelectEvent; for the
 * whole-book row the activity then copies the new state to every single-book row. setData must run
 * before the first tap because the click handler reads mCacheInfo.
 */
package com.up366.mobile.user.setting.clearcache;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;

/*
 *缓存小item，用于作业缓存和所有教材缓存Item
 */
public class ClearCacheLittleItemView extends FrameLayout {
    ImageView mCheckRdio;
    TextView mCacheName;
    CacheInfo mCacheInfo;

    public ClearCacheLittleItemView(Context context) {
        super(context);
        initView();
    }

    public ClearCacheLittleItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ClearCacheLittleItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.clear_cache_little_item, this);
        this.mCheckRdio = (ImageView) view.findViewById(R.id.clear_cache_little_item_check_radio);
        this.mCacheName = (TextView) view.findViewById(R.id.clear_cache_little_item_cache_name);
        findViewById(R.id.clear_cacle_little_item_content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCacheInfo.isSelected()) {
                    mCheckRdio.setImageResource(R.drawable.radio_unslected);
                    mCacheInfo.setSelected(false);
                } else {
                    mCheckRdio.setImageResource(R.drawable.radio_selected);
                    mCacheInfo.setSelected(true);
                }
                // The event carries the same CacheInfo object that the adapter row holds, so the
                // activity sees the new flag without any lookup.
                EventBusUtilsUp.post(new CacheSelectEvent(mCacheInfo));
            }
        });
    }

    /**
     * Runs on every rebind, so the icon follows the flag even after the activity changes it in
     * response to another row's event.
     */
    protected void setData(CacheInfo cacheInfo) {
        if (cacheInfo.isSelected())
            mCheckRdio.setImageResource(R.drawable.radio_selected);
        else
            mCheckRdio.setImageResource(R.drawable.radio_unslected);
        mCacheName.setText(cacheInfo.getCacheName());
        this.mCacheInfo = cacheInfo;
    }
}
