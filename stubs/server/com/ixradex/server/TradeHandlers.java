// Stand-in for the app's backend, which is not available here (BackendServer): its handlers for
// service and coupon orders.
package com.ixradex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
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
                    && matches(request, "receiveAcrStoreId", storeId(order, "recieveAcrStore"))
                    && matches(request, "userId", order.get("user").isJsonObject() ? order.getAsJsonObject("user").get("userId").getAsInt() : null)
                    && (!request.has("status") || Db.same(order.get("status"), Db.text(request, "status")))
                    && (!request.has("orderType") || ofType(order, Db.text(request, "orderType")))) {
                rows.add(order);
            }
        }
        Collections.reverse(rows);
        return Db.page(args.get(0), rows);
    }

    /**
     * orderGet(orderId): the order, for the store or auto-parts store that sold or bought it.
     */
    public JsonObject orderGet(JsonArray args, JsonObject client) {
        return partysOrder(client, args.get(0).getAsInt());
    }

    /**
     * orderSubmit(SubmitOrderRequest): a new unpaid order of the signed-in store: copies of its
     * coupon pushed to a customer (CarOwnerCoupon), its services or goods for a customer
     * (ServiceOrProduct, ServiceOrProductAsCoupon), or the exchange of the copies of another
     * issuer's coupon that it took in (StoreRedeemCoupon), which the issuer pays.
     */
    public JsonObject orderSubmit(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        Integer store = myStoreId(client);
        if (!Db.same(request.get("storeId"), store)) {
            throw new BackendServer.Refusal("订单不存在");
        }
        String type = Db.text(request, "orderType");
        JsonObject order = new JsonObject();
        order.addProperty("orderType", type);
        JsonObject seller = new JsonObject();
        seller.addProperty("storeId", store);
        seller.add("storeName", db.find("stores", "storeId", store).get("name"));
        order.add("store", seller);
        order.add("recieveStore", null);
        order.add("user", null);
        if (request.has("userId")) {
            JsonObject customer = null;
            for (JsonObject row : db.where("storeCustomers", "storeId", store)) {
                if (Db.same(row.getAsJsonObject("user").get("userId"), request.get("userId").getAsInt())) {
                    customer = row;
                }
            }
            if (customer == null) {
                throw new BackendServer.Refusal("请先选择一个指定的客户");
            }
            order.add("user", customer.getAsJsonObject("user"));
        } else if (!"StoreRedeemCoupon".equals(type)) {
            throw new BackendServer.Refusal("请先选择一个指定的客户");
        }
        JsonArray products = new JsonArray();
        double amount = 0;
        for (JsonElement element : request.getAsJsonArray("productsOrCoupons")) {
            JsonObject line = element.getAsJsonObject();
            int count = line.has("count") ? line.get("count").getAsInt() : 0;
            if (count <= 0) {
                throw new BackendServer.Refusal("请输入数量");
            }
            JsonObject product = new JsonObject();
            if (line.has("couponStoreId")) {
                JsonObject coupon = CouponHandlers.coupon(db, line.get("couponStoreId").getAsInt());
                JsonObject define = coupon.getAsJsonObject("couponDefine");
                boolean redeem = "StoreRedeemCoupon".equals(type);
                if (redeem && count > CouponHandlers.redeemable(db, coupon, store)) {
                    throw new BackendServer.Refusal("可兑换的券卡不足");
                }
                if (!redeem && !Db.same(coupon.get("storeId"), store)) {
                    throw new BackendServer.Refusal("券卡不存在");
                }
                if (redeem) {
                    order.add(coupon.has("acrStoreId") ? "recieveAcrStore" : "recieveStore", CouponHandlers.issuer(db, coupon));
                } else {
                    coupon.addProperty("describeCount", coupon.get("describeCount").getAsInt() + count);
                }
                product.add("productId", coupon.get("couponStoreId"));
                product.add("name", define.get("couponName"));
                product.add("price", define.get(redeem ? "couponRealValue" : "bindPrice"));
                product.add("couponType", define.get("couponType"));
                JsonObject para = new JsonObject();
                para.add("storeOrAlliOrAllName", define.get("storeOrAlliOrAllName"));
                product.add("couponPara", para);
            } else {
                JsonObject goods = db.find("products", "productId", line.get("productId").getAsInt());
                if (goods == null || !Db.same(goods.get("storeId"), store)) {
                    throw new BackendServer.Refusal("商品不存在");
                }
                product.add("productId", goods.get("productId"));
                product.add("name", goods.get("name"));
                product.add("price", goods.get("price"));
            }
            product.addProperty("count", count);
            product.add("productPics", new JsonArray());
            products.add(product);
            amount += product.get("price").isJsonNull() ? 0 : product.get("price").getAsDouble() * count;
        }
        order.add("products", products);
        order.addProperty("amount", amount);
        order.add("finalAmount", request.has("finalAmount") ? request.get("finalAmount") : new JsonPrimitive(amount));
        order.addProperty("refundAmount", 0.0);
        order.addProperty("status", "Waiting_Buyer_ToPay");
        order.addProperty("createDate", PayHandlers.now());
        order.add("repairUserCarCode", request.get("repairUserCarCode"));
        order.add("deductionCoupons", new JsonArray());
        order.add("orderRepairDetails", request.has("orderRepairDetails") ? request.get("orderRepairDetails") : new JsonArray());
        return db.insert("orders", "orderId", order);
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
        return order.has(field) && order.get(field).isJsonObject() ? order.getAsJsonObject(field).get("storeId").getAsInt() : null;
    }

    /**
     * AcrStoreRedeemCoupon asks for the exchanges that an auto-parts store pays: StoreRedeemCoupon
     * orders to it.
     */
    private static boolean ofType(JsonObject order, String type) {
        if ("AcrStoreRedeemCoupon".equals(type)) {
            return "StoreRedeemCoupon".equals(Db.text(order, "orderType")) && storeId(order, "recieveAcrStore") != null;
        }
        return Db.same(order.get("orderType"), type);
    }

    /**
     * Whether the account's store or auto-parts store is the buyer (the payer) of the order.
     */
    static boolean isBuyer(JsonObject order, JsonObject account) {
        return account.has("storeId") && Db.same(account.get("storeId"), storeId(order, "recieveStore"))
                || account.has("acrStoreId") && Db.same(account.get("acrStoreId"), storeId(order, "recieveAcrStore"));
    }

    private static void expect(JsonObject order, String status, String message) {
        if (!status.equals(Db.text(order, "status"))) {
            throw new BackendServer.Refusal(message);
        }
    }

    private Integer myStoreId(JsonObject client) {
        JsonObject account = db.account(client);
        if (!account.has("storeId")) {
            throw new BackendServer.Refusal("订单不存在");
        }
        return account.get("storeId").getAsInt();
    }

    private JsonObject order(int orderId) {
        return db.existing("orders", "orderId", orderId, "订单不存在");
    }

    private JsonObject partysOrder(JsonObject client, int orderId) {
        JsonObject order = order(orderId);
        JsonObject account = db.account(client);
        if (!isBuyer(order, account) && !(account.has("storeId") && Db.same(account.get("storeId"), storeId(order, "store")))) {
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
