// Stands in for the earlier app version's servers: its config, the catalogue and guide zips, user settings, the pixel log, the terms text and the play-token proxy.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Data in data/legacy.json. The package zip holds, per language, the live channels
 * (getAllChannels<LANG>.json) and the genres that have channels (getAllGenres<LANG>.json); the guide
 * zip holds <lang>/<channelId>.json, the channel's daily schedule laid on today and tomorrow. Both
 * carry the catalogue version the config names. The proxy gives each TV account (fsa) at most
 * poolLimit play tokens at a time; a token not kept alive for three intervals lapses.
 */
public class LegacyRoutes implements LocalServer.Part {
    private static final String ZIP_PATH = "/public/mobile/";

    private LocalServer server;
    private JsonObject data;
    private final java.util.Set<String> paid = new java.util.HashSet<>();
    /** Device names by device id (uuid), from the device registration page. */
    private final Map<String, String> machineNames = new LinkedHashMap<>();
    private final Map<String, String> deviceOwners = new LinkedHashMap<>();
    /** Resume points (seconds) by TV account (fsa) and product. */
    private final Map<String, Map<String, Integer>> bookmarks = new LinkedHashMap<>();
    /** The now IDs whose TV-account binding was removed. */
    private final java.util.Set<String> unbound = new java.util.HashSet<>();
    /** The now IDs whose parental lock is set up (identity document verified). */
    private final java.util.Set<String> parentalSetUp = new java.util.HashSet<>();
    private final Map<String, JsonObject> userSettings = new LinkedHashMap<>();
    private final List<String> pixelPages = new ArrayList<>();
    /** Active play tokens -> {fsa, time last seen}. */
    private final Map<String, Object[]> tokens = new LinkedHashMap<>();

    @Override
    public void register(LocalServer server) throws IOException {
        data = server.data("legacy");
        JsonObject config = data.getAsJsonObject("config");
        String catalogue = "/" + URI.create(config.get("catalogueDomain").getAsString()).getHost() + ZIP_PATH;
        server.on("GET", ZIP_PATH + "config.json", r -> config());
        server.on("POST", ZIP_PATH + "userSetting", this::userSetting);
        server.on("GET", catalogue + "pkg.zip", r -> LocalServer.Reply.bytes(packageZip(), "application/zip"));
        server.on("GET", catalogue + "epg.zip", r -> LocalServer.Reply.bytes(guideZip(), "application/zip"));
        server.on("GET", "/log.tvservice.example/plog.gif", this::pixel);
        server.on("GET", "/pixel.example/plog.gif", this::pixel);
        server.on("GET", "/" + URI.create(config.get("imageDomain").getAsString()).getHost() + "/logo/*", this::logo);
        URI tnc = URI.create(config.get("tncURL").getAsString().replace("[lang]", ""));
        String tncPath = "/" + tnc.getHost() + tnc.getPath().substring(0, tnc.getPath().lastIndexOf('/') + 1);
        server.on("GET", tncPath + "*", this::terms);
        String proxy = "/ctlproxy.nowplayer.now.com/proxy/pool/";
        server.on("POST", proxy + "acquireToken.action", this::acquire);
        server.on("POST", proxy + "acquirePPVToken.action", this::acquire);
        server.on("POST", proxy + "acquireSVODToken.action", this::acquire);
        server.on("POST", proxy + "keepAlive.action", this::keepAlive);
        server.on("POST", proxy + "termToken.action", this::terminate);
        this.server = server;
        server.on("POST", "/video-api.example/WebTVAPI/updateSession", this::updateSession);
        server.on("POST", "/video-api.example/mobile/getLiveURL", this::liveUrl);
        server.on("POST", "/video-api.example/01/1/getLiveURL", this::liveUrl);
        server.on("GET", "/vodsearch.example/nps/search_api/vod/search.aspx", this::vodSearch);
        server.on("GET", "/search-api.example/nps/search_api/movie/search.aspx", this::movieSearch);
        server.on("GET", "/search-api.example/ves/search_api/all/search.aspx", this::veSearch);
        server.on("GET", "/epg.tvguide.example/tv-api/program-search/", this::liveSearch);
        server.on("POST", "/video-api.example/mobile/getVodURL", this::vodUrl);
        server.on("POST", "/video-api.example/01/1/getVODURL", this::vodUrl);
        server.on("POST", "/video-api.example/mobile/checkOutLive", r -> checkoutAssets(r, r.param("channelno")));
        server.on("POST", "/video-api.example/mobile/checkOutVod", r -> checkoutAssets(r, r.param("productId")));
        server.on("POST", "/video-api.example/mobile/unbind", this::unbind);
        server.on("POST", "/catalog-api.example/ContentQPA/API/bookmark/set", this::setBookmark);
        server.on("POST", "/catalog-api.example/ContentQPA/API/bookmark/removeList", this::removeBookmarks);
        server.on("GET", "/id.now.com/nowidform/changepassword", r -> form(r, "Change password", "oldPassword", "newPassword"));
        server.on("POST", "/id.now.com/nowidform/changepassword", this::changePassword);
        server.on("GET", "/id.now.com/nowidform/binding", r -> form(r, "Bind a TV account", "fsa"));
        server.on("POST", "/id.now.com/nowidform/binding", this::bind);
        server.on("POST", "/nowplayer.now.com/device/register", this::registerDevice);
        server.on("GET", "/nowplayer.now.com/public/mobile/appstatic/html/phone/*", this::appPage);
        server.on("POST", "/nowtv.now.com/subscribemobile/*", this::subscription);
        server.on("POST", "/api.tvservice.example/mobile/getParentalLock", this::parentalLock);
        server.on("POST", "/api.example/01/1/getProductDetail", this::productDetail);
        server.on("POST", "/api.example/WebTVAPI/getMyCurrentPlayList", this::playlist);
        server.on("POST", "/api.example/WebTVAPI/getMachineNameByUUID", this::machineName);
        server.on("POST", "/api.example/WebTVAPI/checkParentalLock", this::checkParentalLock);
        server.on("POST", "/api.example/WebTVAPI/checkoutMovie", this::checkout);
        server.on("POST", "/api.example/WebTVAPI/checkoutSVOD", this::checkout);
        server.on("POST", "/api.tvservice.example/mobile/verifyID", this::verifyId);
        server.on("POST", "/api.tvservice.example/mobile/verifyPIN", this::verifyPin);
    }

