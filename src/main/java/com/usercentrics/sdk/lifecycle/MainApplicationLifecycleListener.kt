/*
 * Runs the given callback each time the app process reaches the started state, through an observer
 * on the process-wide lifecycle. setup registers the observer and tearDown unregisters it; both
 * only post the work to the main looper, so it runs after the call returns.
 */
package com.usercentrics.sdk.lifecycle

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

internal class MainApplicationLifecycleListener(private val lifecycleListenerCallback: LifecycleListenerCallback) :
    ApplicationLifecycleListener {

    private val lifecycle: Lifecycle = ProcessLifecycleOwner.get().lifecycle

    /**
     * Built once on first use, so tearDown removes the same instance that setup added.
     */
    private val lifecycleObserver by lazy { AppMoveToForegroundObserver(this) }

    companion object {
        private fun runAction(action: () -> Unit) {
            action.invoke()
        }
    }

    class AppMoveToForegroundObserver(private val listener: MainApplicationLifecycleListener) : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun appMoveToForeground() {
            listener.lifecycleListenerCallback.invoke()
        }
    }

    // Lifecycle observers must be added and removed on the main thread
    private fun runOnMainThread(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post { runAction(action) }
    }

    override fun setup() {
        runOnMainThread { lifecycle.addObserver(lifecycleObserver) }
    }

    override fun tearDown() {
        runOnMainThread { lifecycle.removeObserver(lifecycleObserver) }
    }
}
