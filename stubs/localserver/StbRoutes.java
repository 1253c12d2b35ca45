// Stands in for the set-top-box companion proxies (v2 by FSA, and the legacy pair-code proxy) and the boxes behind them.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The boxes of data/stb.json. A box is bound to its own household (FSA) through the v2 proxy (a
 * "bound" box is from the start), or
 * to a phone through the legacy proxy with the pair code it shows; a bound box takes channel
 * switches, keys, pages and VOD plays, and reports what it shows.
 */
public class StbRoutes implements LocalServer.Part {
    private static final String POWER_KEY = "512";
    private final Map<String, Box> boxes = new LinkedHashMap<>();
    private final Map<String, JsonObject> messages = new LinkedHashMap<>();

    private static final class Box {
        JsonObject data;
        final Set<String> boundFsas = new HashSet<>();
        final Set<String> boundPhones = new HashSet<>();
        int mode = 1;
        String channel = "";
        String url;
        JsonObject vod;
        final List<String> keys = new ArrayList<>();
    }

    @Override
    public void register(LocalServer server) throws IOException {
        for (JsonElement e : server.data("stb").getAsJsonArray("stbs")) {
            Box box = new Box();
            box.data = e.getAsJsonObject();
            boxes.put(box.data.get("stbID").getAsString(), box);
            if (box.data.has("bound") && box.data.get("bound").getAsBoolean()) {
                box.boundFsas.add(box.data.get("stbFSA").getAsString());
            }
        }
        server.on("POST", "/webtvapi/STBC/*/proxy", this::proxyV2);
        server.on("POST", "/device.stbproxy.example/STBCompanionProxy/proxy/action", this::proxyLegacy);
    }

    /** The key codes the box has taken, oldest first. */
    public List<String> keys(String stbId) {
        return boxes.get(stbId).keys;
    }

    /** The channel the box was last switched to ("" if none). */
    public String channel(String stbId) {
        return boxes.get(stbId).channel;
    }

    private JsonObject status(Box box, String returnCode) {
        JsonObject o = new JsonObject();
        o.addProperty("returnCode", returnCode);
        for (String key : new String[]{"stbID", "stbIP", "stbFSA", "isU3Stb", "name"}) {
            o.add(key, box.data.get(key));
        }
        o.addProperty("stbMode", String.valueOf(box.mode));
        o.addProperty("stbChannelNum", box.channel);
        return o;
    }

    private static JsonObject v2(String responseCode, JsonObject... results) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", responseCode);
        JsonArray list = new JsonArray();
        for (JsonObject r : results) {
            list.add(r);
        }
        o.add("result", list);
        return o;
    }

    private Object proxyV2(Request r) {
        String action = String.valueOf(r.param("action"));
        String fsa = r.param("stbFSA");
        if ("CheckBindingStatusByFSA".equals(action)) {
            JsonObject[] bound = boxes.values().stream().filter(b -> b.boundFsas.contains(fsa))
                    .map(b -> status(b, "SUCCESS")).toArray(JsonObject[]::new);
            return bound.length == 0 ? v2("BINDING_NOT_FOUND") : v2("SUCCESS", bound);
        }
        Box box = boxes.get(String.valueOf(r.param("stbID")));
        if (box == null || fsa == null || !fsa.equals(box.data.get("stbFSA").getAsString())) {
            return v2("INVALID_FSA");
        }
        if ("BindStbByFSA".equals(action)) {
            box.boundFsas.add(fsa);
            return v2("SUCCESS", status(box, "SUCCESS"));
        }
        if (!box.boundFsas.contains(fsa)) {
            return v2("BINDING_NOT_FOUND");
        }
        switch (action) {
            case "UnBind":
                box.boundFsas.remove(fsa);
                return v2("SUCCESS", status(box, "SUCCESS"));
            case "GetVOD": {
                String id = UUID.randomUUID().toString();
                messages.put(id, box.mode == 2 ? box.vod : null);
                JsonObject o = status(box, "SUCCESS");
                o.addProperty("messageId", id);
                return v2("SUCCESS", o);
            }
            case "ReceiveBrowserMessage": {
                if (!messages.containsKey(r.param("msgID"))) {
                    return v2("SUCCESS", status(box, "INVALID_MESSAGE"));
                }
                JsonObject vod = messages.remove(r.param("msgID"));
                JsonObject o = status(box, vod == null ? "NO_VOD_PLAYING" : "SUCCESS");
                o.add("vodMessage", vod);
                return v2("SUCCESS", o);
            }
            case "StbCurrentStatus":
            case "VerifyU3STB":
                return v2("SUCCESS", status(box, "SUCCESS"));
            default:
                String code = control(box, action, r);
                return v2("SUCCESS", status(box, code));
        }
    }

    /** Applies a control action to a bound box; returns its return code. */
    private String control(Box box, String action, Request r) {
        if (box.mode == 4 && !("SendInput".equals(action) && POWER_KEY.equals(r.param("keyCode")))) {
            return "STB_STANDBY";
        }
        switch (action) {
            case "SwitchChannel":
                box.mode = 2;
                box.channel = String.valueOf(r.param("channelID"));
                box.vod = null;
                return "SUCCESS";
            case "SendInput":
                box.keys.add(r.param("keyCode"));
                if (POWER_KEY.equals(r.param("keyCode"))) {
                    box.mode = box.mode == 4 ? 1 : 4;
                }
                return "SUCCESS";
            case "BrowseURL":
                box.mode = 3;
                box.url = r.param("url");
                return "SUCCESS";
            case "PlayVOD": {
                box.mode = 2;
                JsonObject vod = new JsonObject();
                vod.addProperty("PID", r.param("pid"));
                vod.addProperty("type", r.param("type"));
                vod.addProperty("timeStamp", Integer.parseInt(r.param("timeStamp") == null ? "0" : r.param("timeStamp")));
                vod.addProperty("response", "PLAYING");
                box.vod = vod;
                return "SUCCESS";
            }
            default:
                return "INVALID_ACTION";
        }
    }

    private Object proxyLegacy(Request r) {
        String action = String.valueOf(r.param("action"));
        String phone = r.param("deviceID");
        if ("BindWithPairCode".equals(action)) {
            for (Box box : boxes.values()) {
                if (box.data.get("pairCode").getAsString().equals(r.param("pairCode"))) {
                    box.boundPhones.add(phone);
                    return status(box, "SUCCESS");
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("returnCode", "INVALID_PAIR_CODE");
            return o;
        }
        Box bound = boxes.values().stream().filter(b -> b.boundPhones.contains(phone)).findFirst().orElse(null);
        if (bound == null) {
            JsonObject o = new JsonObject();
            o.addProperty("returnCode", "INVALID_DEVICE");
            return o;
        }
        if ("CheckBindingStatus".equals(action)) {
            return status(bound, "SUCCESS");
        }
        if ("UnBind".equals(action)) {
            bound.boundPhones.remove(phone);
            return status(bound, "SUCCESS");
        }
        return status(bound, control(bound, action, r));
    }
}
