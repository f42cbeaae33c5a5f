package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the station's app pages: the Home tab's page (app_url) with the page hooks the app
 * reacts to (listen now, local and world news, mail to the studio, a link for the Website tab),
 * the station's website and the help page.
 */
public final class HomeHandler implements StandInServer.Handler {

    public static void register(StandInServer server) {
        server.handle("/app/", new HomeHandler());
    }

    @Override
    public boolean handle(HttpExchange exchange, StandInServer server) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            return false;
        }
        String path = exchange.getRequestURI().getPath();
        String body;
        if (path.equals("/app/home")) {
            body = page("Startseite",
                    "<p><a href=\"app://listennow\">Jetzt hören</a></p>"
                    + "<p><a href=\"app://localnews\">Lokalnachrichten</a> | <a href=\"app://worldnews\">Weltnachrichten</a></p>"
                    + "<p><a href=\"app://mail\">Nachricht ans Studio</a></p>"
                    + "<p><a href=\"http://127.0.0.1:" + StandInServer.PORT + "/app/website/programm\">Programm</a></p>");
        } else if (path.startsWith("/app/website")) {
            body = page("Website",
                    "<p><a href=\"http://127.0.0.1:" + StandInServer.PORT + "/app/website/programm\">Programm</a></p>"
                    + "<p><a href=\"http://127.0.0.1:" + StandInServer.PORT + "/app/website?scheme=radio\">Radio hören</a></p>"
                    + "<p><a href=\"https://wa.me/whatsapp\">WhatsApp</a></p>");
        } else if (path.equals("/app/hilfe")) {
            body = page("Hilfe", "<p>Unten wechseln Sie zwischen den Bereichen der App.</p>");
        } else {
            return false;
        }
        StandInServer.send(exchange, 200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        return true;
    }

    private static String page(String title, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1>" + content + "</body></html>";
    }
}
