/*
 * Wraps the account, payment and order HTTP calls made through HttpUtilsUp, and reports each
 * result either to a caller's callback or as an EventBus event. A payment starts with
 * rechargeMoney or payOrder, which yield a recId; aliPay or wxPay then use that recId to fetch
 * signed payment data from the server and hand it on. The order calls keep the local UserOrder
 * table in DbMgr in step with the server and return the list newest first through
 * getOrderListBySort. The hanleResponse overrides turn the raw reply into the typed value that
 * onResponse takes, and the database writes are done there.
 */
package com.up366.mobile.common.logic;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.event.CancelUserOrder;
import com.up366.mobile.common.event.CreateOrderEvent;
import com.up366.mobile.common.event.DeleteUserOrder;
import com.up366.mobile.common.event.InitCreateOrderEvent;
import com.up366.mobile.common.event.LoadUserOrder;
import com.up366.mobile.common.event.PayStatus;
import com.up366.mobile.common.event.WXNoticationEvent;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.common.logic.model.CreateOrder;
import com.up366.mobile.common.logic.model.InitCreateOrder;
import com.up366.mobile.common.logic.model.PostOrderData;
import com.up366.mobile.common.logic.model.UserOrder;
import com.up366.mobile.common.logic.model.WXOrderInfo;
import com.up366.mobile.common.utils.ResponseUtil;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.pay.ali_pay.PayResult;
import com.up366.pay.eventbus.BuyResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.xutils.db.sqlite.WhereBuilder;

public class AccountMgr {

    private final Manager manager;
    /**
     * Taken from the Manager once at construction, so every order read and write goes to that
     * Manager's database.
     */
    private final DbMgr db;

    public AccountMgr(Manager manager) {
        this.manager = manager;
        this.db = manager.db();
    }

    /**
     * The amount is sent as a string built by concatenation, so 12.5 is sent as "12.5" and 10 as
     * "10.0".
     */
    public void rechargeMoney(final double money, final ICallbackResponse<String> callBack) {
        HttpUtilsUp.post(new RequestParams<String>("http://mall.vendor.example/client/account/recharge-init") {
            @Override
            public void initParams(Map<String, Object> postParams) {
                postParams.put("moneyAmount", money + "");
                postParams.put("currency", "024");
            }

            @Override
            public void onResponse(Response resp, String result) {
                // On error the callback gets a null recId, so callers must check resp before using
                // it.
                callBack.onResult(resp, resp.isError() ? null : JSON.parseObject(resp.getResponse()).getString("recId"));
            }
        });
    }



    /**
     * A code of 0 means payInfo holds the order string for the SDK. Any other code means it holds
     * the error text from getALIPayOrder, which is shown in a toast, and then BuyResult(12, "") is
     * posted so listeners leave their waiting state.
     */
    public void aliPay(String recId, Activity activity) {
        getALIPayOrder(recId,(resp,payInfo)->{
            switch (resp.getCode()) {
                case 0:
                    gotoALIPayPage(payInfo,activity);
                    break;
                default:
                    ToastUtils.show(payInfo);
                    EventBusUtilsUp.post(new BuyResult(12, ""));
                    break;
            }
        });
    }

    /**
     * PayTask.pay blocks until the Alipay screen returns, so it runs on its own thread. The SDK
     * result status picks the outcome: "9000" toasts success and posts BuyResult 11, and any
     * unlisted status toasts failure, is logged and posts BuyResult 12 with that status.
     */
    private void gotoALIPayPage(String payInfo, Activity activity) {
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(activity);
            String result = alipay.pay(payInfo,true);
            PayResult payResult = new PayResult(result);
            String resultStatus = payResult.getResultStatus();
            if (TextUtils.equals(resultStatus, "9000")) {
                ToastUtils.show("支付成功");
                EventBusUtilsUp.post(new BuyResult(11, resultStatus));
            } else if (TextUtils.equals(resultStatus, "8000")) {
                // Status "8000" only shows a toast and posts no BuyResult, so subscribers get no
                // result event from this path.
                ToastUtils.show("支付结果确认中");
            } else {
                ToastUtils.show("支付失败");
                Logger.warn("支付失败:" + resultStatus);
                EventBusUtilsUp.post(new BuyResult(12, resultStatus));
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * On error the second callback argument is resp.getInfo(), a message, not payInfo; aliPay
     * tells the two apart only by resp.getCode().
     */
    private void getALIPayOrder(String recId, ICallbackResponse<String> callBack) {
        HttpUtilsUp.post(new RequestParams<String>("http://pay.vendor.example/client/alipay/mobile-go") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("recId", recId);
            }

            @Override
            public void onResponse(Response resp, String result) {
                if (resp.isError()) {
                    Logger.error("getALIPayOrder error" + resp.getResponse());
                    callBack.onResult(resp, resp.getInfo());
                    return;
                }
                JSONObject jsObj = JSON.parseObject(resp.getResponse());
                String payInfo = jsObj.getString("payInfo");
                callBack.onResult(resp,payInfo);
            }
        });
    }

