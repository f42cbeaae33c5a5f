/*
 * Holds one track search hit with name, artist, cover image url and track url, filled through
 * setters.
 */
package de.telbevex.android.model;

/**
 * TrackSearchResult represents a found track with its artist, cover image
 * and url.
 */
public class TrackSearchResult {

    private String name;
    private String artist;
    private String imageLarge;
    private String trackUrl;

    /**
     * Derives a larger cover by replacing every 100x100 in the stored url with 600x600, so a path
     * ending 100x100bb.jpg ends 600x600bb.jpg; imageLarge must be set first.
     */
    public String computeCoverImageUrl() {
        return getImageLarge().replace("100x100", "600x600");
    }

    public String getArtist() {
        return artist;
    }

    public String getImageLarge() {
        return imageLarge;
    }

    public String getName() {
        return name;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setLargeCoverUrl(String imageLarge) {
        this.imageLarge = imageLarge;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }
}
