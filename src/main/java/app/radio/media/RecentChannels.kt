package app.radio.media

/** Media ids of the recently played channels, newest first (stored as JSON). */
data class RecentChannels(val list: List<String>)
