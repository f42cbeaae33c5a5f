/*
 * A single-method functional interface for M_2 events, so a lambda can act as a handler.
 */
package usercentrics.events

import r8.M_2

fun interface EventHandler {

    fun handleEvent(event: M_2)
}
