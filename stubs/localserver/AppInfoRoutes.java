// Stands in for the app-version server (NMAFAppVersionDataUtils) and the start-up kill-switch config.
package localserver;

import com.google.gson.JsonObject;

import java.io.IOException;

/** App info per app id, and the kill-switch config; data in data/appinfo.json. */
public class AppInfoRoutes implements LocalServer.Part {
    private JsonObject data;

    @Override
    public void register(LocalServer server) throws IOException {
        data = server.data("appinfo");
        server.on("GET", "/webtvapi/getAppVersionData", this::appVersionData);
        server.on("GET", "/config.example/config.json", r -> data.getAsJsonObject("killSwitch"));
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
