/*
 * Base RecyclerView adapter whose rows are a list of DataHolder entries, each carrying its own
 * view type and payload. Subclasses map types to view holders, while item count and types come
 * straight from the list. setDatas swaps in a new list and notifies the view, but defers the
 * notify while the attached RecyclerView is computing layout. The view reference needed for that
 * check is kept only between attach and detach.
 */
package com.up366.mobile.common.base;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.task.TaskUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter {
    public static final int TYPE_ERROR = -1;
    public static final int TYPE_LOADING = -2;
    public static final int TYPE_NODATA_FIRST = -3;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_NODATA = 3;
    public static final int TYPE_DEFINE = 4;

    private RecyclerView recyclerView;

    public static class DataHolder<T> {
        public int viewType;
        public T o;

        public DataHolder() {
        }

        public DataHolder(int viewType) {
            this.viewType = viewType;
        }

        public DataHolder(int viewType, T o) {
            this.viewType = viewType;
            this.o = o;
        }

        @Override
        public String toString() {
            return "DataHolder{" +
                    "viewType=" + viewType +
                    ", o=" + o +
                    '}';
        }
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected List<DataHolder> datas = new ArrayList<>();

    public View inflate(@NonNull ViewGroup parent, @LayoutRes int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    /**
     * A null list is ignored and the current rows stay. The given list is stored as is, so later
     * changes to it show up here after the next notify.
     */
    public void setDatas(List<DataHolder> datas){
        if (datas != null){
            this.datas = datas;
            // notifying while RecyclerView computes its layout is not allowed, so retry later
            if (isInComputingOrScrollingState()) {
                // The retry reads this.datas when it runs, so the most recent list wins. It keeps
                // rescheduling every 100 ms for as long as layout is still being computed.
                TaskUtils.postMainTaskDelay(100, () -> setDatas(BaseRecyclerAdapter.this.datas));
            } else {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    private boolean isInComputingOrScrollingState() {
        // Only layout computation is checked, and while no RecyclerView is attached the notify
        // happens at once.
        return this.recyclerView != null && this.recyclerView.isComputingLayout();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    public List<DataHolder> getDatas() {
        return datas;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list yields TYPE_NORMAL instead of indexing into the list.
        return datas.size() == 0 ? TYPE_NORMAL : datas.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
