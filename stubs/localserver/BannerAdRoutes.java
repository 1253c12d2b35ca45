// Stands in for the banner and splash ad server of the ad library: the ads of a slot in turn, and impression and click counts.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Ads per slot from data/bannerads.json, served in turn; a slot without ads answers an empty body. */
public class BannerAdRoutes implements LocalServer.Part {
    private JsonObject slots;
    private final Map<String, Integer> served = new HashMap<>();
    private final Map<String, Integer> tracked = new HashMap<>();

    @Override
    public void register(LocalServer server) throws IOException {
        slots = server.data("bannerads").getAsJsonObject("slots");
        for (String host : new String[]{"/ad-service.example", "/uat.ad-service.example"}) {
            server.on("GET", host + "/ad/api/ads.ashx", this::ad);
            server.on("GET", host + "/ad/api/PL/ads.ashx", this::ad);
            server.on("GET", host + "/ad/track/*", r -> {
                tracked.merge(r.rest, 1, Integer::sum);
                return "";
            });
        }
    }

    /** How often an impression or click tag (e.g. "imp/BN1") was called. */
    public int trackedCount(String tag) {
        return tracked.getOrDefault(tag, 0);
    }

    private Object ad(Request r) {
        String slot = r.query("slt");
        JsonArray ads = slot == null ? null : slots.getAsJsonArray(slot);
        if (ads == null || ads.size() == 0) {
            return "";
        }
        int turn = served.merge(slot, 1, Integer::sum) - 1;
        return ads.get(turn % ads.size());
    }
}
