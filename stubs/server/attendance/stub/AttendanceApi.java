// Stand-in (replacement) for the attendance service the app talks to, used by the tests and by
// LaunchTest. This file holds the endpoints; they read and change the in-memory state.
package attendance.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Routes one request to its endpoint. Not thread-safe: the server calls it under its lock. */
final class AttendanceApi {

    record Request(String method, String path, Map<String, String> query, String body, String baseUrl) {}

    record Response(int status, JsonElement body) {}

    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final String[] PERSON_FIELDS =
            {"name", "photo_url", "description", "rfid", "primary_display_text", "secondary_display_text"};
    private static final String[] DEVICE_EDITABLE = {"phone_number", "description", "location", "type"};
    private static final String[] LOG_FIELDS = {"uid", "device_identifier", "primary_display_text",
            "secondary_display_text", "logged_time", "person_identifier", "sync_time", "location", "type", "rfid"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int ENROLLMENT_MINUTES = 10;

    private final JsonObject state;

    AttendanceApi(JsonObject state) {
        this.state = state;
        for (String key : new String[]{"accounts", "people", "devices", "allocations", "fingerprints", "logs"}) {
            if (!state.has(key)) state.add(key, new JsonArray());
        }
        if (!state.has("enrollments")) state.add("enrollments", new JsonObject());
    }

    static Response error(int status, String message) {
        return new Response(status, message(status == 200 ? "success" : "error", message));
    }

    Response handle(Request r) {
        try {
            return new Response(200, route(r));
        } catch (ApiError e) {
            return error(e.status, e.getMessage());
        }
    }

    private JsonElement route(Request r) {
        String override = r.query().get("_method"); // form method-override convention
        String method = override == null || override.isEmpty() ? r.method() : override.toUpperCase(Locale.ROOT);
        String path = r.path();
        if (path.equals("/min-version") || path.equals("/min-version/")) {
            return state.get("min_version").deepCopy();
        }
        if (!path.startsWith("/api/v1/")) throw new ApiError(404, "Not found");
        String[] segments = path.substring("/api/v1/".length()).split("/");
        int n = segments.length;
        String resource = segments[0], id = n > 1 ? segments[1] : null, subResource = n > 2 ? segments[2] : null;

        if (n == 2 && resource.equals("auth") && id.equals("login") && method.equals("POST")) return login(body(r));
        JsonObject account = find("accounts", "api_token", r.query().get("api_token"));
        if (account == null) throw new ApiError(401, "Unauthenticated");

        if (resource.equals("people")) {
            if (n == 1 && method.equals("GET")) return people(arr("people"));
            if (n == 1 && method.equals("POST")) return createPerson(object(body(r)));
            if (n == 2 && method.equals("PUT")) return updatePerson(person(id), object(body(r)));
            if (n == 3 && subResource.equals("fingerprints") && method.equals("GET")) return fingerprints(person(id));
            if (n == 3 && subResource.equals("fingerprints") && method.equals("DELETE")) return deleteFingerprints(person(id), object(body(r)));
        } else if (resource.equals("devices")) {
            if (n == 1 && method.equals("GET")) return devices(false);
            if (n == 2 && method.equals("PUT")) return updateDevice(device(id), object(body(r)));
            if (n == 3 && subResource.equals("allocations") && method.equals("GET")) return allocatedPeople(device(id));
            if (n == 3 && subResource.equals("allocations") && method.equals("POST")) return allocate(device(id), body(r));
            if (n == 3 && subResource.equals("enrollment_stats") && method.equals("GET")) return enrollmentStatus(device(id));
            if (n == 3 && subResource.equals("startEnrollment") && method.equals("POST")) return startEnrollment(device(id), object(body(r)));
            if (n == 3 && subResource.equals("stopEnrollment") && method.equals("POST")) return stopEnrollment(device(id));
        } else if (n == 1 && resource.equals("getActiveDevices") && method.equals("GET")) {
            return devices(true);
        } else if (n == 1 && resource.equals("getDevicesOfPerson") && method.equals("GET")) {
            return devicesOfPerson(person(r.query().get("person_id")));
        } else if (n == 1 && resource.equals("logs") && method.equals("GET")) {
            return logs(r.query(), r.baseUrl());
        } else if (n == 2 && resource.equals("projects") && id.equals("change_password") && method.equals("POST")) {
            return changePassword(account, object(body(r)));
        }
        throw new ApiError(404, "No route for " + method + " " + path);
    }

    // ---- accounts ----

    private JsonElement login(JsonElement body) {
        JsonObject b = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        JsonObject account = find("accounts", "username", str(b, "username"));
        if (account == null || !str(account, "password").equals(str(b, "password"))) {
            throw new ApiError(401, "Invalid username or password");
        }
        JsonObject out = new JsonObject();
        for (String k : new String[]{"api_token", "login_type", "name", "organization"}) out.add(k, account.get(k));
        return out;
    }

    private JsonElement changePassword(JsonObject account, JsonObject body) {
        String newPassword = str(body, "new_password");
        if (newPassword == null || newPassword.isEmpty()) throw new ApiError(422, "The new password field is required");
        if (!str(account, "password").equals(str(body, "old_password"))) throw new ApiError(422, "Current password is wrong");
        account.addProperty("password", newPassword);
        return message("success", "Password changed successfully");
    }

    // ---- people and fingerprints ----

    private JsonArray people(Iterable<JsonElement> source) {
        JsonArray out = new JsonArray();
        for (JsonElement p : source) out.add(personJson(p.getAsJsonObject()));
        return out;
    }

    private JsonObject personJson(JsonObject p) {
        JsonObject out = p.deepCopy();
        for (String k : PERSON_FIELDS) if (str(out, k) == null) out.addProperty(k, "");
        out.addProperty("total_fingerprints", where("fingerprints", "person_identifier", str(p, "identifier")).size());
        return out;
    }

    private JsonElement createPerson(JsonObject body) {
        String name = str(body, "name");
        if (name == null || name.trim().isEmpty()) throw new ApiError(422, "The name field is required");
        String id = str(body, "identifier");
        if (id == null || id.isEmpty()) {
            long max = 1000;
            for (JsonElement p : arr("people")) {
                try {
                    max = Math.max(max, Long.parseLong(str(p.getAsJsonObject(), "identifier")));
                } catch (NumberFormatException notNumeric) {
                    // only numeric identifiers take part in numbering
                }
            }
            id = Long.toString(max + 1);
        } else if (find("people", "identifier", id) != null) {
            throw new ApiError(422, "The identifier has already been taken");
        }
        JsonObject person = new JsonObject();
        person.addProperty("identifier", id);
        for (String k : PERSON_FIELDS) person.addProperty(k, str(body, k) == null ? "" : str(body, k));
        arr("people").add(person);
        return personJson(person);
    }

    private JsonElement updatePerson(JsonObject person, JsonObject body) {
        String name = str(body, "name");
        if (name != null && name.trim().isEmpty()) throw new ApiError(422, "The name field is required");
        for (String k : PERSON_FIELDS) if (str(body, k) != null) person.addProperty(k, str(body, k));
        return personJson(person);
    }

    private JsonElement fingerprints(JsonObject person) {
        String id = str(person, "identifier");
        JsonArray out = new JsonArray();
        for (JsonObject f : where("fingerprints", "person_identifier", id)) {
            JsonObject o = new JsonObject();
            o.add("id", f.get("id"));
            o.addProperty("person_id", id.matches("\\d{1,9}") ? Integer.parseInt(id) : 0);
            o.add("hand", f.get("hand"));
            o.add("finger", f.get("finger"));
            o.add("project_id", state.get("project_id"));
            o.add("active", f.has("active") ? f.get("active") : JsonNull.INSTANCE);
            out.add(o);
        }
        return out;
    }

    private JsonElement deleteFingerprints(JsonObject person, JsonObject body) {
        if (!body.has("fingerprints") || !body.get("fingerprints").isJsonArray()) {
            throw new ApiError(422, "The fingerprints field is required");
        }
        int removed = 0;
        for (JsonElement e : body.getAsJsonArray("fingerprints")) {
            JsonObject wanted = object(e);
            for (JsonObject f : where("fingerprints", "person_identifier", str(person, "identifier"))) {
                if (same(str(f, "hand"), str(wanted, "hand")) && same(str(f, "finger"), str(wanted, "finger"))) {
                    arr("fingerprints").remove(f);
                    removed++;
                }
            }
        }
        if (removed == 0) throw new ApiError(404, "Fingerprint not found");
        return reply("200", removed + " fingerprint(s) deleted", "fingerprints");
    }

    // ---- devices, allocations, enrollment ----

    private JsonArray devices(boolean activeShape) {
        JsonArray out = new JsonArray();
        for (JsonElement d : arr("devices")) {
            JsonObject o = d.getAsJsonObject().deepCopy();
            if (activeShape) o.remove("last_communication_at");
            else o.addProperty("total_allocated", where("allocations", "device_identifier", str(o, "identifier")).size());
            out.add(o);
        }
        return out;
    }

    private JsonElement updateDevice(JsonObject device, JsonObject body) {
        for (String k : DEVICE_EDITABLE) if (str(body, k) != null) device.addProperty(k, str(body, k));
        JsonObject out = reply(200, "Device updated", "device");
        String id = str(device, "identifier");
        for (JsonElement d : devices(false)) if (id.equals(str(d.getAsJsonObject(), "identifier"))) out.add("payload", d);
        return out;
    }

    private JsonElement allocatedPeople(JsonObject device) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement p : arr("people")) {
            if (allocation(str(device, "identifier"), str(p.getAsJsonObject(), "identifier")) != null) list.add(p);
        }
        return people(list);
    }

    private JsonElement allocate(JsonObject device, JsonElement body) {
        JsonArray items = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
        if (body.isJsonObject()) items.add(body);
        String deviceId = str(device, "identifier");
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = object(e);
            String personId = str(item, "person_identifier"), action = str(item, "action");
            boolean ok = personId != null && find("people", "identifier", personId) != null;
            JsonObject existing = ok ? allocation(deviceId, personId) : null;
            if (ok && "allocate".equals(action)) {
                if (existing == null) {
                    JsonObject a = new JsonObject();
                    a.addProperty("device_identifier", deviceId);
                    a.addProperty("person_identifier", personId);
                    arr("allocations").add(a);
                }
            } else if (ok && "revoke".equals(action)) {
                if (existing != null) arr("allocations").remove(existing);
            } else {
                ok = false;
            }
            JsonObject status = new JsonObject();
            status.addProperty("status", ok ? "success" : "error");
            status.addProperty("person_identifier", personId);
            status.addProperty("message", ok);
            status.addProperty("device_identifier", deviceId);
            status.addProperty("action", action);
            out.add(status);
        }
        return out;
    }

    private JsonElement enrollmentStatus(JsonObject device) {
        JsonObject e = runningEnrollment(str(device, "identifier"));
        JsonObject out = new JsonObject();
        out.addProperty("running", e != null);
        if (e != null) {
            out.add("from", e.get("from"));
            out.add("to", e.get("to"));
            out.add("person_identifier", e.get("person_identifier"));
        }
        return out;
    }

    private JsonElement startEnrollment(JsonObject device, JsonObject body) {
        String personId = str(body, "person_identifier");
        if (personId == null || personId.isEmpty()) throw new ApiError(422, "The person_identifier field is required");
        JsonObject person = person(personId);
        LocalDateTime now = LocalDateTime.now();
        JsonObject e = new JsonObject();
        e.addProperty("person_identifier", personId);
        e.addProperty("from", TIME.format(now));
        e.addProperty("to", TIME.format(now.plusMinutes(ENROLLMENT_MINUTES)));
        state.getAsJsonObject("enrollments").add(str(device, "identifier"), e);
        return reply(200, "Enrollment started for " + str(person, "name") + " on " + str(device, "identifier")
                + " up to " + str(e, "to"), "enrollment");
    }

    private JsonElement stopEnrollment(JsonObject device) {
        String id = str(device, "identifier");
        boolean wasRunning = runningEnrollment(id) != null;
        state.getAsJsonObject("enrollments").remove(id);
        return reply(200, wasRunning ? "Enrollment stopped on " + id : "Enrollment was not running on " + id, "enrollment");
    }

    /** The device's enrollment if started and its "to" time has not passed yet, else null. */
    private JsonObject runningEnrollment(String deviceId) {
        JsonElement e = state.getAsJsonObject("enrollments").get(deviceId);
        if (e == null || !e.isJsonObject()) return null;
        String to = str(e.getAsJsonObject(), "to");
        return to != null && to.compareTo(TIME.format(LocalDateTime.now())) >= 0 ? e.getAsJsonObject() : null;
    }

    /** The {code, message, context} envelope the app's write replies are parsed from. */
    private static JsonObject reply(Object code, String text, String context) {
        JsonObject out = new JsonObject();
        out.add("code", code instanceof Number ? new JsonPrimitive((Number) code) : new JsonPrimitive(code.toString()));
        out.addProperty("message", text);
        out.addProperty("context", context);
        return out;
    }

    private JsonElement devicesOfPerson(JsonObject person) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr("devices")) {
            JsonObject d = e.getAsJsonObject();
            if (allocation(str(d, "identifier"), str(person, "identifier")) == null) continue;
            JsonObject o = new JsonObject();
            o.add("id", d.get("id"));
            o.add("project_id", state.get("project_id"));
            for (String k : new String[]{"type", "identifier", "location", "description", "phone_number"}) o.add(k, d.get(k));
            out.add(o);
        }
        return out;
    }

    // ---- logs ----

    /**
     * start/end: inclusive bounds on the "criteria" field (default logged_time), compared as
     * "yyyy-MM-dd HH:mm:ss" strings; sorted ascending by order_key (default logged_time);
     * per_page (default 50) and page (default 1). links.next repeats the filters plus page=N and
     * leaves out api_token and per_page, which the app appends itself.
     */
    private JsonElement logs(Map<String, String> q, String baseUrl) {
        String criteria = q.getOrDefault("criteria", "logged_time"), orderKey = q.getOrDefault("order_key", "logged_time");
        String start = q.get("start"), end = q.get("end");
        int perPage = Math.max(1, number(q.get("per_page"), 50)), page = Math.max(1, number(q.get("page"), 1));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : arr("logs")) {
            JsonObject log = logJson(e.getAsJsonObject());
            String v = str(log, criteria);
            if (v == null || (start != null && !start.isEmpty() && v.compareTo(start) < 0)
                    || (end != null && !end.isEmpty() && v.compareTo(end) > 0)) continue;
            hits.add(log);
        }
        hits.sort(Comparator.comparing(l -> String.valueOf(str(l, orderKey))));
        int lastPage = Math.max(1, (hits.size() + perPage - 1) / perPage);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(hits.size(), page * perPage); i++) data.add(hits.get(i));

        StringBuilder link = new StringBuilder(baseUrl).append("/logs/?");
        for (String k : new String[]{"start", "end", "order_key", "criteria"}) {
            if (q.containsKey(k)) link.append(k).append('=').append(encode(q.get(k))).append('&');
        }
        JsonObject links = new JsonObject();
        links.addProperty("next", page < lastPage ? link + "page=" + (page + 1) : null);
        JsonObject out = new JsonObject();
        out.add("data", data);
        out.add("links", links);
        return out;
    }

    /** A stored log with the fields it leaves out filled from its person and device. */
    private JsonObject logJson(JsonObject stored) {
        JsonObject log = stored.deepCopy();
        JsonObject person = find("people", "identifier", str(stored, "person_identifier"));
        JsonObject device = find("devices", "identifier", str(stored, "device_identifier"));
        for (String k : LOG_FIELDS) {
            if (str(log, k) != null) continue;
            JsonObject from = k.equals("location") ? device : person;
            String value = k.equals("sync_time") ? str(log, "logged_time") : from == null ? null : str(from, k);
            log.addProperty(k, value);
        }
        return log;
    }

    // ---- helpers ----

    private JsonArray arr(String key) {
        return state.getAsJsonArray(key);
    }

    private JsonObject find(String key, String field, String value) {
        if (value == null) return null;
        for (JsonElement e : arr(key)) if (value.equals(str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        return null;
    }

    private List<JsonObject> where(String key, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(key)) if (value != null && value.equals(str(e.getAsJsonObject(), field))) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject allocation(String deviceId, String personId) {
        for (JsonObject a : where("allocations", "device_identifier", deviceId)) {
            if (personId.equals(str(a, "person_identifier"))) return a;
        }
        return null;
    }

    private JsonObject person(String id) {
        JsonObject p = find("people", "identifier", id);
        if (p == null) throw new ApiError(404, "Person not found");
        return p;
    }

    private JsonObject device(String id) {
        JsonObject d = find("devices", "identifier", id);
        if (d == null) throw new ApiError(404, "Device not found");
        return d;
    }

    private static JsonElement body(Request r) {
        if (r.body() == null || r.body().isBlank()) return JsonNull.INSTANCE;
        try {
            return JsonParser.parseString(r.body());
        } catch (JsonParseException e) {
            throw new ApiError(400, "Malformed JSON body");
        }
    }

    private static JsonObject object(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean same(String a, String b) {
        return a != null && a.equalsIgnoreCase(b);
    }

    private static int number(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(422, "Not a number: " + s);
        }
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static JsonObject message(String status, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", text);
        return o;
    }
}
