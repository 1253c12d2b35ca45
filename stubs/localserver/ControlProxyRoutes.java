// Stands in for the concurrency control proxy: activates, keeps alive and terminates the tokens that checkout hands out.
package localserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A token from checkout becomes active on activateToken while the user has fewer active tokens in
 * its pool than data/checkout.json's poolLimits allow; keepAlive holds it (a token not kept alive
 * for three intervals lapses), termToken ends it.
 */
public class ControlProxyRoutes implements LocalServer.Part {
    private LocalServer server;
    private JsonObject limits;
    private long intervalMillis;
    /** Active tokens -> time last seen. */
    private final Map<String, Long> active = new LinkedHashMap<>();

    @Override
    public void register(LocalServer server) throws IOException {
        this.server = server;
        JsonObject data = server.data("checkout");
        limits = data.getAsJsonObject("poolLimits");
        intervalMillis = data.get("keepAliveInterval").getAsLong() * 1000;
        server.on("POST", "/ctlproxy/activateToken", this::activate);
        server.on("POST", "/ctlproxy/keepAlive", this::keepAlive);
        server.on("POST", "/ctlproxy/termToken", this::terminate);
    }

    /** Test-only: how many tokens of a pool ("LIVE", "VOD") a user may hold active at once. */
    public void setPoolLimit(String pool, int limit) {
        limits.addProperty(pool, limit);
    }

    /** Whether the token is active now. */
    public boolean isActive(String token) {
        expire();
        return active.containsKey(token);
    }

    private static JsonObject answer(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", code);
        return o;
    }

    private void expire() {
        long now = System.currentTimeMillis();
        active.values().removeIf(seen -> now - seen > 3 * intervalMillis);
    }

    private Object activate(Request r) {
        expire();
        String token = r.param("token");
        String[] owner = token == null ? null : server.part(CheckoutRoutes.class).tokenOwner(token);
        if (owner == null || !owner[0].equals(r.param("custId"))) {
            return answer("INVALID_TOKEN");
        }
        if (!active.containsKey(token)) {
            long inPool = active.keySet().stream().map(t -> server.part(CheckoutRoutes.class).tokenOwner(t))
                    .filter(o -> o[0].equals(owner[0]) && o[1].equals(owner[1])).count();
            if (inPool >= limits.get(owner[1]).getAsInt()) {
                return answer("EXCEED_CONCURRENT_LIMIT");
            }
        }
        active.put(token, System.currentTimeMillis());
        return answer("SUCCESS");
    }

    private Object keepAlive(Request r) {
        expire();
        String token = r.param("token");
        if (token == null || !active.containsKey(token)) {
            return answer("TOKEN_NOT_FOUND");
        }
        active.put(token, System.currentTimeMillis());
        return answer("SUCCESS");
    }

    private Object terminate(Request r) {
        expire();
        return answer(active.remove(r.param("token")) != null ? "SUCCESS" : "TOKEN_NOT_FOUND");
    }
}
