package app.view.radios

import android.graphics.drawable.Drawable
import android.widget.ImageView
import s2.b_2

/**
 * Callback that posts a restart of [animation] on [view] when notified.
 */
class ImageLoadTarget(
    private val view: ImageView,
    private val animation: s2.c_2
) : b_2() {

    /**
     * The drawable is ignored; the restart is posted rather than called so it runs on the view's
     * thread after the current frame.
     */
    override fun b(drawable: Drawable?) {
        view.post(StartRunnable(animation))
    }
}
