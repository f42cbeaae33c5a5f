package app.view.radios

import androidx.compose.foundation.lazy.LazyListScope as C_2
import app.player.ChannelsData
import app.radio.media.Channel

/**
 * Generates the content of the horizontal radio channel LazyRow.
 *
 * @param [channelsData] catalogs and channels list.
 * @param [onChannelClick] function launched when a channel is tapped.
 * @param [changed] previous state.
 */
class LazyRowBuilder(
    private val channelsData: ChannelsData,
    private val onChannelClick: (Channel) -> Unit,
    private val changed: Int,
) : (C_2) -> Unit {

    override fun invoke(lazyRow: C_2) {
        buildRows(lazyRow)
    }

    fun buildRows(lazyRow: C_2) {
        // Read once so count, keys and content all index the same list.
        val radios = channelsData.recentChannels

        // Item count and both mappers come from one list; an index beyond its size would throw.
        lazyRow.items(
            radios.size,
            ItemKeyMapper(ItemIdFunction, radios),
            ItemTypeMapper(NullKeyFunction, radios),
            lambdaInstance(-632812321, LazyItemContent(radios, onChannelClick, changed)),
        )
    }
}
