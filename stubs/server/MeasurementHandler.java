package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the audience-measurement endpoints (classic session and IOMB): records each event
 * posted under /measurement/ as its JSON text and answers "ok".
 */
public final class MeasurementHandler implements StandInServer.Handler {

    public static final String PATH = "/measurement/";

    private static final List<String> events = new ArrayList<>();

    /** Registers this handler with the server. */
    public static StandInServer register(StandInServer server) {
        return server.handle(PATH, new MeasurementHandler());
    }

    /** The events received so far, oldest first, each prefixed with its path ("iol" or "iomb"). */
    public static synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    public static synchronized void clear() {
        events.clear();
    }

    @Override
    public boolean handle(HttpExchange exchange, StandInServer server) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            return false;
        }
        String kind = exchange.getRequestURI().getPath().substring(PATH.length());
        String body = new String(StandInServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        synchronized (MeasurementHandler.class) {
            events.add(kind + " " + body);
        }
        StandInServer.send(exchange, 200, "application/json", "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
        return true;
    }
}
