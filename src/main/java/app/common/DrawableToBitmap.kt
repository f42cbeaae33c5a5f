/*
 * Converts any drawable into a bitmap for callers that need pixels, such as Palette in
 * PlayerColorRepository.
 */
package app.common

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/** Renders a drawable into a bitmap of its own size (at least 1x1). */
object DrawableToBitmap {
    fun toBitmap(drawable: Drawable): Bitmap {
        // A bitmap drawable hands back the bitmap it already holds rather than drawing a new one.
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        // Colour and vector drawables can report -1 as their intrinsic size. maxOf(..., 1) turns
        // that into 1 pixel, because createBitmap rejects a width or height of zero or less.
        val bitmap = Bitmap.createBitmap(maxOf(drawable.intrinsicWidth, 1), maxOf(drawable.intrinsicHeight, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
