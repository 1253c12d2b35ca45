// Stands in for the My NOW server: watchlist, viewing history and its setting, profiles, mature lock, my channels, my on-demand.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Per signed-in user and profile (mupId): a watchlist of titles and EPG programmes, a viewing
 * history (kept only while the history setting is on) and the mature-content lock; per user: the
 * profiles. Titles, channels, genres and on-demand nodes come from data/mynow.json.
 */
public class MyNowRoutes implements LocalServer.Part {
    private static final String PREFIX = "/catalogapi.example/MyNow/";
    private LocalServer server;
    private JsonObject data;
    /** Checkout's products, whose "ve" (rental) ones make the video-express playlist. */
    private JsonObject checkoutProducts;
    private final Map<String, Profile> profiles = new HashMap<>();
    private int nextProfile = 1;

    private static final class Profile {
        final Map<String, JsonObject> watchlist = new LinkedHashMap<>();
        final Map<String, List<String>> epgWatchlist = new LinkedHashMap<>();
        final Map<String, JsonObject> history = new LinkedHashMap<>();
        boolean historyOn = true;
        boolean matureLock = false;
    }

    @Override
    public void register(LocalServer server) throws IOException {
        this.server = server;
        data = server.data("mynow");
        checkoutProducts = server.data("checkout").getAsJsonObject("products");
        on("addVodToWatchlist", this::addVod);
        on("removeVodFromWatchlist", this::removeVod);
        on("checkVodInWatchlist", this::checkVod);
        on("getU3Watchlist", this::watchlist);
        on("addEpgProgramToWatchlist", this::addEpg);
        on("removeEpgProgramFromWatchlist", this::removeEpg);
        on("checkEpgProgramInWatchlist", this::checkEpg);
        on("setU3History", this::addHistory);
        on("getU3History", this::history);
        on("removeU3History", this::removeHistory);
        on("setU3ChannelHistory", (r, p) -> {
            String channel = String.valueOf(r.param("channelsId"));
            if (p.historyOn) {
                JsonObject item = new JsonObject();
                item.addProperty("id", channel);
                item.addProperty("type", "CHANNEL");
                item.addProperty("channelId", channel);
                p.history.remove(channel);
                p.history.put(channel, item);
            }
            return answer("SUCCESS");
        });
        on("removeU3ChannelHistory", (r, p) -> answer(p.history.remove(String.valueOf(r.param("channelId"))) != null ? "SUCCESS" : "INVALID_INPUT"));
        on("setU3HistorySetting", (r, p) -> { p.historyOn = r.json().get("enabled").getAsBoolean(); return answer("SUCCESS"); });
        on("getU3HistorySetting", (r, p) -> status(p.historyOn));
        on("getMatureContentLock", (r, p) -> status(p.matureLock));
        on("setMatureContentLock", (r, p) -> { p.matureLock = r.json().get("lock").getAsBoolean(); return answer("SUCCESS"); });
        on("getU3ItemCaption", this::captions);
        on("getMyChannel", this::myChannel);
        on("getMyOnDemand", this::myOnDemand);
        onUser("getMupList", this::mupList);
        onUser("getVECurrentPlaylist", this::rentals);
        onUser("createMupProfile", this::createProfile);
        onUser("editMupProfile", this::editProfile);
        onUser("deleteMupProfile", this::deleteProfile);
        String cqpa = "/contentqpa.media-api.example/ContentQPA/API/favoriteTeam/";
        server.on("POST", cqpa + "get", r -> cqpa(r, (user, data) -> favoriteTeams.computeIfAbsent(user, k -> new LinkedHashMap<>()).values()));
        server.on("POST", cqpa + "set", r -> cqpa(r, (user, data) -> merge(favoriteTeams, user, data, "teamId")));
        server.on("POST", cqpa + "getNotification", r -> cqpa(r, (user, data) -> matchNotifications.computeIfAbsent(user, k -> new LinkedHashMap<>()).values()));
        server.on("POST", cqpa + "setNotification", r -> cqpa(r, (user, data) -> merge(matchNotifications, user, data, "platform")));
    }

    /** Match alerts per login id: favourite teams by team id, notification switches by platform. */
    private final Map<String, Map<String, JsonObject>> favoriteTeams = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> matchNotifications = new HashMap<>();

