/*
 * Pairs a file with a MIME type string describing it.
 */
package app.dalnoza

import java.io.File

data class AttachmentWithMimeType(val file: File, val mimeType: String)
