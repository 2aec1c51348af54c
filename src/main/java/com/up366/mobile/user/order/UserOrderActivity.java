/*
 * Shows the current account's orders and handles order actions through the event bus. onCreate
 * registers for events and requests the orders. LoadUserOrder, DeleteUserOrder and CancelUserOrder
 * events each carry an order list; it is wrapped as UserOrderItemData and flattened by
 * handleDataHolder into typed rows for the adapter. HandleOrder events start a pay, cancel or
 * delete request, or open BuyActivity. PayStatus and BuyResult events answer with a pay dialog, a
 * toast or a refetch, and the progress dialog opened for a request is closed in these reply
 * handlers.
 */
package com.up366.mobile.user.order;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.dialog.PayTypeDialog;
import com.up366.mobile.common.event.CancelUserOrder;
import com.up366.mobile.common.event.DeleteUserOrder;
import com.up366.mobile.common.event.HandleOrder;
import com.up366.mobile.common.event.LoadUserOrder;
import com.up366.mobile.common.event.PayStatus;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.BuyGood;
import com.up366.mobile.common.logic.model.UserOrder;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.databinding.UserOrderActivityLayoutBinding;
import com.up366.mobile.user.BuyActivity;
import com.up366.pay.eventbus.BuyResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserOrderActivity extends BaseActivity {
    private UserOrderActivityLayoutBinding binding;
    private UserOrderActivityAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.user_order_activity_layout);
        // Registering before the first fetch lets this screen receive the LoadUserOrder event the
        // fetch leads to; onDestroy unregisters so no handler runs on a destroyed activity.
        EventBusUtilsUp.register(this);
        initView();
        Auth.cur().account().fetchMyOrderFromWeb("");//初次加载刷新数据
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void initView() {
        // Pull-to-refresh repeats the same fetch as onCreate; the LoadUserOrder handler calls
        // complete() to end the refresh state.
        binding.refreshLayout.setOnPullDownListener(() -> Auth.cur().account().fetchMyOrderFromWeb(""));


        adapter = new UserOrderActivityAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleView.setAdapter(adapter);
    }

    /**
     * Flattens orders into adapter rows by view type: 0 is the head, 1 is one row per goods item,
     * 2 is the footer, 3 is the empty tip and 5 is the bottom row. Two orders with one and two
     * goods give head, item, footer, head, item, item, footer, bottom; an empty list gives only
     * the empty tip. The input list is sorted in place.
     */
    private List<BaseRecyclerAdapter.DataHolder> handleDataHolder(List<UserOrderItemData> netDatas){
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        if(netDatas.size() == 0){
            datas.add(new BaseRecyclerAdapter.DataHolder(3));//空白项
        }
        else{
            //按照时间降序
            Collections.sort(netDatas, (o1, o2) -> {
                long t1 = o2.getUserOrder().getCreateTime();
                long t2 = o1.getUserOrder().getCreateTime();
                return t1 < t2 ? -1 : (t1 == t2) ? 0 : 1;
            });
            for(UserOrderItemData ud : netDatas){
                datas.add(new BaseRecyclerAdapter.DataHolder(0, ud));//订单头项
                for(UserOrderNormalItemData nd : ud.getNormalItemList()){
                    datas.add(new BaseRecyclerAdapter.DataHolder(1, nd));//订单详情项
                }
                // Only the first goods row of each order has its dotted line turned off; the other
                // rows are left as they are.
                ud.getNormalItemList().get(0).setShowDotLine(false);
                datas.add(new BaseRecyclerAdapter.DataHolder(2, ud));//订单尾项
            }
            datas.add(new BaseRecyclerAdapter.DataHolder(5));//底部项
        }
        return datas;
    }

    private List<UserOrderItemData> covertToDataHolder(List<UserOrder> orders){
        List<UserOrderItemData> itemDataList = new ArrayList<>();
        for(UserOrder userOrder : orders){
            itemDataList.add(new UserOrderItemData(userOrder));
        }
        return itemDataList;
    }


    /****************************             订单操作事件处理函数            ************************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeleteUserOrder event){
        // The toast picks success by code 0, but the rows are replaced only when isError() is
        // false, and then the event's orderList becomes the whole new list.
        dismissProgressDialog();
        ToastUtils.show(event.resp.getCode() == 0 ? "删除成功" : "删除失败，失败原因："+event.resp.getInfo());
        if(!event.resp.isError())
            adapter.setDatas(handleDataHolder(covertToDataHolder(event.orderList)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CancelUserOrder event){
        dismissProgressDialog();
        ToastUtils.show(event.resp.getCode() == 0 ? "取消成功" : "取消失败，失败原因："+event.resp.getInfo());
        if(!event.resp.isError())
            adapter.setDatas(handleDataHolder(covertToDataHolder(event.orderList)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoadUserOrder event){
        // A null resp skips closing the dialog and ending the refresh, and shows orderList
        // directly; with a response, an error keeps the current rows and only shows a toast.
        if(event.resp != null){
            dismissProgressDialog();
            binding.refreshLayout.complete();
            if(event.resp.isError()){
                ToastUtils.show("获取数据失败："+event.resp.getInfo());
                return;
            }
        }
        adapter.setDatas(handleDataHolder(covertToDataHolder(event.orderList)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HandleOrder event){
        // The progress dialog opens for every event here; types 0 to 2 leave it open for a reply
        // handler to close, while type 3 closes it at once because it only starts BuyActivity.
        showProgressDialog();
        switch (event.type){
            case 0:
                Auth.cur().account().payOrder(event.itemData.getOrderNum());
                break;
            case 1:
                Auth.cur().account().cancelOrder(event.itemData.getOrderNum());
                break;
            case 2:
                Auth.cur().account().deleteOrder(event.itemData.getOrderNum());
                break;
            case 3:
                dismissProgressDialog();
                Intent intent = new Intent(this, BuyActivity.class);
                // The order goes to BuyActivity under the key "good", as a BuyGood built from its
                // UserOrder.
                intent.putExtra("good", new BuyGood(event.itemData.getUserOrder()));
                startActivity(intent);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayStatus event){
        dismissProgressDialog();
        // A nonzero code shows the failure reason. On success, only the moneyType "024" opens
        // PayTypeDialog for event.recId; any other moneyType gets a toast and no dialog.
        if (event.resp.getCode() != 0) {
            ToastUtils.show("操作失败,失败原因："+event.resp.getInfo());
        } else {
            if (!"024".equals(event.moneyType)) {
                ToastUtils.show("苹果手机购买的产品，请用苹果手机去支付！");
            } else {
                PayTypeDialog.showDialog(0.0, event.recId, 0.0, false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BuyResult e){
        // Only code 11 is handled: it opens the progress dialog and refetches, and the
        // LoadUserOrder handler closes the dialog when a response is attached; other codes are
        // ignored.
        switch (e.getCode()) {
            case 11:
                showProgressDialog();
                Auth.cur().account().fetchMyOrderFromWeb("");
                break;
        }
    }
}
