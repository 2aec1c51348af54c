/*
 * A vertical RecyclerView that owns its AttachmentAdapter. Divider height and attachment-name size
 * come from XML attributes read once in init and are handed to the adapter before it is attached;
 * setData converts the attachment list into DataHolder entries and replaces the adapter's data.
 */
package com.up366.multimedia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.afollestad.materialcamera.R;
import com.up366.common.DpUtilsUp;
import com.up366.multimedia.model.MediaAttachInfo;
import com.up366.multimedia.util.DataHolderUtils;

import java.util.List;

public class AttachmentView extends RecyclerView {


    /**
     * 5dp in pixels, kept when the view is built in code or the attribute is absent.
     */
    private int dividerHeight = DpUtilsUp.dp2px(5.0F);

    private int attTextSize = 14;

    private AttachmentAdapter adpter;

    public AttachmentView(Context context) {
        super(context);
        init(context, null);
    }

    public AttachmentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AttachmentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);

        if (null != attrs) {
            TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AttachmentView);
            dividerHeight = mTypedArray.getDimensionPixelOffset(R.styleable.AttachmentView_attachmentPictureDividerHeight,
                                                                DpUtilsUp.dp2px(5.0F));
            // The size attribute is read in pixels and divided back by scaledDensity to get sp,
            // the unit TextView.setTextSize uses by default; e.g. 16sp at scaledDensity 2 reads as
            // 32px and rounds back to 16, and the 14sp default round-trips to 14.
            float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
            attTextSize = Math.round(mTypedArray.getDimension(R.styleable.AttachmentView_attachmentNameTextSize,
                                                              14 * scaledDensity) / scaledDensity);

            mTypedArray.recycle();
        }

        adpter = new AttachmentAdapter();
        // The adapter keeps copies of these ints, so later changes to the fields here would not
        // reach it.
        adpter.setAttrs(dividerHeight, attTextSize);
        setAdapter(adpter);

    }


    public void setData(List<MediaAttachInfo> remoteAttachs) {
        adpter.setDatas(DataHolderUtils.convertToMediaDataHolder(remoteAttachs));
    }
}
