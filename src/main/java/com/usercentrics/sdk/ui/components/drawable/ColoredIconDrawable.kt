/*
 * Loads the icon resource a subclass names and tints it with the theme's text80 color. The palette
 * is read from the theme only on the first tint and then kept for this instance.
 */
package com.usercentrics.sdk.ui.components.drawable

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import com.usercentrics.sdk.ui.theme.UCColorPalette
import com.usercentrics.sdk.ui.theme.UCTheme

abstract class ColoredIconDrawable {

  private val paletteLazy = lazy { UCTheme.get().colorPalette }
  private val palette: UCColorPalette
    get() = paletteLazy.value

  abstract fun iconResource(): Int

  fun getDrawable(context: Context): Drawable? {
    val drawable = AppCompatResources.getDrawable(context, iconResource())

    // Tint the icon with the theme's text color
    return drawable?.apply {
      // SRC_IN keeps the icon's alpha but replaces the color of every pixel, so the icon shows as
      // a single flat color.
      colorFilter = PorterDuffColorFilter(
        palette.text80,
        PorterDuff.Mode.SRC_IN
      )
    }
  }
}
