/*
 * Splits the "StreamTitle" entry of a stream metadata map into artist and title. The separator is
 * the first "|", or the first "-" when there is no "|". Each accessor returns "" when the map is
 * null, the key is absent or no separator is found. The error flag starts false, and nothing here
 * changes it.
 */
package de.telbevex.android.metadata;

import java.util.Map;

public class IcyStreamMetaNew {

    public final Map<String, String> metadata;
    public boolean error;


    public IcyStreamMetaNew(Map<String, String> metadata) {
        this.metadata = metadata;
        error = false;
    }

    public String getStreamTitle() {
        if(metadata != null) {
            if(metadata.containsKey("StreamTitle")) {
                return metadata.get("StreamTitle");
            }
        }
        return "";
    }

    public String getArtist() {
        if(metadata != null) {
            if(metadata.containsKey("StreamTitle")) {
                try {
                    String metaInfo = metadata.get("StreamTitle");
                    // For "Artist - Song", "|" is absent, so pos is 7 at "-"; the artist is
                    // "Artist " with its trailing space kept, because nothing is trimmed.
                    int pos = metaInfo.indexOf("|");
                    if(pos==-1){
                        pos = metaInfo.indexOf("-");
                    }
                    if(pos != -1) {
                        return metaInfo.substring(0, pos);
                    }
                } catch(StringIndexOutOfBoundsException oobe) {
                    // ok
                }
            }
        }
        return "";
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public String getTitle() {
        if(metadata != null) {
            if(metadata.containsKey("StreamTitle")) {
                try {
                    String metaInfo = metadata.get("StreamTitle");
                    // For "Band|Song - Live", pos is 4 at "|", so the title is "Song - Live"; a
                    // later "-" is never used as a split.
                    int pos = metaInfo.indexOf("|");
                    if(pos==-1){
                        pos = metaInfo.indexOf("-");
                    }
                    if(pos != -1) {
                        // A separator as the last character yields "" here, not an exception,
                        // because substring at length is valid.
                        return metaInfo.substring(pos + 1);
                    }
                } catch(StringIndexOutOfBoundsException oobe) {
                    // ok
                }
            }
        }
        return "";
    }

    public boolean isError() {
        return error;
    }

}
