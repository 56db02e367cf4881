// Stand-in for the app's backend, which is not available here (BackendServer): its records.
package com.ixradex.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's records: one list of JSON objects a table, as the seed file gives them,
 * with the next free id of each table.
 */
public class Db {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final JsonObject tables;

    private Db(JsonObject tables) {
        this.tables = tables;
    }

    public static Db load(String seed) throws IOException {
        return new Db(new JsonParser().parse(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    public List<JsonObject> table(String name) {
        if (!tables.has(name)) {
            tables.add(name, new JsonArray());
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement row : tables.getAsJsonArray(name)) {
            rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    /**
     * The rows whose field equals the value.
     */
    public List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject row : table(table)) {
            if (same(row.get(field), value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    public JsonObject find(String table, String field, Object value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * The row of the table whose field holds the value; refused with the message when there is
     * none.
     */
    JsonObject existing(String table, String field, Object value, String message) {
        JsonObject row = find(table, field, value);
        if (row == null) {
            throw new BackendServer.Refusal(message);
        }
        return row;
    }

    /**
     * The signed-in user's account.
     */
    JsonObject account(JsonObject client) {
        if (client == null || !client.has("userId") || client.get("userId").isJsonNull()) {
            throw new BackendServer.Refusal("请先登录");
        }
        for (JsonObject account : table("accounts")) {
            if (same(account.getAsJsonObject("user").get("userId"), client.get("userId").getAsInt())) {
                return account;
            }
        }
        throw new BackendServer.Refusal("请先登录");
    }

    /**
     * Adds the row with the next id of the table in its id field, and gives it back.
     */
    public JsonObject insert(String table, String idField, JsonObject row) {
        int next = 1;
        for (JsonObject other : table(table)) {
            if (other.has(idField) && !other.get(idField).isJsonNull()) {
                next = Math.max(next, other.get(idField).getAsInt() + 1);
            }
        }
        row.addProperty(idField, next);
        tables.getAsJsonArray(table).add(row);
        return row;
    }

    public void delete(String table, JsonObject row) {
        tables.getAsJsonArray(table).remove(row);
    }

    /**
     * Copies every field that the change sets onto the row.
     */
    public static void update(JsonObject row, JsonObject change) {
        for (Map.Entry<String, JsonElement> field : change.entrySet()) {
            if (!field.getValue().isJsonNull()) {
                row.add(field.getKey(), field.getValue());
            }
        }
    }

    /**
     * One page of the rows, as the app's Page: pageNo counts from 1.
     */
    public static JsonObject page(JsonElement page, List<JsonObject> rows) {
        int pageNo = 1;
        int pageSize = 20;
        if (page != null && page.isJsonObject()) {
            pageNo = Math.max(1, page.getAsJsonObject().get("pageNo").getAsInt());
            pageSize = page.getAsJsonObject().get("pageSize").getAsInt();
        }
        JsonArray data = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(rows.size(), pageNo * pageSize); i++) {
            data.add(rows.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("pageNo", pageNo);
        result.addProperty("pageSize", pageSize);
        result.addProperty("recordCount", rows.size());
        result.add("dataList", data);
        return result;
    }

    static boolean same(JsonElement element, Object value) {
        if (element == null || element.isJsonNull()) {
            return value == null;
        }
        if (value instanceof Number) {
            return element.getAsJsonPrimitive().isNumber() && element.getAsDouble() == ((Number) value).doubleValue();
        }
        return value != null && element.getAsString().equals(String.valueOf(value));
    }

    static String text(JsonObject row, String field) {
        JsonElement element = row == null ? null : row.get(field);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    static Double number(JsonObject row, String field) {
        JsonElement element = row.get(field);
        return element == null || element.isJsonNull() ? null : element.getAsDouble();
    }

    /**
     * Whether the row has no text, or only blanks, under the field.
     */
    static boolean blank(JsonObject row, String field) {
        String text = text(row, field);
        return text == null || text.trim().isEmpty();
    }
}
