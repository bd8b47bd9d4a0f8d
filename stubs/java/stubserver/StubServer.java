/* Stand-in for the app's backend and download hosts: a local HTTP server (com.sun.net.httpserver) serving the files under stubs/data on loopback. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Serves the data folder (system property stub.server.data, default stubs/data, relative to the
 * working directory) at {@link #url()}. A path ending in "/" serves that folder's index.json; a
 * missing file is a 404. The Firebase stand-ins read it: database path P is GET url()P.json,
 * storage gs://B/P is GET url()B/P.
 */
public final class StubServer {
    private static HttpServer server;

    private StubServer() {
    }

    /** The server's address: system property stub.server.url, default http://localhost:8089/, always ending in "/". */
    public static String url() {
        String url = System.getProperty("stub.server.url", "http://localhost:8089/");
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Starts the server once per JVM. A port already bound (by this JVM's copy of the class in
     * another class loader, as under Robolectric, or by another process) counts as running.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        URI uri = URI.create(url());
        Path root = new File(System.getProperty("stub.server.data", "stubs/data")).toPath().toAbsolutePath().normalize();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(uri.getHost()),
                    uri.getPort() < 0 ? 80 : uri.getPort()), 0);
        } catch (BindException e) {
            return;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", exchange -> serve(exchange, root));
        server.start();
    }

    private static void serve(HttpExchange exchange, Path root) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = root.resolve((path.endsWith("/") ? path + "index.json" : path).substring(1)).normalize();
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        String name = file.getFileName().toString();
        String type = name.endsWith(".json") ? "application/json" : name.endsWith(".xml") ? "application/xml"
                : name.endsWith(".zip") ? "application/zip" : name.endsWith(".png") ? "image/png"
                : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Client side for the stand-ins: the body of a GET; an HTTP error status throws. */
    public static byte[] get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Starts the server and keeps running (its dispatcher thread holds the JVM). */
    public static void main(String[] args) {
        start();
        System.out.println("Stub server at " + url() + " serving " + System.getProperty("stub.server.data", "stubs/data"));
    }
}
