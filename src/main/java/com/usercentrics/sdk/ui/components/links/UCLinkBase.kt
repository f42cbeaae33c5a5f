/*
 * Base for clickable link rows: construction inflates a shared link layout into a horizontal,
 * centred row, applies vertical padding and hands the inner text view to the subclass styling
 * hook. Subclasses only choose the text style, and setLinkText fills the text afterwards.
 */
package com.usercentrics.sdk.ui.components.links

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import androidx.annotation.AttrRes
import androidx.appcompat.widget.LinearLayoutCompat
import com.usercentrics.sdk.ui.R
import com.usercentrics.sdk.ui.components.UCTextView
import com.usercentrics.sdk.ui.extensions.setVerticalPadding

abstract class UCLinkBase @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * Looked up on first use, which has to come after inflation; the !! throws if the inflated
     * layout lacks this id.
     */
    private val ucLinkText by lazy { findViewById<UCTextView>(R.id.ucLinkText)!! }

    init {
        // Runs inside the base constructor, so styleLink overrides execute before any subclass
        // property is initialised.
        init(context)
    }

    fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.uc_link, this)

        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        setVerticalPadding(resources.getDimension(R.dimen.ucLinkVerticalPadding).toInt())
        styleLink(ucLinkText)
    }

    fun setLinkText(text: String) {
        ucLinkText.text = text
    }

    abstract fun styleLink(linkTextView: UCTextView)
}
