package app.view.radios

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback as b_2
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

/**
 * Callback that posts a restart of [animation] on [view] when notified.
 */
class ImageLoadTarget(
    private val view: ImageView,
    private val animation: AnimatedVectorDrawableCompat
) : b_2() {

    /**
     * The drawable is ignored; the restart is posted rather than called so it runs on the view's
     * thread after the current frame.
     */
    override fun onAnimationEnd(drawable: Drawable?) {
        view.post(StartRunnable(animation))
    }
}
