// Stand-in for the app's backend, which is not available here (BackendServer): its handlers for the
// auto-parts store's own side.
package com.ixradex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The auto-parts store's own side: its goods (add, edit, delete, bound coupons, sync to its retail
 * store), freight templates and their per-province rows, the directory of car-service stores and
 * its trade with each customer store.
 */
public class AcrHandlers {

    /**
     * Every handler reads and writes rows through this db; changes are made by setting fields on
     * the objects that find and where return, with no separate save call.
     */
    private final Db db;

    public AcrHandlers(Db db) {
        this.db = db;
    }

    /**
     * addAcrProduct(AcrProductViewModel): a new goods of the signed-in auto-parts store.
     */
    public JsonObject addAcrProduct(JsonArray args, JsonObject client) {
        // myStore refuses with 配件商不存在 when the signed-in account has no acrStoreId, so only an
        // auto-parts account can add goods.
        JsonObject store = myStore(client);
        JsonObject row = new JsonObject();
        row.add("acrStoreId", store.get("acrStoreId"));
        row.add("acrStoreName", store.get("name"));
        // The owner's user id comes from the store's ownStoreUser, and phones holds just the
        // store's first contact mobile; sale count and score start at 0.
        row.add("acrStoreOwnerUserId", store.getAsJsonObject("ownStoreUser").get("userId"));
        JsonArray phones = new JsonArray();
        phones.add(store.get("contactMobile1"));
        row.add("phones", phones);
        row.addProperty("saleCount", 0);
        row.addProperty("score", 0);
        // saveProduct runs before insert, so a refused model leaves no new row. A new row has no
        // couponStores, so unless couponStoresChanged is true it ends with an empty list and
        // bindCoupon false.
        saveProduct(row, args.get(0).getAsJsonObject());
        db.insert("acrProducts", "acrProductId", row);
        return null;
    }

    /**
     * updateAcrProduct(AcrProductViewModel): the store's goods as edited; its bound coupons change
     * only when couponStoresChanged says so.
     */
    public JsonObject updateAcrProduct(JsonArray args, JsonObject client) {
        JsonObject model = args.get(0).getAsJsonObject();
        // myProduct refuses with 商品不存在 both for an unknown id and for goods of another store.
        saveProduct(myProduct(client, model.get("acrProductId").getAsInt()), model);
        return null;
    }

    private void saveProduct(JsonObject row, JsonObject model) {
        // Checks run in this order and stop at the first failure: name, category, both prices
        // present, then price not above market price; price 120 against market price 100 is
        // refused with 优惠价不能大于市场价, while equal prices pass.
        if (Db.blank(model, "name")) {
            throw new BackendServer.Refusal("请输入商品名称");
        }
        if (Db.blank(model, "productCategoryCode")) {
            throw new BackendServer.Refusal("请选择商品类别");
        }
        if (Db.number(model, "price") == null || Db.number(model, "marketPrice") == null) {
            throw new BackendServer.Refusal("请输入正确的价格");
        }
        if (Db.number(model, "price") > Db.number(model, "marketPrice")) {
            throw new BackendServer.Refusal("优惠价不能大于市场价");
        }
        // The bound coupons are read before the model is applied, to keep them when
        // couponStoresChanged is not true.
        JsonArray oldCoupons = row.has("couponStores") ? row.getAsJsonArray("couponStores") : new JsonArray();
        // Each listed field is copied as it stands, and Gson stores a field missing from the model
        // as JSON null, so an edit that leaves out a field clears it on the row.
        for (String field : new String[]{"name", "brand", "madeIn", "source", "sltCarCodes", "productCategoryCode", "price", "marketPrice",
                "inprice", "productPics", "desc", "descForRetail", "toStoreRetail", "toStoreRetailPrice", "retailChargeCoefficient",
                "retailDistributionCount", "canStoreEditPrice", "cashback", "labelIds", "logisticsTemplateId"}) {
            row.add(field, model.get(field));
        }
        // The template name is looked up by logisticsTemplateId; when no template matches,
        // logisticsTemplateName becomes null.
        JsonObject template = db.find("acrLogisticsTemplates", "acrTemplateId", Db.number(model, "logisticsTemplateId"));
        row.add("logisticsTemplateName", template == null ? null : template.get("name"));
        List<String> names = new ArrayList<String>();
        // labelIds is a comma list such as "3, 5": each id is trimmed and parsed, ids with no
        // storeLabels row are skipped, and a piece that is not a number throws
        // NumberFormatException.
        for (String id : Db.blank(model, "labelIds") ? new String[0] : Db.text(model, "labelIds").split(",")) {
            JsonObject label = db.find("storeLabels", "labelId", Integer.parseInt(id.trim()));
            if (label != null) {
                names.add(Db.text(label, "name"));
            }
        }
        // Found names are joined with commas in the order of the ids; with none found, labelNames
        // is null rather than empty.
        row.addProperty("labelNames", names.isEmpty() ? null : String.join(",", names));
        JsonElement coupons = model.get("couponStores");
        boolean changed = model.has("couponStoresChanged") && model.get("couponStoresChanged").getAsBoolean();
        // With couponStoresChanged true the model's list replaces the old one, and a missing or
        // null list clears it; otherwise the old list stays. bindCoupon then follows whether the
        // kept list has any entry.
        row.add("couponStores", changed ? (coupons == null || coupons.isJsonNull() ? new JsonArray() : coupons) : oldCoupons);
        row.addProperty("bindCoupon", row.getAsJsonArray("couponStores").size() > 0);
    }