    private interface CqpaHandler {
        java.util.Collection<JsonObject> handle(String loginId, JsonArray data);
    }

    /** The form-posted match-alert calls: the session in the NOWSESSIONID cookie, the items in data={"data":[...]}. */
    private Object cqpa(Request r, CqpaHandler handler) {
        JsonObject user = server.part(NowIdRoutes.class).userOf(r);
        JsonObject header = new JsonObject();
        JsonObject o = new JsonObject();
        o.add("responseHeader", header);
        if (user == null) {
            header.addProperty("status", "NOT_LOGIN");
            return o;
        }
        String data = r.form().get("data");
        JsonArray items = data == null ? new JsonArray()
                : com.google.gson.JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("data");
        JsonArray list = new JsonArray();
        handler.handle(user.get("loginid").getAsString(), items).forEach(list::add);
        header.addProperty("status", "OK");
        o.add("response", list);
        return o;
    }

    private static java.util.Collection<JsonObject> merge(Map<String, Map<String, JsonObject>> store, String user, JsonArray items, String key) {
        Map<String, JsonObject> mine = store.computeIfAbsent(user, k -> new LinkedHashMap<>());
        for (JsonElement item : items) {
            JsonObject o = item.getAsJsonObject();
            mine.put(o.get(key).getAsString(), o);
        }
        return mine.values();
    }

    /** The video-express (rental) titles the user has paid for: checkout's "ve" products. */
    private Object rentals(Request r, JsonObject user) {
        CheckoutRoutes checkout = server.part(CheckoutRoutes.class);
        JsonArray products = new JsonArray();
        for (Map.Entry<String, JsonElement> p : checkoutProducts.entrySet()) {
            if ("ve".equals(p.getValue().getAsJsonObject().get("type").getAsString())
                    && checkout.isPaid(user.get("loginid").getAsString(), p.getKey())) {
                JsonObject item = new JsonObject();
                item.addProperty("productId", p.getKey());
                products.add(item);
            }
        }
        JsonObject o = success("productList", products);
        o.add("seriesList", new JsonArray());
        return o;
    }

    private interface ProfileHandler {
        Object handle(Request r, Profile p);
    }

    private interface UserHandler {
        Object handle(Request r, JsonObject user);
    }

    private void onUser(String api, UserHandler handler) {
        server.on("POST", PREFIX + api, r -> {
            JsonObject user = server.part(NowIdRoutes.class).userOf(r);
            return user == null ? answer("NOT_LOGIN") : handler.handle(r, user);
        });
    }

    private void on(String api, ProfileHandler handler) {
        onUser(api, (r, user) -> {
            String mupId = r.param("mupId");
            String key = user.get("loginid").getAsString() + "/" + (mupId == null ? "" : mupId);
            return handler.handle(r, profiles.computeIfAbsent(key, k -> new Profile()));
        });
    }

    private static JsonObject answer(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", code);
        return o;
    }

    /** A SUCCESS answer that carries value under field. */
    private static JsonObject success(String field, JsonElement value) {
        JsonObject o = answer("SUCCESS");
        o.add(field, value);
        return o;
    }

    private static JsonObject status(boolean on) {
        JsonObject o = answer("SUCCESS");
        o.addProperty("status", on);
        return o;
    }

    private JsonObject title(String id) {
        return id == null ? null : data.getAsJsonObject("titles").getAsJsonObject(id);
    }

    /** A title as the lists show it: its catalogue data with id and type. */
    private JsonObject listItem(String id, String type) {
        JsonObject item = title(id).deepCopy();
        item.addProperty("id", id);
        item.addProperty("type", type);
        return item;
    }

    private Object addVod(Request r, Profile p) {
        String id = r.param("itemId");
        if (title(id) == null) {
            return answer("INVALID_INPUT");
        }
        if (p.watchlist.containsKey(id)) {
            return answer("CONFLICT");
        }
        JsonObject item = listItem(id, r.param("itemType"));
        item.addProperty("addDate", System.currentTimeMillis());
        p.watchlist.put(id, item);
        return answer("SUCCESS");
    }

