// Stand-in for the app's backend, which is not available here (BackendServer): its handlers for a
// store's own goods, services and packages.
package com.ixradex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A store's own goods (RealGoods), services (StandardService with prices, CustomizeService
 * without), packages (Package, made of the store's goods and services), special-price
 * applications, syncing goods to the merchant's parts store, maintenance packages, and the labels
 * stores carry. Products live in the "products" table, their categories in "productCategories"
 * (a sub-category names its top category as parentId).
 */
public class ProductHandlers {

    private static final String REAL_GOODS = "RealGoods";
    private static final String STANDARD = "StandardService";
    private static final String CUSTOMIZE = "CustomizeService";
    private static final String PACKAGE = "Package";

    private final Db db;

    public ProductHandlers(Db db) {
        this.db = db;
    }

    /**
     * productQueryStoreRealGoods(QueryStoreRealGoodsRequest): the store's goods under each goods
     * top category.
     */
    public JsonArray productQueryStoreRealGoods(JsonArray args, JsonObject client) {
        int storeId = args.get(0).getAsJsonObject().get("storeId").getAsInt();
        JsonArray groups = new JsonArray();
        for (JsonObject category : db.where("productCategories", "productType", REAL_GOODS)) {
            JsonArray products = new JsonArray();
            for (JsonObject product : db.where("products", "storeId", storeId)) {
                if (REAL_GOODS.equals(Db.text(product, "productType"))
                        && Db.same(product.get("topCategoryId"), category.get("productCategoryID").getAsInt())) {
                    products.add(product);
                }
            }
            JsonObject group = new JsonObject();
            group.add("topCategoryId", category.get("productCategoryID"));
            group.add("name", category.get("name"));
            group.add("products", products);
            groups.add(group);
        }
        return groups;
    }

    public JsonObject productGetRealGoods(JsonArray args, JsonObject client) {
        return product(args.get(0).getAsInt());
    }

    public JsonObject productGet(JsonArray args, JsonObject client) {
        return product(args.get(0).getAsInt());
    }

    /**
     * productAddRealGoods(ProductViewModel): the new goods' id.
     */
    public int productAddRealGoods(JsonArray args, JsonObject client) {
        JsonObject model = args.get(0).getAsJsonObject();
        JsonObject row = new JsonObject();
        row.add("storeId", model.get("storeId"));
        row.addProperty("productType", REAL_GOODS);
        row.addProperty("promotion", false);
        saveGoods(row, model);
        return db.insert("products", "productId", row).get("productId").getAsInt();
    }

    public JsonObject productUpdateRealGoods(JsonArray args, JsonObject client) {
        JsonObject model = args.get(0).getAsJsonObject();
        saveGoods(product(model.get("productId").getAsInt()), model);
        return null;
    }

    private void saveGoods(JsonObject row, JsonObject model) {
        JsonObject category = subCategory(model, REAL_GOODS, "请选择商品分类");
        if (Db.blank(model, "name")) {
            throw new BackendServer.Refusal("请输入商品名称");
        }
        if (model.get("inventory") == null || model.get("inventory").isJsonNull()) {
            throw new BackendServer.Refusal("请输入库存");
        }
        prices(model, "市场价不能小于现价");
        for (String field : new String[]{"name", "desc", "price", "marketPrice", "inventory", "productPics", "sltCarCodes"}) {
            row.add(field, value(model, field));
        }
        category(row, category);
    }

    /**
     * productAddServices(AddServicesRequest): adds the services to the store.
     */
    public JsonObject productAddServices(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement element : request.getAsJsonArray("services")) {
            JsonObject row = new JsonObject();
            row.add("storeId", request.get("storeId"));
            row.addProperty("promotion", false);
            saveService(row, element.getAsJsonObject());
            rows.add(row);
        }
        for (JsonObject row : rows) {
            db.insert("products", "productId", row);
        }
        return null;
    }

    public JsonObject productUpdateService(JsonArray args, JsonObject client) {
        JsonObject model = args.get(0).getAsJsonObject();
        saveService(product(model.get("productId").getAsInt()), model);
        return null;
    }

    /**
     * A service is standard (with its price and market price) or customised (no prices), as its
     * top category is; a new one starts with an inventory of 0.
     */
    private void saveService(JsonObject row, JsonObject model) {
        JsonObject category = subCategory(model, null, "请选择服务分类");
        String type = Db.text(db.find("productCategories", "productCategoryID", category.get("parentId").getAsInt()), "productType");
        if (!STANDARD.equals(type) && !CUSTOMIZE.equals(type)) {
            throw new BackendServer.Refusal("请选择服务分类");
        }
        if (Db.blank(model, "name")) {
            throw new BackendServer.Refusal("请输入服务名称");
        }
        if (STANDARD.equals(type)) {
            prices(model, "服务现价不能高于市场价");
        }
        row.addProperty("productType", type);
        for (String field : new String[]{"name", "desc", "productPics"}) {
            row.add(field, value(model, field));
        }
        row.add("price", STANDARD.equals(type) ? value(model, "price") : JsonNull.INSTANCE);
        row.add("marketPrice", STANDARD.equals(type) ? value(model, "marketPrice") : JsonNull.INSTANCE);
        if (!row.has("inventory")) {
            row.addProperty("inventory", 0);
        }
        category(row, category);
    }

    /**
     * productQueryPackageableProducts(QueryPackageableProductsRequest): the store's goods and
     * priced services, which a package can hold.
     */
    public JsonArray productQueryPackageableProducts(JsonArray args, JsonObject client) {
        JsonArray products = new JsonArray();
        for (JsonObject product : db.where("products", "storeId", args.get(0).getAsJsonObject().get("storeId").getAsInt())) {
            String type = Db.text(product, "productType");
            if (REAL_GOODS.equals(type) || STANDARD.equals(type)) {
                products.add(product);
            }
        }
        return products;
    }

    /**
     * productAddPackage(ProductViewModel): the new package's id.
     */
    public int productAddPackage(JsonArray args, JsonObject client) {
        JsonObject model = args.get(0).getAsJsonObject();
        JsonObject row = new JsonObject();
        row.add("storeId", model.get("storeId"));
        row.addProperty("productType", PACKAGE);
        row.addProperty("promotion", false);
        savePackage(row, model);
        return db.insert("products", "productId", row).get("productId").getAsInt();
    }

    public JsonObject productUpdatePackage(JsonArray args, JsonObject client) {
        JsonObject model = args.get(0).getAsJsonObject();
        savePackage(product(model.get("productId").getAsInt()), model);
        return null;
    }

    /**
     * A package holds at least one of the store's goods or services; its market price is the
     * items' total at their prices, which its own price may not pass.
     */
    private void savePackage(JsonObject row, JsonObject model) {
        if (Db.blank(model, "name")) {
            throw new BackendServer.Refusal("请输入套餐名称");
        }
        JsonObject category = subCategory(model, PACKAGE, "请选择套餐类型");
        JsonArray items = new JsonArray();
        double total = 0;
        JsonElement given = model.get("packageItems");
        for (JsonElement element : given == null || given.isJsonNull() ? new JsonArray() : given.getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            JsonObject product = product(item.get("itemProductId").getAsInt());
            int count = item.has("count") && !item.get("count").isJsonNull() ? item.get("count").getAsInt() : 0;
            if (!Db.same(product.get("storeId"), row.get("storeId").getAsInt()) || product.get("price").isJsonNull() || count <= 0) {
                throw new BackendServer.Refusal("套餐内容有误");
            }
            JsonObject saved = new JsonObject();
            for (String field : new String[]{"name", "price", "marketPrice"}) {
                saved.add(field, product.get(field));
            }
            saved.add("itemProductId", product.get("productId"));
            saved.addProperty("count", count);
            saved.addProperty("unitOfProduct", REAL_GOODS.equals(Db.text(product, "productType")) ? "件" : "次");
            items.add(saved);
            total += product.get("price").getAsDouble() * count;
        }
        if (items.size() == 0) {
            throw new BackendServer.Refusal("请添加套餐内容");
        }
        total = Math.round(total * 100) / 100.0;
        JsonElement price = value(model, "price");
        if (price.isJsonNull() || price.getAsDouble() > total) {
            throw new BackendServer.Refusal("套餐现价不能高于套餐内商品的总价");
        }
        JsonElement days = value(model, "couponPeriodOfValidity");
        for (String field : new String[]{"name", "remarks", "productPics", "couponScopeType"}) {
            row.add(field, value(model, field));
        }
        row.add("price", price);
        row.addProperty("marketPrice", total);
        row.add("couponPeriodOfValidity", days);
        row.addProperty("couponPeriodOfValidity4Show", days.isJsonNull() ? "不限" : days.getAsInt() + "天");
        row.add("packageItems", items);
        category(row, category);
    }

    public JsonObject productDelete(JsonArray args, JsonObject client) {
        db.delete("products", product(args.get(0).getAsInt()));
        return null;
    }

    /**
     * productRequestPromotion(ProductViewModel): applies for the special price and quantity the
     * model carries; the application waits for the platform's review. The product as it is then.
     */
    public JsonObject productRequestPromotion(JsonArray args, JsonObject client) {
        JsonObject model = args.get(0).getAsJsonObject();
        JsonObject product = product(model.get("productId").getAsInt());
        JsonElement price = value(model, "promotionPrice");
        JsonElement inventory = value(model, "promotionInventory");
        if (product.getAsJsonArray("productPics") == null || product.getAsJsonArray("productPics").size() == 0) {
            throw new BackendServer.Refusal("请先上传图片");
        }
        if (price.isJsonNull() || price.getAsDouble() <= 0 || price.getAsDouble() >= product.get("price").getAsDouble()) {
            throw new BackendServer.Refusal("活动价须低于现价");
        }
        if (inventory.isJsonNull() || inventory.getAsInt() <= 0) {
            throw new BackendServer.Refusal("活动数量不能为0");
        }
        JsonObject vertify = new JsonObject();
        vertify.addProperty("status", "等待审核");
        vertify.add("price", price);
        vertify.add("inventory", inventory);
        product.add("promotionVertify", vertify);
        return product;
    }

    /**
     * productMigrationToAcrProduct(RequestMigration): puts the user's goods (all of them, or those
     * asked for) whose category the parts catalogue has into the user's own parts store, opening
     * that store when the user has none; goods synced before are brought up to date there.
     */
    public JsonObject productMigrationToAcrProduct(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        int userId = request.get("userid").getAsInt();
        JsonObject account = null;
        for (JsonObject row : db.table("accounts")) {
            if (Db.same(row.getAsJsonObject("user").get("userId"), userId) && row.has("storeId")) {
                account = row;
            }
        }
        if (account == null) {
            throw new BackendServer.Refusal("店铺不存在");
        }
        JsonObject store = db.find("stores", "storeId", account.get("storeId").getAsInt());
        JsonObject acrStore = partsStore(account, store);
        List<Integer> wanted = migrated(request);
        boolean all = request.has("allMigration") && request.get("allMigration").getAsBoolean();
        int count = 0;
        for (JsonObject product : db.where("products", "storeId", store.get("storeId").getAsInt())) {
            JsonObject category = db.find("productCategories", "productCategoryID", product.get("bottomCategoryId") == null ? null : product.get("bottomCategoryId").getAsInt());
            String code = Db.text(category, "acrProductCategoryCode");
            if (REAL_GOODS.equals(Db.text(product, "productType")) && code != null
                    && (all || wanted.contains(product.get("productId").getAsInt()))) {
                migrate(product, code, acrStore, account);
                count++;
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("success", count > 0);
        response.addProperty("message", count > 0 ? "已同步" + count + "件商品到你的配件店" : "没有可以同步到配件店的商品");
        return response;
    }

    /**
     * The goods ids a RequestMigration names (its productids); none when it names none.
     */
    static List<Integer> migrated(JsonObject request) {
        List<Integer> ids = new ArrayList<Integer>();
        if (request.has("productids") && !request.get("productids").isJsonNull()) {
            for (JsonElement id : request.getAsJsonArray("productids")) {
                ids.add(id.getAsInt());
            }
        }
        return ids;
    }

    private JsonObject partsStore(JsonObject account, JsonObject store) {
        JsonElement userId = account.getAsJsonObject("user").get("userId");
        for (JsonObject acrStore : db.table("acrStores")) {
            if (acrStore.has("ownStoreUser") && Db.same(acrStore.getAsJsonObject("ownStoreUser").get("userId"), userId.getAsInt())) {
                return acrStore;
            }
        }
        JsonObject acrStore = new JsonObject();
        acrStore.addProperty("name", Db.text(store, "name") + "配件店");
        for (String field : new String[]{"address", "areaCode", "location"}) {
            acrStore.add(field, store.get(field));
        }
        acrStore.add("contact", account.getAsJsonObject("user").get("realName"));
        acrStore.add("contactMobile1", account.getAsJsonObject("user").get("phone"));
        acrStore.add("storePics", new JsonArray());
        acrStore.addProperty("score", 0);
        JsonObject owner = new JsonObject();
        for (String field : new String[]{"userId", "userName", "realName"}) {
            owner.add(field, account.getAsJsonObject("user").get(field));
        }
        acrStore.add("ownStoreUser", owner);
        return db.insert("acrStores", "acrStoreId", acrStore);
    }

    private void migrate(JsonObject product, String code, JsonObject acrStore, JsonObject account) {
        JsonObject acrProduct = product.has("migrationAcrProductId") && !product.get("migrationAcrProductId").isJsonNull()
                ? db.find("acrProducts", "acrProductId", product.get("migrationAcrProductId").getAsInt()) : null;
        if (acrProduct == null) {
            acrProduct = new JsonObject();
            acrProduct.addProperty("saleCount", 0);
            acrProduct.addProperty("score", 0);
            acrProduct.add("descForRetail", new JsonArray());
            db.insert("acrProducts", "acrProductId", acrProduct);
        }
        acrProduct.add("acrStoreId", acrStore.get("acrStoreId"));
        acrProduct.add("acrStoreName", acrStore.get("name"));
        acrProduct.add("acrStoreOwnerUserId", account.getAsJsonObject("user").get("userId"));
        for (String field : new String[]{"name", "price", "marketPrice", "productPics", "sltCarCodes"}) {
            acrProduct.add(field, product.get(field));
        }
        acrProduct.addProperty("productCategoryCode", code);
        JsonArray phones = new JsonArray();
        phones.add(account.getAsJsonObject("user").get("phone"));
        acrProduct.add("phones", phones);
        JsonArray desc = new JsonArray();
        if (!Db.blank(product, "desc")) {
            JsonObject text = new JsonObject();
            text.addProperty("type", "Text");
            text.add("content", product.get("desc"));
            desc.add(text);
        }
        acrProduct.add("desc", desc);
        product.add("migrationAcrProductId", acrProduct.get("acrProductId"));
    }

    public JsonArray productGetMaintenanceCodes(JsonArray args, JsonObject client) {
        return ShopHandlers.array(db.table("maintenanceCodes"));
    }

    /**
     * productAddMaintenanceServices(AddServicesRequest): the store's three maintenance packages,
     * which storeGet then gives as its carMaintenance.
     */
    public JsonObject productAddMaintenanceServices(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        JsonObject store = store(request);
        if (store.has("carMaintenance") && !store.get("carMaintenance").isJsonNull()) {
            throw new BackendServer.Refusal("保养套餐已经发布过了");
        }
        saveMaintenance(store, request);
        return null;
    }

    public JsonObject productUpdateMaintenanceServices(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        JsonObject store = store(request);
        if (!store.has("carMaintenance") || store.get("carMaintenance").isJsonNull()) {
            throw new BackendServer.Refusal("还没有发布保养套餐");
        }
        saveMaintenance(store, request);
        return null;
    }

    private void saveMaintenance(JsonObject store, JsonObject request) {
        JsonArray services = new JsonArray();
        for (JsonElement element : request.getAsJsonArray("services")) {
            JsonObject service = element.getAsJsonObject();
            if (Db.blank(service, "oilBrand") || Db.blank(service, "oilSeries")) {
                throw new BackendServer.Refusal("请选择" + Db.text(service, "maintenanceName") + "的机油");
            }
            if (value(service, "price").isJsonNull()) {
                throw new BackendServer.Refusal("请输入" + Db.text(service, "maintenanceName") + "的价格");
            }
            JsonObject saved = new JsonObject();
            for (String field : new String[]{"maintenanceName", "oilBrand", "oilSeries", "price", "desc"}) {
                saved.add(field, service.get(field));
            }
            services.add(saved);
        }
        JsonObject maintenance = new JsonObject();
        maintenance.add("storeId", store.get("storeId"));
        maintenance.add("services", services);
        store.add("carMaintenance", maintenance);
    }

    /**
     * storeLabelQueryLabels(Page, QueryLabelsRequest): the labels shown to car owners, or the
     * others, page by page.
     */
    public JsonObject storeLabelQueryLabels(JsonArray args, JsonObject client) {
        JsonElement showCarOwner = args.get(1).getAsJsonObject().get("showCarOwner");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject label : db.table("storeLabels")) {
            if (showCarOwner == null || showCarOwner.isJsonNull() || label.get("showCarOwner").getAsBoolean() == showCarOwner.getAsBoolean()) {
                rows.add(label);
            }
        }
        return Db.page(args.get(0), rows);
    }

    private JsonObject store(JsonObject request) {
        return db.existing("stores", "storeId", request.get("storeId").getAsInt(), "店铺不存在");
    }

    private JsonObject product(int productId) {
        return db.existing("products", "productId", productId, "商品不存在");
    }

    /**
     * The model's sub-category, of a top category of the type (any type for null).
     */
    private JsonObject subCategory(JsonObject model, String type, String message) {
        JsonElement id = model.get("bottomCategoryId");
        JsonObject category = id == null || id.isJsonNull() ? null : db.find("productCategories", "productCategoryID", id.getAsInt());
        if (category == null || !category.has("parentId")
                || (type != null && !type.equals(Db.text(db.find("productCategories", "productCategoryID", category.get("parentId").getAsInt()), "productType")))) {
            throw new BackendServer.Refusal(message);
        }
        return category;
    }

    /**
     * Files the product under the sub-category and brings what is shown of it up to date: whether
     * it has a price, the price shown (the special price while on special) and its share text.
     */
    private static void category(JsonObject row, JsonObject category) {
        row.add("bottomCategoryId", category.get("productCategoryID"));
        row.add("bottomCategoryName", category.get("name"));
        row.add("topCategoryId", category.get("parentId"));
        JsonElement price = row.get("price");
        row.addProperty("havePrice", price != null && !price.isJsonNull());
        row.add("price4Show", row.get("promotion").getAsBoolean() ? row.get("promotionPrice") : price);
        JsonObject share = new JsonObject();
        share.add("title", row.get("name"));
        share.add("content", Db.blank(row, "desc") ? row.get("name") : row.get("desc"));
        share.addProperty("smsContent", Db.text(row, "name") + (price == null || price.isJsonNull() ? "" : " ￥" + price.getAsString()));
        row.add("shareInfo", share);
    }

    private static void prices(JsonObject model, String message) {
        JsonElement price = value(model, "price");
        JsonElement marketPrice = value(model, "marketPrice");
        if (price.isJsonNull() || marketPrice.isJsonNull()) {
            throw new BackendServer.Refusal("请输入正确的价格");
        }
        if (price.getAsDouble() > marketPrice.getAsDouble()) {
            throw new BackendServer.Refusal(message);
        }
    }

    private static JsonElement value(JsonObject model, String field) {
        return model.has(field) ? model.get(field) : JsonNull.INSTANCE;
    }
}
