// Stand-in for the app's backend, which is not available here (BackendServer): its handlers for the
// home pages and messages.
package com.ixradex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The home pages: ads ("ads", each for an ad type and, when it has one, the areas whose code
 * starts with its areaCode), share content, the users' system messages ("systemMsgs"), the
 * demands that car owners publish to roles ("demands", with the users who have read them) and
 * the morning papers ("morningPapers").
 */
public class HomeHandlers {

    private final Db db;

    public HomeHandlers(Db db) {
        this.db = db;
    }

    /**
     * queryAd(QueryAdRequest): the ads of the type for the area the app sends.
     */
    public List<JsonObject> queryAd(JsonArray args, JsonObject client) {
        String area = Db.text(client, "areaCode");
        List<JsonObject> ads = new ArrayList<JsonObject>();
        for (JsonObject ad : db.where("ads", "adType", Db.text(args.get(0).getAsJsonObject(), "adType"))) {
            String adArea = Db.text(ad, "areaCode");
            if (adArea == null || area != null && area.startsWith(adArea)) {
                ads.add(ad);
            }
        }
        return ads;
    }

    /**
     * shareGet(GetShareRequest): what sharing the signed-in user's store (StoreIndex), auto-parts
     * store (AcrStoreIndex) or expert page (ExpertIndex) sends: its name and its page.
     */
    public JsonObject shareGet(JsonArray args, JsonObject client) {
        JsonObject account = db.account(client);
        String type = Db.text(args.get(0).getAsJsonObject(), "Type");
        String table = "StoreIndex".equals(type) ? "stores" : "AcrStoreIndex".equals(type) ? "acrStores" : "ExpertIndex".equals(type) ? "experts" : null;
        String idField = "stores".equals(table) ? "storeId" : "acrStores".equals(table) ? "acrStoreId" : "expertId";
        JsonObject owner = table == null || !account.has(idField) ? null : db.find(table, idField, account.get(idField).getAsInt());
        if (owner == null) {
            throw new BackendServer.Refusal("没有可分享的内容");
        }
        String url = "https://m.ixradex.com/" + table + "/" + account.get(idField).getAsInt();
        JsonObject share = new JsonObject();
        share.addProperty("title", Db.text(owner, "name"));
        share.addProperty("content", "欢迎光临" + Db.text(owner, "name"));
        share.addProperty("url", url);
        share.addProperty("smsContent", "欢迎光临" + Db.text(owner, "name") + "：" + url);
        return share;
    }

    /**
     * querySystemMsg(page, roleType): the signed-in user's system messages, newest first.
     */
    public JsonObject querySystemMsg(JsonArray args, JsonObject client) {
        List<JsonObject> msgs = myMsgs(client);
        Collections.reverse(msgs);
        return Db.page(args.get(0), msgs);
    }

    /**
     * systemMsgSetMsgReaded(msgIds): marks those of the user's messages read.
     */
    public boolean systemMsgSetMsgReaded(JsonArray args, JsonObject client) {
        for (JsonElement id : args.get(0).getAsJsonArray()) {
            for (JsonObject msg : myMsgs(client)) {
                if (Db.same(msg.get("id"), id.getAsInt())) {
                    msg.addProperty("readed", true);
                }
            }
        }
        return true;
    }

    /**
     * systemMsgGetUnReadCount(): how many of the user's messages are unread.
     */
    public int systemMsgGetUnReadCount(JsonArray args, JsonObject client) {
        return unread(myMsgs(client));
    }

    /**
     * How many of the rows are not yet read.
     */
    private static int unread(List<JsonObject> rows) {
        int count = 0;
        for (JsonObject row : rows) {
            if (!row.get("readed").getAsBoolean()) {
                count++;
            }
        }
        return count;
    }

    private List<JsonObject> myMsgs(JsonObject client) {
        return db.where("systemMsgs", "userId", db.account(client).getAsJsonObject("user").get("userId").getAsInt());
    }

    /**
     * requirePublishQueryUserRoles(): the roles the signed-in user answers demands in.
     */
    public List<String> requirePublishQueryUserRoles(JsonArray args, JsonObject client) {
        JsonObject account = db.account(client);
        List<String> roles = new ArrayList<String>();
        if (account.has("storeId")) {
            roles.add("Store");
        }
        if (account.has("acrStoreId")) {
            roles.add("AcrStore");
        }
        if (account.has("expertId")) {
            roles.add("Expert");
        }
        return roles;
    }

    /**
     * requirePublishGetUnReadCount(id): how many demands to the user's roles it has not read.
     */
    public int requirePublishGetUnReadCount(JsonArray args, JsonObject client) {
        return unread(myDemands(client));
    }

    /**
     * requirePublishQuery(page): the demands to the user's roles, newest first, each with whether
     * the user had read it; the user has now read those on the page.
     */
    public JsonObject requirePublishQuery(JsonArray args, JsonObject client) {
        List<JsonObject> demands = myDemands(client);
        Collections.reverse(demands);
        JsonObject page = Db.page(args.get(0), demands);
        Integer userId = client.get("userId").getAsInt();
        for (JsonElement shown : page.getAsJsonArray("dataList")) {
            for (JsonObject demand : db.where("demands", "id", shown.getAsJsonObject().get("id").getAsInt())) {
                demand.getAsJsonArray("readers").add(userId);
            }
        }
        return page;
    }

    /**
     * The demands to the user's roles, as copies with "readed" for this user.
     */
    private List<JsonObject> myDemands(JsonObject client) {
        List<String> roles = requirePublishQueryUserRoles(null, client);
        int userId = client.get("userId").getAsInt();
        List<JsonObject> demands = new ArrayList<JsonObject>();
        for (JsonObject demand : db.table("demands")) {
            for (JsonElement role : demand.getAsJsonArray("roles")) {
                if (roles.contains(role.getAsString())) {
                    JsonObject copy = demand.deepCopy();
                    boolean readed = false;
                    for (JsonElement reader : demand.getAsJsonArray("readers")) {
                        readed |= reader.getAsInt() == userId;
                    }
                    copy.addProperty("readed", readed);
                    demands.add(copy);
                    break;
                }
            }
        }
        return demands;
    }

    /**
     * queryMorningPager(): the newest morning paper, or nothing.
     */
    public JsonObject queryMorningPager(JsonArray args, JsonObject client) {
        JsonObject newest = null;
        for (JsonObject paper : db.table("morningPapers")) {
            if (newest == null || Db.text(paper, "pagerDate").compareTo(Db.text(newest, "pagerDate")) > 0) {
                newest = paper;
            }
        }
        return newest;
    }
}
