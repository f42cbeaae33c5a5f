package composables

import b0.l_2

/**
 * Holds the remove icon content once, so every use shares one stable instance.
 */
object AttachmentWidgetSingletons {
    val removeAttachmentIcon: (l_2, Int) -> Unit =
        i0.c_2.c(-1434625107, false, AttachmentWidgetRemoveIconLambda) as (l_2, Int) -> Unit
}