    /**
     * The whole response body is parsed into WXOrderInfo, and the callback receives it together
     * with resp.
     */
    private void getWXPayOrder(String recId, ICallbackResponse<WXOrderInfo> callBack) {
        HttpUtilsUp.post(new RequestParams<WXOrderInfo>("http://pay.vendor.example/client/weixinpay/mobile-go-teacher") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("recId", recId);
            }

            @Override
            public WXOrderInfo hanleResponse(Response resp, String result) {
                WXOrderInfo info = JSON.parseObject(resp.getResponse(), WXOrderInfo.class);
                return info;
            }
            @Override
            public void onResponse(Response resp, WXOrderInfo result) {
                callBack.onResult(resp,result);
            }
        });
    }


    /**
     * On code 0 the order and the activity are passed on in a WXNoticationEvent for a subscriber
     * to start the payment. Other codes toast the raw response body and post BuyResult(12, "").
     */
    public void wxPay(String recId, Activity activity) {
        getWXPayOrder(recId,(resp,order)->{
            switch (resp.getCode()) {
                case 0:
                    EventBusUtilsUp.post(new WXNoticationEvent(activity,order));
                    break;
                default:
                    ToastUtils.show(resp.getResponse());
                    EventBusUtilsUp.post(new BuyResult(12, ""));
                    break;
            }
        });
    }


    /**
     * loadUserOrder runs first, so subscribers receive two LoadUserOrder events: the cached list,
     * then the server list. Only page 1, holding up to 500 orders, is requested.
     */
    public void fetchMyOrderFromWeb(String orderId) {
        loadUserOrder();
        HttpUtilsUp.post(new RequestParams<List<UserOrder>>("http://mall-api.vendor.example/client/order/list") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("type",3);
                if (!StringUtils.isEmptyOrNull(orderId))
                    params.put("orderId", orderId);
                params.put("pager.currentPage", String.valueOf(1));
                params.put("pager.pageSize", "500");
            }

            @Override
            public List<UserOrder> hanleResponse(Response resp, String result) {
                List<UserOrder> orderList = ResponseUtil.parsePagerList(result, UserOrder.class);
                // The table is cleared before saving, so orders that are gone on the server
                // disappear locally. If parsing yields null, the table stays empty and the event
                // carries an empty list. With orderId set, the table holds only the orders in that
                // filtered reply.
                db.deleteAll(UserOrder.class);
                if (orderList != null)
                    db.saveOrUpdateAll(orderList);
                return getOrderListBySort(orderList);
            }

            @Override
            public void onResponse(Response resp, List<UserOrder> result) {
                EventBusUtilsUp.post(new LoadUserOrder(resp,result));
            }
        });
    }

    /**
     * Runs the database read as a global task rather than on the caller's thread, then posts the
     * sorted cached list.
     */
    private void loadUserOrder() {
        TaskUtils.postGlobleTask(() -> {
            List<UserOrder> orderList = db.findAll(UserOrder.class);
            orderList = getOrderListBySort(orderList);
            EventBusUtilsUp.post(new LoadUserOrder(orderList));
        });
    }

    /**
     * On code 0 moneyType and recId are read from the reply. Otherwise empty strings are sent, so
     * a PayStatus with the orderId is posted either way.
     */
    public void payOrder(String orderId) {
        HttpUtilsUp.post(new RequestParams<String>("http://mall-api.vendor.example/client/order/order-pay-data") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("orderId", orderId);
            }

            @Override
            public void onResponse(Response resp, String result) {
                if (resp.getCode() == 0) {
                    JSONObject jsonObject = JSON.parseObject(result);
                    String moneyType = jsonObject.getString("moneyType");
                    String recId = jsonObject.getString("recId");
                    EventBusUtilsUp.post(new PayStatus(resp, moneyType, recId, orderId));
                } else {
                    EventBusUtilsUp.post(new PayStatus(resp, "", "", orderId));
                }
            }
        });
    }

    /**
     * The cancel is not fetched again from the server: the cached order is set to status 2
     * locally. If the order is not cached, nothing is updated, but the full sorted list is still
     * posted in CancelUserOrder.
     */
    public void cancelOrder(String orderId) {
        HttpUtilsUp.post(new RequestParams<List<UserOrder>>("http://mall-api.vendor.example/client/order/order-cancel") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("orderId", orderId);
            }

            @Override
            public List<UserOrder> hanleResponse(Response resp, String result) {
                UserOrder old = db.findById(UserOrder.class, orderId);
                if (old != null) {
                    old.setOrderStatus(2);
                    db.saveOrUpdate(old);
                }
                List<UserOrder> orderList = db.findAll(UserOrder.class);
                return getOrderListBySort(orderList);
            }

            @Override
            public void onResponse(Response resp, List<UserOrder> result) {
                EventBusUtilsUp.post(new CancelUserOrder(resp, result));
            }
        });
    }

    // Newest orders first
    @NonNull
    private List<UserOrder> getOrderListBySort(List<UserOrder> orderList) {
        // A null input gives a new empty list, so callers never get null. Otherwise the list is
        // sorted in place and the same instance is returned.
        if (orderList == null) {
            return new ArrayList<>();
        }
        Collections.sort(orderList, (o1, o2) -> {
            // Arguments are swapped to sort descending. With o1 = 100 and o2 = 200,
            // Long.compare(200, 100) is positive, so 200 comes first. Long.compare also avoids the
            // overflow that subtracting two longs could cause.
            return Long.compare(o2.getCreateTime(), o1.getCreateTime());
        });
        return orderList;
    }

    public void deleteOrder(String orderId) {
        HttpUtilsUp.post(new RequestParams<List<UserOrder>>("http://mall-api.vendor.example/client/order/order-del") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("orderId", orderId);
            }

            @Override
            public List<UserOrder> hanleResponse(Response resp, String result) {
                // Deletes by the order_id column, then re-reads the table so the event carries the
                // remaining orders, newest first.
                db.delete(UserOrder.class, WhereBuilder.b("order_id", "=", orderId));
                return getOrderListBySort(db.findAll(UserOrder.class));
            }

            @Override
            public void onResponse(Response resp, List<UserOrder> result) {
                EventBusUtilsUp.post(new DeleteUserOrder(resp, result));
            }
        });
    }

    public void initCreateOrder(String goodsIds) {
        HttpUtilsUp.post(new RequestParams<InitCreateOrder>("http://mall-api.vendor.example/client/order/submit-init") {
            @Override
            public void initParams(Map<String, Object> postParams) {
                // goodsIds is passed on unchanged as one string; the same currency code is sent as
                // in rechargeMoney.
                postParams.put("goodsIds", goodsIds);
                postParams.put("currency", "024");
            }

            @Override
            public InitCreateOrder hanleResponse(Response resp, String result) {
                InitCreateOrder order = JSON.parseObject(result, InitCreateOrder.class);
                return order;
            }

            @Override
            public void onResponse(Response resp, InitCreateOrder result) {
                EventBusUtilsUp.post(new InitCreateOrderEvent(resp, result));
            }
        });
    }
    
    public void createOrder(final PostOrderData postOrderData) {
        HttpUtilsUp.post(new RequestParams<CreateOrder>("http://mall-api.vendor.example/client/order/submit") {
            @Override
            public void initParams(Map<String, Object> postParams) {
                // fastjson serialises the whole PostOrderData into a single "data" parameter, so
                // any field added to that model is sent too; isAgent is always "0".
                postParams.put("data", JSONObject.toJSON(postOrderData).toString());
                postParams.put("isAgent", "0");
            }

            @Override
            public CreateOrder hanleResponse(Response resp, String result) {
                CreateOrder order = JSON.parseObject(result,CreateOrder.class);
                return order;
            }

            @Override
            public void onResponse(Response resp, CreateOrder result) {
                EventBusUtilsUp.post(new CreateOrderEvent(resp, result));
            }
        });
    }
}
