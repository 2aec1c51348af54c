/*
 * Grid cell showing one picture, one video thumbnail or an add-picture placeholder, with an
 * optional video badge and delete marker. Callers set the position, listeners, edit mode and the
 * add-mode/size pair, then call setData, which reads isAddModel and itemSize, so setModelAndSize
 * must come first. Taps pass the item, its position and the edit flag to the click listener, and
 * long presses do the same for every type except the placeholder.
 */
package com.up366.multimedia.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.afollestad.materialcamera.R;
import com.up366.common.BitmapUtilsUp;
import com.up366.multimedia.listener.OnPicVideoItemClickListener;
import com.up366.multimedia.listener.OnPicVideoItemLongClickListener;
import com.up366.multimedia.model.PictureVideo;

public class PictrureVideoItemView extends FrameLayout {

	private ImageView delView;


	/**
	 * Only stored to be handed back to listeners; nothing here derives it from layout.
	 */
	private int position;

	public PictrureVideoItemView(Context context) {
		super(context);
		init(context);
	}

	public PictrureVideoItemView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PictrureVideoItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * 兼容RecycleView
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resets the width to WRAP_CONTENT on each attach and requests a new layout so it applies.
		getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		requestLayout();
	}


	private ImageView viewPicImage;

	/**
	 * Captured in init so setData can restore them on a reused cell last bound as a lone image.
	 */
	private ImageView.ScaleType defaultScaleType;

	private boolean defaultAdjustViewBounds;

	private ImageView viewPicVideoBtn;

	private PictureVideo pictureVideo;

	private boolean editMode;

	private boolean isAddModel;

	private int itemSize;

	private OnPicVideoItemClickListener itemClickListener;

	private OnPicVideoItemLongClickListener itemLongClickListener;

	private void init(final Context context) {
		View view = View.inflate(context, R.layout.view_picture_video_item, this);
		viewPicVideoBtn = (ImageView) view.findViewById(R.id.view_pic_video_btn);
		delView = (ImageView) view.findViewById(R.id.view_delete_view);
		viewPicVideoBtn.setVisibility(GONE);
		delView.setVisibility(GONE);

		viewPicImage = (ImageView) view.findViewById(R.id.view_pic_image);
		defaultScaleType = viewPicImage.getScaleType();
		defaultAdjustViewBounds = viewPicImage.getAdjustViewBounds();
		// Fires for the placeholder too; the listener receives the item and decides.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(view, pictureVideo, position, editMode);
				}
			}
		});
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// type 0 is the "add picture" item
				if (pictureVideo.type == 0) {
					// Returning true consumes the long press so a click does not also fire; the
					// same holds when no listener is set.
					return true;
				}
				if (null != itemLongClickListener) {
					itemLongClickListener.onItemLongClick(view, pictureVideo, position, editMode);
				}
				return true;
			}
		});
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}


	/**
	 * @param pictureVideo 数据
	 */
	public void setData(PictureVideo pictureVideo) {
		this.pictureVideo = pictureVideo;
		// The badge follows isVideo, independent of type.
		viewPicVideoBtn.setVisibility(pictureVideo.isVideo() ? VISIBLE : GONE);
		viewPicImage.setAdjustViewBounds(defaultAdjustViewBounds);
		viewPicImage.setScaleType(defaultScaleType);
		// Type 0 shows the bundled add icon, type 1 loads url, and any other type loads posterUrl,
		// the latter two with media_default as the fallback image.
		if (pictureVideo.type == 0) {
			BitmapUtilsUp.display(viewPicImage, R.drawable.add_picture);
		} else if (pictureVideo.type == 1) {
			// A lone item outside add mode adjusts its bounds to the image and aligns it to the
			// top-left (FIT_START) instead of the layout's default.
			if (!isAddModel && itemSize == 1) {
				viewPicImage.setAdjustViewBounds(true);
				viewPicImage.setScaleType(ImageView.ScaleType.FIT_START);
			}
			BitmapUtilsUp.display(viewPicImage, pictureVideo.url, R.drawable.media_default);
		} else {
			if (!isAddModel && itemSize == 1) {
				viewPicImage.setAdjustViewBounds(true);
				viewPicImage.setScaleType(ImageView.ScaleType.FIT_START);
			}
			BitmapUtilsUp.display(viewPicImage, pictureVideo.posterUrl, R.drawable.media_default);
		}
	}


	public void setItemClickListener(OnPicVideoItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setItemLongClickListener(OnPicVideoItemLongClickListener listener) {
		itemLongClickListener = listener;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		delView.setVisibility(this.editMode ? VISIBLE : GONE);
	}

	public void setModelAndSize(boolean isAddModel, int size) {
		this.isAddModel = isAddModel;
		this.itemSize = size;
	}
}
