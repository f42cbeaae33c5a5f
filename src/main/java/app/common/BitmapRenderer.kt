/*
 * Draws a drawable resource, tinted with one color, into a bitmap and wraps it as a map marker
 * descriptor.
 */
package app.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

object BitmapRenderer {

    fun createBitmapDescriptor(context: Context, @DrawableRes drawableResId: Int, @ColorInt tintColor: Int): com.google.android.gms.maps.model.BitmapDescriptor {
        val vectorDrawable: Drawable = androidx.core.content.ContextCompat.getDrawable(context, drawableResId)!!
        // The bitmap takes the drawable's intrinsic size, so a drawable without an intrinsic size
        // makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(
            vectorDrawable.intrinsicWidth,
            vectorDrawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)
        // Bounds start empty, so without this the draw call would paint nothing.
        vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
        androidx.core.graphics.drawable.DrawableCompat.setTint(vectorDrawable, tintColor)
        vectorDrawable.draw(canvas)

        return com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}
