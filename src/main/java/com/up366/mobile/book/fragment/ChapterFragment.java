/*
 * Shows a book's catalog as a list built from the host BookStudyActivity's bookChapterInfo. The
 * first row is a header holding bookChapterInfo itself, and refresh adds one item row for each
 * node in its chapter list, then hands the rows to ChapterAdapter. Pulling down asks Auth's book
 * logic to fetch the chapters again into the same bookChapterInfo.
 */
package com.up366.mobile.book.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.book.model.TreeBookChapter;
import com.up366.mobile.book.model.TreeNode;
import com.up366.mobile.common.base.BaseFragment;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.databinding.BookCatalogFragmentLayoutBinding;

import java.util.ArrayList;
import java.util.List;

public class ChapterFragment extends BaseFragment {
    public BookCatalogFragmentLayoutBinding b;
    private BookStudyActivity context;
    private ChapterAdapter adapter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BookStudyActivity, otherwise this cast throws.
        context = (BookStudyActivity) getActivity();
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        b = DataBindingUtil.inflate(inflater, R.layout.book_catalog_fragment_layout, container, false);
        initView();
        return b.getRoot();
    }
    private void initView() {
        b.titleBar.setTitle(context.book.getBookName());
        b.refreshLayout.setOnPullDownListener(() -> {
            Auth.cur().book().fetchBookChapters(context.bookChapterInfo);
        });
        adapter = new ChapterAdapter();
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        // A header-only list is set first; refresh below then replaces it with the header plus all
        // chapter nodes.
        datas.add(new BaseRecyclerAdapter.DataHolder(0, context.bookChapterInfo));
        adapter.setDatas(datas);
        b.recycleView.setLayoutManager(new LinearLayoutManager(context));
        b.recycleView.setAdapter(adapter);
        refresh();
    }
    public void refresh() {
        // refresh is skipped before onCreate has set context. It also needs initView to have
        // created the adapter.
        if (context != null) {
            TreeBookChapter info = context.bookChapterInfo;
            List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
            datas.add(new BaseRecyclerAdapter.DataHolder(0, info));
            for (TreeNode<CatalogPage> catalogPageTreeNode : info.getChapterList()) {
                datas.add(new BaseRecyclerAdapter.DataHolder(1, catalogPageTreeNode));
            }
            adapter.setDatas(datas);
        }
    }
}
