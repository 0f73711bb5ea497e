/*
 * Stand-in for the facility-management back end's database: the data of stubs/data/seed.json, held in
 * memory as Gson trees. Records carry the JSON names of the app's models (model/*); keys starting with
 * '_' are the stand-in's own bookkeeping and are never sent to the app.
 */
package com.lanlarix.ronesanstsy.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class DataStore {
    public static final String SEED_RESOURCE = "/seed.json";
    public static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    private JsonObject root;
    private int nextAttachmentId;
    private int nextActivityId;
    private int nextIssueNumber;
    private int nextWorkorderNumber;

    public DataStore() {
        reset();
    }

    /** Reloads the seed, dropping every change made since. */
    public synchronized void reset() {
        InputStream in = DataStore.class.getResourceAsStream(SEED_RESOURCE);
        if (in == null) {
            throw new IllegalStateException("seed.json is not on the classpath (stubs/data)");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed.json cannot be read", e);
        }
        nextAttachmentId = maxInt(table("attachments"), "ID") + 1;
        int activities = 0;
        for (JsonObject issue : table("issues")) {
            activities = Math.max(activities, maxInt(array(issue, "_activities"), "ID"));
        }
        for (JsonObject wo : table("workorders")) {
            activities = Math.max(activities, maxInt(array(wo, "_activities"), "ID"));
        }
        nextActivityId = activities + 1;
        nextIssueNumber = maxNumber(table("issues"), "CODE") + 1;
        nextWorkorderNumber = maxNumber(table("workorders"), "CODE") + 1;
    }

    // ---- read access (the objects are live: tests may read them to check what a write changed)

    /** The username of the one technician every token stands for. */
    public String technician() {
        return root.get("technician").getAsString();
    }

    public String userName(String code) {
        JsonObject user = find("users", "code", code);
        return user != null ? str(user, "name") : code;
    }

    /** A top-level array of the seed as a list of its objects (e.g. "issues", "workorders", "entities"). */
    public List<JsonObject> table(String name) {
        return objects(root.getAsJsonArray(name));
    }

    public JsonObject find(String table, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : table(table)) {
            if (value.equals(str(o, key))) {
                return o;
            }
        }
        return null;
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) {
            if (filter.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    public JsonObject issue(String code) {
        return find("issues", "CODE", code);
    }

    public JsonObject workorder(String code) {
        return find("workorders", "CODE", code);
    }

    public JsonObject entity(String code) {
        return find("entities", "CODE", code);
    }

    public JsonObject attachment(int id) {
        for (JsonObject a : table("attachments")) {
            if (a.get("ID").getAsInt() == id) {
                return a;
            }
        }
        return null;
    }

    /** The attachments of an owner: "issue:CODE", "workorder:CODE", "checklist:CODE", "entity:CODE", "announcement:ID". */
    public List<JsonObject> attachmentsOf(String owner) {
        return where("attachments", a -> owner.equals(str(a, "_owner")));
    }

    public byte[] attachmentBytes(JsonObject attachment) {
        return Base64.getMimeDecoder().decode(str(attachment, "_data"));
    }

    public List<JsonObject> issueActivities(String code) {
        JsonObject issue = issue(code);
        return issue == null ? List.of() : objects(array(issue, "_activities"));
    }

    // ---- writes

    public JsonObject addAttachment(String owner, String name, String fileName, String type, String mime, byte[] data) {
        JsonObject a = new JsonObject();
        int id = nextAttachmentId++;
        a.addProperty("ID", id);
        a.addProperty("NAME", name);
        a.addProperty("FILENAME", fileName);
        a.addProperty("DISPFILENAME", fileName);
        a.addProperty("ATCHTYPE", type);
        a.addProperty("FILEPATH", "ekler/" + owner.substring(0, owner.indexOf(':')) + "/" + id + "_" + fileName);
        a.addProperty("IDATE", now());
        a.addProperty("_owner", owner);
        a.addProperty("_mime", mime);
        a.addProperty("_data", Base64.getEncoder().encodeToString(data));
        root.getAsJsonArray("attachments").add(a);
        return a;
    }

    public int newActivityId() {
        return nextActivityId++;
    }

    public String newIssueCode() {
        return String.format("TLP-%04d", nextIssueNumber++);
    }

    public String newWorkorderCode() {
        return String.format("IE-2025-%04d", nextWorkorderNumber++);
    }

    /** Puts a new record first in its table (the lists show the newest first). */
    public void insertFirst(String table, JsonObject record) {
        JsonArray old = root.getAsJsonArray(table);
        JsonArray fresh = new JsonArray();
        fresh.add(record);
        fresh.addAll(old);
        root.add(table, fresh);
    }

    // ---- helpers

    public static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    /** A string member; "" when it is missing or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** An array member, created empty when missing. */
    public static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            o.add(key, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    public static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** A copy without the stand-in's own '_' keys: what the app is sent. */
    public static JsonObject publicCopy(JsonObject o) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                copy.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return copy;
    }

    private static int maxInt(List<JsonObject> objects, String key) {
        int max = 0;
        for (JsonObject o : objects) {
            max = Math.max(max, o.get(key).getAsInt());
        }
        return max;
    }

    private static int maxInt(JsonArray array, String key) {
        return maxInt(objects(array), key);
    }

    /** The largest trailing number of a code column (TLP-0023 → 23). */
    private static int maxNumber(List<JsonObject> objects, String key) {
        int max = 0;
        for (JsonObject o : objects) {
            String code = str(o, key);
            max = Math.max(max, Integer.parseInt(code.substring(code.lastIndexOf('-') + 1)));
        }
        return max;
    }
}
