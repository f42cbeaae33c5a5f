/*
 * Implements EventHandler by passing each event unchanged to m on the Z_2 it was built with.
 */
package usercentrics.events

import r8.M_2
import r8.Z_2

class SdkEventForwarder(
    private val sdk: Z_2
) : EventHandler {

    override fun handleEvent(event: M_2) {
        sdk.m(event)
    }
}
