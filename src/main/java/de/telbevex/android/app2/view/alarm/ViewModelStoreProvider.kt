/*
 * Returns the activity's ViewModelStore when invoked, so view models created through it live in
 * that activity's store.
 */
package de.telbevex.android.app2.view.alarm

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(val activity: ComponentActivity) : (() -> ViewModelStore) {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
