/*
 * An auto-scrolling image carousel with a pill indicator. Loaded pictures are padded with a copy
 * of the last one at the front and a copy of the first one at the end. When the pager settles on a
 * copy, it jumps without animation to the real page. A countdown timer advances a page every 3.5
 * s, but a touch skips one advance. Picture lists arrive as FlowPicsLoaded events and replace the
 * adapter data.
 */
package com.up366.mobile.common.views.rotationmap;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.CommonWebViewActivity;
import com.up366.mobile.R;
import com.up366.mobile.common.event.FlowPicsLoaded;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.DataPostDelay;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RotationMapView extends FrameLayout {

    private ViewPager picViewPager;

    /**
     * Just over the 500 ms page-scroll duration that init sets.
     */
    private int autoSkipTime = 510;
    private boolean timerStart = false;
    private boolean autoScroll = true; //自动滚动
    /**
     * A tick advances the page only if this is 1 or more when the tick reads it. A touch resets it
     * to 0, so the next tick only raises it back to 1.
     */
    private int touchTime = 1; //触摸后跳过一次自动滚动

    private RotationMapCirclePointView pointView;
    private int curPosition;
    private InnerPicPagerAdapter adapter;
    private CountDownTimer downTimer;

    public RotationMapView(@NonNull Context context) {
        super(context);
        init();
    }

    public RotationMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with unregistration on detach, so events arrive only while
        // the view is attached.
        EventBusUtilsUp.register(this);
        // downTimer is null here only after a detach cancelled it, so reattaching resumes
        // scrolling without starting a second timer.
        if (timerStart && downTimer == null) {
            autoScroll();
        }
        Auth.cur().getFlowMgr().loadRollingPicture();
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtilsUp.unregister(this);
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch event resets this, including moves and ups.
        touchTime = 0;
        return super.dispatchTouchEvent(ev);
    }

    private void init() {
        View.inflate(getContext(), R.layout.views_rotation_map_layout, this);
        // The layout preview gets only the inflated layout, with no adapter, timer or fetch.
        if (isInEditMode()) {
            return;
        }

        adapter = new InnerPicPagerAdapter();
        picViewPager = (ViewPager) findViewById(R.id.rotation_map_pics_pager);
        picViewPager.setAdapter(adapter);
        picViewPager.addOnPageChangeListener(listener);
        picViewPager.setOffscreenPageLimit(9);         // 有缓存不需要每次都预加载
        controlViewPagerSpeed(picViewPager, 500);

        pointView = (RotationMapCirclePointView) findViewById(R.id.rotation_map_point_view);
        // Starts with an empty list: no padding, a pager index of 1 and no pills.
        initData(new ArrayList<>());
        if (!timerStart) {
            timerStart = true;
            autoScroll();
        }
        Auth.cur().getFlowMgr().fetchRollingPicture();
    }



    private void addHeadEnd(List<FlowPic> picDatas) {
        if (picDatas == null || picDatas.size() <= 1) {
            return;
        }
        // This changes the caller's list. [A, B, C] becomes [C, A, B, C, A], where index 1 is the
        // real A.
        picDatas.add(0, picDatas.get(picDatas.size() - 1));
        picDatas.add(picDatas.get(1));
    }

    private void controlViewPagerSpeed(ViewPager pager, int time) {
        try {
            // Replaces ViewPager's private scroller so page changes take the given duration. On
            // failure this is only logged and the default scroller stays.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(getContext(), new AccelerateDecelerateInterpolator());
            mScroller.setmDuration(time);
            mField.set(pager, mScroller);
        } catch (Exception e) {
            Logger.error("rotation map view controlViewPagerSpeed error " + e.getMessage(), e);
        }
    }

    private class InnerPicPagerAdapter extends PagerAdapter {
        private List<FlowPic> paths = new ArrayList<>();
        private SparseArray<ImageView> mapView = new SparseArray<>();

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page after
            // setData.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void setData(List<FlowPic> paths) {
            this.paths.clear();
            this.paths.addAll(paths);
            mapView.clear();
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Views are cached per position and kept after destroyItem, so a returning page reuses
            // its ImageView. The image is still requested again.
            ImageView view = mapView.get(position);
            if (view == null) {
                view = new ImageView(getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mapView.put(position, view);
            }
            BitmapUtilsUp.display(view, paths.get(position).getResUrl(), R.drawable.default_book3);
            view.setOnClickListener(v -> {
                // The click opens CommonWebViewActivity with the page's forward URL as the "url"
                // extra.
                if (paths.size() == 0 || paths.get(position) == null) {
                    Logger.error("paths is null ");
                } else {
                    Intent intent = new Intent(getContext(), CommonWebViewActivity.class);
                    intent.putExtra("url", paths.get(position).getForwordUrl());
                    getContext().startActivity(intent);
                }
            });
            container.addView(view);
            return view;
        }
    }


    private void initData(List<FlowPic> datas) {
        addHeadEnd(datas);
        adapter.setData(datas);
        // Position 0 is the leading copy, so it maps to the first real page. Other indices are
        // kept, and ViewPager clamps them to the new count.
        picViewPager.setCurrentItem(curPosition == 0 ? 1 : curPosition);
        // The padded size is used, so pill keys match pager indices.
        pointView.setCount(datas.size());
        pointView.setHideHeadEnd(true);
    }

    private ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
        private int gotoPage = -1;

        @Override
        public void onPageSelected(int position) {
            curPosition = position;
            if (adapter == null || adapter.getCount() <= 0) {
                return;
            }
            int count = adapter.getCount();
            gotoPage = -1;
            // Only padded lists have 4 or more items. A single picture stays at size 1 and is
            // never redirected.
            if (count > 3) {
                if (position == 0) {
                    gotoPage = count - 2;
                } else if (position == count - 1) {
                    gotoPage = 1;
                }
            }
            if (gotoPage != -1) { //显示端点
                final int target = gotoPage;
                // After the delay, this jumps only if the user has not moved on. The pill for the
                // real page is set when that jump triggers onPageSelected again.
                TaskUtils.postMainTaskDelay(autoSkipTime, () -> {
                    if (curPosition == position) {
                        picViewPager.setCurrentItem(target, false);
                    }
                });
            } else {
                pointView.setPosition(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    };
    private void checkNetwork() {
        DataPostDelay.doIfNoCache("checkNetwork", 1, NetworkUtilsUp::checkNetworkConnect);
    }

    private void autoScroll(){
        // Ticks every 3.5 s for 30 minutes. onFinish starts a new timer, so ticking stops only on detach.
        downTimer = new CountDownTimer(30 * 60 * 1000, 3500) {
            @Override
            public void onTick(long millisUntilFinished) {
                checkNetwork();
                // After a touch, the first tick sees 0, raises touchTime to 1 and skips. The
                // second tick advances.
                if (timerStart && touchTime++ >= 1) {
                    int curP = picViewPager.getCurrentItem();
                    int nextP = curP + 1;
                    if (nextP >= adapter.getCount()) {
                        nextP = 0;
                    }
                    if (!autoScroll) {
                        timerStart = false;
                    } else {
                        // A wrap to index 0 jumps without animation. Every other advance animates.
                        picViewPager.setCurrentItem(nextP, nextP != 0);
                    }
                }
            }

            @Override
            public void onFinish() {
                Logger.error("onFinished ");
                // The new timer replaces downTimer, so a detach cancels the one that is running.
                autoScroll();
            }
        };
        downTimer.start();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FlowPicsLoaded e) {
        // Events are delivered on the main thread, so the pager and indicator can be updated
        // directly.
        initData(e.getPics());
    }
}
