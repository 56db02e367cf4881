// Stand-in for the app's backend, which is not available here (BackendServer): its handlers for the
// "my" pages.
package com.ixradex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The "my" pages: the store profiles, the sign-in password, feedback (table "feedbacks"), the
 * app's versions ("softVersions"), the store's credit history ("creditHistories"), insurance
 * orders ("insuranceOrders"), and the users' 好友 ("fans") and income ("incomes").
 */
public class MineHandlers {

    private final Db db;

    public MineHandlers(Db db) {
        this.db = db;
    }

    /**
     * storeGetStep(storeId): the store with its profile.
     */
    public JsonObject storeGetStep(JsonArray args, JsonObject client) {
        return db.existing("stores", "storeId", args.get(0).getAsInt(), "店铺不存在");
    }

    /**
     * storeUpdate(StoreViewModel): saves the name, address and pictures of the signed-in
     * merchant's store.
     */
    public JsonObject storeUpdate(JsonArray args, JsonObject client) {
        return saveProfile(args, client, "stores", "storeId", "name", "address", "storePics");
    }

    /**
     * updateAcrStore(AcrStoreViewModel): saves the profile of the signed-in user's auto-parts
     * store.
     */
    public JsonObject updateAcrStore(JsonArray args, JsonObject client) {
        return saveProfile(args, client, "acrStores", "acrStoreId", "name", "contact", "contactMobile1", "address",
                "mainCategoryDesc", "storePics");
    }

    private JsonObject saveProfile(JsonArray args, JsonObject client, String table, String idField, String... fields) {
        JsonObject account = db.account(client);
        JsonObject change = args.get(0).getAsJsonObject();
        JsonObject store = db.find(table, idField, change.get(idField).getAsInt());
        if (store == null || !Db.same(account.get(idField), change.get(idField).getAsInt())) {
            throw new BackendServer.Refusal("店铺不存在");
        }
        if (Db.blank(change, "name")) {
            throw new BackendServer.Refusal("请输入店铺名称");
        }
        for (String field : fields) {
            if (change.has(field) && !change.get(field).isJsonNull()) {
                store.add(field, change.get(field));
            }
        }
        return null;
    }

    /**
     * accountModifyPassword(ModifyPasswordRequest): changes the signed-in user's password, given
     * the one it has.
     */
    public JsonObject accountModifyPassword(JsonArray args, JsonObject client) {
        JsonObject account = db.account(client);
        JsonObject request = args.get(0).getAsJsonObject();
        if (!Db.same(account.get("password"), Db.text(request, "oldPassword"))) {
            throw new BackendServer.Refusal("原密码错误");
        }
        account.addProperty("password", Db.text(request, "newPassword"));
        return null;
    }

    /**
     * feedbackAdd(FeedbackViewModel): keeps the feedback, with its already uploaded pictures.
     */
    public JsonObject feedbackAdd(JsonArray args, JsonObject client) {
        JsonObject feedback = args.get(0).getAsJsonObject();
        if (Db.blank(feedback, "content")) {
            throw new BackendServer.Refusal("请输入您的反馈内容");
        }
        feedback.addProperty("createDate", PayHandlers.now());
        db.insert("feedbacks", "feedbackId", feedback);
        return null;
    }

    /**
     * getLastedSoft(GetLastedSoftRequest): whether the installed version is the latest; if not,
     * the latest one's notes, forced when a newer version than the installed one is forced.
     */
    public JsonObject getLastedSoft(JsonArray args, JsonObject client) {
        int installed = args.get(0).getAsJsonObject().get("versionNum").getAsInt();
        JsonObject latest = null;
        boolean forced = false;
        for (JsonObject version : db.table("softVersions")) {
            int number = version.get("versionNum").getAsInt();
            if (number > installed) {
                forced |= version.get("isForceUpdate").getAsBoolean();
                if (latest == null || number > latest.get("versionNum").getAsInt()) {
                    latest = version;
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("isLatest", latest == null);
        answer.addProperty("isForceUpdate", forced);
        if (latest != null) {
            answer.add("softUpgradeContents", latest.get("softUpgradeContents"));
            answer.add("versionName", latest.get("versionName"));
        }
        return answer;
    }

    /**
     * queryCreditHistory(Page, storeId): the store's credit records, newest first.
     */
    public JsonObject queryCreditHistory(JsonArray args, JsonObject client) {
        return newestFirst(args.get(0), "creditHistories", "storeId", args.get(1).getAsInt());
    }

    /**
     * queryOrder(Page, InsuranceQueryOrderRequest): the insurance orders of the request's user id
     * (the app sends its store id), newest first.
     */
    public JsonObject queryOrder(JsonArray args, JsonObject client) {
        return newestFirst(args.get(0), "insuranceOrders", "userId", args.get(1).getAsJsonObject().get("userId").getAsInt());
    }

    /**
     * accountQueryDownline(Page): the users who joined through the signed-in user.
     */
    public JsonObject accountQueryDownline(JsonArray args, JsonObject client) {
        return newestFirst(args.get(0), "fans", "uplineUserId", db.account(client).getAsJsonObject("user").get("userId").getAsInt());
    }

    /**
     * accountQueryIncome(Page): the signed-in user's income records, newest first.
     */
    public JsonObject accountQueryIncome(JsonArray args, JsonObject client) {
        return newestFirst(args.get(0), "incomes", "userId", db.account(client).getAsJsonObject("user").get("userId").getAsInt());
    }

    private JsonObject newestFirst(JsonElement page, String table, String field, int value) {
        List<JsonObject> rows = new ArrayList<JsonObject>(db.where(table, field, value));
        Collections.reverse(rows);
        return Db.page(page, rows);
    }
}
