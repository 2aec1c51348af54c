/*
 * Footer for a list that loads pages: it shows loading, failure or end-of-list state and triggers
 * the next page load. Attaching registers for NotifyRefreshView events and queues a load under
 * key. Results for the same key then update the footer. A page shorter than pageSize marks the
 * list as over, and the load queued on attach runs only while over is false. Detaching unregisters
 * and queues a reset to the loading state. Only the four-argument constructor sets a listener, so
 * the others never trigger loads.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.NotifyRefreshView;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.databinding.RefreshUpViewBinding;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RefreshUpView extends FrameLayout {

    public static final int PAGE_SIZE_DEFAULT = 10;
    private RefreshUpViewBinding b;
    private IAutoLoadListener autoLoadListener;
    private int type = 1;
    private int pageSize = PAGE_SIZE_DEFAULT;
    private boolean over = false;
    /**
     * Events are matched by this string, so every footer left at the default key reacts to the
     * same events.
     */
    private String key = "key";
    private Context context;

    public RefreshUpView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public RefreshUpView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public RefreshUpView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public RefreshUpView(Context context, String key, int pageSize, IAutoLoadListener autoLoadListener) {
        super(context);
        this.context = context;
        this.key = key;
        this.pageSize = pageSize;
        this.autoLoadListener = autoLoadListener;
        init();
    }

    private void init() {
        if (isInEditMode()) {
            // In the layout editor no binding is created, so b stays null there.
            inflate(getContext(), R.layout.refresh_up_view, this);
        } else {
            b = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.refresh_up_view, this, true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        EventBusUtilsUp.register(this);
        // The load is queued through TaskUtils.postLazyTaskMain under this view's key. It runs
        // only if the last result did not mark the end and a listener exists.
        TaskUtils.postLazyTaskMain(key, () -> {
            if (!over && autoLoadListener != null) {
                autoLoadListener.load();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtilsUp.unregister(this);
        // The reset clears over and puts the footer back to loading text, so the next attach
        // starts a fresh load.
        TaskUtils.postLazyTaskMain(key, () -> {
            over = false;
            b.refreshUpIv.setImageResource(R.drawable.sound_loading);
            b.refreshUpTv.setText("正在加载...");
            ViewUtil.visible(b.refreshUpIv);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NotifyRefreshView event) {
        if (!key.equals(event.getKey())) {
            return;
        }
        // The icon is hidden first; only the error and more-pages branches show it again, so the
        // end-of-list state has no icon.
        ViewUtil.invisible(b.refreshUpIv);
        if (event.getResp().isError()) {
            ViewUtil.visible(b.refreshUpIv);
            b.refreshUpIv.setImageResource(R.drawable.refresh_load_failed_icon);
            b.refreshUpTv.setText("加载失败!（" + event.getResp().getInfo() + "）");
        } else {
            // A short page means there is no more data. For example, with pageSize 10, a page of 7
            // items sets over, while exactly 10 keeps loading.
            if (event.getCurSize() < pageSize) {
                b.refreshUpIv.setImageResource(R.drawable.sound_loading);
                b.refreshUpTv.setText("到底啦~~~");
                over = true;
            } else {
                b.refreshUpIv.setImageResource(R.drawable.sound_loading);
                b.refreshUpTv.setText("正在加载...");
                ViewUtil.visible(b.refreshUpIv);
            }
        }
    }

    public interface IAutoLoadListener {
        void load();
    }
}
