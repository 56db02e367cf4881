package com.ixradex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Service and coupon orders (table "orders", OrderViewModel): a store sells ("store") to a car
 * owner ("user") or to another store ("recieveStore"). Status: Waiting_Buyer_ToPay → (paid,
 * PayHandlers) Seller_Complete_Order, or Canceled_Order while unpaid; a buyer's refund request
 * (PendingRefund) is refunded (Refunded, the money moving back between the wallets there are)
 * or rejected (back to Seller_Complete_Order). The seller may change the final amount while the
 * order is unpaid.
 */
public class TradeHandlers {

    private static final int ORDER_CANCEL = 0;

    private final Db db;
    private final PayHandlers pay;

    public TradeHandlers(Db db) {
        this.db = db;
        this.pay = new PayHandlers(db);
    }

    /**
     * orderGetList(Page, QueryOrderRequest): the orders that the store sold (storeId) or bought
     * (receiveStoreId), or the user bought (userId), of the status and type asked for, newest
     * first.
     */
    public JsonObject orderGetList(JsonArray args, JsonObject client) {
        JsonObject request = args.get(1).getAsJsonObject();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject order : db.table("orders")) {
            if (matches(request, "storeId", storeId(order, "store"))
                    && matches(request, "receiveStoreId", storeId(order, "recieveStore"))
                    && matches(request, "userId", order.get("user").isJsonObject() ? order.getAsJsonObject("user").get("userId").getAsInt() : null)
                    && (!request.has("status") || Db.same(order.get("status"), Db.text(request, "status")))
                    && (!request.has("orderType") || Db.same(order.get("orderType"), Db.text(request, "orderType")))) {
                rows.add(order);
            }
        }
        Collections.reverse(rows);
        return Db.page(args.get(0), rows);
    }

    /**
     * orderGetVersion2(OrderStoreGetVersion2Request): the order, for the store that sold or
     * bought it.
     */
    public JsonObject orderGetVersion2(JsonArray args, JsonObject client) {
        return partysOrder(client, args.get(0).getAsJsonObject().get("OrderID").getAsInt());
    }

    /**
     * orderConfirmRefund(ConfirmRefundRequest): the seller refunds an order whose buyer asked for
     * it, at most what the buyer paid.
     */
    public JsonObject orderConfirmRefund(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        JsonObject order = sellersOrder(client, request.get("orderId").getAsInt());
        expect(order, "PendingRefund", "该订单没有申请退款");
        double amount = request.get("refundAmount").getAsDouble();
        if (amount <= 0) {
            throw new BackendServer.Refusal("请输入正确的退款金额");
        }
        if (amount > order.get("finalAmount").getAsDouble()) {
            throw new BackendServer.Refusal("退款金额不能超过实付款");
        }
        String desc = "订单退款 " + order.get("orderId").getAsInt();
        JsonObject seller = walletOfStore(db, storeId(order, "store"));
        JsonObject buyer = order.get("recieveStore").isJsonObject() ? walletOfStore(db, storeId(order, "recieveStore"))
                : db.find("wallets", "userId", order.getAsJsonObject("user").get("userId").getAsInt());
        if (seller != null) {
            pay.addToWallet(seller, -amount, desc, "Settle");
        }
        if (buyer != null) {
            pay.addToWallet(buyer, amount, desc, "Settle");
        }
        order.addProperty("refundAmount", amount);
        order.addProperty("status", "Refunded");
        return null;
    }

    /**
     * orderRejectRefund(orderId): the seller turns down the buyer's refund request.
     */
    public JsonObject orderRejectRefund(JsonArray args, JsonObject client) {
        JsonObject order = sellersOrder(client, args.get(0).getAsInt());
        expect(order, "PendingRefund", "该订单没有申请退款");
        order.addProperty("status", "Seller_Complete_Order");
        return null;
    }

    /**
     * orderProcess(ProcessOrderRequest): cancels (businessType 0) an unpaid order, for the store
     * that sold or bought it.
     */
    public boolean orderProcess(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        if (request.get("businessType").getAsInt() != ORDER_CANCEL) {
            throw new BackendServer.Refusal("不支持的操作");
        }
        JsonObject order = partysOrder(client, request.get("orderId").getAsInt());
        expect(order, "Waiting_Buyer_ToPay", "只有待付款的订单可以取消");
        order.addProperty("status", "Canceled_Order");
        return true;
    }

    /**
     * orderChangFinalAmount(ChangFinalAmountRequest): the seller sets what an unpaid order costs.
     */
    public boolean orderChangFinalAmount(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        JsonObject order = sellersOrder(client, request.get("orderId").getAsInt());
        expect(order, "Waiting_Buyer_ToPay", "只有待付款的订单可以改价");
        if (!request.has("finalAmount") || request.get("finalAmount").getAsDouble() < 0) {
            throw new BackendServer.Refusal("请输入正确的金额");
        }
        order.add("finalAmount", request.get("finalAmount"));
        return true;
    }

    /**
     * A balance payment of the order went through (PayHandlers): it is complete and its amount
     * goes to the selling store owner's wallet.
     */
    static void paid(Db db, PayHandlers pay, JsonObject order) {
        order.addProperty("status", "Seller_Complete_Order");
        order.addProperty("orderPayDate", PayHandlers.now());
        order.addProperty("paymentMode", "余额支付");
        JsonObject seller = walletOfStore(db, storeId(order, "store"));
        if (seller != null) {
            pay.addToWallet(seller, order.get("finalAmount").getAsDouble(), "服务订单收入 " + order.get("orderId").getAsInt(), "Settle");
        }
    }

    /**
     * The wallet of the store's owner, null when the owner has none here.
     */
    private static JsonObject walletOfStore(Db db, Integer storeId) {
        for (JsonObject account : db.table("accounts")) {
            if (Db.same(account.get("storeId"), storeId)) {
                return db.find("wallets", "userId", account.getAsJsonObject("user").get("userId").getAsInt());
            }
        }
        return null;
    }

    private static boolean matches(JsonObject request, String field, Integer value) {
        return !request.has(field) || request.get(field).isJsonNull() || Db.same(request.get(field), value);
    }

    private static Integer storeId(JsonObject order, String field) {
        return order.get(field).isJsonObject() ? order.getAsJsonObject(field).get("storeId").getAsInt() : null;
    }

    private static void expect(JsonObject order, String status, String message) {
        if (!status.equals(Db.text(order, "status"))) {
            throw new BackendServer.Refusal(message);
        }
    }

    private Integer myStoreId(JsonObject client) {
        JsonObject account = pay.account(client);
        if (!account.has("storeId")) {
            throw new BackendServer.Refusal("订单不存在");
        }
        return account.get("storeId").getAsInt();
    }

    private JsonObject order(int orderId) {
        JsonObject order = db.find("orders", "orderId", orderId);
        if (order == null) {
            throw new BackendServer.Refusal("订单不存在");
        }
        return order;
    }

    private JsonObject partysOrder(JsonObject client, int orderId) {
        JsonObject order = order(orderId);
        Integer store = myStoreId(client);
        if (!store.equals(storeId(order, "store")) && !store.equals(storeId(order, "recieveStore"))) {
            throw new BackendServer.Refusal("订单不存在");
        }
        return order;
    }

    private JsonObject sellersOrder(JsonObject client, int orderId) {
        JsonObject order = order(orderId);
        if (!myStoreId(client).equals(storeId(order, "store"))) {
            throw new BackendServer.Refusal("订单不存在");
        }
        return order;
    }
}
