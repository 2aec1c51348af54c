/*
 * Binds one album's pictures to square grid cells and tracks which ones are picked, in a list the
 * owner may share. Each picture's selected flag is rebuilt on bind by matching imagePath against
 * that list. Each tap adds or removes the picture and reports the list through
 * OnDataUpdateListener. With maxSize 1 the checkmark is hidden and every tap adds and reports at
 * once; otherwise an addition beyond maxSize is undone with a toast.
 */
package com.up366.multimedia.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialcamera.R;
import com.up366.common.BitmapUtilsUp;
import com.up366.common.DpUtilsUp;
import com.up366.multimedia.base.BaseAdapter;
import com.up366.multimedia.listener.OnDataUpdateListener;
import com.up366.multimedia.util.AlbumHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明: 单个Bucket里面的图片数据。
 */
public class AlbumAdapter extends BaseAdapter<AlbumHelper.ImageItem> {
    private OnDataUpdateListener listener;
    private ArrayList<AlbumHelper.ImageItem> selectItems = new ArrayList<>();
    private int maxSize = 9;
    /**
     * Screen width and cell height are computed when the first view is created and then cached;
     * zero means not yet measured.
     */
    private int windowWidth = 0;
    private int viewHeight = 0;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflate(parent, R.layout.media_album_picture_item);
        if (windowWidth == 0)
            windowWidth = parent.getContext().getResources().getDisplayMetrics().widthPixels;
        // Cell side is a quarter of the screen width after three 3dp gaps between four columns.
        // For example, 1080px wide with dp2px(3) at 9px gives (1080 - 27) / 4 = 263px, and the
        // height is set equal so the cells are square.
        if (viewHeight == 0)
            viewHeight = (windowWidth - DpUtilsUp.dp2px(3.0F) * 3) / 4;
        /**
         * 图片高度设置相等的宽度
         */
        view.getLayoutParams().height = viewHeight;
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ImageView view = holder.itemView.findViewById(R.id.album_pic_image);
        final ImageView selectView = holder.itemView.findViewById(R.id.album_pic_select_view);
        final AlbumHelper.ImageItem cur = getCurData(position);
        // Items arrive as new objects when a bucket loads, so the flag is reset and rebuilt by
        // comparing paths with the selection.
        if (maxSize != 1) {
            cur.isSelected = false;
            AlbumHelper.ImageItem hasItem = null;
            for (AlbumHelper.ImageItem item : selectItems) {
                if (item.imagePath.equals(cur.imagePath)) {
                    hasItem = item;
                    cur.isSelected = true;
                    break;
                }
            }
            if (hasItem != null) {
                // Swaps the stored entry for this bound object, so the list holds the instance
                // that the click handler later toggles and removes.
                selectItems.set(selectItems.indexOf(hasItem), cur);
            }
            selectView.setImageResource(cur.isSelected ? R.drawable.radio_selected : R.drawable.radio_unslected);
        } else {
            selectView.setVisibility(View.GONE);
        }
        BitmapUtilsUp.display(view, cur.imagePath, R.drawable.media_default);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleItemClick(view, cur, selectView);
            }
        });
    }

    /**
     * In single mode the tap always selects and reports, and AlbumActivity answers by returning
     * the selection and finishing.
     */
    private void handleItemClick(View view, AlbumHelper.ImageItem cur, ImageView selectView) {
        if (maxSize == 1) {
            cur.isSelected = true;
            selectItems.add(cur);
            notifyDataUpdate();
        } else {
            cur.isSelected = !cur.isSelected;
            if (!cur.isSelected) {
                selectItems.remove(cur);
                selectView.setImageResource(R.drawable.radio_unslected);
                notifyDataUpdate();
            } else {
                selectItems.add(cur);
                // Adds first, then checks. With maxSize 9 and nine picked, a tenth tap makes the
                // size 10, so the item is removed again, its flag is cleared, its icon is left
                // unchanged, and the toast names the limit.
                if (selectItems.size() > maxSize) {
                    cur.isSelected = false;
                    selectItems.remove(cur);
                    Toast.makeText(view.getContext(), "最多能够选择" + maxSize + "张", Toast.LENGTH_LONG).show();
                } else {
                    notifyDataUpdate();
                    selectView.setImageResource(R.drawable.radio_selected);
                }
            }
        }
    }

    private void notifyDataUpdate() {
        if (listener != null) {
            listener.onSelectedUpdate(selectItems);
        }
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<AlbumHelper.ImageItem> getSelectItems() {
        return selectItems;
    }

    public void setSelectItems(ArrayList<AlbumHelper.ImageItem> selectItems) {
        // Null becomes an empty list; any other list is kept by reference, so later taps modify
        // the caller's list. notifyDataSetChanged then rebinds every cell so the checkmarks follow
        // the new selection.
        this.selectItems = selectItems == null ? new ArrayList<AlbumHelper.ImageItem>() : selectItems;
        notifyDataSetChanged();
    }

    public OnDataUpdateListener getListener() {
        return listener;
    }

    public void setListener(OnDataUpdateListener listener) {
        this.listener = listener;
    }
}
