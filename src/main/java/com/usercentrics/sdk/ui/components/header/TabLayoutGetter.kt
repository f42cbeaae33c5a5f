/*
 * Finds the Material TabLayout in the header's hierarchy by id, and throws if it is absent.
 */
package com.usercentrics.sdk.ui.components.header

import com.google.android.material.tabs.TabLayout
import com.usercentrics.sdk.ui.R

internal class TabLayoutGetter(private val header: UCHeader) : () -> TabLayout {
    override fun invoke(): TabLayout = header.findViewById(R.id.ucHeaderTabLayout)!!
}
