// Stands in for the push server [onepns]: the devices' push registrations and the messages marked read.
package localserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * register keeps a device's (uuid) push token with its user and alert settings (a Clear
 * registration has no user); markRead records the message id that the user opened.
 */
public class PushRoutes implements LocalServer.Part {
    /** Registrations: device uuid -> the register request's body. */
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Set<String> read = new HashSet<>();

    @Override
    public void register(LocalServer server) throws IOException {
        server.on("POST", "/onepns/register", r -> {
            if (r.param("uuid") == null || r.param("token") == null) {
                return answer("INVALID_INPUT");
            }
            devices.put(r.param("uuid"), r.json());
            return answer("SUCCESS");
        });
        server.on("POST", "/onepns/markRead", r -> {
            if (r.param("msgId") == null) {
                return answer("INVALID_INPUT");
            }
            read.add(r.param("msgId"));
            return answer("SUCCESS");
        });
    }

    /** The last registration of the device with that push token (its register request's body), or null. */
    public JsonObject registration(String token) {
        return devices.values().stream().filter(d -> d.has("token") && token.equals(d.get("token").getAsString())).findFirst().orElse(null);
    }

    /** Whether the message was marked read. */
    public boolean isRead(String msgId) {
        return read.contains(msgId);
    }

    private static JsonObject answer(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", code);
        return o;
    }
}
