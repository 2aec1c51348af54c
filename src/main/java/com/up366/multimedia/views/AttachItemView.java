/*
 * Shows one attachment row: an extension-based icon, the file name, a formatted size, and a
 * divider and background that depend on whether the row closes its group. setData stores the
 * attachment that the click handler reads, so it must run before the row is tapped. A tap checks
 * the network, then opens the audio preview for extensions mapped to the audio icon and the
 * general preview for everything else.
 */
package com.up366.multimedia.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialcamera.R;
import com.up366.common.BitmapUtilsUp;
import com.up366.common.ByteUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.StringUtils;
import com.up366.multimedia.activity.AttachPreviewActivity;
import com.up366.multimedia.activity.AudioPreviewActivity;
import com.up366.multimedia.model.MediaAttachInfo;

import java.util.HashMap;
import java.util.Map;

public class AttachItemView extends LinearLayout {


	/**
	 * Maps lower-case extensions to icon drawables; several share one icon (pptx with ppt, rar
	 * with zip), and the click handler treats any extension mapped to att_mp3, here mp3 and wav,
	 * as audio.
	 */
	static final Map<String, Integer> ATT_MAP = new HashMap<>();

	static {
		ATT_MAP.put("docx", R.drawable.att_docx);
		ATT_MAP.put("mp3", R.drawable.att_mp3);
		ATT_MAP.put("pdf", R.drawable.att_pdf);
		ATT_MAP.put("ppt", R.drawable.att_ppt);
		ATT_MAP.put("pptx", R.drawable.att_ppt);
		ATT_MAP.put("txt", R.drawable.att_txt);
		ATT_MAP.put("wav", R.drawable.att_mp3);
		ATT_MAP.put("xls", R.drawable.att_xlsx);
		ATT_MAP.put("xlsx", R.drawable.att_xlsx);
		ATT_MAP.put("zip", R.drawable.att_zip);
		ATT_MAP.put("rar", R.drawable.att_zip);
	}

	private View rootView;

	private ImageView iconView;

	private TextView fileNameView;

	private TextView attSizeView;

	private View attItemLine;

	private MediaAttachInfo attachInfo;

	/**
	 * Starts at 0 and is applied on every setData, so setNameTextSize must be called first or the
	 * name is set to size 0.
	 */
	private int nameTextSize;


	public AttachItemView(Context context) {
		super(context);
		init(context, null);
	}

	public AttachItemView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public AttachItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(final Context context, @Nullable AttributeSet attrs) {
		// Inflating with this as the root attaches the layout to this view and returns this view,
		// so rootView and the click target cover the whole row.
		rootView = LayoutInflater.from(context).inflate(R.layout.media_attachment_item, this);

		iconView = (ImageView) rootView.findViewById(R.id.att_icon);
		fileNameView = (TextView) rootView.findViewById(R.id.att_filename);
		attSizeView = (TextView) rootView.findViewById(R.id.att_size);
		attItemLine = rootView.findViewById(R.id.att_item_line);

		rootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkUtilsUp.isConnected()) {
					Toast.makeText(v.getContext(), "请先连接网络！", Toast.LENGTH_LONG).show();
					return;
				}
				// The audio preview gets the whole MediaAttachInfo, while the general preview gets
				// only the name as title and the view URL.
				if (R.drawable.att_mp3 == getImageId(attachInfo)) {
					Intent intentAudio = new Intent(context, AudioPreviewActivity.class);
					intentAudio.putExtra("attachInfo", attachInfo);
					context.startActivity(intentAudio);
				} else {
					Intent intentAudio = new Intent(context, AttachPreviewActivity.class);
					intentAudio.putExtra("title", attachInfo.getName());
					intentAudio.putExtra("previewUrl", attachInfo.getViewUrl());
					context.startActivity(intentAudio);
				}
			}
		});
	}

	/**
	 * 兼容RecycleView
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		requestLayout();
	}

	public void setData(MediaAttachInfo attachInfo, boolean isFirst, boolean isLast) {
		this.attachInfo = attachInfo;
		// Every visual property is reset before use because rows are reused; otherwise a row last
		// bound at the end of a group would keep its hidden divider.
		fileNameView.setTextSize(nameTextSize);
		fileNameView.setCompoundDrawables(null, null, null, null);
		iconView.setVisibility(VISIBLE);
		attItemLine.setVisibility(VISIBLE);
		if (isLast) {
			setBackgroundResource(R.drawable.attachment_bottom_bg);
			attItemLine.setVisibility(INVISIBLE);
		} else {
			setBackgroundResource(R.drawable.attachment_midden_bg);
		}

		BitmapUtilsUp.display(iconView, getImageId(attachInfo));
		fileNameView.setText(attachInfo.getName());
		attSizeView.setText(ByteUtilsUp.bytesToMKB(attachInfo.getSize()));
	}

	private int getImageId(MediaAttachInfo info) {
		String ext = info.getExt();
		if (!StringUtils.isEmptyOrNull(ext)) {
			ext = ext.toLowerCase();
		}
		// Example: 'PDF' becomes 'pdf' and gets att_pdf; a null extension, or one not in the map
		// such as 'png', gets att_common.
		return ATT_MAP.containsKey(ext) ? ATT_MAP.get(ext) : R.drawable.att_common;
	}


	public void setNameTextSize(int textSize) {
		nameTextSize = textSize;
	}
}
