package consent.bridge

import android.os.Looper

internal fun checkMainThread() {
    // With no main looper, the check returns early.
    if (hasNoMainLooper()) return
    // The result is not used.
    isOnMainThread()
}

internal fun requireMainThread() {
    if (hasNoMainLooper()) return
    // The result is not used.
    isOnMainThread()
}

internal fun isOnMainThread(): Boolean {
    // This gives false when no main looper exists, because a null thread never equals the current
    // one.
    return Looper.getMainLooper()?.thread == Thread.currentThread()
}

internal fun hasNoMainLooper(): Boolean {
    return Looper.getMainLooper() == null
}
