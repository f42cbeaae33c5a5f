/*
 * Finds a UCImageView by id in the receiver and calls its g method; does nothing if no view
 * matches.
 */
package app.ui.views

import androidx.appcompat.widget.b_2
import com.usercentrics.sdk.ui.components.UCImageView

fun b_2.resetImageView(id: Int) {
    findViewById<UCImageView?>(id)?.g()
}
