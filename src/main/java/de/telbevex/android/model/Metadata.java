package de.telbevex.android.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Metadata holds information about a playing track. Implements
 * {@code Serializable} so it can be stored.
 * <p/>
 * Use {@link #parseFromFirebaseResponse(JSONObject)} to extract
 * {@code artist} and {@code track} fields from a Firebase response.
 *
 */
public class Metadata implements Serializable {

  /**
   * Immutable once built; every field may be null if the builder never set it.
   */
  private final String artist;
  private final String track;
  private final String cover;
  private final String url;

  private Metadata(Builder builder) {
    artist = builder.artist;
    track = builder.track;
    cover = builder.cover;
    url = builder.url;
  }

  /**
   * Gets the name of the artist from given metadata info.
   *
   * @return The name of the artist who is playing or {@code null} if undefined
   */
  public String getArtist() {
    return artist;
  }

  /**
   * Gets the url to the cover image.
   *
   * @return The url to the cover image or {@code null} if undefined
   */
  public String getCover() {
    return cover;
  }

  /**
   * Constructs a formatted string from metadata. Combines {@link #track} and
   * {@link #artist}.
   *
   * @return Formatted string from {@link #track} and {@link #artist} or an
   *         empty string if both are <tt>null</tt> or empty.
   */
  public String getFormattedMetadata() {
    if (TextUtils.isEmpty(track) && TextUtils.isEmpty(artist)) {
      return "";
    } else if (!TextUtils.isEmpty(track) && !TextUtils.isEmpty(artist)) {
      // Both present: track on the first line, artist on the second.
      return String.format(Locale.getDefault(), "%1$s\n%2$s", track, artist);
    } else {
      return String.format(Locale.getDefault(), "%s",
          !TextUtils.isEmpty(track) ? track : artist);
    }
  }

  /**
   * Gets the name of the track from given metadata info.
   *
   * @return The name of the track that is playing or {@code null} if undefined
   */
  public String getTrack() {
    return track;
  }

  /**
   * Gets the url of the track.
   *
   * @return The url or {@code null} if undefined
   */
  public String getUrl() {
    return url;
  }

  /**
   * Only null counts as missing; an empty string still reports a cover.
   */
  public boolean hasCover() {
    return cover != null;
  }

  /**
   * Helper method that parses metadata information from a {@link JSONObject}
   * response. The first nested object is read and its "artist" and "name"
   * values become artist and track.
   *
   * @param json The response from Firebase in raw json format.
   * @return A new instance of <tt>Metadata</tt>
   */
  public static Metadata parseFromFirebaseResponse(JSONObject json) throws
      JSONException {
    // Matches the first brace pair that follows a colon in the serialized JSON, i.e. the first
    // nested object. The lazy match stops at the first closing brace, so an object that itself
    // holds nested objects is cut short.
    Matcher m = Pattern.compile("(?<=:)\\{\\s*(.+?)\\s*\\}").matcher(
        json.toString());
    Metadata.Builder builder = new Metadata.Builder();

    // With no nested object all fields stay null and an empty Metadata is returned.
    if (m.find()) {
      final JSONObject track = new JSONObject(m.group(0));
      // getString throws JSONException if the key is missing, so one missing key fails the whole
      // parse.
      builder.artist(track.getString(FirebaseKey.ARTIST));
      builder.track(track.getString(FirebaseKey.TRACK));
    }

    return builder.build();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName()
        + "["
        + "artist="
        + artist
        + ", track="
        + track
        + ", cover="
        + cover
        + ", url="
        + url
        + "]";
  }

  /**
   * Builder to obtain a new instance of <tt>Metadata</tt>.
   */
  public static class Builder {

    private String artist;
    private String track;
    private String cover;
    private String url;

    /**
     * Sets the name of the artist who is playing.
     *
     * @param artist The name of the artist
     *
     * @return Instance of Metadata builder
     */
    public Builder artist(String artist) {
      this.artist = artist;
      return this;
    }

    /**
     * Builds a new instance of <tt>Metadata</tt>.
     *
     * @return A newly built instance of <tt>Metadata</tt>
     */
    public Metadata build() {
      return new Metadata(this);
    }

    /**
     * Sets the url to the cover image.
     *
     * @param cover The url to the cover image
     *
     * @return Instance of Metadata builder
     */
    public Builder cover(String cover) {
      this.cover = cover;
      return this;
    }

    /**
     * Sets the name of the track that is playing.
     *
     * @param track The name of the track
     *
     * @return Instance of Metadata builder
     */
    public Builder track(String track) {
      this.track = track;
      return this;
    }

    /**
     * Sets the url of the playing track
     *
     * @param url The url of the playing track
     *
     * @return Instance of Metadata builder
     */
    public Builder url(String url) {
      this.url = url;
      return this;
    }
  }

  /**
   * Defines Firebase response key strings for artist and track.
   */
  public interface FirebaseKey {

    String ARTIST = "artist";
    /**
     * The track title is stored under "name" in the response.
     */
    String TRACK = "name";
  }
}
