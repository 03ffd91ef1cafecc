/* The stand-in server's state: tables of JSON rows, seeded from the seed files, plus sessions. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Store {
    private final Map<String, JsonArray> tables = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final JsonObject seed;
    final StubServer server;
    private int lastId = 1000;

    Store(JsonObject seed, StubServer server) {
        this.seed = seed;
        this.server = server;
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) tables.put(e.getKey(), e.getValue().getAsJsonArray().deepCopy());
        }
    }

    /** A seed value that is not a table (e.g. the version row). */
    public JsonElement seed(String key) {
        return seed.get(key);
    }

    public JsonArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JsonArray());
    }

    public String nextId() {
        return String.valueOf(++lastId);
    }

    /** Adds a row under a new id in the field idKey; returns the row. */
    public JsonObject insert(String table, String idKey, JsonObject row) {
        row.addProperty(idKey, nextId());
        table(table).add(row);
        return row;
    }

    public JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && value.equals(o.get(key).getAsString())) return o;
        }
        return null;
    }

    public List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && value.equals(o.get(key).getAsString())) out.add(o);
        }
        return out;
    }

    public boolean remove(String table, JsonObject row) {
        return table(table).remove(row);
    }

    /** One page of rows (page from 1). */
    public static List<JsonObject> page(List<JsonObject> rows, int page, int size) {
        int from = Math.min(rows.size(), (page - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    public String openSession(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.get("userId").getAsString());
        return token;
    }

    public JsonObject userByToken(String token) {
        String id = sessions.get(token);
        return id == null ? null : find("users", "userId", id);
    }

    /** A copy of a row with only the given fields ("" where absent). */
    public static JsonObject pick(JsonObject row, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, row != null && row.has(k) && !row.get(k).isJsonNull() ? row.get(k).getAsString() : "");
        return o;
    }

    public static String s(JsonObject row, String key) {
        return row != null && row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }
}
