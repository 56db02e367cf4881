// Stand-in for the app's backend, which is not available here (BackendServer): its handlers for
// coupons, alliances and free-wash QR codes.
package com.ixradex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Coupons (table "coupons", StoreCouponViewModel) that a store or an auto-parts store issues:
 * its terms under "couponDefine", the copies listed in the store, the coupon centre and the
 * insurance gifts (listStoreCount, listCenterCount, listInsuranceCount) and those handed out
 * (describeCount). "couponHoldings" are the copies of other issuers' coupons that a store took in
 * from its customers; what it has not yet asked to exchange (orderSubmit, StoreRedeemCoupon) is
 * its redeemable count. Also the alliances of stores ("alliances") and the free-wash QR codes
 * ("freeWashCodes"), which a car owner's scan (ScanQrCodeForFreeCarwash) marks as used.
 */
public class CouponHandlers {

    private static final int ONE_YEAR = 365;

    private final Db db;

    public CouponHandlers(Db db) {
        this.db = db;
    }

    /**
     * couponIssue(IssueCouponRequest): a new coupon of the signed-in store from a template or a
     * car-wash card form.
     */
    public JsonObject couponIssue(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        JsonObject account = db.account(client);
        JsonObject coupon = new JsonObject();
        if (request.has("acrStoreId") && !request.get("acrStoreId").isJsonNull()) {
            coupon.add("acrStoreId", own(account, "acrStoreId", request.get("acrStoreId").getAsInt()));
        } else {
            coupon.add("storeId", own(account, "storeId", request.get("storeId").getAsInt()));
        }
        coupon.addProperty("carWashCoupon", request.has("carWashCoupon") && request.get("carWashCoupon").getAsBoolean());
        for (String count : new String[]{"listStoreCount", "listCenterCount", "listInsuranceCount", "describeByStoreCount",
                "describeByCenterCount", "describeCount", "recyleCount"}) {
            coupon.addProperty(count, 0);
        }
        JsonObject define = new JsonObject();
        String template = Db.text(request, "couponTemplateName");
        Double face = Db.number(request, "faceValue");
        Double bindCount = Db.number(request, "bindCount");
        String name = Db.text(request, "name");
        if (name == null) {
            name = "FreeCoupon".equals(template) ? "免费" + show(face) + "元优惠券" : "充" + show(Db.number(request, "bindPrice")) + "元抵" + show(bindCount) + "元";
        }
        Integer period = request.has("periodOfValidityForCtrl") ? request.get("periodOfValidityForCtrl").getAsInt() : null;
        if (period == null && "Cash_Coupon_N_1".equals(template)) {
            period = ONE_YEAR;
        }
        define.addProperty("couponName", name);
        define.addProperty("couponName4Show", show(face) + "元" + name);
        define.addProperty("couponType", Db.text(request, "couponType"));
        define.addProperty("couponTemplateName", template);
        define.addProperty("couponTemplateDetailName", "免费送" + show(face) + "元优惠券");
        define.addProperty("couponFaceValue", face);
        define.addProperty("couponRealValue", "Cash".equals(Db.text(request, "couponType")) ? bindCount : face);
        define.addProperty("bindPrice", Db.number(request, "bindPrice"));
        define.addProperty("bindCount", bindCount == null ? null : bindCount.intValue());
        define.addProperty("bindCountUnLimits", bindCount == null);
        define.addProperty("unit", "Cash_N_M".equals(template) ? "元" : "次");
        define.addProperty("periodOfValidity", period);
        define.addProperty("couponDesc", Db.text(request, "desc"));
        define.addProperty("lowestConsumption", Db.number(request, "lowestConsumption"));
        define.addProperty("issueStoreName", issuerName(coupon));
        define.addProperty("createDate", PayHandlers.now());
        JsonElement alliance = request.getAsJsonObject("couponPara").get("payto_Alli_Id");
        if (alliance != null && !alliance.isJsonNull()) {
            define.add("storeOrAlliOrAllName", db.find("alliances", "storeAlliId", alliance.getAsInt()).get("name"));
        } else {
            define.addProperty("storeOrAlliOrAllName", "全国".equals(Db.text(request, "scopeTypeForCtrl")) ? "全国" : issuerName(coupon));
        }
        coupon.add("couponDefine", define);
        refreshShows(coupon);
        JsonObject share = new JsonObject();
        share.addProperty("title", name);
        share.addProperty("content", Db.text(request, "desc"));
        share.addProperty("smsContent", issuerName(coupon) + "：" + name);
        coupon.add("shareInfo", share);
        return view(db.insert("coupons", "couponStoreId", coupon), account);
    }

