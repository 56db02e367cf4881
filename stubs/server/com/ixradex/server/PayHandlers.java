// Stand-in for the app's backend, which is not available here (BackendServer): its handlers for
// payments and wallets.
package com.ixradex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Payments and wallets. A payment row (table "payments") is what one pay covers: parts orders,
 * service or coupon orders, or a wallet recharge, its amount, payer and status ("Unpaid",
 * "Paid"). A balance payment is the backend's own work and pays at once, against the pay
 * password; WeChat, Alipay and the bank are stand-ins here that never confirm a payment, so
 * those payments stay unpaid. A wallet row holds the balance, the part of it that is settled
 * (withdrawable) and the saved bank cards; every change of the balance writes a statement row.
 */
public class PayHandlers {

    private static final int ACR_ORDER = 0;
    private static final int INSURANCE = 1;
    private static final int SERVICE_ORDER = 2;
    private static final int RECHARGE = 3;
    private static final int PASSWORD_LENGTH = 6;

    private final Db db;

    public PayHandlers(Db db) {
        this.db = db;
    }

    /**
     * accountSetPaymentPassword(password): sets the signed-in user's pay password, once.
     */
    public JsonObject accountSetPaymentPassword(JsonArray args, JsonObject client) {
        JsonObject account = db.account(client);
        String password = args.get(0).isJsonNull() ? "" : args.get(0).getAsString();
        if (account.has("payPassword")) {
            throw new BackendServer.Refusal("支付密码已设置");
        }
        if (password.length() != PASSWORD_LENGTH || !password.matches("\\d+")) {
            throw new BackendServer.Refusal("请输入6位数字支付密码");
        }
        account.addProperty("payPassword", password);
        account.getAsJsonObject("user").addProperty("havePaymentPassword", true);
        return null;
    }

    /**
     * paymentApiGetCarWashOweMony(storeId): the car-wash money that the store owes, as a text.
     */
    public String paymentApiGetCarWashOweMony(JsonArray args, JsonObject client) {
        List<JsonObject> owes = db.where("carWashOwes", "storeId", args.get(0).getAsInt());
        if (owes.isEmpty()) {
            return "没有欠洗车款";
        }
        double sum = 0;
        for (JsonObject owe : owes) {
            sum += owe.get("amount").getAsDouble();
        }
        return "欠洗车款" + owes.size() + "笔，共￥" + sum;
    }

    /**
     * paymentApiGetPaymentViewModelByOrderId(OrderPaymentViewModel): a new unpaid payment of the
     * signed-in merchant's parts orders, or of the service or coupon orders its store (or its
     * auto-parts store) buys, waiting to be paid.
     */
    public JsonObject paymentApiGetPaymentViewModelByOrderId(JsonArray args, JsonObject client) {
        JsonObject account = db.account(client);
        JsonObject request = args.get(0).getAsJsonObject();
        if (request.get("tradeType").getAsInt() == SERVICE_ORDER) {
            return newServicePayment(client, account, request.getAsJsonArray("orderId"));
        }
        if (request.get("tradeType").getAsInt() == INSURANCE) {
            return newInsurancePayment(client, account, request.getAsJsonArray("orderId"));
        }
        if (request.get("tradeType").getAsInt() != ACR_ORDER) {
            throw new BackendServer.Refusal("不支持的交易类型");
        }
        double amount = 0;
        JsonArray orderIds = new JsonArray();
        for (JsonElement orderNo : request.getAsJsonArray("orderId")) {
            JsonObject order = db.find("acrOrders", "acrOrderNo", orderNo.getAsString());
            if (order == null || !account.has("storeId") || !Db.same(order.get("storeId"), account.get("storeId").getAsInt())) {
                throw new BackendServer.Refusal("订单不存在");
            }
            if (!"Waiting_Buyer_ToPay".equals(Db.text(order, "detailStatus"))) {
                throw new BackendServer.Refusal("订单" + orderNo.getAsString() + "不是待付款订单");
            }
            amount += order.get("finalAmount").getAsDouble();
            orderIds.add(orderNo);
        }
        return newPayment(client, ACR_ORDER, amount, orderIds);
    }

    private JsonObject newServicePayment(JsonObject client, JsonObject account, JsonArray orderIds) {
        double amount = 0;
        for (JsonElement orderId : orderIds) {
            JsonObject order = db.find("orders", "orderId", orderId.getAsInt());
            if (order == null || !TradeHandlers.isBuyer(order, account)) {
                throw new BackendServer.Refusal("订单不存在");
            }
            if (!"Waiting_Buyer_ToPay".equals(Db.text(order, "status"))) {
                throw new BackendServer.Refusal("订单" + orderId.getAsString() + "不是待付款订单");
            }
            amount += order.get("finalAmount").getAsDouble();
        }
        return newPayment(client, SERVICE_ORDER, amount, orderIds);
    }

