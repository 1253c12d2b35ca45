// Stands in for the group-watch routing endpoint ("grout"): tells a session which signalling server to use.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * POST /wt/grout with "Authorization: Bearer <token>" answers {"url": "ws://127.0.0.1:<port>"},
 * the WtServer that runs beside the HTTP server.
 */
public final class WtRoutes implements HttpHandler {
    private final WtServer signalling;

    private WtRoutes(WtServer signalling) {
        this.signalling = signalling;
    }

    /** Starts the WebSocket server and adds the route to http. */
    public static WtServer register(HttpServer http) throws InterruptedException {
        WtServer ws = WtServer.start(0);
        http.createContext("/wt/grout", new WtRoutes(ws));
        return ws;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        int status;
        String body;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            body = "{\"error\":\"method not allowed\"}";
        } else if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7) {
            status = 401;
            body = "{\"error\":\"no token\"}";
        } else {
            status = 200;
            body = "{\"url\":" + JSONObject.quote(signalling.url()) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
