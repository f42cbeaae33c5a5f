/*
 * Callers start playback, stop it, then release its resources.
 */
package playback

/**
 * What the alarm klaxon plays: a ringtone or the radio.
 */
interface AlarmPlayer {
    fun start()
    fun stop()
    fun release()
}
