// Stands in for the backend servers: one request to the LocalServer, with its query, form or JSON parameters.
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    public final String method;
    public final String path;
    public final String body;
    /** What follows the route's prefix, for a prefix route. */
    public String rest = "";
    private final HttpExchange exchange;
    private final Map<String, String> query;
    private Map<String, String> form;
    private JsonObject json;

    Request(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getRawPath();
        this.query = decode(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            this.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The cookie of that name from the Cookie header, or null. */
    public String cookie(String name) {
        String cookies = header("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String part : cookies.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                return kv[1];
            }
        }
        return null;
    }

    public String query(String name) {
        return query.get(name);
    }

    /** The body as a JSON object (an empty one when the body is not JSON). */
    public JsonObject json() {
        if (json == null) {
            JsonElement parsed = null;
            try {
                parsed = body.isEmpty() ? null : JsonParser.parseString(body);
            } catch (RuntimeException ex) {
                // a form body
            }
            json = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }
        return json;
    }

    /** The body as URL-encoded form parameters. */
    public Map<String, String> form() {
        if (form == null) {
            form = body.startsWith("{") ? new LinkedHashMap<>() : decode(body);
        }
        return form;
    }

    /** A parameter from the JSON body, the form body or the query, in that order; null when absent. */
    public String param(String name) {
        JsonElement e = json().get(name);
        if (e != null && !e.isJsonNull()) {
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        String v = form().get(name);
        return v != null ? v : query.get(name);
    }

    private static Map<String, String> decode(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }
}
