// Stands in for every backend server of the app and the NMAF modules: one local HTTP server on 127.0.0.1.
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The local server. The app reaches it through its one server setting (the system property
 * {@code nmaf.server}, see NMAFNetworking): a URL pattern such as [webtvapi] becomes
 * {@code <url()>/webtvapi/...}, and a fixed host becomes {@code <url()>/<host>/...}.
 *
 * <p>Its data lies in {@code stubs/localserver/data/*.json} (found from the working directory
 * upwards, or named by the system property {@code localserver.data}); each part reads its own file
 * through {@link #data(String)} and keeps its state (sessions, lists...) while the server runs.
 *
 * <p>Adding a part: write a class implementing {@link Part} that registers its routes with
 * {@link #on(String, String, Handler)}, and add one line {@code server.add(new MyRoutes());} in
 * {@link #start(int)}. In a path, {@code *} stands for one path segment; a path ending in {@code *}
 * matches every path that starts with it (what follows is {@link Request#rest}).
 */
public class LocalServer {

    /** One group of routes (one backend), registered by one line in {@link #start(int)}. */
    public interface Part {
        void register(LocalServer server) throws IOException;
    }

    /** Answers one request: a {@link Reply}, a String (sent as it is), or any object (sent as JSON). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer http;
    private final File dataDir;
    private final List<Route> routes = new ArrayList<>();
    private final Map<Class<?>, Part> parts = new LinkedHashMap<>();

    public static LocalServer start(int port) throws IOException {
        LocalServer server = new LocalServer(port);
        server.add(new AppInfoRoutes());
        server.add(new MediaRoutes());
        server.add(new NowIdRoutes());
        server.add(new CheckoutRoutes());
        server.add(new ControlProxyRoutes());
        server.add(new MyNowRoutes());
        server.add(new CatalogRoutes());
        server.add(new RecommendationRoutes());
        server.add(new StbRoutes());
        server.add(new BannerAdRoutes());
        server.add(new WtRoutes());
        server.add(new ITGRoutes());
        server.add(new AdRoutes());
        server.add(new StreamRoutes());
        server.add(new LegacyRoutes());
        server.add(new PushRoutes());
        server.add(new AIAssistantRoutes());
        server.http.start();
        return server;
    }

    private LocalServer(int port) throws IOException {
        dataDir = findDataDir();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::dispatch);
    }

    /** The base URL of the running server, e.g. what the server setting takes. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Runs the server for the app's start, from the project directory (where it finds its data):
     * {@code mvn -q -o dependency:build-classpath -Dmdep.outputFile=cp.txt} once, then
     * {@code java -cp target/classes:$(cat cp.txt) localserver.LocalServer [port]}; the app then
     * runs with {@code -Dnmaf.server=<the printed URL>}.
     */
    public static void main(String[] args) throws IOException {
        LocalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("LocalServer running at " + server.url() + " (set -Dnmaf.server=" + server.url() + ")");
    }

    public void add(Part part) throws IOException {
        parts.put(part.getClass(), part);
        part.register(this);
    }

    /** The running instance of a part, e.g. for a test that changes its state. */
    public <T extends Part> T part(Class<T> partClass) {
        return partClass.cast(parts.get(partClass));
    }

    /** Registers a handler; method null matches every method; a path ending in * is a prefix. */
    public void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    /** The JSON data file {@code data/<name>.json}, read fresh. */
    public JsonObject data(String name) throws IOException {
        File file = new File(dataDir, name + ".json");
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static Gson gson() {
        return GSON;
    }

    private static File findDataDir() {
        String named = System.getProperty("localserver.data");
        if (named != null) {
            return new File(named);
        }
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, "stubs/localserver/data");
            if (candidate.isDirectory()) {
                return candidate;
            }
        }
        throw new IllegalStateException("stubs/localserver/data not found from " + new File("").getAbsolutePath()
                + "; set -Dlocalserver.data");
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            Route route = find(exchange.getRequestMethod(), request.path);
            if (route == null) {
                System.err.println("LocalServer: no route for " + exchange.getRequestMethod() + " " + request.path);
                reply = Reply.status(404, "no route for " + request.path);
            } else {
                java.util.regex.Matcher m = route.pattern.matcher(request.path);
                request.rest = m.matches() && route.prefix ? m.group(1) : "";
                Object answer = route.handler.handle(request);
                reply = answer instanceof Reply ? (Reply) answer : Reply.ok(answer);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            reply = Reply.status(500, String.valueOf(ex));
        }
        byte[] bytes = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Route find(String method, String path) {
        Route best = null;
        for (Route r : routes) {
            if ((r.method == null || r.method.equalsIgnoreCase(method)) && r.pattern.matcher(path).matches()
                    && (best == null || r.path.length() > best.path.length())) {
                best = r;
            }
        }
        return best;
    }

    private static final class Route {
        final String method;
        final String path;
        final boolean prefix;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.prefix = path.endsWith("*");
            this.path = prefix ? path.substring(0, path.length() - 1) : path;
            StringBuilder regex = new StringBuilder();
            for (String part : this.path.split("\\*", -1)) {
                regex.append(regex.length() > 0 ? "[^/]+" : "").append(Pattern.quote(part));
            }
            this.pattern = Pattern.compile(regex + (prefix ? "(.*)" : ""));
            this.handler = handler;
        }
    }

    /** An answer with a status code, body and headers. */
    public static final class Reply {
        final int status;
        final String body;
        final String contentType;
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] bytes;

        private Reply(int status, String body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        public static Reply ok(Object answer) {
            if (answer instanceof String) {
                return new Reply(200, (String) answer, "text/plain; charset=utf-8");
            }
            return new Reply(200, answer instanceof JsonElement ? answer.toString() : GSON.toJson(answer), "application/json; charset=utf-8");
        }

        /** A binary answer (a zip, an image...). */
        public static Reply bytes(byte[] body, String contentType) {
            Reply reply = new Reply(200, "", contentType);
            reply.bytes = body;
            return reply;
        }

        /** A plain picture: a PNG of that size in one colour (0xRRGGBB). */
        public static Reply png(int width, int height, int rgb) throws IOException {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(new java.awt.Color(rgb));
            g.fillRect(0, 0, width, height);
            g.dispose();
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            return bytes(png.toByteArray(), "image/png");
        }

        public static Reply status(int status, String message) {
            return new Reply(status, message, "text/plain; charset=utf-8");
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
