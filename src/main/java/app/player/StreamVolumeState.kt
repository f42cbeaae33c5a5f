/*
 * Turns either a cast device's fractional volume or a stream's volume index out of its maximum
 * into slider state.
 */
package app.player

/**
 * The volume the player's slider shows: current in 0..1, steps the slider's stops between its
 * ends, enabled false where the volume can't be changed (fixed-volume devices).
 */
data class StreamVolumeState(
    val current: Float,
    val steps: Int,
    val enabled: Boolean
) {
    companion object {
        /**
         * For a stream, a current index of 7 out of a maximum of 15 gives 7/15 ≈ 0.47 and 14
         * stops. A maximum of 0 gives 0 and 0 stops, without dividing by zero.
         */
        fun initial() = StreamVolumeState(0f, 0, false)

        /** A cast device's volume (0..1), changed in steps of `step`. */
        fun fromCastVolume(volume: Float, step: Float, canChangeVolume: Boolean) =
            StreamVolumeState(volume.coerceIn(0f, 1f), (1f / step).toInt() - 1, canChangeVolume)

        /** The music stream's volume index out of max. */
        fun fromStreamVolume(current: Int, max: Int, canChangeVolume: Boolean) =
            StreamVolumeState(if (max > 0) current.toFloat() / max else 0f, (max - 1).coerceAtLeast(0), canChangeVolume)
    }
}
