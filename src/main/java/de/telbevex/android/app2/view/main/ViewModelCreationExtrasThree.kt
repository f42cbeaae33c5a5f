/*
 * Returns CreationExtras for building ViewModels. The caller's producer is used when present, and
 * the activity's default extras are the fallback.
 */
package de.telbevex.android.app2.view.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelCreationExtrasThree(
    val extrasProducer: (() -> CreationExtras)?,
    val activity: ComponentActivity
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // The producer's return type is non-null, so extras is null only when extrasProducer
        // itself is null.
        val extras = extrasProducer?.invoke()
        if (extras != null) {
            return extras
        }
        val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
        return defaultViewModelCreationExtras
    }
}
