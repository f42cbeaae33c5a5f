/*
 * Wraps a Context in a no-argument function that calls openHelpUrl with it.
 */
package app.alarm

import android.content.Context

class ContextActionInvoker(private val context: Context) : () -> Unit {
    override fun invoke() {
        openHelpUrl(context)
    }
}
