/*
 * AttachmentPreviewSample means no recording, Recording carries the elapsed time, and
 * AttachmentPickerSettings holds the finished file, whose playback updates only isPlaying and
 * position through copy.
 */
package de.telbevex.android.app2.view.studio_message

import java.io.File

/**
 * The voice recording of the message: none yet, being recorded (elapsed ms), or recorded (file,
 * playing or not, length and playback position in ms).
 */
sealed class AudioState {
    object AttachmentPreviewSample : AudioState()

    data class Recording(val time: Long) : AudioState()

    data class AttachmentPickerSettings(
        val file: File,
        val isPlaying: Boolean = false,
        val duration: Int,
        val position: Long,
    ) : AudioState()
}
