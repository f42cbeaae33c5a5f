package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the station's radio servers: live streams (a WAV tone without end, with ICY titles that
 * change, from data/radio/titles.txt), news and jingles, news times, an iTunes-style song search
 * over data/radio/songs.json, cover images and the playlist feed of a channel (the titles played).
 * Register with {@link #register(StandInServer)}.
 */
public final class RadioHandler {
    /** Bytes of audio between two ICY metadata blocks. */
    public static final int META_INT = 8000;
    private static final int SAMPLE_RATE = 8000;
    /** Seconds of a live stream sent at once when a player connects. */
    private static final int LIVE_BURST_SECONDS = 5;

    private RadioHandler() {}

    public static StandInServer register(StandInServer server) {
        return server
                .handle("/radio/stream/", RadioHandler::icyRedirect)
                .handle("/radio/news/", (ex, s) -> stream(ex, 6))
                .handle("/radio/jingle/", (ex, s) -> stream(ex, 1))
                .handle("/radio/newstime", RadioHandler::newsTime)
                .handle("/radio/cover/", RadioHandler::cover)
                .handle("/radio/playlist/", RadioHandler::playlist)
                .handle("/search", RadioHandler::search);
    }

    static List<String> lines(String name) throws IOException {
        List<String> out = new ArrayList<>();
        for (String line : new String(data(name), StandardCharsets.UTF_8).split("\n")) {
            if (!line.isBlank()) out.add(line.trim());
        }
        return out;
    }

    static byte[] data(String name) throws IOException {
        Path file = Paths.get("stubs/server/data/radio", name);
        if (Files.exists(file)) return Files.readAllBytes(file);
        try (InputStream in = RadioHandler.class.getResourceAsStream("/server/data/radio/" + name)) {
            if (in == null) throw new IOException("missing data file " + name);
            return StandInServer.readAll(in);
        }
    }

    /** Port of the raw ICY stream server (see {@link #icyRedirect}). */
    public static final int ICY_PORT = StandInServer.PORT + 1;
    private static java.net.ServerSocket icyServer;

    /**
     * Live streams are sent on to a raw socket server on {@link #ICY_PORT}: this HTTP server
     * writes header names in its own case ("Icy-metaint"), while players look for "icy-metaint".
     */
    private static boolean icyRedirect(HttpExchange ex, StandInServer s) throws IOException {
        startIcyServer();
        ex.getResponseHeaders().set("Location", "http://127.0.0.1:" + ICY_PORT + ex.getRequestURI().getPath());
        StandInServer.send(ex, 302, "text/plain", new byte[0]);
        return true;
    }

    private static synchronized void startIcyServer() throws IOException {
        if (icyServer != null) return;
        icyServer = new java.net.ServerSocket(ICY_PORT, 50, java.net.InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    java.net.Socket socket = icyServer.accept();
                    Thread stream = new Thread(() -> icyStream(socket), "icy-stream");
                    stream.setDaemon(true);
                    stream.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "icy-server");
        accept.setDaemon(true);
        accept.start();
    }

    private static void icyStream(java.net.Socket socket) {
        try (socket) {
            java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            boolean icy = false;
            for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                icy |= line.toLowerCase(Locale.ROOT).startsWith("icy-metadata:") && line.trim().endsWith("1");
            }
            String head = "HTTP/1.0 200 OK\r\nContent-Type: audio/wav\r\n"
                    + (icy ? "icy-metaint: " + META_INT + "\r\nicy-name: Radio\r\n" : "") + "\r\n";
            OutputStream out = socket.getOutputStream();
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            List<String> titles = icy ? lines("titles.txt") : null;
            byte[] second = Arrays.copyOfRange(wav(1), 44, 44 + SAMPLE_RATE * 2);
            long position = writeIcy(out, wav(0, 24 * 3600), 0, titles);
            // A live stream has no end: a few seconds at once, as a radio server sends on connecting,
            // then a second of the tone each second, until the player closes the connection.
            for (int s = 0; ; s++) {
                position = writeIcy(out, second, position, titles);
                out.flush();
                if (s >= LIVE_BURST_SECONDS) Thread.sleep(1000);
            }
        } catch (IOException | InterruptedException ignored) {
            // the player closed the connection
        }
    }

    /**
     * Writes the audio at the stream's position and, if titles are given, a song title after each
     * META_INT bytes of the stream (changing every second block); returns the new position.
     */
    static long writeIcy(OutputStream out, byte[] audio, long position, List<String> titles) throws IOException {
        for (int pos = 0; pos < audio.length; ) {
            int n = titles == null ? audio.length - pos : (int) Math.min(audio.length - pos, META_INT - position % META_INT);
            out.write(audio, pos, n);
            pos += n;
            position += n;
            if (titles != null && position % META_INT == 0) {
                String title = titles.get((int) ((position / META_INT - 1) / 2 % titles.size()));
                byte[] meta = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
                int len = (meta.length + 15) / 16;
                out.write(len);
                byte[] padded = new byte[len * 16];
                System.arraycopy(meta, 0, padded, 0, meta.length);
                out.write(padded);
            }
        }
        return position;
    }

    /** A mono 16-bit WAV of the given length (news, jingles). */
    private static boolean stream(HttpExchange ex, int seconds) throws IOException {
        StandInServer.send(ex, 200, "audio/wav", wav(seconds));
        return true;
    }

    public static byte[] wav(int seconds) {
        return wav(seconds, seconds);
    }

    /** A mono 16-bit WAV of a tone: the given seconds of it, under a header that declares [declared] seconds. */
    static byte[] wav(int seconds, int declared) {
        int samples = SAMPLE_RATE * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int dataLen = SAMPLE_RATE * declared * 2;
        writeAscii(out, "RIFF"); writeInt(out, 36 + dataLen); writeAscii(out, "WAVE");
        writeAscii(out, "fmt "); writeInt(out, 16); writeShort(out, 1); writeShort(out, 1);
        writeInt(out, SAMPLE_RATE); writeInt(out, SAMPLE_RATE * 2); writeShort(out, 2); writeShort(out, 16);
        writeAscii(out, "data"); writeInt(out, dataLen);
        for (int i = 0; i < samples; i++) {
            writeShort(out, (int) (3000 * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE)));
        }
        return out.toByteArray();
    }

    private static boolean newsTime(HttpExchange ex, StandInServer s) throws IOException {
        Calendar now = Calendar.getInstance();
        String time = String.format(Locale.GERMANY, "%02d:00 Uhr", now.get(Calendar.HOUR_OF_DAY));
        String json = "{\"local\":\"Lokalnachrichten von " + time + "\",\"world\":\"Weltnachrichten von " + time + "\"}";
        StandInServer.send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** iTunes-style answer: the songs whose artist and title hold every word of the term. */
    private static boolean search(HttpExchange ex, StandInServer s) throws IOException {
        // Only the term parameter is read and every matching song is returned, unlike the iTunes
        // Search API, which also honours a limit parameter and returns at most 50 results when
        // none is given.
        String query = ex.getRequestURI().getRawQuery();
        String term = "";
        if (query != null) {
            for (String part : query.split("&")) {
                if (part.startsWith("term=")) term = URLDecoder.decode(part.substring(5), "UTF-8");
            }
        }
        String[] words = term.toLowerCase(Locale.ROOT).trim().split("\\s+");
        String songs = new String(data("songs.json"), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("\\{[^}]*\\}").matcher(songs);
        List<String> results = new ArrayList<>();
        while (m.find()) {
            String song = m.group();
            String artist = field(song, "artistName"), track = field(song, "trackName");
            String hay = (artist + " " + track).toLowerCase(Locale.ROOT);
            boolean all = !term.isBlank();
            for (String w : words) all &= hay.contains(w);
            if (!all) continue;
            String base = "http://127.0.0.1:" + StandInServer.PORT + "/radio/cover/" + field(song, "cover");
            results.add("{\"trackName\":\"" + track + "\",\"artistName\":\"" + artist
                    + "\",\"trackViewUrl\":\"http://127.0.0.1:" + StandInServer.PORT + "/radio/song/" + field(song, "cover")
                    + "\",\"collectionName\":\"" + field(song, "collectionName")
                    + "\",\"primaryGenreName\":\"" + field(song, "primaryGenreName")
                    + "\",\"artworkUrl100\":\"" + base + "/100x100bb.png\"}");
        }
        String json = "{\"resultCount\":" + results.size() + ",\"results\":[" + String.join(",", results) + "]}";
        StandInServer.send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        return true;
    }

    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    /** A one-colour PNG per cover path (the colour follows the path), with an ETag. */
    private static boolean cover(HttpExchange ex, StandInServer s) throws IOException {
        String path = ex.getRequestURI().getPath();
        int rgb = path.hashCode() & 0xffffff;
        ex.getResponseHeaders().set("ETag", Integer.toHexString(rgb));
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, -1);
            return true;
        }
        StandInServer.send(ex, 200, "image/png", png(rgb, 16));
        return true;
    }

    /** The channel's playlist: what was posted to the path, else the titles played, newest first. */
    private static boolean playlist(HttpExchange ex, StandInServer s) throws IOException {
        if (!"GET".equals(ex.getRequestMethod()) || !s.posted(ex.getRequestURI().getPath()).isEmpty()) {
            return false;
        }
        List<String> titles = lines("titles.txt");
        Calendar time = Calendar.getInstance();
        List<String> items = new ArrayList<>();
        for (String t : titles) {
            String[] parts = t.split(" - ", 2);
            items.add(String.format(Locale.GERMANY, "{\"artist\":\"%s\",\"title\":\"%s\",\"duration\":\"3:%02d\",\"playedAt\":\"%02d:%02d\"}",
                    parts[0], parts.length > 1 ? parts[1] : "", 10 + items.size() * 7, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE)));
            time.add(Calendar.MINUTE, -4);
        }
        StandInServer.send(ex, 200, "application/json", ("[" + String.join(",", items) + "]").getBytes(StandardCharsets.UTF_8));
        return true;
    }

    static byte[] png(int rgb, int size) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write((rgb >> 16) & 0xff); raw.write((rgb >> 8) & 0xff); raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[65536];
        int n = deflater.deflate(buf);
        byte[] idat = new byte[n];
        System.arraycopy(buf, 0, idat, 0, n);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeIntBE(ihdr, size); writeIntBE(ihdr, size);
        ihdr.write(new byte[] {8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(OutputStream out, String type, byte[] data) throws IOException {
        ByteArrayOutputStream len = new ByteArrayOutputStream();
        writeIntBE(len, data.length);
        out.write(len.toByteArray());
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        ByteArrayOutputStream c = new ByteArrayOutputStream();
        writeIntBE(c, (int) crc.getValue());
        out.write(c.toByteArray());
    }

    private static void writeIntBE(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24); out.write(v >>> 16); out.write(v >>> 8); out.write(v);
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        out.write(s.getBytes(StandardCharsets.US_ASCII), 0, s.length());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v); out.write(v >> 8); out.write(v >> 16); out.write(v >> 24);
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v); out.write(v >> 8);
    }
}
