// Stands in for the VAST/VMAP ad servers: serves the ad documents of data/ads.json and records the tracking calls.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Ad documents under /ads.example/<path>; calls to /ads.example/track/<event> are recorded in {@link #tracked}. */
public class AdRoutes implements LocalServer.Part {
    /** The tracking calls received, e.g. "error by=outer code=100". */
    public final List<String> tracked = new CopyOnWriteArrayList<>();
    private JsonObject documents;
    private String base;

    @Override
    public void register(LocalServer server) throws IOException {
        documents = server.data("ads").getAsJsonObject("documents");
        base = server.url() + "/ads.example/";
        server.on("GET", "/ads.example/track/*", this::track);
        server.on("GET", "/ads.example/*", this::document);
    }

    private Object track(Request r) {
        String code = r.query("code");
        tracked.add(r.rest + " by=" + r.query("by") + (code != null ? " code=" + code : ""));
        return "";
    }

    /** The document's lines, with its links to the ad host pointed at this server. */
    private Object document(Request r) {
        JsonArray lines = documents.getAsJsonArray(r.rest);
        if (lines == null) {
            return LocalServer.Reply.status(404, "no ad document " + r.rest);
        }
        StringBuilder xml = new StringBuilder();
        for (JsonElement line : lines) {
            xml.append(line.getAsString()).append('\n');
        }
        return xml.toString().replace("http://ads.example/", base);
    }
}
