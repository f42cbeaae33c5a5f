/*
 * Finds the close button in the header's own view hierarchy on each call, and throws if it is
 * absent.
 */
package com.usercentrics.sdk.ui.components.header

import com.usercentrics.sdk.ui.R
import com.usercentrics.sdk.ui.components.UCImageView

internal class CloseButtonGetter(private val header: UCHeader) : () -> UCImageView {
    override fun invoke(): UCImageView = header.findViewById(R.id.ucHeaderCloseButton)!!
}
