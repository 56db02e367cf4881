package com.ixradex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Accounts: sign-in. An account row holds the user's public data under "user", its password, and
 * the id of its store (merchant) or auto-parts store.
 */
public class AccountHandlers {

    private final Db db;

    public AccountHandlers(Db db) {
        this.db = db;
    }

    /**
     * login(LoginRequest): the user and its store, or for an auto-parts account its auto-parts
     * store as acrStore.
     */
    public JsonObject login(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        JsonObject account = null;
        for (JsonObject row : db.table("accounts")) {
            if (Db.same(row.getAsJsonObject("user").get("userName"), Db.text(request, "userName"))) {
                account = row;
            }
        }
        if (account == null || !Db.same(account.get("password"), Db.text(request, "password"))) {
            throw new BackendServer.Refusal("用户名或密码错误");
        }
        JsonObject response = new JsonObject();
        response.add("user", account.getAsJsonObject("user"));
        if (account.has("storeId")) {
            response.add("store", db.find("stores", "storeId", account.get("storeId").getAsInt()));
        }
        if (account.has("acrStoreId")) {
            JsonObject acrStore = db.find("acrStores", "acrStoreId", account.get("acrStoreId").getAsInt());
            JsonObject store = acrStore.deepCopy();
            store.add("storeId", acrStore.get("acrStoreId"));
            response.add("acrStore", store);
        }
        return response;
    }
}
