// Stands in for the group-watch servers: the video-chat signalling server (JSON-RPC rooms, /room) and the playback sync server (/sync).
package localserver;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One WebSocket server on 127.0.0.1 for both protocols. /room?token=JWT joins the room the token's
 * "rid" names and speaks JSON-RPC 2.0 (service mode SFU, no ICE servers: media stays local).
 * /sync?groupId=..&name=.. joins a sync group and relays play, pause and seek to the others.
 */
public final class WtServer extends WebSocketServer {
    private final CountDownLatch started = new CountDownLatch(1);
    /** Guards rooms and groups; not the server itself, whose stop() holds that monitor while it waits. */
    private final Object lock = new Object();
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<String, Map<String, Member>> rooms = new HashMap<>();
    private final Map<String, Map<String, Client>> groups = new HashMap<>();

    private WtServer(InetSocketAddress address) {
        super(address);
        setReuseAddr(true);
        // Its threads must not keep the JVM of a test or of the start alive.
        setDaemon(true);
    }

    /** A running server; port 0 picks a free one. */
    public static WtServer start(int port) throws InterruptedException {
        WtServer server = new WtServer(new InetSocketAddress("127.0.0.1", port));
        server.start();
        if (!server.started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("WebSocket server did not start");
        }
        return server;
    }

