package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the station's legal pages (terms of use) under /settings/: serves the files of
 * stubs/server/data/settings/ by name.
 */
public final class SettingsHandler implements StandInServer.Handler {

    public static StandInServer register(StandInServer server) {
        return server.handle("/settings/", new SettingsHandler());
    }

    @Override
    public boolean handle(HttpExchange exchange, StandInServer server) throws IOException {
        String name = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
        Path file = Paths.get("stubs/server/data/settings", name);
        if (!"GET".equals(exchange.getRequestMethod()) || !Files.isRegularFile(file)) {
            return false;
        }
        StandInServer.send(exchange, 200, "text/html; charset=utf-8", Files.readAllBytes(file));
        return true;
    }
}
