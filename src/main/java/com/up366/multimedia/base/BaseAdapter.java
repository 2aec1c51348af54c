/*
 * Base RecyclerView adapter whose rows are DataHolder entries, each pairing a view-type code with
 * a payload. Subclasses choose their view holders from the TYPE_ constant stored in each holder
 * and read payloads through getCurData.
 */
package com.up366.multimedia.base;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter{

    public static final int TYPE_HEADER     = 0x00000000;
    public static final int TYPE_NORMAL     = 0x00000001;
    public static final int TYPE_FOOTER     = 0x00000002;
    public static final int TYPE_NODATA     = 0x00000003;
    public static final int TYPE_PICTURE     = 0x00000004;
    public static final int TYPE_AUDIO      = 0x00000005;
    public static final int TYPE_VIDEO      = 0x00000006;
    /**
     * 数据列表
     */
    protected List<DataHolder> datas = new ArrayList<>();

    /**
     * 公用View设置方法
     */
    public View inflate(@NonNull ViewGroup parent,@LayoutRes int layout){
        // attachToRoot is false because RecyclerView attaches item views itself; the parent is
        // still passed so layout params are resolved against it.
        return LayoutInflater.from(parent.getContext()).inflate(layout,parent,false);
    }

    /**
     * A null list is ignored. Otherwise the given list is kept by reference, not copied, so the
     * caller and the adapter share it.
     */
    public void setDatas(List<DataHolder> datas){
        if(datas!=null) {
            this.datas = datas;
            notifyDataSetChanged();
        }
    }

    public  List<DataHolder> getDatas(){
        return  datas;
    }

    @SuppressWarnings("unchecked")
    public T getCurData(int position){
        // Unchecked cast of the holder's payload; a holder built without a payload yields null.
        return  (T) (datas.get(position)).o;
    }

    @Override
    public int getItemViewType(int position) {
        // Answers TYPE_NORMAL when the list is empty; otherwise answers the viewType stored in the
        // holder.
        return datas.size() == 0 ? TYPE_NORMAL : (datas.get(position)).viewType;
    }

    @Override
    public int getItemCount() {
        return  datas.size();
    }

    @SuppressWarnings("unused")
    public static class DataHolder<T>{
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
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder{
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