    /**
     * acrProductDelete(List of acrProductId): takes the store's goods off.
     */
    public JsonObject acrProductDelete(JsonArray args, JsonObject client) {
        // Ids are checked and deleted one by one, so an id of another store refuses the call after
        // the ids before it are already gone.
        for (JsonElement id : args.get(0).getAsJsonArray()) {
            db.delete("acrProducts", myProduct(client, id.getAsInt()));
        }
        return null;
    }

    /**
     * getAcrGoodsBandCoupon(acrProductId): the coupons bound to the goods, as {couponStoreId}.
     */
    public JsonArray getAcrGoodsBandCoupon(JsonArray args, JsonObject client) {
        JsonArray result = new JsonArray();
        // A null id, as for goods not yet saved, gives an empty list without an ownership check.
        if (args.get(0).isJsonNull()) {
            return result;
        }
        JsonObject product = myProduct(client, args.get(0).getAsInt());
        // Each stored coupon id is wrapped as {couponStoreId: id}, in the stored order.
        for (JsonElement id : product.has("couponStores") ? product.getAsJsonArray("couponStores") : new JsonArray()) {
            JsonObject bind = new JsonObject();
            bind.add("couponStoreId", id);
            result.add(bind);
        }
        return result;
    }

    /**
     * acrProductMigrationToProduct(RequestMigration): puts the store's goods (all of them, or
     * those asked for) whose category the store's goods catalogue has into the user's retail
     * store; goods synced before are brought up to date there.
     */
    public JsonObject acrProductMigrationToProduct(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        JsonObject account = db.account(client);
        // Syncing needs the signed-in account to hold both a retail storeId and an acrStoreId; the
        // first is checked here, the second by myStore.
        if (!account.has("storeId")) {
            throw new BackendServer.Refusal("你还没有零售店");
        }
        List<Integer> wanted = ProductHandlers.migrated(request);
        boolean all = request.has("allMigration") && request.get("allMigration").getAsBoolean();
        int count = 0;
        for (JsonObject acrProduct : db.where("acrProducts", "acrStoreId", myStore(client).get("acrStoreId").getAsInt())) {
            JsonObject category = goodsCategory(Db.text(acrProduct, "productCategoryCode"));
            // Goods whose category has no retail counterpart are skipped even with allMigration,
            // and do not count toward the reply.
            if (category != null && (all || wanted.contains(acrProduct.get("acrProductId").getAsInt()))) {
                migrate(acrProduct, category, account.get("storeId"));
                count++;
            }
        }
        JsonObject response = new JsonObject();
        // success is false when nothing was synced, for example when no goods have a matching
        // category; the message carries the count, so 3 synced goods give 已同步3件商品到你的零售店.
        response.addProperty("success", count > 0);
        response.addProperty("message", count > 0 ? "已同步" + count + "件商品到你的零售店" : "没有可以同步到零售店的商品");
        return response;
    }

