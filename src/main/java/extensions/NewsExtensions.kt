package extensions

/** Artist line of a news item: "<app> - <channel>". */
fun newsArtistText(appName: String, channelTitle: String): String = "$appName - $channelTitle"
