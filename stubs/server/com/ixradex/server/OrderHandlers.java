// Stand-in for the app's backend, which is not available here (BackendServer): its handlers for
// parts orders once they are placed.
package com.ixradex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parts orders (table "acrOrders", made by ShopHandlers.acrOrderSubmitBuyCartGetOrderIds) after
 * they are placed: the order centre's lists, closing, deleting, price adjustment, delivery,
 * receipt, reviews and after-sales. An order's detailStatus moves Waiting_Buyer_ToPay → (paid,
 * PayHandlers) Buyer_Complete_Pay → Seller_Delivered → (receipt) Complete, or to Closed while
 * unpaid; its overall status is Complete once it is complete, closed or refunded. Each goods
 * line (acrOrderId) of a complete order can have one after-sales request ("afterService"): Apply →
 * Accept → BuyerDelivered → Complete (goods sent back), Apply → Complete (refund only), or Apply
 * → Refuse → Complain. A refund request moves the order to Buyer_Refund_Apply, its acceptance to
 * Seller_Refund_Confirm and its completion, which moves the money back, to Refunded. The buyer
 * is the merchant whose store placed the order, the seller the auto-parts store.
 */
public class OrderHandlers {

    private static final String REFUNDS = "Refunds";
    private static final String RETURNS_REFUNDS = "ReturnsRefunds";

    private final Db db;
    private final PayHandlers pay;

    public OrderHandlers(Db db) {
        this.db = db;
        this.pay = new PayHandlers(db);
    }

    /**
     * The id that the next new goods line gets.
     */
    static int nextLineId(Db db) {
        int next = 1;
        for (JsonObject order : db.table("acrOrders")) {
            for (JsonElement line : order.getAsJsonArray("products")) {
                next = Math.max(next, line.getAsJsonObject().get("acrOrderId").getAsInt() + 1);
            }
        }
        return next;
    }

