/*
 * Adds one lazy grid item per attached media entry, each an AttachmentItem with a remove action.
 * renderItems reads attachments.attachedMedia once, and both the key function and the item content
 * index into that same list. Within a pass, an index and its key therefore refer to the same
 * entry.
 */
package app.ui

import androidx.compose.foundation.lazy.grid.LazyGridScope as B_2
import androidx.compose.foundation.lazy.grid.LazyGridItemScope as q_2
import androidx.compose.runtime.Composer as l_2
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import components.AttachmentItem
import de.telbevex.android.app2.view.studio_message.MediaAttachmentsState
import de.telbevex.android.app2.view.studio_message.Attachment

class MessageGridItems(
    val attachments: MediaAttachmentsState,
    val isEnabled: Boolean,
    val onRemove: (Attachment) -> Unit,
    val flags: Int,
) : Function1<B_2, Unit> {
    override fun invoke(scope: B_2) = renderItems(scope)

    fun renderItems(scope: B_2) {
        val children = attachments.attachedMedia
        val content = MessageItemContent(isEnabled, children, onRemove, flags)
        scope.items(children.size, MessageItemKeys(children)) { content(this, it, currentComposer, 0) }
    }

    class MessageItemKeys(
        val items: List<Attachment>,
    ) : Function1<Int, Any> {
        /**
         * Because keys come from each attachment's hashCode, an entry keeps its key when earlier
         * entries are removed and its index shifts.
         */
        override fun invoke(index: Int): Any = items[index].hashCode()
    }

    class MessageItemContent(
        val isEnabled: Boolean,
        val items: List<Attachment>,
        val onRemove: (Attachment) -> Unit,
        val flags: Int,
    ) : Function4<q_2, Int, l_2, Int, Unit> {
        override fun invoke(scope: q_2, index: Int, composer: l_2, changed: Int) = renderItem(scope, index, composer, changed)

        fun renderItem(scope: q_2, index: Int, composer: l_2, changed: Int) {
            var changedFlags = changed
            // The scope bits (0xE) and index bits (0x70) are filled in only when the caller left
            // them zero, by asking the composer whether each value changed.
            if ((changed and 0xE) == 0) {
                changedFlags = changedFlags or (if (composer.changed(scope)) 4 else 2)
            }
            if ((changed and 0x70) == 0) {
                changedFlags = changedFlags or (if (composer.changed(index)) 32 else 16)
            }
            // Example: changed = 0x80 with scope and index unchanged gives 0x80 | 2 | 16 = 146, so
            // the item is skipped. A changed index adds 32 instead of 16 and forces a render.
            if ((changedFlags and 0x2DB) == 146 && composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
            if (isTraceInProgress()) {
                traceEventStart(
                    -167931798,
                    changed,
                    -1,
                    "de.telbevex.android.app2.view.studio_message.DalnoZaScreen.<anonymous>.<anonymous>.<anonymous> (DalnoZaScreen.kt:161)"
                )
            }
            composer.runBody {
                // Null fade specs leave only the placement animation, so items slide to new
                // positions without fading.
                val childModifier = with(scope) { Modifier.animateItem(fadeInSpec = null, fadeOutSpec = null) }
                AttachmentItem(childModifier, isEnabled, items[index], onRemove)
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
