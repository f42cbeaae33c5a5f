/*
 * Applies the theme font, size and palette color to a UCTextView for each text role. The theme is
 * looked up lazily, so this delegate can be built inside the UCTheme constructor before init
 * stores the theme. Most methods assign paintFlags outright, which also clears underline flags
 * left on a reused view. Tab text uses a color state list, so selection changes the color without
 * restyling; the selected and unselected methods only switch the weight.
 */
package com.usercentrics.sdk.ui.theme.views

import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import com.usercentrics.sdk.ui.components.UCTextView
import com.usercentrics.sdk.ui.theme.UCColorPalette
import com.usercentrics.sdk.ui.theme.UCTheme

internal class UCTextViewThemeDelegate : UCTextViewTheme {
    private val theme: UCTheme by lazy { UCTheme.get() }

    /**
     * Cached after the first access, like theme.
     */
    private val palette: UCColorPalette by lazy { theme.colorPalette }

    override fun styleBody(view: UCTextView, isBold: Boolean, isAccent: Boolean, isLink: Boolean) {
        if (isBold) {
            view.setTypeface(theme.fonts.font, Typeface.BOLD)
        } else {
            view.typeface = theme.fonts.font
        }

        // isLink takes precedence over isAccent, so passing both gives linkColor.
        val textColor = if (isLink) {
            palette.linkColor
        } else if (isAccent) {
            palette.color100
        } else {
            palette.text100
        }

        // Set on every call, so links inside the text use linkColor even when isLink is false.
        view.setLinkTextColor(palette.linkColor)
        view.setTextColor(textColor)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, theme.fonts.sizes.body)
        // Assignment keeps only anti-aliasing, removing any underline set earlier by styleSmall.
        view.paintFlags = Paint.ANTI_ALIAS_FLAG
    }

    override fun styleTitle(view: UCTextView) {
        view.setTypeface(theme.fonts.font, Typeface.BOLD)
        view.setTextColor(palette.text100)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, theme.fonts.sizes.title)
        view.paintFlags = Paint.ANTI_ALIAS_FLAG
    }

    override fun styleSectionTitle(view: UCTextView) {
        view.setTypeface(theme.fonts.font, Typeface.BOLD)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, theme.fonts.sizes.body)
        view.setTextColor(palette.text100)
        view.paintFlags = Paint.ANTI_ALIAS_FLAG
    }

    override fun styleSmall(view: UCTextView, isUnderline: Boolean, isBold: Boolean, isSecondary: Boolean, isLink: Boolean) {
        if (isBold) {
            view.setTypeface(theme.fonts.font, Typeface.BOLD)
        } else {
            view.typeface = theme.fonts.font
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, theme.fonts.sizes.small)
        view.setTextColor(
            when {
                // Link is checked before secondary, so isLink with isSecondary gives linkColor.
                isLink -> palette.linkColor
                isSecondary -> palette.text80
                else -> palette.text100
            }
        )
        // Underline is added on top of anti-aliasing; otherwise an earlier underline is cleared.
        view.paintFlags = if (isUnderline) {
            Paint.ANTI_ALIAS_FLAG or Paint.UNDERLINE_TEXT_FLAG
        } else {
            Paint.ANTI_ALIAS_FLAG
        }
    }

    override fun styleTiny(view: UCTextView) {
        view.typeface = theme.fonts.font
        view.setTextColor(palette.text80)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, theme.fonts.sizes.tiny)
        view.paintFlags = Paint.ANTI_ALIAS_FLAG
    }

    override fun styleTab(view: UCTextView) {
        // States are matched in order. A selected view gets selectedTabColor, and the negated
        // attribute matches any unselected view, which gets text100.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(-android.R.attr.state_selected)
        )
        val colors = intArrayOf(
            palette.selectedTabColor,
            palette.text100
        )

        val tabTextColors = ColorStateList(states, colors)

        view.apply {
            isAllCaps = false
            gravity = Gravity.CENTER_HORIZONTAL
            typeface = theme.fonts.font
            setTextColor(tabTextColors)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, theme.fonts.sizes.body)
        }
    }

    override fun styleSelectedTab(view: UCTextView) {
        // Only the weight changes here, while the color still comes from the state list set by
        // styleTab.
        view.setTypeface(theme.fonts.font, Typeface.BOLD)
    }

    override fun styleUnselectedTab(view: UCTextView) {
        view.typeface = theme.fonts.font
    }
}
