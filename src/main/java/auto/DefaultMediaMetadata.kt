package auto

/** The texts shown while no song is known. */
data class DefaultMediaMetadata(val subtitle: String, val description: String)
