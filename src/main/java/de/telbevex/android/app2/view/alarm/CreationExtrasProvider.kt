/*
 * Supplies view model creation extras. It uses the optional provider's result, and falls back to
 * the activity defaults if the provider is null or returns null.
 */
package de.telbevex.android.app2.view.alarm

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    val provider: (() -> CreationExtras?)?,
    val activity: ComponentActivity
) : (() -> CreationExtras) {
    override fun invoke(): CreationExtras {
        return provider?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