    /** The base URL the clients connect to, e.g. ws://127.0.0.1:40123 */
    public String url() {
        return "ws://127.0.0.1:" + getPort();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        synchronized (lock) {
            try {
                open(conn, handshake);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void open(WebSocket conn, ClientHandshake handshake) throws JSONException {
        URI uri = URI.create(handshake.getResourceDescriptor());
        Map<String, String> query = query(uri.getRawQuery());
        if ("/room".equals(uri.getPath())) {
            conn.setAttachment(new Member(conn, roomOf(query.get("token"))));
        } else if ("/sync".equals(uri.getPath()) && query.containsKey("groupId")) {
            Client client = new Client(conn, query.get("groupId"), query.getOrDefault("name", ""));
            conn.setAttachment(client);
            groups.computeIfAbsent(client.group, g -> new LinkedHashMap<>()).put(client.id, client);
            conn.send(message("frequency", new JSONObject().put("id", client.id).put("seconds", 1)));
            sendClientList(client.group);
        } else {
            conn.close(1008, "unknown path " + uri.getPath());
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (lock) {
            try {
                close(conn);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void close(WebSocket conn) throws JSONException {
        Object who = conn.getAttachment();
        if (who instanceof Member) {
            Member m = (Member) who;
            if (m.id != null && rooms.getOrDefault(m.room, Map.of()).containsKey(m.id)) {
                leave(m, true);
            }
        } else if (who instanceof Client) {
            Client c = (Client) who;
            Map<String, Client> group = groups.get(c.group);
            if (group != null) {
                group.remove(c.id);
                sendClientList(c.group);
            }
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Object who = conn.getAttachment();
        synchronized (lock) {
            onMessage(conn, who, text);
        }
    }

    private void onMessage(WebSocket conn, Object who, String text) {
        try {
            if (who instanceof Member) {
                onRpc((Member) who, new JSONObject(text));
            } else if (who instanceof Client) {
                onSync((Client) who, new JSONObject(text));
            }
        } catch (JSONException e) {
            conn.send("{\"jsonrpc\":\"2.0\",\"id\":null,\"error\":{\"code\":-32700,\"message\":\"Parse error\"}}");
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("WtServer: " + ex);
    }

    // ---- signalling (JSON-RPC) ----

    private void onRpc(Member m, JSONObject req) throws JSONException {
        String method = req.optString("method");
        Object id = req.opt("id");
        JSONObject params = req.optJSONObject("params");
        if (params == null) params = new JSONObject();
        if (m.id == null && !"getIce".equals(method) && !"connect".equals(method)) {
            error(m, id, 401, "Not joined");
            return;
        }
        JSONObject result = new JSONObject();
        switch (method) {
            case "getIce":
                result.put("value", new JSONArray());
                break;
            case "connect":
                join(m, params);
                result.put("sessionId", m.id).put("secret", m.secret).put("serviceMode", "sfu")
                        .put("participants", others(m));
                break;
            case "startMediaStream":
                m.info.put("isBroadcaster", true).put("streamAudio", params.optBoolean("audioEnabled", true))
                        .put("streamVideo", params.optBoolean("videoEnabled", true));
                notifyOthers(m, "mediaStarted", new JSONObject().put("participant", m.info));
                result.put("participantId", m.id).put("sdpAnswer", answer(params.optString("sdpOffer")));
                break;
            case "stopMediaStream":
                m.info.put("isBroadcaster", false).put("streamAudio", false).put("streamVideo", false);
                notifyOthers(m, "mediaStopped", new JSONObject().put("participant", m.info));
                result.put("participantId", m.id);
                break;
            case "subscribeOnMediaStream":
            case "unsubscribeFromMediaStream": {
                Member target = room(m).get(params.optString("participantId"));
                if (target == null) {
                    error(m, id, 404, "No such participant");
                    return;
                }
                result.put("participantId", target.id).put("participants", new JSONArray().put(target.info));
                if (method.startsWith("subscribe")) result.put("sdpAnswer", answer(params.optString("sdpOffer")));
                break;
            }
            case "updateSettings": {
                String type = params.optString("mediaType");
                boolean on = "ENABLED".equals(params.optString("mediaState"));
                if (!"VIDEO".equals(type)) m.info.put("audioEnabled", on);
                if (!"AUDIO".equals(type)) m.info.put("videoEnabled", on);
                notifyOthers(m, "mediaStateChanged", new JSONObject().put("participantId", m.id)
                        .put("mediaType", type).put("mediaState", params.optString("mediaState")));
                result.put("ok", true);
                break;
            }
            case "getSessionState":
                result.put("sessionId", m.id).put("secret", m.secret).put("serviceMode", "sfu")
                        .put("participants", others(m));
                break;
            case "sendNotification":
                notifyOthers(m, "notification", new JSONObject().put("participantId", m.id)
                        .put("notification", params.optString("notification")));
                result.put("ok", true);
                break;
            case "leaveRoom":
                leave(m, params.optBoolean("forceConnectionLost", false));
                result.put("ok", true);
                break;
            case "addIceCandidate":
            case "incomingConnectionResponse":
            case "mosUpdate":
                result.put("ok", true);
                break;
            default:
                error(m, id, -32601, "Method not found");
                return;
        }
        m.conn.send(new JSONObject().put("jsonrpc", "2.0").put("id", id).put("result", result).toString());
    }

    private void join(Member m, JSONObject params) throws JSONException {
        Map<String, Member> room = rooms.computeIfAbsent(m.room, r -> new LinkedHashMap<>());
        if (m.id != null) room.remove(m.id);
        m.id = "p" + ids.incrementAndGet();
        m.secret = UUID.randomUUID().toString();
        String type = params.optString("participantType", "FULL_PARTICIPANT");
        m.info = new JSONObject().put("id", m.id).put("name", params.optString("user"))
                .put("participantType", type).put("oldParticipantId", params.optString("oldParticipantId"))
                .put("isViewer", "VIEWER".equals(type)).put("isBroadcaster", false).put("isSynchronizer", false)
                .put("audioEnabled", true).put("videoEnabled", true).put("streamAudio", false)
                .put("streamVideo", false).put("timestamp", System.currentTimeMillis());
        room.put(m.id, m);
        notifyOthers(m, "participantJoined", new JSONObject().put("participant", m.info));
    }

    private void leave(Member m, boolean connectionLost) throws JSONException {
        room(m).remove(m.id);
        notifyOthers(m, "participantLeft", new JSONObject().put("participantId", m.id)
                .put("connectionLost", connectionLost));
    }

    private Map<String, Member> room(Member m) {
        return rooms.computeIfAbsent(m.room, r -> new LinkedHashMap<>());
    }

    private JSONArray others(Member m) throws JSONException {
        JSONArray list = new JSONArray();
        for (Member o : room(m).values()) {
            if (o != m) list.put(o.info);
        }
        return list;
    }

    private void notifyOthers(Member m, String method, JSONObject params) throws JSONException {
        String text = new JSONObject().put("jsonrpc", "2.0").put("method", method).put("params", params).toString();
        for (Member o : room(m).values()) {
            if (o != m && o.conn.isOpen()) o.conn.send(text);
        }
    }

    private static void error(Member m, Object id, int code, String message) throws JSONException {
        m.conn.send(new JSONObject().put("jsonrpc", "2.0").put("id", id)
                .put("error", new JSONObject().put("code", code).put("message", message)).toString());
    }

    /** No media flows here: the answer mirrors the offer, taking the active DTLS role. */
    private static String answer(String offer) {
        return offer.replace("a=setup:actpass", "a=setup:active");
    }

    /** The room a token's payload names ("rid"); tokens without one share the room "default". */
    private static String roomOf(String token) {
        try {
            String payload = new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8);
            return new JSONObject(payload).optString("rid", "default");
        } catch (RuntimeException | JSONException e) {
            return "default";
        }
    }

    // ---- sync ----

    private void onSync(Client c, JSONObject msg) throws JSONException {
        JSONObject data = msg.optJSONObject("data");
        if (data == null) data = new JSONObject();
        String type = msg.optString("type");
        switch (type) {
            case "timestamp":
                c.conn.send(message("timestamp", new JSONObject().put("serverTime", System.currentTimeMillis())));
                break;
            case "position": {
                c.position = data.optLong("position");
                c.sentTime = data.optLong("timestamp");
                // The group follows its first member that has reported a position.
                for (Client lead : groups.get(c.group).values()) {
                    if (lead.sentTime > 0) {
                        c.conn.send(message("synchronize", new JSONObject().put("position", lead.position)
                                .put("sentTime", lead.sentTime)));
                        break;
                    }
                }
                break;
            }
            case "sync_group_play":
            case "sync_group_pause":
                toOthers(c, message(type, new JSONObject().put("clientId", c.id)));
                break;
            case "set_group_position":
                toOthers(c, message(type, new JSONObject().put("clientId", c.id).put("position", data.optLong("position"))));
                break;
            default:
                break;
        }
    }

    private void sendClientList(String group) throws JSONException {
        JSONArray list = new JSONArray();
        Map<String, Client> members = groups.getOrDefault(group, Map.of());
        for (Client c : members.values()) {
            list.put(new JSONObject().put("id", c.id).put("name", c.name));
        }
        String text = message("client_list", new JSONObject().put("clients", list));
        for (Client c : members.values()) {
            if (c.conn.isOpen()) c.conn.send(text);
        }
    }

    private void toOthers(Client from, String text) {
        for (Client c : groups.get(from.group).values()) {
            if (c != from && c.conn.isOpen()) c.conn.send(text);
        }
    }

    private static String message(String type, JSONObject data) throws JSONException {
        return new JSONObject().put("type", type).put("data", data).toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static final class Member {
        final WebSocket conn;
        final String room;
        String id;
        String secret;
        JSONObject info;

        Member(WebSocket conn, String room) {
            this.conn = conn;
            this.room = room;
        }
    }

    private final class Client {
        final WebSocket conn;
        final String group;
        final String name;
        final String id = "c" + ids.incrementAndGet();
        long position;
        long sentTime;

        Client(WebSocket conn, String group, String name) {
            this.conn = conn;
            this.group = group;
            this.name = name;
        }
    }
}
