/*
 * Runs a minimal HTTP server. The constructor opens a loopback socket on a free port and starts a
 * daemon accept thread, localUrl maps stream URLs onto it, and serve answers each connection on
 * its own thread by reading one request line and returning a whole file or a 404. A random token
 * forms the first path segment of every valid URL, and read maps the rest onto basePath. stop
 * closes the socket, which ends the accept loop.
 */
package com.obmemex.nowtv.nmaf.mediaplayer;

import com.obmemex.nowtv.nmaf.utilities.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;

/**
 * Serves a downloaded item's files to the player over HTTP on 127.0.0.1. NMAFStreamDownloader
 * stores each file at basePath plus its URL without the scheme, and its keys, encrypted with
 * keyOperation, as basePath/keyfileN.key (the playlists name them relatively); keys are served
 * decrypted.
 */
public class NMAFMediaPlayerPlaylistServer {
    private static final String LOGTAG = NMAFMediaPlayerPlaylistServer.class.getSimpleName();

    private final File basePath;
    private final ServerSocket serverSocket;
    /**
     * 130 random bits written in base 32, at most 26 characters; a request not starting with
     * /token/ gets a 404.
     */
    private final String token = new BigInteger(130, new SecureRandom()).toString(32);

    public NMAFMediaPlayerPlaylistServer(File basePath) {
        this.basePath = basePath;
        try {
            // Port 0 lets the system pick a free port, which localUrl reads back; the backlog is
            // 16, and only the loopback address is bound.
            serverSocket = new ServerSocket(0, 16, InetAddress.getLoopbackAddress());
        } catch (IOException ex) {
            throw new IllegalStateException("Unable to open the playlist server", ex);
        }
        Thread thread = new Thread(this::acceptLoop, LOGTAG);
        // As a daemon thread, the accept loop does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    /** The address of an original stream URL on this server. */
    public String localUrl(String originalUrl) {
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + token + "/" + originalUrl.substring(originalUrl.indexOf("//") + 2);
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        // After stop, accept throws; the failure is logged, and the loop ends on the isClosed
        // check.
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                new Thread(() -> serve(socket), LOGTAG + " request").start();
            } catch (IOException ex) {
                Log.i(LOGTAG, "Playlist server stopped");
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String requestLine = reader.readLine();
            for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
                // headers are not needed
            }
            // The method and headers are ignored: from "GET /t/host/a.ts HTTP/1.1" only
            // /t/host/a.ts is kept, and an empty request yields a 404.
            String target = requestLine == null ? "" : requestLine.split(" ")[1];
            // Strips the leading slash, the token and the next slash, then URL-decodes the rest,
            // so %20 becomes a space.
            byte[] body = !target.startsWith("/" + token + "/") ? null : read(URLDecoder.decode(target.substring(token.length() + 2), "UTF-8"));
            OutputStream out = s.getOutputStream();
            if (body == null) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            } else {
                // The whole file is held in memory and sent with its exact length, one response
                // per connection.
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(body);
            }
            out.flush();
        } catch (IOException ex) {
            Log.w(LOGTAG, "Request failed: " + ex);
        }
    }

    private byte[] read(String path) throws IOException {
        File file = new File(basePath, path);
        // A path with a query, such as host/a.ts?x=1, falls back to host/a.ts when the full name
        // is not a file.
        if (!file.isFile() && path.contains("?")) {
            file = new File(basePath, path.substring(0, path.indexOf('?')));
        }
        // Key files are looked up by name alone in basePath, so host/dir/keyfile2.key reads
        // basePath/keyfile2.key.
        if (file.getName().matches("keyfile[0-9]+\\.key")) {
            file = new File(basePath, file.getName());
            return file.isFile() ? NMAFStreamDownloader.keyOperation(Files.readAllBytes(file.toPath()), false) : null;
        }
        String base = basePath.getCanonicalPath() + File.separator;
        // Any other file must exist and resolve canonically inside basePath; a path that climbs
        // out with .. gives null, and so a 404.
        if (!file.isFile() || !file.getCanonicalPath().startsWith(base)) {
            return null;
        }
        return Files.readAllBytes(file.toPath());
    }
}
