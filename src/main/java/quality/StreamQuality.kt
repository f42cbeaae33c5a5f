/*
 * The names are what RadioStreamQualityRepository stores, so renaming a constant makes stored
 * values stop parsing.
 */
package quality

/** Quality of a channel's stream: HIGH plays the channel's HQ URL, LOW its LQ URL. */
enum class StreamQuality {
    HIGH,
    LOW
}
