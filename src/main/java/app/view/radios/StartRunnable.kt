package app.view.radios

class StartRunnable(private val animation: s2.c_2) : Runnable {
    /**
     * Kept as a Runnable so the start can be queued on the view's message loop.
     */
    override fun run() = animation.start()
}
