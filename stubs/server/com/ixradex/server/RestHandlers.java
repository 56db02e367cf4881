// Stand-in for the app's backend, which is not available here (BackendServer): its handlers for
// alliances, the user's car and experts.
package com.ixradex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The rest: store alliances ("alliances") that a store founds and edits, the user's car
 * ("userCars", one a user), and experts ("experts", ExpertViewModel) with the store each is bound
 * to (joinedStoreId) and the users who keep them as favourites ("favoriteExperts").
 */
public class RestHandlers {

    private final Db db;

    public RestHandlers(Db db) {
        this.db = db;
    }

    /**
     * allianceAdd(AllianceViewModel): a new alliance of the signed-in store, its only member so far.
     */
    public JsonObject allianceAdd(JsonArray args, JsonObject client) {
        JsonObject alliance = args.get(0).getAsJsonObject();
        JsonElement storeId = db.account(client).get("storeId");
        if (storeId == null) {
            throw new BackendServer.Refusal("只有商家可以创建联盟");
        }
        alliance.add("storeId", storeId);
        JsonArray members = new JsonArray();
        members.add(storeId);
        alliance.add("memberStoreIds", members);
        alliance.addProperty("alliMemCount", 1);
        return db.insert("alliances", "storeAlliId", alliance);
    }

    /**
     * allianceUpdate(AllianceViewModel): the signed-in store's own alliance takes the new values.
     */
    public JsonObject allianceUpdate(JsonArray args, JsonObject client) {
        JsonObject change = args.get(0).getAsJsonObject();
        JsonObject alliance = db.find("alliances", "storeAlliId", change.get("storeAlliId").getAsInt());
        if (alliance == null || !alliance.get("storeId").equals(db.account(client).get("storeId"))) {
            throw new BackendServer.Refusal("只能修改本店创建的联盟");
        }
        change.remove("storeId");
        change.remove("alliMemCount");
        Db.update(alliance, change);
        return null;
    }

    /**
     * updateUserCar(UpdateUserCarRequest): keeps the signed-in user's car.
     */
    public JsonObject updateUserCar(JsonArray args, JsonObject client) {
        JsonObject car = args.get(0).getAsJsonObject().getAsJsonObject("userCar");
        int userId = db.account(client).getAsJsonObject("user").get("userId").getAsInt();
        JsonObject row = db.find("userCars", "userId", userId);
        if (row == null) {
            car.addProperty("userId", userId);
            db.insert("userCars", "userCarId", car);
        } else {
            Db.update(row, car);
        }
        return null;
    }

    /**
     * getExpert(expertId): the expert, with whether the signed-in user keeps it as a favourite.
     */
    public JsonObject getExpert(JsonArray args, JsonObject client) {
        JsonObject expert = expert(args.get(0).getAsInt()).deepCopy();
        expert.addProperty("hasFavorite", favorite(client.get("userId").getAsInt(), expert.get("userId").getAsInt()) != null);
        return expert;
    }

    /**
     * updateExpert(ExpertViewModel): the expert's basic data take the new values.
     */
    public JsonObject updateExpert(JsonArray args, JsonObject client) {
        JsonObject change = args.get(0).getAsJsonObject();
        JsonObject expert = expert(change.get("userId").getAsInt());
        for (String field : new String[]{"realName", "sltTechGrade", "contactPhone", "workYears"}) {
            expert.add(field, change.get(field));
        }
        return null;
    }

    /**
     * expertQuit(QuitExpertRequest): the signed-in store lets go of its expert.
     */
    public JsonObject expertQuit(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        JsonObject expert = expert(request.get("userId").getAsInt());
        if (!Db.same(expert.get("joinedStoreId"), request.get("storeId").getAsInt())
                || !request.get("storeId").equals(db.account(client).get("storeId"))) {
            throw new BackendServer.Refusal("该专家不属于本店");
        }
        expert.add("joinedStoreId", null);
        return null;
    }

    /**
     * favoriteAddFavoriteExpert(FavoriteExpertRequest): the user keeps the experts as favourites.
     */
    public JsonObject favoriteAddFavoriteExpert(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        int userId = request.get("userId").getAsInt();
        for (JsonElement expertId : request.getAsJsonArray("expertIds")) {
            if (favorite(userId, expert(expertId.getAsInt()).get("userId").getAsInt()) == null) {
                JsonObject row = new JsonObject();
                row.addProperty("userId", userId);
                row.add("expertId", expertId);
                db.insert("favoriteExperts", "id", row);
            }
        }
        return null;
    }

    /**
     * favoriteDeleteFavoriteExpert(FavoriteExpertRequest): the user no longer keeps the experts.
     */
    public JsonObject favoriteDeleteFavoriteExpert(JsonArray args, JsonObject client) {
        JsonObject request = args.get(0).getAsJsonObject();
        for (JsonElement expertId : request.getAsJsonArray("expertIds")) {
            JsonObject row = favorite(request.get("userId").getAsInt(), expertId.getAsInt());
            if (row != null) {
                db.delete("favoriteExperts", row);
            }
        }
        return null;
    }

    private JsonObject expert(int userId) {
        return db.existing("experts", "userId", userId, "专家不存在");
    }

    private JsonObject favorite(int userId, int expertId) {
        for (JsonObject row : db.where("favoriteExperts", "userId", userId)) {
            if (Db.same(row.get("expertId"), expertId)) {
                return row;
            }
        }
        return null;
    }
}
