/*
 * Starts the given animated vector drawable when run; ImageLoadTarget posts it to restart the
 * animation after one ends.
 */
package app.view.radios

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

class StartRunnable(private val animation: AnimatedVectorDrawableCompat) : Runnable {
    override fun run() = animation.start()
}
