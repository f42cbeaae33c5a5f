/*
 * Copies each Int emitted by a flow into the given MutableState, so the latest value wins.
 */
package app.alarm

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class IntStateCollector(private val state: MutableState<Int>) :
    FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        state.value = value

    }
}
