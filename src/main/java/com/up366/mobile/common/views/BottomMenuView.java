/*
 * A bottom-bar tab view that inflates a data-bound layout into itself, then fills its icon and
 * label from XML attributes or leaves them at their defaults. Its height is measured from one
 * fixed dimension resource whatever the parent asks, and enabling or disabling the tab is passed
 * on to the icon.
 */
package com.up366.mobile.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.up366.mobile.R;
import com.up366.mobile.databinding.BottomMenuViewLayoutBinding;

public class BottomMenuView extends FrameLayout {

    private BottomMenuViewLayoutBinding binding;
    private int iconRes;
    private String text;

    public BottomMenuView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public BottomMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BottomMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The context is cast to Activity to reach its layout inflater, so the view must be
        // created with an Activity context; passing true attaches the inflated layout to this
        // frame.
        binding = DataBindingUtil.inflate(((Activity) context).getLayoutInflater(), R.layout.bottom_menu_view_layout, this, true);
        if (attrs != null) {
            TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BottomMenuView);
            // Attribute index 0 is read as the icon resource and index 1 as the label; with no
            // attributes both keep their field defaults, icon 0 and a null text.
            iconRes = mTypedArray.getResourceId(0, 0);
            text = mTypedArray.getString(1);
            mTypedArray.recycle();
        }
        binding.icon.setImageResource(iconRes);
        binding.name.setText(text);
    }

    public void setText(String text) {
        binding.name.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passing the state on to the icon lets a state-dependent drawable show the enabled or
        // disabled look.
        binding.icon.setEnabled(enabled);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is built from a fixed dimension in UNSPECIFIED mode, so the parent's
        // height constraint is ignored and the tab keeps one bar height.
        final int expandSpec = View.MeasureSpec.makeMeasureSpec(getContext().getResources().
                getDimensionPixelSize(R.dimen.main_bottom_view_tab_bar_height), View.MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthMeasureSpec, expandSpec);
        setMeasuredDimension(widthMeasureSpec, expandSpec);

    }

}
