/*
 * Returns the same constant on every call, so the writer and the reader always use matching keys.
 */
package media

/** Keys of the Cast media metadata the app writes (cast.RadioMediaItemConverter) and reads. */
object MetadataKeys {
    fun mediaIdKey(): String = "de.telbevex.android.media.MEDIA_ID"
}
