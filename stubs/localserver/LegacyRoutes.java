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

    private JsonObject data;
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
        URI tnc = URI.create(config.get("tncURL").getAsString().replace("[lang]", ""));
        String tncPath = "/" + tnc.getHost() + tnc.getPath().substring(0, tnc.getPath().lastIndexOf('/') + 1);
        server.on("GET", tncPath + "*", this::terms);
        String proxy = "/ctlproxy.nowplayer.now.com/proxy/pool/";
        server.on("POST", proxy + "acquireToken.action", this::acquire);
        server.on("POST", proxy + "acquirePPVToken.action", this::acquire);
        server.on("POST", proxy + "acquireSVODToken.action", this::acquire);
        server.on("POST", proxy + "keepAlive.action", this::keepAlive);
        server.on("POST", proxy + "termToken.action", this::terminate);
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

    private Object terms(Request r) {
        String suffix = r.rest.replaceFirst("^tnc", "").replaceFirst("\\.html$", "");
        JsonElement text = data.getAsJsonObject("tnc").get(suffix);
        return text == null ? LocalServer.Reply.status(404, "no terms " + r.rest) : text.getAsString();
    }

    private static String name(JsonObject o, String lang) {
        return o.getAsJsonObject("name").get(lang).getAsString();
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
        }
        return zip(files);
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
}
