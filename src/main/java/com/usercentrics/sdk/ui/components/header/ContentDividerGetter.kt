/*
 * Finds the content divider view in the header's hierarchy, and throws if it is not found.
 */
package com.usercentrics.sdk.ui.components.header

import android.view.View
import com.usercentrics.sdk.ui.R

internal class ContentDividerGetter(private val header: UCHeader) : () -> View {
    override fun invoke(): View = header.findViewById(R.id.ucHeaderContentDivider)!!
}
