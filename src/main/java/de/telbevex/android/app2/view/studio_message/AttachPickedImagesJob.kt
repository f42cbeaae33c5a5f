/*
 * Turns picked URIs into attachments: invoking it launches one copy coroutine per URI in the given
 * scope and adds an EmptyAttachment placeholder holding that coroutine's job. When a copy
 * finishes, the placeholder with the same URI becomes a DocumentAttachment, or is dropped with an
 * event on failure. Only placeholders already in the list are touched.
 */
package de.telbevex.android.app2.view.studio_message

import android.net.Uri
import app.common.MimeTypeResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.dalnoza.DalnoZaFiles

class AttachPickedImagesJob(
    private val uris: List<Uri>,
    private val viewModel: DalnoZaViewModel,
) : suspend (CoroutineScope) -> Unit {
    class AttachPickedImageJob(val viewModel: DalnoZaViewModel, val uri: Uri) {

        suspend fun attach() {
            val files = viewModel.repo.copyUriToFile(
                uri,
                DalnoZaFiles.getPictureDir(viewModel.context)
            )

            // A null result, a missing file or a zero-length file all count as a failed copy.
            val success = files != null && files.exists() && files.length() > 0

            viewModel.setAttachments(
                viewModel.attachments.copy(
                    attachedMedia = viewModel.attachments.attachedMedia.mapNotNull {
                        when (it) {
                            is Attachment.EmptyAttachment ->
                                if (it.uri == uri) {
                                    if (success) Attachment.DocumentAttachment(
                                        files!!,
                                        mimeType = MimeTypeResolver.getMimeType(viewModel.context, uri)
                                            ?: ""
                                    )
                                    else {
                                        viewModel.event.value =
                                            DalnoZaViewModel.DalnoZaEvent.AudioCleared
                                        null
                                    }
                                } else
                                    it

                            else -> it
                        }
                    }
                )
            )
        }
    }

    override suspend fun invoke(scope: CoroutineScope) {
        uris.forEach {
            // The launched job is stored in the placeholder, which ties the pending entry to its
            // copy.
            scope.launch { AttachPickedImageJob(viewModel, it).attach() }.let { job ->
                viewModel.addAttachment(
                    Attachment.EmptyAttachment(it, job = job),
                )
            }
        }
    }
}
