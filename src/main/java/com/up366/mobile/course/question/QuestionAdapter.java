/*
 * Turns the DataHolder rows kept by BaseRecyclerAdapter into views for the question list. Type 1
 * rows are question items, type 2 is the load-more footer and type 3 is the empty-list tip.
 * QuestionFragment builds those rows and supplies the listener the footer uses to request more.
 */
package com.up366.mobile.course.question;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.common.views.RefreshUpView;
import com.up366.mobile.common.views.TQListItemView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.question.modle.QuestionInfo;

/**
 * 提问adapter
 */
public class QuestionAdapter extends BaseRecyclerAdapter {

    /**
     * Handed to every load-more footer this adapter creates; QuestionFragment supplies one that
     * computes and requests the next page.
     */
    private final RefreshUpView.IAutoLoadListener autoLoadListener;

    public QuestionAdapter(RefreshUpView.IAutoLoadListener autoLoadListener) {
        this.autoLoadListener = autoLoadListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseRecyclerAdapter.BaseViewHolder viewHolder = null;
        // Any view type other than 1, 2 or 3 falls back to the empty-data tip view, so a non-null
        // holder is returned for every type.
        switch (viewType) {
            case 1:
                TQListItemView tqListItemView = new TQListItemView(parent.getContext());
                viewHolder = new BaseRecyclerAdapter.BaseViewHolder(tqListItemView);
                break;
            case 2:
                RefreshUpView refreshUpView = new RefreshUpView(parent.getContext(), "QuestionAdapter", 10, autoLoadListener);
                viewHolder = new BaseRecyclerAdapter.BaseViewHolder(refreshUpView);
                break;
            case 3:
                NoDataBigTipView view = new NoDataBigTipView(parent.getContext());
                viewHolder = new BaseRecyclerAdapter.BaseViewHolder(view);
                break;
            default:
                view = new NoDataBigTipView(parent.getContext());
                viewHolder = new BaseRecyclerAdapter.BaseViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerAdapter.DataHolder data = this.datas.get(position);
        // Type 2 needs no binding because the footer receives its listener when created; unknown
        // types bind nothing.
        switch (data.viewType) {
            case 1:
                TQListItemView itemView = (TQListItemView) holder.itemView;
                // The cast assumes every type-1 row carries a QuestionInfo, which is how
                // QuestionFragment builds them.
                itemView.setData((QuestionInfo) data.o);
                break;
            case 3:
                NoDataBigTipView view = (NoDataBigTipView) holder.itemView;
                // A fresh NoDataLoginInfo with the question placeholder image and the no-questions
                // text is built on each bind.
                view.setNoDataInfo(new NoDataLoginInfo(3,
                        R.drawable.no_data_question, "暂无问答"));
                break;
        }
    }
}
