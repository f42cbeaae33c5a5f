/*
 * Draws one attachment as a 180 dp tile. It shows a spinner while the attachment is still an
 * EmptyAttachment, then a cropped preview bitmap loaded in the background, or the file name when
 * no preview could be made. The remove button sits on top in the corner, follows isEnabled and
 * hands the shown attachment back through onRemove.
 */
package components

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.unit.dp
import composables.AttachmentWidgetSingletons
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import app.dalnoza.VideoPreviewRepo
import de.telbevex.android.app2.view.studio_message.Attachment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One attached photo or video as a thumbnail with a remove button; a spinner while it is copied.
 */
@Composable
fun AttachmentItem(
    modifier: Modifier,
    isEnabled: Boolean,
    attachment: Attachment,
    onRemove: (Attachment) -> Unit,
) {
    val context = LocalContext.current
    // produceState starts at null and restarts its block whenever attachment changes, so a new
    // attachment shows its file name until the bitmap is ready. The block is cancelled when the
    // item leaves the composition.
    val preview by produceState<Bitmap?>(null, attachment) {
        value = when (attachment) {
            is Attachment.DocumentAttachment ->
                if (attachment.mimeType.startsWith("video")) VideoPreviewRepo(context).getVideoFilePreview(attachment.file)
                else withContext(Dispatchers.IO) {
                    // inSampleSize 8 decodes at one eighth of width and height, so a 4000 x 3000
                    // photo becomes 500 x 375, which is enough for a 180 dp tile. decodeFile gives
                    // null for a file it cannot decode, and that leads to the file-name branch
                    // below.
                    BitmapFactory.decodeFile(attachment.file.path, BitmapFactory.Options().apply { inSampleSize = 8 })
                }
            is Attachment.EmptyAttachment -> null
        }
    }
    Box(modifier.fillMaxWidth().height(180.dp)) {
        when {
            // This case comes first because only a DocumentAttachment has a file, and that is what
            // makes the cast in the else branch hold.
            attachment is Attachment.EmptyAttachment -> CircularProgressIndicator(Modifier.align(Alignment.Center))
            // The !! is needed because a delegated property cannot be smart-cast after the null
            // check.
            preview != null -> Image(preview!!.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            else -> Text((attachment as Attachment.DocumentAttachment).file.name, Modifier.align(Alignment.Center))
        }
        IconButton(onClick = { onRemove(attachment) }, enabled = isEnabled, modifier = Modifier.align(Alignment.TopEnd)) {
            AttachmentWidgetSingletons.removeAttachmentIcon(currentComposer, 0)
        }
    }
}
