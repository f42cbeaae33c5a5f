/*
 * Declares the text styling roles that UCTheme exposes by delegation. Every flag defaults to
 * false, so a bare call gives regular-weight text in the role's base color.
 */
package com.usercentrics.sdk.ui.theme.views

import com.usercentrics.sdk.ui.components.UCTextView

internal interface UCTextViewTheme {
    fun styleBody(view: UCTextView, isBold: Boolean = false, isAccent: Boolean = false, isLink: Boolean = false)
    fun styleTitle(view: UCTextView)
    fun styleSectionTitle(view: UCTextView)
    fun styleSmall(view: UCTextView, isUnderline: Boolean = false, isBold: Boolean = false, isSecondary: Boolean = false, isLink: Boolean = false)
    fun styleTiny(view: UCTextView)
    fun styleTab(view: UCTextView)
    fun styleSelectedTab(view: UCTextView)
    fun styleUnselectedTab(view: UCTextView)
}
