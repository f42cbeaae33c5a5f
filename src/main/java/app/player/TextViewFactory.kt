/*
 * A factory that builds a new plain TextView for each given Context.
 */
package app.player

import android.content.Context
import android.widget.TextView

object TextViewFactory : (Context) -> TextView {
    override fun invoke(context: Context): TextView {
        return TextView(context)
    }
}
