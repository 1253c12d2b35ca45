// Stands in for the My NOW server: watchlist, viewing history and its setting, profiles, mature lock, my channels, my on-demand, rentals, recordings and saved recordings, and the match-alert servers.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Per signed-in user and profile (mupId): a watchlist of titles and EPG programmes, a viewing
 * history (kept only while the history setting is on) and the mature-content lock; per user: the
 * profiles, rentals and saved recordings; per set-top box: its scheduled recordings. Titles
 * (besides the catalogue's products and series), channels, genres, on-demand nodes, the first histories, past rentals, saved and scheduled
 * recordings (showings of the catalogue's daily schedules) and the match-alert leagues and teams
 * come from data/mynow.json.
 */
public class MyNowRoutes implements LocalServer.Part {
    private static final String PREFIX = "/catalogapi.example/MyNow/";
    private LocalServer server;
    private JsonObject data;
    /** Checkout's products, whose "ve" (rental) ones make the video-express playlist. */
    private JsonObject checkoutProducts;
    /** The catalogue's channels, whose daily schedules give the EPG showings. */
    private final Map<String, JsonObject> catalogChannels = new HashMap<>();
    private final Map<String, Profile> profiles = new HashMap<>();
    private int nextProfile = 1;
    private final long started = System.currentTimeMillis();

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
        for (JsonElement c : server.data("catalog").getAsJsonArray("channels")) {
            catalogChannels.put(c.getAsJsonObject().get("id").getAsString(), c.getAsJsonObject());
        }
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
            if (!catalogChannels.containsKey(channel)) {
                return answer("INVALID_INPUT");
            }
            if (p.historyOn) {
                JsonObject item = new JsonObject();
                item.addProperty("id", channel);
                item.addProperty("type", "channel");
                item.addProperty("channelId", channel);
                item.add("title", catalogChannels.get(channel).get("engName"));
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
        onUser("getPVRItems", (r, user) -> success("response", recordings(r.param("channelsId"))));
        onUser("addPVRItem", (r, user) -> addPVRItem(r, false));
        onUser("forceAddPVRItem", (r, user) -> addPVRItem(r, true));
        onUser("getNpvrSeriesList", this::npvrSeriesLists);
        onUser("getSavedList", this::savedList);
        onUser("copyMupProfile", this::copyProfile);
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
        String teams = "/images.media-cdn.example/shares/sports/team/";
        server.on("GET", teams + "leagueIds.json", r -> {
            JsonArray leagues = new JsonArray();
            data.getAsJsonArray("leagues").forEach(l -> leagues.add(object("league_id", l.getAsJsonObject().get("id"))));
            return object("response", leagues);
        });
        server.on("GET", teams + "*.json", this::teamList);
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    /** A name in the languages the app reads: {"lang":[{code, full_name, short_name}...]}. */
    private static JsonObject names(JsonObject named) {
        JsonArray lang = new JsonArray();
        for (String[] code : new String[][]{{"en_us", "name"}, {"zh_tw", "nameZh"}}) {
            JsonObject l = new JsonObject();
            l.addProperty("code", code[0]);
            l.add("full_name", named.get(code[1]));
            l.add("short_name", named.get(code[1]));
            lang.add(l);
        }
        return object("lang", lang);
    }

    /** The teams of the league that <league id>.json names, each with its leagues. */
    private Object teamList(Request r) {
        String leagueId = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".json", "");
        JsonObject status = new JsonObject();
        JsonObject o = object("api_status", status);
        JsonArray list = new JsonArray();
        for (JsonElement t : data.getAsJsonArray("teams")) {
            JsonObject team = t.getAsJsonObject();
            if (!team.getAsJsonArray("leagues").contains(new JsonPrimitive(leagueId))) {
                continue;
            }
            JsonArray leagues = new JsonArray();
            for (JsonElement l : data.getAsJsonArray("leagues")) {
                if (team.getAsJsonArray("leagues").contains(l.getAsJsonObject().get("id"))) {
                    JsonObject league = object("id", l.getAsJsonObject().get("id"));
                    league.add("league_name", names(l.getAsJsonObject()));
                    leagues.add(league);
                }
            }
            JsonObject item = object("id", team.get("id"));
            item.add("team_name", names(team));
            item.add("leagues", object("league", leagues));
            list.add(item);
        }
        status.addProperty("status_code", list.size() == 0 ? 404 : 0);
        o.add("data", object("teams", object("team", list)));
        return o;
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

    /**
     * The video-express (rental) titles the user has paid for: the past rentals of the data, then
     * checkout's "ve" products paid since.
     */
    private Object rentals(Request r, JsonObject user) {
        CheckoutRoutes checkout = server.part(CheckoutRoutes.class);
        List<String> ids = new ArrayList<>();
        userData("rentals", user).forEach(rental -> ids.add(rental.getAsJsonObject().get("productId").getAsString()));
        for (Map.Entry<String, JsonElement> p : checkoutProducts.entrySet()) {
            if ("ve".equals(p.getValue().getAsJsonObject().get("type").getAsString())
                    && checkout.isPaid(user.get("loginid").getAsString(), p.getKey())) {
                ids.add(p.getKey());
            }
        }
        JsonArray products = new JsonArray();
        ids.forEach(id -> products.add(object("productId", new JsonPrimitive(id))));
        JsonObject o = success("productList", products);
        o.add("seriesList", new JsonArray());
        return o;
    }

    /**
     * When the user's rental of the product ends (epoch ms), or null when not rented: a rental of the
     * data ends its hoursLeft after the server started, a "ve" product paid at checkout its
     * rentalHours from now, as checkout's answer says.
     */
    private Long rentalEnd(JsonObject user, String productId) {
        for (JsonElement rental : userData("rentals", user)) {
            if (rental.getAsJsonObject().get("productId").getAsString().equals(productId)) {
                return started + rental.getAsJsonObject().get("hoursLeft").getAsLong() * 3_600_000L;
            }
        }
        JsonObject product = checkoutProducts.getAsJsonObject(productId);
        return product != null && product.has("rentalHours") && server.part(CheckoutRoutes.class).isPaid(user.get("loginid").getAsString(), productId)
                ? System.currentTimeMillis() + product.get("rentalHours").getAsLong() * 3_600_000L : null;
    }

    /** The user's (login id's) list under that key of the data, or an empty one. */
    private JsonArray userData(String key, JsonObject user) {
        JsonElement list = data.getAsJsonObject(key).get(user.get("loginid").getAsString());
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }

    /** The showings of a channel of the catalogue on one day (0 = today). */
    private List<JsonObject> showings(String channelId, int day) {
        JsonObject channel = catalogChannels.get(channelId);
        return channel == null ? List.of() : server.part(CatalogRoutes.class).programmes(channel, day);
    }

    /** A showing of the catalogue by its id, <channel>_<yyyyMMdd>_<HHmm>; null outside the guide. */
    private JsonObject programme(String programId) {
        String[] parts = String.valueOf(programId).split("_");
        if (parts.length != 3) {
            return null;
        }
        int day = (int) java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(CatalogRoutes.HK),
                java.time.LocalDate.parse(parts[1], java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
        return showings(parts[0], day).stream().filter(p -> p.get("programId").getAsString().equals(programId)).findFirst().orElse(null);
    }

    /** The showing of a recording of the data: its channel's programme at its time on its day. */
    private JsonObject showing(JsonObject recording, int day) {
        String suffix = "_" + recording.get("time").getAsString().replace(":", "");
        return showings(recording.get("channelId").getAsString(), day).stream()
                .filter(p -> p.get("programId").getAsString().endsWith(suffix)).findFirst().orElse(null);
    }

    private static String npxDate(JsonObject showing, String key) {
        return java.time.Instant.ofEpochMilli(showing.get(key).getAsLong()).atZone(CatalogRoutes.HK)
                .format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
    }

    /** A scheduled recording of a showing as the box lists it; schId names the showing, none for the series itself. */
    private static JsonObject pvrItem(JsonObject showing, String seriesId, boolean withSchedule, String type) {
        JsonObject item = new JsonObject();
        item.addProperty("progType", type == null ? "S" : type);
        item.addProperty("isSingleEpisode", seriesId == null ? "Y" : "N");
        item.addProperty("isRecorded", "N");
        item.addProperty("recordStage", "");
        item.add("channelId", showing.get("channelId"));
        item.add("channelEngName", showing.get("channelEngName"));
        item.add("channelChiName", showing.get("channelChiName"));
        item.addProperty("seriesId", seriesId == null ? "" : seriesId);
        item.add("seriesEngName", showing.get("engSeriesName"));
        item.add("seriesChiName", showing.get("chiSeriesName"));
        item.add("progEngName", showing.get("engProgName"));
        item.add("progChiName", showing.get("chiProgName"));
        item.add("programId", showing.get("programId"));
        item.add("contentId", showing.get("cid"));
        item.add("duration", showing.get("duration"));
        if (withSchedule) {
            item.add("schId", showing.get("programId"));
            item.addProperty("recStartDate", npxDate(showing, "start"));
            item.addProperty("recEndDate", npxDate(showing, "end"));
        }
        return item;
    }

    /**
     * The recordings scheduled on a box: a single recording is its showing; a series recording is
     * the series and each of its showings that has not ended, from today to six days ahead.
     */
    private JsonArray recordings(String boxId) {
        JsonArray list = new JsonArray();
        JsonElement mine = data.getAsJsonObject("recordings").get(String.valueOf(boxId));
        for (JsonElement e : mine == null ? new JsonArray() : mine.getAsJsonArray()) {
            JsonObject recording = e.getAsJsonObject();
            if (!recording.has("series")) {
                JsonObject showing = showing(recording, recording.get("day").getAsInt());
                if (showing != null) {
                    list.add(pvrItem(showing, null, true, recording.has("type") ? recording.get("type").getAsString() : null));
                }
                continue;
            }
            String seriesId = recording.get("channelId").getAsString() + "_" + recording.get("time").getAsString().replace(":", "");
            List<JsonObject> upcoming = new ArrayList<>();
            for (int day = 0; day <= 6; day++) {
                JsonObject showing = showing(recording, day);
                if (showing != null && showing.get("end").getAsLong() > System.currentTimeMillis()) {
                    upcoming.add(showing);
                }
            }
            if (!upcoming.isEmpty()) {
                list.add(pvrItem(upcoming.get(0), seriesId, false, null));
            }
            upcoming.forEach(showing -> list.add(pvrItem(showing, seriesId, true, null)));
        }
        return list;
    }

    /**
     * Schedules the showing of the request's pvrItem (its channel and start) on its box: type "S"
     * records the series (the showing's daily slot), another type the showing alone, under that type.
     * A showing that overlaps as many showings scheduled on the box as a box records at once
     * (data's recordAtOnce) answers CONFLICT with them, unless forced.
     */
    private Object addPVRItem(Request r, boolean force) {
        JsonObject pvr = r.json().getAsJsonObject("pvrItem");
        java.time.LocalDateTime start = java.time.LocalDateTime.parse(pvr.get("startTime").getAsString(),
                java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        JsonObject recording = new JsonObject();
        recording.add("channelId", pvr.get("channelsId"));
        recording.addProperty("time", start.toLocalTime().toString());
        int day = (int) java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(CatalogRoutes.HK), start.toLocalDate());
        JsonObject showing = showing(recording, day);
        if (showing == null) {
            return answer("INVALID_INPUT");
        }
        if ("S".equals(pvr.get("type").getAsString())) {
            recording.addProperty("series", true);
        } else {
            recording.addProperty("day", day);
            recording.add("type", pvr.get("type"));
        }
        String box = pvr.get("deviceId").getAsString();
        JsonArray conflicts = new JsonArray();
        for (JsonElement e : recordings(box)) {
            JsonObject item = e.getAsJsonObject();
            if (item.has("recStartDate") && item.get("recStartDate").getAsString().compareTo(npxDate(showing, "end")) < 0
                    && item.get("recEndDate").getAsString().compareTo(npxDate(showing, "start")) > 0) {
                conflicts.add(item);
            }
        }
        if (!force && conflicts.size() >= data.get("recordAtOnce").getAsInt()) {
            JsonObject o = answer("CONFLICT");
            o.add("conflictList", conflicts);
            return o;
        }
        JsonObject boxes = data.getAsJsonObject("recordings");
        if (!boxes.has(box)) {
            boxes.add(box, new JsonArray());
        }
        boxes.getAsJsonArray(box).add(recording);
        return answer("SUCCESS");
    }

    /** The user's saved (recorded) programmes: each a showing of the data's day, or a series of recorded showings. */
    private Object savedList(Request r, JsonObject user) {
        JsonArray result = new JsonArray();
        for (JsonElement e : userData("saved", user)) {
            JsonObject showing = showing(e.getAsJsonObject(), e.getAsJsonObject().get("day").getAsInt());
            if (showing != null) {
                JsonObject item = object("id", showing.get("programId"));
                item.add("type", e.getAsJsonObject().get("type"));
                item.add("title", showing.get("progName"));
                item.add("channelId", showing.get("channelId"));
                item.addProperty("portraitImage", "");
                result.add(item);
            }
        }
        return success("response", object("products", object("result", result)));
    }

    /** For each showing id, the recorded (ended) showings of the same programme on its channel, yesterday and today. */
    private Object npvrSeriesLists(Request r, JsonObject user) {
        JsonArray lists = new JsonArray();
        for (JsonElement id : r.json().getAsJsonArray("ids")) {
            JsonObject programme = programme(id.getAsString());
            JsonArray recorded = new JsonArray();
            for (int day = -1; programme != null && day <= 0; day++) {
                for (JsonObject p : showings(programme.get("channelId").getAsString(), day)) {
                    if (p.get("progName").equals(programme.get("progName")) && p.get("end").getAsLong() < System.currentTimeMillis()) {
                        JsonObject item = server.part(CatalogRoutes.class).npvr(p);
                        item.add("npvrEndTime", p.get("end"));
                        recorded.add(item);
                    }
                }
            }
            lists.add(object("npvrProgramList", recorded));
        }
        return success("npvrSeriesList", lists);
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
            return handler.handle(r, profiles.computeIfAbsent(key, k -> newProfile(mupId)));
        });
    }

    /** Whether the user's profile (mupId) has the mature-content lock on. */
    public boolean matureLock(JsonObject user, String mupId) {
        Profile p = profiles.get(user.get("loginid").getAsString() + "/" + (mupId == null ? "" : mupId));
        return p != null && p.matureLock;
    }

    /** A profile's lists as they start: its history from the data. */
    private Profile newProfile(String mupId) {
        Profile p = new Profile();
        JsonElement history = data.getAsJsonObject("history").get(String.valueOf(mupId));
        for (JsonElement e : history == null ? new JsonArray() : history.getAsJsonArray()) {
            String id = e.getAsJsonObject().get("id").getAsString();
            p.history.put(id, listItem(id, e.getAsJsonObject().get("type").getAsString()));
        }
        return p;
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

    /** A title of the data, else the catalogue's product or series of that id. */
    private JsonObject title(String id) {
        if (id == null) {
            return null;
        }
        JsonObject title = data.getAsJsonObject("titles").getAsJsonObject(id);
        return title != null ? title : server.part(CatalogRoutes.class).listItem(id);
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

    /**
     * The watchlist's segment (the app sends it as "country"), newest first: its titles, then its EPG programmes (those still in the
     * guide, each with its start and end in epoch ms). "watch_now": those on air now, "coming_up": those still to start,
     * "ending_soon": those on air that end within seven days, each from a programme's showing or a title's onAirDate and
     * offAirDate in catalog.json (a series, with none: always on air); "all" (or none): the whole list.
     */
    private Object watchlist(Request r, Profile p) {
        CatalogRoutes catalog = server.part(CatalogRoutes.class);
        String segment = String.valueOf(r.param("country"));
        List<JsonObject> items = new ArrayList<>(p.watchlist.values());
        items.removeIf(t -> !inSegment(segment, java.util.Objects.requireNonNullElse(catalog.onAir(t.get("id").getAsString()), new long[] {Long.MIN_VALUE, Long.MAX_VALUE})));
        java.util.Collections.reverse(items);
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        List<JsonObject> programmes = new ArrayList<>();
        p.epgWatchlist.values().forEach(ids -> ids.forEach(id -> {
            JsonObject showing = programme(id);
            if (showing != null && inSegment(segment, new long[] {showing.get("start").getAsLong(), showing.get("end").getAsLong()})) {
                JsonObject item = object("id", showing.get("programId"));
                item.addProperty("type", "epg");
                item.add("channelId", showing.get("channelId"));
                item.add("title", showing.get("progName"));
                item.add("cid", showing.get("cid"));
                item.add("sid", showing.get("sid"));
                item.add("startDate", showing.get("start"));
                item.add("endDate", showing.get("end"));
                programmes.add(item);
            }
        }));
        java.util.Collections.reverse(programmes);
        programmes.forEach(list::add);
        return success("response", list);
    }

    /** Whether what is on air from onAir[0] until onAir[1] (epoch ms) is in the watchlist's segment. */
    private static boolean inSegment(String segment, long[] onAir) {
        long now = System.currentTimeMillis();
        switch (segment) {
            case "watch_now": return onAir[0] <= now && now < onAir[1];
            case "coming_up": return onAir[0] > now;
            case "ending_soon": return onAir[0] <= now && now < onAir[1] && onAir[1] <= now + 7 * 86_400_000L;
            default: return true;
        }
    }

    /** Adds a showing of the guide to the watchlist, under its channel. */
    private Object addEpg(Request r, Profile p) {
        JsonObject showing = programme(r.param("programId"));
        if (showing == null) {
            return answer("INVALID_INPUT");
        }
        List<String> programs = p.epgWatchlist.computeIfAbsent(showing.get("channelId").getAsString(), k -> new ArrayList<>());
        if (programs.contains(r.param("programId"))) {
            return answer("CONFLICT");
        }
        programs.add(r.param("programId"));
        return answer("SUCCESS");
    }

    private Object removeEpg(Request r, Profile p) {
        return answer(p.epgWatchlist.values().stream().anyMatch(l -> l.remove(r.param("programId"))) ? "SUCCESS" : "INVALID_INPUT");
    }

    /** The watchlist's showings on each asked channel that start within begTime and endTime (yyyyMMddHHmm, both in). */
    private Object checkEpg(Request r, Profile p) {
        JsonArray result = new JsonArray();
        JsonElement channels = r.json().get("channelIds");
        String from = r.param("begTime") == null ? "" : r.param("begTime");
        String to = r.param("endTime") == null ? "9" : r.param("endTime");
        if (channels != null && channels.isJsonArray()) {
            for (JsonElement c : channels.getAsJsonArray()) {
                List<String> programs = p.epgWatchlist.getOrDefault(c.getAsString(), List.of());
                JsonObject o = new JsonObject();
                o.addProperty("channelId", c.getAsString());
                JsonArray ids = new JsonArray();
                programs.stream().filter(id -> {
                    JsonObject showing = programme(id);
                    String start = showing == null ? "" : npxDate(showing, "start").substring(0, 12);
                    return showing != null && start.compareTo(from) >= 0 && start.compareTo(to) <= 0;
                }).forEach(ids::add);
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

    /**
     * Each asked item's caption: in the watchlist, watched, rented (with the days its rental has
     * left, 1 the last), subscribed (the title, its channel: what checkout answers the user, as in
     * the channel list), the user's bookmark; products and series answer as "vod" and "vodSeries".
     */
    private Object captions(Request r, Profile p) {
        JsonArray list = new JsonArray();
        JsonElement items = r.json().get("items");
        JsonObject account = server.part(NowIdRoutes.class).userOf(r);
        String user = account.get("loginid").getAsString();
        CheckoutRoutes checkout = server.part(CheckoutRoutes.class);
        if (items != null && items.isJsonArray()) {
            for (JsonElement e : items.getAsJsonArray()) {
                String id = e.getAsJsonObject().get("itemId").getAsString();
                String type = e.getAsJsonObject().get("itemType").getAsString();
                JsonObject title = title(id);
                JsonObject c = new JsonObject();
                c.addProperty("id", id);
                c.addProperty("itemType", type);
                c.addProperty("type", "product".equals(type) ? "vod" : "series".equals(type) ? "vodSeries" : type);
                c.addProperty("inWatchlist", p.watchlist.containsKey(id) || p.epgWatchlist.values().stream().anyMatch(l -> l.contains(id)) ? "Y" : "N");
                c.addProperty("played", p.history.containsKey(id) ? "Y" : "N");
                Long rentalEnd = rentalEnd(account, id);
                c.addProperty("rented", rentalEnd != null ? "Y" : "N");
                if (rentalEnd != null) {
                    c.addProperty("dateDiff", java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(CatalogRoutes.HK),
                            java.time.Instant.ofEpochMilli(rentalEnd).atZone(CatalogRoutes.HK).toLocalDate()) + 1);
                }
                c.addProperty("subscribed", checkout.subscribed(account, id, server.part(CatalogRoutes.class).listItem(id)) ? "Y" : "N");
                JsonObject showing = programme(id);
                JsonObject channel = catalogChannels.get(showing != null ? showing.get("channelId").getAsString() : id);
                c.addProperty("channelSubscribed", channel != null && checkout.subscribed(account, channel.get("id").getAsString(), channel) ? "Y" : "N");
                JsonObject bookmark = checkout.bookmark(user, id);
                c.addProperty("bookmarkTime", bookmark == null ? 0 : bookmark.get("bookmark").getAsLong());
                c.addProperty("portraitImage", title == null ? "" : title.get("portraitImage").getAsString());
                c.addProperty("episodeNum", "0");
                list.add(c);
            }
        }
        return success("response", list);
    }

    /**
     * The channels of the asked genre (all without one) that the user has (CheckoutRoutes.subscribed), with
     * the genres, each marked when it is among the user's favourite channels; adult genres are left out
     * while the mature lock is on.
     */
    private Object myChannel(Request r, Profile p) {
        String genreId = r.param("genreId");
        JsonArray genres = new JsonArray();
        List<String> shown = new ArrayList<>();
        for (JsonElement g : data.getAsJsonArray("genres")) {
            if (!(p.matureLock && g.getAsJsonObject().get("isAdult").getAsBoolean())) {
                genres.add(g);
                shown.add(g.getAsJsonObject().get("genreId").getAsString());
            }
        }
        JsonObject user = server.part(NowIdRoutes.class).userOf(r);
        JsonArray channels = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("channels")) {
            JsonObject ch = c.getAsJsonObject();
            String id = ch.get("channelId").getAsString();
            if ((genreId == null || genreId.equals(ch.get("genreId").getAsString())) && shown.contains(ch.get("genreId").getAsString())
                    && server.part(CheckoutRoutes.class).subscribed(user, id, catalogChannels.get(id))) {
                JsonObject o = new JsonObject();
                o.add("channelId", ch.get("channelId"));
                o.addProperty("isFavorite", server.part(CatalogRoutes.class).isFavourite(user.get("npid").getAsString(), id) ? "Y" : "N");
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

    /**
     * A new profile, as the app sends it: the name in nickname, the type ("KID" or "NORMAL") in
     * picture, the colour in genrePref and the icon in maturePin.
     */
    private Object createProfile(Request r, JsonObject user) {
        JsonArray list = server.part(NowIdRoutes.class).profiles(user);
        if (list.size() >= 5) {
            return answer("MUPAPI_ERROR");
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("mupId", "MUPN" + nextProfile++);
        profile.addProperty("defaultProfile", list.size() == 0);
        setProfile(profile, r);
        list.add(profile);
        return success("mupId", profile.get("mupId"));
    }

    /** A copy of the targetUserId profile with its lists, under the name, type, colour and icon sent. */
    private Object copyProfile(Request r, JsonObject user) {
        String login = user.get("loginid").getAsString();
        if (findProfile(user, r.param("targetUserId")) == null) {
            return answer("INVALID_INPUT");
        }
        Object created = createProfile(r, user);
        JsonElement mupId = ((JsonObject) created).get("mupId");
        Profile source = profiles.computeIfAbsent(login + "/" + r.param("targetUserId"), k -> newProfile(r.param("targetUserId")));
        if (mupId != null) {
            Profile copy = new Profile();
            copy.watchlist.putAll(source.watchlist);
            source.epgWatchlist.forEach((channel, ids) -> copy.epgWatchlist.put(channel, new ArrayList<>(ids)));
            copy.history.putAll(source.history);
            copy.historyOn = source.historyOn;
            copy.matureLock = source.matureLock;
            profiles.put(login + "/" + mupId.getAsString(), copy);
        }
        return created;
    }

    /** Sets the fields the app sends (those present): name, type, colour (iconId) and icon (iconId2). */
    private static void setProfile(JsonObject profile, Request r) {
        String[][] fields = {{"nickname", "name"}, {"picture", "type"}, {"genrePref", "iconId"}, {"maturePin", "iconId2"}};
        for (String[] f : fields) {
            if (r.param(f[0]) != null) {
                profile.addProperty(f[1], r.param(f[0]));
            }
        }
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
        setProfile(profile, r);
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
