package app.player

import android.content.Context
import android.widget.TextView

/**
 * Creates a plain TextView for the context it is given.
 */
object TextViewFactory : Xc.l_2<Context, TextView> {
    override fun i(p1: Context): TextView {
        return TextView(p1)
    }
}
