package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the station's "message to the studio" endpoint: takes the multipart form the app
 * posts to {@link #PATH}, keeps its text fields and file parts, and answers a GET with the last
 * message's fields and attachment names as plain text.
 */
public final class StudioMessageHandler implements StandInServer.Handler {

    public static final String PATH = "/studio/message";

    /** One received message: form fields and attached files by part name. */
    public static final class Message {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, Part> files = new LinkedHashMap<>();
    }

    public static final class Part {
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final List<Message> messages = new ArrayList<>();

    /** Starts the stand-in server (once) and registers this handler on it. */
    public static StudioMessageHandler register() throws IOException {
        StudioMessageHandler handler = new StudioMessageHandler();
        StandInServer.start().handle(PATH, handler);
        return handler;
    }

    public synchronized List<Message> messages() {
        return new ArrayList<>(messages);
    }

    @Override
    public boolean handle(HttpExchange exchange, StandInServer server) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = StandInServer.readAll(exchange.getRequestBody());
            String boundary = type == null || !type.contains("boundary=") ? null
                    : type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            if (boundary == null) {
                StandInServer.send(exchange, 400, "text/plain", "multipart expected".getBytes(StandardCharsets.UTF_8));
                return true;
            }
            Message message = parse(body, boundary);
            synchronized (this) {
                messages.add(message);
            }
            StandInServer.send(exchange, 200, "application/json", "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
            return true;
        }
        Message last;
        synchronized (this) {
            last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
        if (last == null) {
            StandInServer.send(exchange, 404, "text/plain", new byte[0]);
            return true;
        }
        StringBuilder out = new StringBuilder();
        last.fields.forEach((k, v) -> out.append(k).append('=').append(v).append('\n'));
        last.files.forEach((k, p) -> out.append(k).append(": ").append(p.fileName).append(" (")
                .append(p.contentType).append(", ").append(p.data.length).append(" bytes)\n"));
        StandInServer.send(exchange, 200, "text/plain; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** Splits a multipart/form-data body at the boundary into fields and file parts. */
    static Message parse(byte[] body, String boundary) {
        Message message = new Message();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the next boundary
            byte[] data = new byte[Math.max(0, dataEnd - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, data, 0, data.length);
            String name = param(headers, "name");
            String fileName = param(headers, "filename");
            if (fileName == null) {
                message.fields.put(name, new String(data, StandardCharsets.UTF_8));
            } else {
                String contentType = null;
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        contentType = line.substring(13).trim();
                    }
                }
                message.files.put(name, new Part(fileName, contentType, data));
            }
            pos = next;
        }
        return message;
    }

    private static String param(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = headers.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int from = i + marker.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
