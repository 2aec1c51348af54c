/*
 * Shows a top bar with a live-class entry and two notebook buttons, inflated and injected at
 * construction like the other composite views here. The live entry is a LivingIconView whose look
 * is driven through setLivingType. One annotated click handler receives taps on all three areas
 * and logs an analytics event for each. It opens the matching activity when Auth reports a
 * signed-in user, and otherwise shows a toast asking the user to log in first. Width is forced to
 * match the parent once attached.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.course.live.LiveActivity;
import com.up366.mobile.course.wordnote.WordNoteActivity;
import com.up366.mobile.course.wrongnote.WrongNoteActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CourseTopView extends FrameLayout {
    @ViewInject(R.id.living_view_ll)
    private LivingIconView livingView;
    /**
     * Kept from the constructor so the click handler can call startActivity on it.
     */
    private Context context;

    public CourseTopView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CourseTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CourseTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.course_top_view_layout, this);
        ViewUtils.inject(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    /**
     * Passes the type straight to the injected LivingIconView, so it is usable only after init has
     * run.
     */
    public void setLivingType(int type) {
        livingView.setType(type);
    }

    /**
     * xUtils event injection binds this handler to exactly the three listed ids. An id outside the
     * switch cases would fall through with no action.
     */
    @Event(value = {R.id.living_view_ll, R.id.word_note_btn_ll, R.id.wrong_note_btn_ll}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.living_view_ll:
                // The event is logged before the login check, so taps are counted whether or not
                // the user is signed in.
                Up366AppMonitor.onEvent(CustomEvent.智能课堂_直播课);
                if (Auth.isAuth()) {
                    context.startActivity(new Intent(context, LiveActivity.class));
                } else {
                    // The toast tells the user they are not logged in and should log in first. No
                    // activity is started in this case.
                    ToastUtils.show("你还没有登录，请先登录！");
                }
                break;
            case R.id.word_note_btn_ll:
                Up366AppMonitor.onEvent(CustomEvent.智能课堂_生词本);
                if (Auth.isAuth()) {
                    context.startActivity(new Intent(context, WordNoteActivity.class));
                } else {
                    ToastUtils.show("你还没有登录，请先登录！");
                }
                break;
            case R.id.wrong_note_btn_ll:
                Up366AppMonitor.onEvent(CustomEvent.智能课堂_错题本);
                if (Auth.isAuth()) {
                    context.startActivity(new Intent(context, WrongNoteActivity.class));
                } else {
                    ToastUtils.show("你还没有登录，请先登录！");
                }
                break;
        }
    }
}
