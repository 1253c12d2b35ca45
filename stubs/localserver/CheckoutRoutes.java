// Stands in for the checkout, entitlement, bookmark and group-watch session servers: free content gets a stream, paid content answers unpaid.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Checkout of the products in data/checkout.json. A free product, or one the signed-in user has
 * paid for, gets its stream and a concurrency token (for the control proxy); any other answers
 * NEED_SUB (subscription content) or PURCHASE_FAIL (a rental, once the account's password is given:
 * payment is not taken here).
 * Entitlements start empty: only a test sets one, with {@link #setPaid(String, String)}.
 * Also: product detail with the user's entitlement, the recording subscription, bookmarks per user.
 */
public class CheckoutRoutes implements LocalServer.Part {
    private LocalServer server;
    private JsonObject data;
    private final Map<String, Set<String>> paid = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> bookmarks = new HashMap<>();
    /** Parental-lock PINs per login id, set through verifyID. */
    private final Map<String, String> pins = new HashMap<>();
    /** Machine names per login id and device. */
    private final Map<String, String> machineNames = new HashMap<>();
    /** Group-watch sessions: session id -> channel. */
    private final Map<String, String> groupWatch = new HashMap<>();
    /** Tokens handed out by checkout: token -> [user npid, pool, product id]. */
    private final Map<String, String[]> tokens = new HashMap<>();
    /** The devices (deviceId) each login id has checked out on, up to data's deviceLimit. */
    private final Map<String, Set<String>> devices = new HashMap<>();
    /** The catalogue's mature titles (category III), which the profile's mature lock guards. */
    private final Set<String> mature = new HashSet<>();
    /** The episodes of each of the catalogue's series that checkout sells. */
    private final Map<String, Set<String>> episodes = new HashMap<>();

    @Override
    public void register(LocalServer server) throws IOException {
        this.server = server;
        data = server.data("checkout");
        for (JsonElement p : server.data("catalog").getAsJsonArray("products")) {
            if ("III".equals(p.getAsJsonObject().get("classification").getAsString())) {
                mature.add(p.getAsJsonObject().get("episodeId").getAsString());
            }
            if (p.getAsJsonObject().has("seriesId") && data.getAsJsonObject("products").has(p.getAsJsonObject().get("episodeId").getAsString())) {
                episodes.computeIfAbsent(p.getAsJsonObject().get("seriesId").getAsString(), k -> new HashSet<>()).add(p.getAsJsonObject().get("episodeId").getAsString());
            }
        }
        server.on("POST", "/webtvapi_checkout/*/*/getVodURL", r -> checkout(r, r.param("contentId")));
        server.on("POST", "/webtvapi_checkout/*/*/getLiveURL", r -> checkout(r, r.param("channelno")));
        server.on("POST", "/webtvapi_checkout/*/*/getStartOverURL", r -> checkout(r, r.param("contentId")));
        server.on("POST", "/webtvapi_checkout/*/*/checkoutMovie", r -> checkout(r, r.param("productId")));
        // the AI assistant: its page's URL (as the stream) and a concurrency token
        server.on("POST", "/webtvapi_checkout/*/*/checkoutAIAssistant", r -> checkout(r, "AI_ASSISTANT"));
        server.on("POST", "/webtvapi/*/*/getProductDetail", this::productDetail);
        // a partner library (Disney+...): entitled only when a test sets the library paid
        server.on("POST", "/webtvapi_checkout/*/*/checkLibraryEntitlement", r -> user(r) == null ? answer("NOT_LOGIN")
                : answer(isPaid(user(r).get("loginid").getAsString(), String.valueOf(r.param("libraryId"))) ? "SUCCESS" : "NEED_SUB"));
        server.on("POST", "/account.now.com/MyAccount/api/rb/checkdcballowed", this::carrierBilling);
        server.on("POST", "/webtvapi/*/*/resumeDownloadURL", r -> {
            String[] owner = tokens.get(String.valueOf(r.param("drmToken")));
            return owner == null ? answer("DRM_TOKEN_ERROR") : checkout(r, owner[2]);
        });
        server.on("POST", "/webtvapi/*/*/getMachineNameByUUID", this::machineName);
        server.on("POST", "/webtvapi/*/*/verifyID", this::verifyId);
        server.on("POST", "/webtvapi/*/*/checkParentalLock", this::checkParentalLock);
        for (String files : new String[]{"/images.example/shares/chapters/vod/*", "/images.now-tv.com/shares/chapters/vod/*", "/images.streaming.example/shares/chapters/vod/*"}) {
            server.on("GET", files, this::chapters);
        }
        server.on("GET", "/watchparty.example/KOL/GetRoomList/*", r -> {
            JsonObject room = data.getAsJsonObject("kolRooms").getAsJsonObject(r.rest);
            return room == null ? LocalServer.Reply.status(404, "no room list for " + r.rest) : room;
        });
        server.on("POST", "/groupwatch-api.example/groupwatch/createsession", r -> {
            if (user(r) == null) {
                return answer("NOT_LOGIN");
            }
            String session = UUID.randomUUID().toString().replace("-", "");
            groupWatch.put(session, String.valueOf(r.param("channel")));
            return groupWatchSession(session);
        });
        server.on("POST", "/groupwatch-api.example/groupwatch/getsession", r ->
                user(r) == null ? answer("NOT_LOGIN") : groupWatchSession(String.valueOf(r.param("sessionId"))));
        // the recording (nPVR) subscription: an entitlement of the account's data (nowid.json's hasPVR)
        server.on("POST", "/catalogapi.example/PVR/getPVRSubscription", r -> user(r) == null ? answer("NOT_LOGIN")
                : answer(user(r).has("hasPVR") && user(r).get("hasPVR").getAsBoolean() ? "SUCCESS" : "NEED_SUB"));
        server.on("POST", "/catalogapi.example/ContentQPA/getBookmark", this::getBookmark);
        server.on("POST", "/catalogapi.example/ContentQPA/setBookmark", this::setBookmark);
        server.on("POST", "/catalogapi.example/ContentQPA/removeBookmark", this::removeBookmark);
    }

    /** Test-only: the user (login id) has paid for the product. */
    public void setPaid(String loginId, String productId) {
        paid.computeIfAbsent(loginId, k -> new HashSet<>()).add(productId);
    }

    /** Test-only: how many devices an account may check out on. */
    public void setDeviceLimit(int limit) {
        data.addProperty("deviceLimit", limit);
    }

    /** Whether the user (login id) has paid for the product. */
    public boolean isPaid(String loginId, String productId) {
        return paid.getOrDefault(loginId, Set.of()).contains(productId);
    }

    /** The user's (login id) bookmark of the product as setBookmark stored it, or null. */
    public JsonObject bookmark(String loginId, String productId) {
        return bookmarks.getOrDefault(loginId, Map.of()).get(productId);
    }

    /** The user and pool of a token that checkout issued, or null. */
    public String[] tokenOwner(String token) {
        return tokens.get(token);
    }

    private JsonObject user(Request r) {
        return server.part(NowIdRoutes.class).userOf(r);
    }

    private static JsonObject answer(String responseCode) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", responseCode);
        return o;
    }

    private boolean entitled(JsonObject user, String productId, JsonObject product) {
        return product.get("free").getAsBoolean()
                || (user != null && isPaid(user.get("loginid").getAsString(), productId));
    }

    /**
     * Whether the user has the item (a channel, a product; a series, one of its episodes): what checkout
     * answers (free, or paid; a guest, null, free only), or the item's own isSubscribed where checkout does not sell it.
     */
    public boolean subscribed(JsonObject user, String id, JsonObject item) {
        if (episodes.containsKey(id)) {
            return episodes.get(id).stream().anyMatch(e -> subscribed(user, e, null));
        }
        JsonObject product = data.getAsJsonObject("products").getAsJsonObject(id);
        return product != null ? entitled(user, id, product) : item != null && item.get("isSubscribed").getAsBoolean();
    }

    private Object checkout(Request r, String productId) {
        JsonObject user = user(r);
        if (user == null) {
            return answer("NOT_LOGIN");
        }
        JsonObject product = productId == null ? null : data.getAsJsonObject("products").getAsJsonObject(productId);
        if (product == null) {
            return answer("PRODUCT_NOT_FOUND");
        }
        if (!entitled(user, productId, product)) {
            if ("ve".equals(product.get("type").getAsString())) {
                // a rental confirms the account's password before the payment, which is not taken here
                return answer(user.get("password").getAsString().equals(r.param("checkoutPassword")) ? "PURCHASE_FAIL" : "INVALID_CHECKOUT_PASSWORD");
            }
            JsonObject o = answer("NEED_SUB");
            o.add("subscribeChannel", product.get("subscribeChannel"));
            return o;
        }
        Set<String> own = devices.computeIfAbsent(user.get("loginid").getAsString(), k -> new LinkedHashSet<>());
        if (!own.contains(r.param("deviceId")) && own.size() >= data.get("deviceLimit").getAsInt()) {
            return answer("DEVICE_NOT_REGISTER");
        }
        own.add(r.param("deviceId"));
        // the app sends the mature lock's password (the account's now ID password) as the checkout profile
        String lock = parentalLock(r, user, productId, r.param("checkoutProfile"));
        if (lock != null) {
            return answer(lock);
        }
        String token = UUID.randomUUID().toString();
        String pool = product.get("pool").getAsString();
        tokens.put(token, new String[]{user.get("npid").getAsString(), pool, productId});
        JsonObject o = answer("SUCCESS");
        JsonObject hls = new JsonObject();
        JsonArray adaptive = new JsonArray();
        // a stream given as a path lies on this server (the AI assistant's page, which its WebView loads as it is)
        String stream = product.get("stream").getAsString();
        adaptive.add(stream.startsWith("/") ? server.url() + stream : stream);
        hls.add("adaptive", adaptive);
        JsonObject asset = new JsonObject();
        asset.add("hls", hls);
        o.add("asset", asset);
        o.addProperty("token", token);
        if (r.param("download") != null) {
            // a VOD checkout (getVodURL, whose request has the download flag) is ticket enabled: the
            // stream downloader keeps the ticket and resumes a download with it (resumeDownloadURL's drmToken)
            o.addProperty("ticket", token);
        }
        o.addProperty("pool", pool);
        o.addProperty("keepAliveInterval", data.get("keepAliveInterval").getAsInt());
        JsonObject mark = bookmarksOf(user).get(productId);
        o.addProperty("bookmark", mark == null ? 0 : mark.get("bookmark").getAsInt());
        // the licence's hours (the stream downloader counts a download's expiry from its completion)
        if (product.has("rentalHours")) {
            o.add("expiry", product.get("rentalHours"));
        } else if (r.param("download") != null) {
            o.add("expiry", product.has("licenceHours") ? product.get("licenceHours") : data.get("licenceHours"));
        }
        return o;
    }

    /**
     * A group-watch session with its two tokens, header.payload.signature with a URL-safe Base64
     * JSON payload: gwSession for the video-chat room (the routing URL "grout" of this server and
     * the room "rid"), gwSession2 for the playback sync (the sync server "url" and the "groupId").
     */
    private Object groupWatchSession(String session) {
        if (!groupWatch.containsKey(session)) {
            return answer("SESSION_EXPIRED");
        }
        JsonObject room = new JsonObject();
        room.addProperty("grout", server.url() + "/wt/grout");
        room.addProperty("rid", session);
        JsonObject sync = new JsonObject();
        sync.addProperty("url", server.part(WtRoutes.class).url() + "/sync");
        sync.addProperty("groupId", session);
        JsonObject o = answer("SUCCESS");
        o.addProperty("sessionId", session);
        o.addProperty("channel", groupWatch.get(session));
        o.addProperty("gwSession", jwt(room, UUID.randomUUID().toString()));
        o.addProperty("gwSession2", jwt(sync, UUID.randomUUID().toString()));
        return o;
    }

    private static String jwt(JsonObject payload, String signature) {
        java.util.Base64.Encoder b64 = java.util.Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{}".getBytes(java.nio.charset.StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(payload.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)) + "." + signature;
    }

    /** Carrier billing is allowed for an account whose mobile number (msisdn) is on a network of data's carrierBilling. */
    private Object carrierBilling(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return answer("NOT_LOGIN");
        }
        String msisdn = user.has("msisdn") && !user.get("msisdn").isJsonNull() ? user.get("msisdn").getAsString() : "";
        boolean allowed = false;
        for (JsonElement prefix : data.getAsJsonObject("carrierBilling").getAsJsonArray("msisdnPrefixes")) {
            allowed |= msisdn.startsWith(prefix.getAsString());
        }
        JsonObject o = answer("SUCCESS");
        o.addProperty("success", true);
        o.addProperty("isDcbAllowed", allowed);
        o.addProperty("correlationID", UUID.randomUUID().toString());
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        return o;
    }

    /** The device's name for the account: the first checkout device gets "Device 1", the next "Device 2"... */
    private Object machineName(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return answer("NOT_LOGIN");
        }
        String login = user.get("loginid").getAsString();
        String device = String.valueOf(r.param("deviceId"));
        String name = machineNames.get(login + "/" + device);
        if (name == null) {
            long count = machineNames.keySet().stream().filter(k -> k.startsWith(login + "/")).count();
            name = "Device " + (count + 1);
            machineNames.put(login + "/" + device, name);
        }
        JsonObject o = answer("SUCCESS");
        o.addProperty("machineName", name);
        return o;
    }

    /** Sets the parental-lock PIN once the account holder's ID document matches. */
    private Object verifyId(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return answer("NOT_LOGIN");
        }
        if (!user.has("idType") || !user.get("idType").getAsString().equals(r.param("idType"))) {
            return answer("INVALID_ID_TYPE");
        }
        if (!user.get("idValue").getAsString().equalsIgnoreCase(String.valueOf(r.param("idValue")))) {
            return answer("INVALID_ID");
        }
        String pin = r.param("newPin");
        if (pin == null || !pin.matches("\\d{4}")) {
            return answer("INVALID_INPUT");
        }
        pins.put(user.get("loginid").getAsString(), pin);
        return answer("SUCCESS");
    }

    /** NPXCheckout.parentLockCheck: its model carries the product in "rating" and the password in "checksum". */
    private Object checkParentalLock(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return answer("NOT_LOGIN");
        }
        String lock = parentalLock(r, user, r.param("rating"), r.param("checksum"));
        return answer(lock == null ? "SUCCESS" : lock);
    }

    /**
     * A mature title, while the request's profile has the mature lock on, needs the account's
     * password: NO_PIN without one, INVALID_PIN for another; null when it may play.
     */
    private String parentalLock(Request r, JsonObject user, String productId, String password) {
        if (!mature.contains(productId) || !server.part(MyNowRoutes.class).matureLock(user, r.param("mupId"))) {
            return null;
        }
        if (password == null || password.isEmpty()) {
            return "NO_PIN";
        }
        return user.get("password").getAsString().equals(password) ? null : "INVALID_PIN";
    }

    /** The TV+ chapter file of an asset in a language: <first six of id>/<id>_<lang>[_<version>].json. */
    private Object chapters(Request r) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[^/]+/([^_/]+)_([^_.]+)(_[^.]+)?\\.json").matcher(r.rest);
        JsonObject asset = m.matches() ? data.getAsJsonObject("chapters").getAsJsonObject(m.group(1)) : null;
        JsonElement events = asset == null ? null : asset.get(m.group(2).startsWith("zh") ? "zh" : "en");
        if (events == null) {
            return LocalServer.Reply.status(404, "no chapters for " + r.rest);
        }
        JsonObject d = new JsonObject();
        d.add("events", events);
        JsonObject o = new JsonObject();
        o.add("data", d);
        return o;
    }

    private Object productDetail(Request r) {
        JsonObject user = user(r);
        JsonObject products = data.getAsJsonObject("products");
        JsonArray list = new JsonArray();
        JsonElement ids = r.json().get("productIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject product = products.getAsJsonObject(id.getAsString());
                if (product != null) {
                    list.add(detail(user, id.getAsString(), product));
                }
            }
        }
        JsonObject o = answer("SUCCESS");
        o.add("ProductDetail", list);
        String episode = r.param("initialEpisodePid");
        if (episode != null && products.has(episode)) {
            JsonObject series = detail(user, episode, products.getAsJsonObject(episode));
            series.addProperty("seriesId", r.param("seriesId"));
            o.add("seriesDetail", series);
        }
        return o;
    }

    private JsonObject detail(JsonObject user, String id, JsonObject product) {
        boolean free = product.get("free").getAsBoolean();
        boolean entitled = entitled(user, id, product);
        JsonObject d = new JsonObject();
        d.addProperty("productId", id);
        for (String key : new String[]{"priceHD", "priceSD", "cashPointPriceHD", "cashPointPriceSD"}) {
            d.addProperty(key, product.has(key) ? product.get(key).getAsFloat() : -1f);
        }
        d.addProperty("isFree", free);
        d.addProperty("isPaidHD", entitled && !free);
        d.addProperty("isPaidSD", entitled && !free);
        d.addProperty("isPlayableHD", entitled);
        d.addProperty("isPlayableSD", entitled);
        return d;
    }

    private Map<String, JsonObject> bookmarksOf(JsonObject user) {
        return bookmarks.computeIfAbsent(user.get("loginid").getAsString(), k -> new LinkedHashMap<>());
    }

    private Object getBookmark(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return answer("NOT_LOGIN");
        }
        JsonArray list = new JsonArray();
        JsonElement pids = r.json().get("productList");
        Map<String, JsonObject> marks = bookmarksOf(user);
        if (pids != null && pids.isJsonArray()) {
            for (JsonElement item : pids.getAsJsonArray()) {
                String pid = item.getAsJsonObject().get("pid").getAsString();
                if (marks.containsKey(pid)) {
                    list.add(marks.get(pid));
                }
            }
        }
        JsonObject o = answer("SUCCESS");
        o.add("response", list);
        return o;
    }

    private Object setBookmark(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return answer("NOT_LOGIN");
        }
        JsonElement items = r.json().get("productList");
        if (items == null || !items.isJsonArray()) {
            return answer("MISSING_INPUT");
        }
        for (JsonElement item : items.getAsJsonArray()) {
            JsonObject mark = item.getAsJsonObject().deepCopy();
            mark.addProperty("time", System.currentTimeMillis());
            bookmarksOf(user).put(mark.get("pid").getAsString(), mark);
        }
        return answer("SUCCESS");
    }

    private Object removeBookmark(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return answer("NOT_LOGIN");
        }
        JsonElement items = r.json().get("productList");
        if (items != null && items.isJsonArray()) {
            for (JsonElement item : items.getAsJsonArray()) {
                bookmarksOf(user).remove(item.getAsJsonObject().get("pid").getAsString());
            }
        }
        return answer("SUCCESS");
    }
}
