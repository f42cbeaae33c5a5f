/*
 * Builds a new NetworkMonitor with an empty callback on every call and returns its hasInternet
 * answer.
 */
package source

import android.content.Context
import app.common.NetworkMonitor

/** Whether a traffic report can reach the server now. */
class TrafficSource(private val context: Context) {

    fun isOnline(): Boolean = NetworkMonitor(context) {}.hasInternet()
}
