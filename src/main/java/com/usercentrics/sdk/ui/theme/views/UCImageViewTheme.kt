/*
 * Declares the image tinting roles that UCTheme exposes through UCImageViewThemeDelegate.
 */
package com.usercentrics.sdk.ui.theme.views

import com.usercentrics.sdk.ui.components.UCImageView

internal interface UCImageViewTheme {
    fun styleAccent(view: UCImageView)
    fun styleIcon(view: UCImageView)
    fun styleTextIcon(view: UCImageView)
}