    /**
     * An unpaid payment of one of the store's insurance orders, with the address of the bank's pay
     * page (payUrl). The bank is a stand-in here: its page, a data: address, says nothing was paid.
     */
    private JsonObject newInsurancePayment(JsonObject client, JsonObject account, JsonArray orderIds) {
        JsonObject order = db.find("insuranceOrders", "orderId", orderIds.get(0).getAsInt());
        if (order == null || !account.has("storeId") || !Db.same(order.get("userId"), account.get("storeId").getAsInt())) {
            throw new BackendServer.Refusal("订单不存在");
        }
        if (!"待支付".equals(Db.text(order, "status"))) {
            throw new BackendServer.Refusal("订单" + orderIds.get(0).getAsString() + "不是待付款订单");
        }
        JsonObject payment = newPayment(client, INSURANCE, order.get("finalAmount").getAsDouble(), orderIds);
        String page = "<html><body><h3>银行支付</h3><p>支付单号 " + Db.text(payment, "tradeNo") + "，金额 ￥" + Db.text(order, "finalAmount")
                + "</p><p>这里没有接入银行支付通道（替身页面），不会扣款：未支付。</p></body></html>";
        payment.addProperty("payUrl", "data:text/html;charset=utf-8;base64," + Base64.getEncoder().encodeToString(page.getBytes(StandardCharsets.UTF_8)));
        return payment;
    }

    /**
     * walletRecharge(RechargeRequest): a new unpaid payment that puts the amount into the
     * signed-in user's wallet once paid.
     */
    public JsonObject walletRecharge(JsonArray args, JsonObject client) {
        db.account(client);
        JsonObject request = args.get(0).getAsJsonObject();
        if (!request.has("amount") || request.get("amount").getAsDouble() <= 0) {
            throw new BackendServer.Refusal("请输入正确的充值金额");
        }
        return newPayment(client, RECHARGE, request.get("amount").getAsDouble(), new JsonArray());
    }

    /**
     * paymentApiSubmitPayment(PaymentViewModel): pays in the chosen mode. From the balance it
     * checks the pay password and the balance, takes the amount and moves the orders on to paid;
     * for WeChat, Alipay and the bank it makes what their SDK or page needs and leaves the payment
     * unpaid until the channel confirms it.
     */
    public JsonObject paymentApiSubmitPayment(JsonArray args, JsonObject client) {
        JsonObject account = db.account(client);
        JsonObject request = args.get(0).getAsJsonObject();
        JsonObject payment = db.find("payments", "tradeNo", Db.text(request, "tradeNo"));
        if (payment == null || !Db.same(payment.get("userId"), client.get("userId").getAsInt())) {
            throw new BackendServer.Refusal("支付单不存在");
        }
        if ("Paid".equals(Db.text(payment, "status"))) {
            throw new BackendServer.Refusal("该笔支付已完成");
        }
        String mode = Db.text(request, "enumPaymentModeType");
        String tradeNo = Db.text(payment, "tradeNo");
        double amount = payment.get("amount").getAsDouble();
        if ("Balance".equals(mode)) {
            if (payment.get("orderType").getAsInt() == RECHARGE) {
                throw new BackendServer.Refusal("充值不能使用余额支付");
            }
            checkPassword(account, Db.text(request, "walletPassword"));
            JsonObject wallet = wallet(client.get("userId").getAsInt());
            if (wallet.get("balance").getAsDouble() < amount) {
                throw new BackendServer.Refusal("余额不足");
            }
            boolean service = payment.get("orderType").getAsInt() == SERVICE_ORDER;
            addToWallet(wallet, -amount, (service ? "服务订单支付 " : "配件订单支付 ") + tradeNo, "Settle");
            wallet.addProperty("settleBalance", Math.min(wallet.get("settleBalance").getAsDouble(), wallet.get("balance").getAsDouble()));
            payment.addProperty("status", "Paid");
            for (JsonElement orderNo : payment.getAsJsonArray("orderIds")) {
                if (service) {
                    TradeHandlers.paid(db, this, db.find("orders", "orderId", orderNo.getAsInt()));
                    continue;
                }
                JsonObject order = db.find("acrOrders", "acrOrderNo", orderNo.getAsString());
                order.addProperty("detailStatus", "Buyer_Complete_Pay");
                order.addProperty("payDate", now());
            }
        } else if ("WeiXinApp".equals(mode)) {
            payment.addProperty("sdkPartnerId", "stand-in");
            payment.addProperty("thirdPartTradNo", "wx" + tradeNo);
            payment.addProperty("sdkPackage", "Sign=WXPay");
            payment.addProperty("sdkNoncestr", UUID.randomUUID().toString().replace("-", ""));
            payment.addProperty("skdTimestamp", String.valueOf(System.currentTimeMillis() / 1000));
            payment.addProperty("sdkSignInfo", Integer.toHexString((tradeNo + amount).hashCode()));
        } else if ("AlipaySDK".equals(mode)) {
            payment.addProperty("sdkSignInfo", "out_trade_no=" + tradeNo + "&total_amount=" + amount + "&subject=龙王支付");
        } else if ("Bank".equals(mode)) {
            payment.addProperty("payHtml", "<html><body><h3>银行支付</h3><p>支付单号 " + tradeNo + "，金额 ￥" + amount
                    + "</p><p>这里没有接入银行支付通道（替身页面），不会扣款：未支付。</p></body></html>");
        } else {
            throw new BackendServer.Refusal("不支持的支付方式");
        }
        payment.addProperty("enumPaymentModeType", mode);
        return payment;
    }

