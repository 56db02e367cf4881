// Stand-in for the app's backend, which is not available here (BackendServer): its handlers for a
// store's customers.
package com.ixradex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A store's customers (table "storeCustomers", StoreCustomerViewModel rows with their user):
 * honoured (贵宾) or dealing (往来) customers, their car-wash cards ("coupons"), engine reports
 * ("oBDEngine") and remarks; offline customers a store brought along (storeMigrationUser) until
 * they are moved online (migrationLine); invitations by SMS ("inviteRecords"). A user who has
 * not installed the app is not activated (user.activity false). The counts, names and flags
 * shown are worked out from the records at each answer.
 */
public class CustomerHandlers {

    private final Db db;

    public CustomerHandlers(Db db) {
        this.db = db;
    }

    /**
     * storeCustomerQuery(Page, QueryStoreCustomerRequest, FilterSortMap): the store's customers,
     * honoured or not and with a card when asked, by keyword (name, phone, plate, remark);
     * filter isCarEngine keeps those with an engine report; sort customerInactive puts the
     * longest without an order first, customerTransaction the most orders first, otherwise the
     * newest customer first.
     */
    public JsonObject storeCustomerQuery(JsonArray args, JsonObject client) {
        JsonObject request = args.get(1).getAsJsonObject();
        String keyword = Db.text(request, "keyword");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject row : db.where("storeCustomers", "storeId", request.get("storeId").getAsInt())) {
            JsonObject customer = show(row);
            JsonObject user = customer.getAsJsonObject("user");
            if ((!request.has("honoured") || Db.same(customer.get("honoured"), request.get("honoured").getAsBoolean()))
                    && (!request.has("VIPCard") || Db.same(customer.get("hasVIPCard"), request.get("VIPCard").getAsBoolean()))
                    && (ShopHandlers.filter(args, "isCarEngine") == null || customer.get("hasOBDEngine").getAsBoolean())
                    && (keyword == null || ShopHandlers.contains(user, "nickName", keyword) || ShopHandlers.contains(user, "realName", keyword)
                    || ShopHandlers.contains(user, "phone", keyword) || ShopHandlers.contains(user, "carNumber", keyword)
                    || ShopHandlers.contains(customer, "remark", keyword))) {
                rows.add(customer);
            }
        }
        Collections.reverse(rows);
        JsonElement map = args.size() > 2 ? args.get(2) : null;
        final JsonObject sort = map != null && map.isJsonObject() && map.getAsJsonObject().has("sortMap")
                ? map.getAsJsonObject().getAsJsonObject("sortMap") : new JsonObject();
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if (sort.has("customerInactive")) {
                    return lastOrder(a).compareTo(lastOrder(b));
                }
                if (sort.has("customerTransaction")) {
                    return b.get("orderCount").getAsInt() - a.get("orderCount").getAsInt();
                }
                return 0;
            }
        });
        return Db.page(args.get(0), rows);
    }

    /**
     * storeCustomerGetCount(storeId): how many dealing (not honoured) customers and card holders
     * the store has.
     */
    public JsonObject storeCustomerGetCount(JsonArray args, JsonObject client) {
        int dealing = 0;
        int cards = 0;
        for (JsonObject row : db.where("storeCustomers", "storeId", args.get(0).getAsInt())) {
            dealing += row.get("honoured").getAsBoolean() ? 0 : 1;
            cards += row.getAsJsonArray("coupons").size() > 0 ? 1 : 0;
        }
        JsonObject count = new JsonObject();
        count.addProperty("customerCount", dealing);
        count.addProperty("washCouponCount", cards);
        return count;
    }

    /**
     * storeCustomerGetCustomer(storeCustomerId).
     */
    public JsonObject storeCustomerGetCustomer(JsonArray args, JsonObject client) {
        return show(db.existing("storeCustomers", "storeCustomerId", args.get(0).getAsInt(), "客户不存在"));
    }

    /**
     * storeCustomerDelete(DeleteStoreCustomerRequest): the user is no longer the store's customer.
     */
    public JsonObject storeCustomerDelete(JsonArray args, JsonObject client) {
        db.delete("storeCustomers", customer(args.get(0).getAsJsonObject()));
        return null;
    }

    /**
     * storeCustomerMigrationToOnLine(StoreCustomerRequest): an offline customer the store brought
     * along moves online, his remaining washes (couponCount) becoming a car-wash card for a year.
     */
    public JsonObject storeCustomerMigrationToOnLine(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        JsonObject row = customer(request);
        if (!row.get("storeMigrationUser").getAsBoolean() || row.get("migrationLine").getAsBoolean()) {
            throw new BackendServer.Refusal("该客户已是线上客户");
        }
        JsonObject card = new JsonObject();
        card.addProperty("couponName", "洗车卡");
        card.add("couponCount", request.get("couponCount"));
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.YEAR, 1);
        card.addProperty("expireDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(expiry.getTime()));
        row.getAsJsonArray("coupons").add(card);
        row.addProperty("migrationLine", true);
        return null;
    }

    /**
     * upgradeToHonoured(StoreCustomerRequest): a dealing customer is invited to be, and becomes,
     * an honoured one.
     */
    public JsonObject upgradeToHonoured(JsonArray args, JsonObject client) {
        JsonObject row = customer(args.get(0).getAsJsonObject());
        if (row.get("honoured").getAsBoolean()) {
            throw new BackendServer.Refusal("该客户已是贵宾客户");
        }
        row.addProperty("honoured", true);
        return null;
    }

    /**
     * editRemark(StoreCustomerViewModel): keeps the customer's remark; answers his id.
     */
    public int editRemark(JsonArray args, JsonObject client) {
        JsonObject model = args.get(0).getAsJsonObject();
        JsonObject row = db.existing("storeCustomers", "storeCustomerId", model.get("storeCustomerId").getAsInt(), "客户不存在");
        row.add("remark", model.get("remark"));
        return row.get("storeCustomerId").getAsInt();
    }

    /**
     * inviteOrAddCustomer(InviteOrAddRequest): a registered user of the phone becomes the store's
     * honoured customer ("添加成功"); anyone else becomes one not yet activated, with an
     * invitation recorded and its text answered for the SMS. A phone already among the store's
     * customers is answered with result 1 and why.
     */
    public JsonObject inviteOrAddCustomer(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        String phone = Db.text(request, "phone");
        if (phone == null || phone.isEmpty()) {
            throw new BackendServer.Refusal("请输入客户手机号");
        }
        int storeId = request.get("storeId").getAsInt();
        JsonObject response = new JsonObject();
        for (JsonObject row : db.where("storeCustomers", "storeId", storeId)) {
            if (Db.same(row.getAsJsonObject("user").get("phone"), phone)) {
                response.addProperty("result", 1);
                response.addProperty("message", "该客户已是本店客户");
                return response;
            }
        }
        JsonObject user = registered(phone);
        response.addProperty("result", 0);
        if (user != null) {
            user = user.deepCopy();
            user.addProperty("activity", true);
            response.addProperty("message", "添加成功");
        } else {
            user = new JsonObject();
            user.addProperty("userId", nextUserId());
            user.addProperty("phone", phone);
            user.add("realName", request.get("realName"));
            user.add("nickName", request.get("realName"));
            user.add("carNumber", request.get("carNumber"));
            user.add("carCodeName", request.get("sltCarCode"));
            user.addProperty("activity", false);
            JsonObject invite = new JsonObject();
            invite.addProperty("storeId", storeId);
            invite.addProperty("phone", phone);
            invite.add("carNumber", request.get("carNumber"));
            invite.add("sltCarCode", request.get("sltCarCode"));
            invite.addProperty("createDate", PayHandlers.now());
            db.insert("inviteRecords", "inviteRecordId", invite);
            response.addProperty("inviteSms", inviteSms(storeId));
        }
        JsonObject row = new JsonObject();
        row.addProperty("storeId", storeId);
        row.addProperty("honoured", true);
        row.addProperty("storeMigrationUser", false);
        row.addProperty("migrationLine", false);
        row.addProperty("remark", "");
        row.addProperty("createDate", PayHandlers.now());
        row.add("user", user.deepCopy());
        row.add("coupons", new JsonArray());
        row.add("oBDEngine", new JsonArray());
        db.insert("storeCustomers", "storeCustomerId", row);
        return response;
    }

    /**
     * queryInviteRecord(Page, QueryInviteRecordRequest): the store's invitations, newest first;
     * one may be sent again while its phone has no activated user.
     */
    public JsonObject queryInviteRecord(JsonArray args, JsonObject client) {
        int storeId = args.get(1).getAsJsonObject().get("storeId").getAsInt();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject row : db.where("inviteRecords", "storeId", storeId)) {
            JsonObject record = row.deepCopy();
            record.addProperty("reInviteable", registered(Db.text(row, "phone")) == null);
            record.addProperty("inviteSms", inviteSms(storeId));
            rows.add(0, record);
        }
        return Db.page(args.get(0), rows);
    }

    /**
     * storeCustomerQueryCustomerSMS(Page): the text-message templates ("smsTemplates") for the
     * signed-in merchant's customers, signed with the store's name.
     */
    public JsonObject storeCustomerQueryCustomerSMS(JsonArray args, JsonObject client) {
        JsonObject store = db.find("stores", "storeId", db.account(client).get("storeId").getAsInt());
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject template : db.table("smsTemplates")) {
            JsonObject sms = template.deepCopy();
            sms.addProperty("content", "【" + Db.text(store, "name") + "】" + Db.text(template, "content"));
            JsonObject share = new JsonObject();
            share.add("title", sms.get("title"));
            share.add("content", sms.get("content"));
            share.add("smsContent", sms.get("content"));
            sms.add("shareModel", share);
            rows.add(sms);
        }
        return Db.page(args.get(0), rows);
    }

    /**
     * storeCustomerQueryRecord(Page, QueryStoreCustomerRequest): the people who bought from the
     * store, last buyer first, with the remark and car the store keeps for its customers.
     */
    public JsonObject storeCustomerQueryRecord(JsonArray args, JsonObject client) {
        int storeId = args.get(1).getAsJsonObject().get("storeId").getAsInt();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        List<Integer> seen = new ArrayList<Integer>();
        List<JsonObject> orders = db.table("orders");
        Collections.reverse(orders);
        for (JsonObject order : orders) {
            if (!order.get("store").isJsonObject() || !Db.same(order.getAsJsonObject("store").get("storeId"), storeId)
                    || !order.get("user").isJsonObject() || seen.contains(order.getAsJsonObject("user").get("userId").getAsInt())) {
                continue;
            }
            JsonObject user = order.getAsJsonObject("user");
            seen.add(user.get("userId").getAsInt());
            JsonObject record = new JsonObject();
            record.add("userId", user.get("userId"));
            record.add("nickName", user.get("nickName"));
            record.add("nickName4Show", user.get("nickName"));
            for (JsonObject row : db.where("storeCustomers", "storeId", storeId)) {
                if (Db.same(row.getAsJsonObject("user").get("userId"), user.get("userId").getAsInt())) {
                    record.add("remark", row.get("remark"));
                    record.add("carName", row.getAsJsonObject("user").get("carCodeName"));
                }
            }
            rows.add(record);
        }
        return Db.page(args.get(0), rows);
    }

    /**
     * The store's customer of the request's user.
     */
    private JsonObject customer(JsonObject request) {
        for (JsonObject row : db.where("storeCustomers", "storeId", request.get("storeId").getAsInt())) {
            if (Db.same(row.getAsJsonObject("user").get("userId"), request.get("userId").getAsInt())) {
                return row;
            }
        }
        throw new BackendServer.Refusal("客户不存在");
    }

    /**
     * The registered user of the phone: an account's, or an activated customer's.
     */
    private JsonObject registered(String phone) {
        for (JsonObject account : db.table("accounts")) {
            if (Db.same(account.getAsJsonObject("user").get("phone"), phone)) {
                return account.getAsJsonObject("user");
            }
        }
        for (JsonObject row : db.table("storeCustomers")) {
            JsonObject user = row.getAsJsonObject("user");
            if (user.get("activity").getAsBoolean() && Db.same(user.get("phone"), phone)) {
                return user;
            }
        }
        return null;
    }

    private int nextUserId() {
        int next = 1;
        for (JsonObject account : db.table("accounts")) {
            next = Math.max(next, account.getAsJsonObject("user").get("userId").getAsInt() + 1);
        }
        for (JsonObject row : db.table("storeCustomers")) {
            next = Math.max(next, row.getAsJsonObject("user").get("userId").getAsInt() + 1);
        }
        return next;
    }

    /**
     * The customer as the app shows it: the record with its order count, names, card and engine
     * flags and the store's invitation text.
     */
    private JsonObject show(JsonObject row) {
        JsonObject customer = row.deepCopy();
        JsonObject user = customer.getAsJsonObject("user");
        String name = first(Db.text(user, "realName"), Db.text(user, "nickName"), Db.text(user, "phone"));
        String plate = Db.text(user, "carNumber");
        customer.addProperty("name4Show", name);
        customer.addProperty("nickName4Show", first(Db.text(user, "nickName"), name));
        customer.addProperty("namePlate", plate == null || plate.isEmpty() ? name : name + " " + plate);
        customer.addProperty("userName", first(Db.text(user, "userName"), Db.text(user, "phone")));
        customer.addProperty("carNum", plate);
        customer.add("carName", user.get("carCodeName"));
        customer.addProperty("changePhone", Db.text(user, "phone"));
        customer.addProperty("orderCount", orders(row).size());
        customer.addProperty("hasVIPCard", customer.getAsJsonArray("coupons").size() > 0);
        customer.addProperty("hasOBDEngine", customer.getAsJsonArray("oBDEngine").size() > 0);
        StringBuilder cards = new StringBuilder();
        for (JsonElement card : customer.getAsJsonArray("coupons")) {
            JsonObject coupon = card.getAsJsonObject();
            coupon.addProperty("couponCount4Show2", "剩余" + coupon.get("couponCount").getAsInt() + "次");
            coupon.addProperty("expireDate4Show", "有效期至" + Db.text(coupon, "expireDate").substring(0, 10));
            cards.append(cards.length() == 0 ? "" : "，").append(Db.text(coupon, "couponName")).append(coupon.get("couponCount").getAsInt()).append("次");
        }
        customer.addProperty("coupons4Show", cards.toString());
        customer.addProperty("inviteSms", inviteSms(row.get("storeId").getAsInt()));
        return customer;
    }

    /**
     * The store's service and coupon orders that the customer bought (table "orders").
     */
    private List<JsonObject> orders(JsonObject row) {
        List<JsonObject> orders = new ArrayList<JsonObject>();
        for (JsonObject order : db.table("orders")) {
            if (order.get("store").isJsonObject() && Db.same(order.getAsJsonObject("store").get("storeId"), row.get("storeId").getAsInt())
                    && order.get("user").isJsonObject()
                    && Db.same(order.getAsJsonObject("user").get("userId"), row.getAsJsonObject("user").get("userId").getAsInt())) {
                orders.add(order);
            }
        }
        return orders;
    }

    /**
     * The date of the customer's last order, "" for none (the earliest).
     */
    private String lastOrder(JsonObject customer) {
        String last = "";
        for (JsonObject order : orders(customer)) {
            String date = Db.text(order, "createDate");
            if (date != null && date.compareTo(last) > 0) {
                last = date;
            }
        }
        return last;
    }

    private String inviteSms(int storeId) {
        JsonObject store = db.find("stores", "storeId", storeId);
        return "【龙王】" + Db.text(store, "name") + "邀请您下载龙王车主，洗车保养享会员优惠。";
    }

    private static String first(String... values) {
        for (String value : values) {
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return null;
    }
}
