/*
 * Wraps the PictureVideoGridView that shows a group of pictures and videos inside the attachment
 * list. setDividerHeight only stores the value, and setData hands it to the grid before the items,
 * so the height must be set before setData to apply to that bind.
 */
package com.up366.multimedia.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialcamera.R;
import com.up366.multimedia.util.AlbumHelper;

import java.util.ArrayList;

public class AttachPicVideoItemView extends LinearLayout {


	private View rootView;

	private PictureVideoGridView gridView;

	/**
	 * Stays 0 until setDividerHeight is called.
	 */
	private int dividerHeight;

	public AttachPicVideoItemView(Context context) {
		super(context);
		init(context, null);
	}

	public AttachPicVideoItemView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public AttachPicVideoItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(final Context context, @Nullable AttributeSet attrs) {
		// Attaches the inflated layout to this view before the grid is looked up in it.
		rootView = LayoutInflater.from(context).inflate(R.layout.media_attachment_pic_video_item, this);
		gridView = (PictureVideoGridView) rootView.findViewById(R.id.pic_gridview);
	}

	public void setData(ArrayList<AlbumHelper.ImageItem> dataList) {
		gridView.setDividerHeight(dividerHeight);
		gridView.setDatas(dataList);
	}

	public void setDividerHeight(int dividerHeight) {
		this.dividerHeight = dividerHeight;
	}
}
