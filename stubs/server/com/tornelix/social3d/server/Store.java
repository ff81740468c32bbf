// Backend replacement of the app's server (a stand-in, in-memory): the data it keeps.
package com.tornelix.social3d.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Users (profile, password, current token), the app version, and named tables of JSON rows (notes, comments,
 * follows, ...), each row with an "id". Tests may change all of it.
 */
public class Store {

    /** The Android app version the server offers (answer of /api/getAndroidApp). */
    public static class AppVersion {
        public int versionCode;
        public String versionName;
        public String url;
        public String content;

        public AppVersion(int versionCode, String versionName, String url, String content) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.url = url;
            this.content = content;
        }
    }

    /** Replace it to offer a newer version. */
    public volatile AppVersion appVersion;

    private final Map<Integer, JsonObject> users = new LinkedHashMap<>(); // profiles, without password
    private final Map<Integer, String> passwords = new HashMap<>();
    private final Map<Integer, String> tokens = new HashMap<>();          // current token of each user
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();

    /** Builds a store from seed JSON {"users":[...], "appVersion":{...}}. */
    public static Store fromSeed(JsonObject seed) {
        Store s = new Store();
        if (seed.has("users")) {
            for (JsonElement u : seed.getAsJsonArray("users")) s.addUser(u.getAsJsonObject());
        }
        if (seed.has("appVersion")) s.appVersion = new Gson().fromJson(seed.get("appVersion"), AppVersion.class);
        if (seed.has("tables")) {
            for (Map.Entry<String, JsonElement> t : seed.getAsJsonObject("tables").entrySet()) {
                for (JsonElement row : t.getValue().getAsJsonArray()) s.insert(t.getKey(), row.getAsJsonObject());
            }
        }
        return s;
    }

    /** Adds (or replaces) a user; the JSON needs an "id" and may hold a "password", which is kept apart. */
    public synchronized void addUser(JsonObject user) {
        JsonObject profile = user.deepCopy();
        int id = profile.get("id").getAsInt();
        JsonElement pw = profile.remove("password");
        if (pw != null && !pw.isJsonNull()) passwords.put(id, pw.getAsString());
        users.put(id, profile);
    }

    /** A copy of the user's profile (no password, no tokens), or null. */
    public synchronized JsonObject user(int id) {
        JsonObject u = users.get(id);
        return u == null ? null : u.deepCopy();
    }

    /** Id of the user with this phone, or null. */
    public Integer userIdByPhone(String phone) { return userIdBy("phone", phone); }

    /** Id of the first user whose profile field key (e.g. "username") is value, or null. */
    public synchronized Integer userIdBy(String key, String value) {
        for (Map.Entry<Integer, JsonObject> e : users.entrySet()) {
            JsonElement p = e.getValue().get(key);
            if (p != null && !p.isJsonNull() && p.getAsString().equals(value)) return e.getKey();
        }
        return null;
    }

    public synchronized boolean passwordMatches(int id, String password) {
        return password != null && password.equals(passwords.get(id));
    }

    /** Issues a fresh token as the user's current one; any older token stops being valid. */
    public synchronized String issueToken(int id) {
        String t = randomString();
        tokens.put(id, t);
        return t;
    }

    /** The user's current token, or null if not logged in. */
    public synchronized String token(int id) {
        return tokens.get(id);
    }

    /** Ends the user's login: no token of it stays valid. */
    public synchronized void dropToken(int id) {
        tokens.remove(id);
    }

    public synchronized boolean isCurrentToken(int id, String token) {
        return token != null && token.equals(tokens.get(id));
    }

    public static String randomString() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- tables ----

    /** Adds a copy of the row to the table, giving it the next id unless it has one; returns the copy. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        JsonObject copy = row.deepCopy();
        int last = lastIds.getOrDefault(table, 0);
        int id = copy.has("id") ? copy.get("id").getAsInt() : last + 1;
        copy.addProperty("id", id);
        lastIds.put(table, Math.max(last, id));
        tables.computeIfAbsent(table, k -> new ArrayList<>()).add(copy);
        return copy;
    }

    /** The live rows of the table that match, in insertion order (change them under the store's lock). */
    public synchronized List<JsonObject> find(String table, Predicate<JsonObject> where) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : tables.getOrDefault(table, new ArrayList<>())) {
            if (where.test(row)) out.add(row);
        }
        return out;
    }

    /** The live row with this id, or null. */
    public synchronized JsonObject get(String table, int id) {
        List<JsonObject> rows = find(table, r -> r.get("id").getAsInt() == id);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Removes the matching rows; returns how many. */
    public synchronized int delete(String table, Predicate<JsonObject> where) {
        List<JsonObject> rows = tables.getOrDefault(table, new ArrayList<>());
        int before = rows.size();
        rows.removeIf(where);
        return before - rows.size();
    }

    /** The live profile of a user (changes stay), or null. */
    public synchronized JsonObject liveUser(int id) {
        return users.get(id);
    }

    /** Every user's id. */
    public synchronized List<Integer> userIds() {
        return new ArrayList<>(users.keySet());
    }

    public synchronized void setPassword(int id, String password) {
        passwords.put(id, password);
    }
}