    private Object removeVod(Request r, Profile p) {
        return answer(p.watchlist.remove(r.param("itemId")) != null ? "SUCCESS" : "INVALID_INPUT");
    }

    private Object checkVod(Request r, Profile p) {
        JsonArray result = new JsonArray();
        JsonElement ids = r.json().get("itemIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject o = new JsonObject();
                o.addProperty("id", id.getAsString());
                o.addProperty("onWatchList", p.watchlist.containsKey(id.getAsString()));
                result.add(o);
            }
        }
        JsonObject d = new JsonObject();
        d.add("onWatchList", result);
        return success("data", d);
    }

    /** The watchlist, newest first. */
    private Object watchlist(Request r, Profile p) {
        List<JsonObject> items = new ArrayList<>(p.watchlist.values());
        java.util.Collections.reverse(items);
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        return success("response", list);
    }

    private Object addEpg(Request r, Profile p) {
        List<String> programs = p.epgWatchlist.computeIfAbsent(r.param("channelId"), k -> new ArrayList<>());
        if (programs.contains(r.param("programId"))) {
            return answer("CONFLICT");
        }
        programs.add(r.param("programId"));
        return answer("SUCCESS");
    }

    private Object removeEpg(Request r, Profile p) {
        List<String> programs = p.epgWatchlist.get(r.param("channelId"));
        return answer(programs != null && programs.remove(r.param("programId")) ? "SUCCESS" : "INVALID_INPUT");
    }

    private Object checkEpg(Request r, Profile p) {
        JsonArray result = new JsonArray();
        JsonElement channels = r.json().get("channelIds");
        if (channels != null && channels.isJsonArray()) {
            for (JsonElement c : channels.getAsJsonArray()) {
                List<String> programs = p.epgWatchlist.getOrDefault(c.getAsString(), List.of());
                JsonObject o = new JsonObject();
                o.addProperty("channelId", c.getAsString());
                JsonArray ids = new JsonArray();
                programs.stream().filter(id -> r.param("programId") == null || id.equals(r.param("programId"))).forEach(ids::add);
                o.add("programIdList", ids);
                result.add(o);
            }
        }
        JsonObject d = new JsonObject();
        d.add("watchlist", result);
        return success("data", d);
    }

    private Object addHistory(Request r, Profile p) {
        String id = r.param("itemId");
        if (title(id) == null) {
            return answer("INVALID_INPUT");
        }
        if (p.historyOn) {
            p.history.remove(id);
            p.history.put(id, listItem(id, r.param("itemType")));
        }
        return answer("SUCCESS");
    }

    /** The history, last watched first; empty while the history setting is off. */
    private Object history(Request r, Profile p) {
        List<JsonObject> items = new ArrayList<>(p.history.values());
        java.util.Collections.reverse(items);
        JsonArray list = new JsonArray();
        if (p.historyOn) {
            items.forEach(list::add);
        }
        return success("response", list);
    }

    private Object removeHistory(Request r, Profile p) {
        JsonElement items = r.json().get("items");
        if (items != null && items.isJsonArray()) {
            for (JsonElement item : items.getAsJsonArray()) {
                p.history.remove(item.getAsJsonObject().get("id").getAsString());
            }
        }
        return answer("SUCCESS");
    }

    /** Each asked item's caption: in the watchlist, watched, rented; products and series answer as "vod" and "vodSeries". */
    private Object captions(Request r, Profile p) {
        JsonArray list = new JsonArray();
        JsonElement items = r.json().get("items");
        String user = server.part(NowIdRoutes.class).userOf(r).get("loginid").getAsString();
        if (items != null && items.isJsonArray()) {
            for (JsonElement e : items.getAsJsonArray()) {
                String id = e.getAsJsonObject().get("itemId").getAsString();
                String type = e.getAsJsonObject().get("itemType").getAsString();
                JsonObject title = title(id);
                JsonObject c = new JsonObject();
                c.addProperty("id", id);
                c.addProperty("itemType", type);
                c.addProperty("type", "product".equals(type) ? "vod" : "series".equals(type) ? "vodSeries" : type);
                c.addProperty("inWatchlist", p.watchlist.containsKey(id) ? "Y" : "N");
                c.addProperty("played", p.history.containsKey(id) ? "Y" : "N");
                c.addProperty("rented", server.part(CheckoutRoutes.class).isPaid(user, id) ? "Y" : "N");
                c.addProperty("portraitImage", title == null ? "" : title.get("portraitImage").getAsString());
                c.addProperty("episodeNum", "0");
                list.add(c);
            }
        }
        return success("response", list);
    }

    /** Channels of the country, grouped by genre; adult genres are left out while the mature lock is on. */
    private Object myChannel(Request r, Profile p) {
        String country = r.param("country");
        JsonArray genres = new JsonArray();
        List<String> shown = new ArrayList<>();
        for (JsonElement g : data.getAsJsonArray("genres")) {
            if (!(p.matureLock && g.getAsJsonObject().get("isAdult").getAsBoolean())) {
                genres.add(g);
                shown.add(g.getAsJsonObject().get("genreId").getAsString());
            }
        }
        JsonArray channels = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("channels")) {
            JsonObject ch = c.getAsJsonObject();
            if ((country == null || country.equals(ch.get("country").getAsString())) && shown.contains(ch.get("genreId").getAsString())) {
                JsonObject o = new JsonObject();
                o.add("channelId", ch.get("channelId"));
                o.addProperty("isFavorite", server.part(CatalogRoutes.class).isFavourite(r, ch.get("channelId").getAsString()) ? "Y" : "N");
                channels.add(o);
            }
        }
        JsonObject response = new JsonObject();
        response.add("channels", channels);
        response.add("genres", genres);
        return success("response", response);
    }

    private Object myOnDemand(Request r, Profile p) {
        JsonArray nodes = new JsonArray();
        for (JsonElement n : data.getAsJsonArray("onDemand")) {
            JsonObject node = n.getAsJsonObject();
            JsonObject info = new JsonObject();
            info.add("nodeId", node.get("nodeId"));
            info.add("displayName", node.get("displayName"));
            info.add("subId", node.get("subId"));
            JsonObject o = new JsonObject();
            o.add("nodeInfo", info);
            o.add("childNode", node.get("childNode"));
            nodes.add(o);
        }
        JsonObject response = new JsonObject();
        response.add("nextLevelNode", nodes);
        return success("response", response);
    }

    private Object mupList(Request r, JsonObject user) {
        return success("profileList", server.part(NowIdRoutes.class).profiles(user));
    }

    private Object createProfile(Request r, JsonObject user) {
        JsonArray list = server.part(NowIdRoutes.class).profiles(user);
        if (list.size() >= 5) {
            return answer("MUPAPI_ERROR");
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("mupId", "MUPN" + nextProfile++);
        profile.addProperty("name", r.param("nickname"));
        profile.addProperty("type", "normal");
        profile.addProperty("iconId", r.param("picture"));
        profile.addProperty("iconId2", r.param("picture"));
        profile.addProperty("defaultProfile", list.size() == 0);
        list.add(profile);
        return success("mupId", profile.get("mupId"));
    }

    private JsonObject findProfile(JsonObject user, String mupId) {
        for (JsonElement e : server.part(NowIdRoutes.class).profiles(user)) {
            if (e.getAsJsonObject().get("mupId").getAsString().equals(mupId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Object editProfile(Request r, JsonObject user) {
        JsonObject profile = findProfile(user, r.param("userId"));
        if (profile == null) {
            return answer("INVALID_INPUT");
        }
        if (r.param("nickname") != null) {
            profile.addProperty("name", r.param("nickname"));
        }
        if (r.param("picture") != null) {
            profile.addProperty("iconId", r.param("picture"));
            profile.addProperty("iconId2", r.param("picture"));
        }
        return answer("SUCCESS");
    }

    private Object deleteProfile(Request r, JsonObject user) {
        JsonObject profile = findProfile(user, r.param("userId"));
        if (profile == null || profile.get("defaultProfile").getAsBoolean()) {
            return answer("INVALID_INPUT");
        }
        server.part(NowIdRoutes.class).profiles(user).remove(profile);
        profiles.remove(user.get("loginid").getAsString() + "/" + r.param("userId"));
        return answer("SUCCESS");
    }
}
