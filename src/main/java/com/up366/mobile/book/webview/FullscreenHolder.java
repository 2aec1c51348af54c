/*
 * Hosts the web engine's fullscreen video view on a black frame that takes every touch, so none
 * reach views behind it. After each layout change, and 10 ms after each touch-down, it walks a
 * fixed path of child indexes and makes some of the video controls invisible. If the view tree has
 * another shape, the cast or lookup fails, and the exception is only logged.
 */
package com.up366.mobile.book.webview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;

public class FullscreenHolder extends FrameLayout {
    public FullscreenHolder(Context ctx) {
        super(ctx);
        setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        addOnLayoutChangeListener((View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
            hideVideoViews();
        });
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        performClick();
        // Returning true consumes the touch here, after the children have seen it in
        // dispatchTouchEvent.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            // The delay runs the hiding after this touch has been dispatched to the children, so
            // controls they show in response are hidden again.
            TaskUtils.postMainTaskDelay(10, () -> {
                hideVideoViews();
            });
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideVideoViews(){
        try{
            // Container is child 1 of child 0. In the row under container child 1 → child 1, only
            // child 0 stays visible. In the row under container child 2 → child 0, children 0 and
            // 1 stay visible.
            ViewGroup containerLayout = (ViewGroup)((ViewGroup)getChildAt(0)).getChildAt(1);
            ViewGroup linearLayout = (ViewGroup)((ViewGroup)containerLayout.getChildAt(1)).getChildAt(1);
            int i = 1;
            for (; i < linearLayout.getChildCount(); i++) {
                linearLayout.getChildAt(i).setVisibility(INVISIBLE);
            }
            linearLayout = (ViewGroup)((ViewGroup)containerLayout.getChildAt(2)).getChildAt(0);
            for (i = 2; i < linearLayout.getChildCount(); i++) {
                linearLayout.getChildAt(i).setVisibility(INVISIBLE);
            }
        }catch (Exception ignored){
            Logger.info("TAG - 2018/9/29 - FullscreenHolder - hideVideoViews - ", ignored);
        }
    }

}
