/*
 * Hands back the activity's default ViewModelProvider.Factory each time it is invoked, so the
 * factory can be passed as a function value.
 */
package de.telbevex.android.app2.view.settings

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class SettingsActivityViewModelFactory(
    private val activity: ComponentActivity
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
