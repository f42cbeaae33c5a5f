/*
 * Returns the activity's view-model store on each call, deferring the lookup until it is needed.
 */
package de.telbevex.android.app2.view.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(
    private val activity: ComponentActivity
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
