// Stands in for the app-version server (NMAFAppVersionDataUtils), the start-up kill-switch config and the search page's config.
package localserver;

import com.google.gson.JsonObject;

import java.io.IOException;

/** App info per app id, the kill-switch config and the search config; data in data/appinfo.json. */
public class AppInfoRoutes implements LocalServer.Part {
    private JsonObject data;

    @Override
    public void register(LocalServer server) throws IOException {
        data = server.data("appinfo");
        server.on("GET", "/webtvapi/getAppVersionData", this::appVersionData);
        server.on("GET", "/config.example/config.json", r -> data.getAsJsonObject("killSwitch"));
        server.on("GET", "/config-server.example/config/search.json", r -> data.getAsJsonObject("searchConfig"));
    }

    private Object appVersionData(Request r) {
        JsonObject app = data.getAsJsonObject("apps").getAsJsonObject(String.valueOf(r.query("appId")));
        if (app == null) {
            return LocalServer.Reply.status(404, "unknown app " + r.query("appId"));
        }
        JsonObject answer = app.deepCopy();
        answer.addProperty("responseCode", "SUCCESS");
        return answer;
    }
}
