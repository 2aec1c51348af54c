/*
 * Part of the replacement server standing in for the app's back end: the mall (categories, goods,
 * descriptions), balance, orders and recharges, and the Alipay/WeChat pay stand-ins. Payment is never
 * made: pay endpoints hand out inert pay data and nothing confirms a receivable, so only purchases
 * covered by the account balance complete.
 */
package com.up366.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class MarketApi extends Area {
    MarketApi(Store s) {
        super(s);
    }

    @Override
    void register(StubServer srv) {
        srv.on("/front/goods/category/list", r -> s.rows("categories"));
        srv.on("/front/goods/list", this::goodsList);
        srv.on("/front/goods/desc", this::desc);
        srv.on("/client/account/my-balance", r -> obj("balance", r.user.getDoubleValue("balance")));
        srv.on("/client/order/submit-init", this::quote);
        srv.on("/client/order/submit", this::submit);
        srv.on("/client/order/list", this::orders);
        srv.on("/client/order/order-pay-data", this::payData);
        srv.on("/client/order/order-cancel", this::cancel);
        srv.on("/client/order/order-del", this::delete);
        srv.on("/client/account/recharge-init", this::recharge);
        srv.on("/client/alipay/mobile-go", r -> obj("payInfo", "stub:unpaid&recId=" + receivable(r).get("recId")));
        srv.on("/client/weixinpay/mobile-go-teacher", this::wxPay);
    }

    private JSONObject goods(Object goodsId) {
        return need("goods", "goodsId", goodsId, "商品");
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /**
     * categoryId > 0: that category (or its children); categoryId < 0: the stage -categoryId; type 2:
     * recommended goods only.
     */
    private Object goodsList(Req r) {
        int cat = r.i("categoryId", 0);
        int stage = cat < 0 ? -cat : r.i("stageId", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : s.rows("goods")) {
            JSONObject c = s.find("categories", "categoryId", g.get("categoryId"));
            Object parent = c == null ? null : c.get("parentId");
            if (cat > 0 && !eq(g.get("categoryId"), cat) && !eq(parent, cat)) continue;
            if (stage != 0 && !eq(parent, stage) && !eq(g.get("categoryId"), stage)) continue;
            if (r.i("type", 1) == 2 && g.getIntValue("recommend") != 1) continue;
            JSONObject o = g.clone();
            o.remove("goodsDesc");
            // A stage's list (categoryId < 0) is the app's recommend list of that id.
            o.put("recommentId", cat < 0 ? cat : 0);
            out.add(o);
        }
        out.sort((x, y) -> x.getIntValue("sortOrder") - y.getIntValue("sortOrder"));
        return page(r, out, "goodsId");
    }

    private Object desc(Req r) {
        JSONObject g = goods(r.need("goodsId"));
        return obj("goodsId", g.get("goodsId"), "goodsName", g.get("goodsName"), "goodsDesc", g.get("goodsDesc"));
    }

    /** The goods asked for that the user does not own yet. */
    private List<JSONObject> buyable(Req r, List<String> goodsIds) {
        List<JSONObject> out = new ArrayList<>();
        for (String id : goodsIds) {
            JSONObject g = goods(id);
            if (BookApi.owned(s, r.uid(), g.get("bookId")) == null) out.add(g);
        }
        return out;
    }

    private static double total(List<JSONObject> goods) {
        double t = 0;
        for (JSONObject g : goods) t += g.getDoubleValue("goodsPrice");
        return money(t);
    }

    private static JSONArray goodsRows(List<JSONObject> goods) {
        JSONArray a = new JSONArray();
        for (JSONObject g : goods) {
            JSONObject o = pick(g, "goodsId", "goodsName", "goodsPrice", "goodsImg", "goodsVerticalImg", "bookId");
            o.put("goodsIds", g.get("goodsId"));
            o.put("validTime", g.getIntValue("validDays"));
            o.put("num", 1);
            a.add(o);
        }
        return a;
    }

    /** statusType 1: money is to be paid. */
    private Object quote(Req r) {
        List<JSONObject> goods = buyable(r, ids(r.need("goodsIds")));
        double total = total(goods);
        JSONObject o = obj("totalPrice", total, "balance", r.user.getDoubleValue("balance"), "statusType", total > 0 ? 1 : 0,
                "receivablesId", "");
        o.put("goods", goodsRows(goods));
        return o;
    }

    private JSONObject newReceivable(Req r, double amount, String kind, Object orderId) {
        JSONObject rec = obj("recId", s.newId("rec"), "uid", r.uid(), "amount", amount, "kind", kind, "orderId", orderId,
                "payStatus", 0, "createTime", now());
        s.table("receivables").add(rec);
        return rec;
    }

    /** Paid from the balance when asked and enough; else an open order with an unpaid receivable. */
    private Object submit(Req r) {
        Object data = json(r.need("data"));
        if (!(data instanceof JSONObject)) throw fail(-2, "参数错误：data");
        JSONObject d = (JSONObject) data;
        List<String> ids = new ArrayList<>();
        for (Object o : arr(d, "goods")) ids.add(((JSONObject) o).getString("goodsId"));
        List<JSONObject> goods = buyable(r, ids);
        if (goods.isEmpty()) throw fail(-2, "没有可购买的商品（可能已购买）");
        double total = total(goods);
        double balance = r.user.getDoubleValue("balance");
        JSONObject order = obj("orderId", s.newId("ord"), "uid", r.uid(), "createTime", now(), "orderStatus", 1,
                "payStatus", 0, "payAmount", total, "goods", new JSONArray(new ArrayList<>(ids)));
        s.table("orders").add(order);
        boolean paid = total == 0 || d.getBooleanValue("useBalanace") && balance >= total;
        if (paid) {
            r.user.put("balance", money(balance - total));
            order.put("payStatus", 2);
            for (JSONObject g : goods) grant(r.uid(), g);
        } else {
            order.put("recId", newReceivable(r, total, "order", order.get("orderId")).get("recId"));
        }
        JSONObject o = obj("orderId", order.get("orderId"), "receivablesId", order.get("recId"), "recId", order.get("recId"),
                "statusType", paid ? 0 : 1, "totalPrice", total, "balance", r.user.getDoubleValue("balance"));
        o.put("goods", goodsRows(goods));
        return o;
    }

    private void grant(int uid, JSONObject g) {
        if (g.get("bookId") == null) return;
        long days = g.getLongValue("validDays") == 0 ? 365 : g.getLongValue("validDays");
        s.table("owned").add(obj("uid", uid, "bookId", g.get("bookId"), "goodsId", g.get("goodsId"), "addTime", now(),
                "startDate", now(), "endDate", now() + days * 86400000L));
    }

    private Object orders(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : s.rows("orders")) {
            if (!eq(o.get("uid"), r.uid()) || r.s("orderId") != null && !eq(o.get("orderId"), r.s("orderId"))) continue;
            List<JSONObject> goods = new ArrayList<>();
            for (Object id : arr(o, "goods")) {
                JSONObject g = s.find("goods", "goodsId", id);
                if (g != null) goods.add(g);
            }
            out.add(obj("orderId", o.get("orderId"), "createTime", o.get("createTime"), "orderStatus", o.get("orderStatus"),
                    "payStatus", o.get("payStatus"), "payAmount", o.get("payAmount"), "goodsList", goodsRows(goods).toJSONString()));
        }
        out.sort((x, y) -> Long.compare(y.getLongValue("createTime"), x.getLongValue("createTime")));
        return page(r, out, "orderId");
    }

    private JSONObject order(Req r) {
        JSONObject o = need("orders", "orderId", r.need("orderId"), "订单");
        if (!eq(o.get("uid"), r.uid())) throw notFound("订单");
        return o;
    }

    private JSONObject unpaid(Req r) {
        JSONObject o = order(r);
        if (o.getIntValue("orderStatus") != 1 || o.getIntValue("payStatus") == 2) throw fail(-2, "订单不是待支付状态");
        return o;
    }

    /** moneyType 024 is CNY. */
    private Object payData(Req r) {
        JSONObject o = unpaid(r);
        if (o.get("recId") == null) o.put("recId", newReceivable(r, o.getDoubleValue("payAmount"), "order", o.get("orderId")).get("recId"));
        return obj("moneyType", "024", "recId", o.get("recId"), "orderId", o.get("orderId"), "payAmount", o.get("payAmount"));
    }

    private Object cancel(Req r) {
        unpaid(r).put("orderStatus", 2);
        return null;
    }

    private Object delete(Req r) {
        JSONObject o = order(r);
        if (o.getIntValue("orderStatus") == 1 && o.getIntValue("payStatus") != 2) throw fail(-2, "待支付订单请先取消");
        s.table("orders").remove(o);
        return null;
    }

    private Object recharge(Req r) {
        r.need("moneyAmount");
        double amount = r.d("moneyAmount", 0);
        if (amount < 1 || amount > 50000) throw fail(-2, "充值金额应在1到50000元之间");
        return obj("recId", newReceivable(r, money(amount), "recharge", null).get("recId"));
    }

    private JSONObject receivable(Req r) {
        JSONObject rec = need("receivables", "recId", r.need("recId"), "收款单");
        if (!eq(rec.get("uid"), r.uid())) throw notFound("收款单");
        if (rec.getIntValue("payStatus") != 0) throw fail(-2, "收款单已支付");
        JSONObject o = rec.get("orderId") == null ? null : s.find("orders", "orderId", rec.get("orderId"));
        if (rec.get("orderId") != null && (o == null || o.getIntValue("orderStatus") != 1)) throw fail(-2, "订单已取消或已删除");
        return rec;
    }

    /** Inert WeChat PayReq fields: the stand-in never completes a payment. */
    private Object wxPay(Req r) {
        JSONObject rec = receivable(r);
        return obj("appid", "stub-appid", "partnerid", "stub-partner", "prepayid", "stub-" + rec.get("recId"),
                "package", "Sign=WXPay", "noncestr", Store.random(), "timestamp", String.valueOf(now() / 1000), "sign", "unpaid");
    }
}
