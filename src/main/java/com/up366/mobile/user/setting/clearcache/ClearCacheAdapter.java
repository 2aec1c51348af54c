/*
 * Turns the activity's DataHolder rows into views: homework and whole-book rows use the small
 * checkbox item, single-book rows use the large item with book details, header and footer rows are
 * plain inflated corner layouts, and any other view type becomes the empty-cache tip. Binding
 * hands each row's CacheInfo to its item view.
 */
package com.up366.mobile.user.setting.clearcache;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.multimedia.base.BaseAdapter;

public class ClearCacheAdapter extends BaseRecyclerAdapter {
    /**
     * Values 8 to 12 stay clear of 3, which the activity uses for the empty-cache tip row.
     */
    public static final int VIEW_TYPE_HOMEWORK = 8;
    public static final int VIEW_TYPE_SINGLE_BOOK = 9;
    public static final int VIEW_TYPE_TOTAL_BOOK = 10;
    public static final int VIEW_TYPE_HEADER_HALF_ROUND = 11;
    public static final int VIEW_TYPE_FOOTER_HALF_ROUND = 12;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseAdapter.BaseViewHolder basViewHolder;
        switch (viewType) {
            case VIEW_TYPE_HOMEWORK:
                basViewHolder = new BaseAdapter.BaseViewHolder(new ClearCacheLittleItemView(parent.getContext()));
                break;
            case VIEW_TYPE_SINGLE_BOOK:
                basViewHolder = new BaseAdapter.BaseViewHolder(new ClearCacheBigItemView(parent.getContext()));
                break;
            case VIEW_TYPE_TOTAL_BOOK:
                basViewHolder = new BaseAdapter.BaseViewHolder(new ClearCacheLittleItemView(parent.getContext()));
                break;
            case VIEW_TYPE_HEADER_HALF_ROUND:
                basViewHolder = new BaseAdapter.BaseViewHolder(inflate(parent, R.layout.clear_cache_header_corner_view));
                break;
            case VIEW_TYPE_FOOTER_HALF_ROUND:
                basViewHolder = new BaseAdapter.BaseViewHolder(inflate(parent, R.layout.clear_cache_footer_corner_view));
                break;
            default:
                // This default branch is what serves view type 3.
                basViewHolder = new BaseAdapter.BaseViewHolder(new NoDataBigTipView(parent.getContext()));
                break;
        }
        return basViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows have no case here and stay as inflated; each bound item case
        // casts data.o to CacheInfo, so rows of those types must be built with one.
        DataHolder data = datas.get(position);
        switch (getItemViewType(position)) {
            case 3: {
                ((NoDataBigTipView) holder.itemView).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_default, "尚无缓存...", ""));
                break;
            }
            case VIEW_TYPE_HOMEWORK: {
                ((ClearCacheLittleItemView) holder.itemView).setData((CacheInfo) data.o);
                break;
            }
            case VIEW_TYPE_SINGLE_BOOK: {
                ((ClearCacheBigItemView) holder.itemView).setData((CacheInfo) data.o);
                break;
            }
            case VIEW_TYPE_TOTAL_BOOK: {
                ((ClearCacheLittleItemView) holder.itemView).setData((CacheInfo) data.o);
                break;
            }
        }
    }
}
