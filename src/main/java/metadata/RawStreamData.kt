/*
 * Splits raw stream text at its first "|", or at its first "-" when there is no "|". The part
 * before is the artist and the part after is the title. Both are computed once in init and neither
 * is trimmed. For example, "A - B" gives "A " and " B".
 */
package metadata

import app.common.CrashLogger

class RawStreamData(val rawStreamData: String) {

    val artist: String

    val title: String

    init {
        "rawStreamData = " + rawStreamData!!
        this.artist = parseArtist()
        this.title = parseTitle()
    }

    // Text before the first "|" (or "-" when there is none)
    private fun parseArtist(): String {
        try {
            val idx: Int

            val stream = rawStreamData
            idx = stream!!.indexOf("|")

            val streamIdx: Int
            // "|" takes priority, so "A-B|C" gives artist "A-B" and title "C".
            if (idx == -1) {
                streamIdx = stream.indexOf("-")
            } else {
                streamIdx = idx
            }

            if (streamIdx != -1) {
                return stream.substring(0, streamIdx)
            }
        } catch (e: StringIndexOutOfBoundsException) {
            // Wraps the error with the raw text for CrashLogger, then falls back to "".
            CrashLogger.recordException(IllegalStateException("rawStreamData = " + rawStreamData!!, e))
        }

        // Text without either separator gives an empty artist.
        return ""
    }

    // Text after the first "|" (or "-" when there is none)
    private fun parseTitle(): String {
        try {
            val idx: Int

            val stream = rawStreamData
            idx = stream!!.indexOf("|")

            val streamIdx: Int
            if (idx == -1) {
                streamIdx = stream.indexOf("-")
            } else {
                streamIdx = idx
            }

            if (streamIdx != -1) {
                // A separator at the end gives an empty title. For example, "A|" gives "".
                return stream.substring(streamIdx + 1)
            }
        } catch (e: StringIndexOutOfBoundsException) {
            CrashLogger.recordException(IllegalStateException("rawStreamData = " + rawStreamData!!, e))
        }

        return ""
    }

}
