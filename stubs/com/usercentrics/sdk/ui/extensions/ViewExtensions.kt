// Stand-in for the consent SDK's view helper (com.usercentrics.sdk.ui.extensions.setVerticalPadding, not
// served), which the first-commit copy UCLinkBase calls.
package com.usercentrics.sdk.ui.extensions

import android.view.View

fun View.setVerticalPadding(padding: Int) = setPadding(paddingLeft, padding, paddingRight, padding)
