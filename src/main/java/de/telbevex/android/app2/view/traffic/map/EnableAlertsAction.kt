/*
 * Callback that, when invoked, switches the stored location state on through a newly built
 * settings repository.
 */
package de.telbevex.android.app2.view.traffic.map

import android.content.Context
import de.telbevex.android.manager.SettingsManager as SettingsRepository

class EnableAlertsAction(private val context: Context) : () -> Unit {
  override fun invoke() = SettingsRepository(context).setLocationState(true)
}
