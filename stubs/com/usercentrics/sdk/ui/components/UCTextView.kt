// Stand-in for the consent SDK's text view (not served); the first-commit copy UCTextViewTheme styles it.
package com.usercentrics.sdk.ui.components

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class UCTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs)
