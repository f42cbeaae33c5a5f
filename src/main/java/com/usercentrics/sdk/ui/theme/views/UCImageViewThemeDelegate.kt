/*
 * Tints UCImageView content with palette colors from the theme, which is looked up on first use.
 */
package com.usercentrics.sdk.ui.theme.views

import android.graphics.PorterDuff
import com.usercentrics.sdk.ui.components.UCImageView
import com.usercentrics.sdk.ui.theme.UCTheme

internal class UCImageViewThemeDelegate : UCImageViewTheme {
    private val theme: UCTheme by lazy { UCTheme.get() }

    override fun styleAccent(view: UCImageView) {
        // DST_IN keeps the image's own colors and scales their alpha by color100's alpha. This
        // masks the image rather than recoloring it.
        view.setColorFilter(theme.colorPalette.color100, PorterDuff.Mode.DST_IN)
    }

    override fun styleIcon(view: UCImageView) {
        // SRC_IN repaints the image's visible area in text80.
        view.setColorFilter(theme.colorPalette.text80, PorterDuff.Mode.SRC_IN)
    }

    override fun styleTextIcon(view: UCImageView) {
        view.setColorFilter(theme.colorPalette.color100, PorterDuff.Mode.DST_IN)
    }
}
