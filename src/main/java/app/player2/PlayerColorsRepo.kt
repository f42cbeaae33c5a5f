package app.player2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.graphics.ColorUtils
import androidx.palette.graphics.Palette
import androidx.palette.graphics.Target
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

class PlayerColorsRepo {
  private val tag: String = PlayerColorsRepo::class.java.simpleName

  private var playerColors: CachedPlayerColors? = null

  suspend fun calculateColors(uri: String?): PlayerColors? {
    return withContext(Dispatchers.IO) {
      // Blank or null uri yields null without touching the cache.
      if (uri == null || uri.isBlank()) {
        return@withContext null
      }

      val cachedColors = playerColors
      // A hit needs the exact same uri string; any other uri recomputes and replaces the single
      // cached entry.
      if (cachedColors != null && cachedColors.uri == uri) {
        Log.d(tag, "calculateColors: playerColors = cache")
        // todo - проверить осядет ли в кеше
        return@withContext cachedColors.playerColors
      }

      runCatching {
        val bitmap: Bitmap = BitmapFactory.decodeStream(URL(uri).openConnection().getInputStream())

        val palette: Palette = Palette.from(bitmap)
          .clearTargets()
          .addTarget(Target.DARK_MUTED)
          .addTarget(Target.LIGHT_VIBRANT)
          .generate()

        // Of the two swatches present, the one with the larger population wins; if both are null
        // the result is null.
        val swatch = listOf(palette.lightVibrantSwatch, palette.darkMutedSwatch).filterNotNull().maxByOrNull { it.population }

        val colors = if (swatch != null) {
          val bgColor = Color(swatch.rgb)
          // Half-alpha over black darkens bgColor by half, e.g. red 0.8 becomes 0.4.
          val bgColor2 = bgColor.copy(alpha = 0.5f).blendOver(Color.Black)
          val bgColor3 = Color.Black

          // Blending over bgColor makes the text color opaque, as blendOver needs.
          val contentColor = Color(swatch.bodyTextColor).softenColor().blendOver(bgColor)
          val subtitleColor = Color(swatch.titleTextColor).softenColor().blendOver(bgColor)

          val isContentDarkColor = isDark(Color(swatch.bodyTextColor))

          PlayerColors(
            bgColor = bgColor,
            bgColor2 = bgColor2,
            bgColor3 = bgColor3,
            contentColor = contentColor,
            subtitleColor = subtitleColor,
            isContentColorDark = isContentDarkColor
          )
        } else null
        Log.d(tag, "calculateColors: playerColors = $colors")
        colors
      }
        .onFailure { Log.d(tag, "calculateColors: failed!", it) }
        .getOrNull()
        .also {
          // Only the last successful result is cached; a failure or missing swatch clears it, so
          // the next call for the same uri retries.
          playerColors = if (it != null) CachedPlayerColors(uri, it) else null
        }
    }
  }

  /**
   * Luminance ranges 0 to 1; below 0.25 counts as dark.
   */
  private fun isDark(color: Color) = ColorUtils.calculateLuminance(color.toArgb()) < 0.25

  // Composites this color over an opaque background; the result is opaque.
  private fun Color.blendOver(background: Color): Color {
    // The formula sets alpha to 1, which is only correct for an opaque background.
    require(background.alpha == 1f)

    return when (alpha) {
      0f -> background
      1f -> this
      else -> Color(
        red = background.red + (red - background.red) * alpha,
        green = background.green + (green - background.green) * alpha,
        blue = background.blue + (blue - background.blue) * alpha,
        alpha = 1f
      )
    }
  }

  /**
   * Halves the transparency: alpha 0.6 becomes 0.8, and opaque stays opaque.
   */
  private fun Color.softenColor() = copy(
    alpha = 1f - ((1f - alpha) / 2)
  )

  /**
   * @param uri для проверки актуальности
   */
  private data class CachedPlayerColors(val uri: String, val playerColors: PlayerColors)
}
