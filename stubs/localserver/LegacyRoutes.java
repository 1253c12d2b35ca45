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
    }

    /** Lets the account watch the live channel (tests only: live channels answer unpaid otherwise). */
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
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB);
                int rgb = Integer.parseInt(c.get("color").getAsString().substring(1), 16);
                for (int y = 0; y < size; y++) {
                    for (int x = 0; x < size; x++) {
                        image.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                javax.imageio.ImageIO.write(image, "png", png);
                return LocalServer.Reply.bytes(png.toByteArray(), "image/png");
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

    private Object updateSession(Request r) {
        JsonObject user = user(r);
        JsonObject answer = new JsonObject();
        answer.addProperty("isLogin", user != null);
        answer.addProperty("refreshTime", 600);
        if (user != null) {
            answer.addProperty("NOWSESSIONID", r.param("cookie"));
            answer.add("loginid", user.get("loginid"));
            answer.addProperty("isActivated", !user.get("verifiedDate").isJsonNull() && !user.get("verifiedDate").getAsString().isEmpty());
            answer.addProperty("isBinded", !user.get("fsa").isJsonNull());
            answer.addProperty("fsa", user.get("fsa").isJsonNull() ? "" : user.get("fsa").getAsString());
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
        if (user.get("fsa").isJsonNull()) {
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
        JsonArray streams = new JsonArray();
        streams.add(channel.get("stream"));
        JsonObject fix = new JsonObject();
        fix.add("2", streams);
        JsonObject hls = new JsonObject();
        hls.add("fix", fix);
        hls.add("adaptive", streams);
        JsonObject asset = new JsonObject();
        asset.add("hls", hls);
        JsonObject answer = status("SUCCESS");
        answer.add("asset", asset);
        answer.addProperty("serviceName", "LIVE" + channelId);
        return answer;
    }
}
