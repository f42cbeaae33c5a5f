/*
 * Uses a channel's mediaId as its lazy list key, so ids must not repeat.
 */
package app.view.radios

import app.radio.media.Channel

internal object ItemIdFunction : (Channel) -> Any {

    override fun invoke(item: Channel): Any = item.mediaId
}
