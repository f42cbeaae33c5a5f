package data;

/** One played song of a channel's playlist: title, artist, length and when it was played. */
public record PlaylistItem(String title, String subtitle, String time, String timeLabel) {}
