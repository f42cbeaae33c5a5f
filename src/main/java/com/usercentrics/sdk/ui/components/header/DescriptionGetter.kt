/*
 * Finds the description text view in the header's hierarchy on each call, and throws when it is
 * absent.
 */
package com.usercentrics.sdk.ui.components.header

import com.usercentrics.sdk.ui.R
import com.usercentrics.sdk.ui.components.UCTextView

internal class DescriptionGetter(private val header: UCHeader) : () -> UCTextView {
    override fun invoke(): UCTextView = header.findViewById(R.id.ucHeaderDescription)!!
}
