// Stands in for the app-version server (NMAFAppVersionDataUtils), the start-up kill-switch config, the search page's config, the player's subtitle config (NMAFMPCPARAM_SUBTITLE_CONFIG) and the help centre's pages.
package localserver;

import com.google.gson.JsonObject;

import java.io.IOException;

/** App info per app id, the kill-switch config, the search config, the player config (its subtitle languages) and the help pages (beside the service notice); data in data/appinfo.json. */
public class AppInfoRoutes implements LocalServer.Part {
    private JsonObject data;

    @Override
    public void register(LocalServer server) throws IOException {
        data = server.data("appinfo");
        server.on("GET", "/webtvapi/getAppVersionData", this::appVersionData);
        server.on("GET", "/config.example/config.json", r -> data.getAsJsonObject("killSwitch"));
        server.on("GET", "/config-server.example/config/search.json", r -> data.getAsJsonObject("searchConfig"));
        server.on("GET", "/static.example/player_config.json", r -> data.getAsJsonObject("playerConfig"));
        server.on("GET", "/help.example/*", r -> {
            com.google.gson.JsonElement page = data.getAsJsonObject("helpPages").get(r.rest);
            return page == null ? LocalServer.Reply.status(404, "no help page " + r.rest)
                    : LocalServer.Reply.bytes(page.getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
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
