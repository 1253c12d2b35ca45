// Stands in for the video streaming servers (CDN): HLS media playlists of the streams in data/media.json, and the Panda cams' map images on cdn.example.
package localserver;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * GET /media/<name>.m3u8: the playlist of that stream (segments named but not served: nothing decodes them);
 * GET /cdn.example/panda/map/<file>: a map of media.json's pandaMaps, a placeholder PNG in its colour.
 */
public class MediaRoutes implements LocalServer.Part {
    private JsonObject streams;
    private JsonObject maps;

    @Override
    public void register(LocalServer server) throws IOException {
        JsonObject media = server.data("media");
        streams = media.getAsJsonObject("streams");
        server.on("GET", "/media/*", this::playlist);
        maps = media.getAsJsonObject("pandaMaps");
        server.on("GET", "/cdn.example/panda/map/*", this::map);
    }

    private Object map(Request r) throws IOException {
        if (!maps.getAsJsonArray("files").contains(new com.google.gson.JsonPrimitive(r.rest))) {
            return LocalServer.Reply.status(404, "no map " + r.rest);
        }
        return LocalServer.Reply.png(640, 400, Integer.decode(maps.get("color").getAsString()));
    }

    private Object playlist(Request r) {
        String name = r.rest.endsWith(".m3u8") ? r.rest.substring(0, r.rest.length() - 5) : r.rest;
        JsonObject stream = streams.getAsJsonObject(name);
        if (stream == null) {
            return LocalServer.Reply.status(404, "unknown stream " + name);
        }
        int target = stream.get("segmentSeconds").getAsInt();
        int count = stream.get("segments").getAsInt();
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + target + "\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int i = 0; i < count; i++) {
            sb.append("#EXTINF:").append(target).append(".0,\n").append(name).append('_').append(i).append(".ts\n");
        }
        if (!stream.get("live").getAsBoolean()) {
            sb.append("#EXT-X-ENDLIST\n");
        }
        return sb.toString();
    }
}
