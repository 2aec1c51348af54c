/*
 * Recycler adapter for a book's catalog that mixes header rows (view type 0, a TreeBookChapter)
 * with catalog rows (view type 1, a TreeNode<CatalogPage>). setDatas keeps the full list in
 * realDatas and copies into the inherited datas only the headers and the nodes whose isVisible
 * returns true. Clicking a node that has children flips its isExpand flag, and the shown list is
 * then rebuilt from realDatas. Each ChapterItemView is built with a reference to this adapter.
 */
package com.up366.mobile.book.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.book.fragment.view.ChapterHeadView;
import com.up366.mobile.book.fragment.view.ChapterItemView;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.book.model.TreeBookChapter;
import com.up366.mobile.book.model.TreeNode;
import com.up366.mobile.common.base.BaseRecyclerAdapter;

import java.util.List;

public class ChapterAdapter extends BaseRecyclerAdapter {
    /**
     * This holds the full, unfiltered row list, while datas holds only the rows on screen.
     * setDatas must run before onItemClick, because initDatas iterates this list.
     */
    private List<DataHolder> realDatas;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        BaseViewHolder holder;
        // Any view type other than 0 gets an item view.
        switch (viewType) {
            case 0:
                ChapterHeadView view = new ChapterHeadView(viewGroup.getContext());
                holder = new BaseViewHolder(view);
                break;
            default:
                ChapterItemView view1 = new ChapterItemView(viewGroup.getContext(), this);
                holder = new BaseViewHolder(view1);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Positions index the filtered datas list, not realDatas.
        DataHolder dataHolder = datas.get(position);
        switch (dataHolder.viewType) {
            case 0:
                ((ChapterHeadView) holder.itemView).setData((TreeBookChapter) dataHolder.o);
                break;
            case 1:
                ((ChapterItemView) holder.itemView).setNode((TreeNode<CatalogPage>) dataHolder.o);
                break;
        }
    }

    @Override
    public void setDatas(List<DataHolder> datas) {
        realDatas = datas;
        this.datas.clear();
        for (DataHolder dataHolder : realDatas) {
            // Rows whose type is neither 0 nor 1 are dropped here, while initDatas keeps every row
            // that is not type 1.
            if (dataHolder.viewType == 0) {
                this.datas.add(dataHolder);
            }
            if (dataHolder.viewType == 1) {
                TreeNode<CatalogPage> nodeOn = ((TreeNode<CatalogPage>) dataHolder.o);
                if (nodeOn.isVisible()) {
                    this.datas.add(dataHolder);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void onItemClick(TreeNode<CatalogPage> n) {
        DataHolder h = null;
        for (DataHolder data : datas) {
            if (data.viewType != 1) {
                continue;
            }
            // Only rows already shown are searched, and nodes are matched with equals, so a node
            // hidden at the moment cannot be toggled.
            if (data.o.equals(n)) {
                h = data;
                break;
            }
        }
        if (h != null) {
            TreeNode<CatalogPage> nodeOn = ((TreeNode<CatalogPage>) h.o);
            // Leaf nodes are ignored. For a parent, the list is filtered again from realDatas, so
            // rows whose isVisible result changed appear or disappear.
            if (nodeOn.hasSub) {
                nodeOn.isExpand = !nodeOn.isExpand;
                initDatas();
            }
        }
    }

    private void initDatas() {
        datas.clear();
        for (DataHolder dataHolder : realDatas) {
            if (dataHolder.viewType != 1) {
                datas.add(dataHolder);
            } else {
                TreeNode<CatalogPage> nodeOn = ((TreeNode<CatalogPage>) dataHolder.o);
                if (nodeOn.isVisible()) {
                    this.datas.add(dataHolder);
                }
            }
        }
        notifyDataSetChanged();
    }
}
