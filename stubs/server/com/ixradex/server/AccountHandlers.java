// Stand-in for the app's backend, which is not available here (BackendServer): its handlers for
// accounts and sign-in.
package com.ixradex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * accountGet(GetUserRequest): the user of the id or phone asked for, as {user}, whose user is
     * null when no account or store customer of the id, or no account or activated customer of
     * the phone, has it; type Basic gives only the fields that name the user and the car.
     */
    public JsonObject accountGet(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        List<JsonObject> users = new ArrayList<JsonObject>();
        for (JsonObject account : db.table("accounts")) {
            users.add(account.getAsJsonObject("user"));
        }
        for (JsonObject customer : db.table("storeCustomers")) {
            if (request.has("userId") || customer.getAsJsonObject("user").get("activity").getAsBoolean()) {
                users.add(customer.getAsJsonObject("user"));
            }
        }
        JsonObject response = new JsonObject();
        for (JsonObject user : users) {
            if (request.has("userId") ? Db.same(user.get("userId"), request.get("userId").getAsInt()) : Db.same(user.get("phone"), Db.text(request, "phone"))) {
                JsonObject found = user.deepCopy();
                if (request.has("type") && "Basic".equals(Db.text(request.getAsJsonObject("type"), "value"))) {
                    found = new JsonObject();
                    for (String field : new String[]{"userId", "userName", "nickName", "realName", "phone", "carCodeName", "carNumber", "activity"}) {
                        found.add(field, user.get(field));
                    }
                }
                response.add("user", found);
                break;
            }
        }
        return response;
    }
}
