/*
 * Blank view whose height is set to the system status bar's height, acting as top padding, and
 * which also sets the status bar's icon mode when attached. On Android 6.0 and later it sets
 * system UI flags on the window's decor view. From 4.4 up to 6.0 it instead paints a translucent
 * strip as its own background. The window comes from setWindow if that was called before the first
 * lookup, otherwise from the Activity that getActivity finds.
 */
package com.up366.mobile.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;

import com.up366.common.global.GB;

public class PaddingStatusBarView extends View {
    private int statusBarHeight;
    private boolean lightMode;
    private Window window;

    public PaddingStatusBarView(Context context) {
        this(context, null);
    }

    public PaddingStatusBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaddingStatusBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs on attach because setPaddingStatusBar writes to the layout params the parent assigns.
     * Light mode is always requested as true here, so a call with false only sticks if it comes
     * after attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setPaddingStatusBar();
        setUpStatusBarLightMode(true);
    }

    /**
     * Height is reset to 0 first, so before 4.4, or when the platform dimen is absent, the view
     * collapses to zero height. The dimen is looked up by name in the android package; for
     * example, a 24dp value on a density-3 screen gives 72 px.
     */
    public void setPaddingStatusBar() {
        statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }
        getLayoutParams().height = statusBarHeight;
        requestLayout();
    }

    /**
     * 设置状态栏字体颜色：6.0及以上使用setSystemUiVisibility，
     * 4.4及以上、6.0以下在状态栏区域绘制半透明底色
     *
     * @param light false dark
     */
    public void setUpStatusBarLightMode(boolean light) {
        if (!isInEditMode()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0
                // LAYOUT_FULLSCREEN lets content draw under the status bar, and LIGHT_STATUS_BAR
                // is OR-ed in only when light is true. Setting the whole value replaces any other
                // system UI flags on the decor view.
                int systemUI = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                if (light) {
                    systemUI |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                // Cached after the first lookup; calling setWindow beforehand supplies a window
                // instead.
                if (window == null) {
                    window = getActivity().getWindow();
                }
                window.getDecorView().setSystemUiVisibility(systemUI);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4以上，6.0以下
                setStatusBarLightMode(light);
            }
        }
    }

    public void setWindow(Window window) {
        this.window = window;
    }

    /**
     * The background drawable is installed only when the view has none. It reads lightMode and
     * statusBarHeight at each draw, so later calls only flip lightMode, and postInvalidate redraws
     * with the new value. If a background was set elsewhere, this strip is never drawn.
     */
    private void setStatusBarLightMode(boolean light) {
        lightMode = light;
        if (getBackground() == null) {
            setBackgroundDrawable(new ColorDrawable() {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                @Override
                public void draw(Canvas canvas) {
                    if (!Build.MODEL.equals("SM-N9008S")) { // 该机型不绘制底色
                        if (lightMode) {
                            // 0x33000000 is black with alpha 0x33 (about 20% opacity), filled over
                            // the top statusBarHeight pixels.
                            paint.setColor(0x33000000);
                            paint.setStyle(Paint.Style.FILL);
                            canvas.drawRect(0, 0, canvas.getWidth(), statusBarHeight, paint);
                        }
                    }
                }
            });
        }
        postInvalidate();
    }

    /**
     * Finds the Activity in three steps: the context itself, then the base context of one
     * ContextWrapper layer, then the current activity from GB.getCallBack().
     */
    public Activity getActivity() {
        Context con = getContext();
        if (con instanceof Activity) {
            con = (Activity) con;
        } else if (con instanceof ContextWrapper && ((ContextWrapper) con).getBaseContext() instanceof Activity) {
            con = (Activity) ((ContextWrapper) con).getBaseContext();
        } else {
            con = GB.getCallBack().getCurrentActivity();
        }
        return (Activity) con;
    }
}
