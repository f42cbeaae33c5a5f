/*
 * Small-text variant of the link row that only overrides the styling hook: theme small style,
 * centred, not secondary and underlined, with no binding helper of its own.
 */
package com.usercentrics.sdk.ui.components.links

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import com.usercentrics.sdk.ui.components.UCTextView
import com.usercentrics.sdk.ui.theme.UCTheme

class UCLinkSmall @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : UCLinkBase(context, attrs, defStyleAttr) {

    override fun styleLink(linkTextView: UCTextView) {
        UCTheme.get().styleSmall(linkTextView, false, centered = true, secondary = false, underlined = true)
    }
}
