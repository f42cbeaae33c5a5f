/*
 * Finds the logo image view inside the header's inflated stub view, and throws if it is absent.
 */
package com.usercentrics.sdk.ui.components.header

import com.usercentrics.sdk.ui.R
import com.usercentrics.sdk.ui.components.UCImageView

internal class LogoGetter(private val header: UCHeader) : () -> UCImageView {
    override fun invoke(): UCImageView = header.inflatedStubView.findViewById(R.id.ucHeaderLogo)!!
}
