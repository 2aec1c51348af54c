/*
 * A card-style settings row with a label, a cursor and a red dot; each value comes from XML
 * attributes or a setter, is kept in a field, and reaches the data-bound layout through one shared
 * refresh.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.up366.mobile.R;
import com.up366.mobile.databinding.SettingItemViewLayoutBinding;

public class SettingItemView extends CardView {

    /**
     * Default label, kept only for views built without attributes, since the styled read replaces
     * it with index 2 even when that attribute is unset, giving null.
     */
    private String text = "Setting";
    private boolean showCursor;
    private boolean showRedPoint;
    private SettingItemViewLayoutBinding binding;

    public SettingItemView(@NonNull Context context) {
        this(context, null);
    }

    public SettingItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only a view built with attributes reads its styled values; every view inflates its layout.
        if(attrs != null) {
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        text = mTypedArray.getString(2);
        showCursor = mTypedArray.getBoolean(0, false);
        showRedPoint = mTypedArray.getBoolean(1, false);
        mTypedArray.recycle();
        }

        // The binding must exist before initView, which reads it; attachToRoot true adds the
        // layout as this card's child.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.setting_item_view_layout, this, true);

        initView();
    }

    private void initView() {
        // INVISIBLE, not GONE, keeps the indicator's space, so toggling it does not shift the
        // label.
        binding.cursor.setVisibility(showCursor ? VISIBLE : INVISIBLE);
        binding.redPoint.setVisibility(showRedPoint ? VISIBLE : INVISIBLE);
        binding.text.setText(text);
    }


    /**
     * Each setter reruns initView, which reapplies all three fields.
     */
    public void setText(String text) {
        this.text = text;
        initView();
    }

    public void setShowCursor(boolean showCursor) {
        this.showCursor = showCursor;
        initView();
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
        initView();
    }
}
