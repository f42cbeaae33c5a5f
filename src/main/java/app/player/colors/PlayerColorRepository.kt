/*
 * Finds a channel by its title, renders its logo to a bitmap and builds a PlayerColors palette
 * from Palette's swatches. The work runs on the Default dispatcher because rendering and
 * generating the palette are CPU work.
 */
package app.player.colors

import android.content.Context
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.graphics.ColorUtils
import androidx.palette.graphics.Palette
import app.common.DrawableToBitmap
import app.radio.media.StationRepository
import colors.PlayerColors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The player's palette for a channel, drawn from the channel's logo with Palette: the logo's
 * dominant colour at the top of the gradient, its dark muted colour at the bottom, its vibrant
 * colour as accent. Kept per channel once made.
 */
class PlayerColorRepository(private val context: Context) {
    /**
     * Keyed by media id, so only the first load for a channel pays for rendering and Palette.
     * Nothing is ever removed.
     */
    private val cache = HashMap<String, PlayerColors>()

    /** Null for a name that is no channel's (no channel yet, news, a cast device). */
    suspend fun load(channelName: String?): PlayerColors? = withContext(Dispatchers.Default) {
        // Matches by title, not by media id. A name that belongs to no channel, or null, returns
        // null before any work is done.
        val channel = StationRepository.getInstance(context).channels.firstOrNull { it.title == channelName }
            ?: return@withContext null
        cache[channel.mediaId]?.let { return@withContext it }
        val drawable = AppCompatResources.getDrawable(context, channel.rectIcon) ?: return@withContext null
        val palette = Palette.from(DrawableToBitmap.toBitmap(drawable)).generate()
        val fallback = PlayerColors.default()
        val top = palette.getDominantColor(fallback.gradientStart.toArgb())
        // Each swatch call takes a fallback for logos that lack that swatch. The top falls back to
        // the default gradient start, and the bottom to the top colour blended halfway to black: a
        // top of 0xFF4080C0 gives 0xFF204060.
        val bottom = palette.getDarkMutedColor(ColorUtils.blendARGB(top, android.graphics.Color.BLACK, 0.5f))
        // Dark texts on a light top colour, white ones otherwise.
        val light = ColorUtils.calculateLuminance(top) > 0.5
        // The middle stop is the even blend of the top and bottom colours, so the gradient passes
        // smoothly through three stops.
        PlayerColors(
            gradientStart = Color(top),
            gradientMiddle = Color(ColorUtils.blendARGB(top, bottom, 0.5f)),
            gradientEnd = Color(bottom),
            accent = Color(palette.getVibrantColor(fallback.accent.toArgb())),
            contentColor = if (light) Color.Black else Color.White,
            isDark = light
        ).also { cache[channel.mediaId] = it }
    }
}
