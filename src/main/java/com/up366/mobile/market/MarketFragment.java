/*
 * Shows the market's recommendation screen: a list made of a header, textbook items or an empty
 * tip, under two title bars whose style and transparency follow the scroll position. EventBus
 * drives the data: RefreshRecommendList stores the chosen category in currentTag and requests its
 * first page, and GoodsListRefresh rebuilds the rows if the goods still match currentTag. Login
 * and logout events rerun initView.
 */
package com.up366.mobile.market;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.DpUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.log.Logger;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseFragment;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.AuthLoginSuccess;
import com.up366.mobile.common.event.AuthLoginout;
import com.up366.mobile.common.event.GoodsListRefresh;
import com.up366.mobile.common.event.RefreshRecommendList;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.databinding.MarketMainFragmentLayoutBinding;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MarketFragment extends BaseFragment {
    private Context context;
    private MarketMainFragmentLayoutBinding binding;
    private MarketAdapter adapter;

    private GoodsCategory currentTag;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.market_main_fragment_layout, container, false);
        binding.titleBar.setTitle("推荐");
        // Pulling down reloads the rolling pictures and the category list only; the goods list is
        // fetched only when a RefreshRecommendList event arrives.
        binding.refreshLayout.setOnPullDownListener(() -> {
            //刷新轮播图和商品分类
            Auth.cur().getFlowMgr().fetchRollingPicture();
            Auth.cur().book().fetchGoodsCategoryList();
        });
        binding.refreshLayout.setOnScrollListener(offset -> {
            int titleBarHeight = binding.titleBar.getHeight();
            float alpha;
            // A negative offset keeps the background fully opaque, and beyond the title bar height
            // it is fully transparent. In between it fades linearly: with a bar height of 100 and
            // offset 25, alpha is 1 - 25/100 = 0.75.
            if (offset < 0){
                alpha = 1f;
            } else {
                int diff = titleBarHeight - offset;
                //滑出标题栏高度范围，背景透明度置为0
                if (diff < 0){
                    alpha = 0f;
                } else {
                    alpha = 1 - (offset * 1f / titleBarHeight);
                }
            }
            binding.titleBarBg.setAlpha(alpha);
        });
        //根据滚动距离切换标题栏样式
        binding.recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Past half of 100 dp of scroll the title bars switch to type 1 with a light status
            // bar, and below it they go back to type 0. The background alpha is offset/range in
            // both cases, so at 30 dp of scroll it is 0.3.
            int range = DpUtilsUp.dp2px(100.0f);
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int offset = recyclerView.computeVerticalScrollOffset();
                if (offset > range/2){
                    binding.titleBar.setType(1);
                    binding.titleBarBg.setType(1);
                    binding.titleBar.setBackgroundAlpha(offset*1.0f/range);
                    binding.titleBar.setUpStatusBarLightMode(true);
                }else {
                    binding.titleBar.setType(0);
                    binding.titleBarBg.setType(0);
                    binding.titleBar.setBackgroundAlpha(offset*1.0f/range);
                    binding.titleBar.setUpStatusBarLightMode(false);
                }
            }
        });
        adapter = new MarketAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(context));
        binding.recycleView.setAdapter(adapter);

        // Until a goods list arrives, the list shows the header and the no-data tip.
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        datas.add(new BaseRecyclerAdapter.DataHolder(0));
        datas.add(new BaseRecyclerAdapter.DataHolder(3));
        adapter.setDatas(datas);
        initView();
        return binding.getRoot();
    }

    private void initView() {
        // Only the message icon depends on login; the find-course entry is hidden in both
        // branches, and each setting is applied to both titleBar and titleBarBg.
        if (Auth.isAuth()) {
            //显示消息图标
            binding.titleBar.showMessage(true);
            //发现课程入口关闭
            binding.titleBar.showFindCourse(false);

            //显示消息图标
            binding.titleBarBg.showMessage(true);
            //发现课程入口关闭
            binding.titleBarBg.showFindCourse(false);
        } else {
            //隐藏消息图标
            binding.titleBar.showMessage(false);
            //发现课程入口关闭
            binding.titleBar.showFindCourse(false);

            //隐藏消息图标
            binding.titleBarBg.showMessage(false);
            //发现课程入口关闭
            binding.titleBarBg.showFindCourse(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtilsUp.register(this);
        context = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    //登录成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginSuccess event) {
        initView();
    }

    //退出登录
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginout event) {
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshRecommendList event) {
        // currentTag is stored before the fetch because GoodsListRefresh ignores results while it
        // is null and uses it to detect stale lists.
        currentTag = event.getTag();
        Auth.cur().book().fetchGoodsList(event.getTag().getCategoryId(), 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GoodsListRefresh event) {
        // Lists of other types, and lists arriving before any category is chosen, are ignored.
        if (currentTag == null || event.getType() != 1){
            return;
        }
        // A response, when present, ends the pull-down refresh; on error the current rows stay and
        // only a toast is shown.
        if (event.getResp() != null){
            binding.refreshLayout.complete();
            if (event.getResp().isError()){
                showToastMessage("产品列表加载失败,\n" +
                        event.getResp().getInfo());
                return;
            }
        }
        List<GoodsInfo> goods = event.getGoods();
        // Only the first goods is checked: a negative category id is matched against recommentId,
        // a positive one against categoryId, and 0 skips the check. For example, with currentTag
        // -2 and a first goods whose recommentId is -5, the list belongs to an earlier selection
        // and is dropped. An empty list always passes.
        if (goods.size() > 0 && ((currentTag.getCategoryId() < 0 && goods.get(0).getRecommentId() != currentTag.getCategoryId())
                || (currentTag.getCategoryId() > 0 && goods.get(0).getCategoryId() != currentTag.getCategoryId()))) {
            Logger.info("TAG - 2018/5/14 - MarketFragment - onMessageEvent - 数据已过时");
            return;
        }
        // Rows are rebuilt from scratch: the header, one type 1 row per goods, and the no-data tip
        // only when the list is empty.
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        datas.add(new BaseRecyclerAdapter.DataHolder(0));
        for (GoodsInfo good : goods) {
            datas.add(new BaseRecyclerAdapter.DataHolder(1, good));
        }
        if (goods.size() == 0){
            datas.add(new BaseRecyclerAdapter.DataHolder(3));
        }
        adapter.setDatas(datas);
    }
}
