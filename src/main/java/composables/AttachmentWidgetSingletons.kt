/*
 * Exposes the remove-attachment icon content as one shared function value.
 */
package composables

import androidx.compose.runtime.Composer as l_2

object AttachmentWidgetSingletons {
    val removeAttachmentIcon: (l_2, Int) -> Unit = AttachmentWidgetRemoveIconLambda
}
