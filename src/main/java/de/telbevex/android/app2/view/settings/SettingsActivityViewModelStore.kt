/*
 * Returns the activity's own ViewModelStore whenever it is invoked, so the store can be passed as
 * a function value.
 */
package de.telbevex.android.app2.view.settings

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class SettingsActivityViewModelStore(
    private val activity: ComponentActivity
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
