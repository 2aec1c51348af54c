/*
 * Hosts a horizontal list of recommended goods and fills it from goods-list results delivered over
 * the event bus. Construction inflates and wires the RecyclerView and calls
 * fetchRecommendGoodList. Attaching registers for events and calls loadGoodsList; detaching
 * unregisters. An accepted GoodsListRefresh replaces goodList, and refreshList turns it into
 * adapter holders.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.up366.common.DpUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.GoodsListRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.course.CourseRecommendAdapter;
import com.up366.mobile.market.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

public class CourseBookRecommendLayoutView extends FrameLayout {
    @ViewInject(R.id.recycleView)
    private RecyclerView recycleView;
    private CourseRecommendAdapter adapter;
    /**
     * Starts empty and is replaced as a whole by each accepted event, never appended to.
     */
    private List<GoodsInfo> goodList = new ArrayList<>();

    public CourseBookRecommendLayoutView(Context context) {
        super(context);
        init();
    }

    public CourseBookRecommendLayoutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseBookRecommendLayoutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.course_recommend_layout_view_layout, this);
        ViewUtils.inject(this);
        initView();
        Auth.cur().book().fetchRecommendGoodList();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
        // Paired with the unregister in onDetachedFromWindow, so events reach this view only while
        // it is attached.
        EventBusUtilsUp.register(this);
        int schoolType = Auth.getUserInfo().getSchoolType();
        // Only school types 2 and 3 are kept; any other value falls back to 3. The result is
        // negated, so type 2 loads with -2 and type 1 loads with -3.
        schoolType = schoolType == 2 || schoolType == 3 ? schoolType : 3;
        Auth.cur().book().loadGoodsList(schoolType * -1, 2);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtilsUp.unregister(this);
    }

    private void initView() {
        adapter = new CourseRecommendAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleView.setLayoutManager(linearLayoutManager);
        recycleView.setAdapter(adapter);
        recycleView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL){
            // Computed once, when the decoration is built.
            int size = DpUtilsUp.dp2px(16);
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets 16dp on its left and bottom. The last item also gets 16dp on its
                // right, so the row ends with the same gap it starts with.
                outRect.set(size, 0,0,size);
                if (parent.getChildLayoutPosition(view) == (parent.getAdapter().getItemCount() - 1)){
                    outRect.right = size;
                }
            }

            // 不绘制分割线，只保留间距
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GoodsListRefresh event) {
        // && binds tighter than ||. The event is ignored when its type is not 2, the value passed
        // to loadGoodsList above, or when it carries a response that reports an error; a null
        // response is accepted.
        if (event.getType() != 2 || event.getResp() != null &&  event.getResp().isError()) {
            return;
        }
        goodList = event.getGoods();
        refreshList();
    }

    private void refreshList(){
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        // An empty list becomes a single data-less holder of type 3. Otherwise each goods item
        // becomes a type 1 holder, in list order.
        if (goodList.size() == 0) {
            datas.add(new BaseRecyclerAdapter.DataHolder(3));
        }else {
            for (GoodsInfo goodsInfo : goodList) {
                datas.add(new BaseRecyclerAdapter.DataHolder(1, goodsInfo));
            }
        }
        adapter.setDatas(datas);
    }
}