    /**
     * Returns the first productCategories row whose acrProductCategoryCode equals the code; a null
     * code matches nothing.
     */
    private JsonObject goodsCategory(String acrCode) {
        for (JsonObject category : db.table("productCategories")) {
            if (acrCode != null && acrCode.equals(Db.text(category, "acrProductCategoryCode"))) {
                return category;
            }
        }
        return null;
    }

    private void migrate(JsonObject acrProduct, JsonObject category, JsonElement storeId) {
        JsonElement old = acrProduct.get("migrationProductId");
        // A product linked by an earlier sync is updated in place; if the link is missing or its
        // product is gone, a new one is made.
        JsonObject product = old == null || old.isJsonNull() ? null : db.find("products", "productId", old.getAsInt());
        if (product == null) {
            product = new JsonObject();
            product.addProperty("productType", "RealGoods");
            product.addProperty("promotion", false);
            product.addProperty("inventory", 0);
            // The new product is inserted before its fields are set; the link written at the end
            // reads its productId.
            db.insert("products", "productId", product);
        }
        // The listed fields are overwritten on every sync, while inventory, productType and
        // promotion are set only when the product is made, so later syncs leave those three as the
        // retail store has them.
        product.add("storeId", storeId);
        for (String field : new String[]{"name", "price", "marketPrice", "productPics", "sltCarCodes"}) {
            product.add(field, acrProduct.get(field));
        }
        product.add("bottomCategoryId", category.get("productCategoryID"));
        product.add("bottomCategoryName", category.get("name"));
        product.add("topCategoryId", category.get("parentId"));
        product.addProperty("havePrice", true);
        product.add("price4Show", acrProduct.get("price"));
        // The ids are stored on both sides, which is how the next sync finds this product again.
        product.add("migrationAcrProductId", acrProduct.get("acrProductId"));
        acrProduct.add("migrationProductId", product.get("productId"));
    }

    /**
     * queryAcrLogisticsTemplate(Page, acrStoreId): the store's freight templates.
     */
    public JsonObject queryAcrLogisticsTemplate(JsonArray args, JsonObject client) {
        // The store comes from the second argument, not from the signed-in account.
        return Db.page(args.get(0), db.where("acrLogisticsTemplates", "acrStoreId", args.get(1).getAsInt()));
    }

    public JsonObject addAcrLogisticsTemplate(JsonArray args, JsonObject client) {
        JsonObject model = args.get(0).getAsJsonObject();
        JsonObject row = new JsonObject();
        // acrStoreId is set before saveTemplate because saveTemplate reads it from the row to
        // clear the store's other defaults.
        row.add("acrStoreId", myStore(client).get("acrStoreId"));
        saveTemplate(row, model);
        db.insert("acrLogisticsTemplates", "acrTemplateId", row);
        return null;
    }

    public JsonObject acrLogisticsTemplateUpdate(JsonArray args, JsonObject client) {
        JsonObject model = args.get(0).getAsJsonObject();
        saveTemplate(myTemplate(client, model.get("acrTemplateId").getAsInt()), model);
        return null;
    }

