/*
 * Backend replacement (stubs/backend): the bus-track REST API can't be had here, so this small HTTP
 * server on this machine does the work of every BusService endpoint, on state in memory seeded from
 * stubs/backend.json. Calls that take Authorization need the ID token of a phone signed in through
 * the Firebase stand-in ("Bearer idtoken:<phone number>:<time>"); a missing or unknown one gets 401.
 */
package busapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers every request in handle, which takes the first "/digits" in the path as the id, decodes
 * the query and reads the body as JSON, then picks a route with digit runs replaced by {id}. The
 * guardian is the one whose mobile_number equals the middle part of a three-part token, and a
 * student is kept only when its guardian_id matches that guardian's id. GET /check/guardian and
 * POST /support need no token; the other routes go through authorised, which edits the shared
 * state in place. A null answer becomes 404, an error field becomes the status, anything else gets
 * 200; reset reloads the seed and restarts ids at 100.
 */
public class BusBackend implements HttpHandler {
    private final HttpServer server;
    private JsonObject state;
    private int nextId;

    /**
     * Alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=busapi.BusBackend
     * [-Dexec.args=PORT]; the port is 8080 unless given.
     */
    public static void main(String[] args) throws IOException {
        System.out.println("Bus backend at " + new BusBackend(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    /**
     * Starts on the loopback address; port 0 takes a free one.
     */
    public BusBackend(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /**
     * Back to the seed data.
     */
    public synchronized void reset() throws IOException {
        try (FileReader reader = new FileReader("stubs/backend.json")) {
            state = new JsonParser().parse(reader).getAsJsonObject();
        }
        nextId = 100;
    }

    /**
     * One collection of the state: guardians, students, logs or support.
     */
    public synchronized JsonArray get(String collection) {
        return state.getAsJsonArray(collection);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher idMatcher = Pattern.compile("/(\\d+)").matcher(path);
        int id = idMatcher.find() ? Integer.parseInt(idMatcher.group(1)) : -1;
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        JsonElement body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        JsonObject fields = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String route = exchange.getRequestMethod() + " " + path.replaceAll("/\\d+", "/{id}");

        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String[] token = authorization == null ? new String[0] : authorization.split(":");
        JsonObject guardian = token.length == 3 && token[0].equals("Bearer idtoken") ? find("guardians", "mobile_number", new JsonPrimitive(token[1])) : null;
        JsonObject student = find("students", "id", new JsonPrimitive(id));
        if (student != null && (guardian == null || !student.get("guardian_id").equals(guardian.get("id")))) {
            student = null;
        }

        JsonElement answer;
        switch (route) {
            case "GET /check/guardian":
                answer = find("guardians", "mobile_number", new JsonPrimitive(String.valueOf(query.get("mobile_number"))));
                break;
            case "POST /support":
                answer = missing(fields, "message") ? error(422) : add(get("support"), fields);
                break;
            default:
                answer = guardian == null ? error(401) : authorised(route, guardian, student, id, query, fields);
        }
        if (answer == null) {
            answer = error(404);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        int status = answer.isJsonObject() && answer.getAsJsonObject().has("error") ? answer.getAsJsonObject().get("error").getAsInt() : 200;
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement authorised(String route, JsonObject guardian, JsonObject student, int id, Map<String, String> query, JsonObject fields) {
        JsonArray list = new JsonArray();
        switch (route) {
            case "GET /guardian/students":
                for (JsonElement each : get("students")) {
                    if (each.getAsJsonObject().get("guardian_id").equals(guardian.get("id"))) {
                        list.add(each);
                    }
                }
                return list;
            case "GET /students/{id}/logs":
                if (student == null) {
                    return null;
                }
                for (JsonElement each : get("logs")) {
                    JsonObject log = each.getAsJsonObject();
                    if (log.get("student_id").getAsInt() == id && log.get("created_at").getAsString().startsWith(String.valueOf(query.get("date")))) {
                        list.add(log);
                    }
                }
                JsonObject page = new JsonObject();
                page.add("data", list);
                return page;
            case "PUT /students/{id}":
                if (student == null) {
                    return null;
                }
                for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                    boolean coordinate = field.getKey().endsWith("_lat") || field.getKey().endsWith("_long");
                    if (coordinate && !field.getValue().getAsString().matches("-?\\d+(\\.\\d+)?")) {
                        return error(422);
                    }
                    student.add(field.getKey(), coordinate ? new JsonPrimitive(Double.valueOf(field.getValue().getAsString())) : field.getValue());
                }
                return student;
            case "PUT /guardian":
                for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                    guardian.add(field.getKey(), field.getValue());
                }
                return guardian;
            case "POST /guardian/subguardians":
                if (missing(fields, "name") || missing(fields, "relation") || missing(fields, "mobile_number") || missing(fields, "email")) {
                    return error(422);
                }
                add(guardian.getAsJsonArray("subguardians"), fields);
                return guardian;
            case "DELETE /guardian/subguardians/{id}":
                JsonArray subguardians = guardian.getAsJsonArray("subguardians");
                for (int i = 0; i < subguardians.size(); i++) {
                    if (subguardians.get(i).getAsJsonObject().get("id").getAsInt() == id) {
                        subguardians.remove(i);
                        return guardian;
                    }
                }
                return null;
            case "GET /guardian/subguardians":
                return guardian;
            case "GET /settings":
                return state.get("settings");
            default:
                return null;
        }
    }

    private JsonObject find(String collection, String key, JsonPrimitive value) {
        for (JsonElement each : get(collection)) {
            if (value.equals(each.getAsJsonObject().get(key))) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean missing(JsonObject fields, String key) {
        return !fields.has(key) || fields.get(key).getAsString().trim().isEmpty();
    }

    /**
     * Stores the record under a new id and answers it.
     */
    private JsonObject add(JsonArray collection, JsonObject record) {
        record.addProperty("id", nextId++);
        collection.add(record);
        return record;
    }

    private static JsonObject error(int status) {
        JsonObject error = new JsonObject();
        error.addProperty("error", status);
        return error;
    }
}
