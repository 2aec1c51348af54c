/*
 * Turns a flat list of DataHolder entries into rows: view types 1 and 5 become single-attachment
 * rows, 4 and 6 become picture/video grid rows, type 0 creates a header view and unknown types
 * fall back to an attachment row. On bind, each row first receives the divider height or name size
 * stored by setAttrs, then its payload.
 */
package com.up366.multimedia.views;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.multimedia.base.BaseAdapter;
import com.up366.multimedia.model.MediaAttachInfo;
import com.up366.multimedia.util.AlbumHelper;

import java.util.ArrayList;

public class AttachmentAdapter extends BaseAdapter<MediaAttachInfo> {

	private int dividerHeight;

	private int attTextSize;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder holder;
		switch (viewType) {
			case 0:
				holder = new BaseViewHolder(new AttachHeaderItemView(parent.getContext()));
				break;
			case 1:
			case 5:
				holder = new BaseViewHolder(new AttachItemView(parent.getContext()));
				break;
			case 4:
			case 6:
				holder = new BaseViewHolder(new AttachPicVideoItemView(parent.getContext()));
				break;
			default:
				holder = new BaseViewHolder(new AttachItemView(parent.getContext()));
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast of dataHolder.o depends on the type matching the payload: a MediaAttachInfo for
		// 1 and 5, an ArrayList of image items for 4 and 6.
		DataHolder dataHolder = datas.get(position);
		int viewType = dataHolder.viewType;

		switch (viewType) {
			case 1:
			case 5:
				((AttachItemView) holder.itemView).setNameTextSize(attTextSize);
				((AttachItemView) holder.itemView).setData((MediaAttachInfo) dataHolder.o, isFirst(position), isLast(position));
				break;
			case 4:
			case 6:
				((AttachPicVideoItemView) holder.itemView).setDividerHeight(dividerHeight);
				((AttachPicVideoItemView) holder.itemView).setData((ArrayList<AlbumHelper.ImageItem>) dataHolder.o);
				break;
		}
	}

	/**
	 * A row opens its group at position 0 or when the entry before it is not an attachment; e.g. a
	 * grid at 2 makes the attachment at 3 first.
	 */
	private boolean isFirst(int position) {
		if (position == 0) {
			return true;
		}
		DataHolder holder = datas.get(position - 1);
		return !(holder.o instanceof MediaAttachInfo);
	}

	/**
	 * Mirrors isFirst: the final position, or one followed by a non-attachment entry, closes the
	 * group.
	 */
	private boolean isLast(int position) {
		if (position == datas.size() - 1) {
			return true;
		}
		DataHolder holder = datas.get(position + 1);
		return !(holder.o instanceof MediaAttachInfo);
	}


	public void setAttrs(int dividerHeight, int attTextSize) {
		this.dividerHeight = dividerHeight;
		this.attTextSize = attTextSize;
	}
}