    /**
     * queryAcrOrder(Page, QueryAcrOrderRequest): the orders of the store (as buyer) or of the
     * auto-parts store (as seller) that this side has not deleted, newest first, of the detail
     * status or overall status asked for, with the keyword in a goods name or the store name.
     */
    public JsonObject queryAcrOrder(JsonArray args, JsonObject client) {
        JsonObject request = args.get(1).getAsJsonObject();
        String keyword = Db.text(request, "keyword");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject order : db.table("acrOrders")) {
            boolean buyer = request.has("storeId") && Db.same(order.get("storeId"), request.get("storeId").getAsInt())
                    && !order.has("deletedByStore");
            boolean seller = request.has("acrStoreId") && Db.same(order.get("acrStoreId"), request.get("acrStoreId").getAsInt())
                    && !order.has("deletedByAcrStore");
            JsonObject view = view(order);
            if ((buyer || seller)
                    && (!request.has("detailStatus") || Db.same(order.get("detailStatus"), Db.text(request, "detailStatus")))
                    && (!request.has("status") || Db.same(view.get("status"), Db.text(request, "status")))
                    && (keyword == null || ShopHandlers.contains(order, "acrStoreName", keyword) || holdsGoods(order, keyword))) {
                rows.add(view);
            }
        }
        Collections.reverse(rows);
        return Db.page(args.get(0), rows);
    }

    /**
     * getAcrOrder(acrOrderNo): the order, for its buyer or its seller.
     */
    public JsonObject getAcrOrder(JsonArray args, JsonObject client) {
        JsonObject order = order(args.get(0).getAsString());
        if (!isBuyer(client, order) && !isSeller(client, order)) {
            throw new BackendServer.Refusal("订单不存在");
        }
        return view(order);
    }

    /**
     * closeAcrOrder(acrOrderNo): the buyer closes an order it has not paid.
     */
    public JsonObject closeAcrOrder(JsonArray args, JsonObject client) {
        JsonObject order = buyersOrder(client, args.get(0).getAsString());
        expect(order, "Waiting_Buyer_ToPay", "只有待付款的订单可以关闭");
        order.addProperty("detailStatus", "Closed");
        return null;
    }

    /**
     * deleteAcrOrder(DeleteOrderRequest): takes finished orders off the list of the side that
     * asks (the other side still has them).
     */
    public JsonObject deleteAcrOrder(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        boolean acrStore = request.get("isAcrStoreRequest").getAsBoolean();
        List<JsonObject> orders = new ArrayList<JsonObject>();
        for (JsonElement orderNo : request.getAsJsonArray("acrOrderNoList")) {
            JsonObject order = order(orderNo.getAsString());
            if (acrStore ? !isSeller(client, order) : !isBuyer(client, order)) {
                throw new BackendServer.Refusal("订单不存在");
            }
            if (!"Complete".equals(Db.text(view(order), "status"))) {
                throw new BackendServer.Refusal("只能删除已完成的订单");
            }
            orders.add(order);
        }
        for (JsonObject order : orders) {
            order.addProperty(acrStore ? "deletedByAcrStore" : "deletedByStore", true);
        }
        return null;
    }

    /**
     * settleOrderSettleConfirm(SettleOrderRequest): the buyer confirms receipt of a delivered
     * order with its pay password; the order is complete and its amount goes to the auto-parts
     * store owner's wallet.
     */
    public JsonObject settleOrderSettleConfirm(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        JsonObject order = buyersOrder(client, Db.text(request, "orderId"));
        expect(order, "Seller_Delivered", "只有已发货的订单可以确认收货");
        pay.checkPassword(db.account(client), Db.text(request, "walletPassword"));
        double amount = order.get("finalAmount").getAsDouble();
        JsonObject wallet = pay.wallet(sellerUserId(order));
        pay.addToWallet(wallet, amount, "配件订单结算 " + Db.text(order, "acrOrderNo"), "Settle");
        wallet.addProperty("settleBalance", wallet.get("settleBalance").getAsDouble() + amount);
        order.addProperty("detailStatus", "Complete");
        order.addProperty("completeDate", PayHandlers.now());
        return null;
    }

    /**
     * addReview(ReviewViewModel): the buyer reviews a goods line (subjectId) of a complete order,
     * once; the review stands on the goods' page.
     */
    public JsonObject addReview(JsonArray args, JsonObject client) {
        JsonObject review = args.get(0).getAsJsonObject();
        JsonObject order = orderOfLine(review.get("subjectId").getAsInt());
        JsonObject line = line(order, review.get("subjectId").getAsInt());
        if (!isBuyer(client, order)) {
            throw new BackendServer.Refusal("订单不存在");
        }
        expect(order, "Complete", "交易完成后才能评价");
        if (line.get("isReview").getAsBoolean()) {
            throw new BackendServer.Refusal("已评价过该商品");
        }
        int score = review.get("score").getAsInt();
        if (score < 1 || score > 5) {
            throw new BackendServer.Refusal("请给商品打分");
        }
        JsonObject row = review.deepCopy();
        row.add("subjectId", line.get("acrProductId"));
        db.insert("reviews", "reviewId", row);
        line.addProperty("isReview", true);
        return null;
    }

    /**
     * changeAcrOrderPrice(ChangePriceRequest): the seller adjusts an unpaid order: the final
     * amount becomes the goods' amount plus the adjustment (negative for a discount) plus the
     * freight.
     */
    public JsonObject changeAcrOrderPrice(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        JsonObject order = sellersOrder(client, Db.text(request, "acrOrderNo"));
        expect(order, "Waiting_Buyer_ToPay", "只有待付款的订单可以调整价格");
        double discount = request.get("discountAmount").getAsDouble();
        double express = request.get("expressAmount").getAsDouble();
        if (express < 0) {
            throw new BackendServer.Refusal("运费不能小于0");
        }
        double amount = order.get("amount").getAsDouble() + discount + express;
        if (amount < 0) {
            throw new BackendServer.Refusal("调整后的总价不能小于0");
        }
        order.addProperty("discountAmount", discount);
        order.addProperty("expressAmount", express);
        order.addProperty("finalAmount", amount);
        return null;
    }

    /**
     * deliverAcrOrder(DeliverRequest): the seller delivers a paid order, by express (company and
     * number) or for pickup (where and whom to ask).
     */
    public JsonObject deliverAcrOrder(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        JsonObject order = sellersOrder(client, Db.text(request, "acrOrderNo"));
        expect(order, "Buyer_Complete_Pay", "只有待发货的订单可以发货");
        if ("Express".equals(Db.text(order, "deliveryType"))) {
            if (Db.blank(request, "expressNo")) {
                throw new BackendServer.Refusal("快递单号不能为空");
            }
            if (Db.blank(request, "expressName")) {
                throw new BackendServer.Refusal("快递公司不能为空");
            }
        }
        deliveryInfo(order, request);
        order.addProperty("detailStatus", "Seller_Delivered");
        order.addProperty("deliverDate", PayHandlers.now());
        return null;
    }

    /**
     * updateAcrOrderDeliverInfo(DeliverRequest): the seller changes the express or pickup
     * information of a delivered order.
     */
    public JsonObject updateAcrOrderDeliverInfo(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        JsonObject order = sellersOrder(client, Db.text(request, "acrOrderNo"));
        expect(order, "Seller_Delivered", "只有已发货的订单可以修改物流信息");
        deliveryInfo(order, request);
        return null;
    }

    /**
     * acrOrderGetAfterServiceRefundAmount(acrOrderId): the most that the buyer can get back for
     * a goods line: what it paid for it.
     */
    public double acrOrderGetAfterServiceRefundAmount(JsonArray args, JsonObject client) {
        int lineId = args.get(0).getAsInt();
        JsonObject order = orderOfLine(lineId);
        if (!isBuyer(client, order)) {
            throw new BackendServer.Refusal("订单不存在");
        }
        return paid(line(order, lineId));
    }

    /**
     * acrOrderAddAfterService(AcrOrderAfterServiceViewModel): the buyer asks for after-sales on a
     * goods line of a complete order: return and refund, refund only (the amount at most what
     * the line cost), exchange or repair; one request a line. A refund request moves the order
     * to Buyer_Refund_Apply. The answer is the request.
     */
    public JsonObject acrOrderAddAfterService(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        int lineId = request.get("acrOrderId").getAsInt();
        JsonObject order = orderOfLine(lineId);
        JsonObject line = line(order, lineId);
        if (!isBuyer(client, order)) {
            throw new BackendServer.Refusal("订单不存在");
        }
        expect(order, "Complete", "确认收货后才能申请售后");
        if (line.has("afterService")) {
            throw new BackendServer.Refusal("该商品已申请过售后");
        }
        String type = Db.text(request, "afterServiceType");
        boolean refund = REFUNDS.equals(type) || RETURNS_REFUNDS.equals(type);
        if (refund && (!request.has("amount") || request.get("amount").getAsDouble() <= 0
                || request.get("amount").getAsDouble() > paid(line))) {
            throw new BackendServer.Refusal("退款金额不能超过实付金额");
        }
        JsonObject service = request.deepCopy();
        service.add("acrStoreId", order.get("acrStoreId"));
        service.add("storeId", order.get("storeId"));
        service.addProperty("afterServiceStatus", "Apply");
        service.addProperty("applyDate", PayHandlers.now());
        service.add("flows", new JsonArray());
        line.add("afterService", service);
        flow(service, "买家申请售后，原因：" + Db.text(service, "reason"));
        if (refund) {
            order.addProperty("detailStatus", "Buyer_Refund_Apply");
            order.addProperty("applyRefundDate", PayHandlers.now());
        }
        return service;
    }

    /**
     * acrOrderQueryAfterServiceProcess(Page, acrOrderId): the steps of the line's after-sales
     * request so far, for its buyer or seller.
     */
    public JsonObject acrOrderQueryAfterServiceProcess(JsonArray args, JsonObject client) {
        JsonObject service = service(client, args.get(1).getAsInt(), null);
        List<JsonObject> flows = new ArrayList<JsonObject>();
        for (JsonElement flow : service.getAsJsonArray("flows")) {
            flows.add(flow.getAsJsonObject());
        }
        return Db.page(args.get(0), flows);
    }

    /**
     * acrOrderAfterServiceConfirm(acrOrderId): the seller accepts a new request for the goods to
     * be sent back (not a refund only, which it refunds or refuses); a return and refund moves
     * the order to Seller_Refund_Confirm.
     */
    public JsonObject acrOrderAfterServiceConfirm(JsonArray args, JsonObject client) {
        JsonObject service = service(client, args.get(0).getAsInt(), Boolean.FALSE);
        expectService(service, "Apply", "该售后申请已处理");
        if (REFUNDS.equals(Db.text(service, "afterServiceType"))) {
            throw new BackendServer.Refusal("仅退款的申请请直接确认退款或拒绝");
        }
        service.addProperty("afterServiceStatus", "Accept");
        flow(service, "卖家已受理，等待买家退回商品");
        if (RETURNS_REFUNDS.equals(Db.text(service, "afterServiceType"))) {
            JsonObject order = orderOfLine(args.get(0).getAsInt());
            order.addProperty("detailStatus", "Seller_Refund_Confirm");
            order.addProperty("confirmRefundDate", PayHandlers.now());
        }
        return null;
    }

    /**
     * acrOrderAfterServiceRefuse(AfterServiceRefuseRequest): the seller refuses a new request,
     * with its reason; a refused refund leaves the order complete again.
     */
    public JsonObject acrOrderAfterServiceRefuse(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        int lineId = request.get("acrOrderId").getAsInt();
        JsonObject service = service(client, lineId, Boolean.FALSE);
        expectService(service, "Apply", "该售后申请已处理");
        if (Db.blank(request, "reason")) {
            throw new BackendServer.Refusal("请输入拒绝的原因");
        }
        service.addProperty("afterServiceStatus", "Refuse");
        service.add("refuseReason", request.get("reason"));
        flow(service, "卖家拒绝，原因：" + Db.text(request, "reason"));
        JsonObject order = orderOfLine(lineId);
        if ("Buyer_Refund_Apply".equals(Db.text(order, "detailStatus"))) {
            order.addProperty("detailStatus", "Complete");
        }
        return null;
    }

    /**
     * acrOrderAfterServiceBuyerLogistics(AfterServiceBuyerLogistics): the buyer tells how it sent
     * the goods of an accepted request back.
     */
    public JsonObject acrOrderAfterServiceBuyerLogistics(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        JsonObject service = service(client, request.get("acrOrderId").getAsInt(), Boolean.TRUE);
        expectService(service, "Accept", "卖家受理后才能退回商品");
        service.add("logisticsCompanyName", request.get("logisticsCompanyName"));
        service.add("logisticsOrderNo", request.get("logisticsOrderNo"));
        service.addProperty("afterServiceStatus", "BuyerDelivered");
        flow(service, "买家已退回商品：" + Db.text(request, "logisticsCompanyName") + " " + Db.text(request, "logisticsOrderNo"));
        return null;
    }

    /**
     * acrOrderAfterServiceComplete(acrOrderId): the seller ends a request: refunds a refund only,
     * or takes back the goods the buyer sent. A refund moves the amount from the auto-parts store
     * owner's wallet to the buyer's and the order to Refunded.
     */
    public JsonObject acrOrderAfterServiceComplete(JsonArray args, JsonObject client) {
        int lineId = args.get(0).getAsInt();
        JsonObject service = service(client, lineId, Boolean.FALSE);
        String type = Db.text(service, "afterServiceType");
        String status = Db.text(service, "afterServiceStatus");
        if (!(REFUNDS.equals(type) && "Apply".equals(status)) && !"BuyerDelivered".equals(status)) {
            throw new BackendServer.Refusal("买家退回商品后才能确认收货");
        }
        service.addProperty("afterServiceStatus", "Complete");
        if (REFUNDS.equals(type) || RETURNS_REFUNDS.equals(type)) {
            JsonObject order = orderOfLine(lineId);
            double amount = service.get("amount").getAsDouble();
            String orderNo = Db.text(order, "acrOrderNo");
            pay.addToWallet(pay.wallet(sellerUserId(order)), -amount, "配件订单退款 " + orderNo, "Settle");
            pay.addToWallet(pay.wallet(buyerUserId(order)), amount, "配件订单退款 " + orderNo, "Settle");
            double refunded = order.has("acrOrderRefundAmount") ? order.get("acrOrderRefundAmount").getAsDouble() : 0;
            order.addProperty("acrOrderRefundAmount", refunded + amount);
            order.addProperty("detailStatus", "Refunded");
            if (!order.has("confirmRefundDate")) {
                order.addProperty("confirmRefundDate", PayHandlers.now());
            }
            flow(service, "卖家已退款 ￥" + amount);
        } else {
            flow(service, "卖家已收到退回的商品，售后完成");
        }
        return null;
    }

    /**
     * acrOrderAfterServiceComplain(AfterServiceComplainRequest): the buyer asks the customer
     * service to step in on a refused request.
     */
    public JsonObject acrOrderAfterServiceComplain(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        JsonObject service = service(client, request.get("acrOrderId").getAsInt(), Boolean.TRUE);
        expectService(service, "Refuse", "只有被拒绝的售后申请可以申请客服介入");
        if (Db.blank(request, "content")) {
            throw new BackendServer.Refusal("请填写投诉内容");
        }
        service.add("complaint", request.get("content"));
        service.addProperty("afterServiceStatus", "Complain");
        flow(service, "买家申请客服介入：" + Db.text(request, "content"));
        return null;
    }

    /**
     * The order as the app reads it: its overall status, its after-sales requests, and on each
     * goods line the order number and its request's fields as the after-sales page shows them.
     */
    private JsonObject view(JsonObject order) {
        JsonObject view = order.deepCopy();
        String detail = Db.text(order, "detailStatus");
        boolean finished = "Complete".equals(detail) || "Closed".equals(detail) || "Refunded".equals(detail)
                || "Buyer_Refund_Apply".equals(detail) || "Seller_Refund_Confirm".equals(detail);
        view.addProperty("status", finished ? "Complete" : "Processing");
        JsonObject store = db.find("stores", "storeId", order.get("storeId").getAsInt());
        JsonArray services = new JsonArray();
        for (JsonElement element : view.getAsJsonArray("products")) {
            JsonObject line = element.getAsJsonObject();
            line.add("orderNo", order.get("acrOrderNo"));
            line.add("S_storeName", store.get("name"));
            line.add("S_acrStoreName", order.get("acrStoreName"));
            line.addProperty("S_acrStoreUserId", sellerUserId(order));
            if (line.has("afterService")) {
                JsonObject service = line.getAsJsonObject("afterService");
                service.remove("flows");
                services.add(service);
                line.add("S_afterServiceStatus", service.get("afterServiceStatus"));
                line.addProperty("S_afterServiceStatusDesc", statusDesc(service));
                line.add("S_afterServiceType", service.get("afterServiceType"));
                line.add("S_applyDate", service.get("applyDate"));
                line.add("S_reason", service.get("reason"));
                line.add("S_amount", service.get("amount"));
                line.add("S_desc", service.get("desc"));
                line.add("productPicsForCtrl", service.get("proofs"));
            }
        }
        view.add("afterServices", services);
        return view;
    }

    private static String statusDesc(JsonObject service) {
        String status = Db.text(service, "afterServiceStatus");
        if ("Apply".equals(status)) {
            return "等待卖家处理";
        } else if ("Accept".equals(status)) {
            return "卖家已受理，等待买家退回商品";
        } else if ("BuyerDelivered".equals(status)) {
            return "买家已退回商品，等待卖家确认";
        } else if ("Refuse".equals(status)) {
            return "卖家已拒绝：" + Db.text(service, "refuseReason");
        } else if ("Complain".equals(status)) {
            return "客服介入中";
        }
        return "售后已完成";
    }

    private void flow(JsonObject service, String remark) {
        JsonObject flow = new JsonObject();
        flow.addProperty("createDate", PayHandlers.now());
        flow.addProperty("remark", remark);
        service.getAsJsonArray("flows").add(flow);
    }

    /**
     * The after-sales request of the line, for its buyer (buyer true), its seller (false) or
     * either (null).
     */
    private JsonObject service(JsonObject client, int lineId, Boolean buyer) {
        JsonObject order = orderOfLine(lineId);
        boolean allowed = buyer == null ? isBuyer(client, order) || isSeller(client, order)
                : buyer ? isBuyer(client, order) : isSeller(client, order);
        JsonObject line = line(order, lineId);
        if (!allowed || !line.has("afterService")) {
            throw new BackendServer.Refusal("售后申请不存在");
        }
        return line.getAsJsonObject("afterService");
    }

    private static void expectService(JsonObject service, String status, String message) {
        if (!status.equals(Db.text(service, "afterServiceStatus"))) {
            throw new BackendServer.Refusal(message);
        }
    }

    private static void expect(JsonObject order, String detailStatus, String message) {
        if (!detailStatus.equals(Db.text(order, "detailStatus"))) {
            throw new BackendServer.Refusal(message);
        }
    }

    /**
     * Copies the delivery fields the request sets onto the order.
     */
    private static void deliveryInfo(JsonObject order, JsonObject request) {
        for (String field : new String[]{"expressName", "expressNo", "contact", "phone", "address"}) {
            if (request.has(field) && !request.get(field).isJsonNull()) {
                order.add(field, request.get(field));
            }
        }
    }

    /**
     * What the buyer paid for the line: its price times its count.
     */
    private static double paid(JsonObject line) {
        return line.get("unitPrice").getAsDouble() * line.get("count").getAsInt();
    }

    private static boolean holdsGoods(JsonObject order, String keyword) {
        for (JsonElement line : order.getAsJsonArray("products")) {
            if (ShopHandlers.contains(line.getAsJsonObject(), "name", keyword)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject order(String acrOrderNo) {
        return db.existing("acrOrders", "acrOrderNo", acrOrderNo, "订单不存在");
    }

    private JsonObject buyersOrder(JsonObject client, String acrOrderNo) {
        JsonObject order = order(acrOrderNo);
        if (!isBuyer(client, order)) {
            throw new BackendServer.Refusal("订单不存在");
        }
        return order;
    }

    private JsonObject sellersOrder(JsonObject client, String acrOrderNo) {
        JsonObject order = order(acrOrderNo);
        if (!isSeller(client, order)) {
            throw new BackendServer.Refusal("订单不存在");
        }
        return order;
    }

    private JsonObject orderOfLine(int lineId) {
        for (JsonObject order : db.table("acrOrders")) {
            if (line(order, lineId) != null) {
                return order;
            }
        }
        throw new BackendServer.Refusal("订单商品不存在");
    }

    private static JsonObject line(JsonObject order, int lineId) {
        for (JsonElement line : order.getAsJsonArray("products")) {
            if (Db.same(line.getAsJsonObject().get("acrOrderId"), lineId)) {
                return line.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean isBuyer(JsonObject client, JsonObject order) {
        JsonObject account = db.account(client);
        return account.has("storeId") && Db.same(order.get("storeId"), account.get("storeId").getAsInt());
    }

    private boolean isSeller(JsonObject client, JsonObject order) {
        JsonObject account = db.account(client);
        return account.has("acrStoreId") && Db.same(order.get("acrStoreId"), account.get("acrStoreId").getAsInt());
    }

    private int sellerUserId(JsonObject order) {
        JsonObject store = db.find("acrStores", "acrStoreId", order.get("acrStoreId").getAsInt());
        return store.getAsJsonObject("ownStoreUser").get("userId").getAsInt();
    }

    private int buyerUserId(JsonObject order) {
        for (JsonObject account : db.table("accounts")) {
            if (Db.same(account.get("storeId"), order.get("storeId").getAsInt())) {
                return account.getAsJsonObject("user").get("userId").getAsInt();
            }
        }
        throw new BackendServer.Refusal("买家不存在");
    }
}