    /**
     * couponGetStoreCoupons(Page, StoreCouponListRequest): the coupons that the store issued (its
     * car-wash cards apart), by place listed or date of issue, or those it can exchange.
     */
    public JsonObject couponGetStoreCoupons(JsonArray args, JsonObject client) {
        JsonObject request = args.get(1).getAsJsonObject();
        JsonObject account = db.account(client);
        boolean redeemable = flag(request, "onlyRedeemable");
        boolean carWash = flag(request, "carWashCoupon");
        String start = day(request, "start");
        String end = day(request, "end");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject coupon : db.table("coupons")) {
            String created = Db.text(coupon.getAsJsonObject("couponDefine"), "createDate").substring(0, 10);
            boolean mine = request.has("acrStoreId") ? Db.same(coupon.get("acrStoreId"), request.get("acrStoreId").getAsInt())
                    : Db.same(coupon.get("storeId"), request.get("storeId").getAsInt());
            if ((redeemable ? redeemable(db, coupon, request.get("storeId").getAsInt()) > 0 : mine)
                    && coupon.get("carWashCoupon").getAsBoolean() == carWash
                    && (!flag(request, "onlyStoreDrawable") || coupon.get("listStoreCount").getAsInt() > 0)
                    && (!flag(request, "onlyCenterDrawable") || coupon.get("listCenterCount").getAsInt() > 0)
                    && (!flag(request, "insuranceCoupon") || coupon.get("listInsuranceCount").getAsInt() > 0)
                    && (start == null || created.compareTo(start) >= 0)
                    && (end == null || created.compareTo(end) <= 0)) {
                rows.add(view(coupon, account));
            }
        }
        return Db.page(args.get(0), rows);
    }

    /**
     * couponGetStoreCoupon(couponStoreId): the coupon, with its counts as they are now.
     */
    public JsonObject couponGetStoreCoupon(JsonArray args, JsonObject client) {
        return view(coupon(db, args.get(0).getAsInt()), db.account(client));
    }

    /**
     * couponDeleteStoreCoupon(couponStoreId): deletes the store's coupon and its bindings on
     * goods, unless copies of it are handed out or listed.
     */
    public JsonObject couponDeleteStoreCoupon(JsonArray args, JsonObject client) {
        JsonObject coupon = ownCoupon(client, args.get(0).getAsInt());
        if (coupon.get("describeCount").getAsInt() + listed(coupon) > 0) {
            throw new BackendServer.Refusal("券卡已发放，不能删除");
        }
        db.delete("coupons", coupon);
        for (JsonObject product : db.table("acrProducts")) {
            if (product.has("couponStores") && product.getAsJsonArray("couponStores").remove(coupon.get("couponStoreId"))) {
                product.addProperty("bindCoupon", product.getAsJsonArray("couponStores").size() > 0);
            }
        }
        return null;
    }

    /**
     * couponListTo(ListToRequestModel[]): lists more copies of the store's coupons in the store,
     * the coupon centre or the insurance gifts; a count of 0 takes back the copies still listed
     * there.
     */
    public JsonObject couponListTo(JsonArray args, JsonObject client) {
        for (JsonElement element : args.get(0).getAsJsonArray()) {
            JsonObject model = element.getAsJsonObject();
            JsonObject coupon = ownCoupon(client, model.get("couponStoreId").getAsInt());
            String field = "list" + model.getAsJsonObject("listOn").get("value").getAsString() + "Count";
            int count = model.get("count").getAsInt();
            if (count < 0) {
                throw new BackendServer.Refusal("请输入数量");
            }
            if (count == 0 && coupon.get(field).getAsInt() == 0) {
                throw new BackendServer.Refusal("券已被领完");
            }
            coupon.addProperty(field, count == 0 ? 0 : coupon.get(field).getAsInt() + count);
        }
        return null;
    }

    /**
     * couponUpdate(StoreCouponViewModel): new terms (price, counts, validity, description) of the
     * store's coupon.
     */
    public JsonObject couponUpdate(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        JsonObject coupon = ownCoupon(client, request.get("couponStoreId").getAsInt());
        JsonObject change = request.getAsJsonObject("couponDefine");
        JsonObject define = coupon.getAsJsonObject("couponDefine");
        for (String field : new String[]{"couponDesc", "couponFaceValue", "bindCount", "bindPrice", "periodOfValidity"}) {
            define.add(field, change.get(field));
        }
        define.add("couponRealValue", change.get("couponFaceValue"));
        refreshShows(coupon);
        return view(coupon, db.account(client));
    }

    /**
     * allianceQueryJoin(storeId): the alliances that the store has joined.
     */
    public JsonArray allianceQueryJoin(JsonArray args, JsonObject client) {
        JsonArray joined = new JsonArray();
        for (JsonObject alliance : db.table("alliances")) {
            if (alliance.getAsJsonArray("memberStoreIds").contains(args.get(0))) {
                joined.add(alliance);
            }
        }
        return joined;
    }

    /**
     * allianceQuery(Page, QueryAllianceRequest, filter): the alliances of the city of the area
     * asked for.
     */
    public JsonObject allianceQuery(JsonArray args, JsonObject client) {
        String city = Db.text(args.get(1).getAsJsonObject(), "areaCode").substring(0, 4);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject alliance : db.table("alliances")) {
            if (Db.text(alliance, "sltAreaCode").startsWith(city)) {
                rows.add(alliance);
            }
        }
        return Db.page(args.get(0), rows);
    }

    /**
     * GenerateQrCodeForFreeCarwash(StoreQrCodeRequest): a new free-wash code of the store, as the
     * text of its QR code and the gift code.
     */
    public JsonObject GenerateQrCodeForFreeCarwash(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        JsonObject code = new JsonObject();
        code.addProperty("giftCode", UUID.randomUUID().toString().replace("-", ""));
        code.add("storeId", own(db.account(client), "storeId", request.get("StoreId").getAsInt()));
        code.addProperty("scanned", false);
        db.insert("freeWashCodes", "id", code);
        JsonObject response = new JsonObject();
        response.addProperty("content", "exiu://freecarwash?giftCode=" + Db.text(code, "giftCode"));
        response.add("giftCode", code.get("giftCode"));
        return response;
    }

    /**
     * WaitQrCodeSacnResult(StoreQrCodeStatusRequest): whether the free-wash code has been scanned.
     */
    public JsonObject WaitQrCodeSacnResult(JsonArray args, JsonObject client) {
        JsonObject status = new JsonObject();
        status.add("success", freeWashCode(args.get(0).getAsJsonObject().get("giftCode").getAsString()).get("scanned"));
        return status;
    }

    /**
     * ScanQrCodeForFreeCarwash(giftCode): a car owner's app scanned the free-wash code; a code is
     * good for one scan.
     */
    public JsonObject ScanQrCodeForFreeCarwash(JsonArray args, JsonObject client) {
        JsonObject code = freeWashCode(args.get(0).getAsString());
        if (code.get("scanned").getAsBoolean()) {
            throw new BackendServer.Refusal("二维码已使用");
        }
        code.addProperty("scanned", true);
        return null;
    }

    /**
     * The copies of the coupon that the store took in and has not asked to exchange (a cancelled
     * exchange gives them back).
     */
    static int redeemable(Db db, JsonObject coupon, int storeId) {
        int count = 0;
        for (JsonObject holding : db.where("couponHoldings", "couponStoreId", coupon.get("couponStoreId").getAsInt())) {
            if (Db.same(holding.get("storeId"), storeId)) {
                count += holding.get("count").getAsInt();
            }
        }
        for (JsonObject order : db.where("orders", "orderType", "StoreRedeemCoupon")) {
            JsonObject product = order.getAsJsonArray("products").get(0).getAsJsonObject();
            if (Db.same(order.getAsJsonObject("store").get("storeId"), storeId) && !"Canceled_Order".equals(Db.text(order, "status"))
                    && Db.same(product.get("productId"), coupon.get("couponStoreId").getAsInt())) {
                count -= product.get("count").getAsInt();
            }
        }
        return count;
    }

    static JsonObject coupon(Db db, int couponStoreId) {
        return db.existing("coupons", "couponStoreId", couponStoreId, "券卡不存在");
    }

    /**
     * The issuer of the coupon as an order names a store: {storeId, storeName}.
     */
    static JsonObject issuer(Db db, JsonObject coupon) {
        JsonObject store = new JsonObject();
        boolean acr = coupon.has("acrStoreId");
        int id = coupon.get(acr ? "acrStoreId" : "storeId").getAsInt();
        store.addProperty("storeId", id);
        store.add("storeName", db.find(acr ? "acrStores" : "stores", acr ? "acrStoreId" : "storeId", id).get("name"));
        return store;
    }

    private String issuerName(JsonObject coupon) {
        return Db.text(issuer(db, coupon), "storeName");
    }

    private JsonObject view(JsonObject coupon, JsonObject account) {
        JsonObject view = coupon.deepCopy();
        view.addProperty("redeemableCount", account.has("storeId") ? redeemable(db, coupon, account.get("storeId").getAsInt()) : 0);
        return view;
    }

    private JsonObject ownCoupon(JsonObject client, int couponStoreId) {
        JsonObject coupon = coupon(db, couponStoreId);
        JsonObject account = db.account(client);
        String field = coupon.has("acrStoreId") ? "acrStoreId" : "storeId";
        own(account, field, coupon.get(field).getAsInt());
        return coupon;
    }

    private static JsonElement own(JsonObject account, String field, int id) {
        if (!Db.same(account.get(field), id)) {
            throw new BackendServer.Refusal("券卡不存在");
        }
        return account.get(field);
    }

    private JsonObject freeWashCode(String giftCode) {
        return db.existing("freeWashCodes", "giftCode", giftCode, "二维码不存在");
    }

    private static int listed(JsonObject coupon) {
        return coupon.get("listStoreCount").getAsInt() + coupon.get("listCenterCount").getAsInt() + coupon.get("listInsuranceCount").getAsInt();
    }

    /**
     * The texts shown of the coupon's prices and validity.
     */
    private static void refreshShows(JsonObject coupon) {
        JsonObject define = coupon.getAsJsonObject("couponDefine");
        define.addProperty("bindPrice4Show", show(Db.number(define, "bindPrice")));
        define.addProperty("couponFaceValue4Show", show(Db.number(define, "couponFaceValue")));
        Double period = Db.number(define, "periodOfValidity");
        define.addProperty("periodOfValidity4Show", period == null || period == 0 ? "不限" : period.intValue() + "天");
    }

    /**
     * The amount without a ".0" when whole: 300.0 shows "300", 12.5 "12.5".
     */
    private static String show(Double amount) {
        if (amount == null) {
            return "";
        }
        return amount == Math.floor(amount) ? String.valueOf(amount.longValue()) : String.valueOf(amount);
    }

    private static boolean flag(JsonObject request, String field) {
        return request.has(field) && !request.get(field).isJsonNull() && request.get(field).getAsBoolean();
    }

    private static String day(JsonObject request, String field) {
        String time = Db.text(request, field);
        return time == null ? null : time.substring(0, 10);
    }
}
