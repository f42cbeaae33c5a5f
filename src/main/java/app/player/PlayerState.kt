/*
 * Connection and playback flags, passed together to both radio layouts.
 */
package app.player

data class PlayerState(
        val isConnected: Boolean,
        val isPlaying: Boolean
)
