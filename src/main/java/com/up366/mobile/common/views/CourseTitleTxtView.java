/*
 * Inflates a layout holding a title TextView into this FrameLayout and binds that child by
 * annotation injection, so setTitleTxt can change its text. All three constructors run the same
 * init, so the child exists however the view is created. Once attached, the view forces its own
 * width to match its parent.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.common.ViewUtils;
import com.up366.mobile.R;

import org.xutils.view.annotation.ViewInject;

public class CourseTitleTxtView extends FrameLayout {

    @ViewInject(R.id.course_title_txt)
    private TextView bookName;

    public CourseTitleTxtView(Context context) {
        super(context);
        init();
    }

    public CourseTitleTxtView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseTitleTxtView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflation has to come first. Injection looks up course_title_txt among the children just
     * added, and bookName is only usable after that lookup.
     */
    private void init(){
        inflate(getContext(), R.layout.course_title_view_layout, this);
        ViewUtils.inject(this);
    }

    /**
     * Replaces whatever width the parent's layout params carried, then asks for a new layout pass
     * so the wider size takes effect.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setTitleTxt(String s){
        bookName.setText(s);
    }
}
