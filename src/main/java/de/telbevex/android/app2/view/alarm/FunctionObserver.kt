package de.telbevex.android.app2.view.alarm

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer backed by a function; equal to any other adapter around the same function
class FunctionObserver(val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    /**
     * Exposes the wrapped function so equality with other function adapters can compare delegates.
     */
    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    /**
     * Hashes the function itself, matching equals, which compares the delegates.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
}
