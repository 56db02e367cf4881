// Stand-in for the app's backend, which is not available here (BackendServer): its handlers for
// stores, goods, addresses, freight and placing parts orders.
package com.ixradex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores, auto-parts stores and their goods, consignee addresses, freight and parts orders.
 */
public class ShopHandlers {

    private static final Map<String, String> SORT_FIELDS = new HashMap<String, String>();

    static {
        SORT_FIELDS.put("sales", "saleCount");
        SORT_FIELDS.put("rating", "score");
    }

    private final Db db;

    public ShopHandlers(Db db) {
        this.db = db;
    }

    public JsonObject storeGet(JsonArray args, JsonObject client) {
        return db.existing("stores", "storeId", args.get(0).getAsInt(), "店铺不存在");
    }

    public JsonObject getAcrStore(JsonArray args, JsonObject client) {
        return db.existing("acrStores", "acrStoreId", args.get(0).getAsInt(), "配件商不存在");
    }

    /**
     * acrProductGetContainFreight(GetAcrProductRequest): the goods with the freight of one piece
     * to the given province.
     */
    public JsonObject acrProductGetContainFreight(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        JsonObject product = db.existing("acrProducts", "acrProductId", request.get("acrProductId").getAsInt(), "商品不存在").deepCopy();
        product.addProperty("freight", freight(product, 1, Db.text(request, "provinceName")));
        product.add("reviewList", reviews(product));
        product.addProperty("reviewCount", product.getAsJsonArray("reviewList").size());
        return product;
    }

    /**
     * queryAcrProduct(Page, QueryProductRequest, callback, FilterSortMap): goods of a store, or of
     * the stores in the area asked for, whose name holds the keyword, of the category asked for
     * (a top category holds its sub-categories), sorted as the sort map asks.
     */
    public JsonObject queryAcrProduct(JsonArray args, JsonObject client) {
        JsonObject request = args.get(1).getAsJsonObject();
        String category = filter(args, "sltAcrProductType");
        if (category == null) {
            category = Db.text(request, "productCategoryCode");
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject product : db.table("acrProducts")) {
            JsonObject store = db.find("acrStores", "acrStoreId", product.get("acrStoreId").getAsInt());
            if ((!request.has("acrStoreId") || Db.same(product.get("acrStoreId"), request.get("acrStoreId").getAsInt()))
                    && inArea(store, Db.text(request, "areaCode"))
                    && contains(product, "name", Db.text(request, "keyword"))
                    && (category == null || Db.text(product, "productCategoryCode").startsWith(category))) {
                rows.add(product);
            }
        }
        sort(rows, args.size() > 2 ? args.get(2) : null);
        return Db.page(args.get(0), rows);
    }

