/*
 * A zero-argument callback that passes selected to onSelected and does nothing while selected is
 * null.
 */
package app.player

import app.main.DalnoZa as Channel

class NullSafeInvoker(
    val selected: Channel?,
    val onSelected: (Channel) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (selected != null) {
            onSelected(selected)
        }
    }
}
