/*
 * Finds the title text view in the header's own hierarchy on each call, and throws when it is
 * absent.
 */
package com.usercentrics.sdk.ui.components.header

import com.usercentrics.sdk.ui.R
import com.usercentrics.sdk.ui.components.UCTextView

internal class TitleGetter(private val header: UCHeader) : () -> UCTextView {
    override fun invoke(): UCTextView = header.findViewById(R.id.ucHeaderTitle)!!
}
