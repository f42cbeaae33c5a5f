/*
 * Adapts a plain Kotlin function to a LiveData Observer by forwarding each onChanged value to it.
 * Equality and hashing follow the wrapped function, so two wrappers around the same function count
 * as one observer.
 */
package de.telbevex.android.app2.view.main

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        // The other object must implement both interfaces, so anything else, including null, is
        // unequal.
        if (other !is Observer<*> || other !is FunctionAdapter) {
            return false
        }
        return getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(t: T) {
        function(t)
    }
}
