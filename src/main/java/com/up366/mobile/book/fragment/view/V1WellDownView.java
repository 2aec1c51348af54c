/*
 * Shows the end-of-chapter panel with a next-unit button and a back-to-catalog button, whose click
 * listeners come from the host. Each setter stores its listener and attaches it to its button at
 * once, so it works only on a view built outside edit mode, where the binding exists.
 */
package com.up366.mobile.book.fragment.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.up366.mobile.R;
import com.up366.mobile.databinding.V1WellDownViewLayoutBinding;

public class V1WellDownView extends FrameLayout {

    /**
     * Null in edit mode, where the layout is inflated without a binding.
     */
    private V1WellDownViewLayoutBinding wellDownBinding;
    private OnClickListener nextUnitListener;
    private OnClickListener backToCatalogListener;

    public V1WellDownView(@NonNull Context context) {
        this(context, null);
    }

    public V1WellDownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public V1WellDownView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            inflate(context, R.layout.v1_well_down_view_layout, this);
        } else {
            wellDownBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                    R.layout.v1_well_down_view_layout, this, true);
        }
    }

    public void setNextUnitListener(OnClickListener nextUnitListener) {
        this.nextUnitListener = nextUnitListener;
        wellDownBinding.gameOverNextUnit.setOnClickListener(nextUnitListener);
    }

    public void setBackToCatalogListener(OnClickListener backToCatalogListener) {
        this.backToCatalogListener = backToCatalogListener;
        wellDownBinding.gameOverBackCatalog.setOnClickListener(backToCatalogListener);
    }
}
