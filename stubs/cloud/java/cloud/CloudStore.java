/*
 * Stand-in for the cloud service's database: one restaurant loaded from stubs/cloud/seed.json, plus
 * everything the app posts (sessions, staff logs, stock events, transactions, credits, print jobs,
 * notifications, online orders, reports, devices ...), kept in memory as JSON objects whose field
 * names are those of the app's model classes. Lost when the server stops.
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CloudStore {

    final JsonObject user;
    final JsonObject customer;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private long lastId = 100000;

    CloudStore(String seedPath) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        user = seed.getAsJsonObject("User");
        customer = seed.getAsJsonObject("Customer");
        for (Map.Entry<String, JsonElement> e : seed.entrySet())
            if (e.getValue().isJsonArray())
                for (JsonElement o : e.getValue().getAsJsonArray()) table(e.getKey()).add(o.getAsJsonObject());
    }

    /** A named list: seed lists (Menus, Floors, Accounts ...) and stored ones (Sessions, Credits ...). */
    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    long newId() {
        return ++lastId;
    }

    long customerId() {
        return lng(customer, "CustomerID");
    }

    JsonObject settings() {
        if (!customer.has("Settings")) customer.add("Settings", new JsonObject());
        return customer.getAsJsonObject("Settings");
    }

    List<JsonObject> staffs() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : customer.getAsJsonArray("Staffs")) list.add(e.getAsJsonObject());
        return list;
    }

    JsonObject staff(Long staffId) {
        for (JsonObject s : staffs()) if (staffId != null && staffId.equals(lng(s, "StaffID"))) return s;
        return null;
    }

    JsonObject find(String table, String idField, Long id) {
        if (id == null) return null;
        for (JsonObject o : table(table)) if (id.equals(lng(o, idField))) return o;
        return null;
    }

    /** Replaces the stored object with the same id, or stores it under a new id; returns the stored one. */
    JsonObject upsert(String table, String idField, JsonObject o) {
        JsonObject old = find(table, idField, lng(o, idField));
        if (old != null) {
            table(table).set(table(table).indexOf(old), o);
        } else {
            if (lng(o, idField) == null) o.addProperty(idField, newId());
            table(table).add(o);
        }
        return o;
    }

    /** Every product of every menu (the objects inside the menus, so edits show in later menu reads). */
    List<JsonObject> products() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject menu : table("Menus"))
            for (JsonObject group : objects(menu, "MenuGroup"))
                list.addAll(objects(group, "Products"));
        return list;
    }

    JsonObject product(Long productId) {
        for (JsonObject p : products()) if (productId != null && productId.equals(lng(p, "ProductID"))) return p;
        return null;
    }

    // JSON helpers

    static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (o != null && o.has(key) && o.get(key).isJsonArray())
            for (JsonElement e : o.getAsJsonArray(key)) if (e.isJsonObject()) list.add(e.getAsJsonObject());
        return list;
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static Long lng(JsonObject o, String key) {
        try {
            return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static double dbl(JsonObject o, String key) {
        try {
            return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static int num(JsonObject o, String key, int def) {
        Long v = lng(o, key);
        return v == null ? def : v.intValue();
    }

    static boolean bool(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    /** Now in the app's CloudFormat. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }
}
