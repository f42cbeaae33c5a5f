package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the station's servers (feeds, report and message endpoints, playlist, song search,
 * streams, measurement): a local HTTP server on 127.0.0.1. It stores what is posted, per path, and
 * serves it back; paths that need more register their own handler through {@link #handle}.
 * The app's URLs (string resources) point at {@link #PORT}.
 */
public final class StandInServer {

    public static final int PORT = 8765;

    /** Handles one request; returns false to fall back to the stored posts of the path. */
    public interface Handler {
        boolean handle(HttpExchange exchange, StandInServer server) throws IOException;
    }

    private static StandInServer running;

    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private final Map<String, List<byte[]>> posted = new LinkedHashMap<>();

    /**
     * Starts the server (once per process) and returns this class loader's instance. Each
     * Robolectric sandbox loads this class anew: the port is bound once, and each path goes to the
     * sandbox that registered it last (the routes live in the system properties, as JDK types).
     */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer();
        }
        routes().put("", running::dispatch);
        return running;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, HttpHandler> routes() throws IOException {
        synchronized (System.getProperties()) {
            Object bound = System.getProperties().get(StandInServer.class.getName());
            if (bound == null) {
                Map<String, HttpHandler> routes = new ConcurrentHashMap<>();
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                http.createContext("/", exchange -> {
                    String path = exchange.getRequestURI().getPath();
                    String route = "";
                    for (String prefix : routes.keySet()) {
                        if (path.startsWith(prefix) && prefix.length() > route.length()) {
                            route = prefix;
                        }
                    }
                    routes.get(route).handle(exchange);
                });
                http.start();
                System.getProperties().put(StandInServer.class.getName(), routes);
                bound = routes;
            }
            return (Map<String, HttpHandler>) bound;
        }
    }

    /** Registers a handler for every path that starts with the prefix (after {@link #start}). */
    @SuppressWarnings("unchecked")
    public synchronized StandInServer handle(String pathPrefix, Handler handler) {
        handlers.put(pathPrefix, handler);
        ((Map<String, HttpHandler>) System.getProperties().get(StandInServer.class.getName()))
                .put(pathPrefix, this::dispatch);
        return this;
    }

    /** What was posted to the path, oldest first. */
    public synchronized List<byte[]> posted(String path) {
        return new ArrayList<>(posted.getOrDefault(path, new ArrayList<>()));
    }

    /** The paths that something was posted to. */
    public synchronized Set<String> postedPaths() {
        return new TreeSet<>(posted.keySet());
    }

    public synchronized void clear() {
        posted.clear();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            Handler handler = null;
            synchronized (this) {
                for (Map.Entry<String, Handler> e : handlers.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        handler = e.getValue();
                    }
                }
            }
            if (handler != null && handler.handle(exchange, this)) {
                return;
            }
            if ("POST".equals(exchange.getRequestMethod()) || "PUT".equals(exchange.getRequestMethod())) {
                byte[] body = readAll(exchange.getRequestBody());
                synchronized (this) {
                    posted.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
                }
                send(exchange, 200, "application/json", "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                List<byte[]> stored = posted(path);
                if (stored.isEmpty()) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "application/octet-stream", stored.get(stored.size() - 1));
                }
            }
        } finally {
            exchange.close();
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
