/*
 * Finds the header's ViewStub by id, and throws if it is not in the hierarchy.
 */
package com.usercentrics.sdk.ui.components.header

import android.view.ViewStub
import com.usercentrics.sdk.ui.R

internal class StubViewGetter(private val header: UCHeader) : () -> ViewStub {
    override fun invoke(): ViewStub = header.findViewById(R.id.ucHeaderStub)!!
}
