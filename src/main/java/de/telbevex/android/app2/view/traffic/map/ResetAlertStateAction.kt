/*
 * Callback that sets the held Compose boolean state to false.
 */
package de.telbevex.android.app2.view.traffic.map

import androidx.compose.runtime.MutableState

class ResetAlertStateAction(private val state: MutableState<Boolean>) : () -> Unit {
  override fun invoke() { state.value = false }
}
