// Stands in for the video streaming servers (CDN): HLS media playlists of the streams in data/media.json.
package localserver;

import com.google.gson.JsonObject;

import java.io.IOException;

/** GET /media/<name>.m3u8: the playlist of that stream (segments named but not served: nothing decodes them). */
public class MediaRoutes implements LocalServer.Part {
    private JsonObject streams;

    @Override
    public void register(LocalServer server) throws IOException {
        streams = server.data("media").getAsJsonObject("streams");
        server.on("GET", "/media/*", this::playlist);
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
