/*
 * Reads in-band metadata from an ICY audio stream. retreiveMetadata requests metadata, reads the
 * icy-metaint header to learn how many audio bytes come before the metadata block, skips them,
 * reads the length byte and gathers the block, then parseMetadata splits it into key='value'
 * pairs. The resulting map is cached, and the getters fetch it lazily on first use. getArtist and
 * getTitle split StreamTitle at the first '|', or else at the first '-'.
 */
package de.telbevex.android.model;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IcyStreamMeta {

    private URL streamUrl;
    private Map<String, String> metadata;
    /**
     * Set when the server reports no metadata interval; the metadata map then stays null.
     */
    private boolean isError;

    public IcyStreamMeta(URL streamUrl) {
        this.setStreamUrl(streamUrl);
        this.isError = false;
    }

    /**
     * For StreamTitle "A - B" the result is "A " including the trailing space; it is empty when
     * there is no separator or no metadata.
     */
    public String getArtist() throws IOException {
        Map<String, String> metadata = this.getMetadata();
        if (metadata != null) {
            if (metadata.containsKey("StreamTitle")) {
                try {
                    String streamTitle = metadata.get("StreamTitle");
                    int pos = streamTitle.indexOf("|");
                    if (pos == -1) {
                        pos = streamTitle.indexOf("-");
                    }

                    if (pos != -1) {
                        return streamTitle.substring(0, pos);
                    }
                } catch (StringIndexOutOfBoundsException ignored) {
                }
            }
        }

        return "";
    }

    /**
     * Fetches only while nothing is cached; after an error the map stays null, so every call opens
     * a new connection.
     */
    public Map<String, String> getMetadata() throws IOException {
        if (this.metadata == null) {
            this.refreshMeta();
        }

        return this.metadata;
    }

    public String getRawStreamData() throws IOException {
        Map<String, String> metadata = this.getMetadata();
        if (metadata != null) {
            if (metadata.containsKey("StreamTitle")) {
                return metadata.get("StreamTitle");
            }
        }

        return "";
    }

    public URL getStreamUrl() {
        return this.streamUrl;
    }

    /**
     * For StreamTitle "A - B" the result is " B" with the leading space kept; it is empty when no
     * separator is found.
     */
    public String getTitle() throws IOException {
        Map<String, String> metadata = this.getMetadata();
        if (metadata != null) {
            if (metadata.containsKey("StreamTitle")) {
                try {
                    String streamTitle = metadata.get("StreamTitle");
                    int pos = streamTitle.indexOf("|");
                    if (pos == -1) {
                        pos = streamTitle.indexOf("-");
                    }

                    if (pos != -1) {
                        return streamTitle.substring(pos + 1);
                    }
                } catch (StringIndexOutOfBoundsException ignored) {
                }
            }
        }

        return "";
    }

    public boolean isError() {
        return this.isError;
    }

    /**
     * Underscores become spaces before the text is split on ';'. Each part must start with
     * letters, '=' and a quote, so "StreamTitle='A - B'" gives key StreamTitle and value "A - B";
     * parts that do not match are dropped.
     */
    private static Map<String, String> parseMetadata(String metaString) {
        Map<String, String> metadata = new HashMap<>();
        String[] metaParts = metaString.replaceAll("_", " ").split(";");
        Pattern p = Pattern.compile("^([a-zA-Z]+)=\\'(.*)\\'");
        Matcher m;
        for (String metaPart : metaParts) {
            m = p.matcher(metaPart);
            if (m.find()) {
                metadata.put(m.group(1), m.group(2));
            }
        }
        return metadata;
    }

    private void refreshMeta() throws IOException {
        this.retreiveMetadata();
    }

    private void retreiveMetadata() throws IOException {
        URLConnection con = this.streamUrl.openConnection();
        con.setRequestProperty("Icy-MetaData", "1");
        con.setRequestProperty("Connection", "close");
        con.setRequestProperty("Accept-Charset", "UTF-8");
        con.connect();

        int metaDataOffset;
        Map<String, List<String>> headers = con.getHeaderFields();
        InputStream stream = con.getInputStream();

        // The lookup uses the exact lowercase header name.
        if (headers.containsKey("icy-metaint")) {
            // Headers are sent via HTTP
            metaDataOffset = Integer.parseInt(headers.get("icy-metaint").get(0));
        } else {
            metaDataOffset = 0;
        }

        if (metaDataOffset == 0) {
            // No metadata interval sent. Give up
            this.isError = true;
            stream.close();
            return;
        }

        // In case no data was sent
        int bufferSize = 4080;
        byte[] buffer = new byte[bufferSize];

        // Stream position and number of collected metadata bytes
        int pos = 0, metaDataLength = bufferSize, bufferLength = 0;

        // Reading loop
        int i;
        while ((i = stream.read()) != -1) {
            pos++;
            // The byte just after the audio bytes is the length byte; its value times 16 gives the
            // block length, for example 2 gives 32.
            if (pos == (metaDataOffset + 1)) {
                // Set metadata length
                metaDataLength = i * 16;
            }
            // With an interval of 16000 and a length byte of 2, positions 16002 to 16031 are kept;
            // zero padding bytes are skipped.
            if (pos > (metaDataOffset + 1) && pos < (metaDataOffset + metaDataLength)) {
                // build metadata string, skipping padding bytes
                if (i != 0) {
                    buffer[bufferLength] = (byte) i;
                    bufferLength++;
                }
            }
            // A length byte of 0 makes this true at the next byte, which gives an empty metadata
            // map.
            if (pos > (metaDataOffset + metaDataLength)) {
                // Done
                break;
            }
        }

        // Decodes as ISO-8859-1 and keeps only the bytes collected.
        this.metadata = parseMetadata(new String(buffer, "iso-8859-1").substring(0, bufferLength));
        stream.close();
    }

    /**
     * Changing the URL clears the cached metadata and the error flag, so the next getter fetches
     * again.
     */
    private void setStreamUrl(URL streamUrl) {
        this.metadata = null;
        this.streamUrl = streamUrl;
        this.isError = false;
    }
}
