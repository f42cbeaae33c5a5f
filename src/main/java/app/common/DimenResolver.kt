/*
 * Reads a float-typed resource value after following resource references to the final value.
 */
package app.common

import android.content.Context
import android.util.TypedValue

object DimenResolver {

    @JvmStatic
    fun getResourceFloat(context: Context, resource: Int): Float {
        val outValue = TypedValue()
        context.getResources().getValue(resource, outValue, true)
        return outValue.float
    }
}
