/*
 * Shows a list of album buckets, one text row each. setDatas replaces the list and
 * setSelectedPosition marks a row, and both redraw through notifyDataSetChanged. getView builds a
 * plain TextView the first time and reuses convertView after that, setting the text, color and
 * tick again on every call.
 */
package com.up366.multimedia.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.afollestad.materialcamera.R;
import com.up366.common.DpUtilsUp;
import com.up366.multimedia.util.AlbumHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of album buckets, "name（count）"; the selected row is blue with a tick.
 */
public class TopPopupAdapter extends BaseAdapter {
    private final Context context;
    private List<AlbumHelper.ImageBucket> datas = new ArrayList<>();
    /**
     * Starts at 0, so the first bucket is marked until told otherwise. A position of -1 or one
     * past the end marks no row.
     */
    private int selectedPosition = 0;

    public TopPopupAdapter(Context context) {
        this.context = context;
    }

    public List<AlbumHelper.ImageBucket> getDatas() {
        return datas;
    }

    public void setDatas(List<AlbumHelper.ImageBucket> datas) {
        // A null list becomes an empty one, so getCount and getItem never touch null.
        this.datas = datas == null ? new ArrayList<AlbumHelper.ImageBucket>() : datas;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on every recycled row being a TextView built below.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setMinHeight(DpUtilsUp.dp2px(48));
            view.setPadding(DpUtilsUp.dp2px(15), 0, DpUtilsUp.dp2px(15), 0);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        AlbumHelper.ImageBucket bucket = datas.get(position);
        boolean selected = position == selectedPosition;
        // Uses full-width brackets around the image count. For example, a bucket "Camera" with 12
        // images shows "Camera（12）".
        view.setText(bucket.bucketName + "（" + bucket.imageList.size() + "）");
        view.setTextColor(context.getResources().getColor(selected ? R.color.media_blue : R.color.text_dark));
        // The right drawable is cleared to 0 when the row is not selected, because a reused view
        // may still carry the tick.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, selected ? R.drawable.radio_selected : 0, 0);
        return view;
    }
}
