/*
 * A fixed label view. The text, the 14sp size, the dark color and the padding (10dp above, 5dp
 * below, none at the sides) are all set once in the constructor.
 */
package com.up366.multimedia.views;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.afollestad.materialcamera.R;
import com.up366.common.DpUtilsUp;

/**
 * Title row above the file attachments in AttachmentAdapter.
 */
public class AttachHeaderItemView extends TextView {

    public AttachHeaderItemView(Context context) {
        super(context);
        setText("附件");
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(context.getResources().getColor(R.color.text_dark));
        setPadding(0, DpUtilsUp.dp2px(10), 0, DpUtilsUp.dp2px(5));
    }
}
