// Stands in for the catalogue, ContentWise and club PICS servers of the NPX modules (NPXCatalog, NPXContentWiseHomeMenu, NPXClubPICS).
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The catalogue of data/catalog.json: channels with their genres and a week of programmes (each
 * channel's daily schedule laid over the days from yesterday to six days ahead, Hong Kong time),
 * VOD products and series with their seasons and episodes, categories, the ContentWise screens and
 * rails, sports tabs and schedules, search over all of it, and per signed-in user the favourite
 * channels and the PICS consents.
 */
public class CatalogRoutes implements LocalServer.Part {
    static final ZoneId HK = ZoneId.of("Asia/Hong_Kong");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter AIR_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** A series' episodes (products or their models) in season and episode order. */
    private static final java.util.Comparator<JsonObject> EPISODE_ORDER =
            java.util.Comparator.comparingInt(e -> e.get("seasonNum").getAsInt() * 1000 + e.get("episodeNum").getAsInt());

    private JsonObject data;
    private String recommendations, myNow;
    private NowIdRoutes nowId;
    private CheckoutRoutes checkout;
    private final Map<String, JsonObject> channels = new LinkedHashMap<>();
    /** The Panda (virtual) channels: rail items of ContentWise, not channels of the EPG list. */
    private final Map<String, JsonObject> pandaChannels = new LinkedHashMap<>();
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, JsonObject> series = new LinkedHashMap<>();
    /** Favourite channels per npid: channel id to enabled, in the order they were set. */
    private final Map<String, Map<String, Boolean>> favourites = new HashMap<>();
    /** PICS consents per npid. */
    private final Map<String, JsonObject> consents = new HashMap<>();
    /** Ratings per npid and content id. */
    private final Map<String, Map<String, Integer>> ratings = new HashMap<>();

    @Override
    public void register(LocalServer server) throws IOException {
        data = server.data("catalog");
        recommendations = server.data("recommendations").toString();
        myNow = server.data("mynow").toString();
        nowId = server.part(NowIdRoutes.class);
        checkout = server.part(CheckoutRoutes.class);
        for (JsonElement c : data.getAsJsonArray("channels")) {
            channels.put(str(c.getAsJsonObject(), "id"), c.getAsJsonObject());
        }
        for (JsonElement c : data.getAsJsonArray("pandaChannels")) {
            pandaChannels.put(str(c.getAsJsonObject(), "id"), c.getAsJsonObject());
        }
        for (JsonElement p : data.getAsJsonArray("products")) {
            products.put(str(p.getAsJsonObject(), "episodeId"), p.getAsJsonObject());
        }
        for (JsonElement s : data.getAsJsonArray("series")) {
            series.put(str(s.getAsJsonObject(), "seriesId"), s.getAsJsonObject());
        }
        String c = "/catalogapi.example/Catalog/";
        server.on("POST", c + "epgChannelList", r -> ok("channel", channelMap(r)));
        server.on("GET", c + "channelLogo/*", this::image);
        server.on("GET", "/catalogapi.example/images/*", this::image);
        server.on("GET", "/images.example/panda/*", this::image);
        server.on("GET", "/catalogapi.example/shares/*", this::image);
        server.on("GET", "/images.example/shares/*", this::image);
        server.on("POST", c + "epgGetChannelGenre", r -> ok("genres", genres()));
        server.on("POST", c + "epgGenreToChannelList", r -> ok("genreToCh", genreToChannels()));
        server.on("POST", c + "getEpgDetails", this::epgDetails);
        server.on("POST", c + "getEpgProgramDetails", this::programDetails);
        server.on("POST", c + "getEpgProgramOtherTime", this::programOtherTimes);
        server.on("POST", c + "getCurrentEpgPrograms", this::currentPrograms);
        server.on("POST", c + "epgTopSearchProgram", this::topSearch);
        server.on("POST", c + "search", this::search);
        server.on("POST", c + "favoriteChannel", this::favourite);
        server.on("POST", c + "getVodLandingCatalogs", this::vodLanding);
        server.on("POST", c + "getVodCategoryNode", this::categoryNode);
        server.on("POST", c + "getVodMoreOptions", this::moreOptions);
        server.on("POST", c + "getVodProductDetailsU3", this::productDetails);
        server.on("POST", c + "getVodSeriesDetailsU3", this::seriesDetails);
        server.on("POST", c + "getBrandIdSeries", this::brandSeries);
        server.on("POST", c + "getDisneyDetail", this::partnerDetail);
        server.on("POST", c + "youMayAlsoLike", this::youMayAlsoLike);
        server.on("POST", c + "getPandaChannelStatus", r -> ok("status", pandaStatus()));
        server.on("POST", c + "getPandaLiveChannel", r -> ok("data", pandaCams()));
        server.on("POST", c + "getVrLiveAvailable", r -> ok(null, null));
        // A checkout: the stand-in answers that the user has not paid for it.
        server.on("POST", c + "getMultiviewLiveUrl", r -> code("NEED_SUB"));
        String cw = "/catalogapi.example/ContentWise/";
        server.on("POST", cw + "getLanding", this::landing);
        server.on("POST", cw + "getRail", this::railsById);
        server.on("POST", cw + "event", r -> ok(null, null));
        server.on("POST", cw + "getSportsTabList", r -> ok("data", data.getAsJsonArray("sportsTabs")));
        server.on("POST", cw + "getSportScheduleList", r -> {
            JsonArray tabs = new JsonArray();
            for (JsonElement tab : data.getAsJsonArray("scheduleList")) {
                tabs.add(inLanguage(tab.getAsJsonObject(), r));
            }
            return ok("data", tabs);
        });
        server.on("POST", cw + "getSportScheduleDetail", this::scheduleDetail);
        server.on("POST", cw + "getRating", this::rating);
        server.on("POST", cw + "setRating", this::rating);
        String pics = "/catalogapi.example/ClubPICS/";
        server.on("POST", pics + "getPICSDisplayDetermination", this::picsDisplay);
        server.on("POST", pics + "updatePICSConsents", this::picsUpdate);
    }

    // ---------------------------------------------------------------- answers

    private static JsonObject code(String responseCode) {
        JsonObject answer = new JsonObject();
        answer.addProperty("responseCode", responseCode);
        return answer;
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject answer = code("SUCCESS");
        if (key != null) {
            answer.add(key, value);
        }
        return answer;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static List<String> strings(JsonElement e) {
        List<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                list.add(x.getAsString());
            }
        } else if (e != null && e.isJsonPrimitive()) {
            list.add(e.getAsString());
        }
        return list;
    }

    private static boolean contains(String text, String keyword) {
        return text != null && keyword != null && !keyword.isEmpty() && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    /** The signed-in user's npid, or null (the personal APIs then answer NOT_LOGIN). */
    private String npid(Request r) {
        JsonObject user = nowId.userOf(r);
        return user == null ? null : str(user, "npid");
    }

    // ---------------------------------------------------------------- channels and programmes

    /** Whether the request's user has the channel: what checkout answers (free, or paid), or the data's flag for a channel checkout does not sell. */
    private boolean subscribed(JsonObject c, Request r) {
        return checkout.subscribed(nowId.userOf(r), str(c, "id"), c);
    }

    /** Whether the request's user has the title (a product or series), as for a channel: what checkout answers (free, or paid; a series, for one of its episodes), or the data's flag for a title checkout does not sell. */
    private boolean subscribed(String id, Request r) {
        return checkout.subscribed(nowId.userOf(r), id, series.containsKey(id) ? series.get(id) : products.get(id));
    }

    /** A channel of the list, its name in the request's language. */
    private JsonObject channelModel(JsonObject c, Request r) {
        JsonObject m = new JsonObject();
        for (String key : new String[]{"id", "engName", "chiName", "isFree", "isApp", "isRecordable"}) {
            m.add(key, c.get(key));
        }
        m.addProperty("isSubscribed", subscribed(c, r));
        m.add("name", inLanguage(c, "engName", "chiName", r));
        return m;
    }

    private JsonObject channelMap(Request r) {
        JsonObject map = new JsonObject();
        for (JsonObject c : channels.values()) {
            map.add(str(c, "id"), channelModel(c, r));
        }
        return map;
    }

    private JsonArray genres() {
        JsonArray genres = new JsonArray();
        for (JsonElement g : data.getAsJsonArray("genres")) {
            JsonObject genre = g.getAsJsonObject().deepCopy();
            JsonArray members = new JsonArray();
            for (JsonObject c : channels.values()) {
                if (strings(c.get("genres")).contains(str(genre, "genreId"))) {
                    JsonObject m = new JsonObject();
                    m.addProperty("channelId", str(c, "id"));
                    m.addProperty("name", str(c, "engName"));
                    members.add(m);
                }
            }
            genre.add("channels", members);
            genres.add(genre);
        }
        return genres;
    }

    private JsonObject genreToChannels() {
        JsonObject map = new JsonObject();
        for (JsonElement g : genres()) {
            JsonArray ids = new JsonArray();
            for (JsonElement m : g.getAsJsonObject().getAsJsonArray("channels")) {
                ids.add(m.getAsJsonObject().get("channelId"));
            }
            map.add(str(g.getAsJsonObject(), "genreId"), ids);
        }
        return map;
    }

    /** The programmes of a channel on one day (0 = today, Hong Kong time), from its daily schedule. */
    List<JsonObject> programmes(JsonObject channel, int dayOffset) {
        LocalDate day = LocalDate.now(HK).plusDays(dayOffset);
        List<JsonObject> list = new ArrayList<>();
        String channelId = str(channel, "id");
        for (JsonElement e : channel.getAsJsonArray("schedule")) {
            JsonObject slot = e.getAsJsonObject();
            LocalTime time = LocalTime.parse(str(slot, "time"));
            ZonedDateTime start = ZonedDateTime.of(day, time, HK);
            int minutes = slot.get("duration").getAsInt();
            String programId = channelId + "_" + DAY.format(day) + "_" + str(slot, "time").replace(":", "");
            JsonObject p = new JsonObject();
            p.addProperty("programId", programId);
            p.addProperty("vimProgramId", programId);
            p.addProperty("channelId", channelId);
            p.addProperty("channelEngName", str(channel, "engName"));
            p.addProperty("channelChiName", str(channel, "chiName"));
            p.addProperty("start", start.toInstant().toEpochMilli());
            p.addProperty("end", start.plusMinutes(minutes).toInstant().toEpochMilli());
            p.addProperty("actualStartTime", start.toInstant().toEpochMilli());
            p.addProperty("endTime", start.plusMinutes(minutes).toInstant().toEpochMilli());
            // the time of day the player's schedule panel shows (MediaPlayerScheduleListView)
            p.addProperty("startTime", start.format(DateTimeFormatter.ofPattern("HH:mm")));
            p.addProperty("duration", minutes);
            p.addProperty("name", str(slot, "title"));
            p.addProperty("progName", str(slot, "title"));
            p.addProperty("engProgName", str(slot, "title"));
            p.addProperty("chiProgName", str(slot, "titleZh"));
            p.addProperty("seriesName", str(slot, "title"));
            p.addProperty("engSeriesName", str(slot, "title"));
            p.addProperty("chiSeriesName", str(slot, "titleZh"));
            p.addProperty("episodic", str(slot, "episodic"));
            p.addProperty("episodeNum", slot.has("episodeNum") ? slot.get("episodeNum").getAsInt() : 0);
            p.addProperty("cid", channelId + "_" + str(slot, "title").hashCode());
            p.addProperty("sid", channelId + "_" + programId);
            p.addProperty("isNpvrProg", channel.get("isRecordable").getAsBoolean() ? "Y" : "N");
            p.addProperty("isKolWatchParty", slot.has("isKolWatchParty") ? str(slot, "isKolWatchParty") : "N");
            p.addProperty("hasOtherTime", true);
            if (slot.has("vodProductId")) {
                p.addProperty("vodProductId", str(slot, "vodProductId"));
            }
            list.add(p);
        }
        return list;
    }

    /** Every programme of the week, over all channels (days -1 to 6). */
    private List<JsonObject> week() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : channels.values()) {
            for (int d = -1; d <= 6; d++) {
                all.addAll(programmes(c, d));
            }
        }
        return all;
    }

    private JsonObject programme(String programId) {
        for (JsonObject p : week()) {
            if (str(p, "programId").equals(programId)) {
                return p;
            }
        }
        return null;
    }

    private Object epgDetails(Request r) {
        JsonObject in = r.json();
        int from = in.has("startDay") ? in.get("startDay").getAsInt() : 0;
        int to = in.has("endDay") ? in.get("endDay").getAsInt() : from;
        JsonArray details = new JsonArray();
        for (String id : strings(in.get("channelIds"))) {
            JsonObject channel = channels.get(id);
            if (channel == null) {
                continue;
            }
            JsonArray programs = new JsonArray();
            // the day before's programme that runs past midnight opens the first day
            long midnight = ZonedDateTime.of(LocalDate.now(HK).plusDays(from), LocalTime.MIDNIGHT, HK).toInstant().toEpochMilli();
            for (JsonObject p : programmes(channel, from - 1)) {
                if (p.get("end").getAsLong() > midnight) {
                    programs.add(p);
                }
            }
            for (int d = from; d <= to; d++) {
                for (JsonObject p : programmes(channel, d)) {
                    programs.add(p);
                }
            }
            for (JsonElement p : programs) {
                p.getAsJsonObject().add("name", inLanguage(p.getAsJsonObject(), "name", "chiProgName", r));
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("channelId", id);
            detail.add("programs", programs);
            details.add(detail);
        }
        return ok("epgDetail", details);
    }

    private Object programDetails(Request r) {
        JsonArray list = new JsonArray();
        for (String id : strings(r.json().get("programIds"))) {
            JsonObject p = programme(id);
            if (p != null) {
                p.add("progName", inLanguage(p, "progName", "chiProgName", r));
                list.add(npvr(p));
            }
        }
        return ok("epgProgramList", list);
    }

    /**
     * A programme with its name as this airing's and its cloud recording (nPVR): on a recordable
     * channel it is recorded from its start, playable once it has ended, and kept the data's
     * npvrExpirationDay days.
     */
    JsonObject npvr(JsonObject p) {
        JsonObject d = p.deepCopy();
        d.add("episodeName", p.get("progName"));
        if (channels.get(str(p, "channelId")).get("isRecordable").getAsBoolean()) {
            d.add("npvrStartTime", p.get("start"));
            d.addProperty("isNpvrOnair", p.get("end").getAsLong() < System.currentTimeMillis() ? "Y" : "N");
            d.add("expirationDay", data.get("npvrExpirationDay"));
        }
        return d;
    }

    /** The other showings, over the week, of the programme's title on any channel. */
    private Object programOtherTimes(Request r) {
        JsonObject p = programme(r.param("programId"));
        JsonArray list = new JsonArray();
        if (p != null) {
            for (JsonObject other : week()) {
                if (str(other, "progName").equals(str(p, "progName")) && !str(other, "programId").equals(str(p, "programId"))) {
                    list.add(other);
                }
            }
        }
        return ok("epgProgram", list);
    }

    private Object currentPrograms(Request r) {
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (String id : strings(r.json().get("channelIds"))) {
            JsonObject channel = channels.get(id);
            if (channel == null) {
                continue;
            }
            for (int d = -1; d <= 0; d++) {
                for (JsonObject p : programmes(channel, d)) {
                    if (p.get("start").getAsLong() <= now && now < p.get("end").getAsLong()) {
                        list.add(p);
                    }
                }
            }
        }
        return ok("epgProgramList", list);
    }

    // ---------------------------------------------------------------- favourites

    private Object favourite(Request r) {
        String npid = npid(r);
        if (npid == null) {
            return code("NOT_LOGIN");
        }
        Map<String, Boolean> mine = favourites.computeIfAbsent(npid, k -> new LinkedHashMap<>());
        String action = r.param("action");
        String channelId = r.param("channelId");
        if ("set".equals(action) || "remove".equals(action)) {
            if (!channels.containsKey(channelId)) {
                return code("INVALID_CHANNEL");
            }
            if ("set".equals(action)) {
                mine.put(channelId, Boolean.parseBoolean(r.param("enabled")));
            } else {
                mine.remove(channelId);
            }
            return ok(null, null);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Boolean> f : mine.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("channelId", f.getKey());
            item.addProperty("enabled", f.getValue());
            list.add(item);
        }
        return ok("response", list);
    }

    /** Whether the user (npid) has the channel among their favourite channels. */
    boolean isFavourite(String npid, String channelId) {
        return Boolean.TRUE.equals(favourites.getOrDefault(npid, Map.of()).get(channelId));
    }

    // ---------------------------------------------------------------- VOD

    /** A product as the detail models read it (the U3 and the more-option VOD model share it), its title in the request's language. */
    private JsonObject productModel(JsonObject p, Request r) {
        JsonObject m = p.deepCopy();
        m.add("title", inLanguage(p, "title", "titleZh", r));
        m.addProperty("id", str(p, "episodeId"));
        m.addProperty("type", "product");
        m.addProperty("isSubscribed", subscribed(str(p, "episodeId"), r));
        if (!m.has("episodeTitle")) {
            m.addProperty("episodeTitle", str(m, "title"));
        }
        if (p.has("seriesId")) {
            m.addProperty("parentSeriesId", str(p, "seriesId"));
            m.addProperty("seriesTitle", str(series.get(str(p, "seriesId")), "seriesTitle"));
            if (!m.has("episodeName")) {
                m.addProperty("episodeName", str(m, "episodeTitle"));
            }
            if (!m.has("brandName")) {
                m.addProperty("brandName", str(series.get(str(p, "seriesId")), "brandName"));
            }
        } else if (!m.has("brandName")) {
            m.addProperty("brandName", str(m, "title"));    // a film is its own brand
        }
        m.add("landscapeImage2", p.get("landscapeImage"));    // the detail page's header, trailer and episode pictures read landscapeImage2
        // on air in each category that lists it (or its series): "<nodeId>_<on-air millis>_<off-air millis>"
        JsonArray schedule = new JsonArray();
        for (JsonObject node : nodes(data.getAsJsonArray("categories"))) {
            List<String> listed = nodeTitles(node);
            if (listed.contains(str(p, "episodeId")) || (p.has("seriesId") && listed.contains(str(p, "seriesId")))) {
                schedule.add(str(node, "nodeId") + "_" + airMillis(p, "onAirDate") + "_" + airMillis(p, "offAirDate"));
            }
        }
        m.add("scheduleStartEndDate", schedule);
        JsonArray trailers = new JsonArray();
        for (JsonElement t : data.getAsJsonArray("trailers")) {
            if (str(t.getAsJsonObject(), "trailerOf").equals(str(p, "episodeId"))) {
                trailers.add(productModel(t.getAsJsonObject(), r));
            }
        }
        m.add("trailers", trailers);
        return m;
    }

    /** A product's time on air (epoch ms: its onAirDate until its offAirDate), or null for what has none (a series). */
    long[] onAir(String id) {
        JsonObject p = products.get(id);
        return p == null ? null : new long[] {airMillis(p, "onAirDate"), airMillis(p, "offAirDate")};
    }

    private static long airMillis(JsonObject p, String key) {
        return LocalDateTime.parse(str(p, key), AIR_DATE).atZone(HK).toInstant().toEpochMilli();
    }

    private List<JsonObject> episodes(String seriesId, Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : products.values()) {
            if (seriesId.equals(str(p, "seriesId"))) {
                list.add(productModel(p, r));
            }
        }
        list.sort(EPISODE_ORDER);    // whatever the data's order
        return list;
    }

    /** A series with its episodes, and its seasons (numbers in order), its title and brand in the request's language. */
    private JsonObject seriesModel(JsonObject s, Request r) {
        JsonObject m = s.deepCopy();
        m.add("seriesTitle", inLanguage(s, "seriesTitle", "titleZh", r));
        m.add("brandName", inLanguage(s, "brandName", "brandNameZh", r));
        String id = str(s, "seriesId");
        m.addProperty("id", id);
        m.addProperty("type", "series");
        m.addProperty("isSubscribed", subscribed(id, r));
        JsonArray eps = new JsonArray();
        List<Integer> seasons = new ArrayList<>();
        for (JsonObject e : episodes(id, r)) {
            eps.add(e);
            int season = e.get("seasonNum").getAsInt();
            if (!seasons.contains(season)) {
                seasons.add(season);
            }
        }
        m.add("episode", eps);
        m.add("episodes", eps);
        m.addProperty("numOfEpisode", eps.size());
        JsonArray seasonArray = new JsonArray();
        for (int season : seasons) {
            seasonArray.add(season);
        }
        m.add("seasons", seasonArray);
        if (!seasons.isEmpty()) {
            m.addProperty("seasonNum", java.util.Collections.max(seasons));    // its season button's: its last episode's season, as getBrandIdSeries answers
        }
        m.add("landscapeImage2", s.get("landscapeImage"));    // the detail page's header reads landscapeImage2
        m.addProperty("appAssetStatus", eps.size() > 0 ? "Y" : "N");
        return m;
    }

    /** A landing/category item: a product, or a series by its id. */
    JsonObject listItem(String id) {
        JsonObject item = new JsonObject();
        JsonObject s = series.get(id);
        JsonObject p = products.get(id);
        JsonObject source = s != null ? s : p;
        if (source == null) {
            return null;
        }
        item.addProperty("id", id);
        item.addProperty("type", s != null ? "series" : "product");
        item.addProperty("title", s != null ? str(s, "seriesTitle") : str(p, "title"));
        item.addProperty("portraitImage", str(source, "portraitImage"));
        item.addProperty("image", str(source, "portraitImage"));
        item.addProperty("libraryDisplayName", str(source, "libraryDisplayName"));
        item.add("isSubscribed", source.get("isSubscribed"));
        item.addProperty("description", str(source, "synopsis"));
        return item;
    }

    /** A landing/category item as listItem(id) makes it, its isSubscribed what checkout answers the request's user. */
    private JsonObject listItem(String id, Request r) {
        JsonObject item = listItem(id);
        if (item != null) {
            item.addProperty("isSubscribed", subscribed(id, r));
        }
        return item;
    }

    /** The VOD nodes of the list and, depth first, their sub-nodes ("children"). */
    private static List<JsonObject> nodes(JsonArray list) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement node : list) {
            all.add(node.getAsJsonObject());
            if (node.getAsJsonObject().has("children")) {
                all.addAll(nodes(node.getAsJsonObject().getAsJsonArray("children")));
            }
        }
        return all;
    }

    /** The titles (products and series) of a node: those it lists, those of its library (libId), then its sub-nodes'. */
    private List<String> nodeTitles(JsonObject node) {
        List<String> ids = strings(node.get("products"));
        if (node.has("libId")) {
            for (JsonObject source : series.values()) {
                if (str(source, "libId").equals(str(node, "libId"))) {
                    ids.add(str(source, "seriesId"));
                }
            }
            for (JsonObject source : products.values()) {
                if (!source.has("seriesId") && str(source, "libId").equals(str(node, "libId"))) {
                    ids.add(str(source, "episodeId"));
                }
            }
        }
        for (JsonElement child : node.has("children") ? node.getAsJsonArray("children") : new JsonArray()) {
            ids.addAll(nodeTitles(child.getAsJsonObject()));
        }
        return ids;
    }

    /** Whether a title (a product, or a series by any of its episodes) passes the request's On Demand filters. */
    private boolean passes(String id, Request r) {
        List<JsonObject> assets = new ArrayList<>();
        for (JsonObject p : products.values()) {
            if (id.equals(str(p, "episodeId")) || id.equals(str(p, "seriesId"))) {
                assets.add(p);
            }
        }
        return (!"true".equals(r.param("filterDownloadable")) || assets.stream().anyMatch(p -> "Y".equals(str(p, "downloadable"))))
                && (!"true".equals(r.param("filterAppPlayable")) || assets.stream().anyMatch(p -> "Y".equals(str(p, "appAssetStatus"))))
                && (!"true".equals(r.param("filterIsSubscribed")) || subscribed(id, r));
    }

    /**
     * A node as the On Demand pages read it: its titles that pass the filters and, for a featured
     * library, the libraries under it (the nodes that name a libId).
     */
    private JsonObject category(JsonObject node, Request r) {
        JsonObject cat = new JsonObject();
        for (String key : new String[]{"nodeId", "displayName", "nodeType", "nodeTemplate", "libraryLogo", "categoryTemplateConfig"}) {
            cat.add(key, node.get(key));
        }
        List<String> titles = nodeTitles(node);
        JsonArray items = new JsonArray();
        for (String id : titles) {
            JsonObject item = listItem(id, r);
            if (item != null && passes(id, r)) {
                item.addProperty("catId", str(node, "nodeId"));
                item.add("title", titleIn(id, r));
                items.add(item);
            }
        }
        cat.add("productList", items);
        cat.addProperty("numberOfIds", items.size());
        cat.addProperty("isSubscribed", titles.stream().anyMatch(id -> subscribed(id, r)));
        if ("featuredLibrary".equals(str(node, "nodeType"))) {
            JsonArray libraries = new JsonArray();
            for (JsonObject library : nodes(node.getAsJsonArray("children"))) {
                if (library.has("libId")) {
                    libraries.add(category(library, r));
                }
            }
            cat.add("categoryList", libraries);
        }
        return cat;
    }

    private Object vodLanding(Request r) {
        JsonArray list = new JsonArray();
        int order = 1;
        for (JsonElement node : data.getAsJsonArray("categories")) {
            JsonObject cat = category(node.getAsJsonObject(), r);
            cat.addProperty("displayOrder", order++);
            list.add(cat);
        }
        return ok("vodLandingList", list);
    }

    /** A node's titles, or, for a node with sub-nodes, the sub-nodes with theirs. */
    private Object categoryNode(Request r) {
        String nodeId = r.param("nodeId");
        for (JsonObject node : nodes(data.getAsJsonArray("categories"))) {
            if (str(node, "nodeId").equals(nodeId)) {
                JsonObject cat = category(node, r);
                JsonObject answer = ok(null, null);
                if (node.has("children")) {
                    JsonArray children = new JsonArray();
                    for (JsonElement child : node.getAsJsonArray("children")) {
                        children.add(category(child.getAsJsonObject(), r));
                    }
                    answer.add("categoryList", children);
                } else {
                    answer.add("productList", cat.get("productList"));
                }
                JsonObject info = new JsonObject();
                info.addProperty("nodeId", nodeId);
                info.add("displayName", cat.get("displayName"));
                info.add("nodeType", cat.get("nodeType"));
                info.add("nodeTemplate", cat.get("nodeTemplate"));
                info.add("catLibraryLogo", cat.get("libraryLogo"));
                info.add("categoryTemplateConfig", cat.get("categoryTemplateConfig"));
                answer.add("nodeInfo", info);
                return answer;
            }
        }
        return code("INVALID_NODE");
    }

    /**
     * The VOD of a product or series, and its showings on the channels over the week; for a
     * programme (type epg or epgSeries), the showings of its title and the title's VOD.
     */
    private Object moreOptions(Request r) {
        String id = r.param("productId");
        JsonArray vod = new JsonArray();
        String title;
        JsonObject programme = String.valueOf(r.param("type")).startsWith("epg") ? programme(id) : null;
        if (programme != null) {
            title = str(programme, "progName");
            for (JsonObject p : products.values()) {
                if (title.equals(str(p, "title")) && !p.has("seriesId")) {
                    vod.add(productModel(p, r));
                }
            }
        } else if (series.containsKey(id)) {
            JsonObject m = seriesModel(series.get(id), r);
            m.addProperty("seriesId", id);
            vod.add(m);
            title = str(series.get(id), "seriesTitle");
        } else if (products.containsKey(id)) {
            vod.add(productModel(products.get(id), r));
            title = str(products.get(id), "title");
        } else {
            return code("INVALID_PRODUCT");
        }
        JsonArray epg = new JsonArray();
        for (JsonObject p : week()) {
            if (title.equals(str(p, "progName"))) {
                p.addProperty("episodeName", str(p, "progName"));    // the name of this airing, listed as a version
                p.add("id", p.get("programId"));
                epg.add(p);
            }
        }
        JsonObject answer = ok("vod", vod);
        answer.add("epg", epg);
        return answer;
    }

    /**
     * The picture of a poster, library logo or channel logo that the data (or the recommendations' or
     * My NOW's data) names (a channel logo by its channel id): a PNG in a colour of its name, of the size in its name (_200x150), a landscape image's or library logo's (_l, _logo) or a poster's.
     */
    private Object image(Request r) throws IOException {
        String id = r.rest.replaceFirst("_.*", ""), named = r.path.substring(r.path.indexOf('/', 1)) + "\"";
        if (!data.toString().contains(named) && !recommendations.contains(named) && !myNow.contains(named) && !channels.containsKey(id) && !pandaChannels.containsKey(id)) {
            return LocalServer.Reply.status(404, "no image " + r.rest);
        }
        java.util.regex.Matcher size = java.util.regex.Pattern.compile("_(\\d+)x(\\d+)\\.").matcher(r.rest);
        boolean sized = size.find(), landscape = r.rest.contains("_l.") || r.rest.contains("_logo.");
        int w = sized ? Integer.parseInt(size.group(1)) : landscape ? 320 : 200;
        int h = sized ? Integer.parseInt(size.group(2)) : landscape ? 180 : 300;
        return LocalServer.Reply.png(w, h, 0x303030 | r.rest.hashCode() & 0x9F9F9F);
    }

    private Object productDetails(Request r) {
        JsonArray list = new JsonArray();
        for (String id : strings(r.json().get("productIds"))) {
            if (products.containsKey(id)) {
                list.add(productModel(products.get(id), r));
            }
        }
        return ok("productDetailList", list);
    }

    private Object seriesDetails(Request r) {
        JsonArray list = new JsonArray();
        for (String id : strings(r.json().get("seriesIds"))) {
            if (series.containsKey(id)) {
                list.add(seriesModel(series.get(id), r));
            }
        }
        return ok("seriesDetailList", list);
    }

    /** The partner (Disney+, HBO Max) titles among the ids, as products or series with their partner app link. */
    private Object partnerDetail(Request r) {
        boolean isSeries = "series".equals(r.param("detailType"));
        JsonArray list = new JsonArray();
        for (String id : strings(r.json().get("ids"))) {
            JsonObject source = isSeries ? series.get(id) : products.get(id);
            if (source != null && source.has("partner")) {
                JsonObject m = isSeries ? seriesModel(source, r) : productModel(source, r);
                m.addProperty("episodeTitle", isSeries ? str(source, "seriesTitle") : str(m, "episodeTitle"));
                list.add(m);
            }
        }
        return ok(isSeries ? "seriesDetailList" : "productDetailList", list);
    }

    private Object brandSeries(Request r) {
        JsonArray items = new JsonArray();
        for (JsonObject s : series.values()) {
            if (str(s, "brandId").equals(r.param("brandId"))) {
                JsonObject item = new JsonObject();
                item.add("seriesId", s.get("seriesId"));
                item.add("title", s.get("seriesTitle"));
                item.add("seasonName", s.get("seriesTitle"));    // the player's season list: "S<seasonNum> <seasonName>"
                item.add("portraitImage", s.get("portraitImage"));
                item.add("libraryDisplayName", s.get("libraryDisplayName"));
                // the season: its place in the brand, its number and last episode (the series' last in season and episode order)
                JsonObject last = products.values().stream().filter(p -> str(s, "seriesId").equals(str(p, "seriesId")))
                        .max(EPISODE_ORDER).orElseThrow();
                item.addProperty("id", items.size() + 1);
                item.addProperty("name", last.get("seasonNum").getAsString());
                item.add("seasonNum", last.get("seasonNum"));
                item.add("lastEpisodeId", last.get("episodeId"));
                items.add(item);
            }
        }
        JsonObject d = new JsonObject();
        d.add("items", items);
        return ok("data", d);
    }

    /** Other items of the same library first, then the rest, without the item itself. */
    private Object youMayAlsoLike(Request r) {
        String id = r.param("id");
        JsonObject self = listItem(id);
        JsonArray list = new JsonArray();
        List<String> ids = new ArrayList<>(series.keySet());
        for (JsonObject p : products.values()) {
            if (!p.has("seriesId")) {
                ids.add(str(p, "episodeId"));
            }
        }
        String library = self == null ? null : str(self, "libraryDisplayName");
        ids.sort((a, b) -> Boolean.compare(!String.valueOf(library).equals(str(listItem(a), "libraryDisplayName")),
                !String.valueOf(library).equals(str(listItem(b), "libraryDisplayName"))));
        for (String other : ids) {
            if (!other.equals(id)) {
                JsonObject item = listItem(other, r);
                item.addProperty("trackId", "ymal-" + other);
                item.addProperty("libraryLogo", str(series.containsKey(other) ? series.get(other) : products.get(other), "logoImg1Path"));
                item.addProperty("isSubscribed", item.get("isSubscribed").getAsBoolean() ? "Y" : "N");
                list.add(item);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("sessionId", "cw-" + System.currentTimeMillis());
        d.add("youMayAlsoLike", list);
        return ok("data", d);
    }

    // ---------------------------------------------------------------- search

    private boolean allowed(String channelId, List<String> channelIds) {
        return channelIds.isEmpty() || channelIds.contains(channelId);
    }

    private JsonArray channelHits(String keyword, List<String> channelIds, Request r) {
        JsonArray hits = new JsonArray();
        for (JsonObject c : channels.values()) {
            if (allowed(str(c, "id"), channelIds) && (contains(str(c, "engName"), keyword) || contains(str(c, "chiName"), keyword))) {
                JsonObject hit = new JsonObject();
                hit.add("channelId", c.get("id"));
                hit.addProperty("isSubscribed", subscribed(c, r));
                hit.add("ch_id", c.get("id"));
                hit.add("ch_name_long_en_us", c.get("engName"));
                hit.add("ch_name_long_zh_tw", c.get("chiName"));
                hits.add(hit);
            }
        }
        return hits;
    }

    private JsonArray vodHits(String keyword, Request r) {
        JsonArray hits = new JsonArray();
        List<String> ids = new ArrayList<>(series.keySet());
        for (JsonObject p : products.values()) {
            if (!p.has("seriesId")) {
                ids.add(str(p, "episodeId"));
            }
        }
        for (String id : ids) {
            JsonObject item = listItem(id, r);
            if (contains(str(item, "title"), keyword) || contains(str(series.containsKey(id) ? series.get(id) : products.get(id), "titleZh"), keyword)) {
                item.add("title", titleIn(id, r));
                hits.add(item);
            }
        }
        return hits;
    }

    /** One hit per programme title over the week (its next showing), on the allowed channels. */
    private JsonArray epgHits(String keyword, List<String> channelIds, Request r) {
        JsonArray hits = new JsonArray();
        Map<String, JsonObject> byTitle = new LinkedHashMap<>();
        long now = System.currentTimeMillis();
        for (JsonObject p : week()) {
            if (allowed(str(p, "channelId"), channelIds) && p.get("end").getAsLong() > now
                    && (contains(str(p, "progName"), keyword) || contains(str(p, "chiProgName"), keyword))) {
                byTitle.putIfAbsent(str(p, "channelId") + "/" + str(p, "progName"), p);
            }
        }
        for (JsonObject p : byTitle.values()) {
            JsonObject hit = new JsonObject();
            hit.add("id", p.get("programId"));
            hit.add("channelId", p.get("channelId"));
            hit.add("title", inLanguage(p, "progName", "chiProgName", r));
            hit.add("episodic", p.get("episodic"));
            hit.addProperty("isSubscribed", subscribed(channels.get(str(p, "channelId")), r));
            hits.add(hit);
        }
        return hits;
    }

    private JsonArray categoryHits(String keyword) {
        JsonArray hits = new JsonArray();
        for (JsonObject n : nodes(data.getAsJsonArray("categories"))) {
            if (contains(str(n, "displayName"), keyword)) {
                JsonObject hit = new JsonObject();
                hit.add("nodeId", n.get("nodeId"));
                hit.add("displayName", n.get("displayName"));
                hit.addProperty("isSubscribed", true);
                hits.add(hit);
            }
        }
        return hits;
    }

    /** Top-search documents: the programmes of the week whose title contains the keyword. */
    private JsonArray programmeDocs(String keyword, Request r) {
        JsonArray docs = new JsonArray();
        for (JsonElement hit : epgHits(keyword, new ArrayList<>(), r)) {
            JsonObject p = programme(str(hit.getAsJsonObject(), "id"));
            JsonObject doc = new JsonObject();
            doc.addProperty("type", "epg");
            doc.add("p_vimProgId", p.get("programId"));
            doc.add("p_channelId", p.get("channelId"));
            doc.addProperty("p_episodic", "Y".equals(str(p, "episodic")));
            doc.add("p_name_en_us", p.get("engProgName"));
            doc.add("p_name_zh_tw", p.get("chiProgName"));
            doc.add("p_series_name_en_us", p.get("engSeriesName"));
            doc.add("p_series_name_zh_tw", p.get("chiSeriesName"));
            docs.add(doc);
        }
        return docs;
    }

    private Object topSearch(Request r) {
        JsonArray docs = new JsonArray();
        for (JsonElement keyword : data.getAsJsonArray("topSearch")) {
            docs.addAll(programmeDocs(keyword.getAsString(), r));
        }
        JsonObject answer = ok("docs", docs);
        answer.add("channel", new JsonArray());
        return answer;
    }

    private Object search(Request r) {
        String type = r.param("searchType");
        String keyword = r.param("keyword");
        List<String> channelIds = strings(r.json().get("channelIds"));
        switch (String.valueOf(type)) {
            case "auto": {
                JsonObject result = new JsonObject();
                result.add("channel", channelHits(keyword, channelIds, r));
                result.add("vod", vodHits(keyword, r));
                result.add("epg", epgHits(keyword, channelIds, r));
                result.add("category", categoryHits(keyword));
                return ok("result", result);
            }
            case "vod":
                return ok("result", vodHits(keyword, r));
            case "channel":
                return ok("result", channelHits(keyword, channelIds, r));
            case "epg":
                return ok("result", epgHits(keyword, channelIds, r));
            case "category":
                return ok("result", categoryHits(keyword));
            case "epgContentKeyword": {
                JsonObject answer = ok("docs", programmeDocs(keyword, r));
                answer.add("channel", channelHits(keyword, channelIds, r));
                return answer;
            }
            default:
                return code("INVALID_SEARCH_TYPE");
        }
    }

    // ---------------------------------------------------------------- ContentWise

    /** A rail's item as the home menu reads it, filled from the catalogue (an item it does not hold, a URL's, as the rail gives it). */
    private JsonObject railItem(JsonObject ref, Request r) {
        String id = str(ref, "id");
        JsonObject item = ref.deepCopy();
        item.addProperty("trackId", "trk-" + id);
        if ("channel".equals(str(ref, "type"))) {
            JsonObject c = channels.containsKey(id) ? channels.get(id) : pandaChannels.get(id);
            item.addProperty("channelId", id);
            item.add("title", inLanguage(c, "engName", "chiName", r));
            item.addProperty("subscribed", subscribed(c, r) ? "Y" : "N");
            long now = System.currentTimeMillis();
            for (int d = -1; d <= 0; d++) {
                for (JsonObject p : programmes(c, d)) {
                    if (p.get("start").getAsLong() <= now && now < p.get("end").getAsLong()) {
                        item.add("progName", inLanguage(p, "progName", "chiProgName", r));
                        item.add("actualStartTime", p.get("start"));
                        item.add("endTime", p.get("end"));
                    }
                }
            }
        } else if (listItem(id) != null) {
            JsonObject l = listItem(id, r);
            item.add("title", titleIn(id, r));
            item.add("image", l.get("image"));
            item.add("libraryDisplayName", l.get("libraryDisplayName"));
            item.addProperty("subscribed", l.get("isSubscribed").getAsBoolean() ? "Y" : "N");
            if (series.containsKey(id)) {
                item.addProperty("seriesId", id);
            }
        }
        return item;
    }

    /**
     * A schedule rail's items: the showings in the next days days whose title has the keyword; a
     * live rail's, those on now on its channels; over its channels in start-time order.
     */
    private JsonArray scheduleItems(JsonObject schedule, int days, boolean live, Request r) {
        JsonArray items = new JsonArray();
        long now = System.currentTimeMillis();
        for (String channelId : strings(schedule.get("channels"))) {
            JsonObject c = channels.get(channelId);
            for (int d = live ? -1 : 0; d < Math.max(days, 1); d++) {
                for (JsonObject p : programmes(c, d)) {
                    if (live ? p.get("start").getAsLong() <= now && now < p.get("end").getAsLong()
                            : p.get("end").getAsLong() > now && contains(str(p, "progName"), str(schedule, "keyword"))) {
                        JsonObject item = new JsonObject();
                        item.add("id", p.get("programId"));
                        item.addProperty("type", "epg");
                        item.addProperty("channelId", channelId);
                        JsonElement name = inLanguage(p, "progName", "chiProgName", r);
                        item.add("title", name);
                        item.add("progName", name);
                        item.addProperty("image", "/images/" + str(p, "programId"));
                        item.add("actualStartTime", p.get("start"));
                        item.add("endTime", p.get("end"));
                        item.addProperty("eventDate", ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(p.get("start").getAsLong()), HK).format(DAY));
                        item.addProperty("isInSportCat", "Y");
                        item.addProperty("trackId", "trk-" + str(p, "programId"));
                        items.add(item);
                    }
                }
            }
        }
        items.asList().sort((a, b) -> Long.compare(a.getAsJsonObject().get("actualStartTime").getAsLong(), b.getAsJsonObject().get("actualStartTime").getAsLong()));
        return items;
    }

    /** A rail or schedule tab in the request's language: "title" is Chinese for lang zh, else the English "titleEn". */
    private static JsonObject inLanguage(JsonObject def, Request r) {
        JsonObject o = def.deepCopy();
        if (!"zh".equals(r.param("lang"))) {
            o.add("title", def.get("titleEn"));
        }
        return o;
    }

    /** A name in the request's language: the Chinese one (zhKey) for lang zh where the data has it, else the English one (key). */
    private static JsonElement inLanguage(JsonObject o, String key, String zhKey, Request r) {
        return "zh".equals(r.param("lang")) && o.has(zhKey) && !o.get(zhKey).isJsonNull() ? o.get(zhKey) : o.get(key);
    }

    /** A title's name (a series' seriesTitle, a product's title) in the request's language. */
    private JsonElement titleIn(String id, Request r) {
        boolean isSeries = series.containsKey(id);
        return inLanguage(isSeries ? series.get(id) : products.get(id), isSeries ? "seriesTitle" : "title", "titleZh", r);
    }

    private JsonObject rail(String railId, int days, Request r) {
        JsonObject def = data.getAsJsonObject("rails").getAsJsonObject(railId);
        if (def == null) {
            return null;
        }
        def = inLanguage(def, r);
        JsonObject rail = new JsonObject();
        rail.addProperty("dataId", railId);
        for (String key : new String[]{"type", "template", "title", "titleEn", "autoGenType", "iptvUrl", "nonIptvUrl", "seeAllDestination"}) {
            rail.add(key, def.get(key));
        }
        JsonArray items = new JsonArray();
        if (def.has("schedule")) {
            items = scheduleItems(def.getAsJsonObject("schedule"), days, "sport_live".equals(str(def, "type")), r);
        } else {
            for (JsonElement ref : def.getAsJsonArray("items")) {
                items.add(railItem(ref.getAsJsonObject(), r));
            }
        }
        rail.add("list", items);
        return rail;
    }

    /** Each Panda channel's status: live from its opening to its closing time (Hong Kong time), with those times. */
    private JsonArray pandaStatus() {
        JsonArray list = new JsonArray();
        LocalTime now = LocalTime.now(HK);
        for (JsonObject c : pandaChannels.values()) {
            JsonObject status = new JsonObject();
            status.addProperty("channelId", str(c, "id"));
            status.addProperty("openingTime", str(c, "openingTime"));
            status.addProperty("closingTime", str(c, "closingTime"));
            status.add("Exclusive", c.get("exclusive"));
            status.addProperty("isLive", !now.isBefore(LocalTime.parse(str(c, "openingTime"))) && now.isBefore(LocalTime.parse(str(c, "closingTime"))));
            list.add(status);
        }
        return list;
    }

    /** The Panda cams (the Panda channels) a player's more-cams map offers: one group listing their ids. */
    private JsonArray pandaCams() {
        JsonArray list = new JsonArray();
        for (String id : pandaChannels.keySet()) {
            JsonObject cam = new JsonObject();
            cam.addProperty("id", id);
            list.add(cam);
        }
        JsonObject group = new JsonObject();
        group.add("list", list);
        JsonArray data = new JsonArray();
        data.add(group);
        return data;
    }

    private Object landing(Request r) {
        // The home landing asks without a screen name.
        String screen = r.param("screen");
        JsonElement railIds = data.getAsJsonObject("screens").get(screen == null || screen.isEmpty() ? "home" : screen);
        if (railIds == null) {
            return code("INVALID_SCREEN");
        }
        JsonArray rails = new JsonArray();
        for (String id : strings(railIds)) {
            JsonObject rail = rail(id, 7, r);
            // the rails past the first page come without their items: the app asks for them (getRail) as the landing scrolls
            if (rails.size() >= data.get("landingPageSize").getAsInt()) {
                rail.add("list", new JsonArray());
            }
            rails.add(rail);
        }
        JsonObject answer = ok("data", rails);
        answer.addProperty("sessionId", "cw-" + System.currentTimeMillis());
        return answer;
    }

    private Object railsById(Request r) {
        JsonArray rails = new JsonArray();
        for (String id : strings(r.json().get("railIds"))) {
            JsonObject rail = rail(id, 7, r);
            if (rail != null) {
                rails.add(rail);
            }
        }
        JsonObject answer = ok("data", rails);
        answer.addProperty("sessionId", "cw-" + System.currentTimeMillis());
        return answer;
    }

    private Object scheduleDetail(Request r) {
        String days = r.param("days");
        JsonObject rail = rail(r.param("railId"), days == null ? 7 : Integer.parseInt(days), r);
        return rail == null ? code("INVALID_RAIL") : ok("data", rail);
    }

    private Object rating(Request r) {
        String npid = npid(r);
        if (npid == null) {
            return code("NOT_LOGIN");
        }
        Map<String, Integer> mine = ratings.computeIfAbsent(npid, k -> new HashMap<>());
        String contentId = r.param("contentId");
        JsonObject d = new JsonObject();
        if (r.path.endsWith("setRating")) {
            mine.put(contentId, Integer.parseInt(r.param("rating")));
            d.addProperty("status", true);
        } else {
            JsonArray list = new JsonArray();
            if (mine.containsKey(contentId)) {
                JsonObject item = new JsonObject();
                item.addProperty("contentId", contentId);
                item.addProperty("rating", mine.get(contentId));
                list.add(item);
            }
            d.add("ratingList", list);
        }
        return ok("data", d);
    }

    // ---------------------------------------------------------------- PICS

    /** The prompt is shown until the user has answered it once. */
    private Object picsDisplay(Request r) {
        String npid = npid(r);
        if (npid == null) {
            return code("NOT_LOGIN");
        }
        JsonObject response = new JsonObject();
        response.addProperty("display", !consents.containsKey(npid));
        response.add("url", data.getAsJsonObject("pics").get("url"));
        return ok("response", response);
    }

    private Object picsUpdate(Request r) {
        String npid = npid(r);
        if (npid == null) {
            return code("NOT_LOGIN");
        }
        JsonObject consent = new JsonObject();
        for (String key : new String[]{"isNeRM", "isNeGroupRM", "isNeTpRM"}) {
            consent.add(key, new JsonPrimitive(Boolean.parseBoolean(r.param(key))));
        }
        consents.put(npid, consent);
        JsonObject response = new JsonObject();
        response.addProperty("display", false);
        response.add("url", data.getAsJsonObject("pics").get("url"));
        return ok("response", response);
    }
}
