// Stands in for the video CDN: HLS playlists and (content-free) segments of the streams the checkout hands out.
package localserver;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Serves video-cdn.example from data/streams.json: "playlists" maps a path to its text, and so do "subtitles"
 * (a master playlist's <name>-<code>.srt, one per language of the player config);
 * "segments" maps a folder to its segment count (seg0.ts, seg1.ts...), each "segmentBytes" long.
 * A stream whose folder has no count lost its media: its segments answer 404.
 */
public class StreamRoutes implements LocalServer.Part {
    private JsonObject data;

    @Override
    public void register(LocalServer server) throws IOException {
        data = server.data("streams");
        server.on("GET", "/video-cdn.example/*", this::file);
    }

    private Object file(Request r) {
        String path = r.rest.startsWith("/") ? r.rest.substring(1) : r.rest;
        JsonObject playlists = data.getAsJsonObject("playlists");
        if (playlists.has(path)) {
            return LocalServer.Reply.ok(playlists.get(path).getAsString());
        }
        if (data.getAsJsonObject("subtitles").has(path)) {
            return LocalServer.Reply.ok(data.getAsJsonObject("subtitles").get(path).getAsString());
        }
        int slash = path.lastIndexOf('/');
        String folder = slash < 0 ? "" : path.substring(0, slash);
        String name = path.substring(slash + 1);
        JsonObject segments = data.getAsJsonObject("segments");
        if (segments.has(folder) && name.matches("seg[0-9]+\\.ts")
                && Integer.parseInt(name.substring(3, name.length() - 3)) < segments.get(folder).getAsInt()) {
            StringBuilder body = new StringBuilder();
            while (body.length() < data.get("segmentBytes").getAsInt()) {
                body.append("TS ").append(path).append(' ');
            }
            return LocalServer.Reply.ok(body.substring(0, data.get("segmentBytes").getAsInt()));
        }
        return LocalServer.Reply.status(404, "no such file " + path);
    }
}
