/*
 * Ties a PlayerColors palette to a channel name. defaultPlayerColor holds the default palette and
 * no name.
 */
package app.player

import colors.PlayerColors

/**
 * The player's palette together with the channel it was made for (null before a channel is
 * known). PlayerViewModel emits it; PlayerPanel draws with `colors`.
 */
data class PlayerColorsState(
    val colors: PlayerColors,
    val channelName: String?
) {
    companion object {
        val defaultPlayerColor = PlayerColorsState(PlayerColors.default(), null)
    }
}