    /** Lets the account watch the live channel or Video Express/SVOD product (tests only: everything answers unpaid otherwise). */
    public void setPaid(String loginId, String channelId) {
        paid.add(loginId + "/" + channelId);
    }

    /** The "page" of every pixel-log hit so far, in order. */
    public List<String> pixelPages() {
        return pixelPages;
    }

    /** The last settings a device (uuid) saved, or null. */
    public JsonObject userSetting(String uuid) {
        return userSettings.get(uuid);
    }

    private JsonObject config() {
        JsonObject config = data.getAsJsonObject("config").deepCopy();
        JsonObject versions = new JsonObject();
        versions.add("pkg.zip", data.get("catalogueVersion"));
        versions.add("epg.zip", data.get("catalogueVersion"));
        config.add("zipVersions", versions);
        return config;
    }

    private Object userSetting(Request r) {
        JsonObject setting = r.json();
        if (!setting.has("uuid")) {
            return LocalServer.Reply.status(400, "no uuid");
        }
        userSettings.put(setting.get("uuid").getAsString(), setting);
        return status("SUCCESS");
    }

    private Object pixel(Request r) {
        pixelPages.add(String.valueOf(r.query("page")));
        return LocalServer.Reply.bytes(new byte[0], "image/gif");
    }

    /** A channel's logo (logo/<id>.png, _landing.png, _large.png): a PNG in the channel's colour, 64 or 128 pixels. */
    private Object logo(Request r) throws IOException {
        String id = r.rest.replaceFirst("(_landing|_large)?\\.png$", "");
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsString().equals(id)) {
                int size = r.rest.contains("_large") ? 128 : 64;
                return LocalServer.Reply.png(size, size, Integer.parseInt(c.get("color").getAsString().substring(1), 16));
            }
        }
        return LocalServer.Reply.status(404, "no logo " + r.rest);
    }

    private Object terms(Request r) {
        String suffix = r.rest.replaceFirst("^tnc", "").replaceFirst("\\.html$", "");
        JsonElement text = data.getAsJsonObject("tnc").get(suffix);
        return text == null ? LocalServer.Reply.status(404, "no terms " + r.rest) : text.getAsString();
    }

    private static String name(JsonObject o, String lang) {
        return o.getAsJsonObject("name").get(lang).getAsString();
    }

    /** A copy with every {"en": ..., "zh": ...} text replaced by the language's text. */
    private JsonElement localize(JsonElement e, String lang) {
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            e.getAsJsonArray().forEach(x -> copy.add(localize(x, lang)));
            return copy;
        }
        if (!e.isJsonObject()) {
            return e;
        }
        JsonObject o = e.getAsJsonObject();
        if (o.has(lang) && o.size() == data.getAsJsonArray("languages").size()) {
            return o.get(lang);
        }
        JsonObject copy = new JsonObject();
        o.entrySet().forEach(x -> copy.add(x.getKey(), localize(x.getValue(), lang)));
        return copy;
    }

    private static JsonObject wrap(String key, JsonArray items) {
        JsonObject inner = new JsonObject();
        inner.add(key, items);
        JsonObject data = new JsonObject();
        data.add("data", inner);
        JsonObject outer = new JsonObject();
        outer.add("data", data);
        return outer;
    }

    private byte[] packageZip() throws IOException {
        Map<String, String> files = new LinkedHashMap<>();
        for (JsonElement l : data.getAsJsonArray("languages")) {
            String lang = l.getAsString();
            JsonArray channels = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("channels")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject channel = new JsonObject();
                channel.add("id", c.get("id"));
                channel.addProperty("name", name(c, lang));
                channel.addProperty("isLive", c.get("isLive").getAsString());
                String logo = "/logo/" + c.get("id").getAsString();
                channel.addProperty("LivePageLogoLink", logo + ".png");
                channel.addProperty("LandingPageLogoLink", logo + "_landing.png");
                channel.addProperty("LargeLivePageLogoLink", logo + "_large.png");
                channels.add(channel);
            }
            JsonArray genres = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("genres")) {
                JsonObject g = e.getAsJsonObject();
                JsonArray members = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("channels")) {
                    if (c.getAsJsonObject().get("genre").getAsString().equals(g.get("id").getAsString())) {
                        JsonObject ref = new JsonObject();
                        ref.add("id", c.getAsJsonObject().get("id"));
                        members.add(ref);
                    }
                }
                if (members.size() > 0) {
                    JsonObject genre = new JsonObject();
                    genre.add("id", g.get("id"));
                    genre.addProperty("name", name(g, lang));
                    genre.add("channel", members);
                    genres.add(genre);
                }
            }
            files.put("getAllChannels" + lang.toUpperCase() + ".json", wrap("channel", channels).toString());
            files.put("getAllGenres" + lang.toUpperCase() + ".json", wrap("genre", genres).toString());
            JsonObject vod = data.getAsJsonObject("vod");
            files.put("getAllGenresOnIpadProgram" + lang.toUpperCase() + ".json",
                    wrap("genre", localize(vod.get("genres"), lang).getAsJsonArray()).toString());
            files.put("getAllPrograms" + lang.toUpperCase() + ".json",
                    wrap("programs", localize(vod.get("programs"), lang).getAsJsonArray()).toString());
            catalogue(lang, "movies", "id", "getMovieCategory.json", "getAllMovies.json", files);
            catalogue(lang, "ve", "categoryId", "getRootCategory.json", "getAllVE.json", files);
            catalogue(lang, "svod", "categoryId", "getSVODRootCategory.json", "getVESVOD.json", files);
            JsonObject ve = data.getAsJsonObject("ve");
            files.put(lang + "/getVeBanner.json", wrap("banner", ve.getAsJsonArray("banners")).toString());
            files.put(lang + "/newrelease.txt", ve.get("newRelease").getAsString());
        }
        return zip(files);
    }

    /**
     * One catalogue section of the package zip: <lang>/<root> (its categories), <lang>/<categoryId>.json
     * (a category's subcategories) and <lang>/<all> (each item once per subcategory it is in).
     */
    private void catalogue(String lang, String section, String idKey, String root, String all, Map<String, String> files) {
        JsonObject catalogue = localize(data.get(section), lang).getAsJsonObject();
        JsonArray categories = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            JsonArray items = new JsonArray();
            for (JsonElement sub : c.remove("subcategories").getAsJsonArray()) {
                JsonObject item = new JsonObject();
                item.add("category", sub);
                items.add(item);
            }
            JsonObject subData = new JsonObject();
            subData.add("items", items);
            JsonObject subFile = new JsonObject();
            subFile.add("data", subData);
            files.put(lang + "/" + c.get(idKey).getAsString() + ".json", subFile.toString());
            categories.add(c);
        }
        files.put(lang + "/" + root, wrap("category", categories).toString());
        JsonArray items = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            for (JsonElement sub : item.remove("parentCatIds").getAsJsonArray()) {
                JsonObject copy = item.deepCopy();
                copy.add("parentCatId", sub);
                items.add(copy);
            }
        }
        JsonObject allFile = new JsonObject();
        allFile.add("items", items);
        files.put(lang + "/" + all, allFile.toString());
    }

    private byte[] guideZip() throws IOException {
        Map<String, String> files = new LinkedHashMap<>();
        LocalDate today = LocalDate.now();
        ZoneId zone = ZoneId.systemDefault();
        for (JsonElement l : data.getAsJsonArray("languages")) {
            String lang = l.getAsString();
            for (Map.Entry<String, JsonElement> channel : data.getAsJsonObject("epg").entrySet()) {
                JsonArray programs = new JsonArray();
                for (int day = 0; day < 2; day++) {
                    LocalDate date = today.plusDays(day);
                    for (JsonElement e : channel.getValue().getAsJsonArray()) {
                        JsonObject slot = e.getAsJsonObject();
                        JsonObject p = new JsonObject();
                        long start = at(date, slot.get("start").getAsString(), zone);
                        p.addProperty("key", channel.getKey() + "_" + start);
                        p.addProperty("name", name(slot, lang));
                        p.addProperty("start", start);
                        p.addProperty("end", at(date, slot.get("end").getAsString(), zone));
                        programs.add(p);
                    }
                }
                JsonObject file = new JsonObject();
                file.add("program", programs);
                files.put(lang + "/" + channel.getKey() + ".json", file.toString());
            }
        }
        return zip(files);
    }

    /** A time of day ("24:00" is the next midnight) on the date, in epoch milliseconds. */
    private static long at(LocalDate date, String hhmm, ZoneId zone) {
        if (hhmm.equals("24:00")) {
            return date.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
        }
        return date.atTime(LocalTime.parse(hhmm)).atZone(zone).toInstant().toEpochMilli();
    }

    private static byte[] zip(Map<String, String> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> f : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(f.getKey()));
                zip.write(f.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static JsonObject status(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", code);
        return o;
    }

    private long intervalMillis() {
        return data.getAsJsonObject("proxy").get("keepAliveInterval").getAsLong() * 1000;
    }

    private void expire() {
        long now = System.currentTimeMillis();
        tokens.values().removeIf(t -> now - (Long) t[1] > 3 * intervalMillis());
    }

    private Object acquire(Request r) {
        expire();
        String fsa = r.param("fsa");
        if (fsa == null || fsa.isEmpty()) {
            return status("NOT_BINDED");
        }
        long inUse = tokens.values().stream().filter(t -> t[0].equals(fsa)).count();
        if (inUse >= data.getAsJsonObject("proxy").get("poolLimit").getAsInt()) {
            return status("EXCEED_CONCURRENT_LIMIT");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, new Object[]{fsa, System.currentTimeMillis()});
        JsonObject answer = status("SUCCESS");
        answer.addProperty("token", token);
        answer.addProperty("keepAliveInterval", intervalMillis() / 1000);
        return answer;
    }

    private Object keepAlive(Request r) {
        expire();
        Object[] token = tokens.get(String.valueOf(r.param("token")));
        if (token == null) {
            return status("TOKEN_NOT_FOUND");
        }
        token[1] = System.currentTimeMillis();
        return status("SUCCESS");
    }

    private Object terminate(Request r) {
        expire();
        return status(tokens.remove(String.valueOf(r.param("token"))) != null ? "SUCCESS" : "TOKEN_NOT_FOUND");
    }

    private JsonObject user(Request r) {
        return server.part(NowIdRoutes.class).userOfSession(r.param("cookie"));
    }

    /** The account's bound TV account, or null when it has none or it was unbound. */
    private String fsa(JsonObject user) {
        return user.get("fsa").isJsonNull() || unbound.contains(user.get("loginid").getAsString()) ? null : user.get("fsa").getAsString();
    }

    private Object updateSession(Request r) {
        JsonObject user = user(r);
        JsonObject answer = new JsonObject();
        answer.addProperty("isLogin", user != null);
        answer.addProperty("refreshTime", 600);
        if (user != null) {
            answer.addProperty("NOWSESSIONID", r.param("cookie"));
            answer.add("loginid", user.get("loginid"));
            answer.addProperty("isActivated", !user.get("verifiedDate").isJsonNull() && !user.get("verifiedDate").getAsString().isEmpty());
            answer.addProperty("isBinded", fsa(user) != null);
            answer.addProperty("fsa", fsa(user) == null ? "" : fsa(user));
            answer.add("npid", user.get("npid"));
            answer.add("nowDollar", user.get("nowDollar"));
            answer.add("nowDollarExpiryTime", user.get("nowDollarExpiryTime"));
        }
        return answer;
    }

    /** A live channel's streams for a signed-in, bound account that has paid for it. */
    private Object liveUrl(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return status("NOT_LOGIN");
        }
        if (fsa(user) == null) {
            return status("BINDING_NOT_FOUND");
        }
        String channelId = String.valueOf(r.param("channelno"));
        JsonObject channel = null;
        for (JsonElement e : data.getAsJsonArray("channels")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(channelId) && e.getAsJsonObject().get("isLive").getAsInt() == 1) {
                channel = e.getAsJsonObject();
            }
        }
        if (channel == null) {
            return status("PRODUCT_NOT_FOUND");
        }
        if (!paid.contains(user.get("loginid").getAsString() + "/" + channelId)) {
            return status("NEED_SUB");
        }
        JsonObject answer = status("SUCCESS");
        answer.add("asset", hls(channel.get("stream").getAsString()));
        answer.addProperty("serviceName", "LIVE" + channelId);
        return answer;
    }

    private Object parentalLock(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return status("NOT_LOGIN");
        }
        JsonObject answer = status("SUCCESS");
        answer.addProperty("isFirstTimeSetup", !parentalSetUp.contains(user.get("loginid").getAsString()));
        return answer;
    }

    /**
     * First-time setup: the identity document on file (type and number) and the now ID password
     * (PIN) must match; then the account's parental lock is set up.
     */
    private Object verifyId(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return status("NOT_LOGIN");
        }
        String nowId = user.get("loginid").getAsString();
        JsonObject document = data.getAsJsonObject("identityDocuments").getAsJsonObject(nowId);
        if (document == null || !document.get("type").getAsString().equalsIgnoreCase(String.valueOf(r.param("type")))
                || !document.get("id").getAsString().equalsIgnoreCase(String.valueOf(r.param("ID")))) {
            return status("INVALID_ID");
        }
        if (!user.get("password").getAsString().equals(r.param("PIN"))) {
            return status("INVALID_PIN");
        }
        parentalSetUp.add(nowId);
        return status("SUCCESS");
    }

    /** The parental check: the now ID password, once the lock is set up. */
    private Object verifyPin(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return status("NOT_LOGIN");
        }
        if (!parentalSetUp.contains(user.get("loginid").getAsString())) {
            return status("FIRST_TIME_SETUP");
        }
        return status(user.get("password").getAsString().equals(r.param("PIN")) ? "SUCCESS" : "INVALID_PIN");
    }

    /** Whether any language's text of the element (a string or a {"en": ..., "zh": ...} object) contains the keyword. */
    private static boolean matches(JsonElement text, String keyword) {
        if (text == null || text.isJsonNull()) {
            return false;
        }
        String k = keyword.toLowerCase();
        if (text.isJsonObject()) {
            return text.getAsJsonObject().entrySet().stream().anyMatch(e -> e.getValue().getAsString().toLowerCase().contains(k));
        }
        return text.getAsString().toLowerCase().contains(k);
    }

    /** One page (offset, hits) of the matching items, as the keyword search services answer. */
    private static JsonObject page(Request r, List<JsonObject> found) {
        int offset = Integer.parseInt(r.query("offset") == null ? "0" : r.query("offset"));
        int hits = Integer.parseInt(r.query("hits") == null ? "10" : r.query("hits"));
        JsonArray resultset = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + hits); i++) {
            resultset.add(found.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("hits", String.valueOf(resultset.size()));
        answer.addProperty("totalhits", String.valueOf(found.size()));
        answer.add("resultset", resultset);
        return answer;
    }

    private static JsonObject item(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    /** Episodes whose series title or episode name holds the keyword. */
    private Object vodSearch(Request r) {
        String keyword = String.valueOf(r.query("keyword"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonObject("vod").getAsJsonArray("programs")) {
            JsonObject p = e.getAsJsonObject();
            for (JsonElement ep : p.getAsJsonArray("episodes")) {
                if (matches(p.get("seriesTitle"), keyword) || matches(ep.getAsJsonObject().get("episodeName"), keyword)) {
                    found.add(item("vod_episode_id", ep.getAsJsonObject().get("episodeId").getAsString(), "vod_id", p.get("seriesId").getAsString()));
                }
            }
        }
        return page(r, found);
    }

    private Object movieSearch(Request r) {
        String keyword = String.valueOf(r.query("keyword"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonObject("movies").getAsJsonArray("items")) {
            JsonObject p = e.getAsJsonObject().getAsJsonObject("programs");
            if (matches(p.get("episodeTitle"), keyword) || matches(p.get("webActors"), keyword)) {
                found.add(item("movie_episode_id", p.get("episodeId").getAsString(), "movie_id", p.get("episodeId").getAsString()));
            }
        }
        return page(r, found);
    }

    /** Video Express ("ppv") and SVOD ("svod") programmes and series by title. */
    private Object veSearch(Request r) {
        String keyword = String.valueOf(r.query("keyword"));
        List<JsonObject> found = new ArrayList<>();
        for (String section : new String[]{"ve", "svod"}) {
            for (JsonElement e : data.getAsJsonObject(section).getAsJsonArray("items")) {
                JsonObject i = e.getAsJsonObject();
                boolean series = "S".equals(i.get("type").getAsString());
                JsonElement title = series ? i.get("seriesTitle") : i.getAsJsonObject("programs").get("episodeTitle");
                if (matches(title, keyword)) {
                    String id = series ? i.get("seriesId").getAsString() : i.getAsJsonObject("programs").get("episodeId").getAsString();
                    found.add(item("all_id", id, "all_type", section.equals("ve") ? "ppv" : "svod"));
                }
            }
        }
        return page(r, found);
    }

    /**
     * The guide search: q holds the name term (p_name_en_us:<term>) and the channels
     * (p_channelId:(a OR b)); it covers today and the next seven days, by start time then channel.
     */
    private Object liveSearch(Request r) {
        String q = String.valueOf(r.query("q"));
        java.util.regex.Matcher term = java.util.regex.Pattern.compile("p_name_en_us:(.*?) OR p_name_zh_tw:").matcher(q);
        String keyword = term.find() ? term.group(1).replace("*", "").replace("\"", "") : "";
        java.util.regex.Matcher ch = java.util.regex.Pattern.compile("p_channelId:\\(([^)]*)\\)").matcher(q);
        List<String> channels = ch.find() ? java.util.Arrays.asList(ch.group(1).split(" OR ")) : null;
        ZoneId zone = ZoneId.systemDefault();
        List<JsonObject> docs = new ArrayList<>();
        for (int day = 0; day <= 7; day++) {
            LocalDate date = LocalDate.now().plusDays(day);
            for (Map.Entry<String, JsonElement> channel : data.getAsJsonObject("epg").entrySet()) {
                if (channels != null && !channels.contains(channel.getKey())) {
                    continue;
                }
                for (JsonElement e : channel.getValue().getAsJsonArray()) {
                    JsonObject slot = e.getAsJsonObject();
                    if (keyword.isEmpty() || !matches(slot.get("name"), keyword)) {
                        continue;
                    }
                    long start = at(date, slot.get("start").getAsString(), zone);
                    JsonObject doc = item("p_channelId", channel.getKey(), "p_key", channel.getKey() + "_" + start,
                            "p_name_en_us", name(slot, "en"), "p_name_zh_tw", name(slot, "zh"),
                            "p_start", String.valueOf(start), "p_end", String.valueOf(at(date, slot.get("end").getAsString(), zone)),
                            "p_startTime", slot.get("start").getAsString(), "p_endTime", slot.get("end").getAsString());
                    docs.add(doc);
                }
            }
        }
        docs.sort(java.util.Comparator.comparing((JsonObject d) -> Long.parseLong(d.get("p_start").getAsString()))
                .thenComparing(d -> d.get("p_channelId").getAsString()));
        int start = Integer.parseInt(r.query("start") == null ? "0" : r.query("start"));
        int rows = Integer.parseInt(r.query("rows") == null ? "10" : r.query("rows"));
        JsonArray page = new JsonArray();
        docs.subList(Math.min(start, docs.size()), Math.min(docs.size(), start + rows)).forEach(page::add);
        JsonObject response = new JsonObject();
        response.addProperty("numFound", docs.size());
        response.add("docs", page);
        JsonObject dataObject = new JsonObject();
        dataObject.add("response", response);
        JsonObject apiStatus = new JsonObject();
        apiStatus.addProperty("status_code", 0);
        JsonObject answer = new JsonObject();
        answer.add("api_status", apiStatus);
        answer.add("data", dataObject);
        return answer;
    }

    /** Prices and purchase state of products (productIdList) or of a series (seriesId); nothing is paid unless a test set it. */
    private Object productDetail(Request r) {
        JsonObject user = user(r);
        String login = user == null ? "" : user.get("loginid").getAsString();
        JsonObject answer = status("SUCCESS");
        String series = r.param("seriesId");
        if (series != null && !series.isEmpty()) {
            JsonObject detail = priced(series, login);
            if (detail == null) {
                return status("PRODUCT_NOT_FOUND");
            }
            detail.addProperty("seriesId", series);
            detail.addProperty("initialEpisodePid", String.valueOf(r.param("initialEpisodePid")));
            answer.add("seriesDetail", detail);
            return answer;
        }
        JsonArray details = new JsonArray();
        for (JsonElement id : r.json().has("productIdList") ? r.json().getAsJsonArray("productIdList") : new JsonArray()) {
            JsonObject detail = priced(id.getAsString(), login);
            if (detail != null) {
                detail.add("productId", id);
                details.add(detail);
            }
        }
        answer.add("ProductDetail", details);
        return answer;
    }

    private JsonObject priced(String productId, String login) {
        JsonObject price = data.getAsJsonObject("prices").getAsJsonObject(productId);
        if (price == null) {
            return null;
        }
        boolean isPaid = paid.contains(login + "/" + productId);
        boolean free = price.get("HD").getAsDouble() == 0 && price.get("SD").getAsDouble() == 0;
        JsonObject detail = new JsonObject();
        detail.add("priceHD", price.get("HD"));
        detail.add("priceSD", price.get("SD"));
        detail.add("cashPointPriceHD", price.get("cashPointHD"));
        detail.add("cashPointPriceSD", price.get("cashPointSD"));
        detail.addProperty("isPaidHD", isPaid);
        detail.addProperty("isPaidSD", isPaid);
        detail.addProperty("isPlayableHD", isPaid);
        detail.addProperty("isPlayableSD", isPaid);
        detail.addProperty("isFree", free);
        detail.addProperty("machineNameHD", "");
        detail.addProperty("machineNameSD", "");
        return detail;
    }

    /** The account's current purchases: none, as checkout answers unpaid. */
    private Object playlist(Request r) {
        if (user(r) == null) {
            return status("NOT_LOGIN");
        }
        JsonObject answer = status("SUCCESS");
        answer.add("productList", new JsonArray());
        answer.add("seriesList", new JsonArray());
        return answer;
    }

    /** The name this device (uuid) was registered under on the device registration page. */
    private Object machineName(Request r) {
        if (user(r) == null) {
            return status("NOT_LOGIN");
        }
        String name = machineNames.get(String.valueOf(r.param("uuid")));
        if (name == null) {
            return status("NO_MACHINE_NAME");
        }
        JsonObject answer = status("SUCCESS");
        answer.addProperty("machineName", name);
        return answer;
    }

    /** The parental check before a mature title: the now ID password (ParentalLockPIN), once the lock is set up. */
    private Object checkParentalLock(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return status("NOT_LOGIN");
        }
        if (!parentalSetUp.contains(user.get("loginid").getAsString())) {
            return status("FIRST_TIME_SETUP");
        }
        return status(user.get("password").getAsString().equals(r.param("ParentalLockPIN")) ? "SUCCESS" : "INVALID_PIN");
    }

    /**
     * A Video Express or SVOD checkout: the now ID password (PIN) must match; the product then
     * plays only if a test set it paid, otherwise the answer is NEED_SUB.
     */
    private Object checkout(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return status("NOT_LOGIN");
        }
        if (fsa(user) == null) {
            return status("BINDING_NOT_FOUND");
        }
        String productId = String.valueOf(r.param("productId"));
        JsonElement stream = data.getAsJsonObject("productStreams").get(productId);
        if (stream == null) {
            return status("PRODUCT_NOT_FOUND");
        }
        if (r.param("PIN") != null && !user.get("password").getAsString().equals(r.param("PIN"))) {
            return status("INVALID_CHECKOUT_PASSWORD");
        }
        if (!paid.contains(user.get("loginid").getAsString() + "/" + productId)) {
            return status("NEED_SUB");
        }
        JsonArray streams = new JsonArray();
        streams.add(stream);
        JsonObject fix = new JsonObject();
        fix.add("2", streams);
        JsonObject hls = new JsonObject();
        hls.add("fix", fix);
        hls.add("adaptive", streams);
        JsonObject assets = new JsonObject();
        assets.add("hls", hls);
        JsonObject answer = status("SUCCESS");
        answer.addProperty("bookmark", 0);
        answer.add("assetFileNameList", assets);
        return answer;
    }

    private static JsonObject hls(String url) {
        JsonArray streams = new JsonArray();
        streams.add(url);
        JsonObject fix = new JsonObject();
        fix.add("2", streams);
        JsonObject hls = new JsonObject();
        hls.add("fix", fix);
        hls.add("adaptive", streams);
        JsonObject asset = new JsonObject();
        asset.add("hls", hls);
        return asset;
    }

    /** A VOD episode's streams and resume point, for a bound account that has paid for it (set by a test). */
    private Object vodUrl(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return status("NOT_LOGIN");
        }
        if (fsa(user) == null) {
            return status("BINDING_NOT_FOUND");
        }
        String productId = String.valueOf(r.param("productId"));
        boolean known = false;
        for (JsonElement p : data.getAsJsonObject("vod").getAsJsonArray("programs")) {
            for (JsonElement ep : p.getAsJsonObject().getAsJsonArray("episodes")) {
                known |= ep.getAsJsonObject().get("episodeId").getAsString().equals(productId);
            }
        }
        if (!known) {
            return status("PRODUCT_NOT_FOUND");
        }
        if (!paid.contains(user.get("loginid").getAsString() + "/" + productId)) {
            return status("NEED_SUB");
        }
        JsonObject answer = status("SUCCESS");
        answer.add("asset", hls("http://streams.example/vod/" + productId + ".m3u8"));
        answer.addProperty("serviceName", "VOD" + productId);
        answer.addProperty("bookmark", bookmarks.getOrDefault(fsa(user), Map.of()).getOrDefault(productId, 0));
        return answer;
    }

    /** The older checkout by TV account (fsa): the product's asset list once paid (set by a test), else NEED_SUB. */
    private Object checkoutAssets(Request r, String productId) throws IOException {
        String fsa = r.param("fsa");
        JsonObject owner = null;
        for (JsonElement e : server.data("nowid").getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (fsa != null && !fsa.isEmpty() && fsa.equals(fsa(u))) {
                owner = u;
            }
        }
        if (owner == null) {
            return status("BINDING_NOT_FOUND");
        }
        if (!paid.contains(owner.get("loginid").getAsString() + "/" + productId)) {
            return status("NEED_SUB");
        }
        JsonArray assets = new JsonArray();
        assets.add("http://streams.example/checkout/" + productId + ".m3u8");
        JsonObject answer = status("SUCCESS");
        answer.add("assetList", assets);
        answer.addProperty("serviceName", "SVC" + productId);
        return answer;
    }

    /** Removes the binding of the account whose TV account (fsa) and netpass id (npid) are given. */
    private Object unbind(Request r) throws IOException {
        String fsa = r.param("fsa");
        if (fsa == null || fsa.isEmpty() || r.param("npid") == null) {
            return status("MISSING_INPUT");
        }
        for (JsonElement e : server.data("nowid").getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (fsa.equals(fsa(u)) && u.get("npid").getAsString().equals(r.param("npid"))) {
                unbound.add(u.get("loginid").getAsString());
                return status("SUCCESS");
            }
        }
        return status("BINDING_NOT_FOUND");
    }

    /** data: {"data":[{"pid":..., "time":...}]}, the resume points in seconds of the TV account (fsa). */
    private Object setBookmark(Request r) {
        String fsa = r.param("fsa");
        if (fsa == null || fsa.isEmpty()) {
            return status("BINDING_NOT_FOUND");
        }
        for (JsonElement e : com.google.gson.JsonParser.parseString(r.param("data")).getAsJsonObject().getAsJsonArray("data")) {
            JsonObject b = e.getAsJsonObject();
            bookmarks.computeIfAbsent(fsa, k -> new LinkedHashMap<>()).put(b.get("pid").getAsString(), b.get("time").getAsInt());
        }
        return status("SUCCESS");
    }

    private Object removeBookmarks(Request r) {
        String fsa = r.param("fsa");
        Map<String, Integer> marks = bookmarks.get(fsa);
        for (JsonElement e : com.google.gson.JsonParser.parseString(r.param("data")).getAsJsonObject().getAsJsonArray("data")) {
            if (marks != null) {
                marks.remove(e.getAsJsonObject().get("pid").getAsString());
            }
        }
        return status("SUCCESS");
    }

    /** The signed-in account of an account page (its NOWSESSIONID cookie), or null. */
    private JsonObject pageUser(Request r) {
        return server.part(NowIdRoutes.class).userOfSession(r.cookie("NOWSESSIONID"));
    }

    static LocalServer.Reply html(String body) {
        return LocalServer.Reply.bytes(("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** An account page: a form posting its fields back to the same page. */
    private Object form(Request r, String title, String... fields) {
        if (pageUser(r) == null) {
            return html("<p>Please sign in.</p><a href=\"close\">Close</a>");
        }
        StringBuilder body = new StringBuilder("<h1>" + title + "</h1><form method=\"post\">");
        for (String f : fields) {
            body.append("<label>").append(f).append(" <input name=\"").append(f).append(f.contains("assword") ? "\" type=\"password\">" : "\">").append("</label>");
        }
        return html(body.append("<button>OK</button></form>").toString());
    }

    /** Ends an account page: the app closes it on a URL ending in "close". */
    private static LocalServer.Reply close() {
        return LocalServer.Reply.status(302, "").header("Location", "/id.now.com/nowidform/close");
    }

    private Object changePassword(Request r) {
        JsonObject user = pageUser(r);
        if (user == null) {
            return LocalServer.Reply.status(401, "not signed in");
        }
        String newPassword = r.param("newPassword");
        if (!user.get("password").getAsString().equals(r.param("oldPassword")) || newPassword == null || newPassword.length() < 6) {
            return html("<p>The password was not changed.</p><a href=\"changepassword\">Back</a>");
        }
        user.addProperty("password", newPassword);
        return close();
    }

    /** Binds the signed-in account to a TV account of data/legacy.json's tvAccounts. */
    private Object bind(Request r) {
        JsonObject user = pageUser(r);
        if (user == null) {
            return LocalServer.Reply.status(401, "not signed in");
        }
        for (JsonElement e : data.getAsJsonArray("tvAccounts")) {
            JsonObject account = e.getAsJsonObject();
            if (account.get("fsa").getAsString().equalsIgnoreCase(String.valueOf(r.param("fsa")))) {
                user.add("fsa", account.get("fsa"));
                user.add("npid", account.get("npid"));
                unbound.remove(user.get("loginid").getAsString());
                return close();
            }
        }
        return html("<p>No such TV account.</p><a href=\"binding\">Back</a>");
    }

    static String attr(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    /**
     * The device registration page: the app posts its callbacks (playURL, closeURL) and the device;
     * the page asks for a name, unique among the TV account's devices, and goes to playURL once it
     * is saved (closeURL on cancel).
     */
    private Object registerDevice(Request r) {
        String fsa = r.param("fsa");
        String device = r.param("deviceID");
        if (fsa == null || fsa.isEmpty() || device == null || device.isEmpty()) {
            return html("<p>Please sign in with a bound now ID.</p><a href=\"" + attr(r.param("closeURL")) + "\">Close</a>");
        }
        String name = r.param("deviceName");
        String error = "";
        if (name != null) {
            name = name.trim();
            boolean taken = false;
            for (Map.Entry<String, String> e : machineNames.entrySet()) {
                taken |= !e.getKey().equals(device) && e.getValue().equalsIgnoreCase(name) && fsa.equals(deviceOwners.get(e.getKey()));
            }
            if (!name.isEmpty() && !taken) {
                machineNames.put(device, name);
                deviceOwners.put(device, fsa);
                return LocalServer.Reply.status(302, "").header("Location", r.param("playURL"));
            }
            error = name.isEmpty() ? "<p>Please enter a name.</p>" : "<p>That name is used by another device.</p>";
        }
        StringBuilder form = new StringBuilder("<h1>Register this device</h1>" + error + "<form method=\"post\">");
        for (String field : new String[]{"playURL", "closeURL", "nowID", "fsa", "platform", "deviceID"}) {
            form.append("<input type=\"hidden\" name=\"").append(field).append("\" value=\"").append(attr(r.param(field))).append("\">");
        }
        form.append("<label>Device name <input name=\"deviceName\"></label><button>Save</button></form>");
        form.append("<a href=\"").append(attr(r.param("closeURL"))).append("\">Cancel</a>");
        return html(form.toString());
    }

    /**
     * The plan list (subscribemobile/<lang>/.../listplan) and a plan's subscription, which the
     * stand-in answers unpaid: no payment is taken and the page offers only closeurl.
     */
    private Object subscription(Request r) {
        String lang = r.rest.startsWith("zh") ? "zh" : "en";
        String close = attr(r.param("closeurl"));
        if (r.param("plan") != null) {
            return html("<p>The subscription was not completed: no payment was taken.</p><a href=\"" + close + "\">Close</a>");
        }
        StringBuilder page = new StringBuilder("<h1>Plans</h1>");
        for (JsonElement e : data.getAsJsonArray("plans")) {
            JsonObject plan = e.getAsJsonObject();
            page.append("<form method=\"post\"><input type=\"hidden\" name=\"closeurl\" value=\"").append(close)
                    .append("\"><input type=\"hidden\" name=\"plan\" value=\"").append(attr(plan.get("id").getAsString()))
                    .append("\">").append(attr(name(plan, lang))).append(" HK$").append(plan.get("monthlyPrice").getAsInt())
                    .append("/month <button>Subscribe</button></form>");
        }
        return html(page.append("<a href=\"").append(close).append("\">Close</a>").toString());
    }

    /** The app's static pages, <lang>/<page>_android.html (the user guide, the related apps). */
    private Object appPage(Request r) {
        String[] parts = r.rest.split("/");
        if (parts.length != 2 || !parts[1].endsWith("_android.html")) {
            return LocalServer.Reply.status(404, "no page " + r.rest);
        }
        JsonObject page = data.getAsJsonObject("appPages").getAsJsonObject(parts[1].replace("_android.html", ""));
        String lang = parts[0].startsWith("zh") ? "zh" : "en";
        return page == null ? LocalServer.Reply.status(404, "no page " + r.rest) : html(page.get(lang).getAsString());
    }
}