    /**
     * A template has a name; the one made default is the store's only default.
     */
    private void saveTemplate(JsonObject row, JsonObject model) {
        if (Db.blank(model, "name")) {
            throw new BackendServer.Refusal("请输入模板名称");
        }
        row.add("name", model.get("name"));
        row.add("isDefault", model.get("isDefault"));
        // isDefault must be present, as getAsBoolean is called on it. Making a template default
        // clears the flag on all of the store's templates, this one included when it already
        // exists, then sets it again here; saving with false leaves the others as they are, so a
        // store can end with no default.
        if (model.get("isDefault").getAsBoolean()) {
            for (JsonObject other : db.where("acrLogisticsTemplates", "acrStoreId", row.get("acrStoreId").getAsInt())) {
                other.addProperty("isDefault", false);
            }
            row.addProperty("isDefault", true);
        }
    }

    /**
     * deleteAcrLogisticsTemplate(acrTemplateId): the template with its rows.
     */
    public JsonObject deleteAcrLogisticsTemplate(JsonArray args, JsonObject client) {
        // The per-province rows are deleted before the template, so none is left pointing at a
        // missing template.
        JsonObject template = myTemplate(client, args.get(0).getAsInt());
        for (JsonObject detail : db.where("acrLogisticsTemplateDetails", "acrTemplateId", template.get("acrTemplateId").getAsInt())) {
            db.delete("acrLogisticsTemplateDetails", detail);
        }
        db.delete("acrLogisticsTemplates", template);
        return null;
    }

    public JsonObject queryAcrLogisticsTemplateDetail(JsonArray args, JsonObject client) {
        // As in the template query, the template id comes from the arguments with no ownership
        // check.
        return Db.page(args.get(0), db.where("acrLogisticsTemplateDetails", "acrTemplateId", args.get(1).getAsInt()));
    }

    public JsonObject addDetailAcrLogisticsTemplate(JsonArray args, JsonObject client) {
        JsonObject model = args.get(0).getAsJsonObject();
        JsonObject row = new JsonObject();
        // The parent template must belong to the caller's store, or the call is refused with
        // 运费模板不存在.
        row.add("acrTemplateId", myTemplate(client, model.get("acrTemplateId").getAsInt()).get("acrTemplateId"));
        saveDetail(row, model);
        db.insert("acrLogisticsTemplateDetails", "acrTemplateDetailId", row);
        return null;
    }

    public JsonObject acrLogisticsTemplateUpdateDetail(JsonArray args, JsonObject client) {
        JsonObject model = args.get(0).getAsJsonObject();
        saveDetail(myDetail(client, model.get("acrTemplateDetailId").getAsInt()), model);
        return null;
    }

    /**
     * Only areas is required; freight and addtionalCost are copied as given, null included.
     */
    private static void saveDetail(JsonObject row, JsonObject model) {
        if (Db.blank(model, "areas")) {
            throw new BackendServer.Refusal("请选择地区");
        }
        row.add("areas", model.get("areas"));
        row.add("freight", model.get("freight"));
        row.add("addtionalCost", model.get("addtionalCost"));
    }

    public JsonObject deleteAcrLogisticsTemplateDetail(JsonArray args, JsonObject client) {
        // myDetail refuses a missing row and a row of another store's template.
        db.delete("acrLogisticsTemplateDetails", myDetail(client, args.get(0).getAsInt()));
        return null;
    }

