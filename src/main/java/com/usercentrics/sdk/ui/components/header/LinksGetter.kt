/*
 * Finds the ucHeaderLinks linear layout in the header's hierarchy, and throws if it is absent.
 */
package com.usercentrics.sdk.ui.components.header

import android.widget.LinearLayout
import com.usercentrics.sdk.ui.R

internal class LinksGetter(private val header: UCHeader) : () -> LinearLayout {
    override fun invoke(): LinearLayout = header.findViewById(R.id.ucHeaderLinks)!!
}
