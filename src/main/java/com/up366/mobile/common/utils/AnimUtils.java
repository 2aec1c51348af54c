/*
 * Starts view animations loaded from resources through one application Context. Some animations
 * are loaded once into static fields when the class is first used and are shared by every caller.
 * The others are loaded fresh on each call. Every method ends by calling startAnimation on the
 * given views, and fadeOutAndGone also hides its view when the fade ends.
 */
package com.up366.mobile.common.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.up366.common.global.GB;
import com.up366.mobile.R;

public class AnimUtils {

    /**
     * This is read during class initialization, so the GB callback must already supply an
     * application context before any method here is first called.
     */
    private static Context context = GB.getCallBack().getApplicationContext();
    private static Animation delay2sHideAnim = AnimationUtils.loadAnimation(context, R.anim.delay_2sec_hide);

    private static Animation delay2sHideAnimFullAfter = AnimationUtils.loadAnimation(context, R.anim.delay_2sec_hide_full_after);

    private static Animation fadeOutAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);

    private static Animation fadeInAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);

    private static Animation inFromRight = AnimationUtils.loadAnimation(context, R.anim.in_from_right);

    private static Animation outToRight = AnimationUtils.loadAnimation(context, R.anim.out_to_right);

    public static void delay2sHide(View view) {
        view.startAnimation(delay2sHideAnim);
    }

    /**
     * The same shared Animation instance is started on each view in turn.
     */
    public static void delay2sHideAnimFullAfter(View... views) {
        for (View v : views) {
            v.startAnimation(delay2sHideAnimFullAfter);
        }
    }

    public static void fadeOut(View view) {
        view.startAnimation(fadeOutAnim);
    }

    public static void fadeOutAndGone(final View view) {
        // A new instance is used instead of the shared fadeOutAnim, because otherwise the listener
        // attached below would stay on the animation that fadeOut also uses.
        Animation fadeOutAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        view.startAnimation(fadeOutAnim);
        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is set only after the fade finishes, so the view keeps its space in the
                // layout until then.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public static void fadeIn(View view) {
        view.startAnimation(fadeInAnim);
    }

    public static void inFromRight(View view) {
        view.startAnimation(inFromRight);
    }

    public static void inFromBottom(View view) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.in_from_bottom_with_alpha);
        view.startAnimation(anim);
    }

    public static void outToTop(View view) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.out_to_bottom_with_alpha);
        view.startAnimation(anim);
    }

    public static void outToBottom(View view) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.out_to_bottom_with_alpha);
        view.startAnimation(anim);
    }

    public static void outToRight(View view) {
        view.startAnimation(outToRight);
    }

    public static void popIn(View v) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.pop_in);
        v.startAnimation(anim);
    }

    public static void popOut(View v) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.pop_out);
        v.startAnimation(anim);
    }

    public static void roate1(View v) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.roate_180_full_after_1);
        v.startAnimation(anim);
    }

    public static void roate90(View v) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.roate_90_full_after_1);
        v.startAnimation(anim);
    }

    public static void roate2(View v) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.roate_180_full_after_2);
        v.startAnimation(anim);
    }

    /**
     * The given resource id is loaded fresh on each call; an id that is not an animation resource
     * makes AnimationUtils.loadAnimation throw Resources.NotFoundException.
     */
    public static void start(View v, int animId) {
        Animation anim = AnimationUtils.loadAnimation(context, animId);
        v.startAnimation(anim);
    }
}
