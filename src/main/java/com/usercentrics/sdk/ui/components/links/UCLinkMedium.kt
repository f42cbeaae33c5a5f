/*
 * Medium-sized link that styles its text as underlined body text through the shared theme and can
 * be bound to a legacy model carrying a label and a click callback.
 */
package com.usercentrics.sdk.ui.components.links

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import com.usercentrics.sdk.ui.components.UCTextView
import com.usercentrics.sdk.ui.theme.UCTheme

class UCLinkMedium @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : UCLinkBase(context, attrs, defStyleAttr) {

    fun bindLegacy(model: UCLinkPMLegacy) {
        setLinkText(model.label)
        // The whole row, not only its text, receives the click.
        setOnClickListener { model.callback.invoke() }
    }

    override fun styleLink(linkTextView: UCTextView) {
        UCTheme.get().styleBody(linkTextView, false, false, true)
    }
}
