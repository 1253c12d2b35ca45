// Stands in for the interactive-overlay (ITG) backend: channels with their activities, flexis, sequences, viewers, and the XML/VAST documents flexis read.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Routes under /itg/; data in data/itg.json. Viewers keep the details posted to them while the server runs. */
public class ITGRoutes implements LocalServer.Part {
    private JsonObject data;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();

    @Override
    public void register(LocalServer server) throws IOException {
        data = server.data("itg");
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("users").entrySet()) {
            users.put(e.getKey(), e.getValue().getAsJsonObject().deepCopy());
        }
        server.on("GET", "/itg/channels/*", r -> entry("channels", r.rest));
        server.on("GET", "/itg/flexis/*", r -> entry("flexis", r.rest));
        server.on("GET", "/itg/sequences/*", this::sequence);
        server.on("GET", "/itg/users/*", r -> users.containsKey(r.rest) ? users.get(r.rest) : notFound(r.rest));
        server.on("POST", "/itg/users/*", this::updateUser);
        server.on("GET", "/itg/xml/*", r -> {
            JsonElement document = data.getAsJsonObject("documents").get(r.rest);
            return document == null ? notFound(r.rest)
                    : LocalServer.Reply.ok(document.getAsString()).header("Last-Modified", data.get("lastModified").getAsString());
        });
    }

    /** The details the viewer sends for itself. */
    public JsonObject user(String id) {
        return users.get(id);
    }

    private Object entry(String kind, String id) {
        JsonElement found = data.getAsJsonObject(kind).get(id);
        return found == null ? notFound(id) : found;
    }

    /** The sequence and the flexis its items name. */
    private Object sequence(Request r) {
        JsonElement sequence = data.getAsJsonObject("sequences").get(r.rest);
        if (sequence == null) {
            return notFound(r.rest);
        }
        JsonArray flexis = new JsonArray();
        for (JsonElement item : sequence.getAsJsonObject().getAsJsonArray("items")) {
            JsonElement flexi = data.getAsJsonObject("flexis").get(item.getAsJsonObject().get("id").getAsString());
            if (flexi != null) {
                flexis.add(flexi);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("sequence", sequence);
        answer.add("flexis", flexis);
        return answer;
    }

    /** The posted fields replace the stored ones; an unknown viewer is created. */
    private Object updateUser(Request r) {
        JsonObject user = users.computeIfAbsent(r.rest, id -> new JsonObject());
        for (Map.Entry<String, JsonElement> e : r.json().entrySet()) {
            user.add(e.getKey(), e.getValue());
        }
        return user;
    }

    private static LocalServer.Reply notFound(String id) {
        return LocalServer.Reply.status(404, "unknown " + id);
    }
}