    /**
     * storeQuery(Page, QueryStoreForCRequest, FilterSortMap): the car-service stores of the
     * category asked for, in the area, whose name holds the keyword, with their distance from the
     * user, sorted as the sort map asks.
     */
    public JsonObject storeQuery(JsonArray args, JsonObject client) {
        // The first argument is the page and the second the query; the optional third is the sort
        // map.
        JsonObject request = args.get(1).getAsJsonObject();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject store : db.table("stores")) {
            // A store passes when its name holds the keyword, it lies in the area, and its
            // sltCategory equals the one asked for, a blank category letting every store pass.
            if (ShopHandlers.contains(store, "name", Db.text(request, "keyword"))
                    && ShopHandlers.inArea(store, Db.text(request, "areaCode"))
                    && (Db.blank(request, "sltCategory") || Db.same(store.get("sltCategory"), Db.text(request, "sltCategory")))) {
                // The distance goes on a copy, so the stored store row is not given a distance
                // field.
                JsonObject row = store.deepCopy();
                row.addProperty("distance", ShopHandlers.distance(request.get("userLocation"), store.get("location")));
                rows.add(row);
            }
        }
        ShopHandlers.sort(rows, args.size() > 2 ? args.get(2) : null);
        return Db.page(args.get(0), rows);
    }

    /**
     * acrOrderQueryStoreTrade(Page, acrStoreId): for each store that bought from the auto-parts
     * store, its name, how many paid orders and their amount, the largest amount first.
     */
    public JsonObject acrOrderQueryStoreTrade(JsonArray args, JsonObject client) {
        // Rows are grouped per buying store in first-seen order; since Collections.sort is stable,
        // stores with equal amounts keep that order. Example: store 7 pays 100 then 50 and store 9
        // pays 200, giving store 9 (1 order, 200) before store 7 (2 orders, 150).
        Map<Integer, JsonObject> byStore = new LinkedHashMap<Integer, JsonObject>();
        for (JsonObject order : db.where("acrOrders", "acrStoreId", args.get(1).getAsInt())) {
            // An order with no payDate, or a null one, is unpaid and is left out of both count and
            // amount.
            if (order.get("payDate") == null || order.get("payDate").isJsonNull()) {
                continue;
            }
            int storeId = order.get("storeId").getAsInt();
            JsonObject row = byStore.get(storeId);
            if (row == null) {
                row = new JsonObject();
                // The name is taken when a store first appears; an order whose storeId has no
                // stores row fails here with a NullPointerException.
                row.add("name", db.find("stores", "storeId", storeId).get("name"));
                row.addProperty("tradeCount", 0);
                row.addProperty("tradeAmount", 0.0);
                byStore.put(storeId, row);
            }
            row.addProperty("tradeCount", row.get("tradeCount").getAsInt() + 1);
            row.addProperty("tradeAmount", row.get("tradeAmount").getAsDouble() + order.get("finalAmount").getAsDouble());
        }
        List<JsonObject> rows = new ArrayList<JsonObject>(byStore.values());
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(b.get("tradeAmount").getAsDouble(), a.get("tradeAmount").getAsDouble());
            }
        });
        return Db.page(args.get(0), rows);
    }

    /**
     * Every handler here that changes data reaches this check, directly or through myProduct,
     * myTemplate or myDetail, so accounts without an acrStoreId are refused.
     */
    private JsonObject myStore(JsonObject client) {
        JsonObject account = db.account(client);
        if (!account.has("acrStoreId")) {
            throw new BackendServer.Refusal("配件商不存在");
        }
        return db.find("acrStores", "acrStoreId", account.get("acrStoreId").getAsInt());
    }

    private JsonObject myProduct(JsonObject client, int acrProductId) {
        JsonObject product = db.find("acrProducts", "acrProductId", acrProductId);
        // Missing goods and goods of another store get the same refusal, 商品不存在.
        if (product == null || !Db.same(product.get("acrStoreId"), myStore(client).get("acrStoreId").getAsInt())) {
            throw new BackendServer.Refusal("商品不存在");
        }
        return product;
    }

    private JsonObject myTemplate(JsonObject client, int acrTemplateId) {
        JsonObject template = db.find("acrLogisticsTemplates", "acrTemplateId", acrTemplateId);
        // Missing templates and templates of another store get the same refusal, 运费模板不存在.
        if (template == null || !Db.same(template.get("acrStoreId"), myStore(client).get("acrStoreId").getAsInt())) {
            throw new BackendServer.Refusal("运费模板不存在");
        }
        return template;
    }

    private JsonObject myDetail(JsonObject client, int detailId) {
        // The row must exist, else 运费不存在; ownership is then checked through its template, whose
        // returned row is not needed.
        JsonObject detail = db.existing("acrLogisticsTemplateDetails", "acrTemplateDetailId", detailId, "运费不存在");
        myTemplate(client, detail.get("acrTemplateId").getAsInt());
        return detail;
    }
}
