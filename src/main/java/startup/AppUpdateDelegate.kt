/*
 * The updateAvailable flag gates every action: startUpdate and resumePendingUpdate do nothing
 * while it is false, and release clears it. checkForUpdate sets the flag to false before testing
 * it. So the store page is not opened, and handleActivityResult only claims its own request code.
 */
package startup

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Checks for a newer version of the app and runs the update. Play in-app updates are not
 * available to this build, so the check always answers "no update" and [onUpdateAvailable] is
 * never called.
 */
class AppUpdateDelegate(
    private val activity: Activity,
    private val onUpdateAvailable: () -> Unit,
) {
    private var updateAvailable = false

    fun checkForUpdate() {
        updateAvailable = false
        if (updateAvailable) onUpdateAvailable()
    }

    /** Opens the app's store page, where the update is installed. */
    fun startUpdate() {
        if (!updateAvailable) return
        val uri = Uri.parse("market://details?id=" + activity.packageName)
        // Started for a result under REQUEST_CODE_UPDATE, so handleActivityResult can recognise
        // the return from the store page.
        activity.startActivityForResult(Intent(Intent.ACTION_VIEW, uri), REQUEST_CODE_UPDATE)
    }

    /** Picks up an update left half-done; there is none without in-app updates. */
    fun resumePendingUpdate() {
        if (updateAvailable) startUpdate()
    }

    /** True when the result belongs to the update flow. */
    fun handleActivityResult(requestCode: Int, resultCode: Int): Boolean {
        if (requestCode != REQUEST_CODE_UPDATE) return false
        // A cancelled or failed return reruns the check, while RESULT_OK leaves the state as it
        // is. Either way the result is reported as handled.
        if (resultCode != Activity.RESULT_OK) checkForUpdate()
        return true
    }

    fun release() {
        updateAvailable = false
    }

    private companion object {
        const val REQUEST_CODE_UPDATE = 1010
    }
}
