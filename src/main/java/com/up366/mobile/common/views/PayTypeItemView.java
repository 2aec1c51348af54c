/*
 * Row for choosing a payment type, showing an icon and label plus a radio image for whether it is
 * selected. Icon, text and initial selection come from XML attributes, and init applies them
 * through a data binding. setSelected and isSelected keep the radio image in step with the
 * radioSelected field rather than the View's built-in selected state.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.mobile.R;
import com.up366.mobile.databinding.PayTypeItemViewBinding;

/**
 * 支付方式选择View
 */

public class PayTypeItemView extends LinearLayout {
    private PayTypeItemViewBinding binding;
    private Drawable drawableLeft;
    private String payText;
    private boolean radioSelected;

    public PayTypeItemView(Context context) {
        super(context);
        init();
    }

    /**
     * Attributes are read by position: index 0 is the icon, 2 the label, and 1 the initial
     * selection, defaulting to false. The one-argument constructor skips this, so it gets the
     * fallback icon, the layout's label and an unselected radio.
     */
    public PayTypeItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PayTypeItemView);
        drawableLeft = mTypedArray.getDrawable(0);
        payText = mTypedArray.getString(2);
        radioSelected = mTypedArray.getBoolean(1, false);
        mTypedArray.recycle();
        init();
    }

    public PayTypeItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PayTypeItemView);
        drawableLeft = mTypedArray.getDrawable(0);
        payText = mTypedArray.getString(2);
        radioSelected = mTypedArray.getBoolean(1, false);
        mTypedArray.recycle();
        init();
    }

    public PayTypeItemViewBinding getBinding() {
        return binding;
    }

    /**
     * In the layout editor it inflates without binding, so binding and getBinding stay null there.
     * Otherwise it inflates through the LayoutInflater of GB.getCallBack()'s current Activity,
     * attaching to this view. It falls back to R.drawable.zhifubao when no icon attribute was
     * given. An empty or null payText leaves the layout's own text.
     */
    private void init() {
        if (isInEditMode()) {
            View.inflate(getContext(), R.layout.pay_type_item_view, this);
        } else {
            binding = DataBindingUtil.inflate(GB.getCallBack().getCurrentActivity().getLayoutInflater(), R.layout.pay_type_item_view, this, true);
            if (drawableLeft == null) {
                drawableLeft = GB.getCallBack().getCurrentActivity().getResources().getDrawable(R.drawable.zhifubao);
            }
            drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());//必须设置图片大小，否则不显示
            binding.payTypeItemTv.setCompoundDrawables(drawableLeft, null, null, null); //设置左图标
            if (!StringUtils.isEmptyOrNull(payText)) {
                binding.payTypeItemTv.setText(payText);
            }
            binding.payTypeItemRadioIm.setImageResource(radioSelected ? R.drawable.radio_selected : R.drawable.radio_unslected);
        }
    }

    /**
     * Overrides View.setSelected without calling super, so the View's selected state and any
     * state-based drawables are untouched; only the field and the radio image change. It uses
     * binding, which is set only outside edit mode.
     */
    @Override
    public void setSelected(boolean selected) {
        this.radioSelected = selected;
        binding.payTypeItemRadioIm.setImageResource(radioSelected ? R.drawable.radio_selected : R.drawable.radio_unslected);
    }

    @Override
    public boolean isSelected() {
        return radioSelected;
    }
}
