/*
 * Outcome of loadPlaylist: the songs, or the exception that stopped loading.
 */
package data

sealed class PlaylistResult {
    data class Success(val items: List<PlaylistItem>) : PlaylistResult()
    data class Failure(val error: Throwable) : PlaylistResult()
}
