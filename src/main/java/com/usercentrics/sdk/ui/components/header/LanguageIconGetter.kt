/*
 * Finds the language icon inside the header's inflated stub view, not the header itself, and
 * throws when it is absent.
 */
package com.usercentrics.sdk.ui.components.header

import com.usercentrics.sdk.ui.R
import com.usercentrics.sdk.ui.components.UCImageView

internal class LanguageIconGetter(private val header: UCHeader) : () -> UCImageView {
    override fun invoke(): UCImageView = header.inflatedStubView.findViewById(R.id.ucHeaderLanguageIcon)!!
}