    /**
     * paymentApiNotify(PaymentResult): the app's word that a channel paid. A payment moves to paid
     * only when its channel confirms it, and the channels here are stand-ins that confirm nothing:
     * the report is kept on the payment, which stays as it is.
     */
    public JsonObject paymentApiNotify(JsonArray args, JsonObject client) {
        JsonObject result = args.get(0).getAsJsonObject();
        JsonObject payment = db.existing("payments", "tradeNo", Db.text(result, "tradeNo"), "支付单不存在");
        payment.add("clientReport", result);
        return null;
    }

    /**
     * walletGetUserWallet(userId): the user's balance, settled balance and bank cards.
     */
    public JsonObject walletGetUserWallet(JsonArray args, JsonObject client) {
        return wallet(args.get(0).getAsInt());
    }

    /**
     * walletQueryStatement(Page, filter): the signed-in user's statement, newest first.
     */
    public JsonObject walletQueryStatement(JsonArray args, JsonObject client) {
        db.account(client);
        List<JsonObject> rows = new ArrayList<JsonObject>(db.where("statements", "userId", client.get("userId").getAsInt()));
        Collections.reverse(rows);
        return Db.page(args.get(0), rows);
    }

    /**
     * walletWithdraw(WithdrawRequest): takes the amount, at most the settled balance, out of the
     * signed-in user's wallet to the bank card, with the pay password; a new card is saved. The
     * bank has not paid it out yet, so its statement row is unsettled.
     */
    public JsonObject walletWithdraw(JsonArray args, JsonObject client) {
        JsonObject account = db.account(client);
        JsonObject request = args.get(0).getAsJsonObject();
        checkPassword(account, Db.text(request, "walletPassword"));
        JsonObject wallet = wallet(client.get("userId").getAsInt());
        double amount = request.has("amount") ? request.get("amount").getAsDouble() : 0;
        if (amount <= 0) {
            throw new BackendServer.Refusal("请输入正确的提现金额");
        }
        if (amount > wallet.get("settleBalance").getAsDouble()) {
            throw new BackendServer.Refusal("可提现余额不足");
        }
        JsonObject card = request.getAsJsonObject("card");
        boolean known = false;
        for (JsonElement saved : wallet.getAsJsonArray("cards")) {
            known |= Db.same(saved.getAsJsonObject().get("cardNo"), Db.text(card, "cardNo"));
        }
        if (!known) {
            wallet.getAsJsonArray("cards").add(card);
        }
        String cardNo = Db.text(card, "cardNo");
        wallet.addProperty("settleBalance", wallet.get("settleBalance").getAsDouble() - amount);
        addToWallet(wallet, -amount, "提现到" + Db.text(card, "bankName") + "（尾号" + cardNo.substring(Math.max(0, cardNo.length() - 4)) + "）", "UnSettle");
        return null;
    }

    private JsonObject newPayment(JsonObject client, int orderType, double amount, JsonArray orderIds) {
        JsonObject payment = new JsonObject();
        payment.addProperty("tradeNo", "P" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (db.table("payments").size() + 1));
        payment.addProperty("orderType", orderType);
        payment.add("orderIds", orderIds);
        payment.addProperty("amount", amount);
        payment.add("userId", client.get("userId"));
        payment.addProperty("status", "Unpaid");
        return db.insert("payments", "paymentId", payment);
    }

    /**
     * Changes the balance by the amount (negative to take) and writes the statement row.
     */
    void addToWallet(JsonObject wallet, double amount, String desc, String status) {
        double balance = wallet.get("balance").getAsDouble() + amount;
        wallet.addProperty("balance", balance);
        JsonObject statement = new JsonObject();
        statement.add("userId", wallet.get("userId"));
        statement.addProperty("amount", amount);
        statement.addProperty("afterBalance", balance);
        statement.addProperty("statementTypeDesc", desc);
        statement.addProperty("status", status);
        statement.addProperty("createDate", now());
        db.insert("statements", "stateMentId", statement);
    }

    void checkPassword(JsonObject account, String password) {
        if (!account.has("payPassword")) {
            throw new BackendServer.Refusal("请先设置支付密码");
        }
        if (!Db.same(account.get("payPassword"), password)) {
            throw new BackendServer.Refusal("支付密码错误");
        }
    }

    JsonObject wallet(int userId) {
        return db.existing("wallets", "userId", userId, "钱包不存在");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
