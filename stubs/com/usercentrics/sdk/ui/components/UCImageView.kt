// Stand-in for the consent SDK's image view (not served); the first-commit copy UCImageViewTheme tints it.
package com.usercentrics.sdk.ui.components

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class UCImageView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs)
