/*
 * A stateless singleton that returns UCTheme.get() anew on every call.
 */
package com.usercentrics.sdk.ui.components.header

import com.usercentrics.sdk.ui.theme.UCTheme

internal object ThemeGetter : () -> UCTheme {
    override fun invoke(): UCTheme = UCTheme.get()
}
