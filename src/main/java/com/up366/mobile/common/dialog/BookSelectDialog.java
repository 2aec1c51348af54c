/*
 * Full-screen dialog that lists the user's courses containing a given book and reports the choice
 * through SkipListener; the continue button reports course id -1 instead. setBookData must be
 * called after construction. It starts a quiet network load and also either shows the cached list
 * or, when nothing usable is cached, starts a refresh with a progress dialog. Successful loads are
 * cached in preferences under a key built from SBCAU, the book id and the user id, and a failed
 * refresh falls back to that cache. The dialog registers with the event bus when built,
 * unregisters on dismiss, and reloads when a course is joined.
 */
package com.up366.mobile.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.up366.common.DpUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.JoinCourseEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.DataHolderUtils;
import com.up366.mobile.common.utils.PreferenceUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.common.views.RecyclerViewDivider;
import com.up366.mobile.common.views.TitleBarView;
import com.up366.mobile.databinding.DialogBookSelectItemViewBinding;
import com.up366.mobile.main.FindCourseCodeDialog;
import com.up366.mobile.user.setting.UserCourseManangerData;
import com.up366.multimedia.base.BaseAdapter;
import com.ylw.pullrefreshlibrary.PullRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookSelectDialog extends BaseDialog {
    private PullRefreshLayout refreshLayout;
    private View noJoinLayout;
    private SelectBookCourseAdapter adapter;
    private ProgressDialog progressDialog;
    private String bookId, bookName;
    private SkipListener skipListener;

    /**
     * Views are looked up right after setContentView, so the layout must contain every id used
     * here. The event-bus registration made here is undone only in dismiss.
     */
    public BookSelectDialog(@NonNull Context context) {
        super(context, R.style.DialogFullscreenLight);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_book_select_layout, null));
        EventBusUtilsUp.register(this);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.select_book_course_refresh_layout);
        refreshLayout.setOnPullDownListener(this::refreshDataFromWeb);
        noJoinLayout = findViewById(R.id.book_no_join_layout);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.dialog_title_bar);
        titleBarView.setWindow(getWindow());
        titleBarView.setUpStatusBarLightMode(true);
        titleBarView.binding.back.setOnClickListener(v -> dismiss());
        findViewById(R.id.sb_join).setOnClickListener(v -> FindCourseCodeDialog.show(context));
        findViewById(R.id.sb_continue).setOnClickListener(v -> {
            if (skipListener != null) {
                // Course id -1 means the user continues without choosing a course.
                skipListener.onSkip(bookId, -1);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.select_book_course_refresh_list);
        adapter = new SelectBookCourseAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new RecyclerViewDivider(context)
                .column(1)
                .height(DpUtilsUp.dp2px(10))
        );
        recyclerView.setAdapter(adapter);
    }

    public BookSelectDialog setBookData(String bookId, String bookName) {
        this.bookId = bookId;
        this.bookName = bookName;
        // When the cache is empty, both loadWebData and refreshDataFromWeb send a request, and
        // whichever answer arrives last decides the list shown.
        loadWebData();
        initView();
        return this;
    }

    public BookSelectDialog setSkipListener(SkipListener skipListener) {
        this.skipListener = skipListener;
        return this;
    }

    private void initView() {
        String history = PreferenceUtils.getText("SBCAU" + bookId + Auth.UID(), "");
        // A cached [] also counts as empty, so a user with no matching courses is fetched again
        // instead of seeing the empty state from cache.
        if (StringUtils.isEmptyOrNull(history) || "[]".equals(history)) {
            refreshDataFromWeb();
        } else {
            List<UserCourseManangerData> result = JSON.parseArray(history, UserCourseManangerData.class);
            showCourseList(result);
        }
    }

    private void loadWebData() {
        // Unlike refreshDataFromWeb, this shows no progress and does nothing on error.
        Auth.cur().course().loadCourseWhichHasBook(bookId, (resp, result) -> {
            if (!resp.isError()) {
                showCourseList(result);
                PreferenceUtils.putText("SBCAU" + bookId + Auth.UID(), JSON.toJSONString(result));
            }
        });
    }

    private void refreshDataFromWeb() {
        showProgressDialog();
        Auth.cur().course().loadCourseWhichHasBook(bookId, (resp, result) -> {
            // The pull-to-refresh indicator and the progress dialog are both cleared, whatever the
            // outcome.
            refreshLayout.complete();
            dismissProgressDialog();
            if (!resp.isError()) {
                showCourseList(result);
                PreferenceUtils.putText("SBCAU" + bookId + Auth.UID(), JSON.toJSONString(result));
            } else {
                String history = PreferenceUtils.getText("SBCAU" + bookId + Auth.UID(), "");
                // The error dialog appears only when nothing is cached. A cached [] reaches the
                // else branch and shows the no-course layout.
                if (StringUtils.isEmptyOrNull(history)) {
                    new MaterialDialog.Builder(GB.getCallBack().getCurrentActivity())
                            .title("错误").content("获取课程列表失败：" + resp.getInfo())
                            .positiveText("确定").show();
                } else {
                    showCourseList(JSON.parseArray(history, UserCourseManangerData.class));
                }
            }
        });
    }

    private void showCourseList(List<UserCourseManangerData> result) {
        // result must be non-null. Size zero switches to the no-course layout; otherwise the list
        // is filled and made visible.
        if (result.size() == 0) {
            ViewUtil.visible(noJoinLayout);
            ViewUtil.gone(refreshLayout);
        } else {
            adapter.setDatas(DataHolderUtils.convertToDataHolderWithHead(result));
            ViewUtil.gone(noJoinLayout);
            ViewUtil.visible(refreshLayout);
        }
    }

    private void showProgressDialog() {
        // Created lazily against the current activity and reused across refreshes.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(GB.getCallBack().getCurrentActivity());
            progressDialog.setMessage("请等待...");
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(JoinCourseEvent event) {
        // Both layouts stay hidden until the refresh result decides which one to show.
        ViewUtil.gone(noJoinLayout, refreshLayout);
        refreshDataFromWeb();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregistering here pairs with the register call in the constructor, so once dismissed
        // the dialog stops receiving JoinCourseEvent.
        EventBusUtilsUp.unregister(this);
    }

    public interface SkipListener {
        void onSkip(String bookId, int courseId);
    }

    class SelectBookCourseAdapter extends BaseRecyclerAdapter {
        @Override
        public @NonNull
        RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BaseAdapter.BaseViewHolder holder;
            // View type 0 builds the header row; any other type builds a course card.
            switch (viewType) {
                case 0: {
                    holder = new BaseAdapter.BaseViewHolder(inflate(parent, R.layout.dialog_book_select_head_layout));
                    break;
                }
                default: {
                    holder = new BaseAdapter.BaseViewHolder(new BookCourseItemView(parent.getContext()));
                    break;
                }
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BaseRecyclerAdapter.DataHolder data = datas.get(position);
            // Header rows fill the book_select_tip string with bookName. Type 1 rows carry a
            // UserCourseManangerData in data.o.
            switch (data.viewType) {
                case 0: {
                    ((TextView) holder.itemView).setText(String.
                            format(GB.getCallBack().getCurrentActivity().getResources().getString(R.string.book_select_tip),
                                    bookName));
                    break;
                }
                case 1: {
                    ((BookCourseItemView) holder.itemView).setData((UserCourseManangerData) data.o);
                    break;
                }
                default:
                    break;
            }
        }
    }

    class BookCourseItemView extends CardView {
        private DialogBookSelectItemViewBinding binding;
        private UserCourseManangerData courseInfo;

        public BookCourseItemView(Context context) {
            super(context);
            initAttr();
        }

        private void initAttr() {
            // In the layout editor only the layout is inflated, with no binding and no click
            // handler.
            if (isInEditMode()) {
                inflate(getContext(), R.layout.dialog_book_select_item_view, this);
            } else {
                binding = DataBindingUtil.inflate(GB.getCallBack()
                        .getCurrentActivity().getLayoutInflater(), R.layout.dialog_book_select_item_view, this, true);
                // courseInfo is set by setData, which the adapter calls when the card is bound and
                // so before it can be clicked.
                setOnClickListener(v -> {
                    if (skipListener != null) {
                        skipListener.onSkip(bookId, courseInfo.getCourseId());
                    }
                });
            }
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // -1 is MATCH_PARENT, so each card fills the list's width whatever layout parameters
            // the RecyclerView gave it.
            getLayoutParams().width = -1;
            requestLayout();
        }

        public void setData(UserCourseManangerData data) {
            courseInfo = data;
            binding.courseName.setText(data.getCourseName());
            binding.teacherName.setText("老师：" + data.getLecturerName());
        }
    }
}
