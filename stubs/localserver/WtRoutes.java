// Stands in for the group-watch routing endpoint ("grout"): tells a session which signalling server to use.
package localserver;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Starts the WtServer (signalling rooms at /room, sync groups at /sync) beside the HTTP server.
 * POST /wt/grout with "Authorization: Bearer <token>" answers {"url": "ws://127.0.0.1:<port>"}.
 */
public class WtRoutes implements LocalServer.Part {
    private WtServer signalling;

    @Override
    public void register(LocalServer server) throws IOException {
        try {
            signalling = WtServer.start(0);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        server.on("POST", "/wt/grout", this::grout);
    }

    /** The WebSocket server's base URL, e.g. ws://127.0.0.1:40123 */
    public String url() {
        return signalling.url();
    }

    public void stop() throws InterruptedException {
        signalling.stop(1000);
    }

    private Object grout(Request r) {
        String auth = r.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= "Bearer ".length()) {
            return LocalServer.Reply.status(401, "no token");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("url", signalling.url());
        return answer;
    }
}
