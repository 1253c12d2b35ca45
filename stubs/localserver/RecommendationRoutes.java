// Stands in for the recommendation engine: top lists, same-genre and more-like-this lists, preference lists from the user's viewing.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Ranks the titles and programmes of data/recommendations.json by views; putVodTranx counts a
 * view. Same-genre lists leave out the given title; the preference lists favour the genres the
 * signed-in user has watched (through putVodTranx), else give the top list.
 */
public class RecommendationRoutes implements LocalServer.Part {
    private static final String PREFIX = "/catalogapi.example/RecommendationEngine/";
    private static final int LIST_SIZE = 10;
    private LocalServer server;
    private final List<JsonObject> vod = new ArrayList<>();
    private final List<JsonObject> epg = new ArrayList<>();
    /** npid -> genre -> views. */
    private final Map<String, Map<String, Integer>> watched = new HashMap<>();

    @Override
    public void register(LocalServer server) throws IOException {
        this.server = server;
        JsonObject data = server.data("recommendations");
        data.getAsJsonArray("vod").forEach(e -> vod.add(e.getAsJsonObject()));
        data.getAsJsonArray("epg").forEach(e -> epg.add(e.getAsJsonObject()));
        server.on("GET", PREFIX + "API/putVodTranx", this::putVodTranx);
        server.on("POST", PREFIX + "getTaVodPreferenceTopListBackupRecommendation",
                r -> answer(rank(vod, inCountry(r), null)));
        server.on("POST", PREFIX + "TaVodCollaReContentParallelRecommendationByGenreId",
                r -> answer(rank(vod, inCountry(r).and(sameAs(r.param("contentId"), "genreId")), null)));
        server.on("POST", PREFIX + "TaVodCollaReContentParallelRecommendationBySubGenreId",
                r -> answer(rank(vod, inCountry(r).and(sameAs(r.param("contentId"), "subGenreId")), null)));
        server.on("POST", PREFIX + "getTaVodEpgPreferenceParallelRecommendation", this::vodPreference);
        server.on("POST", PREFIX + "getTaEpgPreferenceRecommendation", this::epgPreference);
        server.on("POST", PREFIX + "moreLikeThis", this::moreLikeThis);
    }

    private JsonObject find(String id) {
        return vod.stream().filter(v -> v.get("id").getAsString().equals(id)).findFirst().orElse(null);
    }

    private static Predicate<JsonObject> inCountry(Request r) {
        String country = r.param("countryCode");
        return v -> country == null || v.getAsJsonArray("countries").toString().contains("\"" + country + "\"");
    }

    private Predicate<JsonObject> sameAs(String contentId, String key) {
        JsonObject content = find(contentId);
        return v -> content != null && !v.get("id").equals(content.get("id")) && v.get(key).equals(content.get(key));
    }

    private Map<String, Integer> preferences(Request r) {
        JsonObject user = server.part(NowIdRoutes.class).userOf(r);
        return user == null ? null : watched.get(user.get("npid").getAsString());
    }

    /** The matching items, the user's preferred genres first, then by views. */
    private static List<JsonObject> rank(List<JsonObject> items, Predicate<JsonObject> filter, Map<String, Integer> preferred) {
        Comparator<JsonObject> byViews = Comparator.comparingInt(v -> -v.get("views").getAsInt());
        Comparator<JsonObject> order = preferred == null ? byViews
                : Comparator.<JsonObject>comparingInt(v -> -preferred.getOrDefault(v.get("genreId").getAsString(), 0)).thenComparing(byViews);
        return items.stream().filter(filter).sorted(order).limit(LIST_SIZE).collect(Collectors.toList());
    }

    private static JsonObject answer(List<JsonObject> items) {
        JsonArray recommendations = new JsonArray();
        for (JsonObject v : items) {
            JsonObject o = new JsonObject();
            o.add("p_vimProgId", v.get("vimProgId"));
            o.add("product_id_t", v.get("id"));
            o.add("product_series_id_t", v.get("seriesId"));
            recommendations.add(o);
        }
        JsonObject response = new JsonObject();
        response.add("recommendations", recommendations);
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", "SUCCESS");
        o.add("response", response);
        return o;
    }

    private Object putVodTranx(Request r) {
        JsonObject item = find(r.query("pid"));
        JsonObject status = new JsonObject();
        status.addProperty("status_code", item == null ? 1 : 0);
        if (item != null) {
            item.addProperty("views", item.get("views").getAsInt() + 1);
            String npid = r.query("npid");
            if (npid != null && !npid.equals("null")) {
                watched.computeIfAbsent(npid, k -> new HashMap<>()).merge(item.get("genreId").getAsString(), 1, Integer::sum);
            }
        }
        JsonObject o = new JsonObject();
        o.add("api_status", status);
        return o;
    }

    /** The VOD side of the preference lists: titles by product and series id (a programme id marks an EPG entry). */
    private Object vodPreference(Request r) {
        JsonObject o = answer(rank(vod, v -> true, preferences(r)));
        o.getAsJsonObject("response").getAsJsonArray("recommendations").forEach(e -> e.getAsJsonObject().remove("p_vimProgId"));
        return o;
    }

    private Object epgPreference(Request r) {
        List<JsonObject> ranked = rank(epg, e -> true, preferences(r));
        JsonArray list = new JsonArray();
        for (JsonObject e : ranked) {
            JsonObject o = new JsonObject();
            o.add("p_vimProgId", e.get("vimProgId"));
            list.add(o);
        }
        JsonObject recommendation = new JsonObject();
        recommendation.add("recommendations", list);
        JsonObject response = new JsonObject();
        response.add("epg_recommendation", recommendation);
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", "SUCCESS");
        o.add("response", response);
        return o;
    }

    /** Titles of the asset's genre; with entitlement set, only those the user may play. */
    private Object moreLikeThis(Request r) {
        JsonObject user = server.part(NowIdRoutes.class).userOf(r);
        boolean onlyEntitled = "true".equals(r.param("entitlement"));
        JsonArray list = new JsonArray();
        for (JsonObject v : rank(vod, sameAs(r.param("assetId"), "genreId"), null)) {
            boolean subscribed = v.get("free").getAsBoolean()
                    || (user != null && server.part(CheckoutRoutes.class).isPaid(user.get("loginid").getAsString(), v.get("id").getAsString()));
            if (onlyEntitled && !subscribed) {
                continue;
            }
            JsonObject o = new JsonObject();
            for (String key : new String[]{"id", "title", "portraitImage", "libraryDisplayName", "libraryLogo"}) {
                o.add(key, v.get(key));
            }
            o.addProperty("type", v.get("seriesId").getAsString().isEmpty() ? "PRODUCT" : "SERIES");
            o.addProperty("isSubscribed", subscribed ? "Y" : "N");
            o.addProperty("trackId", UUID.randomUUID().toString());
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("sessionId", user == null ? "" : UUID.randomUUID().toString());
        data.add("moreLikeThisRecommendation", list);
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", "SUCCESS");
        o.add("data", data);
        return o;
    }
}
