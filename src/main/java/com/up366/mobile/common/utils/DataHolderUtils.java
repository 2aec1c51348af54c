/*
 * Builds item lists for BaseRecyclerAdapter by wrapping each data object, or a single placeholder,
 * in a DataHolder marked with an integer type. The three getters each return a one-element list of
 * type -2, -1 or -3. The two converters wrap every item as type 1, and when the input is null or
 * empty they return one type-3 holder instead.
 */
package com.up366.mobile.common.utils;

import com.up366.mobile.common.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DataHolderUtils {

    /**
     * The type parameter T is not used by the three placeholder getters.
     */
    public static <T> List<BaseRecyclerAdapter.DataHolder> getLoadingDataHolder(){
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        datas.add(new BaseRecyclerAdapter.DataHolder(-2));
        return datas;
    }

    public static <T> List<BaseRecyclerAdapter.DataHolder> getErrorDataHolder(){
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        datas.add(new BaseRecyclerAdapter.DataHolder(-1));
        return datas;
    }

    public static <T> List<BaseRecyclerAdapter.DataHolder> getNoFirstDataHolder(){
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        datas.add(new BaseRecyclerAdapter.DataHolder(-3));
        return datas;
    }

    public static <T> List<BaseRecyclerAdapter.DataHolder> convertToDataHolder(List<T> datas){
        List<BaseRecyclerAdapter.DataHolder> dataHolders = new ArrayList<>();
        // A null or empty list yields one type-3 holder, so the result is never empty; two items,
        // for example, give two type-1 holders.
        if(datas != null && datas.size() != 0){
            for (T data : datas){
                dataHolders.add(new BaseRecyclerAdapter.DataHolder(1, data));
            }
        }else {
            dataHolders.add(new BaseRecyclerAdapter.DataHolder(3));
        }
        return dataHolders;
    }

    public static <T> List<BaseRecyclerAdapter.DataHolder> convertToDataHolderWithHead(List<T> datas){
        List<BaseRecyclerAdapter.DataHolder> dataHolders = new ArrayList<>();
        if(datas != null && datas.size() != 0){
            // The type-0 head is added only when there is data; an empty input gives just the
            // type-3 holder, with no head.
            dataHolders.add(new BaseRecyclerAdapter.DataHolder(0));
            for (T data : datas){
                dataHolders.add(new BaseRecyclerAdapter.DataHolder(1, data));
            }
        }else {
            dataHolders.add(new BaseRecyclerAdapter.DataHolder(3));
        }
        return dataHolders;
    }
}
