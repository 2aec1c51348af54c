package com.up366.mobile.common.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.up366.mobile.R;
import com.ylw.pullrefreshlibrary.PullRefreshLayout;
import com.ylw.pullrefreshlibrary.refreshview.IRefreshView;

/**
 * Pull-to-refresh header for PullRefreshLayout that drives a Lottie animation through the
 * library's step callbacks. While the user pulls, updatePercent scrubs the animation over its
 * first small slice of progress. toStep2 starts a loop kept between step2 and step3 by
 * step3Listener. toStep1 removes the listeners and toStep4 lets the animation run out. initView
 * must run before any step method, since every step method uses animationView.
 */
public class RefreshView implements IRefreshView {

    @Override
    public void init(Context context, PullRefreshLayout rootView) {
        View.inflate(context, R.layout.custom_refresh_head_layout, rootView);
        View.inflate(context, R.layout.user_message_item_view, rootView);
    }

    @Override
    public void initView(View headView, View footerView) {
        animationView = (LottieAnimationView) headView.findViewById(R.id.animationView);
        animationView.setSpeed(3f);
    }

    private int state;
    /**
     * The progress values are fractions of the whole animation: pulling covers 0 to step1, and
     * loading loops from step2 to step3.
     */
    private float step1 = 0.03f; // 准备阶段
    private float step2 = 0.031f; // 加载阶段
    private float step3 = 0.954f; // 加载完成
    private LottieAnimationView animationView;
    private ValueAnimator.AnimatorUpdateListener step2Listener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (animationView.getProgress() > step2) {
                animationView.pauseAnimation();
            }
        }
    };

    private ValueAnimator.AnimatorUpdateListener step3Listener = new ValueAnimator.AnimatorUpdateListener() {
        // On reaching step3, the animation jumps back to step2 and keeps playing, so the loading
        // part repeats without reaching the finished frames.
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (animationView.getProgress() >= step3) {
                animationView.pauseAnimation();
                animationView.setProgress(step2);
                animationView.resumeAnimation();
            }
        }
    };

    @Override
    public void toStep1(Context context, int lastState, int state) {
        this.state = state;
        // Removing both listeners stops the loading loop from jumping progress back once a new
        // pull starts.
        animationView.removeUpdateListener(step2Listener);
        animationView.removeUpdateListener(step3Listener);
    }

    @Override
    public void toStep2(Context context, int lastState, int state) {
        animationView.addAnimatorUpdateListener(step3Listener);
        animationView.resumeAnimation();
        // -1 repeats indefinitely until toStep4 sets it back to 0.
        animationView.setRepeatCount(-1);
    }

    @Override
    public void toStep3(Context context, int lastState, int state) {
    }

    @Override
    public void toStep4(Context context) {
        // With no repeats left, the animation finishes its current pass and stops.
        animationView.setRepeatCount(0);
    }

    @Override
    public void setRefreshTime(String time) {

    }

    @Override
    public void updatePercent(float percent) {
        // Pulling scrubs the animation directly, so any playback is paused first.
        if (animationView.isAnimating()) {
            animationView.pauseAnimation();
        }
        // Maps the pull fraction onto the first slice of the animation. For example, a pull of 0.5
        // gives progress 0.015, and a full pull of 1.0 gives 0.03.
        float progress = step1 * percent;
        animationView.setProgress(progress);
    }
}
