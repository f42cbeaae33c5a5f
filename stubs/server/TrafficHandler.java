package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the station's traffic server: GET /traffic/reports, /traffic/cameras and
 * /traffic/parking serve the feeds from stubs/server/data/traffic/, and reports POSTed to
 * /traffic/report (form fields as the app sends them) are stored and appear in the reports feed.
 */
public final class TrafficHandler implements StandInServer.Handler {

    public static final String REPORT_PATH = "/traffic/report";
    private static final Path DATA = Path.of("stubs/server/data/traffic");
    /** The form's "Art" codes back to the feed's type names. */
    private static final Map<String, String> TYPES = Map.of("0", "Blitzer", "1", "Baustelle", "2", "Stau",
            "3", "Gesperrt", "5", "Unfall", "6", "Glaette", "9", "Nebel", "10", "Gefahr");

    public static StandInServer register(StandInServer server) {
        return server.handle("/traffic/", new TrafficHandler());
    }

    @Override
    public boolean handle(HttpExchange exchange, StandInServer server) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals(REPORT_PATH)) {
            return false; // stored by the server
        }
        String body;
        if (path.equals("/traffic/reports")) {
            StringBuilder items = new StringBuilder(read("reports.json").trim());
            List<byte[]> posted = server.posted(REPORT_PATH);
            for (int i = 0; i < posted.size(); i++) {
                items.append(items.length() > 0 ? "," : "").append(toMeldung(900 + i, posted.get(i)));
            }
            body = "var data = {\"meldung\":[" + items + "]}";
        } else if (path.equals("/traffic/cameras")) {
            body = "{\"event\":[" + read("cameras.json").trim() + "]}";
        } else if (path.equals("/traffic/parking")) {
            body = read("parking.json");
        } else {
            return false;
        }
        StandInServer.send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        return true;
    }

    private static String read(String name) throws IOException {
        return Files.readString(DATA.resolve(name), StandardCharsets.UTF_8);
    }

    private static String toMeldung(int id, byte[] form) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : new String(form, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return "{\"id\":" + id
                + ",\"typ\":" + quote(TYPES.getOrDefault(fields.get("Art"), "Verschiedenes"))
                + ",\"strasse\":" + quote(fields.getOrDefault("Adresse", ""))
                + ",\"richtung\":" + quote(fields.getOrDefault("Richtung", ""))
                + ",\"text\":" + quote(fields.getOrDefault("Beschreibung", ""))
                + ",\"breit_g\":" + number(fields.get("Breite")) + ",\"lang_g\":" + number(fields.get("Laenge")) + "}";
    }

    private static String number(String value) {
        try {
            return String.valueOf(Double.parseDouble(value));
        } catch (RuntimeException e) {
            return "0";
        }
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }
}
