package com.up366.mobile.temp;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the style guide: each a title and a container, handed to its entry's initView.
 */
public class StyleguideActivityAdapter extends RecyclerView.Adapter<StyleguideActivityAdapter.ItemHolder> {

    private List<StyleguideActivityItemData> datas = new ArrayList<>();

    /**
     * Held by reference, so entries added to the list afterwards show at the next layout.
     */
    public void setDatas(List<StyleguideActivityItemData> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.styleguide_activity_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // A recycled row still holds the views of the entry it showed before.
        holder.container.removeAllViews();
        datas.get(position).initView(holder.title, holder.container);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final FrameLayout container;

        ItemHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.styleguide_item_title);
            container = itemView.findViewById(R.id.styleguide_item_container);
        }
    }
}