    /**
     * queryAcrStoreForS(Page, QueryAcrStoreForSRequest, callback, FilterSortMap): auto-parts stores
     * whose name or main business holds the keyword, in the area asked for.
     */
    public JsonObject queryAcrStoreForS(JsonArray args, JsonObject client) {
        JsonObject request = args.get(1).getAsJsonObject();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject store : db.table("acrStores")) {
            String keyword = Db.text(request, "keyword");
            if ((contains(store, "name", keyword) || contains(store, "sltMainBusiness", keyword))
                    && inArea(store, Db.text(request, "areaCode"))
                    && contains(store, "sltMainBusiness", filter(args, "sltAcrStoreType"))) {
                JsonObject row = store.deepCopy();
                row.addProperty("distance", String.valueOf(distance(request.get("userLocation"), store.get("location"))));
                rows.add(row);
            }
        }
        sort(rows, args.size() > 2 ? args.get(2) : null);
        return Db.page(args.get(0), rows);
    }

    /**
     * Whether the store lies in the area of the code: a province code (440000) holds its cities'
     * and districts' codes, a city code (440100) its districts'. No code means anywhere.
     */
    static boolean inArea(JsonObject store, String areaCode) {
        if (areaCode == null || areaCode.isEmpty() || Db.text(store, "areaCode") == null) {
            return true;
        }
        String prefix = areaCode;
        while (prefix.endsWith("00")) {
            prefix = prefix.substring(0, prefix.length() - 2);
        }
        return Db.text(store, "areaCode").startsWith(prefix);
    }

    public JsonArray getStoreStoreConsigneeAddress(JsonArray args, JsonObject client) {
        return array(db.where("addresses", "storeId", args.get(0).getAsInt()));
    }

    /**
     * updateStoreConsigneeAddress(StoreConsigneeAddressViewModel): adds the address when it has no
     * id, else changes it; its province (for freight) is the one its area begins with; a default
     * address takes the default from the store's others. The app expects no answer.
     */
    public JsonObject updateStoreConsigneeAddress(JsonArray args, JsonObject client) {
        JsonObject address = args.get(0).getAsJsonObject();
        JsonObject row;
        if (address.has("id") && !address.get("id").isJsonNull()) {
            row = db.existing("addresses", "id", address.get("id").getAsInt(), "地址不存在");
            Db.update(row, address);
        } else {
            row = db.insert("addresses", "id", address.deepCopy());
        }
        row.addProperty("proviceName", province(Db.text(row, "sltAreaName")));
        if (row.has("isDefault") && row.get("isDefault").getAsBoolean()) {
            for (JsonObject other : db.where("addresses", "storeId", row.get("storeId").getAsInt())) {
                if (other != row) {
                    other.addProperty("isDefault", false);
                }
            }
        }
        return null;
    }

    /**
     * The province an area text such as "广东省广州市天河区" or "北京市北京市东城区" begins with:
     * its text up to the first 省, 自治区 or 市; null for no area.
     */
    static String province(String area) {
        if (area == null) {
            return null;
        }
        int end = area.length();
        for (String mark : new String[]{"省", "自治区", "市"}) {
            int at = area.indexOf(mark);
            if (at >= 0 && at + mark.length() < end) {
                end = at + mark.length();
            }
        }
        return area.substring(0, end);
    }

    /**
     * storeDeleteStoreConsigneeAddress("storeId|addressId").
     */
    public JsonObject storeDeleteStoreConsigneeAddress(JsonArray args, JsonObject client) {
        String[] key = args.get(0).getAsString().split("\\|");
        JsonObject row = db.existing("addresses", "id", Integer.parseInt(key[1]), "地址不存在");
        if (!Db.same(row.get("storeId"), Integer.parseInt(key[0]))) {
            throw new BackendServer.Refusal("地址不存在");
        }
        db.delete("addresses", row);
        return null;
    }

    /**
     * acrOrderGetFreight(GetFreightRequest): for each store id, the freight of its goods and
     * counts ({store: {product: count}}) to the province.
     */
    public JsonObject acrOrderGetFreight(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> store : request.getAsJsonObject("products").entrySet()) {
            double sum = 0;
            for (Map.Entry<String, JsonElement> item : store.getValue().getAsJsonObject().entrySet()) {
                JsonObject product = db.existing("acrProducts", "acrProductId", Integer.parseInt(item.getKey()), "商品不存在");
                sum += freight(product, item.getValue().getAsInt(), Db.text(request, "provinceName"));
            }
            result.addProperty(store.getKey(), sum);
        }
        return result;
    }

    /**
     * acrOrderSubmitBuyCartGetOrderIds(SubmitBuyCartRequest): one order a store of the cart,
     * waiting for the buyer to pay: amount is the goods', finalAmount adds the freight, and each
     * goods line gets an id of its own (acrOrderId); the answer is the new orders' numbers.
     */
    public JsonArray acrOrderSubmitBuyCartGetOrderIds(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        JsonObject address = request.has("address") && !request.get("address").isJsonNull() ? request.getAsJsonObject("address") : new JsonObject();
        JsonArray orderNos = new JsonArray();
        int lineId = OrderHandlers.nextLineId(db);
        for (JsonElement element : request.getAsJsonArray("acrStoreList")) {
            JsonObject cart = element.getAsJsonObject();
            JsonObject store = db.existing("acrStores", "acrStoreId", cart.get("acrStoreId").getAsInt(), "配件商不存在");
            JsonObject order = new JsonObject();
            JsonArray products = new JsonArray();
            boolean express = !"自取".equals(Db.text(request, "deliveryType"));
            double amount = 0;
            double freight = 0;
            int count = 0;
            for (JsonElement item : cart.getAsJsonArray("products")) {
                JsonObject bought = item.getAsJsonObject();
                JsonObject product = db.existing("acrProducts", "acrProductId", bought.get("productId").getAsInt(), "商品不存在");
                int n = bought.get("count").getAsInt();
                if (n <= 0) {
                    throw new BackendServer.Refusal("商品数量不能为0");
                }
                JsonObject detail = new JsonObject();
                detail.addProperty("acrOrderId", lineId++);
                detail.add("acrProductId", product.get("acrProductId"));
                detail.add("name", product.get("name"));
                detail.add("productPic", product.get("productPics"));
                detail.add("unitPrice", product.get("price"));
                detail.addProperty("count", n);
                detail.addProperty("isReview", false);
                products.add(detail);
                amount += product.get("price").getAsDouble() * n;
                freight += express ? freight(product, n, Db.text(address, "proviceName")) : 0;
                count += n;
            }
            order.addProperty("acrOrderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (db.table("acrOrders").size() + 1));
            order.add("acrStoreId", store.get("acrStoreId"));
            order.add("acrStoreName", store.get("name"));
            order.add("storeId", request.get("storeId"));
            order.add("contact", address.get("contact"));
            order.add("phone", address.get("phone"));
            order.addProperty("address", (Db.text(address, "sltAreaName") == null ? "" : Db.text(address, "sltAreaName"))
                    + (Db.text(address, "address") == null ? "" : Db.text(address, "address")));
            order.addProperty("deliveryType", express ? "Express" : "Self");
            order.add("buyerRemark", request.get("buyerRemark"));
            order.add("products", products);
            order.addProperty("allCount", count);
            order.addProperty("expressAmount", freight);
            order.addProperty("amount", amount);
            order.addProperty("discountAmount", 0.0);
            order.addProperty("finalAmount", amount + freight);
            order.addProperty("detailStatus", "Waiting_Buyer_ToPay");
            order.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            db.insert("acrOrders", "acrOrderId", order);
            orderNos.add(order.get("acrOrderNo"));
        }
        return orderNos;
    }

    /**
     * productQueryStoreServices(QueryStoreServicesRequest): the store's services, grouped by their
     * top category: standard services (with prices) and customised ones, for either query type
     * (the quotes' Standard list prices a customised one by its settlement sheet).
     */
    public JsonArray productQueryStoreServices(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        JsonArray groups = new JsonArray();
        for (JsonObject category : db.table("productCategories")) {
            String type = Db.text(category, "productType");
            boolean standard = "StandardService".equals(type);
            if (!standard && !"CustomizeService".equals(type)) {
                continue;
            }
            JsonArray products = new JsonArray();
            for (JsonObject product : db.where("products", "storeId", request.get("storeId").getAsInt())) {
                if (type.equals(Db.text(product, "productType")) && Db.same(product.get("topCategoryId"), category.get("productCategoryID").getAsInt())) {
                    products.add(product);
                }
            }
            if (products.size() > 0) {
                JsonObject group = new JsonObject();
                group.add("topCategoryId", category.get("productCategoryID"));
                group.add("name", category.get("name"));
                group.addProperty("isStandardService", standard);
                group.add("products", products);
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * queryPackages(QueryPackagesRequest): the store's packages with their items.
     */
    public JsonArray queryPackages(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        JsonArray packages = new JsonArray();
        for (JsonObject product : db.where("products", "storeId", request.get("storeId").getAsInt())) {
            if ("Package".equals(Db.text(product, "productType"))) {
                packages.add(product);
            }
        }
        return packages;
    }

    /**
     * queryReview(Page, QueryReviewRequest): the reviews of the type asked for, of the subject (a
     * goods id for AcrOrderDetail) or to the receiver user asked for.
     */
    public JsonObject queryReview(JsonArray args, JsonObject client) {
        JsonObject request = args.get(1).getAsJsonObject();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject review : db.table("reviews")) {
            boolean match = true;
            for (String field : new String[]{"type", "subjectId", "receiverUserId"}) {
                if (request.has(field) && !request.get(field).isJsonNull()) {
                    match = match && review.has(field) && review.get(field).getAsString().equals(request.get(field).getAsString());
                }
            }
            if (match) {
                rows.add(review);
            }
        }
        return Db.page(args.get(0), rows);
    }

    /**
     * The freight of count pieces to the province, by the goods' freight template (the store's
     * default template when the goods name none): the template row for the province, else the
     * row for "全国"; the first piece costs its freight, each further piece its additional cost.
     */
    double freight(JsonObject product, int count, String province) {
        Integer templateId = product.has("logisticsTemplateId") && !product.get("logisticsTemplateId").isJsonNull()
                ? product.get("logisticsTemplateId").getAsInt() : null;
        if (templateId == null) {
            for (JsonObject template : db.where("acrLogisticsTemplates", "acrStoreId", product.get("acrStoreId").getAsInt())) {
                if (template.has("isDefault") && template.get("isDefault").getAsBoolean()) {
                    templateId = template.get("acrTemplateId").getAsInt();
                }
            }
        }
        JsonObject row = null;
        for (JsonObject detail : db.where("acrLogisticsTemplateDetails", "acrTemplateId", templateId)) {
            String areas = Db.text(detail, "areas");
            if (province != null && areas != null && areas.contains(province)) {
                row = detail;
            } else if (row == null && "全国".equals(areas)) {
                row = detail;
            }
        }
        if (row == null || count <= 0) {
            return 0;
        }
        return row.get("freight").getAsDouble() + (count - 1) * row.get("addtionalCost").getAsDouble();
    }

    private JsonArray reviews(JsonObject product) {
        JsonArray reviews = new JsonArray();
        for (JsonObject review : db.where("reviews", "subjectId", product.get("acrProductId").getAsInt())) {
            reviews.add(review);
        }
        return reviews;
    }

    /**
     * Sorts by the sort map's first entry, {key: "asc"|"desc"}; the sort header's keys name these
     * fields of the rows.
     */
    static void sort(List<JsonObject> rows, JsonElement filterSortMap) {
        if (filterSortMap == null || !filterSortMap.isJsonObject() || !filterSortMap.getAsJsonObject().has("sortMap")) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : filterSortMap.getAsJsonObject().getAsJsonObject("sortMap").entrySet()) {
            final String field = SORT_FIELDS.containsKey(entry.getKey()) ? SORT_FIELDS.get(entry.getKey()) : entry.getKey();
            final boolean desc = "desc".equalsIgnoreCase(entry.getValue().getAsString());
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    double x = a.has(field) && !a.get(field).isJsonNull() ? a.get(field).getAsDouble() : 0;
                    double y = b.has(field) && !b.get(field).isJsonNull() ? b.get(field).getAsDouble() : 0;
                    return desc ? Double.compare(y, x) : Double.compare(x, y);
                }
            });
            return;
        }
    }

    /**
     * The value the filter map gives the key, or null for none or "不限" (any).
     */
    static String filter(JsonArray args, String key) {
        JsonElement map = args.size() > 2 ? args.get(2) : null;
        if (map == null || !map.isJsonObject() || !map.getAsJsonObject().has("filterMap")) {
            return null;
        }
        String value = Db.text(map.getAsJsonObject().getAsJsonObject("filterMap"), key);
        return "不限".equals(value) ? null : value;
    }

    /**
     * Metres between two GisPoints ({longitude, latitude}), 0 when either is unknown.
     */
    static long distance(JsonElement from, JsonElement to) {
        if (from == null || to == null || !from.isJsonObject() || !to.isJsonObject() || !from.getAsJsonObject().has("longitude")) {
            return 0;
        }
        double lat1 = Math.toRadians(from.getAsJsonObject().get("latitude").getAsDouble());
        double lat2 = Math.toRadians(to.getAsJsonObject().get("latitude").getAsDouble());
        double dLon = Math.toRadians(to.getAsJsonObject().get("longitude").getAsDouble() - from.getAsJsonObject().get("longitude").getAsDouble());
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return Math.round(6371000 * 2 * Math.asin(Math.sqrt(a)));
    }

    static boolean contains(JsonObject row, String field, String keyword) {
        return keyword == null || keyword.isEmpty() || (Db.text(row, field) != null && Db.text(row, field).contains(keyword));
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }
}
