/*
 * Looks up the back button inside the header's inflated stub view on each call; the non-null
 * assertion throws if it is absent.
 */
package com.usercentrics.sdk.ui.components.header

import com.usercentrics.sdk.ui.R
import com.usercentrics.sdk.ui.components.UCImageView

internal class BackButtonGetter(private val header: UCHeader) : () -> UCImageView {
    override fun invoke(): UCImageView = header.inflatedStubView.findViewById(R.id.ucHeaderBackButton)!!
}
