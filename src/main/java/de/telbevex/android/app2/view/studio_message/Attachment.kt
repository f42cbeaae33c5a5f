/*
 * The placeholder keeps its copy Job, so sending can wait for it with join before reading the
 * attachment list.
 */
package de.telbevex.android.app2.view.studio_message

import android.net.Uri
import java.io.File
import kotlinx.coroutines.Job

/**
 * One attached photo or video: a placeholder while a picked item is copied, then the copied file.
 */
sealed class Attachment {
    data class EmptyAttachment(val uri: Uri, val job: Job) : Attachment()

    data class DocumentAttachment(val file: File, val mimeType: String) : Attachment()
}
