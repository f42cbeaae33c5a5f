/*
 * Finds the language loading progress bar in the header's inflated stub view, and throws if it is
 * absent.
 */
package com.usercentrics.sdk.ui.components.header

import android.widget.ProgressBar
import com.usercentrics.sdk.ui.R

internal class LanguageLoadingGetter(private val header: UCHeader) : () -> ProgressBar {
    override fun invoke(): ProgressBar = header.inflatedStubView.findViewById(R.id.ucHeaderLanguageLoading)!!
}
